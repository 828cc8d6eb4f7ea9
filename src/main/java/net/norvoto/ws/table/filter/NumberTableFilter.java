/*
 * Holds a numeric column filter as an optional lower bound min and an optional upper bound max,
 * each inclusive or exclusive, or as one exact value stored in both. getFilterComponent builds a
 * panel with an exact row, a minimum row, a maximum row and OK and Cancel, and three check-box
 * listeners keep exact mode and range mode apart. showPopup shows that panel; hide copies the
 * controls back into min, max and the inclusive flags. actionPerformed is reached from the buttons
 * or from focus leaving the panel; it calls hide and notifies the listener. getFilter and
 * getFilterText then render the stored bounds as a query condition and a short label.
 */
package net.norvoto.ws.table.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.AutoSelector;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilter;

public class NumberTableFilter extends TableFilter {

    private static final long serialVersionUID = 625300322636071502L;
    /**
     * Whether the lower bound uses >= rather than >; hide only updates it while the minimum box is
     * checked, and the externalization methods write and read it.
     */
    private boolean minInclusive = true;
    private boolean maxInclusive = true;

    /**
     * Non-null exactly while the panel is shown: showPopup sets it and hide clears it, so it is
     * the open flag for isPopupShowing, hide and the focus listener.
     */
    private Popup popup;
    private JPanel panel;
    private JCheckBox exactCheckBox;
    private JSpinner exactSpinner;
    /**
     * The check-box listeners are kept in fields so that getFilterComponent and the other
     * listeners can run them directly with a null event to resync the enabled controls.
     */
    private ActionListener exactActionListener = new ExactlyCheckAction();

    private JCheckBox minCheckBox;
    private JCheckBox maxCheckBox;
    private JSpinner minSpinner;
    private JSpinner maxSpinner;
    private ActionListener minActionListener = new MinCheckAction();
    private ActionListener maxActionListener = new MaxCheckAction();
    
    private Font buttonFont = new Font("Default", Font.PLAIN, 16);
    private JToggleButton minExclusiveButton;
    private JToggleButton minInclusiveButton;
    private JToggleButton maxExclusiveButton;
    private JToggleButton maxInclusiveButton;
    private ButtonGroup minButtonGroup;
    private ButtonGroup maxButtonGroup;
    
    private JButton ok;
    private JButton cancel;

    public NumberTableFilter() {
    }

    @Override
    public String getFilter() {
        // With neither bound set there is no condition, and the empty string is returned without
        // parentheses.
        if (min==null && max==null) {
            return "";
        }

        StringBuilder query = new StringBuilder();
        // Equal bounds mean exact mode, which is written as a single equality and ignores both
        // inclusive flags.
        if (min!=null && max!=null && Objects.equals(max, min)) {
            query.append(column.getFilterField()+"="+min);
        }
        else {
            if (min!=null) {
                query.append(column.getFilterField()+(minInclusive?">=":">")+min);
            }
            if (max!=null) {
                if (query.length()>0) {
                    query.append(" AND ");
                }
                query.append(column.getFilterField()+(maxInclusive?"<=":"<")+max);
            }
        }
        
        // Example: filter field price, min 5 inclusive and max 10 exclusive give (price>=5 AND
        // price<10); only max 10 inclusive gives (price<=10). The bounds are appended through
        // their toString.
        return "("+query.toString()+")";
    }

    @Override
    public void showPopup(int x, int y, int width, int height) {
        // Calling hide first commits and closes any panel still open, so reopening keeps its edits
        // and never leaves two popups; getFilterComponent then rebuilds all the control fields.
        hide();
        JComponent popupComponent = getFilterComponent(width, height);
        PopupFactory factory = PopupFactory.getSharedInstance();
        // The popup is placed just below the parent: the parent's screen origin plus x, and plus y
        // and the parent's height.
        Point location = parent.getLocationOnScreen();
        popup = factory.getPopup(parent, popupComponent, location.x+x, location.y+y+parent.getHeight());
        popup.show();
        // Focus starts inside the panel so that a later move of focus outside it reaches
        // FocusLostListener, which commits and closes it.
        popupComponent.requestFocusInWindow();
    }

    @Override
    public JComponent getFilterComponent(int width, int height) {
        // Each call builds fresh controls and replaces the component fields, so the listeners and
        // hide always act on the latest panel. Rows are 0 exact, 1 minimum, 2 maximum and 3 the
        // buttons; a bound row has its check box, its spinner and two toggle buttons in columns 2
        // and 3.
        panel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        panel.setLayout(gridBagLayout);
        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        GridBagConstraints constraints = new GridBagConstraints();
        
        // exactly
        constraints.gridx = 0;
        constraints.gridy = 0;
        exactCheckBox = new JCheckBox(TableBundle.getString("EXACTLY")+":");
        // The exact mode starts selected unless a range is set; the listener calls at the end of
        // this method then clear min and max as needed and enable the right controls.
        exactCheckBox.setSelected(Objects.equals(min, max));
        exactCheckBox.addActionListener(exactActionListener);
        panel.add(exactCheckBox, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        exactSpinner = new JSpinner();
        exactSpinner.setEnabled(false);
        // NumberEditor extends JSpinner.DefaultEditor, which is what the focus and check-box code
        // cast getEditor to in order to reach the text field.
        exactSpinner.setEditor(new JSpinner.NumberEditor(exactSpinner, Format.getDecimalPattern()));
        exactSpinner.setPreferredSize(new Dimension(110, 30));
        // In exact mode min equals max, so min is shown; with no min the spinner keeps the default
        // model value of 0.
        if (min != null) {
            exactSpinner.setValue(min);
        }
        new AutoSelector(exactSpinner);
        panel.add(exactSpinner, constraints);

        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        
        // minimum
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        minCheckBox = new JCheckBox(TableBundle.getString("TABLE_MINIMUM")+":");
        minCheckBox.setSelected(min != null);
        minCheckBox.addActionListener(minActionListener);
        panel.add(minCheckBox, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        minSpinner = new JSpinner();
        minSpinner.setEnabled(false);
        minSpinner.setEditor(new JSpinner.NumberEditor(minSpinner, Format.getDecimalPattern()));
        minSpinner.setPreferredSize(new Dimension(110, 30));
        if (min != null) {
            minSpinner.setValue(min);
        }
        new AutoSelector(minSpinner);
        panel.add(minSpinner, constraints);

        // The group lets only one of the pair stay selected, and the initial selection comes from
        // minInclusive, so hide can read the flag from minInclusiveButton alone.
        minButtonGroup = new ButtonGroup();
        
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        minExclusiveButton = new JToggleButton("<");
        minExclusiveButton.setFont(buttonFont);
        minExclusiveButton.setSelected(!minInclusive);
        minButtonGroup.add(minExclusiveButton);
        minExclusiveButton.setEnabled(false);
        panel.add(minExclusiveButton, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 1;
        minInclusiveButton = new JToggleButton("\u2264");
        minInclusiveButton.setFont(buttonFont);
        minInclusiveButton.setSelected(minInclusive);
        minButtonGroup.add(minInclusiveButton);
        minInclusiveButton.setEnabled(false);
        panel.add(minInclusiveButton, constraints);

        // maximum
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        maxCheckBox = new JCheckBox(TableBundle.getString("TABLE_MAXIMUM")+":");
        maxCheckBox.setSelected(max != null);
        maxCheckBox.addActionListener(maxActionListener);
        panel.add(maxCheckBox, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        maxSpinner = new JSpinner();
        maxSpinner.setEnabled(false);
        maxSpinner.setEditor(new JSpinner.NumberEditor(maxSpinner, Format.getDecimalPattern()));
        maxSpinner.setPreferredSize(new Dimension(110, 30));
        if (max != null) {
            maxSpinner.setValue(max);
        }
        new AutoSelector(maxSpinner);
        panel.add(maxSpinner, constraints);

        // Same pairing for the upper bound, seeded from maxInclusive.
        maxButtonGroup = new ButtonGroup();
        
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 2;
        maxExclusiveButton = new JToggleButton(">");
        maxExclusiveButton.setFont(buttonFont);
        maxExclusiveButton.setSelected(!maxInclusive);
        maxButtonGroup.add(maxExclusiveButton);
        maxExclusiveButton.setEnabled(false);
        panel.add(maxExclusiveButton, constraints);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 2;
        maxInclusiveButton = new JToggleButton("\u2265");
        maxInclusiveButton.setFont(buttonFont);
        maxInclusiveButton.setSelected(maxInclusive);
        maxButtonGroup.add(maxInclusiveButton);
        maxInclusiveButton.setEnabled(false);
        panel.add(maxInclusiveButton, constraints);
        
        // ok/cancel
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 3;
        ok = new JButton(TableBundle.getString("TABLE_OK"));
        ok.addActionListener(this);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 3;
        cancel = new JButton(TableBundle.getString("TABLE_CANCEL"));
        cancel.addActionListener(this);
        
        // OK and Cancel go into a centered flow panel that spans all four columns of row 3.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, constraints);

        FocusLostListener focusListener = new FocusLostListener();
        // Every control gets the same listener, so focus leaving any of them can be checked
        // against the panel's own controls.
        addFocusListeners(focusListener, panel);
        
        // Called with a null event, which the listeners never read, to apply the initial
        // mode to every row.
        exactActionListener.actionPerformed(null);
        minActionListener.actionPerformed(null);
        maxActionListener.actionPerformed(null);
        
        return panel;
    }

    /**
     * Walks the component tree depth first. It adds the listener to each container and, for a
     * spinner, also to its editor's text field, which holds the focus while a value is typed.
     */
    private void addFocusListeners(FocusListener listener, Container component) {
        component.addFocusListener(listener);
        for (Component child : component.getComponents()) {
            if (child instanceof Container) {
                addFocusListeners(listener, (Container) child);
            }
            if (child instanceof JSpinner) {
                addFocusListeners(listener, ((JSpinner.DefaultEditor) ((JSpinner)child).getEditor()).getTextField());
            }
        }
    }

    private class FocusLostListener extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {
            // The opposite component is compared with the panel and with each text field, check
            // box, toggle button, OK and Cancel. A null opposite, as when focus leaves the window,
            // matches none of them and also commits. The event sent has this filter as its source,
            // so actionPerformed takes the OK path and not the Cancel path.
            Component opposite = e.getOppositeComponent();
            if (opposite!=panel && 
                opposite!=((JSpinner.DefaultEditor) exactSpinner.getEditor()).getTextField() && 
                opposite!=exactCheckBox && 
                opposite!=((JSpinner.DefaultEditor) minSpinner.getEditor()).getTextField() && 
                opposite!=minCheckBox && 
                opposite!=minExclusiveButton && 
                opposite!=minInclusiveButton && 
                opposite!=((JSpinner.DefaultEditor) maxSpinner.getEditor()).getTextField() && 
                opposite!=maxCheckBox && 
                opposite!=maxExclusiveButton && 
                opposite!=maxInclusiveButton && 
                opposite!=ok &&
                opposite!=cancel) {
                // After hide the popup is null, so later focus losses from the closed panel do not
                // commit or notify a second time.
                if (popup != null) {
                    NumberTableFilter.this.actionPerformed(new ActionEvent(NumberTableFilter.this, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        }
    }

    /**
     * Enables the exact spinner along with its box. When the box is checked, this unchecks both
     * bound boxes and runs their listeners to disable their rows. Those listeners only call back
     * here when their own box is checked, which it now is not, so the calls stop after one round.
     */
    private class ExactlyCheckAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            exactSpinner.setEnabled(exactCheckBox.isSelected());
            if (exactCheckBox.isSelected()) {
                minCheckBox.setSelected(false);
                maxCheckBox.setSelected(false);
                minActionListener.actionPerformed(null);
                maxActionListener.actionPerformed(null);
                ((JSpinner.DefaultEditor) exactSpinner.getEditor()).getTextField().requestFocusInWindow();
            }
        }
    }

    /**
     * Ties the minimum spinner and both toggle buttons to the minimum box. Checking it leaves
     * exact mode by unchecking the exact box and running that listener, which then only disables
     * the exact spinner. The maximum row is untouched, so both bounds can be active together.
     */
    private class MinCheckAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            minSpinner.setEnabled(minCheckBox.isSelected());
            minExclusiveButton.setEnabled(minCheckBox.isSelected());
            minInclusiveButton.setEnabled(minCheckBox.isSelected());
            if (minCheckBox.isSelected()) {
                exactCheckBox.setSelected(false);
                exactActionListener.actionPerformed(null);
                ((JSpinner.DefaultEditor) minSpinner.getEditor()).getTextField().requestFocusInWindow();
            }
        }
    }

    /**
     * Works like MinCheckAction, for the maximum row.
     */
    private class MaxCheckAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            maxSpinner.setEnabled(maxCheckBox.isSelected());
            maxExclusiveButton.setEnabled(maxCheckBox.isSelected());
            maxInclusiveButton.setEnabled(maxCheckBox.isSelected());
            if (maxCheckBox.isSelected()) {
                exactCheckBox.setSelected(false);
                exactActionListener.actionPerformed(null);
                ((JSpinner.DefaultEditor) maxSpinner.getEditor()).getTextField().requestFocusInWindow();
            }
        }
    }
    
    /**
     * Does nothing when no panel is open. Exact mode stores the spinner value in both min and max,
     * which is how getFilter and getFilterText recognise it; otherwise an unchecked bound becomes
     * null. Example: minimum checked at 5 with ≤ selected and maximum unchecked give min 5, max
     * null and minInclusive true.
     */
    private void hide() {
        if (popup != null) {
            if (exactCheckBox.isSelected()) {
                min = max = exactSpinner.getValue();
            }
            else {
                min = minCheckBox.isSelected() ? minSpinner.getValue() : null;
                max = maxCheckBox.isSelected() ? maxSpinner.getValue() : null;
            }
            // A flag is only taken from a checked row, so an unchecked bound keeps its previous
            // inclusive setting.
            if (minCheckBox.isSelected()) {
                minInclusive = minInclusiveButton.isSelected();
            }
            if (maxCheckBox.isSelected()) {
                maxInclusive = maxInclusiveButton.isSelected();
            }
            popup.hide();
            popup = null;
            maxButtonGroup = new ButtonGroup();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel clears all three boxes before hide runs, so hide stores null for both bounds: the
        // filter is removed rather than restored to its earlier values.
        if (e.getSource() == cancel) {
            exactCheckBox.setSelected(false);
            minCheckBox.setSelected(false);
            maxCheckBox.setSelected(false);
        }
        if (popup!=null) {
            hide();
        }
        
        // isSet follows the stored bounds even when no panel was open.
        isSet = min!=null || max!=null;

        if (listener != null) {
            // The source is replaced with this filter, so the listener sees the filter rather than
            // the button that fired.
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }
    
    @Override
    public String getFilterText() {
        // Labels use the shared decimal format and x for the column value. Example: min 5
        // inclusive and max 10 exclusive give 5≤x<10; min and max both 3 give x=3; only max 10
        // exclusive gives x<10.
        if (isSet) {
            if (min!=null && max!=null && Objects.equals(max, min)) {
                return "x="+Format.getDecimalFormat().format(min);
            }
            else if (min != null && max != null) {
                return Format.getDecimalFormat().format(min) + (minInclusive?"\u2264":"<") + "x" + (maxInclusive?"\u2264":"<") + Format.getDecimalFormat().format(max);
            }
            else if (min != null) {
                return Format.getDecimalFormat().format(min) + (minInclusive?"\u2264x":"<x");
            }
            else if (max != null) {
                return (maxInclusive?"x\u2264":"x<") + Format.getDecimalFormat().format(max);
            }
        }
        // When isSet is false, or no branch matches, the label is empty.
        return "";
    }

    @Override
    public boolean isPopupShowing() {
        return popup != null;
    }

    /**
     * Writes the two inclusive flags after the superclass data, minInclusive first; readExternal
     * must read them back in the same order.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeBoolean(minInclusive);
        out.writeBoolean(maxInclusive);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads in the order writeExternal wrote them: superclass data, then minInclusive, then
        // maxInclusive.
        super.readExternal(in);
        minInclusive = in.readBoolean();
        maxInclusive = in.readBoolean();
    }
    
}
