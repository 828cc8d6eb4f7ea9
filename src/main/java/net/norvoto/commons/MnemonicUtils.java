package net.norvoto.commons;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

/**
 * Utils which returns tooltips if typed mnemonics are available.
 */
public class MnemonicUtils {

    /**
     * Computes, if possible, a tooltip string based on a hotkey.
     * @param m Key to strike
     * @param mod Modifier key to hold (SHIFT, CTRL, ALT)
     * @return String or empty string.
     */
    public static String getTooltip(Integer mod, Integer m) {
        // Gives "mod+key", just the modifier or just the key, or an empty string when both are
        // null.
        StringBuilder b = new StringBuilder();
        if (mod != null) {
            b.append(Tools.modifier2String(mod));
        }
        if (m != null) {
            if (mod != null) {
                b.append("+");
            }
            b.append(Tools.getKeyText(m));
        }
        return b.toString();
    }

    /**
     * Computes, if possible, a tooltip string based on a mnemonic.
     * @param m Mnemonic key code.
     * @return String or empty string.
     */
    public static String getTooltip(Integer m) {
        // Key code 0 means no mnemonic, as returned by AbstractButton.getMnemonic, so it gives an
        // empty string.
        return m != null && m != 0 ? "Alt+" + Tools.getKeyText(m) : "";
    }

    /**
     * Computes a tooltip string based on a mnemonic character.
     * @param c Character.
     * @return String.
     */
    public static String getTooltip(char c) {
        return "Alt+" + c;
    }

    /**
     * Computes, if possible, a tooltip string based on a {@link AbstractButton} mnemonic.
     * @param b Button.
     * @return String or empty string.
     */
    public static String getTooltip(AbstractButton b) {
        // The cast boxes the int so the Integer overload is chosen instead of the char overload.
        return getTooltip((Integer)b.getMnemonic());
    }

    /**
     * Computes, if possible, a tooltip string based on a keystroke mnemonic.
     * @param k Keystroke.
     * @return String.
     */
    public static String getTooltip(KeyStroke k) {
        return Tools.keyStroke2String(k);
    }
}
