package net.norvoto.commons.structure;

/**
 * An object that remembers whether it was changed since it was loaded or stored.
 */
public class ModifiableObject {

    private transient boolean modified;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
