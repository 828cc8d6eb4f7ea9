/*
 * Shows a one-line summary of a database object in a transparent panel. A dark grey label on the
 * left holds the name, id, creator and creation time, and a label with a lock icon names the user
 * holding the lock. setObject hides both labels and rebuilds them for each object. Anything that
 * is not a DatabaseObjectInterface leaves the band empty.
 */
package net.norvoto.ws.database.object;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.InfoBandInterface;

public class DatabaseObjectInfoBand extends JPanel implements InfoBandInterface {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    /**
     * One shared 16-pixel icon, set on the lock label of every band when it is built.
     */
    public static Icon LOCK_ICON = TangoIcon.get("apps/gpg", 16);

    private JLabel label;
    private JLabel lockingLabel;

    public DatabaseObjectInfoBand() {
        // Must run before clear, because clear uses both labels.
        initComponents();
        clear();
    }

    public void clear() {
        label.setVisible(false);
        lockingLabel.setVisible(false);
    }

    public void setObject(final Object obj) {
        // Hiding both labels first keeps a previous object's lock line from staying visible when
        // the new object has no locker.
        clear();
        if (obj instanceof DatabaseObjectInterface o) {
            StringBuilder b = new StringBuilder();
            // With name "Invoice" and id 7 the text becomes " Invoice 7", with a leading space.
            if (o.getObjectName() != null || o.getId() != null) {
                label.setVisible(true);
                if (o.getObjectName() != null) {
                    b.append(" ").append(o.getObjectName());
                }
                if (o.getId() != null) {
                    b.append(" ").append(o.getId());
                }
            }
            // The creator is named only when authentication is on and a creator is set. A creator
            // with authentication off still makes the label visible, but shows the generic CREATED
            // text.
            boolean creatorEnabled = DatabaseConfiguration.isAuthenticationEnabled() && o.getCreator() != null;
            if (o.getCreator() != null || o.getCreationTime() != null) {
                label.setVisible(true);
                // The separator goes in only when name or id text came before it.
                if (b.length() > 0) {
                    b.append(" | ");
                }
                if (creatorEnabled) {
                    b.append(bundle.getString("DB_CREATED_BY")).append(" ").append(o.getCreator().getPublicName());
                } else {
                    b.append(bundle.getString("CREATED")).append(":");
                }
                if (o.getCreationTime() != null) {
                    // With a creator this yields "<DB_CREATED_BY> name, time". Without one it
                    // yields "<CREATED>: time", with no comma.
                    if (creatorEnabled) {
                        b.append(",");
                    }
                    b.append(" ").append(Format.getDateTimeFormat().format(o.getCreationTime()));
                }
            }
            if (o.getLocker() != null) {
                // The " | " ends the left label, leading into the lock label placed to its right.
                // It is added even when the left text is empty.
                b.append(" | ");
                lockingLabel.setVisible(true);
                lockingLabel.setText(bundle.getString("DB_LOCKED_BY") + " " + o.getLocker().getPublicName());
            }
            label.setText(b.toString());
        }
    }

    private void initComponents() {

        label = new JLabel();
        lockingLabel = new JLabel();

        setOpaque(false);
        setLayout(new BorderLayout());

        label.setFont(label.getFont());
        label.setForeground(Color.darkGray);
        add(label, BorderLayout.WEST);

        lockingLabel.setIcon(LOCK_ICON);
        add(lockingLabel, BorderLayout.CENTER);
    }

}
