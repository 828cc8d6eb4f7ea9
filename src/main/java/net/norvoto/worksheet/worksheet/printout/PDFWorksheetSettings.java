/*
 * Builds and runs the settings dialog for the worksheet PDF printout. The left side shows a
 * mock-up of the printed pages: `page` and `page1` hold clickable `PrintoutBlock` tiles. The right
 * side is a `CardLayout` with one settings panel per tile, under a header label and a "show on
 * printout" checkbox. Clicking a tile selects it, shows its card and updates the header and
 * checkbox. Toggling the checkbox marks the selected tile as printed or not and enables or
 * disables its card. Each tile's printed flag is loaded from the database settings in
 * `initialize()` and written back in `deinitialize()`; the settings panels load and save their own
 * values at the same points under the shared `key`.
 */
package net.norvoto.worksheet.worksheet.printout;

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
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.swings.TextIcon;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.PDFCompanySettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFCustomerSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFMainSettingsPanel;
import net.norvoto.ws.customer.surface.user.print.PDFOtherSettingsPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.surface.user.printout.PDFItemsSettingsPanel;
import net.norvoto.ws.print.PDFHandoverSettingsPanel;
import net.norvoto.ws.print.PrintSettingsInterface;
import net.norvoto.ws.print.PrintoutBlock;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;

public class PDFWorksheetSettings extends PrintoutSettingsDialog implements Initializer, PrintSettingsInterface {
  /**
   * Localized strings for the block titles and the checkbox text, shared by all instances.
   */
  private final static ResourceBundle bundle = WorksheetBundle.getResource();

  /**
   * Prefix for every stored value of this dialog; a block's printed flag is stored under it plus a
   * dot and the block key, e.g. "worksheet.printout.worksheet.itemsBlock".
   */
  private final String key = "worksheet.printout.worksheet";

  /**
   * `initComponents()` must run first, because every panel, block and label used below is created
   * there and is null before it.
   */
  public PDFWorksheetSettings() {
    initComponents();

    // Most panels share the same key, but order and handover get suffixes: both are
    // `PDFHandoverSettingsPanel` instances, so the suffix keeps their stored values apart
    // ("….order" vs "….handover").
    mainPanel.setKey(key);
    customerPanel.setKey(key);
    companyPanel.setKey(key);
    tirePanel.setKey(key);
    thingPanel.setKey(key);
    worksheetPanel.setKey(key);
    datesPanel.setKey(key);
    problemsPanel.setKey(key);
    itemsPanel.setKey(key);
    otherPanel.setKey(key);
    notesPanel.setKey(key);
    orderPanel.setKey(key + ".order");
    handoverPanel.setKey(key + ".handover");
    extraPagePanel.setKey(key);

    // Texts the handover and extra-page panels fall back to, presumably when no stored text
    // exists.
    handoverPanel.setDefaultText(DefaultTexts.getHandoverReceipt());
    extraPagePanel.setDefaults(DefaultTexts.getGeneralTermsTitle(), DefaultTexts.getGeneralTerms());

    // Block keys are appended to `key` in `initialize`/`deinitialize`, so each must be unique or
    // two blocks would share one stored flag.
    mainBlock.setKey("mainBlock");
    customerBlock.setKey("customerBlock");
    companyBlock.setKey("companyBlock");
    tireBlock.setKey("tireBlock");
    thingBlock.setKey("thingBlock");
    worksheetBlock.setKey("worksheetBlock");
    datesBlock.setKey("datesBlock");
    problemsBlock.setKey("problemsBlock");
    itemsBlock.setKey("itemsBlock");
    otherBlock.setKey("otherBlock");
    sumBlock.setKey("sumBlock");
    notesBlock.setKey("notesBlock");
    orderBlock.setKey("orderBlock");
    handoverBlock.setKey("handoverBlock");
    extraPageBlock.setKey("extraPageBlock");

    // Only `PrintoutBlock` children are wired, so other components on the page are skipped; a
    // block added to a page without going through these loops would not react to clicks.
    for (Component c : page.getComponents()) if (c instanceof PrintoutBlock)
      ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);

    // `page1` is scanned separately because the extra-page block sits on its own panel.
    for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock)
      ((PrintoutBlock) c).getActionListenerSet().addActionListener(blokkActionListener);

    // `mainBlock` is not permittable, so it cannot be switched off and the checkbox is hidden for
    // it. `orderBlock` and `extraPageBlock` default to not printed, which applies only when no
    // stored value exists.
    mainBlock.setPermittable(false);
    customerBlock.setPermittable(true);
    companyBlock.setPermittable(true);
    tireBlock.setPermittable(true);
    thingBlock.setPermittable(true);
    worksheetBlock.setPermittable(true);
    datesBlock.setPermittable(true);
    problemsBlock.setPermittable(true);
    itemsBlock.setPermittable(true);
    otherBlock.setPermittable(true);
    sumBlock.setPermittable(true);
    notesBlock.setPermittable(true);
    orderBlock.setPermittable(true);
    orderBlock.setDefaultPermitted(false);
    handoverBlock.setPermittable(true);
    extraPageBlock.setPermittable(true);
    extraPageBlock.setDefaultPermitted(false);

    mainBlock.setTitle(bundle.getString("WORKSHEET"));
    customerBlock.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
    companyBlock.setTitle(bundle.getString("WORKSHEET_CONTRACTOR"));
    tireBlock.setTitle(bundle.getString("WORKSHEET_TIRE"));
    thingBlock.setTitle(Thing.getName());
    worksheetBlock.setTitle(bundle.getString("WORKSHEET"));
    datesBlock.setTitle(bundle.getString("WORKSHEET_DATES"));
    problemsBlock.setTitle(bundle.getString("WORKSHEET_PROBLEMS"));
    itemsBlock.setTitle(bundle.getString("WORKSHEET_ITEMS"));
    otherBlock.setTitle(bundle.getString("WORKSHEET_OTHER"));
    sumBlock.setTitle(bundle.getString("WORKSHEET_SUM"));
    notesBlock.setTitle(bundle.getString("WORKSHEET_NOTE"));
    orderBlock.setTitle(bundle.getString("WORKSHEET_DIALOG_ORDER"));
    handoverBlock.setTitle(bundle.getString("WORKSHEET_HANDOVER"));
    extraPageBlock.setTitle(bundle.getString("WORKSHEET_EXTRA_PAGE"));

    mainBlock.setIcon(Worksheet.getIcon(22));
    customerBlock.setIcon(TangoIcon.get("actions/go-home", 22));
    companyBlock.setIcon(Customer.getIcon(22));
    tireBlock.setIcon(Tire.getIcon(22));
    thingBlock.setIcon(Thing.getIcon(22));
    worksheetBlock.setIcon(Worksheet.getIcon(22));
    datesBlock.setIcon(TangoIcon.get("apps/office-calendar", 22));
    problemsBlock.setIcon(Problem.getIcon(22));
    itemsBlock.setIcon(ItemLogic.getIcon(22));
    otherBlock.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
    // The sum block has no image icon, so a single text glyph is drawn in 22-point bold to match
    // the other 22-pixel icons.
    sumBlock.setIcon(new TextIcon("\u03a3", new Font("Default", Font.BOLD, 22)));
    notesBlock.setIcon(TangoIcon.get("apps/accessories-text-editor", 22));
    orderBlock.setIcon(TangoIcon.get("actions/format-indent-less", 22));
    handoverBlock.setIcon(TangoIcon.get("actions/format-indent-more", 22));
    extraPageBlock.setIcon(TangoIcon.get("actions/document-new", 22));

    // Initial state mirrors what a click on `mainBlock` does in the listener: main is selected,
    // its title and icon go in the header, and the checkbox is ticked but hidden because main is
    // not permittable.
    mainBlock.setSelected(true);

    label.setText(mainBlock.getTitle());
    label.setIcon(mainBlock.getIcon());

    show.setSelected(true);
    show.setVisible(false);

    // This separator only sits under the checkbox, so it is hidden whenever the checkbox is.
    jSeparator4.setVisible(false);

    // The first card added, `mainPanel`, is the one `CardLayout` shows at start, so this enables
    // that card.
    setTopPanelEnabled(true);
  }

  /**
   * Loads stored state into every settings panel and then into each block's printed flag.
   */
  @Override
  public void initialize() {
    // Only block flags are read from this object here; the panels handle their own loading in
    // their `initialize()`.
    SimpleSettingsInterface settings = Database.getInstance().getSettings();

    mainPanel.initialize();
    companyPanel.initialize();
    customerPanel.initialize();
    tirePanel.initialize();
    thingPanel.initialize();
    worksheetPanel.initialize();
    datesPanel.initialize();
    problemsPanel.initialize();
    itemsPanel.initialize();
    otherPanel.initialize();
    notesPanel.initialize();
    orderPanel.initialize();
    handoverPanel.initialize();
    extraPagePanel.initialize();

    // A missing entry falls back to the block default, e.g. `extraPageBlock` with nothing stored
    // starts as not printed, while `customerBlock` starts as printed.
    for (Component c : page.getComponents()) if (c instanceof PrintoutBlock blokk) {
      blokk.setPermitted(settings.get(key + '.' + blokk.getKey(), blokk.isDefaultPermitted()));
    }

    for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock blokk) {
      blokk.setPermitted(settings.get(key + '.' + blokk.getKey(), blokk.isDefaultPermitted()));
    }
  }

  /**
   * Counterpart of `initialize`: each panel saves its values, then every block's printed flag is
   * stored, including `mainBlock`'s.
   */
  @Override
  public void deinitialize() {
    SimpleSettingsInterface settings = Database.getInstance().getSettings();

    mainPanel.deinitialize();
    companyPanel.deinitialize();
    customerPanel.deinitialize();
    tirePanel.deinitialize();
    thingPanel.deinitialize();
    worksheetPanel.deinitialize();
    datesPanel.deinitialize();
    problemsPanel.deinitialize();
    itemsPanel.deinitialize();
    otherPanel.deinitialize();
    notesPanel.deinitialize();
    orderPanel.deinitialize();
    handoverPanel.deinitialize();
    extraPagePanel.deinitialize();

    // Keys built here must match those read in `initialize` exactly, otherwise a saved flag would
    // never be found again.
    for (Component c : page.getComponents()) if (c instanceof PrintoutBlock blokk)
      settings.set(key + '.' + blokk.getKey(), blokk.isPermitted());

    for (Component c : page1.getComponents()) if (c instanceof PrintoutBlock blokk)
      settings.set(key + '.' + blokk.getKey(), blokk.isPermitted());
  }

  /**
   * `CardLayout` keeps only the current card visible, so the first visible `JPanel` in `cards` is
   * the shown settings card; returns null when nothing is visible.
   */
  private JPanel getTopPanel() {
    for (Component component : cards.getComponents()) {
      if (component instanceof JPanel && component.isVisible()) {
        return (JPanel) component;
      }
    }

    return null;
  }

  /**
   * Acts only on the card currently shown, so it must be called after the card switch, as the
   * listener does.
   */
  private void setTopPanelEnabled(boolean enabled) {
    var panel = getTopPanel();

    if (panel != null) {
      panel.setEnabled(enabled);
    }
  }

  /**
   * One shared listener on all blocks handles two commands. "mouseReleased" selects a block and
   * switches the card. "boxSelected" syncs the header checkbox with a block's printed flag.
   */
  private final ActionListener blokkActionListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof PrintoutBlock) {
        PrintoutBlock blokk = (PrintoutBlock) e.getSource();

        // Every other block on both pages is deselected, so the clicked one is the only selected
        // block; `showActionPerformed` relies on this to find which block to update.
        if (e.getActionCommand().equals("mouseReleased")) {
          for (Component c : page.getComponents())
            if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);
          for (Component c : page1.getComponents())
            if (c instanceof PrintoutBlock && c != blokk) ((PrintoutBlock) c).setSelected(false);

          label.setText(blokk.getTitle());
          label.setIcon(blokk.getIcon());
          // A non-permittable block is always printed, so the checkbox shows ticked even though it
          // is hidden.
          show.setSelected(blokk.isPermittable() ? blokk.isPermitted() : true);

          show.setVisible(blokk.isPermittable());
          jSeparator4.setVisible(blokk.isPermittable());

          // These names must match those given to `cards.add` in `initComponents`; a block with no
          // branch here leaves the previous card on screen.
          CardLayout layout = (CardLayout) cards.getLayout();
          if (blokk == mainBlock) {
            layout.show(cards, "main");
          } else if (blokk == companyBlock) {
            layout.show(cards, "company");
          } else if (blokk == customerBlock) {
            layout.show(cards, "customer");
          } else if (blokk == tireBlock) {
            layout.show(cards, "tire");
          } else if (blokk == thingBlock) {
            layout.show(cards, "thing");
          } else if (blokk == worksheetBlock) {
            layout.show(cards, "worksheet");
          } else if (blokk == datesBlock) {
            layout.show(cards, "dates");
          } else if (blokk == problemsBlock) {
            layout.show(cards, "problems");
          } else if (blokk == itemsBlock) {
            layout.show(cards, "items");
          } else if (blokk == otherBlock) {
            layout.show(cards, "other");
          } else if (blokk == sumBlock) {
            layout.show(cards, "sum");
          } else if (blokk == notesBlock) {
            layout.show(cards, "notes");
          } else if (blokk == orderBlock) {
            layout.show(cards, "order");
          } else if (blokk == handoverBlock) {
            layout.show(cards, "handover");
          } else if (blokk == extraPageBlock) {
            layout.show(cards, "extraPage");
          }

          // The card is editable unless the block can be switched off and currently is, e.g.
          // `orderBlock` left at its default gives `!true || false` = false, so its card is
          // disabled.
          setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
        } else if (e.getActionCommand().equals("boxSelected") && show.isVisible()) {
          show.setSelected(blokk.isPermitted());

          setTopPanelEnabled(!blokk.isPermittable() || blokk.isPermitted());
        }
      }
    }
  };

  /**
   * 48-pixel logo, likely used by the surrounding dialog frame.
   */
  @Override
  public Icon getLogo() {
    return TangoIcon.get("actions/format-justify-fill", 48);
  }

  // This method is called from within the constructor to initialize the form.
  private void initComponents() {
    pagePanel = new GradientPanel(3);
    jSeparator2 = new JSeparator();
    page = new JPanel();
    mainBlock = new PrintoutBlock();
    customerBlock = new PrintoutBlock();
    companyBlock = new PrintoutBlock();
    tireBlock = new PrintoutBlock();
    thingBlock = new PrintoutBlock();
    worksheetBlock = new PrintoutBlock();
    datesBlock = new PrintoutBlock();
    problemsBlock = new PrintoutBlock();
    itemsBlock = new PrintoutBlock();
    sumBlock = new PrintoutBlock();
    notesBlock = new PrintoutBlock();
    otherBlock = new PrintoutBlock();
    orderBlock = new PrintoutBlock();
    handoverBlock = new PrintoutBlock();
    page1 = new JPanel();
    extraPageBlock = new PrintoutBlock();
    contentPanel = new JPanel();
    cards = new JPanel();
    mainPanel = new PDFMainSettingsPanel();
    companyPanel = new PDFCompanySettingsPanel();
    customerPanel = new PDFCustomerSettingsPanel();
    thingPanel = new PDFThingSettingsPanel();
    worksheetPanel = new PDFWorksheetSettingsPanel();
    datesPanel = new PDFDatesSettingsPanel();
    problemsPanel = new PDFProblemsSettingsPanel();
    itemsPanel = new PDFItemsSettingsPanel();
    otherPanel = new PDFOtherSettingsPanel();
    sumPanel = new JPanelWithEnableFeature();
    notesPanel = new PDFNotesSettingsPanel();
    handoverPanel = new PDFHandoverSettingsPanel();
    extraPagePanel = new PDFExtraPageSettingsPanel();
    tirePanel = new PDFTireSettingsPanel();
    orderPanel = new PDFHandoverSettingsPanel();
    labelPanel = new JPanel();
    label = new JLabel();
    jSeparator1 = new JSeparator();
    show = new JCheckBox();
    jSeparator4 = new JSeparator();

    // Fixed 850×550 size, with the page mock-up on the west and the settings content filling the
    // centre.
    setMinimumSize(new Dimension(850, 550));
    setPreferredSize(new Dimension(850, 550));
    setLayout(new BorderLayout());

    pagePanel.setLayout(new GridBagLayout());

    // Vertical rule in column 1, spanning both page rows, to the right of the page mock-ups.
    jSeparator2.setOrientation(SwingConstants.VERTICAL);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.weighty = 0.5;
    pagePanel.add(jSeparator2, gridBagConstraints);

    page.setBackground(Color.white);
    // A line plus raised bevel around a white background makes the panel look like a sheet of
    // paper.
    page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
    // Fixed 300×390 size keeps the mock-up page shape no matter how many blocks it holds.
    page.setMinimumSize(new Dimension(300, 390));
    page.setPreferredSize(new Dimension(300, 390));
    page.setLayout(new GridBagLayout());

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 0, 5);
    page.add(mainBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    page.add(customerBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    page.add(companyBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(tireBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(thingBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(worksheetBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(datesBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(problemsBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(itemsBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(sumBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(notesBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(otherBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 11;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    page.add(orderBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    // Only handover has vertical weight, so spare height collects below it and the blocks above
    // stay packed at the top.
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    page.add(handoverBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(10, 20, 5, 20);
    pagePanel.add(page, gridBagConstraints);

    // Second, short mock-up page (300×40) holding only the extra-page block, standing for a page
    // printed after the main one.
    page1.setBackground(Color.white);
    page1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
    page1.setMinimumSize(new Dimension(300, 40));
    page1.setPreferredSize(new Dimension(300, 40));
    page1.setLayout(new GridBagLayout());

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    page1.add(extraPageBlock, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    // Vertical weight with NORTH anchor keeps this small page directly under the first one rather
    // than centred.
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new Insets(0, 20, 5, 20);
    pagePanel.add(page1, gridBagConstraints);

    add(pagePanel, BorderLayout.WEST);

    contentPanel.setLayout(new BorderLayout());

    // Card names given here are the strings the listener passes to `CardLayout.show`.
    cards.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
    cards.setLayout(new CardLayout());
    cards.add(mainPanel, "main");
    cards.add(companyPanel, "company");
    cards.add(customerPanel, "customer");
    cards.add(thingPanel, "thing");
    cards.add(worksheetPanel, "worksheet");
    cards.add(datesPanel, "dates");
    cards.add(problemsPanel, "problems");
    cards.add(itemsPanel, "items");
    cards.add(otherPanel, "other");

    // The sum card holds no controls; it is an empty panel with a vertical box layout.
    sumPanel.setLayout(new BoxLayout(sumPanel, BoxLayout.PAGE_AXIS));
    cards.add(sumPanel, "sum");
    cards.add(notesPanel, "notes");
    cards.add(handoverPanel, "handover");
    cards.add(extraPagePanel, "extraPage");
    cards.add(tirePanel, "tire");
    cards.add(orderPanel, "order");

    contentPanel.add(cards, BorderLayout.CENTER);

    labelPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
    labelPanel.setLayout(new GridBagLayout());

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

    // Its listener applies the tick to whichever block is selected, via `showActionPerformed`.
    show.setText(bundle.getString("WORKSHEET_SHOW_ON_PRINTOUT")); // NOI18N
    show.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        showActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    labelPanel.add(show, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    labelPanel.add(jSeparator4, gridBagConstraints);

    contentPanel.add(labelPanel, BorderLayout.PAGE_START);

    add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * Marks the owning dialog as confirmed before hiding it, so code waiting on the dialog can tell
   * OK from cancel.
   */
  private void mentButtonActionPerformed(ActionEvent evt) {
    dialog.setOkPressed(true);
    dialog.setVisible(false);
  }

  /**
   * Writes the checkbox state into the selected block and enables or disables its card to match.
   * Both pages are scanned because the selected block may be on either; the listener keeps at most
   * one block selected, so at most one match is updated.
   */
  private void showActionPerformed(ActionEvent evt) {
    for (Component c : page.getComponents()) {
      if (c instanceof PrintoutBlock blokk && blokk.isSelected()) {
        blokk.setPermitted(show.isSelected());

        setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
        break;
      }
    }

    for (Component c : page1.getComponents()) {
      if (c instanceof PrintoutBlock blokk && blokk.isSelected()) {
        blokk.setPermitted(show.isSelected());

        setTopPanelEnabled(!blokk.isPermittable() || show.isSelected());
        break;
      }
    }
  }

  /**
   * Same prefix used for all stored values of this dialog.
   */
  @Override
  public String getKey() {
    return key;
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private PrintoutBlock mainBlock;
  /**
   * All fields below are assigned only in `initComponents()`, so they are non-null only after the
   * constructor has called it.
   */
  private PrintoutBlock itemsBlock;
  private PrintoutBlock otherBlock;
  private PrintoutBlock problemsBlock;
  private PrintoutBlock datesBlock;
  private PrintoutBlock customerBlock;
  private PrintoutBlock companyBlock;
  private PrintoutBlock worksheetBlock;
  private PrintoutBlock tireBlock;
  private PrintoutBlock thingBlock;
  private PrintoutBlock sumBlock;
  private PDFWorksheetSettingsPanel worksheetPanel;
  private JPanel sumPanel;
  private PDFItemsSettingsPanel itemsPanel;
  private PDFHandoverSettingsPanel handoverPanel;
  private PrintoutBlock extraPageBlock;
  /**
   * The order settings reuse the handover panel type; the ".order" key suffix set in the
   * constructor keeps its stored text separate.
   */
  private PDFHandoverSettingsPanel orderPanel;
  private JPanel pagePanel;
  private PDFOtherSettingsPanel otherPanel;
  private JLabel label;
  private PrintoutBlock notesBlock;
  private JCheckBox show;
  private PDFCustomerSettingsPanel customerPanel;
  private PDFProblemsSettingsPanel problemsPanel;
  private PrintoutBlock orderBlock;
  private PDFTireSettingsPanel tirePanel;
  private PDFMainSettingsPanel mainPanel;
  private JSeparator jSeparator1;
  private PrintoutBlock handoverBlock;
  private PDFDatesSettingsPanel datesPanel;
  private JPanel page;
  private JPanel labelPanel;
  private JSeparator jSeparator4;
  private PDFNotesSettingsPanel notesPanel;
  private PDFCompanySettingsPanel companyPanel;
  private PDFThingSettingsPanel thingPanel;
  private JPanel cards;
  private JPanel contentPanel;
  private JSeparator jSeparator2;
  private JPanel page1;
  private PDFExtraPageSettingsPanel extraPagePanel;
  // End of variables declaration//GEN-END:variables
}
