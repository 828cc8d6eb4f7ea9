/*
 * Swing settings panel with one check box for the cash register's accept-only-rounded flag. The
 * constructor only builds the box. initialize() copies the flag from settings loaded through
 * CashGeneralSettingsLogic, and deinitialize() stores the box state back, so the panel is opened
 * with initialize and closed with deinitialize.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashGeneralSettingsLogic;
import net.norvoto.ws3.cashregister.structure.CashGeneralSettings;

public class CashGeneralSettingsPanel extends JPanel implements Initializer {

	private final ResourceBundle bundle = CashRegisterBundle.getResource();

	private JCheckBox acceptOnlyRounded;

	public CashGeneralSettingsPanel() {
		initComponents();
	}

	public void initialize() {
		CashGeneralSettings generalSettings = CashGeneralSettingsLogic.loadCashGeneralSettings();
		acceptOnlyRounded.setSelected(generalSettings.acceptOnlyRounded);
	}

	public void deinitialize() {
		// A new settings object is stored instead of the loaded one, so any other field gets
		// whatever the no-argument constructor gives it.
		CashGeneralSettings generalSettings = new CashGeneralSettings();
		generalSettings.acceptOnlyRounded = acceptOnlyRounded.isSelected();
		CashGeneralSettingsLogic.storeCashGeneralSettings(generalSettings);
	}

	private void initComponents() {
		acceptOnlyRounded = new JCheckBox();

		setLayout(new GridBagLayout());

		acceptOnlyRounded.setLabel(bundle.getString("ACCEPT_ONLY_ROUNDED")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// As the only component with weights, the box takes all spare space. Horizontal fill
		// stretches it across, while the first-line-start anchor keeps it at the top left, 10
		// pixels in from both edges.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		add(acceptOnlyRounded, gridBagConstraints);
		acceptOnlyRounded.getAccessibleContext().setAccessibleName(bundle.getString("ACCEPT_ONLY_ROUNDED")); // NOI18N
		acceptOnlyRounded.getAccessibleContext().setAccessibleDescription("");
	}
}
