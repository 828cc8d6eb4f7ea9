/*
 * Holds one table cell's display format (bold, italic, gray, alignment, colon) and reports changes
 * to registered PropertyChangeListeners. Each setter fires an event named after its property.
 * load() replaces all five values from Settings under keys prefixed by the name, then fires a
 * single "all" event. store() writes them back under the same keys. setName must be called before
 * load() or store(), or they only log a warning.
 */
package net.norvoto.ws.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingConstants;

import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class TableCellFormat {

    /**
     * Listeners registered here receive every event fired by the setters and by load().
     */
    private final PropertyChangeSupport changeSupport;
    private String name;
    private boolean bold = false;
    private boolean italic = false;
    private boolean gray = false;
    /**
     * Holds a SwingConstants alignment value as given; no range check is made.
     */
    private int align = SwingConstants.LEFT;
    private boolean colon = false;

    
    public TableCellFormat() {
        changeSupport = new PropertyChangeSupport(this);
    }
    

    public String getName() {
        return name;
    }

    /**
     * Changing the name fires no event and loads nothing; it only chooses the keys that the next
     * load() or store() uses.
     */
    public void setName(String name) {
        this.name = name;
    }

    
    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean b) {
        boolean oldValue = bold;
        bold = b;
        // PropertyChangeSupport skips the event when the old and new values are equal, so setting
        // the same value notifies no one.
        changeSupport.firePropertyChange("bold", oldValue, bold);
    }

    
    public boolean isColon() {
        return colon;
    }

    public void setColon(boolean c) {
        boolean oldValue = colon;
        colon = c;
        changeSupport.firePropertyChange("colon", oldValue, colon);
    }
    
    
    public boolean isGray() {
        return gray;
    }

    public void setGray(boolean g) {
        boolean oldValue = gray;
        gray = g;
        changeSupport.firePropertyChange("gray", oldValue, gray);
    }

    
    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean i) {
        boolean oldValue = italic;
        italic = i;
        changeSupport.firePropertyChange("italic", oldValue, italic);
    }

    
    public int getAlignment() {
        return align;
    }

    public void setAlignment(int a) {
        int oldValue = align;
        align = a;
        // The event is named "align", not "alignment", so listeners that filter by name must use
        // "align".
        changeSupport.firePropertyChange("align", oldValue, align);
    }

    
    public final void load() {
        if(name != null) {
            // The current field value is the default, so a key absent from Settings leaves that
            // property unchanged. For name "price" the keys are "price.bold", "price.italic" and
            // so on.
            bold = Settings.getInstance().get(name + ".bold", bold);
            italic = Settings.getInstance().get(name + ".italic", italic);
            gray = Settings.getInstance().get(name + ".gray", gray);
            align = Settings.getInstance().get(name + ".align", align);
            colon = Settings.getInstance().get(name + ".colon", colon);
            // Null old and new values still fire, since only equal non-null values are suppressed;
            // listeners must treat "all" as a full refresh.
            changeSupport.firePropertyChange("all", null, null);
        } else {
            Log.warning("Name is not set.");
        }
    }

    /**
     * Fires no event, since the values themselves do not change.
     */
    public void store() {
        if(name != null) {
            Settings.getInstance().set(name + ".bold", bold);
            Settings.getInstance().set(name + ".italic", italic);
            Settings.getInstance().set(name + ".gray", gray);
            Settings.getInstance().set(name + ".align", align);
            Settings.getInstance().set(name + ".colon", colon);
        } else {
            Log.warning("Name is not set.");
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
