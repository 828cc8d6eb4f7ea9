/*
 * Settings page for the information section of a printout. On the left, a white page preview holds
 * one PrintoutBlock; on the right, a header and a card panel with appearance check boxes and a
 * notes editor. The constructor builds the controls and wires each block on the page to
 * blokkActionListener, so clicking a block updates the header and the "show on printout" box.
 * initialize() copies values from the Database settings store into the controls, and
 * deinitialize() writes the edited values back under the same keys, so the two are meant to be
 * called in pairs around the user's editing.
 */
package net.norvoto.worksheet.worksheet.printout;

import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFInformationSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
    /**
     * Resource bundle for the translated texts of the labels and check boxes on the appearance
     * card.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Maps a check box to a key suffix. initialize() appends the suffix to
     * "worksheet.printout.information" and loads each box from that key, defaulting to true.
     */
    private final HashMap<JCheckBox, String> dataMap = new HashMap<>();
    /**
     * Settings key of this page, returned unchanged by getKey().
     */
    private final String key = "worksheet.printout.information";
    /**
     * Printout font last passed to setNyomtatvanyFont; null until that is called.
     */
    private Font font;

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    /**
     * Stores the printout font and also applies it to the notes editor, so the text shown while
     * editing uses the printout's font. The editor must already exist, which holds once the
     * constructor has run.
     */
    @Override
    public void setNyomtatvanyFont(Font f) {
        this.font = f;
        text.setFont(font);
    }

    @Override
    public Font getNyomtatvanyFont() {
        return this.font;
    }

    /**
     * PrintoutBlock listener.
     */
    private final ActionListener blokkActionListener = new ActionListener() {

        // Handles the two commands a PrintoutBlock sends: "mouseReleased" when the user clicks a
        // block and "boxSelected" when its own check box changes. Events from any other source are
        // ignored.
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PrintoutBlock) {
                PrintoutBlock blokk = (PrintoutBlock) e.getSource();

                // A click makes the clicked block the only selected one. Every other PrintoutBlock
                // on the page is deselected before the header shows the block's title and icon.
                if (e.getActionCommand().equals("mouseReleased")) {
                    for (Component c : page.getComponents()) {
                        if (c instanceof PrintoutBlock && c != blokk) {
                            ((PrintoutBlock)c).setSelected(false);
                        }
                    }

                    label.setText(blokk.getTitle());
                    label.setIcon(blokk.getIcon());
                    // A block that can't be switched off (isPermittable false) shows the box
                    // ticked but hidden, together with its separator. A switchable block shows its
                    // real isPermitted state. For example, informationBlock is not permittable, so
                    // the box is hidden and ticked.
                    megjelenik.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
                    megjelenik.setVisible(blokk.isPermittable());
                    jSeparator4.setVisible(blokk.isPermittable());
                    CardLayout layout = (CardLayout)cards.getLayout();

                    // Az informationBlock kezelése
                    if (blokk == informationBlock) {
                        layout.show(cards, "information");
                    }

                    // The same rule decides whether the visible card is enabled: always for
                    // non-switchable blocks, otherwise only while the block is permitted.
                    setTopPanelEnabled(blokk.isPermittable() ? blokk.isPermitted() : true);
                } else if (e.getActionCommand().equals("boxSelected") && megjelenik.isVisible()) {
                    megjelenik.setSelected(blokk.isPermitted());
                    setTopPanelEnabled(blokk.isPermittable() ? blokk.isPermitted() : true);
                }
            }
        }
    };

    private JLabel appearance;
    private JCheckBox appearanceSpace;
    private JPanel cards;
    private PrintoutBlock informationBlock;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JLabel label;
    private JPanel labelPanel;
    private JLabel megjelenes1;
    private JCheckBox megjelenesDoltKiemeles;
    private JCheckBox megjelenesFelkoverKiemeles;
    private JCheckBox megjelenesKeretek;
    private JCheckBox megjelenik;
    private JPanel megjelenitoPanel;
    private JPanel munkalapPanel;
    private JPanel page;
    private JPanel pagePanel;
    private JLabel tarolas;
    private JCheckBox tarolasKuldesnel;
    private JCheckBox tarolasMentesnel;
    private JCheckBox tarolasNyomtatasnal;
    private NotesEditor text;

    /**
     * Konstruktor.
     */
    public PDFInformationSettings() {
        // initComponents must run first, because every control field is null until it does.
        initComponents();
        text.setKey("worksheet.printout.information.text.editor");
        informationBlock.setKey("informationBlokk");

        // Registers the shared listener on every PrintoutBlock in the preview. Blocks added to
        // page later would not get it.
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock) {
                ((PrintoutBlock)c).getActionListenerSet().addActionListener(blokkActionListener);
            }
        }

        // The information block is fixed on the printout. Marking it non-permittable keeps the
        // header box hidden and the card enabled in the listener's logic.
        informationBlock.setPermittable(false);
        informationBlock.setTitle("Általános tudnivalók");
        informationBlock.setSelected(true);
        label.setText(informationBlock.getTitle());
        label.setIcon(informationBlock.getIcon());

        // This initial state matches what the listener would set after a click on
        // informationBlock, so the page looks consistent before any click.
        megjelenik.setSelected(true);
        megjelenik.setVisible(false);
        jSeparator4.setVisible(false);

        setTopPanelEnabled(true);
    }

    @Override
    public void initialize() {
        // The editor is initialized before its text is set below, and deinitialize() reads the
        // text back before shutting the editor down.
        text.initialize();
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        // Defaults when a key is missing: block spacing and borders off, bold and italic titles
        // on, and all three storage options on.
        appearanceSpace.setSelected(settings.get("worksheet.printout.informationappearance.space", false));
        megjelenesKeretek.setSelected(settings.get("worksheet.printout.informationappearance.border", false));
        megjelenesFelkoverKiemeles.setSelected(settings.get("worksheet.printout.information.look.bold", true));
        megjelenesDoltKiemeles.setSelected(settings.get("worksheet.printout.information.look.italic", true));

        tarolasNyomtatasnal.setSelected(settings.get("worksheet.printout.informationtarolas.nyomtatasnal", true));
        tarolasMentesnel.setSelected(settings.get("worksheet.printout.informationtarolas.mentesnel", true));
        tarolasKuldesnel.setSelected(settings.get("worksheet.printout.informationtarolas.kuldesnel", true));


        // Loads every box registered in dataMap. The loop does nothing while the map is empty.
        for (Map.Entry<JCheckBox, String> e : dataMap.entrySet()) {
            e.getKey().setSelected(settings.get("worksheet.printout.information" + e.getValue(), true));
        }

        // When no notes are stored, the editor starts with the text from
        // DefaultTexts.getGeneralTerms().
        text.setText(settings.get("worksheet.printout.informationnotes.text", DefaultTexts.getGeneralTerms()));
    }

    @Override
    public void deinitialize() {
        // Writes back exactly the keys read by initialize(), except the dataMap entries, which are
        // only read.
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        settings.set("worksheet.printout.informationappearance.space", appearanceSpace.isSelected());
        settings.set("worksheet.printout.informationappearance.border", megjelenesKeretek.isSelected());
        settings.set("worksheet.printout.information.look.bold", megjelenesFelkoverKiemeles.isSelected());
        settings.set("worksheet.printout.information.look.italic", megjelenesDoltKiemeles.isSelected());

        settings.set("worksheet.printout.informationtarolas.nyomtatasnal", tarolasNyomtatasnal.isSelected());
        settings.set("worksheet.printout.informationtarolas.mentesnel", tarolasMentesnel.isSelected());
        settings.set("worksheet.printout.informationtarolas.kuldesnel", tarolasKuldesnel.isSelected());
        // The text is read before text.deinitialize() so the saved notes are the user's edits.
        settings.set("worksheet.printout.informationnotes.text", text.getText());

        text.deinitialize();
    }

    /**
     * Finds the card now shown in cards. CardLayout makes only the current card visible, so the
     * first visible JPanel child is the top one. Returns null if no JPanel child is visible.
     */
    private JPanel getTopPanel() {
        for (Component component : cards.getComponents()) {
            if (component instanceof JPanel && component.isVisible()) {
                return (JPanel)component;
            }
        }

        return null;
    }

    /**
     * Enables or disables the top card. Nothing happens when getTopPanel finds no card. The top
     * card here is munkalapPanel, a JPanelWithEnableFeature.
     */
    private void setTopPanelEnabled(boolean enabled) {
        JPanel panel = getTopPanel();

        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }

    /**
     * Builds the whole layout. pagePanel, with the page preview and a vertical separator, goes
     * WEST. megjelenitoPanel goes CENTER, with labelPanel (title, separator, show box, separator)
     * on top and the cards below it.
     */
    private void initComponents() {
        tarolas = new JLabel();
        tarolasNyomtatasnal = new JCheckBox();
        tarolasMentesnel = new JCheckBox();
        tarolasKuldesnel = new JCheckBox();
        // These three storage check boxes are created and labelled here, and initialize() and
        // deinitialize() load and save them.
        pagePanel = new GradientPanel(3);
        jSeparator2 = new JSeparator();
        page = new javax.swing.JPanel();
        informationBlock = new net.norvoto.ws.print.PrintoutBlock();
        megjelenitoPanel = new javax.swing.JPanel();
        cards = new javax.swing.JPanel();
        munkalapPanel = new JPanelWithEnableFeature();
        appearance = new JLabel();
        appearanceSpace = new JCheckBox();
        megjelenesKeretek = new JCheckBox();
        megjelenesFelkoverKiemeles = new JCheckBox();
        megjelenesDoltKiemeles = new JCheckBox();
        text = new NotesEditor();
        megjelenes1 = new javax.swing.JLabel();
        labelPanel = new javax.swing.JPanel();
        label = new JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        megjelenik = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();

        tarolas.setText("Nyomtatvány automatikus eltárolása az adatbázisban");

        tarolasNyomtatasnal.setText("Tárolás nyomtatásnál");

        tarolasMentesnel.setText("Tárolás a nyomtatvány fájlba mentésénél");

        tarolasKuldesnel.setText("Tárolás a nyomtatvány e-mailben küldésénél");

        // Minimum and preferred sizes are both 850 by 550, so the page is not laid out smaller
        // than that.
        setMinimumSize(new java.awt.Dimension(850, 550));
        setPreferredSize(new java.awt.Dimension(850, 550));
        setLayout(new java.awt.BorderLayout());

        pagePanel.setLayout(new java.awt.GridBagLayout());

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        pagePanel.add(jSeparator2, gridBagConstraints);

        page.setBackground(java.awt.Color.white);
        // The preview page has a line border in the look-and-feel's button shadow colour, around a
        // raised bevel.
        page.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED)));
        page.setMinimumSize(new java.awt.Dimension(300, 390));
        page.setPreferredSize(new java.awt.Dimension(300, 390));
        page.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        // The block fills the page width and is anchored to the top-left, with 5-pixel insets on
        // every side.
        page.add(informationBlock, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 20);
        // Grid cell (0,0) sits left of the separator in column 1, and the page is anchored to the
        // top of its cell.
        pagePanel.add(page, gridBagConstraints);

        add(pagePanel, java.awt.BorderLayout.WEST);

        megjelenitoPanel.setLayout(new java.awt.BorderLayout());

        cards.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 20, 20));
        cards.setLayout(new java.awt.CardLayout());

        // Appearance card grid: heading in row 0, the four option boxes indented 20 pixels in rows
        // 1 to 4, the notes heading in row 5 and the editor in row 6. Only the editor row has
        // vertical weight and BOTH fill, so it takes up the spare height.
        munkalapPanel.setLayout(new java.awt.GridBagLayout());

        appearance.setText(bundle.getString("WORKSHEET_APPEARANCE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        munkalapPanel.add(appearance, gridBagConstraints);

        appearanceSpace.setText(bundle.getString("WORKSHEET_BLOCK_SPACE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        munkalapPanel.add(appearanceSpace, gridBagConstraints);

        megjelenesKeretek.setText(bundle.getString("WORKSHEET_BLOCK_BORDER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        munkalapPanel.add(megjelenesKeretek, gridBagConstraints);

        megjelenesFelkoverKiemeles.setText(bundle.getString("WORKSHEET_BOLD_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        munkalapPanel.add(megjelenesFelkoverKiemeles, gridBagConstraints);

        megjelenesDoltKiemeles.setText(bundle.getString("WORKSHEET_ITALIC_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        munkalapPanel.add(megjelenesDoltKiemeles, gridBagConstraints);


        // The editor is added before its heading, but gridy 6 still places it below the heading in
        // row 5.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        munkalapPanel.add(text, gridBagConstraints);

        megjelenes1.setText(bundle.getString("WORKSHEET_TEXT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        munkalapPanel.add(megjelenes1, gridBagConstraints);

        // The card is registered under the name "munkalap". CardLayout.show only switches to a
        // card added under the name it is given.
        cards.add(munkalapPanel, "munkalap");

        megjelenitoPanel.add(cards, java.awt.BorderLayout.CENTER);

        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 0, 20));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        // Fixed 16-point bold font for the selected block's title in the header.
        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16)); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        labelPanel.add(label, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator1, gridBagConstraints);

        megjelenik.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT"));
        // Clicking the header box hands off to megjelenikActionPerformed, which applies the new
        // state to the selected block.
        megjelenik.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                megjelenikActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(megjelenik, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        labelPanel.add(jSeparator4, gridBagConstraints);

        megjelenitoPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        add(megjelenitoPanel, java.awt.BorderLayout.CENTER);
    }

    private void mentButtonActionPerformed(ActionEvent evt) {
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Applies the header box state to the first selected PrintoutBlock on the page, then stops. It
     * does nothing if no block is selected.
     */
    private void megjelenikActionPerformed(ActionEvent evt) {
        for (Component c : page.getComponents()) {
            if (c instanceof PrintoutBlock && ((PrintoutBlock)c).isSelected()) {
                PrintoutBlock blokk = (PrintoutBlock)c;
                blokk.setPermittable(megjelenik.isSelected());
                setTopPanelEnabled(!blokk.isPermittable() || megjelenik.isSelected());
                break;
            }
        }
    }
    /**
     * Returns the fixed page key from the field above.
     */
    @Override
    public String getKey() {
        return key;
    }
}
