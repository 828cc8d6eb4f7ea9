package net.norvoto.ws.attachement;

import javax.swing.Icon;

import net.norvoto.ws.module.ModuleAdapter;

/**
 * The attachment feature as a module of the program: it has no window of its own, the modules
 * show its editor in their records' panels.
 */
public class AttachementModule extends ModuleAdapter {

    public AttachementModule() {
        setKey("attachement");
        setToolbarTitle(AttachementBundle.getString("ATTACHEMENTS"));
        setDescription(AttachementBundle.getString("ATTACHEMENT_MODULE_DESCRIPTION"));
        setButtonVisible(false);
    }

    @Override
    public Icon getIcon(int size) {
        return Attachement.getIcon(size);
    }
}
