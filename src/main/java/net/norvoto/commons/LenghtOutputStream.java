/*
 * Discards bytes and counts them; array writes count too, since OutputStream routes them through
 * write(int).
 */
package net.norvoto.commons;

import java.io.IOException;
import java.io.OutputStream;

public class LenghtOutputStream extends OutputStream {
    private long length = 0;

    @Override
    public void write(int b) throws IOException {
        length++;
    }

    public long getLength() {
        return length;
    }



}
