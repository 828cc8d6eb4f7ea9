/*
 * A button whose label, visibility and reported action follow how a paid sum compares with a gross
 * sum, so that callers read getPayAction to learn what a click should do.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;

import javax.swing.JButton;

import net.norvoto.ws.format.Format;

public class PayButton extends JButton {

    private PayAction action = PayAction.NONE;

    public static enum PayAction {

        NONE, PAY, UNPAY;
    }

    /**
     * Both checks use Format.hasPrecision. A non-zero gross with a different paid sum offers
     * paying, an equal one offers unpaying, and a zero gross hides the button and reports NONE.
     */
    public void update(BigDecimal grossSum, BigDecimal paidSum) {
        final boolean isGrossSumZero = Format.hasPrecision(grossSum, BigDecimal.ZERO);
        final boolean sumsEquals = Format.hasPrecision(paidSum, grossSum);
        if (!sumsEquals && !isGrossSumZero) {
            setVisible(true);
            setText(UnitsBundle.getString("UNITS_SET_PAYED"));
            action = PayAction.PAY;
        } else if (sumsEquals && !isGrossSumZero) {
            setVisible(true);
            setText(UnitsBundle.getString("UNITS_SET_UNPAYED"));
            action = PayAction.UNPAY;
        } else {
            setVisible(false);
            action = PayAction.NONE;
        }
    }

    public PayAction getPayAction() {
        return action;
    }

}
