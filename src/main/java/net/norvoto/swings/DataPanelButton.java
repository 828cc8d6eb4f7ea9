package net.norvoto.swings;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Adatot mutató gomb: "felirat: érték" formában írja ki az adatot (érték nélkül csak a feliratot), kattintásra (szerkesztéshez)
 * az ActionListenerSet-en át a gomb nevében küld eseményt.
 */
public class DataPanelButton extends JButton {

    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private String label = "";
    private String value = "";

    public DataPanelButton() {
        setHorizontalAlignment(SwingConstants.LEFT);
        setFocusable(false);
        addActionListener(actionListenerSet);
        updateText();
    }

    @Override
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        updateText();
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
        updateText();
    }

    private void updateText() {
        setText(label.isEmpty() ? value : value.isEmpty() ? label : label + ": " + value);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
}
