/*
 * ProgressInterface implementation that discards every call. Callers can report progress without
 * anything being shown.
 */
package net.norvoto.ws.general;

public class DummyProgress implements ProgressInterface {

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void setMinimum(int m) {
    }

    @Override
    public void setMaximum(int m) {
    }

    @Override
    public void setValue(int v) {
    }

    @Override
    public int getValue() {
        // Always 0, because setValue discards its argument.
        return 0;
    }

    @Override
    public void setIndeterminate(boolean i) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void close() {
    }
}
