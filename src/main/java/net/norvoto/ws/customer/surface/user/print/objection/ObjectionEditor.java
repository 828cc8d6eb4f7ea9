/*
 * Edits one Objection record through a scrollable Swing form and checks it before the dialog
 * closes. initialize loads ObjectionSettings for the key and lets the filler prepare the record.
 * It then copies every record field into its widget, and deinitialize copies the widget values
 * back into the same record. action runs on dialog close: on OK it checks the required fields in
 * form order and stops at the first gap. Focus and document listeners keep the scroll position
 * near the field in use. They also pre-fill the two handover dates from one another, and the
 * print-settings button runs a nested dialog and then rebuilds the form through reinitialize.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.TimeUnits;
import net.norvoto.swings.DateChooser;
import net.norvoto.swings.DocumentAdapter;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.units.ExtraCurrencyEditor;

/**
 * Dialog panel that owns the widgets and the Objection they mirror; as its own FocusListener it
 * scrolls the form, and as a Reinitializer it can reload itself after the print settings change.
 * Callers are expected to call initialize before showing it and deinitialize to harvest the
 * values, because the constructor only builds widgets and leaves them empty.
 */
public class ObjectionEditor extends DialogPanel implements FocusListener, Reinitializer {

    /**
     * Record edited in place: initialize reads from it and deinitialize writes into it, so the
     * caller sees the edits through its own reference.
     */
    private final Objection objection;
    /**
     * Called on every initialize with the record and freshly loaded settings, before any widget is
     * populated, so whatever it sets on the record is what the form shows.
     */
    private final ObjectionFiller filler;
    /**
     * May be null, in which case the customize button is hidden and its handler does nothing;
     * otherwise it must have a no-argument constructor for newInstance.
     */
    private Class<? extends ObjectionPDFSettings> settingsClass;
    /**
     * Passed to ObjectionSettings on each initialize to choose which stored settings are loaded.
     */
    private final String key;

    /**
     * Builds the widgets and wires the listeners but loads no data. The record, filler and key are
     * only used later by initialize and deinitialize.
     */
    public ObjectionEditor(String key, Objection objection, ObjectionFiller filler,
                           Class<? extends ObjectionPDFSettings> settingsClass) {
        this.objection = objection;
        this.filler = filler;
        this.settingsClass = settingsClass;
        this.key = key;
        initComponents();

        // Hides the print-customization button when no settings class is supplied, matching the
        // null check in customizePrintoutActionPerformed.
        customizePrintout.setVisible(settingsClass != null);
        // Scrolls 10 pixels per wheel or arrow step instead of the scroll pane default.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

        // Each field registered here triggers focusGained, which scrolls to the top or the bottom
        // of the form depending on which group the field belongs to.
        jegyzokonyvSorszam.addFocusListener(this);
        fogyasztoNev.addFocusListener(this);
        fogyasztoCim.addFocusListener(this);
        termekMegnevezes.addFocusListener(this);
        termekVetelar.addFocusListener(this);
        teljesitesIdo.addFocusListener(this);
        bejelentesIdo.addFocusListener(this);
        hibaLeiras.addFocusListener(this);
        ervenyesitendoJog.addFocusListener(this);
        rendezesModja.addFocusListener(this);
        elutasitasIndoka.addFocusListener(this);
        beazonositasiAdatok.addFocusListener(this);
        vallalkozasAtvetelIdo.addFocusListener(this);
        fogyasztoAtveteliIdo.addFocusListener(this);
        felveteliIdo.addFocusListener(this);
        javitatlanIgeny.addFocusListener(this);

        // Typing an identifier into beazonositasiAdatok stamps the taken-over date with today when
        // it is still empty, which in turn can feed the handover default.
        beazonositasiAdatok.getDocument().addDocumentListener(new AzonositoAdatokListener());

        // Picking a taken-over date proposes a handover date through autoSetFogyasztoAtveteliIdo,
        // which never overwrites one already set.
        vallalkozasAtvetelIdo.addActionListener(new VallalkozasAtveteliIdoListener());

    }

    /**
     * Runs for each change that DocumentAdapter forwards to update. It only fills
     * vallalkozasAtvetelIdo when the text is non-empty and no date exists yet, so clearing the
     * text or editing it again leaves a chosen date alone.
     */
    private class AzonositoAdatokListener extends DocumentAdapter {
        @Override
        public void update(DocumentEvent e) {
            if (!StringUtils.isNullOrEmpty(beazonositasiAdatok.getText())
                    && vallalkozasAtvetelIdo.getDate() == null) {
                vallalkozasAtvetelIdo.setDate(new Date());
            }
        }
    };

    /**
     * Forwards DateChooser action events on vallalkozasAtvetelIdo to the handover-date default.
     */
    private class VallalkozasAtveteliIdoListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            autoSetFogyasztoAtveteliIdo();
        }
    }

    /**
     * Order matters: settings are loaded before fill so the filler sees them, and the record is
     * filled before its values are copied into the widgets. The handover default is computed last,
     * from the taken-over date just set.
     */
    @Override
    public void initialize() {
        // Prepares the currency editor before setValue below puts the stored price into it.
        termekVetelar.initialize();
        ObjectionSettings settings = new ObjectionSettings(key);
        settings.load();
        // The sorszamozas setting decides whether the number row is shown; action checks the
        // number only when that row is visible.
        setNumberigVisible(settings.sorszamozas);
        filler.fill(objection, settings);
        jegyzokonyvSorszam.setText(objection.jegyzokonyvSorszam);
        // The number stays editable only when numbering is manual and the record has none yet. For
        // example, automatikusSorszam false with an empty number gives an editable field, while an
        // existing number "12" or automatic numbering makes it read-only.
        jegyzokonyvSorszam.setEditable(!settings.automatikusSorszam
                                       && StringUtils.isNullOrEmpty(objection.jegyzokonyvSorszam));
        fogyasztoNev.setText(objection.fogyasztoNev);
        fogyasztoCim.setText(objection.fogyasztoCim);
        termekMegnevezes.setText(objection.termekMegnevezes);
        termekVetelar.setValue(objection.termekVetelar);
        teljesitesIdo.setDate(objection.teljesitesIdo);
        bejelentesIdo.setDate(objection.bejelentesIdo);
        hibaLeiras.setText(objection.hibaLeiras);
        ervenyesitendoJog.setText(objection.fogyasztoiJog);
        rendezesModja.setText(objection.rendezesModja);
        elutasitasIndoka.setText(objection.elutasitasIndoka);
        beazonositasiAdatok.setText(objection.beazonositasiAdatok);
        vallalkozasAtvetelIdo.setDate(objection.vallalkozasAtvetelIdo);
        fogyasztoAtveteliIdo.setDate(objection.fogyasztoAtveteliIdo);
        felveteliIdo.setDate(objection.felveteliIdo);
        javitatlanIgeny.setBooleanValue(objection.javitatlanIgeny);
        cseretermekKiadasa.setText(objection.cseretermekKiadasa);

        // Runs after all dates are loaded, so a record with a taken-over date but no handover date
        // gets a proposed handover date on opening.
        autoSetFogyasztoAtveteliIdo();
    }

    /**
     * Shows or hides the number label and field together so the form never has a label without its
     * input.
     */
    private void setNumberigVisible(boolean visible) {
        jegyzokonyvSorszamCim.setVisible(visible);
        jegyzokonyvSorszam.setVisible(visible);
    }

    /**
     * Mirror of initialize: each widget value goes back into the field it was read from. The
     * currency editor is deinitialized only after its value has been read.
     */
    @Override
    public void deinitialize() {
        objection.jegyzokonyvSorszam = jegyzokonyvSorszam.getText();
        objection.fogyasztoNev = fogyasztoNev.getText();
        objection.fogyasztoCim = fogyasztoCim.getText();
        objection.termekMegnevezes = termekMegnevezes.getText();
        objection.termekVetelar = termekVetelar.getValue();
        objection.teljesitesIdo = teljesitesIdo.getDate();
        objection.bejelentesIdo = bejelentesIdo.getDate();
        objection.hibaLeiras = hibaLeiras.getText();
        objection.fogyasztoiJog = ervenyesitendoJog.getText();
        objection.rendezesModja = rendezesModja.getText();
        objection.elutasitasIndoka = elutasitasIndoka.getText();
        objection.beazonositasiAdatok = beazonositasiAdatok.getText();
        objection.vallalkozasAtvetelIdo = vallalkozasAtvetelIdo.getDate();
        objection.fogyasztoAtveteliIdo = fogyasztoAtveteliIdo.getDate();
        objection.felveteliIdo = felveteliIdo.getDate();
        objection.javitatlanIgeny = javitatlanIgeny.getBooleanValue();
        objection.cseretermekKiadasa = cseretermekKiadasa.getText();
        termekVetelar.deinitialize();
    }

    /**
     * Writes current edits into the record first, so the following initialize rebuilds the form
     * from them instead of from the values the record held before editing; settings are loaded
     * again and the filler runs again.
     */
    @Override
    public void reinitialize() {
        deinitialize();
        initialize();
    }

    @Override
    public String getTitle() {
        return "Jegyzőkönyv a fogyasztói kifogásról";
    }

    /**
     * Returns a 48-pixel PDF icon from TangoIcon for the dialog header.
     */
    @Override
    public Icon getLogo() {
        return TangoIcon.get("mimetypes/pdf", 48);
    }

    /**
     * Cancel returns true at once without any checks. On OK each failed check has already focused
     * the field and shown a warning through isSet; the branch then scrolls to the top for fields
     * in the upper part and to the bottom for the later ones, and returns false. Only one warning
     * appears per attempt, so fields are reported one at a time in form order.
     */
    @Override
    public boolean action(boolean okPressed) {
        if (okPressed) {
            JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();

            // The number is required only while its row is visible, which follows the sorszamozas
            // setting from initialize.
            if (jegyzokonyvSorszam.isVisible() && !isSet(jegyzokonyvSorszam, "A sorszám nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            // Date and price checks use the Object overload, so only a null value counts as
            // missing.
            if (!isSet(felveteliIdo, felveteliIdo.getDate(), "A felvételi dátuma nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            if (!isSet(fogyasztoNev, "A fogyasztó neve nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            if (!isSet(fogyasztoCim, "A fogyasztó címe nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            if (!isSet(termekMegnevezes, "A termék megnevezése nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            // The price counts as set whenever getValue returns non-null, so a zero amount passes
            // this check.
            if (!isSet(termekVetelar, termekVetelar.getValue(), "A termék vételára nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            if (!isSet(teljesitesIdo, teljesitesIdo.getDate(), "A teljesítés dátuma nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            if (!isSet(bejelentesIdo, bejelentesIdo.getDate(), "A bejelentés dátuma nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            if (!isSet(hibaLeiras, "A hiba leírása nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMinimum());
                return false;
            }
            // From here the fields sit lower in the form, so failures scroll to the maximum
            // instead of the minimum.
            if (!isSet(ervenyesitendoJog, "Az érvényesítendő jog nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
                return false;
            }
            if (!isSet(rendezesModja, "A rendezés módja nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
                return false;
            }
            // The four taken-over fields form one group: if any of the identifier text, the two
            // dates or the javitatlanIgeny choice is filled, all must be. For example, with only a
            // handover date entered, this first check fails and reports the missing identifier;
            // once that is typed, its listener stamps the taken-over date, so the next OK moves on
            // to the later checks.
            if ((vallalkozasAtvetelIdo.getDate() != null || fogyasztoAtveteliIdo.getDate() != null || javitatlanIgeny.isSelected())
                    && !isSet(beazonositasiAdatok, "A termékazonosító adatok nincsennek kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
                return false;
            }
            // Same group rule for the taken-over date, triggered by the identifier text, the
            // handover date or a selected javitatlanIgeny.
            if ((!StringUtils.isNullOrEmpty(beazonositasiAdatok.getText()) || fogyasztoAtveteliIdo.getDate() != null || javitatlanIgeny.isSelected())
                    && !isSet(vallalkozasAtvetelIdo, vallalkozasAtvetelIdo.getDate(),
                              "A termék átvételi dátuma nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
                return false;
            }
            if ((!StringUtils.isNullOrEmpty(beazonositasiAdatok.getText()) || vallalkozasAtvetelIdo.getDate() != null || javitatlanIgeny.isSelected())
                    && !isSet(fogyasztoAtveteliIdo, fogyasztoAtveteliIdo.getDate(),
                                "A termék átadási dátuma nincs kitöltve.")) {
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
                return false;
            }
            // The javitatlanIgeny choice is required only when another group member is filled, and
            // a null getBooleanValue counts as missing.
            if ((!StringUtils.isNullOrEmpty(beazonositasiAdatok.getText())
                    || fogyasztoAtveteliIdo.getDate() != null
                    || vallalkozasAtvetelIdo.getDate() != null)
                    && !isSet(javitatlanIgeny, javitatlanIgeny.getBooleanValue(),
                              "A javíthatatlan termékre vonatkozó igény nincs kitöltve.")) {
                javitatlanIgeny.requestFocusInWindow();
                verticalScrollBar.setValue(verticalScrollBar.getMaximum());
                return false;
            }
        }
        return true;
    }

    /**
     * Text check: null, empty or whitespace-only text fails. For example, "   " trims to "" and
     * triggers the warning. On failure the component gets focus before the warning shows, so the
     * user returns straight to the field.
     */
    private boolean isSet(JTextComponent component, String message) {
        String text = component.getText();
        if (text == null || text.trim().isEmpty()) {
            component.requestFocusInWindow();
            Io.showWarningMessage("Jegyzőkönyv a fogyasztói kifogásról", message);
            return false;
        }
        return true;
    }

    /**
     * Value check for components without plain text, such as date choosers and the price editor:
     * only null fails, with the same focus-then-warn behaviour as the text overload.
     */
    private boolean isSet(JComponent component, Object object, String message) {
        if (object == null) {
            component.requestFocusInWindow();
            Io.showWarningMessage("Jegyzőkönyv a fogyasztói kifogásról", message);
            return false;
        }
        return true;
    }

    /**
     * Matches the event source by identity against the upper-form fields and scrolls to the top
     * for them. Every other registered field scrolls to the bottom, a coarse way of keeping the
     * focused field visible without measuring its position.
     */
    @Override
    public void focusGained(FocusEvent e) {
        Object source = e.getSource();
        JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        if (source == jegyzokonyvSorszam
                || source == fogyasztoNev
                || source == fogyasztoCim
                || source == termekMegnevezes
                || source == termekVetelar
                || source == teljesitesIdo
                || source == bejelentesIdo
                || source == hibaLeiras) {
            verticalScrollBar.setValue(verticalScrollBar.getMinimum());
        } else {
            verticalScrollBar.setValue(verticalScrollBar.getMaximum());
        }
    }

    /**
     * Fills the handover date only when a taken-over date exists and no handover date is set, so a
     * date the user chose is never replaced. The result comes from TimeUnits.addWeekendDays,
     * applied to the taken-over date and the 15-day offset.
     */
    private void autoSetFogyasztoAtveteliIdo() {
        Date vallalkozasAtvetel = vallalkozasAtvetelIdo.getDate();
        if (vallalkozasAtvetel == null) {
            return;
        }
        if (fogyasztoAtveteliIdo.getDate() != null) {
            return;
        }
        // 1296000000 ms = 15 days
        fogyasztoAtveteliIdo.setDate(TimeUnits.addWeekendDays(
                vallalkozasAtvetel, new Date(1296000000L)));
    }

    /**
     * Required by FocusListener; losing focus needs no handling here.
     */
    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Builds the widget tree: a north strip with the title and the customize button, and a scroll
     * pane whose panel holds the fields in a GridBag grid. Rows run from the number and intake
     * date at the top, through customer, product and dates, to the text areas and the taken-over
     * subpanel near the bottom.
     */
    private void initComponents() {
        north = new JPanel();
        cim = new JLabel();
        customizePrintout = new JButton();
        scrollPane = new JScrollPane();
        panel = new JPanel();
        jegyzokonyvSorszamCim = new JLabel();
        jegyzokonyvSorszam = new JTextField();
        fogyasztoNevCim = new JLabel();
        fogyasztoNev = new JTextField();
        fogyasztoCimCim = new JLabel();
        fogyasztoCim = new JTextField();
        termekMegnevezesCim = new JLabel();
        termekMegnevezes = new JTextField();
        hibaLeirasCim = new JLabel();
        hibaLeirasScroll = new JScrollPane();
        hibaLeiras = new JEditorPane();
        ervenyesitendoJogCim = new JLabel();
        ervenyesitendoJogScroll = new JScrollPane();
        ervenyesitendoJog = new JEditorPane();
        rendezesModjaCim = new JLabel();
        rendezesModjaScroll = new JScrollPane();
        rendezesModja = new JEditorPane();
        filler1 = new JLabel();
        termekVetelarCim = new JLabel();
        teljesitesIdoCim = new JLabel();
        teljesitesIdo = new DateChooser();
        bejelentesIdoCim = new JLabel();
        bejelentesIdo = new DateChooser();
        felveteliIdo = new DateChooser();
        felveteliIdoCim = new JLabel();
        atvetelPanel = new JPanel();
        vallalkozasAtvetelIdoCim = new JLabel();
        vallalkozasAtvetelIdo = new DateChooser();
        fogyasztoAtveteliIdoCim = new JLabel();
        fogyasztoAtveteliIdo = new DateChooser();
        beazonositasiAdatokCim = new JLabel();
        beazonositasiAdatokScroll = new JScrollPane();
        beazonositasiAdatok = new JEditorPane();
        javitatlanTitle = new JLabel();
        javitatlanIgeny = new ObjectionUnrepairedNeedChooser();
        cseretermekKiadasaTitle = new JLabel();
        cseretermekKiadasa = new JTextField();
        rendezesPanel = new JPanel();
        elutasitasIndokaScroll = new JScrollPane();
        elutasitasIndoka = new JEditorPane();
        elutasitasIndokaCim = new JLabel();
        atvetelMegjegyzes = new JLabel();
        termekVetelar = new ExtraCurrencyEditor();

        //======== this ========
        setMinimumSize(new Dimension(800, 600));
        // The same 800x600 as minimum and preferred size, so the dialog does not open smaller than
        // the form expects; anything taller scrolls.
        setPreferredSize(new Dimension(800, 600));
        setLayout(new BorderLayout());

        //======== north ========
        {
            north.setLayout(new GridBagLayout());

            //---- cim ----
            cim.setFont(cim.getFont().deriveFont(cim.getFont().getStyle() | Font.BOLD, cim.getFont().getSize() + 5f));
            cim.setHorizontalAlignment(SwingConstants.CENTER);
            cim.setText("<HTML><CENTER>JEGYZŐKÖNYV<br>a fogyasztói kifogásról</CENTER></HTML>");
            // The title takes grid column 1 with horizontal weight and sits beside the button in
            // column 0; its 160-pixel right inset keeps space free on the right side.
            north.add(cim, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 160), 0, 0));

            //---- customizePrintout ----
            customizePrintout.setFont(customizePrintout.getFont().deriveFont(customizePrintout.getFont().getStyle() | Font.BOLD));
            // HTML lets the button label break over two centered lines.
            customizePrintout.setText("<html><center>Nyomtatvány<br>testreszabása</center></html>");
            customizePrintout.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    customizePrintoutActionPerformed(e);
                }
            });
            north.add(customizePrintout, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10), 0, 0));
        }
        add(north, BorderLayout.NORTH);

        //======== scrollPane ========
        {
            // Only vertical scrolling is offered; focusGained and action move that scroll bar to
            // its top or bottom.
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            //======== panel ========
            {
                panel.setLayout(new GridBagLayout());

                //---- jegyzokonyvSorszamCim ----
                jegyzokonyvSorszamCim.setText("Jegyzőkönyv sorszáma:");
                panel.add(jegyzokonyvSorszamCim, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(10, 10, 5, 10), 0, 0));

                //---- jegyzokonyvSorszam ----
                jegyzokonyvSorszam.setMinimumSize(new Dimension(140, 30));
                jegyzokonyvSorszam.setPreferredSize(new Dimension(140, 30));
                panel.add(jegyzokonyvSorszam, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- fogyasztoNevCim ----
                fogyasztoNevCim.setText("Fogyasztó neve:");
                panel.add(fogyasztoNevCim, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 10), 0, 0));
                // Spans four columns with horizontal fill, so the text field widens with the
                // dialog, unlike the labels, which keep their natural width.
                panel.add(fogyasztoNev, new GridBagConstraints(0, 3, 4, 1, 0.5, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 11), 0, 0));

                //---- fogyasztoCimCim ----
                fogyasztoCimCim.setText("Fogyasztó címe:");
                panel.add(fogyasztoCimCim, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 10), 0, 0));
                panel.add(fogyasztoCim, new GridBagConstraints(0, 5, 4, 1, 0.5, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 11), 0, 0));

                //---- termekMegnevezesCim ----
                termekMegnevezesCim.setText("Termék megnevezése:");
                panel.add(termekMegnevezesCim, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- termekMegnevezes ----
                panel.add(termekMegnevezes, new GridBagConstraints(0, 7, 4, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- hibaLeirasCim ----
                hibaLeirasCim.setText("Hiba leírása:");
                panel.add(hibaLeirasCim, new GridBagConstraints(0, 10, 4, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(4, 10, 5, 10), 0, 0));

                //======== hibaLeirasScroll ========
                {
                    hibaLeirasScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    // Width 0 with horizontal fill lets the grid set the width while the height
                    // stays fixed at 100 pixels; the other text areas use the same pattern at 50
                    // pixels.
                    hibaLeirasScroll.setMinimumSize(new Dimension(0, 100));
                    hibaLeirasScroll.setPreferredSize(new Dimension(0, 100));

                    //---- hibaLeiras ----
                    hibaLeirasScroll.setViewportView(hibaLeiras);
                }
                panel.add(hibaLeirasScroll, new GridBagConstraints(0, 11, 4, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- ervenyesitendoJogCim ----
                ervenyesitendoJogCim.setText("Fogyasztó által érvényesíteni kívánt jog:");
                panel.add(ervenyesitendoJogCim, new GridBagConstraints(0, 12, 4, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(4, 10, 5, 10), 0, 0));

                //======== ervenyesitendoJogScroll ========
                {
                    ervenyesitendoJogScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    ervenyesitendoJogScroll.setMinimumSize(new Dimension(0, 50));
                    ervenyesitendoJogScroll.setPreferredSize(new Dimension(0, 50));

                    //---- ervenyesitendoJog ----
                    ervenyesitendoJogScroll.setViewportView(ervenyesitendoJog);
                }
                panel.add(ervenyesitendoJogScroll, new GridBagConstraints(0, 13, 4, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- rendezesModjaCim ----
                rendezesModjaCim.setText("Kifogásrendezés módja (ha eltér a fogyasztó igényétől, ennek indoka):");
                panel.add(rendezesModjaCim, new GridBagConstraints(0, 14, 4, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(4, 10, 5, 10), 0, 0));

                //======== rendezesModjaScroll ========
                {
                    rendezesModjaScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    rendezesModjaScroll.setMinimumSize(new Dimension(0, 50));
                    rendezesModjaScroll.setPreferredSize(new Dimension(0, 50));

                    //---- rendezesModja ----
                    rendezesModjaScroll.setViewportView(rendezesModja);
                }
                panel.add(rendezesModjaScroll, new GridBagConstraints(0, 15, 4, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));
                // Placed in the last row with vertical weight 0.5, the empty label takes up spare
                // height so the rows above stay packed at the top instead of spreading out.
                panel.add(filler1, new GridBagConstraints(0, 21, 4, 1, 0.0, 0.5,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

                //---- termekVetelarCim ----
                termekVetelarCim.setText("Termék vételára:");
                // Row 8 holds the three labels for price, completion date and report date in
                // columns 0 to 2, with their inputs directly below in row 9.
                panel.add(termekVetelarCim, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 20), 0, 0));

                //---- teljesitesIdoCim ----
                teljesitesIdoCim.setText("Teljesítés dátuma:");
                panel.add(teljesitesIdoCim, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 20), 0, 0));

                //---- teljesitesIdo ----
                teljesitesIdo.setMaximumSize(new Dimension(160, 30));
                teljesitesIdo.setMinimumSize(new Dimension(160, 30));
                teljesitesIdo.setPreferredSize(new Dimension(160, 30));
                panel.add(teljesitesIdo, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 20), 0, 0));

                //---- bejelentesIdoCim ----
                bejelentesIdoCim.setText("Hibabejelentés dátuma:");
                panel.add(bejelentesIdoCim, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 20), 0, 0));

                //---- bejelentesIdo ----
                bejelentesIdo.setMaximumSize(new Dimension(160, 30));
                bejelentesIdo.setMinimumSize(new Dimension(160, 30));
                bejelentesIdo.setPreferredSize(new Dimension(160, 30));
                panel.add(bejelentesIdo, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 20), 0, 0));

                //---- felveteliIdo ----
                felveteliIdo.setMaximumSize(new Dimension(160, 30));
                felveteliIdo.setMinimumSize(new Dimension(160, 30));
                felveteliIdo.setPreferredSize(new Dimension(160, 30));
                // RELATIVE gridx places the intake date in row 1 after the number field already
                // there, spanning three columns; its label goes the same way in row 0.
                panel.add(felveteliIdo, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 3, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- felveteliIdoCim ----
                felveteliIdoCim.setText("Felvétel dátuma:");
                panel.add(felveteliIdoCim, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 3, 1, 0.0, 0.0,
                    GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                    new Insets(10, 10, 5, 10), 0, 0));

                //======== atvetelPanel ========
                {
                    // Sub-grid for the taken-over group: identifier label and text in rows 0 and
                    // 1, date labels in row 2, the two date choosers in row 3, the javitatlanIgeny
                    // choice in row 4 and the replacement-product field in row 5.
                    atvetelPanel.setLayout(new GridBagLayout());

                    //---- vallalkozasAtvetelIdoCim ----
                    vallalkozasAtvetelIdoCim.setText("Termék átvétel:");
                    atvetelPanel.add(vallalkozasAtvetelIdoCim, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- vallalkozasAtvetelIdo ----
                    vallalkozasAtvetelIdo.setMaximumSize(new Dimension(160, 30));
                    vallalkozasAtvetelIdo.setMinimumSize(new Dimension(160, 30));
                    vallalkozasAtvetelIdo.setPreferredSize(new Dimension(160, 30));
                    atvetelPanel.add(vallalkozasAtvetelIdo, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 10), 0, 0));

                    //---- fogyasztoAtveteliIdoCim ----
                    fogyasztoAtveteliIdoCim.setText("Termék átadás:");
                    atvetelPanel.add(fogyasztoAtveteliIdoCim, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));

                    //---- fogyasztoAtveteliIdo ----
                    fogyasztoAtveteliIdo.setMaximumSize(new Dimension(160, 30));
                    fogyasztoAtveteliIdo.setMinimumSize(new Dimension(160, 30));
                    fogyasztoAtveteliIdo.setPreferredSize(new Dimension(160, 30));
                    atvetelPanel.add(fogyasztoAtveteliIdo, new GridBagConstraints(1, 3, 2, 1, 0.5, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));

                    //---- beazonositasiAdatokCim ----
                    beazonositasiAdatokCim.setText("Termékazonosító adatok:");
                    atvetelPanel.add(beazonositasiAdatokCim, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //======== beazonositasiAdatokScroll ========
                    {
                        beazonositasiAdatokScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                        beazonositasiAdatokScroll.setMinimumSize(new Dimension(0, 50));
                        beazonositasiAdatokScroll.setPreferredSize(new Dimension(0, 50));

                        //---- beazonositasiAdatok ----
                        beazonositasiAdatokScroll.setViewportView(beazonositasiAdatok);
                    }
                    atvetelPanel.add(beazonositasiAdatokScroll, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 5, 0), 0, 0));

                    //---- javitatlanTitle ----
                    javitatlanTitle.setText("Javíthatatlan termék esetén a vásárló igényt tart csak a javítatlan termékre:");
                    atvetelPanel.add(javitatlanTitle, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 10), 0, 0));

                    //---- javitatlanIgeny ----
                    atvetelPanel.add(javitatlanIgeny, new GridBagConstraints(2, 4, 1, 1, 0.5, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));

                    //---- cseretermekKiadasaTitle ----
                    cseretermekKiadasaTitle.setText("Cseretermék kiadása:");
                    atvetelPanel.add(cseretermekKiadasaTitle, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 10), 0, 0));
                    atvetelPanel.add(cseretermekKiadasa, new GridBagConstraints(1, 5, 2, 1, 0.5, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 5, 0), 0, 0));
                }
                // Row 18 of the main grid, below the explanatory note in row 17, so the whole
                // taken-over group counts as the lower part of the form for scrolling.
                panel.add(atvetelPanel, new GridBagConstraints(0, 18, 4, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 10, 10), 0, 0));

                //======== rendezesPanel ========
                {
                    rendezesPanel.setLayout(new GridBagLayout());

                    //======== elutasitasIndokaScroll ========
                    {
                        elutasitasIndokaScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                        elutasitasIndokaScroll.setMinimumSize(new Dimension(0, 50));
                        elutasitasIndokaScroll.setPreferredSize(new Dimension(0, 50));

                        //---- elutasitasIndoka ----
                        elutasitasIndokaScroll.setViewportView(elutasitasIndoka);
                    }
                    rendezesPanel.add(elutasitasIndokaScroll, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- elutasitasIndokaCim ----
                    elutasitasIndokaCim.setText("Kifogás rendezésének elutasítása esetén ennek indoka:");
                    rendezesPanel.add(elutasitasIndokaCim, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 0, 0));
                }
                // Row 16, directly under rendezesModja; the rejection-reason text it contains is
                // optional, since action never checks it.
                panel.add(rendezesPanel, new GridBagConstraints(0, 16, 4, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));

                //---- atvetelMegjegyzes ----
                atvetelMegjegyzes.setText("<html>Amennyiben a terméket (kijavításra vagy a fogyasztó által érvényesíteni kívánt igény<br>teljesíthetőségének vizsgálata érdekében) átvette a vállalkozás:</html>");
                panel.add(atvetelMegjegyzes, new GridBagConstraints(0, 17, 4, 1, 0.5, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 5, 10), 0, 0));
                // Row 9, column 0, under the price label in row 8; no fill, so the editor keeps
                // its own preferred size.
                panel.add(termekVetelar, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 10, 5, 0), 0, 0));
            }
            scrollPane.setViewportView(panel);
        }
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Builds a new settings panel by reflection from its no-argument constructor and shows it in a
     * SuperDialog. Only when that dialog returns true is the panel deinitialized and this editor
     * reinitialized, so confirmed settings such as the numbering options take effect on the open
     * form. A failed instantiation is logged and nothing is shown.
     */
    private void customizePrintoutActionPerformed(ActionEvent e) {
        if (settingsClass != null) {
            try {
                ObjectionPDFSettings d = settingsClass.newInstance();
                d.initialize();
                SuperDialog sd = new SuperDialog(d);
                if (sd.showDialog()) {
                    d.deinitialize();
                    // Goes through reinitialize rather than initialize so the user's unsaved edits
                    // are written into the record before the form is rebuilt.
                    reinitialize();
                }
            } catch (InstantiationException | IllegalAccessException ex) {
                Log.error("Instantiate pdf settings.", ex);
            }
        }
    }

    /**
     * Widget fields assigned once in initComponents. The listeners, initialize, deinitialize and
     * action all reach the form through these references.
     */
    private JPanel north;
    private JLabel cim;
    private JButton customizePrintout;
    private JScrollPane scrollPane;
    private JPanel panel;
    private JLabel jegyzokonyvSorszamCim;
    private JTextField jegyzokonyvSorszam;
    private JLabel fogyasztoNevCim;
    private JTextField fogyasztoNev;
    private JLabel fogyasztoCimCim;
    private JTextField fogyasztoCim;
    private JLabel termekMegnevezesCim;
    private JTextField termekMegnevezes;
    private JLabel hibaLeirasCim;
    private JScrollPane hibaLeirasScroll;
    private JEditorPane hibaLeiras;
    private JLabel ervenyesitendoJogCim;
    private JScrollPane ervenyesitendoJogScroll;
    private JEditorPane ervenyesitendoJog;
    private JLabel rendezesModjaCim;
    private JScrollPane rendezesModjaScroll;
    private JEditorPane rendezesModja;
    private JLabel filler1;
    private JLabel termekVetelarCim;
    private JLabel teljesitesIdoCim;
    private DateChooser teljesitesIdo;
    private JLabel bejelentesIdoCim;
    private DateChooser bejelentesIdo;
    private DateChooser felveteliIdo;
    private JLabel felveteliIdoCim;
    private JPanel atvetelPanel;
    private JLabel vallalkozasAtvetelIdoCim;
    private DateChooser vallalkozasAtvetelIdo;
    private JLabel fogyasztoAtveteliIdoCim;
    private DateChooser fogyasztoAtveteliIdo;
    private JLabel beazonositasiAdatokCim;
    private JScrollPane beazonositasiAdatokScroll;
    private JEditorPane beazonositasiAdatok;
    private JLabel javitatlanTitle;
    private ObjectionUnrepairedNeedChooser javitatlanIgeny;
    private JLabel cseretermekKiadasaTitle;
    private JTextField cseretermekKiadasa;
    private JPanel rendezesPanel;
    private JScrollPane elutasitasIndokaScroll;
    private JEditorPane elutasitasIndoka;
    private JLabel elutasitasIndokaCim;
    private JLabel atvetelMegjegyzes;
    private ExtraCurrencyEditor termekVetelar;
}
