/*
 * Shows one number range in a footer tab. setObjects picks a NumberRange out of the selected
 * objects and keeps it in a field. showTab reports whether a range is held, and fillTab copies its
 * category, type, prefix, digit count, latest number and generated number into labels. Both read
 * only that field, so they follow the most recent setObjects call, and fillTab does nothing while
 * the field is null. initComponents builds a two-part grid: caption/value rows on the left and a
 * large grey preview of the number on the right.
 */
package net.norvoto.ws.numberrange.surface.user;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.commons.Tools;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeType;
import net.norvoto.ws.swings.SelectableJLabel;

public class NumberRangeFootPanel extends AbstractFooterTab
{
    /**
     * Shared by every instance; supplies the tab title, the row captions and the localized sample
     * marker.
     */
    private static final ResourceBundle bundle = NumberRangeBundle.getResource();

    /**
     * The range that fillTab shows. It is null when the last setObjects gave no range or one whose
     * id is null, and showTab then hides the tab.
     */
    private NumberRange numberRange;

    private SelectableJLabel category;
    private JLabel categoryLabel;
    private JLabel digitCount;
    private JLabel digitCountLabel;
    /**
     * Has no text; it only takes up spare space below the caption/value rows in the left panel.
     */
    private JLabel filler;
    private JLabel lastNumber;
    private JLabel lastNumberLabel;
    private JPanel leftPanel;
    private SelectableJLabel prefix;
    private JLabel prefixLabel;
    private JLabel preview;
    private JLabel previewLabel;
    private SelectableJLabel type;
    private JLabel typeLabel;

    public NumberRangeFootPanel()
    {
        initComponents();
    }

    @Override
    public String getTabTitle()
    {
        return bundle.getString("NUMBER_RANGE");
    }

    @Override
    public Icon getTabIcon()
    {
        // Size 22, the same size the module uses for its settings entry icon.
        return NumberRangeLogic.getIcon(22);
    }

    @Override
    public Class getObjectClass()
    {
        return NumberRange.class;
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        // Whatever Tools.filterObject returns for NumberRange.class goes through setNumberRange,
        // so null or a range without an id clears the field; the indices are not used.
        setNumberRange(Tools.filterObject(objects, NumberRange.class));
    }

    private void setNumberRange(NumberRange numberRange)
    {
        // A range whose id is null is treated like no range at all, so it is neither filled in nor
        // shown.
        if(numberRange ==null || numberRange.id ==null)
        {
            this.numberRange =null;
        }
        else
        {
            this.numberRange = numberRange;
        }
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices)
    {
        // Without a range the labels keep the texts of the previous fill, or the initial preview
        // text set in initComponents.
        if (numberRange ==null)
        {
            return;
        }

        // Sample ranges get the localized SAMPLE word in parentheses after the category name; for
        // example, a category named Invoices with sample true shows as "Invoices (" + SAMPLE text
        // + ")", otherwise just "Invoices".
        category.setText(numberRange.category.name+(numberRange.sample?(" ("+bundle.getString("SAMPLE")+")"):""));

        // The electronic flag chooses which of the two NumberRangeType constants is shown as the
        // type text.
        type.setText(numberRange.electronic? NumberRangeType.ELECTRONIC_TYPE : NumberRangeType.PAPER_TYPE);
        prefix.setText(numberRange.prefix);
        // The digit count and latest counter are shown as raw numbers, while the preview below
        // shows the number as produced by getLastNumber().
        digitCount.setText(String.valueOf(numberRange.digits));
        lastNumber.setText(String.valueOf(numberRange.latest));
        preview.setText(numberRange.getLastNumber());
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices)
    {
        // True exactly when setObjects last received a non-null range with a non-null id.
        return numberRange !=null;
    }








    // <editor-fold defaultstate="collapsed" desc="Erzeugter Quelltext">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Runs once from the constructor, so every label field is assigned before setObjects,
        // fillTab or showTab can touch it.
        leftPanel = new JPanel();
        categoryLabel = new JLabel();
        category = new SelectableJLabel();
        filler = new JLabel();
        typeLabel = new JLabel();
        type = new SelectableJLabel();
        prefixLabel = new JLabel();
        prefix = new SelectableJLabel();
        digitCountLabel = new JLabel();
        digitCount = new JLabel();
        lastNumberLabel = new JLabel();
        lastNumber = new JLabel();
        previewLabel = new JLabel();
        preview = new JLabel();

        setLayout(new GridBagLayout());

        // leftPanel holds caption/value pairs in rows 0 to 4. Captions sit in column 0, aligned to
        // the line end with a 10 pixel gap before their value; values sit in column 1, aligned to
        // the line start.
        leftPanel.setLayout(new GridBagLayout());

        categoryLabel.setText(bundle.getString("CATEGORY")+":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(categoryLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        leftPanel.add(category, gridBagConstraints);

        // The empty filler in row 5 spans both columns and takes extra width and height, which
        // keeps rows 0 to 4 packed at the top left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        leftPanel.add(filler, gridBagConstraints);

        typeLabel.setText(bundle.getString("TYPE")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(typeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        leftPanel.add(type, gridBagConstraints);

        prefixLabel.setText(bundle.getString("PREFIX")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(prefixLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        leftPanel.add(prefix, gridBagConstraints);

        digitCountLabel.setText(bundle.getString("DIGIT_COUNT")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(digitCountLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(digitCount, gridBagConstraints);

        lastNumberLabel.setText(bundle.getString("LAST_NUMBER")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(lastNumberLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        leftPanel.add(lastNumber, gridBagConstraints);

        // leftPanel keeps the default RELATIVE grid position, so as the first child it lands in
        // column 0. It spans rows 0 and 1 so it sits beside both the preview caption and the
        // preview.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(leftPanel, gridBagConstraints);

        previewLabel.setText(bundle.getString("REFERENCE_NUMBER_PREVIEW")+":");
        // Also left at the RELATIVE position, so it follows leftPanel in row 0, column 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(previewLabel, gridBagConstraints);

        // Adds bold to the current style and enlarges the font by 8 points; for example, a 12
        // point plain font becomes 20 point bold.
        preview.setFont(preview.getFont().deriveFont(preview.getFont().getStyle() | Font.BOLD, preview.getFont().getSize()+8));
        preview.setForeground(Color.gray);
        // Initial text; fillTab replaces it with getLastNumber() once a range is filled in.
        preview.setText("SZL2020/00001");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        // weighty lets the preview row take the extra height below the caption.
        gridBagConstraints.weighty = 0.5;
        add(preview, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
}
