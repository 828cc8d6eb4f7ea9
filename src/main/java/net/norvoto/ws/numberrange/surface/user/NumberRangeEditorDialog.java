/*
 * Dialog panel for creating or editing a number range, with a category combo, a paper or
 * electronic type combo, a prefix field, a digit spinner and a large label previewing the next
 * reference number. The panel listens to its own controls. Key releases in the prefix field and
 * spinner changes refresh only the preview, while type and category actions also regenerate the
 * prefix through NumberRangeUtils.createPrefix. getNumberRange clones the held range and overlays
 * the current control values, so the preview and the caller read the same result. On OK, action
 * requires a selected category and a non-blank prefix, and it rejects a prefix that already exists
 * while the held range has no id.
 */
package net.norvoto.ws.numberrange.surface.user;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.logic.NumberRangeMapper;
import net.norvoto.ws.numberrange.logic.NumberRangeUtils;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.numberrange.structure.NumberRangeConstants;
import net.norvoto.ws.numberrange.structure.NumberRangeType;
import net.norvoto.ws.system.Io;

/*
 * Number range editor dialog.
 */
public final class NumberRangeEditorDialog extends DialogPanel implements KeyListener, ChangeListener, ActionListener {

    /**
     * Shared source of the field labels and warning texts.
     */
    private static final ResourceBundle bundle = NumberRangeBundle.getResource();

    /**
     * Null until setTitle is called; getTitle also supplies the caption of the warnings in action.
     */
    private String title;
    /**
     * getNumberRange starts from a clone of this range. Only its category is ever set here, and
     * action reads its id to tell a new range from an existing one.
     */
    private NumberRange numberRange = new NumberRange();

    /**
     * Offers every registered category, not only those passed to the constructor.
     */
    private NumberRangeCategoryChooser category;
    private JLabel categoryLabel;
    private JSpinner digits;
    private JLabel digitsLabel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTextField prefix;
    private JLabel prefixLabel;
    private JLabel preview;
    private JLabel previewLabel;
    private JCheckBox sample;
    private NumberRangeTypeChooser type;
    private JLabel typeLabel;

    /**
     * Creates a new instance of number range editor dialog with the paper type selected.
     */
    public NumberRangeEditorDialog() {
        // Type chooser enabled, paper selected and no categories passed, so no category is locked.
        this(true, false);
    }
    
    /**
     * Creates a new instance of number range editor dialog with initial selection.
     *
     * @param electronic <tt>true</tt> if electronic number range type is to be selected
     */
    public NumberRangeEditorDialog(boolean typeChooser, boolean electronic, NumberRangeCategory... categories) {
        // All controls must exist before the steps below touch them.
        initComponents();
        
        // Exactly one category both presets the held range and, below, locks the combo. With zero
        // or several categories, numberRange.category stays null.
        if (categories.length == 1) {
            numberRange.category = categories[0];
        }
        
        //set categories
        if (categories.length == 1) {
            category.setSelectedItem(categories[0]);
            category.setEnabled(false);
        }
        else if (category.getItemCount() == 1) {
            // Without a single category argument, a combo that holds exactly one registered
            // category selects it; otherwise nothing is selected and OK will warn.
            category.setSelectedIndex(0);
        }
        
        //set type
        type.setSelectedItem(electronic ? NumberRangeType.ELECTRONIC_TYPE : NumberRangeType.PAPER_TYPE);
        // When typeChooser is false, the preselected type cannot be changed.
        type.setEnabled(typeChooser);

        // Installed before actionPerformed fills the field, so the generated prefix goes into this
        // document and is not replaced along with the default one.
        prefix.setDocument(new LimitedPlainDocument(22));

        // Called once with a null event to generate the first prefix and preview from the preset
        // category and type.
        actionPerformed(null);

        // Listeners are attached only after the initial selections and prefix are in place.
        prefix.addKeyListener(this);
        digits.getModel().addChangeListener(this);
        type.getActionListenerSet().addActionListener(this);
        category.getActionListenerSet().addActionListener(this);

        // The box is forced off and hidden, so isSample returns false and every range from
        // getNumberRange has sample false.
        sample.setSelected(false);
        sample.setEnabled(false);
        sample.setVisible(false);
    }
    
    /**
     * Returns the number range filled by the user. The method
     * returns a number range instance with the filled properties
     * updated in the enclosed new instance.
     * 
     * @return a filled number range instance
     */
    public NumberRange getNumberRange() {
        // The five fields below overwrite the clone with the live control values; any other field
        // keeps whatever the clone carries.
        NumberRange range = NumberRangeMapper.cloneNumberRange(numberRange);        
        
        range.electronic = getType();
        range.category = getCategory();
        range.prefix = getPrefix();
        range.digits = getDigits();
        range.sample = isSample();
        
        return range;
    }

    /**
     * {@inheritDoc ActionListener#actionPerformed}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Overwrites any typed prefix with one generated from the current selections.
        // getNumberRange is evaluated before setText, so createPrefix sees the old field text.
        prefix.setText(NumberRangeUtils.createPrefix(getNumberRange()));
        updatePreview();
    }

    /**
     * This method is called when OK or Cancel is pressed.
     *
     * @param okPressed is true when OK was pressed
     * @return returns true if action is allowed
     */
    public boolean action(boolean okPressed) {
        // Cancel is always allowed. On OK the checks stop at the first failure, so at most one
        // warning is shown.
        if (okPressed) {
            boolean r = true;

            // Checks the combo rather than numberRange.category, so a category the user picked
            // counts.
            if (category.getSelectedItem() == null) {
                Io.showWarningMessage(getTitle(), bundle.getString("SELECT_NUMBER_RANGE_CATEGORY"));
                r = false;
            }
            else if (prefix.getText().trim().isEmpty()) {
                // Because of the trim, a prefix of only spaces counts as empty.
                Io.showWarningMessage(getTitle(), bundle.getString("FILL_NUMBER_RANGE_PREFIX"));
                r = false;
            }
            else if (numberRange.id == null && NumberRangeLogic.isExistingPrefix(getPrefix())) {
                // The duplicate check uses the trimmed, upper-cased prefix and runs only while the
                // held range's id is null.
                Io.showWarningMessage(getTitle(), bundle.getString("EXISTING_NUMBER_RANGE_PREFIX_WARNING"));
                r = false;
            }
            
            return r;
        }

        return true;
    }

    /**
     * Builds a full range on each call and shows its next number; for example, prefix "ab", 5
     * digits and latest 0 show "AB00001".
     */
    private void updatePreview() {
        NumberRange updatedNumberRange = getNumberRange();
        preview.setText(updatedNumberRange.getNextNumber());
    }

    private int getDigits() {
        // The spinner model holds whole numbers from 3 to 10 (see initComponents), so the Number
        // cast holds.
        return ((Number) digits.getValue()).intValue();
    }

    /**
     * Returns whether the electronic type is selected.
     *
     * @return <tt>true</tt> if electronic is selected, <tt>false</tt> if paper is selected
     */
    public boolean getType() {
        // True means electronic and false means paper; getNumberRange stores the value directly in
        // the electronic field.
        return type.getSelectedType();
    }
    
    /**
     * Returns the selected category or null if not filled.
     * 
     * @return the selected category or null if not filled
     */
    public NumberRangeCategory getCategory() {
        // Null when nothing is selected, which action rejects on OK.
        return (NumberRangeCategory) category.getSelectedItem();
    }

    private String getPrefix() {
        // Trimmed and upper-cased, so "  ab " is checked and stored as "AB" while the field keeps
        // the raw text.
        return prefix.getText().trim().toUpperCase();
    }

    public void setTitle(String title) {
        // Should be set before OK can be pressed, since the validation warnings use it as their
        // caption.
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Icon getLogo() {
        // 32-pixel icon from NumberRangeLogic.
        return NumberRangeLogic.getIcon(32);
    }

    private boolean isSample() {
        return sample.isSelected();
    }

    /**
     * {@inheritDoc KeyListener#keyTyped}
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * {@inheritDoc KeyListener#keyPressed}
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * {@inheritDoc KeyListener#keyReleased}
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Refreshes the preview after each released key but leaves the typed prefix as it is,
        // unlike type or category changes.
        updatePreview();
    }

    /**
     * {@inheritDoc ChangeListener#stateChanged}
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Fired by digit spinner changes; only the preview is updated.
        updatePreview();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        categoryLabel = new JLabel();
        category = new NumberRangeCategoryChooser();
        typeLabel = new JLabel();
        type = new NumberRangeTypeChooser();
        prefixLabel = new JLabel();
        digitsLabel = new JLabel();
        prefix = new JTextField();
        digits = new JSpinner();
        previewLabel = new JLabel();
        preview = new JLabel();
        sample = new JCheckBox();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();

        setMinimumSize(new Dimension(500, 300));
        setName(""); 
        setPreferredSize(new Dimension(500, 240));
        // Passes focus from the panel to the prefix field, so the user can start typing the prefix
        // at once.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Two columns: labels aligned to the line end in column 0, controls to the line start in
        // column 1. Rows 0 to 3 hold category, type, prefix and digits, row 4 the hidden sample
        // box and row 5 a separator. Rows 6 and 7 hold the preview caption and value across both
        // columns, and row 8 a separator.
        setLayout(new GridBagLayout());

        categoryLabel.setText(bundle.getString("CATEGORY") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(categoryLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(category, gridBagConstraints);

        typeLabel.setText(bundle.getString("TYPE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(typeLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(type, gridBagConstraints);

        prefixLabel.setText(bundle.getString("PREFIX") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(prefixLabel, gridBagConstraints);

        digitsLabel.setText(bundle.getString("DIGIT_COUNT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(digitsLabel, gridBagConstraints);

        prefix.setMinimumSize(new Dimension(100, 27));
        prefix.setPreferredSize(new Dimension(100, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(prefix, gridBagConstraints);

        // Starts at DEFAULT_DIGITS (4) and steps by 1 between 3 and 10; getDigits and the preview
        // only ever see values in this range.
        digits.setModel(new SpinnerNumberModel(NumberRangeConstants.DEFAULT_DIGITS, 3, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(digits, gridBagConstraints);

        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setText(bundle.getString("REFERENCE_NUMBER_PREVIEW"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 10, 0);
        add(previewLabel, gridBagConstraints);

        // The label's current style plus bold, 10 points larger than its default font.
        preview.setFont(preview.getFont().deriveFont(preview.getFont().getStyle() | Font.BOLD, preview.getFont().getSize()+10));
        preview.setForeground(Color.darkGray);
        preview.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text; the constructor's actionPerformed call replaces it through
        // updatePreview.
        preview.setText("SZML000001");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(preview, gridBagConstraints);

        sample.setText(bundle.getString("SAMPLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(sample, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The only vertical weight, so any extra height collects in row 8, below the preview.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jSeparator1, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jSeparator2, gridBagConstraints);
    }

    private void formFocusGained(FocusEvent evt) {
        // requestFocusInWindow only takes focus when this window already holds it.
        prefix.requestFocusInWindow();
    }

}
