package net.norvoto.commons.numbers;

import java.util.BitSet;

/**
 * Support class for BitSet.
 *
 */
public class BitSetHandler {

    /**
     * Bits are stored least significant first from the cursor; reading and writing share this one
     * cursor, so call resetCursor or setCursor before reading back what was appended.
     */
    public final BitSet bitSet = new BitSet();
    private int cursor = 0;

    public void appendBoolean(boolean value) {
        // Appending past bits already set overwrites them; the cursor, not the BitSet, decides
        // where the data ends.
        bitSet.set(cursor, value);
        cursor++;
    }

    public void appendByte(byte value) {
        NumberUtils.writeByteBits(bitSet, cursor, value);
        cursor += Byte.SIZE;
    }

    public void appendShort(short value) {
        NumberUtils.writeShortBits(bitSet, cursor, value);
        cursor += Short.SIZE;
    }

    public void appendInt(int value) {
        NumberUtils.writeIntBits(bitSet, cursor, value);
        cursor += Integer.SIZE;
    }

    public void appendLong(long value) {
        NumberUtils.writeLongBits(bitSet, cursor, value);
        cursor += Long.SIZE;
    }

    public boolean readBoolean() {
        boolean value = bitSet.get(cursor);
        cursor++;
        return value;
    }

    public byte readByte() {
        byte value = NumberUtils.readByteBits(bitSet, cursor);
        cursor += Byte.SIZE;
        return value;
    }

    public short readShort() {
        short value = NumberUtils.readShortBits(bitSet, cursor);
        cursor += Short.SIZE;
        return value;
    }

    public int readInt() {
        int value = NumberUtils.readIntBits(bitSet, cursor);
        cursor += Integer.SIZE;
        return value;
    }

    public long readLong() {
        long value = NumberUtils.readLongBits(bitSet, cursor);
        cursor += Long.SIZE;
        return value;
    }

    /**
     * Moves the logical end too, since bitLength and byteLength report the cursor.
     */
    public void setCursor(int pos) {
        cursor = pos;
    }

    public void resetCursor() {
        cursor = 0;
    }

    public BitSet getBitSet() {
        return bitSet;
    }

    /**
     * Length of bits as appended or set with {@link #setCursor(int) }.
     * <p>
     * @return
     */
    public int bitLength() {
        return cursor;
    }

    /**
     * Length in bytes, where the last byte may not be full, but the last bytes are the appended / set ones,
     * so this operations it the same as adding one byte and skipping the last remaining bits in this one.
     * <p>
     * @return
     */
    public int byteLength() {
        // Rounds up to whole bytes, e.g. 17 bits gives 2 + 1 = 3 bytes.
        return (cursor / 8) + ((cursor % 8) > 0 ? 1 : 0);
    }

    /**
     * Returns the appended bits in a byte array having the length given
     * by {@link #byteLength()}.
     * <p>
     * @return
     */
    public byte[] getByteArray() {
        int length = byteLength();
        byte[] bytes = new byte[length];
        // toByteArray stops at the highest set bit, so trailing zero bits are restored by the
        // zero-filled array, and bits set beyond the cursor are cut off by the min.
        byte[] setBytes = bitSet.toByteArray(); // Contains only the set pos.
        System.arraycopy(setBytes, 0, bytes, 0, Math.min(setBytes.length, length));
        return bytes;
    }
}
