/*
 * Lets the user pick a tire by typing into a searching combo box, by choosing from a list dialog,
 * or by creating or editing one in an editor dialog, and shows the pick as a read-only label when
 * the panel is disabled. Every route ends in selectTire, which copies the pick into the single
 * tire field, sets which buttons are visible, resyncs the combo and fires "select" to this panel's
 * own listeners. The combo's action events come back through actionPerformed. Whenever the combo
 * is changed from code, this listener is detached first so the change cannot start another
 * selection. initialize and deinitialize wrap the combo's own lifecycle, and deinitialize also
 * drops the selection.
 */
package net.norvoto.ws3.tireregister;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;

/**
 * A gumiabroncs-kiválasztó komponens. A névből adódóan "chooser", azaz segíti a
 * felhasználót egy gumiabroncs kiválasztásában, de &ndash; a név ellenére &ndash;
 * szükség esetén egyfajta gumiabroncs "display"-ként is használható (pl: ha a
 * komponens "disabled"-ként van jelölve). Megjeleníti a kiválasztott gumiabroncsot,
 * ha szükséges, listázza a gumiabroncsokat, vagy új gumiabroncsot vehet fel a
 * felhasználó.
 * 
 */
public class TireChooser extends DialogPanel
implements Initializer, ActionListener, FocusListener, MouseListener {
	/**
	 * Shared by every instance and used for the search prompt, the tooltip and the new-tire dialog
	 * title.
	 */
	private static final ResourceBundle bundle = TireRegisterBundle.getResource();

	/**
	 * A kiválasztott gumiabroncs.
	 */
	private final Tire tire = new Tire();

	/**
	 * Az eseményfigyelő.
	 */
	private final ActionListenerSet actionListenerSet;

	/**
	 * Meghatározza, hogy szerkeszthető, törölhető legyen-e a kiválasztás.
	 */
	private boolean permanentSelectionEnabled = true;
	/**
	 * Table model handed to the combo in the constructor. setFilter narrows it by tire type.
	 */
	private final TireTable table;

	/**
	 * A gumiabroncs típus szűrési szöveg.
	 */
	private String filter;

	private javax.swing.JButton add;
	private net.norvoto.ws.table.searching.SearchingCombo chooser;
	private javax.swing.JButton clear;
	private javax.swing.JLabel display;
	private javax.swing.JButton edit;
	private javax.swing.JLabel filler;
	private javax.swing.JButton list;
	private javax.swing.JToolBar toolBar;

	/**
	 * Létrehozza az új példányt.
	 */
	public TireChooser() {
		super();

		// Must run first, because every step below uses the components it creates.
		initComponents();

		// Separate from the combo's own listener set. Outside listeners get "select", "clear",
		// "add" and "edit" commands from here.
		actionListenerSet = new ActionListenerSet(this);
		// Edit and clear only make sense once a tire is picked; selectTire shows them.
		edit.setVisible(false);
		clear.setVisible(false);

		// Display and filler are only used in the disabled, display-only mode set up by
		// setEnabled.
		filler.setVisible(false);
		display.setVisible(false);

		table = new TireTable();
		table.setKey("tire.chooser");

		chooser.setTextWhenNotFocused(bundle.getString("TIRE_REGISTER_SEARCHING_FOR_TIRE") + "...");
		chooser.setTable(table);

		chooser.setToolTipText(bundle.getString("TIRE_REGISTER_SELECT_TIRE"));
		// Routes the combo's selections into actionPerformed and so into selectTire.
		chooser.getActionListenerSet().addActionListener(this);

		// The mouse listener opens the list on a double click, and the focus listener restores the
		// stored tire when focus leaves.
		chooser.addMouseListener(this);
		chooser.addFocusListener(this);
	}

	/**
	 * Beállítja a szűrési szöveget.
	 *
	 * @param filter A beállítandó szűrési szöveg.
	 */
	public void setFilter(String filter) {
		// Kept so the list dialog can apply the same type filter later.
		this.filter = filter;
		table.setFilter(filter);
	}

	/**
	 * Beállítja azt a szöveget, amely a komponens megjelenít, ha nincs kiválasztva
	 * benne semmi, és nincs benne szerkesztés alatt álló csoport szöveg sem. Ezáltal
	 * képet adhat a felhasználó számára arról, hogy milyen típusú gumiabroncs
	 * keresése zajlik éppen.
	 *
	 * @param s A beállítandó szöveg.
	 */
	public void setTextWhenNotFocused(String s) {
		chooser.setTextWhenNotFocused(s);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		// Only a Tire item counts as a pick. Free text or a null item is ignored here, and it does
		// not clear the current selection either.
		if (src == chooser) {
			Object selected = chooser.getSelectedItem();

			if ((selected instanceof Tire)) {
				selectTire((Tire)selected);
			}
		}
	}

	/**
	 * Visszaadja az eseményfigyelőt.
	 *
	 * @return Az eseményfigyelő.
	 */
	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	@Override
	public boolean requestFocusInWindow() {
		// Focus always goes to the combo, since the buttons are not focusable.
		return chooser.requestFocusInWindow();
	}

	public void initialize() {
		chooser.initialize();

		// Re-applies a tire that was set before or between initializations, so the freshly
		// initialized combo shows it again.
		if (tire.getId() != null) {
			setTire(tire);
		}
	}

	public void deinitialize() {
		// Clears silently, without firing "clear".
		clear();
		chooser.deinitialize();
	}

	public void setCustomerFilter(Customer c) {
		// A customer with id 42 gives the filter "T.CUSTOMER_ID=42", while a null customer or one
		// without an id removes it. setThingFilter writes the same extra filter, so whichever is
		// called last wins.
		chooser.getTable().setExtraFilter((c == null || c.getId() == null) ? null : "T.CUSTOMER_ID=" + c.getId());
	}

	public void setThingFilter(Thing t) {
		chooser.getTable().setExtraFilter((t == null || t.getId() == null) ? null : "T.THING_ID=" + t.getId());
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

        toolBar = new javax.swing.JToolBar();
        list = new javax.swing.JButton();
        add = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        clear = new javax.swing.JButton();
        chooser = new net.norvoto.ws.table.searching.SearchingCombo();
        display = new javax.swing.JLabel();
        filler = new javax.swing.JLabel();

        // Focus given to the panel itself is passed on to the combo.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Lets a caller resize the whole row by setting the panel's preferred size (see
        // formPropertyChange).
        addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                formPropertyChange(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        list.setIcon(TangoIcon.get("actions/table", 22));
        list.setToolTipText("Gumiabroncstáblá" + "zat");
        // The buttons never take focus, so the combo's focus-lost handling is not triggered by
        // clicking them.
        list.setFocusable(false);
        list.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        list.setMaximumSize(new java.awt.Dimension(1000, 1000));
        list.setMinimumSize(new java.awt.Dimension(32, 32));
        list.setPreferredSize(new java.awt.Dimension(32, 32));
        list.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listActionPerformed(evt);
            }
        });
        toolBar.add(list);

        add.setIcon(OnebitIcon.get("onebit_31", 22));
        add.setToolTipText("Új " + "hozzáadása");
        add.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        add.setMaximumSize(new java.awt.Dimension(32, 32));
        add.setMinimumSize(new java.awt.Dimension(32, 32));
        add.setPreferredSize(new java.awt.Dimension(32, 32));
        add.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText("Szerkeszt" + "és");
        edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setMaximumSize(new java.awt.Dimension(32, 32));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        clear.setIcon(OnebitIcon.get("onebit_33", 22));
        clear.setToolTipText("Kiválasztás" +" törlése");
        clear.setFocusable(false);
        clear.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        clear.setMaximumSize(new java.awt.Dimension(1000, 1000));
        clear.setMinimumSize(new java.awt.Dimension(32, 32));
        clear.setPreferredSize(new java.awt.Dimension(32, 32));
        clear.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });
        toolBar.add(clear);

        // Grid row 0 holds the combo in column 0, the display in column 1, the toolbar in column 2
        // and the filler in column 3. The combo and filler share the spare width through their
        // weights, and whichever is hidden drops out, so the other one stretches.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(toolBar, gridBagConstraints);

        // The width of 10 is only a floor; the real width comes from the horizontal fill and the
        // weight.
        chooser.setMinimumSize(new java.awt.Dimension(10, 30));
        chooser.setPreferredSize(new java.awt.Dimension(10, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(chooser, gridBagConstraints);

        display.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 1, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(display, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(filler, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Also called from mouseClicked with a null event, which is harmless because the event is not
	 * read.
	 */
	private void listActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listActionPerformed
		TireListDialog d = new TireListDialog();
		// The dialog gets the same type filter and extra filter as the combo, so it lists the same
		// subset of tires.
		d.getTable().setFilter(filter);
		d.getTable().setExtraFilter(chooser.getTable().getExtraFilter());

		d.initialize();

		SuperDialog sd = new SuperDialog(d);

		// A confirmed dialog goes through setTire, so a null selected item clears the pick and a
		// real one fires "select". Nothing else is fired from here.
		if (sd.showDialog()) {
			setTire(d.getSelectedItem());
		}

		// Runs whether the dialog was confirmed or cancelled.
		d.deinitialize();
	}//GEN-LAST:event_listActionPerformed

	/**
	 * Resets the shared tire in place rather than replacing it, so references obtained from
	 * getTire see it emptied. If the combo fires on the null selection, actionPerformed ignores it
	 * because null is not a Tire.
	 */
	private void clear() {
		edit.setVisible(false);
		clear.setVisible(false);
		tire.clear();
		chooser.setSelectedItem(null);
	}

	private void clearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearActionPerformed
		clear();
		// Fired only after the state is already cleared, so listeners see isSelected() as false.
		actionListenerSet.fireActionPerformed("clear");
	}//GEN-LAST:event_clearActionPerformed

	private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
		TireEditorDialog d = new TireEditorDialog();
		d.initialize();

		SuperDialog sd = new SuperDialog(d);
		sd.setTitle(bundle.getString("TIRE_REGISTER_CREATE_NEW_TIRE"));

		if (sd.showDialog()) {
			Tire p = new Tire();
			// The dialog's values are copied into a fresh Tire, which setTire then copies into the
			// field. If that tire has an id, listeners get "select" before "add". If its id is
			// null, the selection is cleared but "add" still fires.
			p.set(d);
			setTire(p);
			actionListenerSet.fireActionPerformed("add");
		}

		d.deinitialize();
	}//GEN-LAST:event_addActionPerformed

	private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
		TireEditorDialog d = new TireEditorDialog();
		d.initialize();
		// getTire returns the live field, so the dialog starts from the current selection. The
		// result reaches the field only through the copy below, after confirmation.
		d.set(getTire());

		SuperDialog sd = new SuperDialog(d);

		if (sd.showDialog()) {
			Tire p = new Tire();
			p.set(d);
			setTire(p);
			actionListenerSet.fireActionPerformed("edit");
		}

		d.deinitialize();
	}//GEN-LAST:event_editActionPerformed

	private void formPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_formPropertyChange
		if (evt.getPropertyName().equals("preferredSize")) {
			// Uses the panel's preferred height for both sides. For example, a preferred height of
			// 30 makes every button 30 by 30. The combo gets the same value, but the horizontal
			// fill still stretches it.
			Dimension size = new Dimension(getPreferredSize().height, getPreferredSize().height);
			chooser.setPreferredSize(size);
			list.setPreferredSize(size);
			add.setPreferredSize(size);
			edit.setPreferredSize(size);
			clear.setPreferredSize(size);
		}
	}//GEN-LAST:event_formPropertyChange

	private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
		chooser.requestFocusInWindow();
	}//GEN-LAST:event_formFocusGained

	/**
	 * Kiválaszt egy gumiabroncsot.
	 *
	 * @param p A kiválasztandó gumiabroncs. Null vagy azonosító nélküli érték esetén törli a kiválasztást.
	 */
	private void selectTire(TireInterface p) {
		if ((p == null) || (p.getId() == null)) {
			clear();
		} else {
			// Copies into the existing instance, so the reference returned by getTire stays the
			// same object across selections.
			tire.set(p);
			// Shown on every valid pick, even after setPermanentSelectionEnabled(false) hid it.
			edit.setVisible(true);

			if (permanentSelectionEnabled) {
				// The clear button only appears while the panel is enabled.
				clear.setVisible(isEnabled());

				// The listener is detached so that putting p into the combo does not loop back
				// through actionPerformed into selectTire.
				chooser.getActionListenerSet().removeActionListener(this);
				chooser.setSelectedItem(p);
				chooser.getActionListenerSet().addActionListener(this);
			} else {
				chooser.getActionListenerSet().removeActionListener(this);
				// In non-permanent mode the tire is still stored and announced, but the combo is
				// emptied, ready for the next search.
				chooser.setSelectedItem(null);
				chooser.getActionListenerSet().addActionListener(this);
			}

			// Fired for every valid pick, whether it came from the combo, a dialog or setTire.
			actionListenerSet.fireActionPerformed("select");
		}

		// In display-only mode the label must follow every change, including a clear, which shows
		// the emptied tire's text.
		if (!isEnabled()) {
			updateDisplay();
		}
	}

	public void setTire(TireInterface p) {
		selectTire(p);
	}

	/**
	 * Returns the live field, not a copy. Later selections and clears change the object the caller
	 * holds.
	 */
	public Tire getTire() {
		return tire;
	}

	/**
	 * Igazat ad vissza, ha ki van választva gumiabroncs.
	 *
	 * @return Igazat ad vissza, ha ki van választva gumiabroncs.
	 */
	public boolean isSelected() {
		// A tire counts as selected exactly when its id is set; clear() empties the id.
		return (tire.getId() != null);
	}

	public String getTitle() {
		return null;
	}

	public Icon getLogo() {
		return icon.tango.TangoIcon.get("actions/kgpg_photo", 32);
	}

	@Override
	public void setEnabled(boolean b) {
		// Disabling hides the combo, list and add buttons and shows the label with the current
		// tire. Enabling again does not bring the clear button back; the next selection does. The
		// edit button is left as it is.
		super.setEnabled(b);

		if (!b) {
			clear.setVisible(false);
			updateDisplay();
		}

		chooser.setVisible(b);
		display.setVisible(!b);
		list.setVisible(b);
		add.setVisible(b);

		filler.setVisible(!b);
	}

	private void updateDisplay() {
		// The label shows the tire's string form with surrounding whitespace trimmed.
		display.setText(tire.toString().trim());
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// On focus loss, free text that the combo took instead of a tire is replaced by the stored
		// tire again. A combo still holding a tire shows it already, and is left alone because
		// setSelectedItem moves the focus on. The listener is detached so this does not fire
		// another selection.
		if (tire.getId() != null && !(chooser.getSelectedItem() instanceof Tire)) {
			chooser.getActionListenerSet().removeActionListener(this);
			chooser.setSelectedItem(tire);
			chooser.getActionListenerSet().addActionListener(this);
		}
	}

	public void setPermanentSelectionEnabled(boolean selectionEnabled) {
		// The buttons switch immediately, but a later valid selection makes edit (and, while
		// enabled, clear) visible again.
		this.permanentSelectionEnabled = selectionEnabled;

		add.setVisible(selectionEnabled);
		edit.setVisible(selectionEnabled);
		clear.setVisible(selectionEnabled);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click only opens the list while the combo holds no text, so double-clicking
		// text being typed does not open it.
		if (chooser.getTextValue().isEmpty() && (e.getClickCount() > 1)) {
			listActionPerformed(null);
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
