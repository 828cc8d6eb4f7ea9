/*
 * Lets the user choose whether the login password is stored and whether login happens
 * automatically, and persists both choices through a LoginData. initialize loads the saved data
 * and drops it when it belongs to someone other than the logged-in user. It then copies the saved
 * flags into the two check boxes. deinitialize writes the box states back and stores the file. The
 * box handlers keep one rule: auto-login is only selected together with store password, so ticking
 * auto-login ticks store password and unticking store password unticks auto-login.
 */
package net.norvoto.ws.database.authentication;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Objects;
import java.util.ResourceBundle;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.system.Initializer;

public class AutoLoginSettingsPanel extends javax.swing.JPanel implements Initializer {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    /**
     * Holds the saved user and flags between initialize and deinitialize. The panel never sets its
     * user, so store writes back whichever user load found, or none after clear.
     */
    private final LoginData loginData = new LoginData();

	/**
	 * Creates new form AutoLoginSettingsPanel
	 */
	public AutoLoginSettingsPanel() {
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		storePassword = new javax.swing.JCheckBox();
		autoLogin = new javax.swing.JCheckBox();

		setLayout(new java.awt.GridBagLayout());

		storePassword.setText(bundle.getString("DB_STORE_PASSWORD"));
		storePassword.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				storePasswordActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		// The 5-pixel bottom inset separates the first box from the one below it.
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(storePassword, gridBagConstraints);

		autoLogin.setText(bundle.getString("DB_AUTO_LOGIN"));
		autoLogin.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				autoLoginActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(autoLogin, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void storePasswordActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_storePasswordActionPerformed
		// Auto-login without a stored password is not allowed, so clearing this box also clears
		// auto-login.
		if (!storePassword.isSelected()) {
			autoLogin.setSelected(false);
		}
	}// GEN-LAST:event_storePasswordActionPerformed

	private void autoLoginActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_autoLoginActionPerformed
		// Selecting auto-login forces store password on, keeping the same rule from the other
		// side.
		if (autoLogin.isSelected()) {
			storePassword.setSelected(true);
		}
	}// GEN-LAST:event_autoLoginActionPerformed

    @Override
    public void initialize() {
        loginData.load();
        // The saved data is compared with the current user only when someone is logged in. A
        // mismatch, including having no saved user, clears the saved user and both flags.
        if (Database.getInstance().getMultiEngine().isLoggedIn()) {
            if (!Objects.equals(loginData.getUser(), Database.getInstance().getUserHandler().getUser())) {
                loginData.clear();
            }
        }
        storePassword.setSelected(loginData.isStorePasswordSelected());
        autoLogin.setSelected(loginData.isAutoLoginSelected());
        // Calling the handler with a null event applies the rule to the loaded flags. For example,
        // a file with autoLogin 1 and storePassword 0 ends with both boxes cleared.
        storePasswordActionPerformed(null);
    }

    @Override
    public void deinitialize() {
        // The box states must be copied in before store, because store rewrites the whole file
        // from the fields.
        loginData.setStorePasswordSelected(storePassword.isSelected());
        loginData.setAutoLogin(autoLogin.isSelected());
        loginData.store();
    }

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JCheckBox autoLogin;
	private javax.swing.JCheckBox storePassword;
	// End of variables declaration//GEN-END:variables
}
