package net.norvoto.ws.swings;

import javax.swing.text.JTextComponent;

/**
 * Interface, um Textkomponenten zur Bearbeitung anzumelden.
 *
 */
public interface TextComponentOperator {

    /**
     * Setzt die Komponente, von der geschrieben wird.
     */
    public void setSourceTextComponent( JTextComponent source );

    /**
     * Setzt die Komponente, die Ausgewertet wird.
     */
    public void setTargetTextComponent( JTextComponent target );
}
