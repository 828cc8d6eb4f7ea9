package net.norvoto.ws.configuration;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.norvoto.ws.WsBundle;

/**
 * File chooser filter showing folders and activation key files (.wky).
 */
public class ActivationKeyFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".wky");
    }

    @Override
    public String getDescription() {
        return WsBundle.getString("CONFIG_ACTIVATION_KEYS_FILE_FILTER");
    }
}
