/*
 * A dialog panel where the user picks a thing category, then a thing name and a main data field
 * name, both editable combos whose choices come from the chosen category. Selecting a category
 * runs actionPerformed, which rebuilds both combo models in collated order and shows their rows,
 * or hides them when nothing is selected. initialize restores the three values from Settings and
 * deinitialize writes them back. action checks them in order when OK is pressed and reports the
 * first gap in the red message label.
 */
package net.norvoto.ws.thing.user.surface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingCategory;

public class ThingCategoryAndNameSettingsDialog extends DialogPanel implements Initializer, ActionListener {
	
	private static final ResourceBundle bundle = ThingBundle.getResource();
	
	/**
	 * Holds ThingCategory objects, cast back wherever the selection is read; this panel is its
	 * action listener, so selection changes rerun actionPerformed.
	 */
	private JComboBox category;
	private JLabel description;
	private SuperCombo mainField;
	private JLabel mainFieldLabel;
	private JLabel message;
	private SuperCombo thingName;
	private JLabel thingNameLabel;
	private JLabel thingNameLabel1;
	private JLabel title;
	
	public ThingCategoryAndNameSettingsDialog() {
		initComponents();
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// TreeSet orders the categories by their natural ordering and drops any that compare
		// equal, so the combo lists them sorted whatever order CATEGORIES has.
		Set<ThingCategory> categories = new TreeSet<>();
		categories.addAll(ThingCategory.CATEGORIES);
		for (ThingCategory c : categories) {
			model.addElement(c);
		}
		category.setRenderer(new ThingTypeComboRenderer());
		category.setModel(model);
		// Adding the first element to an empty DefaultComboBoxModel selects it, so the selection
		// is cleared here; the listener is attached only afterwards, so this setup does not
		// trigger it.
		category.setSelectedItem(null);
		category.addActionListener(this);
		
		// With no category selected this hides the name and main field rows until one is chosen;
		// the event argument is never read, so null is fine.
		actionPerformed(null);
	}
	
	public String getThingName() {
		return thingName.getEditedValue();
	}
	public void setThingName(String name) {
		thingName.setSelectedItem(name);
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		title = new JLabel();
		thingNameLabel = new JLabel();
		message = new JLabel();
		thingName = new SuperCombo();
		thingNameLabel1 = new JLabel();
		mainFieldLabel = new JLabel();
		mainField = new SuperCombo();
		description = new JLabel();
		category = new JComboBox<>();

		setMinimumSize(new Dimension(450, 250));
		setPreferredSize(new Dimension(450, 250));
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new GridBagLayout());

		title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
		title.setText(bundle.getString("THING_ACTIVITY_OBJECT")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(title, gridBagConstraints);

		thingNameLabel.setText(bundle.getString("THING_OBJECT_NAME") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(thingNameLabel, gridBagConstraints);

		message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
		message.setForeground(Color.red);
		message.setVerticalAlignment(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(message, gridBagConstraints);

		thingName.setEditable(true);
		// This row stays hidden until a category is chosen, and actionPerformed then replaces this
		// list, so these entries are not offered as they stand.
		thingName.setModel(new DefaultComboBoxModel<>(new String[] { "Bútor", "Gépjármű", "Kerékpár", "Készülék", "Motor", "Műtárgy", "Számítógép", "Szoftver", "Tárgy" })); // NOI18N
		thingName.setMinimumSize(new Dimension(150, 30));
		thingName.setPreferredSize(new Dimension(150, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(thingName, gridBagConstraints);

		thingNameLabel1.setText(bundle.getString("THING_ACTIVITY") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(thingNameLabel1, gridBagConstraints);

		mainFieldLabel.setText(bundle.getString("THING_MAIN_DATA_NAME") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(mainFieldLabel, gridBagConstraints);

		mainField.setEditable(true);
		mainField.setModel(new DefaultComboBoxModel<>(new String[] { "Bútor", "Gépjármű", "Kerékpár", "Készülék", "Motor", "Műtárgy", "Számítógép", "Szoftver", "Tárgy" })); // NOI18N
		mainField.setMinimumSize(new Dimension(150, 30));
		mainField.setPreferredSize(new Dimension(150, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(mainField, gridBagConstraints);

		description.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
		description.setForeground(Color.gray);
		// This local bundle shadows the static field for the rest of the method, so only the
		// description text comes from it.
		ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/thing/Bundle");
		description.setText(bundle.getString("THING_CATEGORY_DESCRIPTION")); // NOI18N
		description.setVerticalAlignment(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		// Only the description has vertical weight, so it takes any extra height and the rows
		// above stay packed at the top.
		gridBagConstraints.weighty = 0.5;
		add(description, gridBagConstraints);

		category.setFont(category.getFont().deriveFont(category.getFont().getSize()+2f));
		// With room for 100 rows the popup shows every category without scrolling as long as there
		// are no more than 100.
		category.setMaximumRowCount(100);
		category.setMinimumSize(new Dimension(280, 32));
		category.setPreferredSize(new Dimension(280, 32));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(category, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
		// Passes focus from the panel itself on to the category combo, the first input the user
		// must fill.
		category.requestFocusInWindow();
	}//GEN-LAST:event_formFocusGained
	
	@Override
	public String getTitle() {
		return bundle.getString("THING_OBJECT");
	}

	@Override
	public Icon getLogo() {
		return Thing.getIcon(48);
	}

	@Override
	public boolean action(boolean okPressed) {
		// Clearing first keeps an error from an earlier attempt from lingering; a cancel skips the
		// checks and returns true.
		message.setText("");
		
		if (okPressed) {
			// Checks run in screen order and stop at the first failure, so only one message shows
			// at a time; trim makes whitespace-only names count as empty.
			if (category.getSelectedItem() == null) {
				message.setText(bundle.getString("THING_SELECT_ACTIVITY"));
				return false;
			}
			if (thingName.getEditedValue().trim().isEmpty()) {
				message.setText(bundle.getString("THING_SELECT_THING_NAME"));
				return false;
			}
			if (mainField.getEditedValue().trim().isEmpty()) {
				message.setText(bundle.getString("THING_SELECT_MAIN_DATA_NAME"));
				return false;
			}
		}
		
		return true;
	}
	
	// Initializer implementation:
	
	@Override
	public void initialize() {
		// The stored value is read back as a position in CATEGORIES while deinitialize stores
		// getId(), so the two match when each category's id equals its index; for example 2
		// selects CATEGORIES.get(2), while -1, the default, or any value at or past the list size
		// clears the selection.
		int categoryIndex = Settings.getInstance().get("thing.category", -1);
		if (0 <= categoryIndex && categoryIndex < ThingCategory.CATEGORIES.size())
			category.setSelectedItem(ThingCategory.CATEGORIES.get(categoryIndex));
		else
			category.setSelectedItem(null);
		// The models must be rebuilt for the restored category before the saved texts go into the
		// combos, because rebuilding replaces each model and its selection.
		actionPerformed(null);
		thingName.setSelectedItem(Settings.getInstance().get("thing.name", ""));
		mainField.setSelectedItem(Settings.getInstance().get("thing.mainField", ""));
	}
	@Override
	public void deinitialize() {
		ThingCategory c = (ThingCategory)category.getSelectedItem();
		// -1 marks no category, which initialize turns back into an empty selection.
		Settings.getInstance().set("thing.category", c == null ? -1 : c.getId());
		Settings.getInstance().set("thing.name", thingName.getEditedValue());
		Settings.getInstance().set("thing.mainField", mainField.getEditedValue());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ThingCategory c = (ThingCategory)category.getSelectedItem();
		if (c == null) {
			thingNameLabel.setVisible(false);
			thingName.setVisible(false);
			mainFieldLabel.setVisible(false);
			mainField.setVisible(false);
		}
		else {
			// Names are copied into a list and sorted with the default locale's Collator, so
			// accented names follow language rules instead of character codes, and the category's
			// own collections stay untouched.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			List<String> names = new ArrayList<>();
			names.addAll(c.getThingNames());
			Collections.sort(names, Collator.getInstance());
			for (String s : names) {
				model.addElement(s);
			}
			thingName.setModel(model);
			
			model = new DefaultComboBoxModel();
			names = new ArrayList<>();
			names.addAll(c.getMainFieldNames());
			Collections.sort(names, Collator.getInstance());
			for (String s : names) {
				model.addElement(s);
			}
			// A fresh DefaultComboBoxModel preselects its first added name, so switching category
			// resets both combos to the first entry of the new lists.
			mainField.setModel(model);
			
			thingNameLabel.setVisible(true);
			thingName.setVisible(true);
			mainFieldLabel.setVisible(true);
			mainField.setVisible(true);
		}
		
		// Any earlier validation message is cleared, since the fields it referred to may have just
		// changed.
		message.setText("");
	}
	
}
