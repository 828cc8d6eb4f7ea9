/*
 * Lets the user pick one backup from a combo box that is filled from a collection of BackupFile
 * objects and read back as the selected one. The combo items are the BackupFile instances
 * themselves, so their HTML toString is what the list shows.
 */
package net.norvoto.ws.database.save;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

public class BackupRestoreDialog extends DialogPanel {

	/**
	 * Loaded once for all instances and used for the label text.
	 */
	private static final ResourceBundle bundle = DatabaseBundle.getResource();

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		file = new JComboBox<>();
		jLabel1 = new JLabel();

		setMinimumSize(new Dimension(400, 100));
		setPreferredSize(new Dimension(400, 100));
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);
		add(file, gridBagConstraints);

		jLabel1.setText(bundle.getString("SELECT_BACKUP_TO_RESTORE") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		add(jLabel1, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JComboBox<String> file;
	private JLabel jLabel1;
	// End of variables declaration//GEN-END:variables

	public BackupRestoreDialog() {
		initComponents();
	}

	@Override
	public String getTitle() {
		return DatabaseBundle.getString("RESTORE");
	}

	@Override
	public Icon getLogo() {
		return TangoIcon.get("actions/view-refresh", 48);
	}

	public void setBackups(Collection<BackupFile> backups) {
		// The raw model accepts the BackupFile objects even though the field is typed for strings;
		// getSelectedBackup relies on this when it casts the selection back.
		DefaultComboBoxModel model = new DefaultComboBoxModel<>(backups.toArray());
		// No item is preselected, so getSelectedBackup returns null until the user picks one.
		model.setSelectedItem(null);
		file.setModel(model);
	}

	public BackupFile getSelectedBackup() {
		return (BackupFile) file.getSelectedItem();
	}
}
