/*
 * Panel with a labelled combo of three choices for what happens when a problem's master data
 * changes. The choice is kept in settings as its index under "problem.change.action". initialize
 * selects the saved index and deinitialize stores the current one. The static getters read the
 * same setting, so other code can learn the choice without building the panel.
 */
package net.norvoto.ws2.problem;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

/**
 * Problem törzsadatainak változását kezelő beállítás.
 */
@SuppressWarnings("serial")
public class ProblemMasterDataChangeSettings
        extends JPanel
        implements Initializer {

    private static final ResourceBundle bundle = ProblemBundle.getResource();
    // értékek
    /**
     * Kérdés confirm párbeszédablakban.
     */
    public static final String QUESTION = ProblemBundle.getString("PROBLEM_SHOW_MASTER_DATA_UPDATE_QUESTION");
    /**
     * Törzsadatok azonnali frissítése.
     */
    public static final String UPDATE = ProblemBundle.getString("PROBLEM_AUTO_UPDATE_MASTER_DATA");
    /**
     * Nincs törzsadatmódosítás.
     */
    public static final String NOTHING = ProblemBundle.getString("PROBLEM_NO_MASTER_DATA_UPDATE");
    /**
     * Array order is the saved index: 0 is QUESTION, 1 is UPDATE, 2 is NOTHING. Reordering it
     * changes what already saved values mean.
     */
    private static final String[] ACTIONS = new String[]{QUESTION, UPDATE, NOTHING};
    private JComboBox<String> action;
    private JLabel actionLabel;

    /**
     * Konstruktor.
     */
    public ProblemMasterDataChangeSettings() {
        initComponents();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(ACTIONS);
        action.setModel(model);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        actionLabel = new JLabel();
        action = new JComboBox();

        setLayout(new BorderLayout());

        actionLabel.setText(bundle.getString("PROBLEM_BY_DATA_CHANGE") + ":");
        actionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(actionLabel, BorderLayout.WEST);
        add(action, BorderLayout.CENTER);
    }

    @Override
    public void initialize() {
        // Goes through getDefaultActionId, so an out-of-range saved value selects index 0.
        action.setSelectedIndex(getDefaultActionId());
    }

    @Override
    public void deinitialize() {
        // Writes the selected index; if nothing is selected, -1 is written, which both getters
        // turn into 0.
        Settings.getInstance().set("problem.change.action", action.getSelectedIndex());
    }

    /**
     * Alapértelmezett ID lekérdezése.
     *
     * @return ID
     */
    public static int getDefaultActionId() {
        // Missing or out-of-range values fall back to 0. With three actions, a stored 3 fails the
        // check 3 > 2, and so does -1, so both give 0.
        int actionId = Settings.getInstance().get("problem.change.action", 0);
        if (actionId < 0 || actionId > ACTIONS.length - 1) actionId = 0;
        return actionId;
    }

    /**
     * Alapértelmezett érték lekérdezése.
     *
     * @return érték
     */
    public static String getDefaultAction() {
        // Same clamp as getDefaultActionId, but returns the label text, for example UPDATE for a
        // stored 1.
        int actionId = Settings.getInstance().get("problem.change.action", 0);
        if (actionId < 0 || actionId > ACTIONS.length - 1) actionId = 0;
        return ACTIONS[actionId];
    }
}
