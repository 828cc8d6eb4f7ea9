/*
 * Asks whether to start a backup now or later, with a label counting down once per second from 15.
 * Either button stops the timer and closes the dialog, setting OK for start and clearing it for
 * postpone. If the countdown runs out first, the dialog closes as if start had been pressed.
 */
package net.norvoto.ws.database.save;

import icon.onebit.OnebitIcon;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

public class BackupQuestionDialog extends DialogPanel {

	/**
	 * Static and shared by all instances, so the constructor resets it before each countdown
	 * starts.
	 */
	private static int countdownValue = 15;

	private Timer timer;

	private JLabel counter;
	private JLabel counterLabel;
	private JPanel counterPanel;
	private JButton postpone;
	private JButton start;

	public BackupQuestionDialog() {
		initComponents();

		// every new dialog counts down from the start value shown in the label
		countdownValue = 15;
		// The Swing timer fires on the event thread every 1000 ms. The tick at value 2 shows 1,
		// and the next tick stops the timer and finishes instead of showing 0, so the dialog
		// closes about 15 seconds after it opens.
		timer = new Timer(1000, e -> {
			if (countdownValue > 1) {
				--countdownValue;
				counter.setText(String.valueOf(countdownValue));
			} else {
				((Timer) e.getSource()).stop();
				onCountdownFinished();
			}
		});
		timer.start();
	}

	private void onCountdownFinished() {
		// Marks the result as accepted before hiding it, the same as pressing start.
		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}

	@Override
	public String getTitle() {
		return DatabaseBundle.getString("DB_LOCAL_SAVE");
	}

	@Override
	public Icon getLogo() {
		return OnebitIcon.get("onebit_14", 48);
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		start = new javax.swing.JButton();
		postpone = new javax.swing.JButton();
		counterPanel = new javax.swing.JPanel();
		counterLabel = new javax.swing.JLabel();
		counter = new javax.swing.JLabel();

		setMinimumSize(new java.awt.Dimension(350, 150));
		setPreferredSize(new java.awt.Dimension(350, 150));
		setLayout(new java.awt.GridBagLayout());

		start.setIcon(OnebitIcon.get("onebit_34", 32));
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/database/Bundle"); // NOI18N
		start.setText(bundle.getString("START_NOW")); // NOI18N
		start.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 5);
		add(start, gridBagConstraints);

		postpone.setIcon(OnebitIcon.get("onebit_33", 32));
		postpone.setText(bundle.getString("DO_IT_LATER")); // NOI18N
		postpone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				postponeActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 10, 0);
		add(postpone, gridBagConstraints);

		counterLabel.setText(bundle.getString("BACKUP_STARTS_SOON") + ":"); // NOI18N
		counterPanel.add(counterLabel);

		counter.setFont(counter.getFont().deriveFont(counter.getFont().getStyle() | java.awt.Font.BOLD));
		// Must match the starting value of countdownValue, because the label changes only on
		// ticks.
		counter.setText("15"); // NOI18N
		counterPanel.add(counter);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
		add(counterPanel, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void startActionPerformed(ActionEvent evt) {//GEN-FIRST:event_startActionPerformed
		// Stopping the timer first keeps a later tick from closing the dialog again with OK.
		timer.stop();

		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}//GEN-LAST:event_startActionPerformed

	private void postponeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_postponeActionPerformed
		// Without this stop, the countdown would still fire and set OK to true after the user
		// chose later.
		timer.stop();

		dialog.setOkPressed(false);
		dialog.setVisible(false);
	}//GEN-LAST:event_postponeActionPerformed
}
