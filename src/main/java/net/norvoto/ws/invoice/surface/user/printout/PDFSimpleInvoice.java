/*
 * Lays out a simple invoice as lpdf blocks. The constructor prepares the item list once: it builds
 * each item's properties string and then, if the setting is on, merges similar items. resetPage
 * clears the page and rebuilds it from the current settings, which are read under the inherited
 * key prefix. It stacks the header, the seller and buyer line, the dates, the invoice's own
 * paragraph and table blocks, the items, notes, other text, signatures, an optional extra page and
 * the footer. addBlock puts each section in place with the spacing and borders chosen by the
 * spaces and borders settings.
 */
package net.norvoto.ws.invoice.surface.user.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;

import net.norvoto.commons.OrderedProperties;
import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceDataBlock;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;

public class PDFSimpleInvoice extends InvoicePDFPage
{
    /**
     * Holds the items after preparation in the constructor; null when the invoice has no item
     * collection. resetPage, getProducts and getServices all read this list.
     */
    private final Collection<InvoiceItem> items;

    /**
     * This same instance is returned by getSignatureComponents and placed into the signs block, so
     * callers reach the component that is actually laid out.
     */
    private SignComponent sign = new SignComponent(InvoiceBundle.getString("INVOICE_SIGNATURE"));

    public PDFSimpleInvoice (Invoice i, InvoiceCustomer seller, InvoiceCustomer buyer)
    {
        super("invoice.printout.simpleInvoice", PDFSimpleInvoiceSettings.class, i, seller, buyer);
        this.invoice = i;
        // Properties strings are built on the invoice's own items before merging; merged entries
        // are new InvoiceItem objects filled from the first item of each group.
        items = autoMergeItems(updateInvoiceItems(this.invoice.getItems()));
    }

    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(sign);
    }

    @Override
    public synchronized void resetPage (PageFormat pf)
    {
        super.resetPage(pf);
        removeAll();
        // Both flags default to false and are passed on to addBlock for every section below.
        boolean spaces = Database.getInstance().getSettings().get(key + ".appearance.space", false);
        boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
        LInterface block;

        addHeader(headerBlock(pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        // hol
        LBlock sellerBlock = sellerBlock(seller);
        // Seller and buyer each take 50 percent of the width, so together they fill the line.
        sellerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
        sellerBlock.setMargin(new Insets(2, 2, 2, 4));
        if (borders)
        {
            sellerBlock.setBorder(new LLineBorder(0, 1, 0, 1, Color.black));
        }
        else
        {
            sellerBlock.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        // Position 0 puts the caption above the party data; in bilingual mode an English label
        // follows after a slash.
        sellerBlock.addHeader(0, newChoppedText(InvoiceBundle.getString("BILL_FROM").toUpperCase() + (bilingual ? " / FROM" : ""), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
        final LLine line = newLine(LInterface.ALIGN_CENTER);
        line.add(sellerBlock);

        // hova
        final LBlock buyerBlock = buyerBlock(buyer);
        buyerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
        buyerBlock.setMargin(new Insets(2, 2, 2, 2));
        if (borders)
        {
            buyerBlock.setBorder(new LLineBorder(0, 0, 0, 1, Color.black));
        }
        else
        {
            buyerBlock.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        buyerBlock.addHeader(0, newChoppedText(InvoiceBundle.getString("BILL_TO").toUpperCase() + (bilingual ? " / BILL TO" : ""), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
        line.add(buyerBlock);

        add(line);

        // Without borders, a fixed 4-unit spacer separates the party line from the dates block.
        if (!borders) add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));

        block = datesBlock(borders);
        if (borders)
        {
            block.setBorder(new LLineBorder(1, 1, 1, 1, Color.black));
        }
        else
        {
            block.setBorder(new LLineBorder(1, 0, 1, 0, Color.black));
        }
        add(block);

        InvoiceBlock b;
        LBlock bb;
        if (invoice.getBlocks() != null)
        {
            for (Iterator i = invoice.getBlocks().iterator(); i.hasNext();)
            {
                b = (InvoiceBlock)i.next();
                // Plain blocks are always considered. An InvoiceDataBlock is shown unless the
                // setting named by the prefix plus its own settings key is false; the default is
                // true.
                if (!(b instanceof InvoiceDataBlock) || Database.getInstance().getSettings().get(key + "." + ((InvoiceDataBlock)b).getSettings().getKey(), true))
                {
                    if (b.getType().equals(InvoiceBlockType.PARAGRAPH))
                    {
                        // A paragraph with an unset body is skipped entirely, including its title.
                        if (isset(b.getBody()))
                        {
                            addBlock(
                                generalTextBlock(b.getBody(), null, 0).addHeader(0, newText(b.getTitle().toUpperCase() + (bilingual ? " / " + b.getEnglishTitle().toUpperCase() : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                                spaces, borders);
                        }
                    }
                    else if (b.getType().equals(InvoiceBlockType.TABLE))
                    {
                        if (isset(b.getBody()))
                        {
                            try
                            {
                                OrderedProperties p = new OrderedProperties();
                                // A table block's body is parsed as properties text, and its
                                // entries become label and value pairs shown in two column pairs.
                                p.load(new StringReader(b.getBody()));
                                bb = tableDataBlock(p, 2);
                                // tableDataBlock returns null when no entry has a value; in that
                                // case the title is not added either.
                                if (bb != null)
                                {
                                    addBlock(bb.addHeader(0, newText(b.getTitle().toUpperCase() + (bilingual ? " / " + b.getEnglishTitle().toUpperCase() : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), spaces, borders);
                                }
                            }
                            catch (Exception ex)
                            {
                                // A parse or layout failure is logged, only this block is skipped,
                                // and the page still renders.
                                Log.error("Load table data block body.", ex);
                            }
                        }
                    }
                }
            }
        }

        // tételek
        if (items != null)
        {
            // Type separation is on by default. Services come first, then products, and each
            // section appears only if non-empty. Items of any other type appear in neither
            // section.
            if (Database.getInstance().getSettings().get(key + ".items.typeSeparation", true))
            {
                Collection<InvoiceItem> mls = getServices();
                if (!mls.isEmpty())
                {
                    addBlock(invoiceItemsBlock(mls, true).addHeader(0, newText(InvoiceBundle.getString("INVOICE_SERVICES").toUpperCase() + (bilingual ? " / SERVICES" : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), spaces, borders);
                }
                mls = getProducts();
                if (!mls.isEmpty())
                {
                    addBlock(invoiceItemsBlock(mls, true).addHeader(0, newText(InvoiceBundle.getString("INVOICE_PRODUCTS").toUpperCase() + (bilingual ? " / PRODUCTS" : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), spaces, borders);
                }
            }
            else
            {
                addBlock(invoiceItemsBlock(items, false).addHeader(0, newText(InvoiceBundle.getString("INVOICE_PRODUCTS_AND_SERVICES").toUpperCase() + (bilingual ? " / PRODUCTS AND SERVICES" : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), spaces, borders);
            }
        }
        // The body block is added whether or not items is null.
        addBlock(invoiceBodyBlock("items", items), spaces, borders);
        String text = Database.getInstance().getSettings().get(key + ".notes.text", DefaultTexts.getDefaultInvoiceNote());
        // The notes section is on by default. It appears when the invoice has notes, the
        // configured text is set (which defaults to the bundle note), or empty rows are requested.
        if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(invoice.getNotes()) || isset(text) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0))
        {
            addBlock(
                generalTextBlock(invoice.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(InvoiceBundle.getString("INVOICE_NOTE").toUpperCase() + (bilingual ? " / NOTES" : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                spaces, borders);
        }

        text = Database.getInstance().getSettings().get(key + ".other.text", "");
        // The other-text default is empty, so by default this section appears only if text or
        // empty rows are configured.
        if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0))
        {
            addBlock(
                generalTextBlock(text, null, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(InvoiceBundle.getString("INVOICE_OTHER").toUpperCase() + (bilingual ? " / OTHER" : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                spaces, borders);
        }

        text = Database.getInstance().getSettings().get(key + ".signs.text", "");
        // The signatures section is off by default. Once enabled it is added even with empty text,
        // with provider and buyer labels and the shared sign component.
        if (Database.getInstance().getSettings().get(key + ".signsBlock", false))
        {
            addBlock(
                signsBlock(".signs", text, Database.getInstance().getSettings().get(key + ".signs.emptyRows", 0), InvoiceBundle.getString("INVOICE_SERVICE_PROVIDER") + (bilingual ? "\nService provider" : ""), InvoiceBundle.getString("INVOICE_BUYER") + (bilingual ? "\nCustomer" : ""), true, sign).addHeader(0, newText(InvoiceBundle.getString("INVOICE_SIGNATURE").toUpperCase() + (bilingual ? " / SIGN" : ""), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                spaces, borders);
        }

        if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false))
        {
            String c = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
            String s = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
            // The extra page is added only if the title or the text is non-blank after trimming;
            // the page break comes first, so the content starts on a new page.
            if (c.trim().length() > 0 || s.trim().length() > 0)
            {
                add(new LAbstract.PageBreak());
                if (c.trim().length() > 0)
                {
                    add(newText(c, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(2, 0, 2, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                }
                LTextBlock textBlock = new LTextBlock(s, newFont(), WEST);
                textBlock.setMargin(new Insets(1, 2, 1, 2));
                add(textBlock);
            }
        }

        // The footer is added last, after all body content.
        addFooter(footerBlock(pf));
    }

    /**
     * Returns null when items is null. Otherwise it returns a new list of PRODUCT_TYPE items, in
     * item order, compared by reference.
     */
    public Collection<InvoiceItem> getProducts()
    {
        if (items == null) return null;
        final List<InvoiceItem> products = new ArrayList<>();
        for (InvoiceItem item : items) {
            if (item.getType() == InvoiceItemType.PRODUCT_TYPE) {
                products.add(item);
            }
        }
        return products;
    }

    /**
     * Same as getProducts, but filters for SERVICE_TYPE.
     */
    public Collection<InvoiceItem> getServices()
    {
        if (items == null) return null;
        final List<InvoiceItem> services = new ArrayList<>();
        for (InvoiceItem item : items) {
            if (item.getType() == InvoiceItemType.SERVICE_TYPE) {
                services.add(item);
            }
        }
        return services;
    }

    /**
     * With merging off (the default), the input collection is returned unchanged. Otherwise the
     * first remaining item is popped and copied, every later similar item is folded into the copy
     * and dropped, and this repeats until none remain. The result keeps first-occurrence order:
     * A×2, B×1, A×3 gives A×5, B×1. The second isSimilarTo argument is true unless merging items
     * with differing prices is enabled.
     */
    private Collection<InvoiceItem> autoMergeItems(Collection<InvoiceItem> items) {
        if (items == null) return null;

        if (!Database.getInstance().getSettings().get("invoice.mergeItems", false)) {
            return items;
        }

        final boolean mergeWidthDifferentPrices =
            Database.getInstance().getSettings().get("invoice.mergeDifferentPriceItems", false);

        final LinkedList<InvoiceItem> remainingItems = new LinkedList<>(items);
        final List<InvoiceItem> mergedItems = new ArrayList<>();
        final List<InvoiceItem> itemsToRemove = new ArrayList<>();

        while (!remainingItems.isEmpty()) {
            final InvoiceItem item = remainingItems.pop();
            InvoiceItem newItem = new InvoiceItem();
            // Merges accumulate on newItem rather than on the popped item object itself.
            newItem.set(item);

            itemsToRemove.clear();
            for (final InvoiceItem otherItem: remainingItems) {
                if (newItem.isSimilarTo(otherItem, !mergeWidthDifferentPrices)) {
                    mergeItems(newItem, otherItem);
                    itemsToRemove.add(otherItem);
                }
            }
            // Matches are removed after the loop, because removing them from remainingItems while
            // iterating it with for-each would throw ConcurrentModificationException.
            remainingItems.removeAll(itemsToRemove);
            mergedItems.add(newItem);
        }

        return mergedItems;
    }

    private void mergeItems(InvoiceItem base, InvoiceItem additional)
    {
        // Objects.equals treats two null prices as equal and does not throw.
        if (Objects.equals(base.price, additional.price)) {
            mergeItemsWithEqualPrice(base, additional);
        } else {
            mergeItemsWithDifferentPrice(base, additional);
        }
    }

    /**
     * With equal prices, only the quantities are summed; the price stays as it was.
     */
    private void mergeItemsWithEqualPrice(InvoiceItem base, InvoiceItem other)
    {
        base.setQuantity(base.getQuantity().add(other.getQuantity()));
    }

    private void mergeItemsWithDifferentPrice(InvoiceItem base, InvoiceItem additional)
    {
        // Quantities are summed, and the new net price is the combined net sum divided by the
        // combined quantity. For example, net sums of 200 and 130 with quantities 2 and 1 give
        // 330/3 = 110. The result is rounded HALF_UP at the dividend's scale. A combined quantity
        // of zero makes divide throw ArithmeticException.
        final BigDecimal quantity = base.getQuantity().add(additional.getQuantity());
        final BigDecimal price = base.getNetSum().add(additional.getNetSum());
        base.setQuantity(quantity);
        base.setNetPrice(price.divide(quantity, RoundingMode.HALF_UP));
    }

    private Collection<InvoiceItem> updateInvoiceItems(Collection<InvoiceItem> items)
    {
        // Updates each item in place through the inherited createPropertiesString and returns the
        // same collection; null passes through.
        if (items != null)
        {
            for (Iterator i = items.iterator(); i.hasNext();)
            {
                createPropertiesString((InvoiceItem)i.next());
            }
        }
        return items;
    }

    public LBlock tableDataBlock(OrderedProperties p, int cols)
    {
        // Returns null when p is null, cols is below 1, or no property has a set value.
        if (p != null && cols > 0)
        {
            ArrayList<String[]> data = new ArrayList<>();
            String value;
            String title;
            int iMax;
            int i;
            int j;
            int k;
            for (Iterator<Map.Entry<String, String>> iterator = p.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry<String, String> e = iterator.next();
                value = e.getValue();
                title = e.getKey();

                if (isset(value))
                {
                    // Each entry with a set value becomes a pair: the key with a colon appended,
                    // and the value. Entries without a value are dropped.
                    data.add(new String[] {title + ":", value});
                }
            }

            if (data.isEmpty())
            {
                return null;
            }

            // Each logical column is a label column followed by a value column, so the table has
            // cols×2 physical columns.
            LTable table = newTable(cols * 2, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
            table.setBorder(null);
            table.setBodyMargin(new Insets(1, 2, 2, 2));
            table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

            table.getSettings().setMargin(new Insets(1, 2, 1, 2));
            table.getSettings().setBorder(null);
            for (i = 0; i< cols; i ++)
            {
                // Label columns take their preferred width and align north-west; value columns are
                // not chopped.
                table.getColumnSettings(i * 2).setDirection(NORTH_WEST);
                table.getColumnSettings(i * 2 + 1).setChopped(false);
                table.setSizing(i * 2, 0, LSizing.PREFERRED);
            }

            // Entries fill the table column by column. The row count is ceil(n/cols), and entry k
            // goes to row k mod iMax of column pair k / iMax. With 5 entries and 2 columns, iMax
            // is 3: the rows hold (0,3), (1,4) and (2, empty), and the empty cells stay null.
            iMax = (int)Math.ceil((double)data.size() / (double)cols);
            for (i = 0; i < iMax; i ++)
            {
                String[] row = new String[cols * 2];
                for (j = 0; j < cols; j ++)
                {
                    k = i+j*iMax;
                    if (k < data.size())
                    {
                        row[j * 2] = data.get(k)[0];
                        row[j * 2 + 1] = data.get(k)[1];
                    }
                }
                table.addRow(row);
            }

            return table;
        }
        return null;
    }

    private void addBlock(LInterface b, boolean helyKihagyasa, boolean borders)
    {
        // A fixed 5-unit spacer goes before the block when spacing is requested or borders are
        // off.
        if (helyKihagyasa || !borders)
        {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        if (borders)
        {
            // In this branch borders is true, so the first border width is 1 exactly when spacing
            // is on. In the else branch the condition cannot hold, so that width is always 0.
            b.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 1, 1, 1, Color.black));
        }
        else
        {
            b.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(b);
    }
}
