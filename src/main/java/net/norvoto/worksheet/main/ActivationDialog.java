/*
 * Adds an online-activation section to the inherited activation dialog, placed in rows 4 to 6 of
 * its grid-bag layout: a title, an order-code field prefilled from the settings, and a button.
 * Pressing the button saves the trimmed code under OnlineActivator.CODE_KEY and passes it to
 * OnlineActivator.activate. On success it clears the saved code, refreshes the main window and
 * reports activation. A refusal, an invalid activation and an unreachable server each show their
 * own warning.
 */
package net.norvoto.worksheet.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.norvoto.onlineactivation.OnlineActivator;
import net.norvoto.onlineactivation.OnlineActivator.OnlineActivationException;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.configuration.ActivationException;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * The WorkSheet program's activation dialog: the general one (activation with a key file, order)
 * with online activation by order code below it.
 */
public class ActivationDialog extends net.norvoto.ws.configuration.ActivationDialog
{
    /**
     * Prefilled from the settings, so a code saved by an earlier unsuccessful attempt reappears
     * here.
     */
    private final JTextField code = new JTextField();

    private final JButton onlineActivation = new JButton();

    public ActivationDialog()
    {
        super();

        // Minimum and preferred size are both 500 by 370, so the window starts large enough for
        // the three added rows.
        setMinimumSize(new Dimension(500, 370));
        setPreferredSize(new Dimension(500, 370));

        JLabel onlineTitle = new JLabel(WorksheetBundle.getString("WORKSHEET_ONLINE_ACTIVATION"));
        // Style 1 is Font.BOLD.
        onlineTitle.setFont(new Font("DejaVu Sans", 1, 16));
        onlineTitle.setForeground(new Color(80, 80, 80));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        // Spans both columns, the label column and the field column.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(20, 0, 10, 0);
        add(onlineTitle, c);

        JLabel codeLabel = new JLabel(WorksheetBundle.getString("WORKSHEET_ORDER_CODE") + ":");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 20, 10, 5);
        add(codeLabel, c);

        // The empty default leaves the field blank when no code has been saved.
        code.setText(Settings.getInstance().get(OnlineActivator.CODE_KEY, ""));
        code.setPreferredSize(new Dimension(160, 28));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        add(code, c);

        // Style 0 is Font.PLAIN.
        onlineActivation.setFont(new Font("DejaVu Sans", 0, 14));
        onlineActivation.setText(WorksheetBundle.getString("WORKSHEET_ONLINE_ACTIVATION_BUTTON"));
        onlineActivation.setPreferredSize(new Dimension(250, 40));
        onlineActivation.addActionListener(this::onlineActivationActionPerformed);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 20, 0, 0);
        add(onlineActivation, c);
    }

    /**
     * The code is stored before it is sent, so OnlineActivationModule asks again at the next start
     * when the server does not grant it now.
     */
    private void onlineActivationActionPerformed(ActionEvent evt)
    {
        String title = WorksheetBundle.getString("WORKSHEET_ONLINE_ACTIVATION");
        // Trimming makes whitespace-only input count as empty, so it triggers the warning below
        // instead of being sent.
        String orderCode = code.getText().trim();

        if (orderCode.isEmpty())
        {
            Io.showWarningMessage(title, WorksheetBundle.getString("WORKSHEET_ORDER_CODE_MISSING"));
            return;
        }

        Settings.getInstance().set(OnlineActivator.CODE_KEY, orderCode);

        try
        {
            OnlineActivator.activate(orderCode);
            // Reached only when activate returns without throwing, so after any of the three
            // caught exceptions the code stays saved.
            Settings.getInstance().set(OnlineActivator.CODE_KEY, "");
            MainWindow.getInstance().update(true);
            Io.showInfoMessage(title, WsBundle.getString("CONFIG_SW_IS_ACTIVATED"));
        }
        catch (OnlineActivationException e)
        {
            // The server's refusal reason from the exception is shown on its own line, and nothing
            // is logged, unlike the two cases below.
            Io.showWarningMessage(title, WorksheetBundle.getString("WORKSHEET_ONLINE_ACTIVATION_REFUSED") + "\n" + e.getMessage());
        }
        catch (ActivationException e)
        {
            // The stack trace goes to the log, while the user sees only a generic message.
            Log.warning("Online activation.", e);
            Io.showWarningMessage(title, WorksheetBundle.getString("WORKSHEET_ONLINE_ACTIVATION_INVALID_ACTIVATION"));
        }
        catch (IOException e)
        {
            // An IOException here is reported to the user as the server being unreachable.
            Log.warning("Online activation.", e);
            Io.showWarningMessage(title, WorksheetBundle.getString("WORKSHEET_ONLINE_ACTIVATION_SERVER_NOT_ACCESSIBLE"));
        }
    }
}
