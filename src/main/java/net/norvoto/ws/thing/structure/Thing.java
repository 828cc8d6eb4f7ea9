/*
 * Database entity for a thing, which has an optional customer id, a denomination, a DataTable of
 * custom fields and notes. set copies these fields from another ThingInterface and clear resets
 * them. Every customer-related method loads a new Customer by id through the entity handler, so
 * each call reads the database again. The static methods work out the display category, name and
 * main field from Settings. They fall back to a forced category and then to GENERAL. E-mail
 * addresses are gathered from the linked customer and from data columns of the EMAIL_TYPE type.
 */
package net.norvoto.ws.thing.structure;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.status.NotificationInfoInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.thing.database.ThingEntityHandler;
import net.norvoto.ws.thing.user.surface.ThingTablePanel;
import net.norvoto.ws.thing.user.surface.ThingUserEntityHandler;

@UserEntity(handler = ThingUserEntityHandler.class)
@Entity(tableName=Thing.TABLE_NAME, handler = ThingEntityHandler.class)

public class Thing extends AbstractDatabaseObject <ThingInterface> implements ThingInterface, EmailAddressSetProvider, DefaultTableInterface, NotificationInfoInterface {

    /**
     * The value returned by getObjectCode to identify this object kind.
     */
    public final static int CODE=2;
    public static final String TABLE_NAME="THING";
    public static final int NOTES_LENGTH=2048;
    public static final int NAME_LENGTH=64;    
    public Integer customerId;
    public String denomination;
    public DataTable data;
    public String notes;    
    private static final ThingCategory DEFAULT_CATEGORY=ThingCategory.GENERAL;
    /**
     * Static, so one value is shared by every instance. getCategory uses it only when the settings
     * index is missing or out of range.
     */
    private static ThingCategory forcedCategory=null;

    public Thing() {
        super("THING");
    }    
    
    @Override
    public void clear(){
        super.clear();
        // id is reset here as well, alongside the base class clear.
        id=null;
        customerId=null;
        denomination=null;
        data=null;        
        notes=null;
    }       
    
    public static ImageIcon getIcon(final int size){
        return getCategory().getIcon(size);
    }        
    
    @Override
    public Integer getCustomerId() {
        return customerId;
    }    
    
    /**
     * Loads a new Customer on every call and returns null when no customer id is set.
     */
    public Customer getCustomer(){
        if(customerId!=null){
            final Customer c=new Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }else{
            return null;
        }
    }

    @Override
    public void setCustomerId(Integer ugyfelId) {
        this.customerId=ugyfelId;
    }

    @Override
    public String getDenomination() {
        return denomination;
    }

    @Override
    public void setDenomination(String megnevezes) {
        this.denomination = megnevezes;
    }

    @Override
    public void set(final ThingInterface other) {
        // A null source clears this object instead of copying.
        if(other!=null){
            super.set(other);
            this.id = other.getId();
            this.customerId = other.getCustomerId();
            this.denomination = other.getDenomination();
            // The DataTable is stored exactly as other.getData() returns it; no copy is made here.
            this.data = other.getData();            
            this.notes=other.getNotes();
        }else{
            clear();
        }
    }       
    
    public boolean isEmpty(){
        // A denomination that is null or only whitespace counts as empty.
        return denomination==null||denomination.trim().isEmpty();
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String value) {
        this.notes = value;
    }

    @Override
    public DataTable getData() {
        return data;
    }

    @Override
    public void setData(DataTable data) {
        this.data=data;
    }

    @Override
    public String toString(){
        return denomination==null ? "" : denomination;
    }
    
    @Override
    public Set getRelatedObjects() {
        // Holds the loaded customer when a customer id is set; otherwise it is empty.
        final Set s=new HashSet();
        if(this.customerId!=null){
            final Customer c=new Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            s.add(c);
        }
        return s;
    }        
    
    @Override
    public Integer getObjectCode() {
        return CODE;
    }

    @Override
    public String getObjectName() {
        // getName is static, so this returns the configured thing type name and not this thing's
        // denomination.
        return getName();
    }
    
    @Override
    public Icon getObjectIcon(final int size){
        return getIcon(size);
    }   
    
    public static ThingCategory getCategory(){
        // The default of -1 falls through to the fallback. For example, a stored 1 with at least
        // two categories returns CATEGORIES.get(1), while 5 with three categories uses
        // forcedCategory or GENERAL.
        final int i=Settings.getInstance().get("thing.category",-1);
        if(i>=0&&i<ThingCategory.CATEGORIES.size()){
            return ThingCategory.CATEGORIES.get(i);
        }else{
            return forcedCategory==null ? DEFAULT_CATEGORY : forcedCategory;
        }
    }
    
    public static void setForcedCategory(final ThingCategory category){
        forcedCategory=category;
    }
    
    public static boolean isForcedCategory(){
        return forcedCategory!=null;
    }        
    
    public static String getName(){
        // A value set under "thing.name" overrides the category's default name.
        return Settings.getInstance().get("thing.name", getCategory().getDefaultThingName());
    }
    
    public static String getMainField(){
        return Settings.getInstance().get("thing.mainField", getCategory().getDefaultMainFieldName());
    }

    @Override
    public EmailAddressSet getEmailAddressSet(final boolean recursive) {
        // The one-argument form always includes the linked customer's addresses.
        return getEmailAddressSet(recursive, true);        
    }

    public EmailAddressSet getEmailAddressSet(final boolean recursive, final boolean customer) {
        final EmailAddressSet emailAddressSet=new EmailAddressSet();
        try{            
            // Customer addresses are added only when both flags are true and a customer id is set;
            // recursive is passed on to the customer.
            if(recursive&&customer&&this.customerId!=null){
                final Customer linkedCustomer=new Customer();
                linkedCustomer.setId(customerId);
                Database.getInstance().getEntityHandler().load(linkedCustomer);
                emailAddressSet.addWithRecord(linkedCustomer.getEmailAddressSet(recursive), new RecordConnection(this));
            }
            // Any exception, including one caused by data being null, is logged. The addresses
            // collected up to that point are still returned.
            for(final DataColumn c:data.getColumns()){
                if(DataColumnType.EMAIL_TYPE.equals(c.getType())){
                    // The Object cast selects String.valueOf(Object), so a null value becomes the
                    // text "null" before it is searched for addresses.
                    emailAddressSet.addWithRecord(EmailFinder.findAddresses(String.valueOf((Object)c.getValue())), new RecordConnection(this));
                }
            }
        }catch(Exception e){
            Log.error("Get e-mail addresses.", e);
        }
        return emailAddressSet;
    }          
    
    @Override
    public Class<? extends IntegratedTable> getDefaultTable() {
        return ThingTablePanel.class;
    }

    @Override
    public String getNotificationObject() {
        // Joins the denomination and the customer name with ", ". For example, "Drill" and
        // "Workshop" give "Drill, Workshop". With only a customer name the result is "Workshop",
        // and with neither it is null.
        final StringBuilder sb=new StringBuilder();
        if(this.denomination!=null&&!this.denomination.isEmpty()){
            sb.append(this.denomination);
        }
        if(this.customerId!=null){
            final Customer customer=new Customer();
            customer.setId(customerId);
            Database.getInstance().getEntityHandler().load(customer);
            final String customerName=customer.getName();
            if(customerName!=null&&!customerName.isEmpty()){
                if(sb.length()>0){
                    sb.append(", ");
                }
                sb.append(customerName);
            }
        }
        if(sb.length()>0){
            return sb.toString();
        }
        return null;
    }

    @Override
    public String getNotificationNotice() {
        // Things supply no notice text, only the object text above.
        return null;
    }
         
}
