/*
 * Builds an About panel with three sections: the software's version and home page, technical
 * details of the installation, and a scrollable, read-only licence text. Every value is read once
 * while the panel is built, from Info and JVM system properties, so the panel shows a snapshot and
 * does not refresh. The constructor lays out the components first, then gives the logo a pulsating
 * border and loads the licence as HTML. Clicking the logo opens the home page in a browser.
 */
package net.norvoto.problemreport.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.Tools;
import net.norvoto.swings.PulsatingBorder;
import net.norvoto.swings.TransparentLabel;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.LinkLabel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public class InfoDialog extends DialogPanel {

/**
 * Set once in the constructor, in the same step that installs it as the logo's border.
 */
private final PulsatingBorder border;
private JLabel databaseDirectory;
private JLabel databaseDirectoryLabel;
private JLabel javaVersion;
private JLabel javaVersionLabel;
/**
 * The only protected component, so subclasses and classes in this package can reach the licence
 * pane.
 */
protected JEditorPane licenc;
private JScrollPane licencPane;
private JPanel licencePanel;
private JLabel logo;
private JLabel operationSystem;
private JLabel operationSystemLabel;
private JLabel serial;
private JLabel serialLabel;
private JLabel settings;
private JLabel settingsLabel;
private JLabel setupDirectory;
private JLabel setupDirectoryLabel;
private JPanel softwarePanel;
private JPanel technicalPanel;
private JLabel version;
private JLabel versionLabel;
private JLabel webPage;
private JLabel webPageLabel;

/**
 * initComponents must run first, because the logo and licence fields stay null until it creates
 * them and the steps below use both.
 */
public InfoDialog() {
this.initComponents();
// The border is created, stored in the field and installed on the logo in one expression; it is
// given the logo itself and a darkened blue.
this.logo.setBorder(this.border = new PulsatingBorder(this.logo, Color.blue.darker(), 2.0f));
// Setting an HTMLEditorKit and a fresh document from that kit makes the pane parse the licence
// string as HTML rather than show its tags as plain text.
HTMLEditorKit kit = new HTMLEditorKit();
this.licenc.setEditorKit(kit);
Document doc = kit.createDefaultDocument();
this.licenc.setDocument(doc);
this.licenc.setText(Info.getInstance().getLicence());
// Moving the caret back to 0 after setText keeps the scroll pane showing the start of the licence.
this.licenc.setCaretPosition(0);
}

@Override
public String getTitle() {
return "Információ";
}

/**
 * The header uses the application icon from Info at size 48, not the pr-3.png image shown inside
 * the panel.
 */
@Override
public Icon getLogo() {
return Info.getInstance().getIcon(48);
}

/**
 * Creates every component first, then adds each one with its own constraints. The dialog has three
 * rows: the software panel in row 0, the technical panel in row 1 and the licence panel in row 2.
 * Each panel has its own GridBagLayout.
 */
private void initComponents() {
this.technicalPanel = new JPanel();
this.setupDirectoryLabel = new JLabel();
this.setupDirectory = new JLabel();
this.databaseDirectoryLabel = new JLabel();
this.databaseDirectory = new JLabel();
this.javaVersionLabel = new JLabel();
this.javaVersion = new JLabel();
this.operationSystem = new JLabel();
this.operationSystemLabel = new JLabel();
this.settingsLabel = new JLabel();
this.settings = new JLabel();
this.serialLabel = new JLabel();
this.serial = new JLabel();
this.softwarePanel = new JPanel();
this.logo = new TransparentLabel();
this.versionLabel = new JLabel();
this.version = new JLabel();
this.webPageLabel = new JLabel();
this.webPage = new LinkLabel("http://reports.example", "http://reports.example");
this.licencePanel = new JPanel();
this.licencPane = new JScrollPane();
this.licenc = new JEditorPane();
// Minimum and preferred sizes are both 850x550, so the panel asks for that size and a layout that
// honours minimum sizes will not shrink it further.
this.setMinimumSize(new Dimension(850, 550));
this.setPreferredSize(new Dimension(850, 550));
this.setLayout(new GridBagLayout());
this.technicalPanel.setBorder(BorderFactory.createTitledBorder("Technikai információk"));
this.technicalPanel.setLayout(new GridBagLayout());
this.setupDirectoryLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
// Right alignment lines each caption up against its value; the other captions use the same
// alignment.
this.setupDirectoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.setupDirectoryLabel.setText("Telepítési könyvtár:");
// A fresh GridBagConstraints for each component resets every field to its default. This first pair
// leaves gridx and gridy RELATIVE, which puts the caption at column 0 and the value at column 1 of
// row 0.
GridBagConstraints gridBagConstraints = new GridBagConstraints();
// Captions hug the right edge of column 0 (LINE_END), values the left edge of column 1
// (LINE_START).
gridBagConstraints.anchor = GridBagConstraints.LINE_END;
// Insets of 20 on the left indent the captions from the panel border, 5 on the right separate them
// from their values, and 2 at the bottom space the rows.
gridBagConstraints.insets = new Insets(0, 20, 2, 5);
this.technicalPanel.add(this.setupDirectoryLabel, gridBagConstraints);
this.setupDirectory.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.setupDirectory.setText(Info.getInstance().getPath());
gridBagConstraints = new GridBagConstraints();
// Filled horizontally, so a long path can widen its cell but never grows taller.
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.LINE_START;
// Only value cells carry weightx, so column 1 takes all extra width and the captions keep their
// natural width.
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 2, 10);
this.technicalPanel.add(this.setupDirectory, gridBagConstraints);
this.databaseDirectoryLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.databaseDirectoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.databaseDirectoryLabel.setText("Adatbáziskönyvtár:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 1;
gridBagConstraints.anchor = GridBagConstraints.LINE_END;
gridBagConstraints.insets = new Insets(0, 20, 2, 5);
this.technicalPanel.add(this.databaseDirectoryLabel, gridBagConstraints);
this.databaseDirectory.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
// Built by appending to the install path, e.g. /opt/pr gives /opt/pr/database; the settings row
// below appends /Settings.properties the same way.
this.databaseDirectory.setText(Info.getInstance().getPath() + "/database");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 1;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.LINE_START;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 2, 10);
this.technicalPanel.add(this.databaseDirectory, gridBagConstraints);
this.javaVersionLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.javaVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.javaVersionLabel.setText("Java verzió:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 3;
gridBagConstraints.anchor = GridBagConstraints.LINE_END;
gridBagConstraints.insets = new Insets(0, 20, 2, 5);
this.technicalPanel.add(this.javaVersionLabel, gridBagConstraints);
this.javaVersion.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
// Reports the JVM that is running the dialog, not the one the software was built with.
this.javaVersion.setText(System.getProperty("java.version"));
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 3;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.LINE_START;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 2, 10);
this.technicalPanel.add(this.javaVersion, gridBagConstraints);
this.operationSystem.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
// Name and version are joined by one space, e.g. "Linux 5.15".
this.operationSystem.setText(System.getProperty("os.name") + " " + System.getProperty("os.version"));
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 4;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.LINE_START;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 2, 10);
this.technicalPanel.add(this.operationSystem, gridBagConstraints);
this.operationSystemLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.operationSystemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.operationSystemLabel.setText("Operációs rendszer:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 4;
gridBagConstraints.anchor = GridBagConstraints.LINE_END;
gridBagConstraints.insets = new Insets(0, 20, 2, 5);
this.technicalPanel.add(this.operationSystemLabel, gridBagConstraints);
// Added after the Java and OS rows but placed at gridy 2, so the on-screen order follows gridy,
// not the order of the add calls: install, database, settings, Java, OS, serial.
this.settingsLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.settingsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.settingsLabel.setText("Helyi beállítások:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 2;
gridBagConstraints.anchor = GridBagConstraints.LINE_END;
gridBagConstraints.insets = new Insets(0, 20, 2, 5);
this.technicalPanel.add(this.settingsLabel, gridBagConstraints);
this.settings.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.settings.setText(Info.getInstance().getPath() + "/Settings.properties");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 2;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.LINE_START;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 2, 10);
this.technicalPanel.add(this.settings, gridBagConstraints);
this.serialLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.serialLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.serialLabel.setText("Sorozatszám:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 5;
gridBagConstraints.anchor = GridBagConstraints.LINE_END;
gridBagConstraints.insets = new Insets(0, 20, 2, 5);
this.technicalPanel.add(this.serialLabel, gridBagConstraints);
this.serial.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
this.serial.setText(Info.getInstance().getSerialNumber());
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 5;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.LINE_START;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 2, 10);
this.technicalPanel.add(this.serial, gridBagConstraints);
// Places the technical panel in row 1 of the dialog, stretched to full width; the bottom inset of
// 5 keeps a gap before the licence panel.
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 1;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 5, 0);
this.add(this.technicalPanel, gridBagConstraints);
this.softwarePanel.setBorder(BorderFactory.createTitledBorder("Névjegy"));
this.softwarePanel.setLayout(new GridBagLayout());
// Loaded from the classpath. If the image is missing, getResource returns null and the ImageIcon
// constructor throws, so the panel cannot be built.
this.logo.setIcon(new ImageIcon(this.getClass().getResource("/net/norvoto/problemreport/icons/pr-3.png")));
// The hand cursor hints that the logo can be clicked.
this.logo.setCursor(new Cursor(Cursor.HAND_CURSOR));
// The adapter forwards only clicks; other mouse events are ignored.
this.logo.addMouseListener(new MouseAdapter(){

@Override
public void mouseClicked(MouseEvent evt) {
InfoDialog.this.logoMouseClicked(evt);
}
});
gridBagConstraints = new GridBagConstraints();
// A gridheight of 2 lets the logo span the version and home page rows, so their captions and
// values sit beside it in columns 1 and 2.
gridBagConstraints.gridheight = 2;
gridBagConstraints.insets = new Insets(10, 20, 10, 20);
this.softwarePanel.add(this.logo, gridBagConstraints);
this.versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.versionLabel.setText("Verzió:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 0;
// EAST here and NORTHEAST below; with weighty 0.5 on both rows the two captions split the panel
// height evenly.
gridBagConstraints.anchor = GridBagConstraints.EAST;
gridBagConstraints.weighty = 0.5;
gridBagConstraints.insets = new Insets(10, 0, 2, 10);
this.softwarePanel.add(this.versionLabel, gridBagConstraints);
this.version.setText(Info.getInstance().getPublicVersion());
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 2;
gridBagConstraints.gridy = 0;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
// WEST here and NORTHWEST below, lining the values up against their captions.
gridBagConstraints.anchor = GridBagConstraints.WEST;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.weighty = 0.5;
gridBagConstraints.insets = new Insets(10, 0, 2, 10);
this.softwarePanel.add(this.version, gridBagConstraints);
this.webPageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
this.webPageLabel.setText("Honlap:");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 1;
gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
gridBagConstraints.weighty = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 12, 10);
this.softwarePanel.add(this.webPageLabel, gridBagConstraints);
// The link label's text is replaced with the home page from Info, the same address the logo click
// opens.
this.webPage.setText(Info.getInstance().getHomePage());
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 2;
gridBagConstraints.gridy = 1;
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.weighty = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 12, 10);
this.softwarePanel.add(this.webPage, gridBagConstraints);
// With gridx and gridy left RELATIVE, the software panel lands in row 0, above the technical panel
// placed explicitly in row 1.
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 5, 0);
this.add(this.softwarePanel, gridBagConstraints);
this.licencePanel.setBorder(BorderFactory.createTitledBorder("Licenc"));
this.licencePanel.setLayout(new BorderLayout());
// No horizontal scroll bar, so the licence HTML wraps to the pane width rather than scrolling
// sideways.
this.licencPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
this.licenc.setEditable(false);
this.licenc.setBackground(Color.white);
// A thick white line border on the white background acts as 10-pixel padding around the licence
// text.
this.licenc.setBorder(BorderFactory.createLineBorder(Color.white, 10));
this.licencPane.setViewportView(this.licenc);
// "Center" is BorderLayout.CENTER, so the scroll pane fills the whole licence panel.
this.licencePanel.add(this.licencPane, "Center");
gridBagConstraints = new GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 2;
// Filled both ways, and with weighty set only here the licence panel takes all extra height when
// the dialog grows.
gridBagConstraints.fill = GridBagConstraints.BOTH;
gridBagConstraints.weightx = 0.5;
gridBagConstraints.weighty = 0.5;
gridBagConstraints.insets = new Insets(0, 0, 5, 0);
this.add(this.licencePanel, gridBagConstraints);
}

/**
 * Any exception from opening the browser is logged, and the dialog stays open and usable.
 */
private void logoMouseClicked(MouseEvent evt) {
try {
Tools.openLinkInBrowser(Info.getInstance().getHomePage());
}
catch (Exception ex) {
Log.error("Open link.", ex);
}
}
}
