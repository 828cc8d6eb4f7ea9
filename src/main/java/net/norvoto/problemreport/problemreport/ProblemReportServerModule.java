/*
 * Provides the problem-report server module: a Swing panel that registers its data structures,
 * adds its privileges and sets an enabled setting when its key is activated in the configuration.
 * The constructor builds a header with a logo, a description and a download button above an
 * embedded privilege settings dialog. It subscribes itself as action listener on both buttons and
 * on the database multi-engine. The initialize and deinitialize calls are passed on to that
 * dialog, guarded by a shared flag so each happens once per pair.
 */
package net.norvoto.problemreport.problemreport;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.commons.Tools;
import net.norvoto.problemreport.thing.pro.ProThingDataStructure;
import net.norvoto.swings.ButtonLabel;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.module.ModulePanelAdapter;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public final class ProblemReportServerModule extends ModulePanelAdapter implements Initializer, ActionListener {

    /**
     * Serves both as this module's key and as the configuration key checked by the start hooks.
     */
    public static final String KEY = "problemReport";
    /**
     * Set by initialize and cleared by deinitialize, so the dialog is never initialized twice in a
     * row without a deinitialize between.
     */
    private boolean initialized = false;
    private JLabel description;
    private ButtonLabel download;
    private JPanel header;
    private ButtonLabel mainLogo;
    private ProblemReportPrivilegeSettingsDialog problemReportPrivilegeSettingsDialog;

    public ProblemReportServerModule() {
        // Must run first: it creates the labels and the dialog that the lines below configure.
        initComponents();
        mainLogo.setIcon(Tools.loadIcon("/net/norvoto/problemreport/icons/pr-3.png"));
        mainLogo.setCursor(new Cursor(Cursor.HAND_CURSOR));
        mainLogo.getActionListenerSet().addActionListener(this);
        download.setIcon(Tools.loadIcon("/net/norvoto/problemreport/icons/download.png"));
        download.setActiveIcon(Tools.loadIcon("/net/norvoto/problemreport/icons/download-mouseover.png"));
        download.setCursor(new Cursor(Cursor.HAND_CURSOR));
        download.getActionListenerSet().addActionListener(this);
        setKey(KEY);
        setToolbarTitle("Hibajelentő");
        setDescription("Hibajelentő modul");
        // Events from the multi-engine also reach actionPerformed, where they match neither label
        // and are ignored.
        Database.getInstance().getMultiEngine().getActionListenerSet().addActionListener(this);
    }

    public Icon getIcon(int size) {
        return ProblemReport.getIcon(size);
    }

    public void doBeforeStart() {
        // Registration does not depend on activation, unlike the privileges and setting in the
        // later hooks.
        Database.getInstance().registerDataStructure(ProblemReportDataStructure.class);
        Database.getInstance().registerDataStructure(ProThingDataStructure.class);
    }

    public void start() {
        // Privileges are added only for an activated module; otherwise the multi-engine never sees
        // them.
        if(Configuration.getInstance().isActivated(KEY)) {
            for(Privilege p : ProblemReportPrivilege.PRIVILEGES) {
                Database.getInstance().getMultiEngine().addPrivilege(p);
            }
        }
    }

    @Override
    public void doAfterStart() {
        if (Configuration.getInstance().isActivated(KEY)) {
            SimpleSettingsInterface settings = ProblemReportAccess.settings();
            // Inside this branch the stored value is the same activation check that guarded it.
            settings.set("problemreport.enabled", Configuration.getInstance().isActivated(KEY));
        }
    }

    @Override
    public void initialize() {
        // Repeated calls without a deinitialize leave the dialog alone.
        if (!initialized) {
            initialized = true;
            problemReportPrivilegeSettingsDialog.initialize();
        }
    }

    @Override
    public void deinitialize() {
        // A deinitialize before any initialize does nothing.
        if (initialized) {
            initialized = false;
            problemReportPrivilegeSettingsDialog.deinitialize();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A failure to open the browser is logged rather than propagated to the Swing event code.
        try {
            if (e.getSource() == download) {
                Tools.openLinkInBrowser("http://reporter-site.example");
            } else if (e.getSource() == mainLogo) {
                // The logo opens the same page as the download button.
                Tools.openLinkInBrowser("http://reporter-site.example");
            }
        } catch (Exception ex) {
            Log.error("Open link.", ex);
        }
    }

    private void initComponents() {

        // All components are created before layout so the constraints below can reference them.
        problemReportPrivilegeSettingsDialog = new ProblemReportPrivilegeSettingsDialog();
        header = new JPanel();
        description = new JLabel();
        download = new ButtonLabel();
        mainLogo = new ButtonLabel();

        setMinimumSize(new Dimension(800, 600));
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The settings dialog sits in column 0, row 1, and takes half-weighted extra space in both
        // directions.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(problemReportPrivilegeSettingsDialog, gridBagConstraints);

        header.setLayout(new GridBagLayout());

        description.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        description.setForeground(Color.gray);
        description.setText("<html>Kliens alkalmazás, amely kapcsolódik a MunkaLap szerverhez, és segítségével partnerei online módon jelenthetik be hibáikat. Minden hibajelentéssel egy új munkalap jön létre. A munkalap adataihoz való hozzáférést itt módosíthatja. Hozzáférési jogot új bejelentő hozzáadásával adhat.</html>");
        // A fixed preferred width of 800 with height 0 leaves the height to the fill and weights
        // below.
        description.setPreferredSize(new Dimension(800, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(10, 0, 10, 10);
        header.add(description, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // Default constraints give the download button no extra space (zero weights, no fill),
        // only a 10-pixel margin.
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        header.add(download, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The logo goes to column 0 of row 0, left of the description in column 1, although it is
        // added last.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 20);
        header.add(mainLogo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The header stretches horizontally only; its height stays at what its contents need.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(header, gridBagConstraints);
    }
}
