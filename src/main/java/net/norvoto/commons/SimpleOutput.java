/*
 * Declares the primitive and byte-array writes that writeExternal receives for serializing an
 * object; SimpleOutputStream implements them with big-endian multi-byte values.
 */
package net.norvoto.commons;

import java.io.IOException;

/**
 * Provides simple output streams.
 */
public interface SimpleOutput {

    void writeByte(byte b) throws IOException;

    void writeShort(short s) throws IOException;

    void writeInt(int i) throws IOException;

    void writeLong(long l) throws IOException;

    void write(byte[] b) throws IOException;

    void write(byte[] b, int offset, int len) throws IOException;
}
