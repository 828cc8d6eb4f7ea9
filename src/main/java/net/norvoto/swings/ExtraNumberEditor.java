package net.norvoto.swings;

import javax.swing.JSpinner;

/**
 * Számszerkesztő az ExtraSpinnerNumberModel-hez: az üres mező null értéket jelent.
 */
public class ExtraNumberEditor extends MultiSeparatorNumberEditor {

    public ExtraNumberEditor(JSpinner spinner, String pattern) {
        super(spinner, pattern, true);
    }
}
