/*
 * Editable combo box for picking or typing a margin rate as a percentage, held as a fraction
 * between 0 and 1. The drop-down offers fixed steps from 0 to 0.9, with 0 rendered as a
 * no-selection text. Typed text goes through the inner combo editor, which accepts either '.' or
 * ',' as the decimal separator and rewrites it to the locale's separator. It then parses the text
 * through a shared format whose multiplier of 100 turns "25" into 0.25. Combo actions and
 * completed edits are relayed as "change" actions to listeners of the ActionListenerSet, and
 * getMarginRate reads the combo's current selection as a BigDecimal.
 */
package net.norvoto.ws.units;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.locale.Language;

public class MarginRateEditor extends JPanel implements ActionListener, ChangeListener, MouseListener {

    /**
     * Shared by the renderer and the editor for both display and parsing; with multiplier 100,
     * format(0.125) yields "12.5" and parse("12.5") yields 0.125.
     */
    private final DecimalFormat percentFormat;
    private final ActionListenerSet actions;
    /**
     * Only consulted when the combo's selected item is not a Number: true makes getMarginRate
     * return null, false makes it return BigDecimal.ZERO.
     */
    private boolean returnZeroAsNull = true;

    /**
     * The decimal separator of these symbols is the target of normalizeToLocale and the test in
     * isIntermediateNumeric; the same instance is set on percentFormat, so parsing agrees with
     * both.
     */
    private final DecimalFormatSymbols dfsLocal;

    private JComboBox combo;
    private JLabel percentage;

    public MarginRateEditor() {
        // This must run first because the rest of the constructor configures the combo it creates.
        initComponents();

        // Detect the locale
        Locale locale = Language.getDefaultLocale().getLocale();
        dfsLocal = DecimalFormatSymbols.getInstance(locale);

        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        df.setDecimalFormatSymbols(dfsLocal);
        // Grouping is off, so formatted percentages carry no thousands separators and parsing does
        // not accept them.
        df.setGroupingUsed(false);
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(2);
        df.setMultiplier(100);
        percentFormat = df;

        combo.setRenderer(new MarginComboRenderer());

        DefaultComboBoxModel<Double> model = new DefaultComboBoxModel<>();

        // Preset fractions from 0 to 0.9; 0 is the no-selection entry, shown as the
        // UNITS_NO_SELECTED text by the renderer and as an empty field by the editor.
        model.addElement(0d);
        model.addElement(0.05);
        model.addElement(0.1);
        model.addElement(0.2);
        model.addElement(0.3);
        model.addElement(0.4);
        model.addElement(0.5);
        model.addElement(0.6);
        model.addElement(0.7);
        model.addElement(0.8);
        model.addElement(0.9);

        model.setSelectedItem(0d);

        combo.setModel(model);

        // The mouse listener goes on the editor's text field so that mouseClicked can react to
        // double clicks inside it.
        MarginComboBoxEditor marginComboBoxEditor = new MarginComboBoxEditor();
        Component editorComponent = marginComboBoxEditor.getEditorComponent();
        editorComponent.addMouseListener(this);
        combo.setEditor(marginComboBoxEditor);

        combo.addActionListener(this);

        actions = new ActionListenerSet(this);
    }

    public ActionListenerSet getActionListenerSet() {
        return actions;
    }

    /**
     * Every combo action is relayed as a "change" action through the listener set, whatever its
     * original command was.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        actions.fireActionPerformed("change");
    }

    /**
     * Any ChangeEvent received is treated like a combo action and relayed as "change".
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        actions.fireActionPerformed("change");
    }

    /**
     * A Number equal to 0 is rendered as the bundle's no-selection text, and any other Number as a
     * percentage without a sign (0.05 shows "5"), since the % label beside the combo supplies the
     * unit; other values keep the default rendering.
     */
    private class MarginComboRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Number n) {
                if (n.doubleValue() == 0) {
                    setText(UnitsBundle.getString("UNITS_NO_SELECTED"));
                } else {
                    setText(percentFormat.format(n));
                }
            }

            return this;
        }
    }

    /**
     * A Number selection, including 0 from the presets or the editor, is converted through its
     * double value, so 0.05 gives BigDecimal 0.05 and 0 gives 0.0 rather than null; only a
     * non-Number selection reaches the returnZeroAsNull choice.
     */
    public BigDecimal getMarginRate() {
        Object selectedItem = combo.getSelectedItem();
        return selectedItem instanceof Number ? BigDecimal.valueOf(((Number)combo.getSelectedItem()).doubleValue()) : (returnZeroAsNull ? null : BigDecimal.ZERO);
    }

    /**
     * Null selects the 0 preset; other values are selected as Doubles, which the combo accepts
     * even when they are not among the presets, e.g. 0.15 shows "15" in the editor.
     */
    public void setMarginRate(BigDecimal discountRate) {
        combo.setSelectedItem(discountRate == null ? 0d : discountRate.doubleValue());
    }

    @Override
    public boolean requestFocusInWindow() {
        // MarginComboBoxEditor is not a JComponent, so with the editor installed by the
        // constructor the request goes to the panel itself.
        if (combo.getEditor() instanceof JComponent) {
            return ((JComponent)combo.getEditor()).requestFocusInWindow();
        } else {
            return super.requestFocusInWindow();
        }
    }

    /**
     * Text-field editor for the combo: it reads and writes Doubles through percentFormat and, on
     * each document change, normalizes separators and notifies its action listeners once the text
     * is complete. Its own document listener is detached around every programmatic setText so that
     * those writes do not loop back into update.
     */
    private class MarginComboBoxEditor implements ComboBoxEditor, DocumentListener, FocusListener {

        private final JTextField editor;
        private final EventListenerList listenerList;

        public MarginComboBoxEditor() {
            this.editor = new JTextField();
            listenerList = new EventListenerList();
            editor.getDocument().addDocumentListener(this);
            editor.addFocusListener(this);
            editor.setHorizontalAlignment(JTextField.RIGHT);
        }

        @Override
        public Component getEditorComponent() {
            return editor;
        }

        @Override
        public void setItem(Object o) {
            editor.getDocument().removeDocumentListener(this);
            // Zero, and any value that is not a Double, shows as an empty field, matching the
            // no-selection preset; the listener is off so this write fires no action.
            if (o instanceof Double && ((Double)o).compareTo(0d) != 0) {
                editor.setText(percentFormat.format(o));
            } else {
                editor.setText("");
            }
            editor.getDocument().addDocumentListener(this);
        }

        @Override
        public Object getItem() {
            // The listener is detached for the whole call and reattached in finally, since getItem
            // can rewrite the field when it is not focused.
            editor.getDocument().removeDocumentListener(this);
            try {
                String raw = editor.getText();
                String text = normalizeToLocale(raw);

                // Empty input counts as 0, the no-selection value.
                if (text.isEmpty()) {
                    return 0.0;
                }

                // special case: while user is still typing and ends with decimal separator
                if (editor.hasFocus() && isIntermediateNumeric(text)) {
                    // return zero but DO NOT push formatted text to field
                    return 0.0;
                }

                // parse using percentFormat (keeps multiplier = 100 semantics)
                Number n = percentFormat.parse(text);
                // Values are clamped to 0..1: "150" parses to 1.5 and becomes 1, "-5" becomes 0.
                // Parsing stops at the first character it cannot read, so "12%" gives 0.12.
                double number = n.doubleValue();

                if (number < 0) number = 0;
                if (number > 1) number = 1;

                // While the field is focused the text is left as typed; once focus has left, it is
                // replaced by the canonical form, e.g. "12,50" becomes "12,5" in a comma locale.
                if (!editor.hasFocus()) {
                    editor.setText(percentFormat.format(number)); // does NOT add suffix
                }

                // This maps -0.0, e.g. from "-0", to 0.0, which the clamp lets through because
                // -0.0 < 0 is false.
                return number == 0 ? 0d : number;
            } catch (ParseException ex) {
                // If user typed garbage, revert to formatted zero (and avoid resetting while editing)
                if (!editor.hasFocus()) {
                    editor.setText("0");
                }
                return 0d;
            } finally {
                editor.getDocument().addDocumentListener(this);
            }
        }

        @Override
        public void selectAll() {
            editor.selectAll();
        }

        @Override
        public void addActionListener(ActionListener l) {
            listenerList.add(ActionListener.class, l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            listenerList.remove(ActionListener.class, l);
        }

        /**
         * Walks the listener list from the end in (class, listener) pairs, so the most recently
         * added listener is called first; each gets a fresh event with the text field as source
         * and "change" as command.
         */
        protected void fireActionEvent() {
            // Guaranteed to return a non-null array
            Object[] listeners = listenerList.getListenerList();
            ActionEvent actionEvent;
            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i] == ActionListener.class) {
                    actionEvent = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "change");
                    ((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
                }
            }
        }

        /**
         * The work is deferred with invokeLater because a Document may not be modified from inside
         * its own listener notification; the runnable then normalizes the text and fires an action
         * unless the input is still incomplete.
         */
        private void update() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    percentFormat.getDecimalFormatSymbols();

                    String raw = editor.getText();
                    String norm = normalizeToLocale(raw);

                    if (!raw.equals(norm)) {
                        // remove listener to avoid recursion
                        editor.getDocument().removeDocumentListener(MarginComboBoxEditor.this);

                        // The caret moves by the change in length so it stays after the character
                        // just typed: in a comma locale "1,2." with the caret at 4 becomes "1,2"
                        // with the caret at 3.
                        int caret = editor.getCaretPosition();
                        int delta = norm.length() - raw.length();

                        editor.setText(norm);

                        int newPos = Math.max(0, Math.min(norm.length(), caret + delta));
                        editor.setCaretPosition(newPos);

                        editor.getDocument().addDocumentListener(MarginComboBoxEditor.this);
                    }

                    // Skip intermediate input (empty, or ending with the decimal separator)
                    if (isIntermediateNumeric(norm)) {
                        return;
                    } else {
                        fireActionEvent();
                    }

                }
            });
        }

        @Override
        public void insertUpdate(DocumentEvent e) { update(); }

        @Override
        public void removeUpdate(DocumentEvent e) { update(); }

        @Override
        public void changedUpdate(DocumentEvent e) { update(); }

        @Override
        public void focusGained(FocusEvent e) {
            // When focus gained, select all so user can start typing immediately.
            editor.getDocument().removeDocumentListener(this);
            editor.selectAll();
            editor.getDocument().addDocumentListener(this);
        }

        @Override
        public void focusLost(FocusEvent e) {
            // getItem runs after focus is gone, so it clamps the value and rewrites the field; the
            // text is then set once more from the returned number with the listener detached. For
            // example, an emptied field ends as "0".
            Object v = getItem();
            if (v instanceof Number) {
                editor.getDocument().removeDocumentListener(this);
                editor.setText(percentFormat.format(((Number)v).doubleValue()));
                editor.getDocument().addDocumentListener(this);
            } else {
                editor.getDocument().removeDocumentListener(this);
                editor.setText("0");
                editor.getDocument().addDocumentListener(this);
            }
        }
    }

    public void setReturnZeroAsNull(boolean returnZeroAsNull) {
        this.returnZeroAsNull = returnZeroAsNull;
    }

    /** Return true if `text` is an intermediate / incomplete numeric string: null, blank,
     *  or ending with the locale decimal separator (e.g. "0,"  or ",").
     *  If false, it's considered a complete/numeric input that should trigger formatting and actionEvent.
     */
    private boolean isIntermediateNumeric(String text) {
        // The text is trimmed before testing, so "12, " also counts as incomplete; only the locale
        // separator is checked, so text must be normalized first for "12." to count as incomplete
        // in a comma locale.
        if (text == null) return true;
        text = text.trim();
        if (text.isEmpty()) return true;
        char dec = dfsLocal.getDecimalSeparator();

        if (text.charAt(text.length() - 1) == dec) return true;

        // If string doesn't end with a decimal separator, we treat it as complete
        return false;
    }

    /**
     * Convert '.' or ',' (both) into the locale decimal separator.
     * Keep at most one decimal separator; remove any extra separators after the first.
     * Return the cleaned string (may still contain typed characters like '%' if present).
     */
    private String normalizeToLocale(String text) {
        // Null becomes "", which getItem treats as 0. In a '.' locale, "1,2.5" becomes "1.2.5" and
        // then "1.25": the first separator is kept and later ones are dropped, while their digits
        // stay.
        if (text == null) return "";
        // dec = locale decimal separator (e.g. ',' or '.').
        char dec = dfsLocal.getDecimalSeparator();

        // Replace both dot and comma with dec (so user can type either).
        text = text.replace('.', dec).replace(',', dec);

        // Now ensure at most one decimal separator: find first occurrence and remove all later ones.
        int first = text.indexOf(dec);
        if (first >= 0) {
            StringBuilder sb = new StringBuilder(text.length());
            // include first occurrence
            sb.append(text, 0, first + 1);
            // include the rest but drop other occurrences of dec
            for (int i = first + 1; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c != dec) {
                    sb.append(c);
                }
            }
            text = sb.toString();
        }
        return text;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        combo = new javax.swing.JComboBox<>();
        percentage = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout(3, 0));

        // The combo is editable so the user can type any rate besides the presets; the % label at
        // the east edge supplies the unit that the formatted text leaves out.
        combo.setEditable(true);
        combo.setMinimumSize(new java.awt.Dimension(80, 28));
        combo.setPreferredSize(new java.awt.Dimension(80, 28));
        add(combo, java.awt.BorderLayout.CENTER);

        percentage.setText("%");
        percentage.setMaximumSize(new java.awt.Dimension(27, 30));
        percentage.setMinimumSize(new java.awt.Dimension(27, 30));
        percentage.setPreferredSize(new java.awt.Dimension(27, 30));
        add(percentage, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only the combo is enabled or disabled; the panel's own enabled state is not changed.
     */
    @Override
    public void setEnabled(boolean b) {
        combo.setEnabled(b);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A double click in the text field opens the preset list, but only when getMarginRate
        // reports null.
        if (e.getSource() == combo.getEditor().getEditorComponent()) {
            if (e.getClickCount() > 1 && getMarginRate() == null) {
                combo.showPopup();
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
