/*
 * Declares an empty main method, so running this class returns immediately.
 */
package net.norvoto.ws.aichat.logic;

public class Test1 {

	public static void main(String[] args) {
	}

}
