package net.norvoto.commons;

/**
 * Provides simple input streams: the reading side of SimpleOutput, handed to
 * SimpleExternalizable.readExternal.
 */
public interface SimpleInput {
}
