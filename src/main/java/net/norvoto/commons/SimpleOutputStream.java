/*
 * Writes primitives to a wrapped OutputStream most significant byte first, so it can serve as the
 * SimpleOutput for writeExternal. Single-byte writes go straight through, while the write(byte[])
 * variants come from OutputStream and route through write(int).
 */
package net.norvoto.commons;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Provides easier way to handle serialization of your Externalizable classes.
 * Values are written in big-endian byte order.
 */
public class SimpleOutputStream extends OutputStream implements SimpleOutput {

    private final OutputStream out;

    public SimpleOutputStream(OutputStream out) throws IOException {
        this.out = out;
    }

    @Override
    public void writeByte(byte x) throws IOException {
        out.write(x);
    }

    @Override
    public void writeShort(short x) throws IOException {
        // Shifts of 8 then 0 emit the high byte and then the low byte; for example 0x1234 writes
        // 0x12, then 0x34.
        for (int i = 8; i >= 0; i -= 8) {
            out.write(((byte) ((x >> i) & 0xff)));
        }
    }

    @Override
    public void writeInt(int x) throws IOException {
        for (int i = 24; i >= 0; i -= 8) {
            out.write(((byte) ((x >> i) & 0xff)));
        }
    }

    @Override
    public void writeLong(long x) throws IOException {
        for (int i = 56; i >= 0; i -= 8) {
            out.write(((byte) (((x >> i) & 0xff))));
        }

    }

    @Override
    public void write(int x) throws IOException {
        out.write(x);
    }

}
