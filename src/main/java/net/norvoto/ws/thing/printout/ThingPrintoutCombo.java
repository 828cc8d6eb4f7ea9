/*
 * Offers a choice of PDF printouts for a thing, with a leading null entry meaning no printout is
 * chosen. initialize builds the model from a sorted set of page instances and restores the last
 * choice from the database settings key "thing.editor.printout". deinitialize writes the choice
 * back as the page key. print binds the thing to the selected page when the page is one of two
 * known types, then generalPrint shows that page in a PDFPagePrinter inside a dialog with e-mail
 * and attachment actions.
 */
package net.norvoto.ws.thing.printout;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

import net.norvoto.swings.BoundsPopupMenuListener;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingPrintoutCombo extends JComboBox <GeneralAbstractPDFPage> implements Initializer{

    /**
     * Shared by the renderer, which shows it beside every non-null entry.
     */
    private final Icon icon=TangoIcon.get("mimetypes/pdf", 16);
    private final BoundsPopupMenuListener boundsPopupListener=new BoundsPopupMenuListener(true, false);
    
    public ThingPrintoutCombo(){
        super();
        setRenderer(new ThingPrintotComboRenderer());
        addPopupMenuListener(boundsPopupListener);
    }

    @Override
    public void initialize() {
        // The raw TreeSet has no comparator, so the pages are ordered by their natural ordering
        // and must be Comparable or a ClassCastException is thrown. Pages that compare as equal
        // collapse into one entry.
        final Set<GeneralAbstractPDFPage> set=new TreeSet(Arrays.asList(new GeneralAbstractPDFPage[]{
            new PDFAckOfReceiptHandover(),
            new PDFNotice(),
            new PDFAckOfReceiptTakeover(),
            new PDFWarranty(),
            new ThingObjectionPDFPrintout(),
        }));
        final DefaultComboBoxModel model=new DefaultComboBoxModel();
        // The null entry comes first and stands for "no printout"; the renderer shows it with the
        // THING_NO_SELECTED text.
        model.addElement(null);
        for(final GeneralAbstractPDFPage p :  set){
            model.addElement(p);
        }
        model.setSelectedItem(null);
        setModel(model);
        // load runs after setModel so that getForKey scans the new model.
        load();
    }

    @Override
    public void deinitialize() {
        store();
    }

    public void load(){
        // The empty default, or a stored key that no listed page has, makes getForKey return null,
        // which selects the null entry.
        setSelectedItem(getForKey(Database.getInstance().getSettings().get("thing.editor.printout","")));
    }
    
    public void store(){
        final GeneralAbstractPDFPage p=getSelectedPrintout();
        // No selection is stored as an empty string, which load maps back to the null entry.
        Database.getInstance().getSettings().set("thing.editor.printout", p==null ? "" : p.getKey());
    }
    
    /**
     * Scans the model linearly and skips the null entry. It returns the first page whose key
     * equals the given key, and null when the key is null or empty or when nothing matches.
     */
    private GeneralAbstractPDFPage getForKey(final String key){
        if(key!=null&&!key.isEmpty()){
            final ComboBoxModel<GeneralAbstractPDFPage> model=getModel();
            for(int i=0;i<model.getSize();i++){
                final GeneralAbstractPDFPage p=model.getElementAt(i);
                if(p!=null&&Objects.equals(p.getKey(),key)){
                    return p;
                }
            }
            return null;
        }else{
            return null;
        }
    }
    
    public void print(final Thing thing){
        final GeneralAbstractPDFPage p=getSelectedPrintout();
        if(p!=null){
            // Pages of any other type are printed without the thing being set on them.
            if(p instanceof ThingPDFPage){
                ((ThingPDFPage)p).setObject(thing);
            }
            else if(p instanceof ThingObjectionPDFPrintout){
                ((ThingObjectionPDFPrintout)p).setObject(thing);
            }
            generalPrint(p);
        }
    }

    public void generalPrint(final GeneralAbstractPDFPage p){
        if(p==null) return;
        // If beforeDialog returns false, printing stops before any printer or dialog is created.
        if(!p.beforeDialog()) return;
        final PDFPagePrinter pagePrinter=new PDFPagePrinter();   
        pagePrinter.addAction(new EmailSendFileAction());
        pagePrinter.addAction(new AttachObjectFileAction("THING_ATTACHEMENT"));
        pagePrinter.setPrinter(p);
        // The printer gets its two actions and its page before initialize is called.
        pagePrinter.initialize();
        final SuperDialog sd=new SuperDialog(pagePrinter);
        sd.setLogoVisible(false);                    
        sd.setButtonsVisible(false);
        sd.showDialog(); 
        // This runs once showDialog returns.
        pagePrinter.deinitialize(); 
    }
    
    public GeneralAbstractPDFPage getSelectedPrintout(){
        // The model holds only pages and null, so the cast cannot fail for those entries.
        return (GeneralAbstractPDFPage)getSelectedItem();
    }            
    
    private class ThingPrintotComboRenderer extends DefaultListCellRenderer{

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // super already set the text from the value; the null entry gets no icon and the
            // localized "none" text.
            setIcon(value==null ? null : icon);
            if(value==null) setText(ThingBundle.getString("THING_NO_SELECTED"));
            return this;
        }
    
    }
    
}
