/*
 * Builds a Swing dialog panel with a title and three check boxes for choosing which blocks of a
 * data file to load. The constructor shows a box only when the meta says the file holds that
 * block. The database box also needs the database not to be in client mode. The constructor then
 * copies the boxes' state back into the meta. One shared listener repeats that copy on every
 * click, so the caller's meta always matches the visible, ticked boxes.
 */
package net.norvoto.ws.database.save.group;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Dialog that lets the user choose which blocks of a data file to load. Choices are written
 * straight into the given meta.
 */
public class DataGroupLoaderEditor extends DialogPanel {

    /**
     * Shared by every instance; the title label and getTitle both read the same key from it.
     */
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    
    /**
     * The caller's own object, changed in place; no separate result is returned.
     */
    private final DataGroupMeta meta;

    /**
     * The meta must be non-null, since its flags are read right away, and initComponents must run
     * first because the box fields are null until it does.
     */
    public DataGroupLoaderEditor(final DataGroupMeta meta) {
	this.initComponents();
	this.meta = meta;
	// The database box is hidden in client mode, so a client cannot replace the database from a
	// file.
	this.database.setVisible(meta.dbIncluded && Database.getInstance().getMode() != DatabaseMode.CLIENT_MODE);
	// The meta is synced with the boxes right away, so a hidden box yields false even if
	// no box is ever clicked.
	this.settings.setVisible(meta.settingsIncluded);
	this.archive.setVisible(meta.archiveIncluded);
	// This must follow the setVisible calls because it reads visibility; for example, a meta with
	// archiveIncluded false hides the archive box, so this sets archiveIncluded to false.
	this.updateMeta();
	// One listener instance serves all three boxes.
	final CheckActionListener checkActionListener = new CheckActionListener();
	this.database.addActionListener(checkActionListener);
	this.settings.addActionListener(checkActionListener);
	this.archive.addActionListener(checkActionListener);
    }

    private class CheckActionListener implements ActionListener {
	@Override
	public void actionPerformed(final ActionEvent event) {
	    // Rewrites all three flags, not just the one for the clicked box.
	    updateMeta();
	}
    }
    
    /**
     * A hidden box always yields false, even though every box starts selected.
     */
    private void updateMeta() {
	// For example, a visible but unticked box gives false, and in client mode dbIncluded becomes
	// false even when the file holds a database.
	this.meta.dbIncluded = this.database.isVisible() && this.database.isSelected();
	this.meta.settingsIncluded = this.settings.isVisible() && this.settings.isSelected();
	this.meta.archiveIncluded = this.archive.isVisible() && this.archive.isSelected();
    }

    /**
     * Same text as the title label, minus the trailing colon.
     */
    public String getTitle() {
	return bundle.getString("DB_LOAD_DATA_FROM_FILE");
    }

    public Icon getLogo() {
	return OnebitIcon.get("onebit_14", 48);
    }

    private void initComponents() {
	this.title = new JLabel();
	this.database = new JCheckBox();
	this.settings = new JCheckBox();
	this.archive = new JCheckBox();

	// Minimum and preferred size are both fixed at 250 by 150.
	setMinimumSize(new java.awt.Dimension(250, 150));
	setPreferredSize(new java.awt.Dimension(250, 150));
	setLayout(new java.awt.GridBagLayout());

	// The title is two points larger than the default label font.
	this.title.setFont(this.title.getFont().deriveFont(this.title.getFont().getSize() + 2f));
	this.title.setText(bundle.getString("DB_LOAD_DATA_FROM_FILE") + ":");
	GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
	// The title spans two columns, while each box sits alone in column 0 on rows 1 to 3.
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
	add(this.title, gridBagConstraints);

	// The style is OR-ed with BOLD so existing style bits are kept, and the size grows by three.
	this.database.setFont(this.database.getFont().deriveFont(this.database.getFont().getStyle() | java.awt.Font.BOLD, this.database.getFont().getSize() + 3));
	// All boxes start selected, so by default every included block is loaded.
	this.database.setSelected(true);
	this.database.setText(bundle.getString("DB_DATABASE"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 20);
	add(this.database, gridBagConstraints);

	this.settings.setFont(this.settings.getFont().deriveFont(this.settings.getFont().getStyle() | java.awt.Font.BOLD, this.settings.getFont().getSize() + 3));
	this.settings.setSelected(true);
	this.settings.setText(bundle.getString("DB_SETTINGS"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 20);
	add(this.settings, gridBagConstraints);

	this.archive.setFont(this.archive.getFont().deriveFont(this.archive.getFont().getStyle() | java.awt.Font.BOLD, this.archive.getFont().getSize() + 3));
	this.archive.setSelected(true);
	this.archive.setText(bundle.getString("DB_ARCHIVE_OBJECT"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
	gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 20);
	add(this.archive, gridBagConstraints);
    }

    /**
     * Assigned only in initComponents.
     */
    private JCheckBox archive;
    private JCheckBox database;
    private JCheckBox settings;
    private JLabel title;

}
