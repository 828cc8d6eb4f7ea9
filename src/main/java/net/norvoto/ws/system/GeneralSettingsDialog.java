/*
 * Edits general application preferences in a Swing panel. initialize loads the look-and-feel
 * properties and copies them, along with the GeneralSettings values, into the controls, and
 * records the starting DPI-aware flag. action checks the input when OK is pressed, and
 * deinitialize writes every control back and saves the look-and-feel properties. initialize must
 * run before deinitialize so that the restart check compares against the loaded DPI value. The
 * constructor builds the layout once, on a GridBagLayout with three columns and rows 0 to 11.
 */
package net.norvoto.ws.system;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.RestartToChange;

/**
 * Besides the Initializer pair, it overrides title, logo and button handling inherited from
 * DialogPanel.
 */
public class GeneralSettingsDialog extends DialogPanel implements Initializer {

    /**
     * Shared bundle for labels and messages; initComponents hides it with a local bundle only for
     * the DPI checkbox text.
     */
    private static final ResourceBundle bundle = WsBundle.getResource();

    /**
     * DPI-aware value as loaded by initialize. It stays false if initialize never ran, which would
     * make the restart check compare against false.
     */
    private boolean startingDpiAware;

    /**
     * Creates new form GeneralSettingsDialog
     */
    public GeneralSettingsDialog() {
        initComponents();
    }

    @Override
    public String getTitle() {
        return bundle.getString("GENERAL_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("emblems/emblem-system", 32);
    }

    @Override
    public void initialize() {
        // Load first so that isDpiaware reads the stored state and not whatever the class held
        // before.
        LfProperties.load();
        // The assignment inside the argument checks the box and records the starting value in one
        // step; a stored true gives a checked box and startingDpiAware true.
        dpiaware.setSelected(startingDpiAware = LfProperties.isDpiaware());

        customTitle.setText(GeneralSettings.getCustomTitle());
        city.setText(GeneralSettings.getDatelineCity());
        maxRecordCount.setValue(GeneralSettings.getSearchMaxRecordCount());
        tabCloseWarning.setSelected(GeneralSettings.isWarnongByTabClose());
    }

    @Override
    public void deinitialize() {
        // Set the flag before save so that the saved properties include the checkbox state.
        LfProperties.setDpiaware(dpiaware.isSelected());
        LfProperties.save();

        GeneralSettings.setCustomTitle(customTitle.getText());
        GeneralSettings.setDatelineCity(city.getText());
        // The spinner returns its value as an Object, so it is cast to Number and narrowed with
        // intValue.
        GeneralSettings.setSearchMaxRecordCount(((Number) maxRecordCount.getValue()).intValue());
        GeneralSettings.setWarnongByTabClose(tabCloseWarning.isSelected());

        // Only a net change prompts a restart; checking and then unchecking the box in one session
        // shows no dialog.
        if(startingDpiAware != dpiaware.isSelected()) {
            RestartToChange.showDialog();
        }
    }

    @Override
    public boolean action(boolean okPressed) {
        // Clear any earlier error so a corrected form does not keep a stale message.
        message.setText("");

        // Only OK is validated, so Cancel always returns true. Because of trim, a city of only
        // spaces such as "  " counts as empty and gives FILL_CITY and false.
        if (okPressed && city.getText().trim().isEmpty()) {
            message.setText(bundle.getString("FILL_CITY"));
            // Put focus on the field that failed, so the user can type the city straight away.
            city.requestFocusInWindow();
            return false;
        }

        return true;
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Create every component before any is configured or added, since later steps refer to
        // them only by field.
        title = new JLabel();
        cityLabel = new JLabel();
        city = new JTextField();
        message = new JLabel();
        cityLabel1 = new JLabel();
        maxRecordCountLabel = new JLabel();
        maxRecordCount = new JSpinner();
        title1 = new JLabel();
        jLabel1 = new JLabel();
        lfTitle = new JLabel();
        tabCloseWarning = new JCheckBox();
        title3 = new JLabel();
        customTitleLabel = new JLabel();
        customTitle = new JTextField();
        title4 = new JLabel();
        dpiaware = new JCheckBox();

        // When the panel itself gains focus, focus moves on to the city field through
        // formFocusGained.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Rows: 0 look-and-feel heading, 1 DPI checkbox, 2 window-title heading, 3 custom title, 5
        // dated heading, 6 city, 7 searching heading, 8 max hits, 9 tabs heading, 10 tab-close
        // checkbox, 11 message. Column 0 holds labels, column 1 inputs and column 2 gray hints.
        setLayout(new GridBagLayout());

        // This heading uses a fixed 16-point font, while the other headings derive their size from
        // the label's default font.
        title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        title.setText(bundle.getString("DATED"));

        // Each component gets a new constraints object, so settings from one add do not carry over
        // to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(title, gridBagConstraints);

        cityLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        cityLabel.setForeground(Color.gray);
        cityLabel.setText(bundle.getString("USED_CITY")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // The hint sits in column 2 to the right of the field; weightx 0.5 gives it a share of the
        // extra width.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(cityLabel, gridBagConstraints);

        // Minimum and preferred sizes are the same, so the field keeps its width when the panel is
        // narrow.
        city.setMinimumSize(new Dimension(240, 30));
        city.setPreferredSize(new Dimension(240, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(city, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        // Red error line that action fills when validation fails and clears on every call.
        message.setForeground(Color.red);
        message.setVerticalAlignment(JLabel.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Spans all three columns in the last row; weighty 0.5 gives it the spare height, and TOP
        // alignment keeps the text at the top of that space.
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        // Column 0 labels are right-aligned with LINE_END so that they sit next to their inputs.
        cityLabel1.setText(bundle.getString("CITY") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(cityLabel1, gridBagConstraints);

        maxRecordCountLabel.setText(bundle.getString("MAX_HITS") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(maxRecordCountLabel, gridBagConstraints);

        // The model starts at 100, with 10 as the minimum, 1000 as the maximum and a step of 1, so
        // the arrows stop at the bounds.
        maxRecordCount.setModel(new SpinnerNumberModel(100, 10, 1000, 1));
        maxRecordCount.setMinimumSize(new Dimension(80, 30));
        maxRecordCount.setPreferredSize(new Dimension(80, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(maxRecordCount, gridBagConstraints);

        // Raises the default label font size by 4 points; for example, a 12-point font becomes 16.
        title1.setFont(title1.getFont().deriveFont(title1.getFont().getSize()+4f));
        title1.setText(bundle.getString("SEARCHING")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(title1, gridBagConstraints);

        jLabel1.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        jLabel1.setForeground(Color.gray);
        jLabel1.setText(bundle.getString("MAX_SEARCH_HITS")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(jLabel1, gridBagConstraints);

        lfTitle.setFont(lfTitle.getFont().deriveFont(lfTitle.getFont().getSize()+4f));
        lfTitle.setText(bundle.getString("LF")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(lfTitle, gridBagConstraints);

        // The checkbox spans all columns because its text serves as its own label.
        tabCloseWarning.setText(bundle.getString("QUESTION_BEFORE_CLOSE_TABS")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 6, 0);
        add(tabCloseWarning, gridBagConstraints);

        title3.setFont(title3.getFont().deriveFont(title3.getFont().getSize()+4f));
        title3.setText(bundle.getString("WINDOW_TITLE")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(title3, gridBagConstraints);

        customTitleLabel.setText(bundle.getString("CUSTOM_WINDOW_TITLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(customTitleLabel, gridBagConstraints);

        // Same fixed size as the city field, so both inputs in column 1 line up.
        customTitle.setMinimumSize(new Dimension(240, 30));
        customTitle.setPreferredSize(new Dimension(240, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(customTitle, gridBagConstraints);

        title4.setFont(title4.getFont().deriveFont(title4.getFont().getSize()+4f));
        title4.setText(bundle.getString("TABS")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(title4, gridBagConstraints);

        // This local bundle hides the static field for the rest of this method and loads
        // "net/norvoto/ws/Bundle" directly.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/Bundle"); // NOI18N
        dpiaware.setText(bundle.getString("DPIARAWE")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // Bottom inset of 4 separates the checkbox from the window-title heading in row 2.
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        add(dpiaware, gridBagConstraints);
    }

    /**
     * Target of the panel's focus listener; the event itself is not used.
     */
    private void formFocusGained(FocusEvent evt) {
        city.requestFocusInWindow();
    }


    // Variables declaration
    private JTextField city;
    /**
     * Gray hint to the right of the city field.
     */
    private JLabel cityLabel;
    /**
     * Column 0 caption for the city field.
     */
    private JLabel cityLabel1;
    private JTextField customTitle;
    private JLabel customTitleLabel;
    private JCheckBox dpiaware;
    /**
     * Gray hint to the right of the spinner.
     */
    private JLabel jLabel1;
    private JLabel lfTitle;
    private JSpinner maxRecordCount;
    private JLabel maxRecordCountLabel;
    /**
     * Validation message area in row 11.
     */
    private JLabel message;
    private JCheckBox tabCloseWarning;
    /**
     * Heading for the city row.
     */
    private JLabel title;
    /**
     * Heading for the search row.
     */
    private JLabel title1;
    /**
     * Heading for the custom window title row.
     */
    private JLabel title3;
    /**
     * Heading for the tab-close row.
     */
    private JLabel title4;
    // End of variables declaration
}
