package net.norvoto.ws.print;

import icon.tango.TangoIcon;

import java.awt.Font;

import javax.swing.Icon;

import net.norvoto.ws.dialog.DialogPanel;

/**
 * Base of the dialogs in which the user customizes one kind of printout (which blocks it shows,
 * their texts and data). A printout names its dialog class through
 * {@link PrintInterface#getSettingsDialogClass()}; the preview opens it with the customization
 * button, and the program settings list every dialog registered in {@link PrintoutSettingsPanel}.
 */
public abstract class PrintoutSettingsDialog extends DialogPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The title of the dialog; dialogs of a named printout override it.
     */
    @Override
    public String getTitle() {
        return PrintBundle.getString("CUSTOMIZATION");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("emblems/emblem-system", 32);
    }

    /**
     * Sets the font the dialog shows the printout's texts in; dialogs with texts override it.
     */
    public void setNyomtatvanyFont(Font font) {
    }

    /**
     * The font the dialog shows the printout's texts in; null for the default font.
     */
    public Font getNyomtatvanyFont() {
        return null;
    }
}
