/*
 * Progress reporting contract covering message, range, value, indeterminate mode, and clearing or
 * closing.
 */
package net.norvoto.ws.general;

public interface ProgressInterface {

    public void setMessage(String message);

    public void setMinimum(int minimum);

    public void setMaximum(int maximum);

    public void setValue(int value);

    public int getValue();

    public void setIndeterminate(boolean indeterminate);

    public void clear();

    public void close();
}
