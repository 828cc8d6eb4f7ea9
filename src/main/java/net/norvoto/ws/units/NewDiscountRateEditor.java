/*
 * Lets the user pick or type a discount rate as a whole-number percentage next to a fixed "%"
 * label, while the value itself is held as a fraction from 0 to 1. An editable combo box offers
 * preset fractions plus a "not selected" text entry. A custom renderer and a text-field editor
 * share one DecimalFormat with multiplier 100, so 0.05 shows as "5" and typed "25" parses back to
 * 0.25. Typing raises document events that are deferred and then handed to the combo box, which
 * commits the editor's normalized item as its selection. Every combo action is re-fired to outside
 * listeners as "change", and getDiscountRate and setDiscountRate convert between that selection
 * and BigDecimal.
 */
package net.norvoto.ws.units;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import net.norvoto.swings.ActionListenerSet;

public class NewDiscountRateEditor extends JPanel implements ActionListener, ChangeListener, MouseListener {

    private final static ResourceBundle bundle = UnitsBundle.getResource();
    /**
     * Pattern "0" keeps no fraction digits; with the multiplier set in the constructor, format
     * scales by 100 and parse divides by 100, so this one instance converts both ways between a
     * fraction and its percent text.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("0");
    /**
     * Sentinel item and editor text meaning no discount; it is a String, never a Number, so
     * getDiscountRate treats it as having no rate.
     */
    private final String NO_SELECTED = bundle.getString("UNITS_NO_SELECTED");
    private final ActionListenerSet actions;
    /**
     * When true, a missing rate is reported as null rather than BigDecimal.ZERO.
     */
    private boolean returnZeroAsNull = true;

    /**
     * Creates new form NewDiscountRateEditor
     */
    public NewDiscountRateEditor() {
        // Must run first because it creates combo, which every later step configures.
        initComponents();
        // Without the multiplier, 0.05 would format as "0" instead of "5".
        this.percentFormat.setMultiplier(100);
        combo.setRenderer(new DiscountComboRenderer());
        // Presets are stored as Double fractions because the editor's setItem formats only Double
        // items as percentages.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(NO_SELECTED);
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
        model.addElement(1.0);
        // Starts on the sentinel, so a fresh editor reports no rate.
        model.setSelectedItem(NO_SELECTED);
        combo.setModel(model);
        DiscountComboBoxEditor discountComboBoxEditor = new DiscountComboBoxEditor();
        Component editorComponent = discountComboBoxEditor.getEditorComponent();
        // Listening on the text field itself lets mouseClicked react to double-clicks on the typed
        // value.
        editorComponent.addMouseListener(this);
        // Installing the editor makes the combo box register as its action listener, so the
        // editor's events become selections.
        combo.setEditor(discountComboBoxEditor);
        // Each combo action, whether it comes from the list or from a committed edit, is forwarded
        // to outside listeners.
        combo.addActionListener(this);

        this.actions = new ActionListenerSet(this);
    }

    /**
     * Outside code registers here and receives events with the command "change".
     */
    public ActionListenerSet getActionListenerSet() {
        return actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        actions.fireActionPerformed("change");
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        actions.fireActionPerformed("change");
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Opens the preset list only on a double-click in the text field while getDiscountRate
        // gives null; with returnZeroAsNull off it gives ZERO instead, so the popup does not open
        // here.
        if (e.getSource() == combo.getEditor().getEditorComponent() && e.getClickCount() > 1 && getDiscountRate() == null) {
            combo.showPopup();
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

    /**
     * Shows Numbers as percent digits, for example 0.3 as "30"; the sentinel and any other value
     * keep the superclass text.
     */
    private class DiscountComboRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Number) {
                Number d = (Number) value;
                setText(percentFormat.format(d));
            }
            return this;
        }
    }

    /**
     * A Number selection is converted through its double, so 0.05 becomes BigDecimal 0.05; the
     * sentinel, the empty string the focused editor can return, and a null selection all count as
     * no rate.
     */
    public BigDecimal getDiscountRate() {
        final Object selectedItem = combo.getSelectedItem();
        return (selectedItem instanceof Number) ? BigDecimal.valueOf(((Number) combo.getSelectedItem()).doubleValue()) : (returnZeroAsNull ? null : BigDecimal.ZERO);
    }

    public void setDiscountRate(BigDecimal discountRate) {
        // Null and any zero, such as 0.00, map to the sentinel because compareTo ignores scale;
        // other values are selected as a Double even when they are not presets, so 0.25 shows as
        // "25".
        combo.setSelectedItem((discountRate == null || discountRate.compareTo(BigDecimal.ZERO) == 0) ? NO_SELECTED : discountRate.doubleValue());
    }

    @Override
    public boolean requestFocusInWindow() {
        if (combo.getEditor() instanceof JComponent) {
            return ((JComponent) combo.getEditor()).requestFocusInWindow();
        } else {
            return super.requestFocusInWindow();
        }
    }

    /**
     * Text-field editor with its own listener list; it detaches its document listener around every
     * programmatic setText, so only user edits trigger update().
     */
    private class DiscountComboBoxEditor implements ComboBoxEditor, DocumentListener, FocusListener {

        private final JTextField editor = new JTextField();
        private final EventListenerList listenerList = new EventListenerList();

        public DiscountComboBoxEditor() {
            editor.getDocument().addDocumentListener(this);
            editor.addFocusListener(this);
        }

        @Override
        public Component getEditorComponent() {
            return editor;
        }

        @Override
        public void setItem(Object o) {
            // Detached so that the setText below is not treated as typing and echoed back as an
            // action event.
            editor.getDocument().removeDocumentListener(this);
            // Only Double items are formatted; any other object shows as empty while the field has
            // focus, so the user can type at once, and as the sentinel text otherwise.
            if (o instanceof Double) {
                editor.setHorizontalAlignment(SwingConstants.RIGHT);
                editor.setText(percentFormat.format(o));
                editor.selectAll();
            } else {
                editor.setHorizontalAlignment(SwingConstants.LEFT);
                editor.setText(editor.hasFocus() ? "" : NO_SELECTED);
            }
            editor.getDocument().addDocumentListener(this);
        }

        /**
         * Parses the percent text back to a fraction, clamps it to 0..1 and rewrites the field
         * with the normalized text: "150" parses to 1.5, is clamped to 1.0 and shown as "100",
         * while "-5" becomes 0.0, formats as "0" and yields no rate.
         */
        @Override
        public Object getItem() {
            editor.getDocument().removeDocumentListener(this);
            final String text = editor.getText();
            try {
                double number = percentFormat.parse(text).doubleValue();
                if (number < 0.0) {
                    number = 0.0;
                }
                if (number > 1.0) {
                    number = 1.0;
                }
                // Formatting rounds to whole percents, so "12.6" is written back as "13" while
                // number keeps 0.126.
                String formattedNumber = percentFormat.format(number);
                editor.setText(formattedNumber);
                /**
                 * @presumption: Ha sikerült parse-olni, akkor a 0.0 és az 1.0
                 * közé korlátozott értéket nulla esetén String() típusú
                 * objektumként, egyébként Double(number)-ként adja vissza.
                 */
                return formattedNumber.equals("0") ? (editor.hasFocus() ? "" : NO_SELECTED) : number;
            } catch (ParseException ex) {
                // Text that cannot be parsed, such as letters, is replaced as for an empty
                // selection, and the sentinel is returned even while the field has focus.
                editor.setText(editor.hasFocus() ? "" : NO_SELECTED);
                return NO_SELECTED;
            } finally {
                // Reattached in finally so every exit path, including a parse failure, restores
                // the typing notifications.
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
         * EventListenerList keeps class and listener pairs in one array, so the loop steps by two
         * from the end and notifies the most recently added listener first, each with its own
         * "change" event sourced from the text field.
         */
        protected void fireActionEvent() {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == ActionListener.class) {
                    ActionEvent actionEvent = new ActionEvent(editor, ActionEvent.ACTION_FIRST, "change");
                    ((ActionListener) listeners[i + 1]).actionPerformed(actionEvent);
                }
            }
        }

        private void update() {
            // Deferred because the combo box answers the event by calling getItem, which rewrites
            // the document, and a Swing document cannot be changed from inside its own listener
            // callback.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    fireActionEvent();
                }
            });
        }

        /**
         * Insertions, removals and attribute changes all commit the edit the same way.
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            update();
        }

        /**
         * Normalizing on entry turns the sentinel text into an empty field because the field now
         * has focus; selectAll then runs without raising document events.
         */
        @Override
        public void focusGained(FocusEvent e) {
            getItem();
            editor.getDocument().removeDocumentListener(this);
            editor.selectAll();
            editor.getDocument().addDocumentListener(this);
        }

        /**
         * Normalizing on exit shows the sentinel again for an empty or zero field, because focus
         * is gone.
         */
        @Override
        public void focusLost(FocusEvent e) {
            getItem();
        }
    }

    /**
     * Affects only later getDiscountRate calls; the selection itself is unchanged.
     */
    public void setReturnZeroAsNull(boolean returnZeroAsNull) {
        this.returnZeroAsNull = returnZeroAsNull;
    }

    /**
     * Only the combo box is toggled; the "%" label and the panel keep their state.
     */
    @Override
    public void setEnabled(boolean b) {
        combo.setEnabled(b);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        combo = new JComboBox<>();
        percentage = new JLabel();

        setLayout(new BorderLayout(3, 0));

        // Editable so that values outside the presets can be typed; the constructor later replaces
        // the default editor.
        combo.setEditable(true);
        combo.setMinimumSize(new Dimension(80, 28));
        combo.setPreferredSize(new Dimension(80, 28));
        add(combo, BorderLayout.CENTER);

        percentage.setText("%");
        percentage.setMaximumSize(new Dimension(27, 30));
        percentage.setMinimumSize(new Dimension(27, 30));
        percentage.setPreferredSize(new Dimension(27, 30));
        add(percentage, BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    private JComboBox combo;
    private JLabel percentage;
    // End of variables declaration//GEN-END:variables
}
