/*
 * Edits a list of cash items as a vertical stack of CashItemEditor rows inside a scroll pane, with
 * an add button under the list. The panel listens to its own button and to each row and reports
 * changes to its listeners as "add", "remove" and "valueChange" actions. initialize pads the list
 * with blank rows, and blank rows are left out of the item list, counts and validation, though
 * getSum adds every row's value. setType must come before setItemList or initialize, since new
 * rows are built with the current type.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashItemLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashItem;

public class CashItemListEditor extends JPanel implements Initializer,
	ActionListener {

    /**
     * Listeners registered here receive the "add", "remove" and "valueChange" commands fired by
     * this panel.
     */
    private final ActionListenerSet actionListenerSet
	    = new ActionListenerSet(this);

    private CashCertificateType type;
    private JButton addButton;
    private JPanel listPanel;
    private JScrollPane scrollPane;
    private JPanel scrollPanel;

    public CashItemListEditor() {
	initComponents();

	JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
	// The scroll unit is set to 10 pixels per step.
	verticalScrollBar.setUnitIncrement(10);

	addButton.addActionListener(this);
    }

    public void setType(CashCertificateType type) {
	this.type = type;
    }

    @Override
    public void initialize() {
	// Adds blank rows until the count reaches three; only non-empty rows count, so one filled row
	// and no blank ones gives two extra rows, while four filled rows add none.
	int itemCount = getNonemptyItemCount();
	for (int i = itemCount; i < 3; i++) {
	    addItemEditor(null);
	}
	scrollPane.getVerticalScrollBar().setValue(0);
    }

    @Override
    public void deinitialize() {
    }

    /**
     * Rows with an empty item are skipped, so blank padding rows never make the input invalid.
     */
    public boolean isInputValid() {
	for (Component c : listPanel.getComponents()) {
	    CashItemEditor itemEditor = (CashItemEditor) c;
	    if (!CashItemLogic.isEmpty(itemEditor.getItem())) {
		if (!itemEditor.isInputValid()) {
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * Drops all current rows and adds one row per item in iteration order; no blank rows are added
     * here, that is left to initialize.
     */
    public void setItemList(Collection<CashItem> items) {
	listPanel.removeAll();
	for (CashItem item : items) {
	    addItemEditor(item);
	}
    }

    public List<CashItem> getItemList() {
	List<CashItem> items = new ArrayList<>();

	for (Component c : listPanel.getComponents()) {
	    CashItem item = ((CashItemEditor) c).getItem();
	    if (!CashItemLogic.isEmpty(item)) {
		items.add(item);
	    }
	}

	return items;
    }

    /**
     * Adds the value of every row, blank ones included, starting from zero; an empty list gives
     * zero.
     */
    public BigDecimal getSum() {
	BigDecimal amount = BigDecimal.ZERO;

	for (Component c : listPanel.getComponents()) {
	    amount = amount.add(((CashItemEditor) c).getValue());
	}

	return amount;
    }

    /**
     * Counts only rows whose item is not empty, so blank padding rows do not count.
     */
    public int getItemCount() {
	int count = 0;

	for (Component c : listPanel.getComponents()) {
	    CashItem item = ((CashItemEditor) c).getItem();
	    if (!CashItemLogic.isEmpty(item)) {
		count++;
	    }
	}

	return count;
    }

    public int getNonemptyItemCount() {
	int count = 0;

	for (Component c : listPanel.getComponents()) {
	    CashItem item = ((CashItemEditor) c).getItem();
	    if (!CashItemLogic.isEmpty(item)) {
		count++;
	    }
	}

	return count;
    }

    private CashItemEditor addItemEditor(CashItem item) {
	CashItemEditor itemEditor = new CashItemEditor(type);
	// The label is the row's 1-based position, taken before the row is added: with two rows
	// present the new one becomes 3.
	itemEditor.setIdLabel(listPanel.getComponentCount() + 1);
	itemEditor.setBorder(
		BorderFactory.createEmptyBorder(0, 5, 3, 5));
	// The row is initialized before the item is set, so setItem fills an already prepared editor.
	itemEditor.initialize();
	if (item != null) {
	    itemEditor.setItem(item);
	}
	itemEditor.getActionListenerSet().addActionListener(this);
	listPanel.add(itemEditor);
	refreshList();
	actionListenerSet.fireActionPerformed("add");

	// scroll to bottom
	SwingUtilities.invokeLater(() -> {
	    scrollPane.getVerticalScrollBar().setValue(
		    scrollPane.getVerticalScrollBar().getMaximum());
	});

	return itemEditor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (source == addButton) {
	    // A new row from the add button is blank and gets focus so the user can type into it at
	    // once.
	    addItemEditor(null).requestFocusInWindow();
	} else if (source instanceof CashItemEditor) {
	    if ("delete".equals(e.getActionCommand())) {
		removeItemEditor((CashItemEditor) source);
	    } else if ("valueChange".equals(e.getActionCommand())) {
		actionListenerSet.fireActionPerformed("valueChange");
	    }
	}
    }

    private void removeItemEditor(CashItemEditor cashItemEditor) {
	// The last remaining row is cleared instead of removed, so the list always keeps at least one
	// row to type into.
	if (listPanel.getComponentCount() > 1) {
	    cashItemEditor.deinitialize();
	    listPanel.remove(cashItemEditor);
	    // Labels are renumbered after removal: deleting row 2 of 4 leaves rows labelled 1, 2 and
	    // 3.
	    refreshIds();
	    refreshList();
	    actionListenerSet.fireActionPerformed("remove");
	} else {
	    cashItemEditor.clear();
	}
    }

    private void refreshIds() {
	for (int i = 0; i < listPanel.getComponentCount(); i++) {
	    ((CashItemEditor) listPanel.getComponent(i)).setIdLabel(i + 1);
	}
    }

    private void refreshList() {
	listPanel.revalidate();
	listPanel.repaint();
    }

    public ActionListenerSet getActionListenerSet() {
	return actionListenerSet;
    }

    @Override
    public boolean requestFocusInWindow() {
	// Returns on the first pass, so only the first row is asked to take focus; with no rows the
	// result is false.
	for (int i = 0; i < listPanel.getComponentCount(); i++) {
	    return ((CashItemEditor) listPanel.getComponent(i))
		    .requestFocusInWindow();
	}
	return false;
    }

    private void initComponents() {

	scrollPane = new JScrollPane();
	scrollPanel = new JPanel();
	addButton = new JButton();
	listPanel = new JPanel();

	setOpaque(false);
	setLayout(new java.awt.BorderLayout());

	scrollPanel.setOpaque(false);
	scrollPanel.setLayout(new java.awt.GridBagLayout());

	addButton.setIcon(OnebitIcon.get("onebit_31", 16));
	addButton.setText(CashRegisterBundle.getString("CASH_ADD_ITEM"));
	// Clicking the add button does not take focus from the rows; the new row requests focus
	// itself.
	addButton.setRequestFocusEnabled(false);

	java.awt.GridBagConstraints gridBagConstraints;
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
	gridBagConstraints.weightx = 0.5;
	// The add button carries all the weight, so spare space goes to its cell while the button
	// keeps to that cell's top-left corner.
	gridBagConstraints.weighty = 0.5;
	gridBagConstraints.insets = new java.awt.Insets(0, 50, 5, 0);
	scrollPanel.add(addButton, gridBagConstraints);

	listPanel.setOpaque(false);
	// The rows are stacked top to bottom, one per item.
	listPanel.setLayout(
		new BoxLayout(listPanel,
			javax.swing.BoxLayout.PAGE_AXIS));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.fill
		= java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
	gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
	scrollPanel.add(listPanel, gridBagConstraints);

	scrollPane.setViewportView(scrollPanel);
	add(scrollPane, java.awt.BorderLayout.CENTER);
    }
}
