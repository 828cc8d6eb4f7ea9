package net.norvoto.ws.numberrange.structure;

/**
 * Constants for the number range module.
 */
public class NumberRangeConstants {

    /**
     * Module key string.
     */
    public static final String KEY = "numberrange"; //NOI18N
    /**
     * Default digits for a new NumberRange; it matches the spinner's initial value in the editor
     * dialog.
     */
    public static final int DEFAULT_DIGITS = 4;

}
