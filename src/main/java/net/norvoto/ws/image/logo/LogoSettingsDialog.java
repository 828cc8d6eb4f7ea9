package net.norvoto.ws.image.logo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.image.ImageBundle;
import net.norvoto.ws.image.ImageChooser;
import net.norvoto.ws.system.Initializer;

/**
 * Settings of the printout images: header logo, footer logo and the stamp/sign image, each with
 * its sizing. In a program that is not activated the two logos are shown but can't be changed:
 * any attempt shows the licence notice.
 */
public class LogoSettingsDialog extends DialogPanel implements Initializer {

    private final ImageChooser headerLogo = new ImageChooser();
    private final ImageChooser footerLogo = new ImageChooser();
    private final ImageChooser signImage = new ImageChooser();

    public LogoSettingsDialog() {
        initComponents();
        headerLogo.setKey(Logo.HEADER_KEY);
        headerLogo.setImageName(ImageBundle.getString("LOGO_HEADER"));
        footerLogo.setKey(Logo.FOOTER_KEY);
        footerLogo.setImageName(ImageBundle.getString("LOGO_FOOTER"));
        signImage.setKey(Logo.SIGN_KEY);
        signImage.setImageName(ImageBundle.getString("LOGO_SIGN"));
    }

    @Override
    public void initialize() {
        if (!Configuration.getInstance().isApplicationActivated()) {
            headerLogo.setForcedIcon(toIcon(Logo.getHeaderLogo()), LicenseToChangeLogo::showDialog);
            footerLogo.setForcedIcon(toIcon(Logo.getFooterLogo()), LicenseToChangeLogo::showDialog);
        }
        headerLogo.initialize();
        footerLogo.initialize();
        signImage.initialize();
    }

    @Override
    public void deinitialize() {
        headerLogo.deinitialize();
        footerLogo.deinitialize();
        signImage.deinitialize();
    }

    /**
     * A missing logo is shown as an empty image, so the chooser still stays locked.
     */
    private static ImageIcon toIcon(Logo logo) {
        return new ImageIcon(logo != null ? logo : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public String getTitle() {
        return ImageBundle.getString("LOGO_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return Logo.getIcon(32);
    }

    private void initComponents() {
        JPanel panel = new JPanel(new GridBagLayout());
        int y = 0;
        y = addChooser(panel, y, ImageBundle.getString("LOGO_HEADER"), headerLogo);
        y = addChooser(panel, y, ImageBundle.getString("LOGO_FOOTER"), footerLogo);
        y = addChooser(panel, y, ImageBundle.getString("LOGO_SIGN"), signImage);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.weighty = 0.5;
        panel.add(new JLabel(), c);

        setLayout(new java.awt.BorderLayout());
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(null);
        add(scrollPane, java.awt.BorderLayout.CENTER);
        setMinimumSize(new Dimension(900, 500));
        setPreferredSize(new Dimension(900, 650));
    }

    private static int addChooser(JPanel panel, int y, String title, ImageChooser chooser) {
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 10, 5, 10);
        panel.add(label, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y + 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.5;
        c.insets = new Insets(0, 10, 10, 10);
        panel.add(chooser, c);
        return y + 2;
    }
}
