/*
 * Shows the details of one invoice item in a footer tab. The constructor builds a fixed grid of
 * caption and value labels once. setObjects scans the current selection and stores the item and
 * invoice in the item and invoice fields. showTab and fillTab then read only those fields, so
 * setObjects must run for a selection before those two calls give results for it. fillTab either
 * writes every value label from the stored item or blanks them when no item was kept.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceInterface;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemInterface;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Log;

/**
 * Footer tab showing the details of one selected invoice item; setObjects picks the item and
 * fillTab writes its fields into read-only selectable labels.
 */
public class InvoiceItemFootPanel extends AbstractFooterTab implements FooterTabInterface {
    /**
     * Loaded once for the class and read by initComponents for every caption.
     * ResourceBundle.getString throws MissingResourceException for an absent key, so a missing
     * caption key makes the constructor fail.
     */
    private static final ResourceBundle bundle = InvoiceBundle.getResource();

    /**
     * Holds the item kept by the last setObjects call. It is null when the selection held no
     * InvoiceItemInterface or the kept one had a null id. fillTab and showTab branch on this null.
     */
    private InvoiceItemInterface item;
    /**
     * Holds the last InvoiceInterface seen by setObjects, reset to null at the start of every
     * call, so it never outlives the selection it came from.
     */
    private InvoiceInterface invoice;
    private SelectableJLabel category;
    private JLabel categoryLabel;
    private SelectableJLabel classificationNumber;
    private JLabel classificationNumberLabel;
    private SelectableJLabel denomination;
    private JLabel denominationLabel;
    private SelectableJLabel discount;
    private JLabel discountLabel;
    private JLabel filler;
    private JLabel filler2;
    private SelectableJLabel id;
    private SelectableJLabel identifier;
    private JLabel identifierLabel;
    private SelectableJLabel itemNumber;
    private JLabel itemNumberLabel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel mennyisegLabel;
    private JLabel priceLabel;
    private SelectableJLabel quantity;
    private SelectableJLabel sellingPrice;
    private SelectableJLabel sellingSum;
    private JLabel sellingSumLabel;
    private SelectableJLabel sellingTaxRate;
    private JLabel sellingTaxRateLabel;
    private JLabel sorSzamLabel;

    /**
     * The layout must be built before anything else because clear and fillTab call setText on the
     * value labels directly, and would fail with NullPointerException if these were not yet
     * created.
     */
    public InvoiceItemFootPanel() {
        this.initComponents();
    }

    /**
     * Blanks only the fields that fillTab sets from the item's own data, leaving sellingTaxRate
     * and sellingSum with whatever text they had before.
     */
    public void clear() {
        id.setText("");
        quantity.setText("");
        denomination.setText("");
        identifier.setText("");
        category.setText("");
        sellingPrice.setText("");
        discount.setText("");
        itemNumber.setText("");
        classificationNumber.setText("");
    }

    /**
     * Builds a six-column GridBagLayout: labels sit in even columns and values in odd columns,
     * with separators on rows 2 and 5 and a vertical filler on row 8.
     */
    private void initComponents() {
        // Every component is created before the first add, so the placement code below can refer
        // to any of them in any order.
        this.jSeparator1 = new JSeparator();
        this.jSeparator3 = new JSeparator();
        this.categoryLabel = new JLabel();
        this.denominationLabel = new JLabel();
        this.sorSzamLabel = new JLabel();
        this.identifierLabel = new JLabel();
        this.itemNumberLabel = new JLabel();
        this.classificationNumberLabel = new JLabel();
        this.priceLabel = new JLabel();
        this.mennyisegLabel = new JLabel();
        this.sellingSumLabel = new JLabel();
        this.filler = new JLabel();
        this.sellingTaxRateLabel = new JLabel();
        this.sellingTaxRate = new SelectableJLabel();
        this.category = new SelectableJLabel();
        this.denomination = new SelectableJLabel();
        this.id = new SelectableJLabel();
        this.identifier = new SelectableJLabel();
        this.classificationNumber = new SelectableJLabel();
        this.itemNumber = new SelectableJLabel();
        this.quantity = new SelectableJLabel();
        this.sellingPrice = new SelectableJLabel();
        this.sellingSum = new SelectableJLabel();
        this.discountLabel = new JLabel();
        this.discount = new SelectableJLabel();
        this.filler2 = new JLabel();
        this.setLayout(new GridBagLayout());
        // A fresh GridBagConstraints is made for each component, so settings such as gridwidth,
        // fill or insets from the previous component never carry over. Every field not set here
        // keeps the GridBagConstraints default, for example gridx and gridy stay RELATIVE.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        // The first separator spans all six columns on row 2 and splits the category and
        // denomination block from the id and code block below. The 5-pixel top and bottom insets
        // give it breathing room.
        this.add(this.jSeparator1, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        // The second separator on row 5 splits the codes block from the quantity and price rows.
        // Its weightx of 0.5 is spread over the six columns it spans when the panel is wider than
        // needed.
        this.add(this.jSeparator3, gridBagConstraints);
        // Passing 4 to setHorizontalAlignment means SwingConstants.RIGHT, so each caption lines up
        // against its value cell.
        this.categoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Every caption is the bundle text with a colon appended. For example, a bundle value
        // "Category" would show as "Category:".
        this.categoryLabel.setText(bundle.getString("INVOICE_CATEGORY") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // The 10-pixel right inset is the gap between a caption and its value in the next column.
        // Only this first row also adds a 5-pixel bottom gap.
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        this.add(this.categoryLabel, gridBagConstraints);
        this.denominationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // The caption key here does not follow the field's name; the caption shown comes from the
        // bundle key, not from the denomination field.
        this.denominationLabel.setText(bundle.getString("INVOICE_DEADLINE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.denominationLabel, gridBagConstraints);
        this.sorSzamLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.sorSzamLabel.setText(bundle.getString("INVOICE_ID") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The caption for the id value sits at column 0 of row 3, beside id in column 1. Its
        // VERTICAL fill lets it take the full row height.
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.sorSzamLabel, gridBagConstraints);
        this.identifierLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.identifierLabel.setText(bundle.getString("INVOICE_CODE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.identifierLabel, gridBagConstraints);
        this.itemNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.itemNumberLabel.setText(bundle.getString("INVOICE_ITEM_NUMBER") + ":");
        gridBagConstraints = new GridBagConstraints();
        // Rows 3 and 4 hold two caption and value pairs each: columns 0 and 1 for id and
        // identifier, columns 2 and 3 for classificationNumber and itemNumber.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.itemNumberLabel, gridBagConstraints);
        this.classificationNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.classificationNumberLabel.setText(bundle.getString("INVOICE_CLASSIFICATION_NUMBER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.classificationNumberLabel, gridBagConstraints);
        // No horizontal alignment is set for this caption. Because it has no fill, the EAST anchor
        // still places it at the right edge of its cell.
        this.priceLabel.setText(bundle.getString("INVOICE_UNIT_PRICE") + ":");
        // Passing 1 to setVerticalAlignment means SwingConstants.TOP.
        this.priceLabel.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        // Row 7 holds three pairs: tax rate in columns 0 and 1, unit price in 2 and 3, and total
        // in 4 and 5. The TOP vertical alignment applies inside the label's own bounds.
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.priceLabel, gridBagConstraints);
        this.mennyisegLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.mennyisegLabel.setText(bundle.getString("INVOICE_QUANTITY") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 6 holds quantity in columns 0 and 1 and discount in columns 2 and 3, leaving columns
        // 4 and 5 empty.
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.mennyisegLabel, gridBagConstraints);
        this.sellingSumLabel.setText(bundle.getString("INVOICE_TOTAL") + ":");
        this.sellingSumLabel.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.sellingSumLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        // This filler takes all the extra vertical space (weighty 0.5, fill BOTH), so the rows
        // above stay packed at the top rather than spreading out.
        this.add(this.filler, gridBagConstraints);
        this.sellingTaxRateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.sellingTaxRateLabel.setText(bundle.getString("INVOICE_SELLING_TAX_RATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.sellingTaxRateLabel, gridBagConstraints);
        // Fixing both the minimum and preferred size at 50 by 20 keeps the cell the same size
        // whether the label is empty after clear or holds a rate. Without this, the row would
        // shift each time the text changes.
        this.sellingTaxRate.setMinimumSize(new Dimension(50, 20));
        this.sellingTaxRate.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.sellingTaxRate, gridBagConstraints);
        // With gridx and gridy left at RELATIVE, category follows the last component added on row
        // 0, which is categoryLabel in column 0, so it takes up columns 1 to 5.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        this.add(this.category, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        this.add(this.denomination, gridBagConstraints);
        // id, identifier, quantity and sellingSum all use the same 120 by 20 size, so value cells
        // in columns 1 and 5 start at a steady width.
        this.id.setMinimumSize(new Dimension(120, 20));
        this.id.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        // id and the other value labels in columns 1 and 3 get a 20-pixel right inset, which
        // separates each pair from the next caption on the same row.
        this.add(this.id, gridBagConstraints);
        this.identifier.setMinimumSize(new Dimension(120, 20));
        this.identifier.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.identifier, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.classificationNumber, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.itemNumber, gridBagConstraints);
        this.quantity.setMinimumSize(new Dimension(120, 20));
        this.quantity.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.quantity, gridBagConstraints);
        // sellingPrice is made wider, at 150 pixels, than the other value cells because fillTab
        // puts two formatted amounts and two suffixes into it.
        this.sellingPrice.setMinimumSize(new Dimension(150, 20));
        this.sellingPrice.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.sellingPrice, gridBagConstraints);
        this.sellingSum.setMinimumSize(new Dimension(120, 20));
        this.sellingSum.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // sellingSum ends the row at column 5 with LINE_START and weightx 0.5, so on a wide panel
        // it grows to the right instead of drifting away from its caption.
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        this.add(this.sellingSum, gridBagConstraints);
        this.discountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.discountLabel.setText(bundle.getString("INVOICE_DISCOUNT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.add(this.discountLabel, gridBagConstraints);
        this.discount.setMinimumSize(new Dimension(50, 20));
        this.discount.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        this.add(this.discount, gridBagConstraints);
        // A fixed 280-pixel width with zero height, placed by RELATIVE and spanning all 9 rows, so
        // it sets a width for the panel without adding any height.
        this.filler2.setMaximumSize(new Dimension(280, 0));
        this.filler2.setMinimumSize(new Dimension(280, 0));
        this.filler2.setPreferredSize(new Dimension(280, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        this.add(this.filler2, gridBagConstraints);
    }

    /**
     * Turns a null amount into zero so the currency formatting in fillTab gets a number to format.
     */
    private BigDecimal insert(BigDecimal x) {
        // Used only for the four price and sum getters in fillTab. For example, a null reduced
        // gross price becomes BigDecimal.ZERO and is then shown as the currency format of zero
        // plus the suffix.
        return x == null ? BigDecimal.ZERO : x;
    }

    /**
     * An item with no id counts as no item, so showTab hides the tab and fillTab clears it.
     */
    public void setInvoiceItem(InvoiceItemInterface x) {
        // Both null checks are needed: a null argument and an item whose getId returns null both
        // leave item as null. A second call always replaces whatever item was kept before.
        if (x != null && x.getId() != null) {
            item = x;
        } else {
            item = null;
        }
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        // Clearing both fields first means a selection with no item or no invoice cannot keep the
        // previous selection's values.
        item = null;
        invoice = null;

        // When the selection holds several invoice items, each one overwrites the field in
        // iteration order, so the last one decides. This includes a last item with a null id,
        // which sets item back to null. An object that implements both interfaces is treated as an
        // item only, because the item check comes first.
        for (Object object : objects) {
            if (object instanceof InvoiceItemInterface) {
                setInvoiceItem((InvoiceItemInterface) object);
            } else if (object instanceof InvoiceInterface) {
                invoice = (InvoiceInterface) object;
            }
        }
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        // The whole fill is guarded, so a failure in any getter or formatter is logged instead of
        // thrown. Labels set before the failing step keep their new text, and those after it keep
        // their old text.
        try {
            // With no item kept, only clear runs. sellingTaxRate, sellingSum and the other fields
            // it does not touch show whatever they showed before.
            if (item == null) {
                clear();
                return;
            }

            // Each text field falls back to an empty string when its getter returns null, so
            // setText never receives null.
            id.setText(item.getId() == null ? "" : String.valueOf(item.getId()));
            denomination.setText(item.getDenomination() == null ? "" : item.getDenomination());
            identifier.setText(item.getCode() == null ? "" : item.getCode());
            itemNumber.setText(item.getItemNumber() == null ? "" : item.getItemNumber());
            classificationNumber.setText(item.getClassificationNumber() == null ? "" : item.getClassificationNumber());
            // The quantity uses the decimal format stored under "decimal.productQuantity",
            // followed by a space and the unit when there is one. A null unit adds nothing, and a
            // null quantity hides the unit as well.
            quantity.setText(item.getQuantity() == null
                    ? ""
                    : Format.getDecimalFormat("decimal.productQuantity").format(item.getQuantity()) + (item.getUnit() == null
                            ? ""
                            : (" " + item.getUnit())));
            // The tax rate is shown through its toString, not through a Format pattern like the
            // amounts.
            sellingTaxRate.setText(item.getTaxRate() == null ? "" : item.getTaxRate().toString());

            // The invoice range is read only when the selection had an InvoiceInterface.
            if (invoice != null) {
                invoice.getRange();
            }

            // The currency suffix is read once and appended after each of the four amounts below.
            String suffix = Format.getCurrencySuffix();

            // Each label shows the net value, then the gross value, both with the currency suffix,
            // for example "1 000 Ft / 1 270 Ft".
            sellingPrice.setText(Format.getCurrencyFormat().format(insert(item.getReducedNetPrice())) + " " + suffix + " / " + Format.getCurrencyFormat().format(insert(item.getReducedGrossPrice())) + " " + suffix);
            // This follows the same net-then-gross pattern as sellingPrice, but uses the reduced
            // sum getters instead of the unit price getters.
            sellingSum.setText(Format.getCurrencyFormat().format(insert(item.getReducedNetSum())) + " " + suffix + " / " + Format.getCurrencyFormat().format(insert(item.getReducedGrossSum())) + " " + suffix);
            // Judging by the argument values, this asks for the discount with a "%" sign and 0 as
            // the digit count, with "-" as the text to use when there is nothing to show.
            discount.setText(item.getDiscountString(true, 0, "%", "-"));
        } catch (Exception e) {
            // The exception is logged with a fixed message and swallowed, so the tab stays visible
            // with whatever the labels hold at that point.
            Log.error("Setting item data.", e);
        }
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        // The tab is visible only when the last setObjects call found an item that has an id.
        return item != null;
    }

    /**
     * The title does not depend on the selection, so there is nothing to update here. getTabTitle
     * returns the same fixed text every time.
     */
    @Override
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
    }

    @Override
    public String getTabTitle() {
        // The title is a fixed literal, unlike the captions, which are read from the bundle.
        return "Tétel";
    }

    @Override
    public Icon getTabIcon() {
        // The icon is taken from InvoiceItem's static getIcon, called with the argument 22.
        return InvoiceItem.getIcon(22);
    }

    @Override
    public Class getObjectClass() {
        // The reported class is the concrete InvoiceItem class, while setObjects accepts any
        // InvoiceItemInterface found in the selection.
        return InvoiceItem.class;
    }
}
