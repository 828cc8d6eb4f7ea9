package net.norvoto.ws.table.deadline;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.TableBundle;

/**
 * Settings of the deadlines list: ordering by date, bold past rows and the row tint toward the
 * past and future colours (read by DeadlineTable and DeadlineModuleComponent).
 */
public class DeadlineSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = TableBundle.getResource();

    private final JCheckBox autoOrder = new JCheckBox(bundle.getString("DEADLINE_AUTO_ORDER"));
    private final JCheckBox boldFont = new JCheckBox(bundle.getString("DEADLINE_BOLD_FONT"));
    private final JCheckBox coloring = new JCheckBox(bundle.getString("DEADLINE_COLORING"));
    private final JButton pastColor = new JButton();
    private final JButton futureColor = new JButton();

    public DeadlineSettingsDialog() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(autoOrder, constraints(0, 0, 2));
        add(boldFont, constraints(0, 1, 2));
        add(coloring, constraints(0, 2, 2));
        add(new JLabel(bundle.getString("DEADLINE_PAST_COLOR") + ":"), constraints(0, 3, 1));
        add(pastColor, constraints(1, 3, 1));
        add(new JLabel(bundle.getString("DEADLINE_FUTURE_COLOR") + ":"), constraints(0, 4, 1));
        add(futureColor, constraints(1, 4, 1));
        for (JButton b : new JButton[] {pastColor, futureColor}) {
            b.setPreferredSize(new Dimension(60, 22));
            b.addActionListener(e -> {
                Color c = JColorChooser.showDialog(this, bundle.getString("DEADLINE_CHOOSE_COLOR"), b.getBackground());
                if (c != null) {
                    b.setBackground(c);
                }
            });
        }
        coloring.addActionListener(e -> updateEnabled());
    }

    private static GridBagConstraints constraints(int x, int y, int width) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);
        return c;
    }

    private void updateEnabled() {
        pastColor.setEnabled(coloring.isSelected());
        futureColor.setEnabled(coloring.isSelected());
    }

    @Override
    public String getTitle() {
        return bundle.getString("DEADLINE_SETTINGS_TITLE");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("status/time", 32);
    }

    @Override
    public void initialize() {
        autoOrder.setSelected(Settings.getInstance().get("deadline.autoOrder", true));
        boldFont.setSelected(Settings.getInstance().get("deadline.boldFontEnabled", true));
        coloring.setSelected(Settings.getInstance().get("deadline.coloringEnabled", true));
        pastColor.setBackground(new Color(Settings.getInstance().get("deadline.pastColor", Color.orange.getRGB())));
        futureColor.setBackground(new Color(Settings.getInstance().get("deadline.futureColor", Color.blue.getRGB())));
        updateEnabled();
    }

    @Override
    public void deinitialize() {
        Settings.getInstance().set("deadline.autoOrder", autoOrder.isSelected());
        Settings.getInstance().set("deadline.boldFontEnabled", boldFont.isSelected());
        Settings.getInstance().set("deadline.coloringEnabled", coloring.isSelected());
        Settings.getInstance().set("deadline.pastColor", pastColor.getBackground().getRGB());
        Settings.getInstance().set("deadline.futureColor", futureColor.getBackground().getRGB());
    }
}
