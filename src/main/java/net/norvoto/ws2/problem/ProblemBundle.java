/*
 * Loads the problem resource bundle once at class load and hands out its strings by key.
 */
package net.norvoto.ws2.problem;

import java.util.ResourceBundle;

public class ProblemBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws2/problem/Bundle");

    public static String getString(String key) {
	return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
	return bundle;
    }

    private ProblemBundle() {
    }
}
