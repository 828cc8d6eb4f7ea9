/*
 * Builds the internal worksheet printout as a PDF page. setObject loads the worksheet's problems
 * and items through a RecordConnection built from the inherited worksheet field. resetPage then
 * clears the page and adds blocks in a fixed order: header, company/customer, dates, thing,
 * worksheet data, problems, items, sum, notes, other, order, handover and an optional extra page.
 * Each block is switched on or off by a setting under the inherited key prefix, and addBlock
 * applies the shared spacing and border rules. resetPage reads the problems and items lists, so
 * setObject must have loaded them with a non-null worksheet first.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemUserSettings;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

/**
 * This class generates a printable internal worksheet in PDF format.
 */
public class PDFInternalWorksheet extends WorksheetPDFPage {
    // Features the list of problems.
    private List<Problem> problems;
    // Features a list of items in the worksheet.
    private List<Item> items;
    // The order sign area for the worksheet.
    private SignComponent orderSign =
        new SignComponent( WorksheetBundle.getString("WORKSHEET_ORDER_SIGN") );
    // The handover sign area for the worksheet.
    private SignComponent handoverSign =
        new SignComponent( WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN") );
    
    /**
     * Creates a new worksheet printout instance.
     */
    public PDFInternalWorksheet() {
        // Passes an identifier string, the settings class and the localized title to the parent
        // page.
        super("worksheet.printout.internalWorksheet", PDFInternalWorksheetSettings.class,
                WorksheetBundle.getString("WORKSHEET_INTERNAL_WORKSHEET"));
    }
    
    /**
     * Returns a fixed-size list with the order sign first and the handover sign second. These are
     * the same instances handed to orderBlock and handoverBlock in resetPage, so callers get the
     * components that are actually placed on the page.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList( new SignComponent[]{ orderSign, handoverSign } );
    }
    
    // Overridden to load the problems and items of the worksheet.
    @Override
    public void setObject( AbstractDatabaseObject object ) {
        // The parent handles the object before the inherited worksheet field is checked below.
        super.setObject(object);
        // When the worksheet is null, problems and items keep their previous values, or stay null
        // if never loaded; resetPage skips its body in that case.
        if ( worksheet != null ) {
            RecordConnection connection = new RecordConnection(worksheet);
            // Problems are loaded with the connection's string form as the lookup argument.
            problems = Database.getInstance().getEntityHandler().loadList( Problem.class, connection.toString() );
            // The second argument is true only for INVALID, BID or TEMPLATE worksheets; for
            // example, a BID worksheet passes true and any other state passes false.
            items = ItemLogic.loadListForConnectionAndState( connection, worksheet.getState() == WorksheetState.INVALID ||
                    worksheet.getState() == WorksheetState.BID || worksheet.getState() == WorksheetState.TEMPLATE );
        }
    }
    
    // Adds a block to the page, optionally preceded by a space block, with or without borders.
    private void addBlock( LInterface content, boolean spaces, boolean borders ) {
        // A 5-unit-high spacer is added unless the block is bordered and spacing is off. With
        // spaces=false and borders=true, bordered blocks stack directly against each other; in the
        // other three combinations a spacer comes first.
        if ( spaces || !borders ) {
            // Add a space block.
            LInterface block = newBox( CENTER, new LSizing( 100, LSizing.PERCENT, 5, LSizing.FIXED ) );
            add( block );
        }
        // The first border value is 1 only when both spacing and borders are on. For example,
        // spaces=false and borders=true gives (0,1,1,1), so stacked blocks reuse the previous
        // block's closing line. In the else branch the expression is always 0, because borders is
        // false there.
        if ( borders )
            // The border is specified by creating a new line border with specific
            // values at the required places to hide lines on top.
            content.setBorder( new LLineBorder( spaces && borders ? 1 : 0, 1, 1, 1, Color.black ) );
        else
            content.setBorder( new LLineBorder( spaces && borders ? 1 : 0, 0, 0, 0, Color.black ) );
        // Add the content.
        add( content );
    }
    
    @Override
    public synchronized void resetPage( PageFormat pf ) {
        // The page is rebuilt from scratch on every reset. The synchronized modifier keeps two
        // resets from interleaving their additions.
        super.resetPage(pf);
        removeAll();
        // Content is built only when both worksheet and company are set; otherwise only an error
        // is logged and the page stays empty.
        if ( worksheet != null && company != null ) {
            // Determine block space and border values from settings.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false );
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false );
            // Header block.
            addHeader( headerBlock( WorksheetBundle.getString("WORKSHEET_INTERNAL_WORKSHEET").toUpperCase(), worksheet.getId(), pf ).
                setBorder( new LLineBorder( 0, 0, 1, 0, Color.black ) ) );
            // Holds the company and customer blocks side by side, each sized to 50 percent of the
            // width.
            LLine line = newLine(LInterface.ALIGN_LEFT);
            if ( Database.getInstance().getSettings().get(key + ".companyBlock", true ) ) {
                LBlock companyBlock = companyBlock( company, Database.getInstance().getUserHandler().getUser() );
                companyBlock.setSizing( new LSizing( 50, LSizing.PERCENT, 100, LSizing.PERCENT ) );
                companyBlock.setMargin( new Insets( 2, 2, 2, 4 ) );
                line.add( companyBlock );
                // With borders on, a zero-width box with a single border side acts as a vertical
                // divider after the company block.
                if ( borders )
                    line.add( newBox( CENTER, new LSizing( 0, LSizing.AUTO, 100, LSizing.PERCENT ), new LLineBorder( 0, 1, 0, 0 ) ) );
            }
            if ( Database.getInstance().getSettings().get(key + ".customerBlock", true ) ) {
                LBlock customerBlock = customerBlock( customer, AddressType.INVOICE_ADDRESS );
                customerBlock.setSizing( new LSizing( 50, LSizing.PERCENT, 100, LSizing.PERCENT ) );
                customerBlock.setMargin( new Insets( 2, 2, 2, 2 ) );
                customerBlock.addHeader( newChoppedText( WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(),
                    newFont( accentuatedFontStyle ), NORTH_WEST, AUTO_SIZING,
                    BorderFactory.createEmptyBorder( 0, 0, 2, 2 ) ) );
                line.add( customerBlock );
            }
            // The shared line is added only if at least one of the company or customer blocks was
            // enabled.
            if ( line.getObjectCount() > 0 )
                addBlock(line, space, borders);
            if ( Database.getInstance().getSettings().get(key + ".datesBlock", true ) ) {
                // Date block. Shows creation, current, deadline, completion and closing dates.
                LLine dates = datesBlock( worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders );
                // An empty dates line adds nothing, not even a spacer.
                if ( dates.getObjectCount() > 0 ) {
                    // Without block borders, the dates get their own rules: a top rule only when
                    // the company/customer line had content, and always a bottom rule. For
                    // example, with both address blocks disabled the border is (0,0,1,0).
                    if ( !borders )
                        dates.setBorder(new LLineBorder( line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0 ) );
                    addBlock(newBox( dates, CENTER, new LSizing( 100, LSizing.PERCENT ) ), space, borders);
                }
            }
            // The thing block also requires a non-null thing, even when its setting is enabled.
            if ( thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true ) )
                // Thing block. Shows all thing data.
                addBlock(thingDataBlock(thing, 2).
                        addHeader( newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).
                        setMargin( new Insets( 1,1,1,0 ) ) ), space, borders);
            if ( Database.getInstance().getSettings().get(key + ".worksheetBlock", true ) )
                // Worksheet block. Shows all worksheet data.
                addBlock(worksheetDataBlock( worksheet, 2 ).
                        addHeader( newText( WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) ) ), space, borders );
            // The problems block appears when it is enabled and there is at least one problem or a
            // positive empty-row count. This relies on setObject having loaded problems.
            if ( ( problems.size() > 0 ||
                    Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0 ) &&
                            Database.getInstance().getSettings().get(key + ".problemsBlock", true ) )
                addBlock(problemListBlock(problems).
                        addHeader( 0, newText( WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) )), space, borders);
            // Item block(s).
            if ( ItemUserSettings.isSeparateListTabs() ) {
                // Separate list by product / service.
                List<Item> services = ItemUtils.filterItems( items, ItemType.SERVICE );
                // Skip if there are no services and no empty rows, or if the items block is disabled.
                if ( ( services.size() > 0 ||
                        Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0 ) && Database.getInstance().getSettings().get(key + ".itemsBlock", true ) )
                    // Item block. Shows the services in the worksheet.
                    addBlock(itemListBlock(services, itemColumns).
                            addHeader( 0, newText( WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING).
                            setMargin( new Insets( 1,1,1,0 ) ) ), space, borders);
                // Products.
                List<Item> products = ItemUtils.filterItems( items, ItemType.PRODUCT );
                // Products use the same item.emptyRows and itemsBlock settings as services. With
                // emptyRows set to 2, both the services and products blocks appear even when both
                // lists are empty.
                if ( ( products.size() > 0 ||
                        Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0 ) && Database.getInstance().getSettings().get(key + ".itemsBlock", true ) )
                    // Item block. Shows the products in the worksheet.
                    addBlock(itemListBlock(products, itemColumns).
                            addHeader( 0, newText( WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                            setMargin( new Insets( 1,1,1,0 ) )), space, borders);
            }
            else if ( ( items.size() > 0 ||
                    Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0 ) && Database.getInstance().getSettings().get(key + ".itemsBlock", true ) )
                // Item block. Shows all the items in the worksheet.
                addBlock(itemListBlock(items, itemColumns).
                        addHeader( 0, newText( WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) ) ), space, borders);
            // The totals are always computed from the full items list, whether or not it was split
            // into services and products above.
            if ( Database.getInstance().getSettings().get(key + ".sumBlock", true ) )
                // Sum block. Shows totals.
                addBlock(sumBlock( worksheet, items ).
                        addHeader( 0, newText( WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) )), space, borders);
            // The text variable is reused for the notes, other, order and handover preset texts,
            // each read just before its block.
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "" );
            // Notes appear when enabled and at least one of the preset text, the worksheet notes
            // or the empty-row count is present (isset for the texts, greater than zero for the
            // rows).
            if ( Database.getInstance().getSettings().get(key + ".notesBlock", true ) &&
                    ( isset(text) || isset( worksheet.getNotes() ) ||
                            Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0 ) )
                // Notes block. Shows the worksheet notes and the preset text.
                addBlock(notesBlock( worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) ).
                        addHeader( 0, newText( WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) )), space, borders);
            // The other block lists no data of its own; it shows only the preset text and the
            // configured number of empty rows.
            text = Database.getInstance().getSettings().get(key + ".other.text", "" );
            if ( Database.getInstance().getSettings().get(key + ".otherBlock", true ) &&
                    ( isset(text) ||
                            Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0 ) )
                // Other resources. Give an empty list with given rows.
                addBlock(emptyRowsBlock( text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) ).
                        addHeader( newText(  WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) ) ), space, borders);
            // Order block.
            text = Database.getInstance().getSettings().get(key + ".order.text", "" );
            // The order block defaults to off, unlike most blocks here, which default to on.
            if ( Database.getInstance().getSettings().get(key + ".orderBlock", false ) )
                addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key + ".order.emptyRows",0),
                        WorksheetBundle.getString("WORKSHEET_ISSUER"),
                        WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, orderSign).
                        addHeader( 0, newText(  WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) ) ), space, borders);
            // Handover block.
            text = Database.getInstance().getSettings().get(key + ".handover.text", "" );
            // The handover block defaults to on and is added even when its preset text is empty
            // and its row count is zero.
            if ( Database.getInstance().getSettings().get(key + ".handoverBlock", true ) ) {
                // Receives the handoverSign instance, which getSignatureComponents also returns.
                addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows",0),
                        WorksheetBundle.getString("WORKSHEET_ISSUER"),
                        WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, handoverSign).
                        addHeader( 0, newText(  WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont( accentuatedFontStyle ), borders ? CENTER : WEST, AUTO_SIZING ).
                        setMargin( new Insets( 1,1,1,0 ) ) ), space, borders );
            }
            // The extra page defaults to off and is placed after all other blocks.
            if ( Database.getInstance().getSettings().get(key + ".extraPageBlock", false ) ) {
                // Title and text are both read before checking, so a blank title with non-blank
                // text still produces the page.
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "" );
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "" );
                // Blank strings count as empty after trimming. For example, title "  " and text ""
                // add nothing at all, not even the page break.
                if ( title.trim().length() > 0 || txt.trim().length() > 0 ) {
                    // The break makes the extra content start on a new page rather than following
                    // the handover block.
                    add( new LAbstract.PageBreak() );
                    // The title gets a full-width line with a bottom rule, centered when borders
                    // are on and left-aligned otherwise.
                    if ( title.trim().length() > 0 )
                        add( newText(title, newFont( accentuatedFontStyle ), borders ? CENTER : WEST, new LSizing( 100, LSizing.PERCENT )).setMargin(new Insets(1,0,1,0)).setBorder(new LLineBorder( 0, 0, 1, 0) ));
                    // The text block is added whenever the page is produced, so a title-only page
                    // still gets an empty text block below it.
                    LTextBlock textBlock = new LTextBlock( txt, newFont(), WEST );
                    // The text is inset slightly from the page edges.
                    textBlock.setMargin( new Insets( 1, 2, 1, 2 ) );
                    add( textBlock );
                }
            }
            // Add the footer.
            addFooter( footerBlock(pf) );
        }
        else
            Log.error("Worksheet is null.");
    }
    
}
