/*
 * Callback for code that fills one PrintInterface page.
 */
package net.norvoto.ws.print;

public interface PageFillerInterface {

    public void fillPage(PrintInterface page);

}
