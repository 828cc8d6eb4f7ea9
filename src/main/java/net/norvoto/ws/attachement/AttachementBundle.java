package net.norvoto.ws.attachement;

import java.util.ResourceBundle;

public class AttachementBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/attachement/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private AttachementBundle() {
    }
}
