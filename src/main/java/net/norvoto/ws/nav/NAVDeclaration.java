/*
 * Builds a fixed-size dialog panel showing the data needed to fill in the SZAMLAZO form, used to
 * report an invoicing program to NAV, with three action buttons below. The constructor lays the
 * panel out in a two-column GridBagLayout: a wrapped introductory sentence, a bold heading in row
 * 1, caption and value pairs in rows 2 to 7, and a button strip in row 8. The program name and
 * identifier are read from the Info singleton, and the other four values are string literals. The
 * copy button rebuilds the same text separately from the same sources, so a value changed in the
 * panel must also be changed in the clipboard text. The other two buttons each pass a fixed web
 * address to Tools.openLinkInBrowser.
 */
package net.norvoto.ws.nav;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.commons.Tools;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;

/**
 * A NAV bejelentés panelja.
 */
public class NAVDeclaration extends DialogPanel {

    /**
     * Létrehozza az űrlapot.
     */
    public NAVDeclaration() {
        // Every component field is null until initComponents runs, so it must be called here
        // before the panel is used.
        initComponents();
    }

    public String getTitle() {
        return "Számlázóprogramok bejelentése";
    }

    /**
     * Looks up the 32-pixel icon from TangoIcon by path on every call, because nothing here caches
     * it.
     */
    public Icon getLogo() {
        return TangoIcon.get("actions/paragraph", 32);
    }

    /**
     * Az űrlap elemeinek betöltése.
     */
    private void initComponents() {

        // All components are created before any is configured, so the layout code below can refer
        // to any field in any order.
        nevCimke = new JLabel();
        nev = new SelectableJLabel();
        azonositoCimke = new JLabel();
        azonosito = new SelectableJLabel();
        fejlesztoCimke = new JLabel();
        fejleszto = new SelectableJLabel();
        asdoszamCimke = new JLabel();
        adoszam = new SelectableJLabel();
        beszerzesCimke = new JLabel();
        beszerzes = new SelectableJLabel();
        hasznalatCimke = new JLabel();
        hasznalat = new SelectableJLabel();
        cim = new JLabel();
        cim1 = new JLabel();
        buttons = new JPanel();
        copyToClipboard = new JButton();
        anykLetoltes = new JButton();
        nyomtatvanyLetoltes = new JButton();

        // Minimum, maximum and preferred sizes are all 600 by 290, so any layout that respects
        // them keeps the panel at exactly that size.
        setMaximumSize(new Dimension(600, 290));
        setMinimumSize(new Dimension(600, 290));
        setPreferredSize(new Dimension(600, 290));
        setLayout(new GridBagLayout());

        // Caption column pattern: gridx 0, right-aligned with LINE_END, with a 5-pixel gap below
        // and to the right so it sits close to its value in gridx 1.
        nevCimke.setText("Program neve:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(nevCimke, gridBagConstraints);

        // Read once at construction, so a later change in Info does not update this label. OR-ing
        // Font.BOLD into the current style keeps any italic: PLAIN 0 | BOLD 1 = 1, and ITALIC 2 |
        // BOLD 1 = 3.
        nev.setText(Info.getInstance().getName());
        nev.setToolTipText("");
        nev.setFont(nev.getFont().deriveFont(nev.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // Value column pattern: horizontal fill with weightx 0.5 lets the value cells take the
        // spare width, and the caption cells keep their preferred width.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(nev, gridBagConstraints);

        azonositoCimke.setText("Program azonosítója:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(azonositoCimke, gridBagConstraints);

        // The public version string serves as the program identifier. The copy handler reads the
        // same getter again.
        azonosito.setText(Info.getInstance().getPublicVersion());
        azonosito.setToolTipText("");
        azonosito.setFont(azonosito.getFont().deriveFont(azonosito.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(azonosito, gridBagConstraints);

        fejlesztoCimke.setText("Program fejlesztő neve:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(fejlesztoCimke, gridBagConstraints);

        // This literal is repeated in the copy handler's developer-name line, so both places must
        // change together.
        fejleszto.setText("Példa Szoftverház Bt.");
        fejleszto.setFont(fejleszto.getFont().deriveFont(fejleszto.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(fejleszto, gridBagConstraints);

        asdoszamCimke.setText("Program fejlesztő adószáma:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(asdoszamCimke, gridBagConstraints);

        // The tax number literal is also repeated in the copy handler and must be kept identical
        // there.
        adoszam.setText("12345678-1-23");
        adoszam.setFont(adoszam.getFont().deriveFont(adoszam.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(adoszam, gridBagConstraints);

        beszerzesCimke.setText("Program beszerzése:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(beszerzesCimke, gridBagConstraints);

        // Shows an instruction saying which date to enter, not a date value. The copy handler
        // repeats the same sentence.
        beszerzes.setText("Az első program licenc számla kiállításának kelte.");
        beszerzes.setToolTipText("");
        beszerzes.setFont(beszerzes.getFont().deriveFont(beszerzes.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(beszerzes, gridBagConstraints);

        hasznalatCimke.setText("Programhasználat kezdete:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(hasznalatCimke, gridBagConstraints);

        hasznalat.setText("Az első számla kiállításának dátuma.");
        hasznalat.setToolTipText("");
        hasznalat.setFont(hasznalat.getFont().deriveFont(hasznalat.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(hasznalat, gridBagConstraints);

        // Enlarges the current font by 2 points. The html wrapper makes the JLabel render the long
        // sentence as HTML, so it wraps within the cell instead of widening the panel.
        cim.setFont(cim.getFont().deriveFont(cim.getFont().getSize() + 2f));
        cim.setText("<html>A számlázó programok használatba vételét és használatból való kivonását a 23/2014 NGM rendelet értelmében a SZAMLAZO nevű nyomtatványon be kell jelenteni a NAV-nak.</html>");
        gridBagConstraints = new GridBagConstraints();
        // Spans both columns, with 10-pixel insets above and below to set the introduction apart
        // from the data rows.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(cim, gridBagConstraints);

        // Bold heading in row 1, spanning both columns directly above the first caption and value
        // pair in row 2.
        cim1.setFont(cim1.getFont().deriveFont(cim1.getFont().getStyle() | Font.BOLD));
        cim1.setText("A SZAMLAZO nyomtatvány kitöltéséhez szükséges adatok:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(cim1, gridBagConstraints);

        copyToClipboard.setText("Adatok másolása a vágólapra");
        // Each anonymous listener only forwards the event to a private handler method.
        copyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        // The buttons panel keeps the default JPanel layout, so the three buttons appear side by
        // side in the order they are added.
        buttons.add(copyToClipboard);

        anykLetoltes.setText("ÁNYK letöltése");
        anykLetoltes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                anykLetoltesActionPerformed(evt);
            }
        });
        buttons.add(anykLetoltes);

        nyomtatvanyLetoltes.setText("Nyomtatvány letöltése");
        nyomtatvanyLetoltes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                nyomtatvanyLetoltesActionPerformed(evt);
            }
        });
        buttons.add(nyomtatvanyLetoltes);

        // Row 8 sits below the last data row, 7. With no weightx set here, the value columns above
        // still get the spare horizontal width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttons, gridBagConstraints);
    }

    /**
     * A nyomtatvány letöltése gomb megnyomásakor lefutó esemény.
     * 
     * @param evt az esemény
     */
    private void nyomtatvanyLetoltesActionPerformed(ActionEvent evt) {
        // The two literals are joined at compile time into one constant address for the form
        // download page. The event argument is not used.
        Tools.openLinkInBrowser("https://www.nav.gov.hu/nav/letoltesek/nyomtatvanykitolto_programok/"
                + "nyomtatvanykitolto_programok_nav/adatbejelentok_adatmodositok/SZAMLAZO.html");
    }

    /**
     * Az ÁNYK letöltése gomb megnyomásakor lefutó esemény.
     * 
     * @param evt az esemény
     */
    private void anykLetoltesActionPerformed(ActionEvent evt) {
        // Opens the download page for the form-filling framework. As with the other link handler,
        // the event is ignored.
        Tools.openLinkInBrowser("https://www.nav.gov.hu/nav/letoltesek/nyomtatvanykitolto_programok/"
                + "nyomtatvany_apeh/keretprogramok/abevjava_install.html");
    }

    /**
     * A Vágólapra másolása gombra megnyomására lefutó esemény.
     * 
     * @param evt az esemény
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {

        // Builds a heading, a blank line, then six "caption: value" lines, each ending in a
        // newline, in the same order as rows 2 to 7 of the panel.
        StringBuilder builder = new StringBuilder();
        builder.append("A SZAMLAZO nyomtatvány kitöltéséhez szükséges adatok:\n\n");
        // Name and identifier are read from Info again at click time. If Info changed after
        // construction, the clipboard can differ from the labels shown.
        builder.append("Program neve: ").append(Info.getInstance().getName()).append("\n");
        builder.append("Program azonosítója: ").append(Info.getInstance().getPublicVersion()).append("\n");
        builder.append("Program fejlesztő neve: ").append("Példa Szoftverház Bt.\n");
        builder.append("Program fejlesztő adószáma: ").append("12345678-1-23\n");
        builder.append("Program beszerzése: ").append("Az első program licenc számla kiállításának kelte.\n");
        builder.append("Programhasználat kezdete: ").append("Az első számla kiállításának dátuma.\n");

        // The confirmation dialog opens only after copyText returns, so its message follows the
        // copy attempt.
        ClipboardTools.copyText(builder.toString());
        Io.showInfoMessage(
                "Számlázóprogram bejelentése a NAV-hoz",
                "A bejelentéssel kapcsolatos adatok a vágólapra kerültek.");
    }

    /**
     * Value fields use SelectableJLabel and caption fields use plain JLabel. Each field is
     * assigned only in initComponents and read by nothing else here.
     */
    private SelectableJLabel adoszam;
    private JButton anykLetoltes;
    private JLabel asdoszamCimke;
    private SelectableJLabel azonosito;
    private JLabel azonositoCimke;
    private SelectableJLabel beszerzes;
    private JLabel beszerzesCimke;
    private JPanel buttons;
    private JLabel cim;
    private JLabel cim1;
    private JButton copyToClipboard;
    private SelectableJLabel fejleszto;
    private JLabel fejlesztoCimke;
    private SelectableJLabel hasznalat;
    private JLabel hasznalatCimke;
    private SelectableJLabel nev;
    private JLabel nevCimke;
    private JButton nyomtatvanyLetoltes;
}
