/*
 * Holds one lazily created InfoInterface, which is a DefaultInfo unless setInstance replaced it
 * first.
 */
package net.norvoto.ws.system;

public class Info {

    private static InfoInterface instance;

    protected Info() {
    }

    public static InfoInterface getInstance() {
        if (instance==null) {
            instance = new DefaultInfo();
        }
        return instance;
    }

    public static void setInstance(InfoInterface instance) {
        Info.instance = instance;
    }

}
