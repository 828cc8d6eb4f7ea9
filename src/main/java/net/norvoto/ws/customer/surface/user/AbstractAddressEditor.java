/*
 * Base for the locale-specific address editor panels. It keeps the address data that needs no
 * widget: the record id, the owning customer id and the address type. It also holds the listener
 * set through which subclasses notify outside observers, and it supplies the dialog title and
 * logo. newInstance returns the Hungarian editor when the default locale is Hungarian and the
 * English one for any other locale. Subclasses provide the widgets and the widget-backed getters
 * and setters.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.event.DocumentListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.AddressInterface;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;

/**
 * Abstract address editor.
 */
public abstract class AbstractAddressEditor extends DialogPanel implements AddressInterface, KeyListener, ActionListener, Initializer, FocusListener {

    protected Integer id;
    protected Integer customerId;
    /**
     * Starts as the central address until setType or setAddress replaces it. The English editor
     * reads it to leave the current type out of its copy menu.
     */
    protected AddressType type = AddressType.CENTRAL_ADDRESS;
    protected Object pressedObject;
    /**
     * Created with this panel as its argument. Subclasses fire their key, action and copy events
     * through it, so anything registered here hears of edits made in the editor.
     */
    protected final ActionListenerSet actionListenerSet = new ActionListenerSet(this);

    protected AbstractAddressEditor() {
    }

    abstract public void addNameListener(final DocumentListener l);

    abstract public void addCountryListener(final ActionListener l);

    /**
     * Choosing the subclass here keeps callers independent of the locale. For example, a HU
     * default locale yields AddressEditor_hu, and a GB or US locale yields AddressEditor_en.
     */
    public static AbstractAddressEditor newInstance() {
        if (Language.HU.equals(Language.getDefaultLocale())) {
            return new AddressEditor_hu();
        } else {
            return new AddressEditor_en();
        }
    }

    abstract public void clear();

    abstract public void setAddress(final AddressInterface c);

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer i) {
        this.id = i;
    }

    @Override
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(final Integer id) {
        this.customerId = id;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    @Override
    public AddressType getType() {
        return type;
    }

    @Override
    public void setType(final AddressType type) {
        this.type = type;
    }

    public String getTitle() {
        return CustomerBundle.getString("CUSTOMER_ADDRESS_EDITOR_TITLE");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_01", 48);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        pressedObject = e.getSource();
    }

    abstract public void setCopyButtonVisible();

}
