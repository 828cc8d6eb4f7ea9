/*
 * Implements ProgressInterface with empty methods and a getValue of 0, so it can be passed where
 * progress is required but not shown, or subclassed to override only some methods.
 */
package net.norvoto.ws.system;

import net.norvoto.ws.general.ProgressInterface;

/**
 * Adapter for progress bar.
 */
public class ProgressAdapter implements ProgressInterface {

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void setMinimum(int minimum) {
    }

    @Override
    public void setMaximum(int maximum) {
    }

    @Override
    public void setValue(int value) {
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void close() {
    }

    @Override
    public int getValue() {
        return 0;
    }

}
