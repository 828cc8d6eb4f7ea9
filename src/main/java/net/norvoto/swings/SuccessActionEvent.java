package net.norvoto.swings;

import java.awt.event.ActionEvent;

/**
 * Sikeresen lezárt műveletről szóló esemény (parancs: "success").
 */
public class SuccessActionEvent extends ActionEvent {

    public SuccessActionEvent(Object source) {
        super(source, ACTION_PERFORMED, "success");
    }
}
