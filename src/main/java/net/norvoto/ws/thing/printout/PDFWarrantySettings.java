package net.norvoto.ws.thing.printout;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Settings dialog of the thing warranty printout (PDFWarranty). The left side shows a mock page
 * made of PrintoutBlocks, one for each section the printout builds; clicking a block shows its
 * settings card on the right. All values are stored under "thing.printout.warranty", with the
 * names PDFWarranty reads.
 */
public class PDFWarrantySettings extends PrintoutSettingsDialog implements Initializer {

    private static final ResourceBundle bundle = ThingBundle.getResource();
    private final String baseKey = "thing.printout.warranty";

    /** The text sections: block key prefix -> bundle key of the title. */
    private static final String[][] TEXT_SECTIONS = {
        {"conditions", "THING_WARRANTY_CONDITIONS"},
        {"exceptions", "THING_EXCEPTIONS"},
        {"regularCheck", "THING_REGULAR_CHECK"},
        {"extension", "THING_EXTENSION"},
    };

    private final JPanel page = new JPanel(new GridBagLayout());
    private final JPanel cards = new JPanel(new CardLayout());
    private final JLabel label = new JLabel();
    private final JCheckBox show = new JCheckBox("Megjelenik a nyomtatványon");
    private final JSeparator showSeparator = new JSeparator();

    private final PDFMainSettingsPanel mainPanel = new PDFMainSettingsPanel();
    private final PDFCompanySettingsPanel companyPanel = new PDFCompanySettingsPanel();
    private final PDFCustomerSettingsPanel customerPanel = new PDFCustomerSettingsPanel();
    private final PDFThingSettingsPanel thingPanel = new PDFThingSettingsPanel();
    private final PDFHandoverSettingsPanel handoverPanel = new PDFHandoverSettingsPanel();

    /** Text and empty-rows editors of the text sections, by section name. */
    private final Map<String, NotesEditor> texts = new LinkedHashMap<>();
    private final Map<String, JSpinner> emptyRows = new LinkedHashMap<>();
    /** Block of every card, by card name. */
    private final Map<String, PrintoutBlock> blocks = new LinkedHashMap<>();

    private final JCheckBox notesWorksheetNotes = new JCheckBox("Munkalap megjegyzés");
    private final JTextField extraPageTitle = new JTextField();
    private final NotesEditor extraPageText = new NotesEditor();

    /**
     * "mouseReleased" makes the clicked block the only selected one and shows its card;
     * "boxSelected" resyncs the show box.
     */
    private final ActionListener blokkActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!(e.getSource() instanceof PrintoutBlock)) return;
            PrintoutBlock blokk = (PrintoutBlock) e.getSource();
            if ("mouseReleased".equals(e.getActionCommand())) {
                for (Component c : page.getComponents()) {
                    if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);
                }
                selectBlock(blokk);
            } else if ("boxSelected".equals(e.getActionCommand()) && show.isVisible()) {
                show.setSelected(blokk.isPermitted());
                setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
            }
        }
    };

    public PDFWarrantySettings() {
        initComponents();
        mainPanel.setKey(baseKey);
        companyPanel.setKey(baseKey);
        customerPanel.setKey(baseKey);
        thingPanel.setKey(baseKey);
        handoverPanel.setKey(baseKey + ".handover");
        for (Map.Entry<String, NotesEditor> e : texts.entrySet()) {
            e.getValue().setKey(baseKey + "." + e.getKey() + "Text.editor");
        }
        extraPageText.setKey(baseKey + ".extraPageText.editor");
        for (Map.Entry<String, PrintoutBlock> e : blocks.entrySet()) {
            PrintoutBlock b = e.getValue();
            b.setKey(e.getKey() + "Block");
            b.getActionListenerSet().addActionListener(blokkActionListener);
            // Header, company and customer are always printed; the other sections can be switched off.
            b.setPermittable(!e.getKey().equals("main") && !e.getKey().equals("company") && !e.getKey().equals("customer"));
        }
        blocks.get("extraPage").setDefaultPermitted(false);
        blocks.get("main").setSelected(true);
        selectBlock(blocks.get("main"));
    }

    private void selectBlock(PrintoutBlock blokk) {
        label.setText(blokk.getTitle());
        label.setIcon(blokk.getIcon());
        show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);
        show.setVisible(blokk.isPermittable());
        showSeparator.setVisible(blokk.isPermittable());
        for (Map.Entry<String, PrintoutBlock> e : blocks.entrySet()) {
            if (e.getValue() == blokk) ((CardLayout) cards.getLayout()).show(cards, e.getKey());
        }
        setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
    }

    @Override
    public void initialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.initialize();
        companyPanel.initialize();
        customerPanel.initialize();
        thingPanel.initialize();
        handoverPanel.initialize();
        for (Map.Entry<String, NotesEditor> e : texts.entrySet()) {
            e.getValue().initialize();
            e.getValue().setText(p.get(baseKey + "." + e.getKey() + ".text", ""));
            emptyRows.get(e.getKey()).setValue(p.get(baseKey + "." + e.getKey() + ".emptyRows", 0));
        }
        notesWorksheetNotes.setSelected(p.get(baseKey + ".notes.worksheetNotes", true));
        extraPageText.initialize();
        extraPageTitle.setText(p.get(baseKey + ".extraPage.title", ""));
        extraPageText.setText(p.get(baseKey + ".extraPage.text", ""));
        for (PrintoutBlock b : blocks.values()) {
            // The printout reads the extra page flag with a default of false, the others with true.
            b.setPermitted(p.get(baseKey + "." + b.getKey(), b != blocks.get("extraPage")));
        }
        selectBlock(blocks.get("main"));
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        mainPanel.deinitialize();
        companyPanel.deinitialize();
        customerPanel.deinitialize();
        thingPanel.deinitialize();
        handoverPanel.deinitialize();
        for (Map.Entry<String, NotesEditor> e : texts.entrySet()) {
            p.set(baseKey + "." + e.getKey() + ".text", e.getValue().getText());
            p.set(baseKey + "." + e.getKey() + ".emptyRows", (int) emptyRows.get(e.getKey()).getValue());
            e.getValue().deinitialize();
        }
        p.set(baseKey + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        p.set(baseKey + ".extraPage.title", extraPageTitle.getText());
        p.set(baseKey + ".extraPage.text", extraPageText.getText());
        extraPageText.deinitialize();
        for (PrintoutBlock b : blocks.values()) {
            p.set(baseKey + "." + b.getKey(), b.isPermitted());
        }
    }

    @Override
    public String getTitle() {
        return bundle.getString("THING_WARRANTY");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill", 48);
    }

    private void setTopPanelEnabled(boolean b) {
        for (Component c : cards.getComponents()) {
            if (c instanceof JPanel && c.isVisible()) {
                c.setEnabled(b);
                return;
            }
        }
    }

    private void addBlock(String card, String title, Icon icon, JPanel panel, int row, int column, int width) {
        PrintoutBlock b = new PrintoutBlock();
        b.setTitle(title);
        b.setIcon(icon);
        blocks.put(card, b);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = width;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        c.weightx = 0.5;
        c.insets = new Insets(row == 0 ? 5 : 0, column == 0 ? 5 : 0, 0, column + width == 2 ? 5 : 0);
        page.add(b, c);
        cards.add(panel, card);
    }

    /** A card with an "empty rows" spinner above a text editor; name is the settings name. */
    private JPanel textCard(String name) {
        JPanelWithEnableFeature panel = new JPanelWithEnableFeature();
        panel.setLayout(new GridBagLayout());
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        spinner.setMinimumSize(new Dimension(50, 28));
        spinner.setPreferredSize(new Dimension(50, 28));
        NotesEditor editor = new NotesEditor();
        texts.put(name, editor);
        emptyRows.put(name, spinner);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 5);
        panel.add(new JLabel("Sorkihagyás:"), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.insets = new Insets(0, 0, 5, 0);
        panel.add(spinner, c);
        c = new GridBagConstraints();
        c.gridy = 2;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        panel.add(editor, c);
        return panel;
    }

    private void initComponents() {
        setMinimumSize(new Dimension(850, 550));
        setPreferredSize(new Dimension(850, 550));
        setLayout(new BorderLayout());

        page.setBackground(Color.white);
        page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        page.setMinimumSize(new Dimension(300, 430));
        page.setPreferredSize(new Dimension(300, 430));

        int row = 0;
        addBlock("main", bundle.getString("THING_WARRANTY"), Thing.getIcon(22), mainPanel, row++, 0, 2);
        addBlock("company", bundle.getString("THING_CONTRACTOR"), Customer.getIcon(22), companyPanel, row, 0, 1);
        addBlock("customer", bundle.getString("THING_CUSTOMER"), TangoIcon.get("actions/go-home", 22), customerPanel, row++, 1, 1);
        addBlock("thing", Thing.getName(), Thing.getIcon(22), thingPanel, row++, 0, 2);
        for (String[] section : TEXT_SECTIONS) {
            addBlock(section[0], bundle.getString(section[1]), TangoIcon.get("actions/format-justify-fill", 22), textCard(section[0]), row++, 0, 2);
        }
        JPanel notesCard = textCard("notes");
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 0);
        notesCard.add(notesWorksheetNotes, c);
        addBlock("notes", bundle.getString("THING_NOTE"), TangoIcon.get("apps/accessories-text-editor", 22), notesCard, row++, 0, 2);
        addBlock("handover", bundle.getString("THING_SIGN"), TangoIcon.get("actions/document-properties", 22), handoverPanel, row++, 0, 2);

        JPanelWithEnableFeature extraPagePanel = new JPanelWithEnableFeature();
        extraPagePanel.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 5);
        extraPagePanel.add(new JLabel("Cím"), c);
        extraPageTitle.setMinimumSize(new Dimension(250, 27));
        extraPageTitle.setPreferredSize(new Dimension(250, 27));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.insets = new Insets(0, 0, 5, 0);
        extraPagePanel.add(extraPageTitle, c);
        c = new GridBagConstraints();
        c.gridy = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        extraPagePanel.add(extraPageText, c);
        addBlock("extraPage", bundle.getString("THING_EXTRA_PAGE"), TangoIcon.get("actions/document-new", 22), extraPagePanel, row++, 0, 2);
        // The last block takes the leftover height so the blocks stay packed at the top.
        GridBagConstraints last = ((GridBagLayout) page.getLayout()).getConstraints(blocks.get("extraPage"));
        last.weighty = 0.5;
        last.insets = new Insets(0, 5, 5, 5);
        ((GridBagLayout) page.getLayout()).setConstraints(blocks.get("extraPage"), last);

        GradientPanel pagePanel = new GradientPanel(3);
        pagePanel.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTH;
        c.weighty = 0.5;
        c.insets = new Insets(10, 20, 10, 20);
        pagePanel.add(page, c);
        add(pagePanel, BorderLayout.WEST);

        JPanel labelPanel = new JPanel(new GridBagLayout());
        labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        label.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.insets = new Insets(5, 0, 5, 0);
        labelPanel.add(label, c);
        c = new GridBagConstraints();
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(new JSeparator(), c);
        show.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                for (PrintoutBlock b : blocks.values()) {
                    if (b.isSelected()) {
                        b.setPermitted(show.isSelected());
                        setTopPanelEnabled(!b.isPermittable() || show.isSelected());
                        break;
                    }
                }
            }
        });
        c = new GridBagConstraints();
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(show, c);
        c = new GridBagConstraints();
        c.gridy = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.insets = new Insets(0, 0, 5, 0);
        labelPanel.add(showSeparator, c);

        cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(labelPanel, BorderLayout.PAGE_START);
        contentPanel.add(cards, BorderLayout.CENTER);
        add(contentPanel, BorderLayout.CENTER);
    }
}
