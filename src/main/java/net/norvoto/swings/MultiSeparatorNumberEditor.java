package net.norvoto.swings;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Számszerkesztő a JSpinner-hez, ami a megadott karakterek mindegyikét tizedesjelnek fogadja el
 * (pl. '.' és ','). emptyAllowed esetén az üres mező null értéket jelent (ehhez a modellnek null
 * értéket is el kell fogadnia, mint az ExtraSpinnerNumberModel).
 */
public class MultiSeparatorNumberEditor extends JSpinner.NumberEditor {

    public MultiSeparatorNumberEditor(JSpinner spinner, boolean emptyAllowed, char... separators) {
        this(spinner, null, emptyAllowed, separators);
    }

    public MultiSeparatorNumberEditor(JSpinner spinner, String pattern, boolean emptyAllowed, char... separators) {
        super(spinner, pattern == null ? defaultPattern() : pattern);
        final SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        final DecimalFormat format = getFormat();
        NumberFormatter formatter = new Formatter(format, model, emptyAllowed, separators);
        Object value = spinner.getValue();
        if (value != null) {
            formatter.setValueClass(value.getClass());
        } else if (model.getNumber() != null) {
            formatter.setValueClass(model.getNumber().getClass());
        }
        JFormattedTextField ftf = getTextField();
        ftf.setFormatterFactory(new DefaultFormatterFactory(formatter));
        ftf.setValue(value);
    }

    private static String defaultPattern() {
        return ((DecimalFormat) java.text.NumberFormat.getNumberInstance()).toPattern();
    }

    private static class Formatter extends NumberFormatter {

        private final SpinnerNumberModel model;
        private final boolean emptyAllowed;
        private final char[] separators;
        private final char decimal;

        Formatter(DecimalFormat format, SpinnerNumberModel model, boolean emptyAllowed, char[] separators) {
            super(format);
            this.model = model;
            this.emptyAllowed = emptyAllowed;
            this.separators = separators == null ? new char[0] : separators;
            this.decimal = format.getDecimalFormatSymbols().getDecimalSeparator();
            setAllowsInvalid(true);
            setCommitsOnValidEdit(false);
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public Comparable getMinimum() {
            return model.getMinimum();
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public Comparable getMaximum() {
            return model.getMaximum();
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            if (value == null) {
                return "";
            }
            return super.valueToString(value);
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            if (text == null || text.trim().isEmpty()) {
                if (emptyAllowed) {
                    return null;
                }
                throw new ParseException("empty", 0);
            }
            String s = text.trim();
            if (s.indexOf(decimal) < 0) {
                // The last accepted separator is taken as the decimal sign: "1.5" and "1,5" are equal.
                int last = -1;
                for (char c : separators) {
                    last = Math.max(last, s.lastIndexOf(c));
                }
                if (last >= 0) {
                    s = s.substring(0, last) + decimal + s.substring(last + 1);
                }
            }
            return super.stringToValue(s);
        }
    }
}
