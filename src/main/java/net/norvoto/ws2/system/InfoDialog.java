/*
 * Builds the information panel shown inside the dialog host that DialogPanel supplies. It stacks
 * three titled sections: technical details (install, database and settings paths, Java version,
 * operating system), an about block (logo, version, home page link, contact details, license
 * status) and the license text as scrollable HTML. The constructor first builds every component
 * through initComponents and only then loads the license HTML and picks the license status text
 * from Configuration. All values are read once at construction from the Info and Configuration
 * singletons and from system properties, so later changes are not reflected until a new instance
 * is made. Clicking the logo opens the home page in a browser.
 */
package net.norvoto.ws2.system;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.Tools;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.LinkLabel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws2.WS2Bundle;

/**
 * getTitle and getLogo supply the dialog host with the title text and the 48-pixel icon;
 * everything else is this panel's own content.
 */
public class InfoDialog extends DialogPanel {

    /**
     * One bundle is shared by every instance; each getString call looks its key up at that moment
     * and throws MissingResourceException if the key is absent.
     */
    private static final ResourceBundle bundle = WS2Bundle.getResource();
    private JLabel databaseDirectory;
    private JLabel databaseDirectoryLabel;
    private JLabel develoeprEmail;
    private JLabel developer;
    private JLabel developerEmailLabel;
    private JLabel developerLabel;
    private JLabel developerPhone;
    private JLabel developerPhoneLabel;
    private JLabel javaVersion;
    private JLabel javaVersionLabel;
    private JScrollPane licencPane;
    /**
     * The only component that is not private, so subclasses and classes in the same package can
     * reach the license pane directly.
     */
    protected JEditorPane license;
    private JPanel licensePanel;
    /**
     * Left empty by initComponents; the constructor fills it once it has checked the activation
     * state.
     */
    private JLabel licensePeriod;
    private JLabel licensePeriodLabel;
    private JLabel logo;
    private JLabel operationSystem;
    private JLabel operationSystemLabel;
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
     * Creates new form InfoDialog
     */
    public InfoDialog() {
        
        // initComponents must run before the lines below, because license and licensePeriod stay
        // null until it creates them.
        super();
        initComponents();
        // Installing an HTMLEditorKit and a document made by that kit means setText parses the
        // license string as HTML markup rather than showing the tags as plain text.
        HTMLEditorKit kit = new HTMLEditorKit();
        license.setEditorKit(kit);
        Document doc = kit.createDefaultDocument();
        license.setDocument(doc);
        license.setText(Info.getInstance().getLicence());
        // Moves the caret back to the start so the scroll pane opens at the top of the license
        // text rather than where setText left the caret.
        license.setCaretPosition(0);
        // Activation is checked before the free flag, so an activated copy always shows its
        // remaining days even if it is also free. For example, 30 days left gives "30 " followed
        // by the localized DAYS word.
        if (Configuration.getInstance().isApplicationActivated()) {
            licensePeriod.setText(Configuration.getInstance().getActiveDaysLeft() + " " + bundle.getString("DAYS"));
        } else {
            // Reached only when not activated: free copies show FREE_VERSION, all others show
            // NOT_ACTIVATED.
            if (Configuration.getInstance().isFree()) {
                licensePeriod.setText(bundle.getString("FREE_VERSION"));
            } else {
                licensePeriod.setText(bundle.getString("NOT_ACTIVATED"));
            }
        }
    }

    @Override
    public String getTitle() {
        return bundle.getString("INFODIALOG_INFORMATION");
    }

    @Override
    public Icon getLogo() {
        return Info.getInstance().getIcon(48);
    }


    /**
     * Creates every component and places it with GridBagLayout. A fresh GridBagConstraints is made
     * for each component, so no field set for one component carries over to the next. Components
     * with no gridx or gridy are placed relatively, while those with explicit coordinates can be
     * added in any order.
     */
    private void initComponents() {

        technicalPanel = new JPanel();
        setupDirectoryLabel = new JLabel();
        setupDirectory = new JLabel();
        databaseDirectoryLabel = new JLabel();
        databaseDirectory = new JLabel();
        javaVersionLabel = new JLabel();
        javaVersion = new JLabel();
        operationSystem = new JLabel();
        operationSystemLabel = new JLabel();
        settingsLabel = new JLabel();
        settings = new JLabel();
        softwarePanel = new JPanel();
        logo = new JLabel();
        versionLabel = new JLabel();
        version = new JLabel();
        webPageLabel = new JLabel();
        webPage = new LinkLabel(Info.getInstance().getHomePage(), Info.getInstance().getHomePage());
        developerLabel = new JLabel();
        developerPhoneLabel = new JLabel();
        developerEmailLabel = new JLabel();
        developer = new JLabel();
        developerPhone = new JLabel();
        develoeprEmail = new JLabel();
        licensePeriodLabel = new JLabel();
        licensePeriod = new JLabel();
        licensePanel = new JPanel();
        licencPane = new JScrollPane();
        license = new JEditorPane();

        // Minimum and preferred size are both 900 by 550, so the panel is not laid out smaller
        // than that.
        setMinimumSize(new Dimension(900, 550));
        setPreferredSize(new Dimension(900, 550));
        // Forwards each show event to formComponentShown.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new GridBagLayout());

        // Technical rows are: install directory, database directory (row 1), settings file (row
        // 2), Java version (row 3) and operating system (row 4). Labels sit in column 0,
        // right-aligned with a 20-pixel left inset; values sit in column 1.
        technicalPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TECHNICAL_INFORMATION")));
        technicalPanel.setLayout(new GridBagLayout());
        setupDirectoryLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        setupDirectoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        setupDirectoryLabel.setText(bundle.getString("INFODIALOG_INSTALL_DIR"));
        // The first label has no gridx or gridy, so it is placed relatively; the explicit rows
        // that follow begin at 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 2, 5);
        technicalPanel.add(setupDirectoryLabel, gridBagConstraints);

        setupDirectory.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        setupDirectory.setText(Info.getInstance().getPath());
        gridBagConstraints = new GridBagConstraints();
        // Value cells fill horizontally with weightx 0.5, so extra width goes to the value column
        // while the label column keeps its natural width.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        technicalPanel.add(setupDirectory, gridBagConstraints);

        databaseDirectoryLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        databaseDirectoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        databaseDirectoryLabel.setText(bundle.getString("INFODIALOG_DB_DIR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 2, 5);
        technicalPanel.add(databaseDirectoryLabel, gridBagConstraints);

        databaseDirectory.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        // Built by appending a fixed forward-slash suffix to the install path; for example
        // "/opt/app" becomes "/opt/app/database".
        databaseDirectory.setText(Info.getInstance().getPath() + "/database");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        technicalPanel.add(databaseDirectory, gridBagConstraints);

        javaVersionLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        javaVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        javaVersionLabel.setText(bundle.getString("INFODIALOG_JAVA_VERSION"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 2, 5);
        technicalPanel.add(javaVersionLabel, gridBagConstraints);

        javaVersion.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        // Read straight from the running JVM's java.version system property.
        javaVersion.setText(System.getProperty("java.version"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        technicalPanel.add(javaVersion, gridBagConstraints);

        // Added before its label, which is harmless because both carry explicit gridx and gridy.
        operationSystem.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        // Joins the os.name and os.version system properties with a single space.
        operationSystem.setText(System.getProperty("os.name") + " " + System.getProperty("os.version"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        technicalPanel.add(operationSystem, gridBagConstraints);

        operationSystemLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        operationSystemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        operationSystemLabel.setText(bundle.getString("INFODIALOG_OPERATION_SYSTEM"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 2, 5);
        technicalPanel.add(operationSystemLabel, gridBagConstraints);

        settingsLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        settingsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        settingsLabel.setText(bundle.getString("INFODIALOG_LOCAL_SETTINGS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 20, 2, 5);
        technicalPanel.add(settingsLabel, gridBagConstraints);

        settings.setFont(new Font("DejaVu Sans", Font.PLAIN, 11)); // NOI18N
        // Appends the settings file name to the install path in the same way as the database
        // directory.
        settings.setText(Info.getInstance().getPath() + "/Settings.properties");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        technicalPanel.add(settings, gridBagConstraints);

        // Places the technical section at row 1 of the panel's own grid; it fills horizontally but
        // has no weighty, so it does not grow vertically.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(technicalPanel, gridBagConstraints);

        softwarePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ABOUT")));
        softwarePanel.setLayout(new GridBagLayout());

        // The logo gets a hand cursor and a click handler that opens the home page.
        logo.setIcon(Info.getInstance().getLogo());
        logo.setCursor(new Cursor(Cursor.HAND_CURSOR));
        logo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                logoMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Spans three rows so the logo sits beside the version, home page and license rows in
        // columns 1 and 2.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(10, 20, 10, 20);
        softwarePanel.add(logo, gridBagConstraints);

        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        versionLabel.setText(bundle.getString("INFODIALOG_VERSION"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // weighty 0.5 on the first and last rows, with south and north anchors, pushes the three
        // text rows toward the middle of the section when it is taller than needed.
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        softwarePanel.add(versionLabel, gridBagConstraints);

        version.setText(Info.getInstance().getPublicVersion());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        softwarePanel.add(version, gridBagConstraints);

        webPageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        webPageLabel.setText(bundle.getString("INFODIALOG_HOMEPAGE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        softwarePanel.add(webPageLabel, gridBagConstraints);

        webPage.setText(Info.getInstance().getHomePage());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 2, 10);
        softwarePanel.add(webPage, gridBagConstraints);

        developerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        developerLabel.setText(bundle.getString("INFODIALOG_DEVELOPER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 2, 10);
        softwarePanel.add(developerLabel, gridBagConstraints);

        developerPhoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        developerPhoneLabel.setText(bundle.getString("INFODIALOG_PHONE"));
        gridBagConstraints = new GridBagConstraints();
        // Phone and email labels occupy column 3 and their values column 4, in rows 1 and 2 beside
        // the home page and license rows.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 20, 2, 10);
        softwarePanel.add(developerPhoneLabel, gridBagConstraints);

        developerEmailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        developerEmailLabel.setText(bundle.getString("INFODIALOG_EMAIL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 20, 2, 10);
        softwarePanel.add(developerEmailLabel, gridBagConstraints);

        developer.setText(Info.getInstance().getContactName());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 20);
        softwarePanel.add(developer, gridBagConstraints);

        developerPhone.setText(Info.getInstance().getContactPhone());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 20);
        softwarePanel.add(developerPhone, gridBagConstraints);

        develoeprEmail.setText(Info.getInstance().getContactEmail());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 20);
        softwarePanel.add(develoeprEmail, gridBagConstraints);

        // Uses the same LICENSE key as the license section's title, with a colon appended.
        licensePeriodLabel.setText(bundle.getString("LICENSE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        softwarePanel.add(licensePeriodLabel, gridBagConstraints);

        // Added with no text; the constructor sets it once it has checked Configuration.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        softwarePanel.add(licensePeriod, gridBagConstraints);
        
        // The about section has no gridx or gridy, so it is placed relatively. It fills
        // horizontally and does not grow vertically.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(softwarePanel, gridBagConstraints);

        licensePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("LICENSE")));
        licensePanel.setLayout(new BorderLayout());

        // The license pane never shows a horizontal scrollbar; only vertical scrolling is offered.
        licencPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Read-only, so the license text cannot be changed from the dialog.
        license.setEditable(false);
        license.setBackground(Color.white);
        // A 10-pixel white line border on a white background acts as inner padding around the
        // text.
        license.setBorder(BorderFactory.createLineBorder(Color.white, 10));
        licencPane.setViewportView(license);

        licensePanel.add(licencPane, BorderLayout.CENTER);

        // Row 2 of the panel, filling both directions. It is the only section with weighty, so it
        // takes all extra height when the dialog grows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(licensePanel, gridBagConstraints);
    }

    /**
     * Any exception from opening the browser is logged under "Open link" and swallowed, so a
     * failed click does not escape the mouse handler.
     */
    private void logoMouseClicked(MouseEvent evt) {
        try {
            Tools.openLinkInBrowser(Info.getInstance().getHomePage());
        } catch (Exception ex) {
            Log.error("Open link", ex);
        }
    }

    /**
     * Called by the listener added in initComponents each time the panel is shown. Its body is
     * empty, so showing the panel has no further effect.
     */
    private void formComponentShown(ComponentEvent evt) {
    }

    

}
