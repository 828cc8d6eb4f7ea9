/*
 * Shows one database mode as a 48-pixel icon beside its localized description, for reading only.
 * setMode stores the mode and redraws through update. update picks the icon and text by identity,
 * and falls back to the onebit icon and the invalid-mode text for INVALID_MODE, null or any other
 * value.
 */
package net.norvoto.ws.database.mode;

import icon.onebit.OnebitIcon;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.DatabaseBundle;

public class ModeSettingsDisplay extends JPanel {
    
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    
    /**
     * Starts as INVALID_MODE, but the constructor does not call update, so the label stays blank
     * until setMode runs.
     */
    private DatabaseMode mode = DatabaseMode.INVALID_MODE;

    public ModeSettingsDisplay() {
        initComponents();
    }

    private void initComponents() {
        modeLabel = new JLabel();
        emptyLabel = new JLabel();

        setLayout(new GridBagLayout());

        modeLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        modeLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(modeLabel, gridBagConstraints);

        // The empty label in row 1 takes all extra height through weighty, which keeps the mode
        // label at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        add(emptyLabel, gridBagConstraints);
    }

    private JLabel emptyLabel;
    private JLabel modeLabel;

    public void update() {
        if (mode == DatabaseMode.EMBEDDED_MODE) {
            modeLabel.setIcon(DatabaseMode.EMBEDDED_MODE.getIcon(48));
            modeLabel.setText(bundle.getString("DB_EMBEDDED_MODE_DESCRIPTION"));
        }
        else if (mode == DatabaseMode.CLIENT_MODE) {
            modeLabel.setIcon(DatabaseMode.CLIENT_MODE.getIcon(48));
            modeLabel.setText(bundle.getString("DB_CLIENT_MODE_DESCRIPTION"));
        }
        else if (mode == DatabaseMode.SERVER_MODE) {
            modeLabel.setIcon(DatabaseMode.SERVER_MODE.getIcon(48));
            modeLabel.setText(bundle.getString("DB_SERVER_MODE_DESCRIPTION"));
        }
        else {
            modeLabel.setIcon(OnebitIcon.get("onebit_33", 48));
            modeLabel.setText(bundle.getString("DB_INVALID_MODE_DESCRIPTION"));
        }
    }
    
    /**
     * Always redraws, even when m equals the current mode. A null mode is stored and shown as the
     * invalid mode.
     */
    public void setMode(DatabaseMode m) {
        this.mode = m;
        update();
    }
    
    public DatabaseMode getMode() {
        return mode;
    }
}
