/*
 * Converts ints to and from four big-endian bytes, and byte, short, int and long values to and
 * from runs of BitSet bits in which bit i of the value sits at pos + i. Each write method has a
 * matching read method, so reading at the same pos returns the written value.
 */
package net.norvoto.commons.numbers;

import java.util.BitSet;

public class NumberUtils {

    /**
     * Reads four bytes in big endian order, each byte taken as unsigned.
     * <p>
     * @param array
     * @param start
     * @return
     */
    public static int bytesToInt(byte[] array, int start) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending: bytes 01 02 03 04 give
            // 0x01020304.
            value = (value << 8) + (array[i + start] & 0xFF);
        }
        return value;
    }

    public static void intToBytes(int number, byte[] array, int start) {
        for (int i = 0; i < 4; i++) {
            // The lowest byte goes to start + 3, the reverse of bytesToInt.
            array[start + 4 - i - 1] = (byte)(number & 0x00FF);
            number >>= 8;
        }
    }

    public static void writeByteBits(BitSet bits, int pos, byte value) {
        int intValue = value;
        for (int i = 0; i < Byte.SIZE; i++) {
            // The byte is sign-extended, and % 2 gives -1 for odd negatives, so the test is != 0;
            // >>>= then shifts in zeros. For -1, all eight bits are set.
            bits.set(i + pos, (intValue % 2) != 0);
            intValue >>>= 1;
        }
    }

    public static void writeShortBits(BitSet bits, int pos, short value) {
        int intValue = value;
        for (int i = 0; i < Short.SIZE; i++) {
            bits.set(i + pos, (intValue % 2) != 0);
            intValue >>>= 1;
        }
    }

    public static void writeIntBits(BitSet bits, int pos, int value) {
        for (int i = 0; i < Integer.SIZE; i++) {
            bits.set(i + pos, (value % 2) != 0);
            value >>>= 1;
        }
    }

    public static void writeLongBits(BitSet bits, int pos, long value) {
        for (int i = 0; i < Long.SIZE; i++) {
            bits.set(i + pos, (value % 2) != 0);
            value >>>= 1;
        }
    }

    public static byte readByteBits(BitSet bits, int pos) {
        int value = 0;
        for (int i = 0; i < Byte.SIZE; i++) {
            value += bits.get(i + pos) ? 1L << i : 0L;
        }
        // The cast keeps the low eight bits, so a set bit 7 (128) comes back as -128.
        return (byte)value;
    }

    public static short readShortBits(BitSet bits, int pos) {
        int value = 0;
        for (int i = 0; i < Short.SIZE; i++) {
            value += bits.get(i + pos) ? 1L << i : 0L;
        }
        return (short)value;
    }

    public static int readIntBits(BitSet bits, int pos) {
        int value = 0;
        for (int i = 0; i < Integer.SIZE; i++) {
            value += bits.get(i + pos) ? 1L << i : 0L;
        }
        return value;
    }

    public static long readLongBits(BitSet bits, int pos) {
        long value = 0;
        for (int i = 0; i < Long.SIZE; i++) {
            value += bits.get(i + pos) ? 1L << i : 0L;
        }
        return value;
    }

    private NumberUtils() {}
}
