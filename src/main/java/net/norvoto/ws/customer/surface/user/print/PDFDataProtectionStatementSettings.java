/*
 * Builds the settings panel for the data-protection-statement printout: a mock page on the left
 * with four clickable blocks, and on the right a card area holding one settings panel per block.
 * Clicking a block fires blokkActionListener, which deselects the other blocks, updates the header
 * label, switches the card and enables or disables the visible card. initialize and deinitialize
 * load and save the storage checkboxes and the statement text through the shared settings store
 * under the key prefix, and pass the calls on to the company, customer and signature panels. The
 * constructor must run initComponents before any wiring, because every block and panel it
 * configures is created there.
 */
package net.norvoto.ws.customer.surface.user.print;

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
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFDataProtectionStatementSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
    /**
     * Resource bundle that supplies the translated block titles, the header texts and the default
     * statement text.
     */
    private static final ResourceBundle bundle = CustomerBundle.getResource();
    /**
     * Maps each checkbox to the key suffix under which its state is stored; initialize appends
     * each suffix to key to restore the matching box.
     */
    private final HashMap<JCheckBox, String> dataMap = new HashMap<JCheckBox, String>();
    /**
     * Prefix for every settings key this panel reads or writes, and also the value getKey reports.
     */
    private final String key = "customer.printout.dataProtectionStatement";
    /**
     * Font chosen for the printout; it is kept here and also applied to the statement text editor
     * so the editor shows the same font.
     */
    private Font font;

    @Override
    public String getTitle() {
        return bundle.getString("DATA_PROTECTION_STATEMENT");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Stores the font and applies it to the text editor at once, so the editor previews the
     * printout font.
     */
    public void setNyomtatvanyFont(Font f) {
        font = f;
        text.setFont(font);
    }

    @Override
    public Font getNyomtatvanyFont() {
        return font;
    }

    /**
     * Reacts to events from the PrintoutBlock components on the page; events from any other source
     * are ignored.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)e.getSource();
                // A click selects this block: every other block is deselected so that only one
                // stays highlighted, and the right-hand side is switched to show this block's
                // settings.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }
                    
                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that is not permittable always counts as shown, so its checkbox is
                    // forced on and hidden; for example, a permittable block that is not permitted
                    // shows the checkbox unchecked.
                    megjelenik.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    megjelenik.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());

                    // Cards are chosen by object identity; the names must match the ones used when
                    // the cards are added in initComponents.
                    CardLayout layout = (CardLayout) cards.getLayout();
                    if (blokk == informationBlock) {
                        layout.show(cards, "information");
                    }
                    else if (blokk == companyBlock) {
                        layout.show(cards, "company");
                    }
                    else if (blokk == customerBlock)
                        layout.show(cards, "customer");
                    else if (blokk == signsBlock)
                        layout.show(cards, "signs");
                    
                    // The card stays editable unless the block can be switched off and currently
                    // is; this runs after layout.show so that getTopPanel finds the card just
                    // shown.
                    setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                }
                else if (e.getActionCommand().equals("boxSelected")) {
                    if (megjelenik.isVisible()) {
                        megjelenik.setSelected(blokk.isPermitted());
                        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
                    }
                }
            }
        }
    };

    /** Creates new form PDFDataProtectionStatementSettings */
    public PDFDataProtectionStatementSettings() {
        initComponents();
        // The company panel gets both the EU and the domestic VAT-number requirement, while the
        // customer panel gets only the domestic one.
        companyPanel.forceEuVatNumber(true);
        companyPanel.forceVatNumber(true);
        customerPanel.forceVatNumber(true);
        // Company and customer panels share one key prefix, the signature panel has its own
        // ".signs" suffix, and the editor's key sets where its own state is stored.
        companyPanel.setKey("customer.printout.dataProtectionStatement");
        customerPanel.setKey("customer.printout.dataProtectionStatement");
        signsPanel.setKey("customer.printout.dataProtectionStatement.signs");
        text.setKey("customer.printout.dataProtectionStatement.text.editor");
        informationBlock.setKey("informationBlokk");
        companyBlock.setKey("companyBlock");
        signsBlock.setKey("signsBlock");
        customerBlock.setKey("customerBlock");

        // Registers the shared listener on every block found on the page, so a new block added in
        // initComponents is wired up without further changes here.
        for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock)
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);

        // No block can be switched off, so the "show on printout" checkbox stays hidden for all of
        // them.
        informationBlock.setPermittable(false);
        companyBlock.setPermittable(false);
        customerBlock.setPermittable(false);
        signsBlock.setPermittable(false);
        informationBlock.setTitle(bundle.getString("DATA_PROTECTION_STATEMENT"));
        companyBlock.setTitle(bundle.getString("DATA_ADMINISTRATOR"));
        customerBlock.setTitle(bundle.getString("AFFECTED_BY_DATA_MANAGEMENT"));
        signsBlock.setTitle(bundle.getString("SIGN"));
        // Starts with the information block selected and its title in the header, matching the
        // "information" card, which CardLayout shows first because it was added first.
        informationBlock.setSelected(true);
        label.setText(informationBlock.getTitle());
        label.setIcon(informationBlock.getIcon());
        informationBlock.setIcon(TangoIcon.get("mimetypes/pdf", 22));
        companyBlock.setIcon(Company.getIcon(22));
        customerBlock.setIcon(Customer.getIcon(22));
        signsBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));

        // Mirrors the listener's handling of a block that is not permittable, so the first view
        // looks the same as it does after a click.
        megjelenik.setSelected(true);
        megjelenik.setVisible(false);
        jSeparator4.setVisible(false);
        setTopPanelEnabled(true);
    }

    @Override
    public void initialize() {
        // The editor is initialized before its text is set, so the stored text is loaded into an
        // editor that is ready.
        text.initialize();
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        // Each storage option defaults to selected when no value has been stored yet.
        tarolasNyomtatasnal.setSelected(p.get(key+"tarolas.nyomtatasnal", true));
        tarolasMentesnel.setSelected(p.get(key+"tarolas.mentesnel", true));
        tarolasKuldesnel.setSelected(p.get(key+"tarolas.kuldesnel", true));

        for (Map.Entry<JCheckBox, String> e : dataMap.entrySet())
            e.getKey().setSelected(p.get(key+e.getValue(), true));

        // With no saved text, the statement falls back to the translated default terms of data
        // management.
        text.setText(p.get(key+"notes.text", CustomerBundle.getString("TERMS_OF_DATA_MANAGEMENT")));

        companyPanel.initialize();
        customerPanel.initialize();
        signsPanel.initialize();
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();

        p.set(key+"tarolas.nyomtatasnal", tarolasNyomtatasnal.isSelected());
        p.set(key+"tarolas.mentesnel", tarolasMentesnel.isSelected());
        p.set(key+"tarolas.kuldesnel", tarolasKuldesnel.isSelected());

        // The text is read before the editor is deinitialized, so the current contents are saved.
        p.set(key+"notes.text", text.getText());
        text.deinitialize();

        companyPanel.deinitialize();
        customerPanel.deinitialize();
        signsPanel.deinitialize();
    }

    /**
     * Under CardLayout only the displayed card is visible, so this returns the card on show,
     * provided it is a JPanel; otherwise it returns null.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel) {
                if (component.isVisible()) {
                    return (JPanel)component;
                }
            }
        }
    
        return null;
    }

    /**
     * Does nothing when no visible JPanel card is found.
     */
    private void setTopPanelEnabled(boolean b) {
        JPanel panel = getTopPanel();
        if (panel != null)
            panel.setEnabled(b);
    }

    @Override
    public String getKey() {
        return key;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        tarolas = new JLabel();
        tarolasNyomtatasnal = new JCheckBox();
        tarolasMentesnel = new JCheckBox();
        tarolasKuldesnel = new JCheckBox();
        // The page panel uses a gradient background; the argument is passed straight to
        // GradientPanel.
        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new JPanel();
        informationBlock = new PrintoutBlock();
        companyBlock = new PrintoutBlock();
        customerBlock = new PrintoutBlock();
        signsBlock = new PrintoutBlock();
        megjelenitoPanel = new JPanel();
        cards = new JPanel();
        mainPanel = new JPanelWithEnableFeature();
        text = new NotesEditor();
        megjelenes1 = new JLabel();
        customerPanel = new PDFCustomerSettingsPanel();
        companyPanel = new PDFCompanySettingsPanel();
        signsPanel = new PDFHandoverSettingsPanel();
        labelPanel = new JPanel();
        label = new JLabel();
        jSeparator1 = new JSeparator();
        megjelenik = new JCheckBox();
        jSeparator4 = new JSeparator();

        tarolas.setText("Nyomtatvány automatikus eltárolása az adatbázisban");

        tarolasNyomtatasnal.setText("Tárolás nyomtatásnál");

        tarolasMentesnel.setText("Tárolás a nyomtatvány fájlba mentésénél");

        tarolasKuldesnel.setText("Tárolás a nyomtatvány e-mailben küldésénél");

        // Fixed minimum and preferred size of 850 by 550, so the mock page and the card area fit
        // side by side.
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        pagePanel.setLayout(new GridBagLayout());

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")),
            BorderFactory.createBevelBorder(BevelBorder.RAISED)
        ));
        // The mock page keeps a fixed 300 by 410 size, so the blocks stack inside it like a sheet
        // of paper.
        page.setMinimumSize(new Dimension(300, 410));
        page.setPreferredSize(new Dimension(300, 410));
        page.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        page.add(informationBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(companyBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(customerBlock, gridBagConstraints);

        // Only the last block has a vertical weight and a NORTH anchor, so spare height collects
        // below it and the four blocks stay packed at the top of the page.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        page.add(signsBlock, gridBagConstraints);

        // The page sits in column 0 of pagePanel, left of the vertical separator in column 1, and
        // is anchored to the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(10, 20, 5, 20);
        pagePanel.add(page, gridBagConstraints);

        add(pagePanel, BorderLayout.WEST);

        megjelenitoPanel.setLayout(new BorderLayout());

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new CardLayout());

        mainPanel.setLayout(new GridBagLayout());

        // In the information card, the "text" label sits in row 5 and the editor in row 6; only
        // the editor has weights, so it takes all the spare space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        mainPanel.add(text, gridBagConstraints);

        megjelenes1.setText(bundle.getString("TEXT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        mainPanel.add(megjelenes1, gridBagConstraints);

        // These card names are the ones blokkActionListener passes to layout.show; renaming one
        // here without changing it there would leave the old card on display.
        cards.add(mainPanel, "information");
        cards.add(customerPanel, "customer");
        cards.add(companyPanel, "company");
        cards.add(signsPanel, "signs");

        megjelenitoPanel.add(cards, BorderLayout.CENTER);

        // Header area above the cards: block title, separator, "show on printout" checkbox and a
        // second separator, which is hidden together with the checkbox.
        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new GridBagLayout());

        // The header title uses a bold 16-point font.
        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        gridBagConstraints = new GridBagConstraints();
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

        megjelenik.setText(bundle.getString("SHOW_ON_PRINTOUT"));
        megjelenik.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                megjelenikActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(megjelenik, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        megjelenitoPanel.add(labelPanel, BorderLayout.PAGE_START);

        add(megjelenitoPanel, BorderLayout.CENTER);
    }

    private JSeparator jSeparator1;
    private JLabel label;
    private JLabel megjelenes1;
    private JSeparator jSeparator2;
    private PrintoutBlock signsBlock;
    private PDFHandoverSettingsPanel signsPanel;
    private JPanel labelPanel;
    private JPanel megjelenitoPanel;
    private PDFCompanySettingsPanel companyPanel;
    private PDFCustomerSettingsPanel customerPanel;
    private JLabel tarolas;
    private JPanel page;
    private JCheckBox megjelenik;
    private JSeparator jSeparator4;
    private JCheckBox tarolasNyomtatasnal;
    private JCheckBox tarolasMentesnel;
    private JCheckBox tarolasKuldesnel;
    private JPanel cards;
    private JPanel pagePanel;
    private PrintoutBlock informationBlock;
    private PrintoutBlock companyBlock;
    private PrintoutBlock customerBlock;
    private JPanel mainPanel;
    private NotesEditor text;

    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Applies the checkbox to the first selected block only and then stops; since clicks deselect
     * all other blocks, at most one block is normally selected.
     */
    private void megjelenikActionPerformed(ActionEvent evt) {
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock)c;

                if (blokk.isSelected()) {
                    blokk.setPermittable(megjelenik.isSelected());
                    setTopPanelEnabled(!blokk.isPermittable() || megjelenik.isSelected());
                    break;
                }
            }
        }
    }

}
