/*
 * Builds and runs the settings dialog for the cash report PDF printout. A small white mock page on
 * the left holds two selectable blocks, one for the report body and one for the issuer. Releasing
 * the mouse on a block deselects the other block, copies its title and icon into the heading, and
 * switches the card area to the matching settings panel. initialize() loads both panels and each
 * block's permitted flag from the database settings, and deinitialize() writes the same keys back.
 * initComponents() must run before anything touches the fields, which is why the constructor calls
 * it first.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashReportLogic;

public class CashReportPdfSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {

    private static final ResourceBundle bundle = CashRegisterBundle.getResource();
    /**
     * One listener instance is shared by every block on the page. It ignores events whose source
     * is not a PrintoutBlock, and any action command other than "mouseReleased".
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) evt.getSource();
                if (evt.getActionCommand().equals("mouseReleased")) {
                    // The clicked block's own selected flag is not changed here; only the other
                    // blocks are cleared, so at most one stays highlighted.
                    for (Component component : page.getComponents()) {
                        // Csak PrintoutBlock-al foglalkozunk
                        if (component instanceof PrintoutBlock && component != blokk) {
                            ((PrintoutBlock) component).setSelected(false);
                        }
                    }

                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());

                    // The cast holds because initComponents() gives cards a CardLayout.
                    CardLayout layout = (CardLayout) cards.getLayout();

                    // Only the two known blocks map to a card name, so any other block would
                    // update the heading while the previous card stayed visible.
                    if (blokk == mainBlock) {
                        layout.show(cards, "main");
                    } else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    }

                    // The panel is enabled unless the block is permittable and not permitted. Both
                    // blocks are set non-permittable in the constructor, so this evaluates to true
                    // for either of them.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
            }
        }
    };
    private JPanel cards;
    private PrintoutBlock companyBlock;
    private PDFCompanySettingsPanel companyPanel;
    private JPanel contentPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel label;
    private JPanel labelPanel;
    private PrintoutBlock mainBlock;
    private PDFMainSettingsPanel mainPanel;
    private JPanel page;
    private JPanel pagePanel;

    /**
     * initComponents() must come first, because every field used below is null until it runs.
     */
    public CashReportPdfSettings() {
        initComponents();

        // The panels share the dialog's key, the same string that getKey() returns and that
        // prefixes the block settings.
        mainPanel.setKey("cashregister.printout.report.pdf");
        companyPanel.setKey("cashregister.printout.report.pdf");

        // These keys become the suffix of the stored setting names, for example
        // "cashregister.printout.report.pdf.mainBlock".
        mainBlock.setKey("mainBlock");
        companyBlock.setKey("companyBlock");

        // Add actionlistener to blocks
        for (Component component : page.getComponents()) {
            // Only blocks already on the page at construction receive the listener, so a block
            // added later would not react to clicks.
            if (component instanceof PrintoutBlock) {
                ((PrintoutBlock) component).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }
        
        mainBlock.setPermittable(false);
        companyBlock.setPermittable(false);

        // Titles
        mainBlock.setTitle(bundle.getString("CASH_REPORT"));
        companyBlock.setTitle(bundle.getString("ISSUER"));

        // Icons
        mainBlock.setIcon(CashReportLogic.getIcon(22));
        companyBlock.setIcon(Customer.getIcon(22));

        // Selected block
        mainBlock.setSelected(true);
        // CardLayout shows the first card added, "main", so the heading is set to match mainBlock
        // without waiting for a click.
        label.setText(mainBlock.getTitle());
        label.setIcon(mainBlock.getIcon());

        // Matches the listener's rule for mainBlock, which is not permittable.
        setTopPanelEnabled(true);
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    public void initialize() {
        // The settings object is later cast to SimpleSettingsInterface, so it must implement that
        // interface or a ClassCastException is thrown.
        DatabaseSettings settings = Database.getInstance().getSettings();

        // Panels
        mainPanel.initialize();
        companyPanel.initialize();

        // Blokks
        for (Component component : page.getComponents()) {
            if (component instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) component;
                // Each block's stored flag is read under the dialog prefix plus the block key,
                // with the block's isDefaultPermitted() passed as the second argument.
                blokk.setPermitted(((SimpleSettingsInterface) settings).get("cashregister.printout.report.pdf." + blokk.getKey(), blokk.isDefaultPermitted()));
            }
        }
    }

    /**
     * Mirrors initialize(): the panels are deinitialized, then each block's flag is saved under
     * the same key it was read from, so the values round-trip.
     */
    public void deinitialize() {
        DatabaseSettings settings = Database.getInstance().getSettings();

        // Panels
        mainPanel.deinitialize();
        companyPanel.deinitialize();

        // Blokks
        for (Component component : page.getComponents()) {
            if (component instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) component;
                ((SimpleSettingsInterface) settings).set("cashregister.printout.report.pdf." + blokk.getKey(), blokk.isPermitted());
            }
        }
    }

    public String getKey() {
        return "cashregister.printout.report.pdf";
    }

    /**
     * Does nothing if no card is visible.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }

    /**
     * CardLayout keeps only the current card visible, so the first visible JPanel child is the
     * card being shown. The method returns null when cards has no visible panel.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel) {
                if (component.isVisible()) {
                    return (JPanel) component;
                }
            }
        }
        return null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The content area takes the center and holds the heading label and separator above the
        // cards. The page panel sits on the west.
        contentPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new PDFMainSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new JPanel();
        mainBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();

        setLayout(new BorderLayout());

        contentPanel.setLayout(new BorderLayout());

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());
        // These card names must match the strings passed to layout.show() in the block listener.
        cards.add(mainPanel, "main");
        cards.add(companyPanel, "company");

        contentPanel.add(cards, BorderLayout.CENTER);

        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        labelPanel.add(label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator1, gridBagConstraints);

        contentPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(contentPanel, BorderLayout.CENTER);

        // The page occupies column 0, and a vertical separator in column 1 spans two rows beside
        // it.
        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // Minimum and preferred sizes are both 300 by 390, so the mock page keeps a fixed size
        // whenever the layout can provide it.
        page.setMinimumSize(new Dimension(300, 390));
        page.setName(""); // NOI18N
        page.setPreferredSize(new Dimension(300, 390));
        page.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        // mainBlock takes the default grid cell, row 0 of column 0.
        page.add(mainBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the second block has weighty, so it absorbs the spare height. Its PAGE_START anchor
        // keeps both blocks stacked at the top of the page.
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        page.add(companyBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        // The mock page column is fixed on the left, while the settings cards fill the remaining
        // width.
        add(pagePanel, BorderLayout.WEST);
    }// </editor-fold>//GEN-END:initComponents
}
