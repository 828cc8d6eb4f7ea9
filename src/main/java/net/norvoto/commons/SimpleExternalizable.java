package net.norvoto.commons;

import java.io.IOException;
import java.io.Serializable;

/**
 * Provides simple interface to read and write java objects to SimpleOutput/-Input.
 * Extends Serializable.
 */
public interface SimpleExternalizable extends Serializable {

    /**
     * Writes the state in an order readExternal must read back in the same way.
     */
    void writeExternal(SimpleOutput out) throws IOException;

    /**
     * Must read fields in exactly the order writeExternal wrote them.
     */
    void readExternal(SimpleInput in) throws IOException, ClassNotFoundException;
}
