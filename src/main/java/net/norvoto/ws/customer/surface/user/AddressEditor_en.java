/*
 * Implements the address editor as a Swing panel with name, street, city, state, postcode and
 * country widgets. It keeps city, postcode and state consistent by looking them up in the CITY
 * database table. Confirming or leaving the city fills in postcode and state from the first
 * matching row, and confirming or leaving the postcode fills in city and state. Every key release
 * and every action event is passed on through the inherited listener set. initialize calls fill on
 * the postcode, city and, where states apply, state combos with CITY columns, and the transfer
 * button stays hidden until setCopyButtonVisible is called.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Country;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressInterface;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.CopyActionEvent;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Log;

/**
 * English address editor.
 */
public class AddressEditor_en extends AbstractAddressEditor {

    /**
     * Becomes true after the first city lookup that finds a row, and nothing in this class sets it
     * back, not even clear. From then on, each city lookup may replace the postcode, including one
     * the user typed.
     */
    private boolean postcodeAutoChanged = false;
    /**
     * Read once, at construction. hasState is derived from it.
     */
    private ExtendedLocale extendedLocale = Language.getDefaultLocale();
    /**
     * True only for the GB, US, AU, CA and IN locales. It decides whether the state combo is
     * shown, gets key and focus listeners, and is filled in initialize.
     */
    private final boolean hasState;

    protected AddressEditor_en() {
        // The widgets have to exist before the rest of the constructor can configure them.
        initComponents();
        this.country.setLongType(true);
        // Stays hidden until setCopyButtonVisible is called. Its popup offers loading from the
        // address master and copying to the other address types.
        this.transfer.setVisible(false);

        this.name.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_NAME"));
        // Only the name field is told to keep its placeholder visible while focused and empty.
        this.name.setTextShownWhenFocusedAndEmpty(true);
        this.name.setIcon(null);
        this.postcode.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_POSTCODE_ZIP_SHORT"));
        this.city.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_CITY"));
        this.street.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_ADDRESS_OR_SPACE_NAME"));

        name.setToolTipText(CustomerBundle.getString("CUSTOMER_NAME"));
        postcode.setToolTipText(CustomerBundle.getString("CUSTOMER_POSTCODE_ZIP"));
        city.setToolTipText(CustomerBundle.getString("CUSTOMER_CITY"));
        street.setToolTipText(CustomerBundle.getString("CUSTOMER_ADDRESS_OR_SPACE_NAME"));

        this.postcode.setActionByEnter(true);
        this.city.setActionByEnter(true);
        this.street.setActionByEnter(true);
        // Key and focus listeners on the combos are attached to their editor components, because
        // typing and focus changes happen there. focusLost identifies the field by comparing
        // against these same editor components.
        this.name.addKeyListener(this);
        this.postcode.getEditor().getEditorComponent().addKeyListener(this);
        this.city.getEditor().getEditorComponent().addKeyListener(this);
        this.street.getEditor().getEditorComponent().addKeyListener(this);
        this.name.addFocusListener(this);
        this.postcode.getEditor().getEditorComponent().addFocusListener(this);
        this.city.getEditor().getEditorComponent().addFocusListener(this);
        this.street.getEditor().getEditorComponent().addFocusListener(this);

        this.hasState = Language.GB.equals(extendedLocale) || Language.US.equals(extendedLocale) || Language.AU.equals(extendedLocale) || Language.CA.equals(extendedLocale) || Language.IN.equals(extendedLocale);

        if (hasState) {
            this.state.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_STATE_SHORT"));

            this.state.setActionByEnter(true);
            this.state.getEditor().getEditorComponent().addKeyListener(this);
            this.state.getEditor().getEditorComponent().addFocusListener(this);
            this.state.setVisible(true);
        } else {
            // Even when hidden, the state combo is still laid out, gets action listeners and is
            // passed to TextMenu. Only its key and focus listeners and its fill depend on
            // hasState.
            this.state.setVisible(false);
        }

        addActionListeners();

        // Passes all five text widgets to TextMenu, including the state combo even when it is
        // hidden.
        new TextMenu(new Component[]{name, postcode, city, street, state});
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    /**
     * Normalizes the field that lost focus. Name, city and street get a capital first letter, for
     * example london becomes London, and the state is upper-cased. Leaving the city while the
     * postcode is empty looks up the postcode, and leaving the postcode while the city is empty
     * looks up the city. A filled field is therefore never replaced just by moving focus away from
     * the other one.
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (e.getSource() == name) {
            name.setText(StringUtils.setFirstLetterCapital(name.getText()));
        } else if (e.getSource() == city.getEditor().getEditorComponent()) {
            city.setSelectedItem(StringUtils.setFirstLetterCapital(city.getEditedValue()));
            if (StringUtils.isNullOrEmpty((String) postcode.getSelectedItem())) {
                selectPostcodeForCity();
            }
        } else if (e.getSource() == street.getEditor().getEditorComponent()) {
            street.setSelectedItem(StringUtils.setFirstLetterCapital(street.getEditedValue()));
        } else if (e.getSource() == postcode.getEditor().getEditorComponent()) {
            if (StringUtils.isNullOrEmpty((String) city.getSelectedItem())) {
                selectCityForPostcode();
            }
        } else if (e.getSource() == state.getEditor().getEditorComponent()) {
            state.setSelectedItem(state.getEditedValue().toUpperCase());
        }
    }

    @Override
    public void addNameListener(final DocumentListener l) {
        name.getDocument().addDocumentListener(l);
    }

    @Override
    public void addCountryListener(final ActionListener l) {
        this.country.addActionListener(l);
    }

    /**
     * Copies type, name, customer id, street, city and country from another address. The record id
     * is left untouched, so loading an address from the address master keeps this editor's own id.
     */
    @Override
    public void setAddress(final AddressInterface c) {
        setType(c.getType());
        setAddressName(c.getAddressName());
        setCustomerId(c.getCustomerId());
        setStreet(c.getStreet());
        setCity(c.getCity());
        setCountry(c.getCountry());
    }

    /**
     * Detaches this panel as action listener while the widgets are reset, so setting the combos to
     * null starts no lookup and sends no event. It then re-attaches the listener and focuses the
     * name field. id, customerId and type are not reset.
     */
    @Override
    public void clear() {
        removeActionListeners();
        this.name.setText("");
        this.postcode.setSelectedItem(null);
        this.city.setSelectedItem(null);
        this.street.setSelectedItem(null);
        this.country.setCountry(null);
        this.state.setSelectedItem(null);
        name.requestFocusInWindow();
        addActionListeners();
    }

    /**
     * Covers the same eight widgets as removeActionListeners, and clear relies on the two staying
     * mirrors of each other.
     */
    private void addActionListeners() {
        this.name.addActionListener(this);
        this.postcode.addActionListener(this);
        this.city.addActionListener(this);
        this.street.addActionListener(this);
        this.state.addActionListener(this);
        this.clear.addActionListener(this);
        this.copyToClipboard.addActionListener(this);
        this.transfer.addActionListener(this);
    }

    private void removeActionListeners() {
        this.name.removeActionListener(this);
        this.postcode.removeActionListener(this);
        this.city.removeActionListener(this);
        this.street.removeActionListener(this);
        this.state.removeActionListener(this);
        this.clear.removeActionListener(this);
        this.copyToClipboard.removeActionListener(this);
        this.transfer.removeActionListener(this);
    }

    /**
     * Fills postcode from CITY.POSTCODE, city from CITY.NAME and, only when hasState is true,
     * state from CITY.STATE_NAME. An exception in one fill skips the fills after it and is only
     * logged, not thrown.
     */
    @Override
    public void initialize() {
        try {
            this.postcode.fill("CITY", "POSTCODE", true);
            this.city.fill("CITY", "NAME", false);
            if (hasState) {
                this.state.fill("CITY", "STATE_NAME", true);
            }
        } catch (Exception ex) {
            Log.error("Initialize address editor.", ex);
        }
    }

    @Override
    public void deinitialize() {
    }

    /**
     * Enter moves focus on, which in turn runs the focusLost normalization and lookups for the
     * field being left. Every released key, Enter or not, is then reported to observers.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            e.getComponent().transferFocus();
        }
        actionListenerSet.fireActionPerformed("keyReleased");
    }

    @Override
    public String getStreet() {
        return StringUtils.maximizeString(this.street.getEditedValue(), Address.STREET_LENGTH, true);
    }

    @Override
    public void setStreet(String street) {
        this.street.setSelectedItem(street);
    }

    @Override
    public String getAddressName() {
        return StringUtils.maximizeString(this.name.getText(), Address.NAME_LENGTH, true);
    }

    @Override
    public void setAddressName(final String name) {
        this.name.setText(name == null ? "" : name);
    }

    /**
     * Builds a new City from the combos on each call. An empty postcode is stored as null;
     * otherwise the postcode is trimmed and then limited to City.POST_CODE_LENGTH, so " 2000 "
     * becomes "2000". The state is limited with false as the last argument, where the other fields
     * pass true.
     */
    @Override
    public City getCity() {
        City c = new City();
        try {
            c.setPostcode(this.postcode.getEditedValue().isEmpty() ? null : StringUtils.maximizeString(this.postcode.getEditedValue().trim(), City.POST_CODE_LENGTH, true));
        } catch (NumberFormatException e) {
            this.postcode.setSelectedItem(null);
        }
        c.setCityName(StringUtils.maximizeString(this.city.getEditedValue(), City.NAME_LENGTH, true));
        c.setState(StringUtils.maximizeString(this.state.getEditedValue(), City.STATE_CODE_LENGTH, false));
        return c;
    }

    @Override
    public void setCity(final City c) {
        // A null city clears state, postcode and city together.
        if (c == null) {
            this.state.setSelectedItem(null);
            this.postcode.setSelectedItem(null);
            this.city.setSelectedItem(null);
        } else {
            this.state.setSelectedItem(c.getState() == null ? null : c.getState());
            this.postcode.setSelectedItem(c.getPostcode() == null ? null : c.getPostcode());
            this.city.setSelectedItem(c.getCityName());
        }
    }

    /**
     * Dispatches by source. Confirming the postcode looks up city and state, confirming the city
     * looks up postcode and state, and the three buttons clear, copy or open the transfer menu.
     * Events from name, street and state only reach the final notification, which runs for every
     * source.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == postcode) {
            selectCityForPostcode();
        } else if (e.getSource() == city) {
            selectPostcodeForCity();
        } else if (e.getSource() == clear) {
            clear();
        } else if (e.getSource() == copyToClipboard) {
            copyToClipboard();
        } else if (e.getSource() == transfer) {
            transfer();
        }
        actionListenerSet.fireActionPerformed("actionPerformed");
    }

    /**
     * Copies the panel's fields into a fresh Address by passing this editor, an AddressInterface,
     * to Address.set, and puts that Address's toString text on the clipboard. Any failure is
     * logged.
     */
    private void copyToClipboard() {
        try {
            Address a = new Address();
            a.set(this);
            ClipboardTools.copyText(a.toString());
        } catch (Exception ex) {
            Log.error("Copy address to clipboard.", ex);
        }
    }

    /**
     * Builds a popup shown at the right edge of the transfer button, level with its top. The first
     * item loads an address chosen in AddressListDialog. It is followed by one item for each
     * address type except the current one, so three types with one current give two copy items.
     */
    private void transfer() {
        try {
            JPopupMenu p = new JPopupMenu();

            JMenuItem item = new JMenuItem(CustomerBundle.getString("LOAD_FROM_ADDRESS_MASTER"));
            item.setIcon(TangoIcon.get("actions/1leftarrow", 16));
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AddressListDialog listDialog = new AddressListDialog();
                    listDialog.initialize();
                    SuperDialog sd = new SuperDialog(listDialog);
                    // Only an accepted dialog that has a selection replaces the fields.
                    // deinitialize runs whether the dialog was accepted or not.
                    if (sd.showDialog()) {
                        Address a = listDialog.getSelectedItem();
                        if (a != null) {
                            setAddress(a);
                        }
                    }
                    listDialog.deinitialize();
                }
            });
            p.add(item);

            for (final AddressType addressType : AddressType.TYPES) {
                if (!addressType.equals(type)) {
                    item = new JMenuItem(CustomerBundle.getString("COPY_HERE") + ": " + addressType.toString());
                    item.setIcon(TangoIcon.get("actions/1rightarrow", 16));
                    item.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Here this refers to the anonymous listener, not the panel, so that
                            // object becomes the event's source. The event carries the chosen
                            // target type for observers.
                            actionListenerSet.fireActionPerformed(new CopyActionEvent(this, addressType));
                        }
                    });
                    p.add(item);
                }
            }
            p.show(transfer, transfer.getWidth(), 0);
        } catch (Exception ex) {
            Log.error("Copy address to another address.", ex);
        }
    }

    /**
     * Does nothing when no postcode is selected. Otherwise it runs the query through
     * updateWithRetry and takes the first CITY row whose postcode matches exactly. On a match,
     * state and city are overwritten without any check and focus moves past the city; with no
     * match, focus goes to the city editor for manual entry.
     */
    private void selectCityForPostcode() {
        final String s = (String) this.postcode.getSelectedItem();
        if (s == null) {
            return;
        }
        Database.getInstance().updateWithRetry("Select city.", () -> {
            // When several rows share a postcode, only the first row the query returns is used.
            try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery("SELECT STATE_NAME, NAME FROM CITY WHERE POSTCODE='" + s.replace("'", "''") + "'")) {
                if (r.next()) {
                    state.setSelectedItem(r.getString(1));
                    city.setSelectedItem(r.getString(2));
                    city.transferFocus();
                } else {
                    city.getEditor().getEditorComponent().requestFocusInWindow();
                }
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Matches the city name regardless of case by upper-casing both sides, and uses only the first
     * row. Postcode and state are replaced only when isPostcodeAutoSelectEnabled allows it. On any
     * match postcodeAutoChanged becomes true, and focus moves past the city whether or not a row
     * was found.
     */
    private void selectPostcodeForCity() {
        final String s = (String) this.city.getSelectedItem();
        if (s == null) {
            return;
        }
        Database.getInstance().updateWithRetry("Select postcode.", () -> {
            try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery("SELECT STATE_NAME, POSTCODE FROM CITY WHERE UPPER(NAME) = '" + s.toUpperCase().replace("'", "''") + "'")) {
                if (r.next()) {
                    String newPostcode = r.getString(2);
                    if (isPostcodeAutoSelectEnabled(newPostcode)) {
                        String newState = r.getString(1);
                        postcode.setSelectedItem(newPostcode);
                        state.setSelectedItem(newState);
                    }
                    postcodeAutoChanged = true;
                    city.transferFocus();
                } else {
                    city.transferFocus();
                }
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Allows the postcode to be replaced when an earlier lookup already set one, when the current
     * postcode is null or blank, or when the new postcode is non-empty and starts with a different
     * character. For example, current 10001 and found 10017 both start with 1, so the current one
     * is kept unless postcodeAutoChanged is true; current 10001 and found 90210 differ, so it is
     * replaced.
     */
    private boolean isPostcodeAutoSelectEnabled(String newPostcode) {
        String currentPostcode = (String) postcode.getSelectedItem();
        return postcodeAutoChanged
                || currentPostcode == null
                || currentPostcode.trim().isEmpty()
                || (newPostcode != null
                && !newPostcode.isEmpty()
                && newPostcode.charAt(0) != currentPostcode.charAt(0));
    }

    /**
     * Focus requests on the panel are sent to the name field.
     */
    @Override
    public boolean requestFocusInWindow() {
        return name.requestFocusInWindow();
    }

    @Override
    public void setCopyButtonVisible() {
        this.transfer.setVisible(true);
    }

    @Override
    public String getCountry() {
        // Returns the selected country's code, or null when no country is chosen.
        Country selectedCountry = this.country.getCountry();
        return selectedCountry == null ? null : selectedCountry.code;
    }

    @Override
    public void setCountry(String code) {
        this.country.setCountryCode(code);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        postcode = new net.norvoto.ws.database.DatabaseFieldCombo();
        city = new net.norvoto.ws.database.DatabaseFieldCombo();
        street = new net.norvoto.ws.combo.SuperCombo();
        clear = new javax.swing.JButton();
        country = new net.norvoto.ws.combo.CountryChooser();
        copyToClipboard = new javax.swing.JButton();
        transfer = new javax.swing.JButton();
        name = new net.norvoto.ws.swings.SearchTextField();
        state = new net.norvoto.ws.database.DatabaseFieldCombo();

        // A height of 68 holds two rows of 32-pixel widgets with 4 pixels to spare, and a width of
        // 0 leaves the width to the enclosing layout.
        setMinimumSize(new java.awt.Dimension(0, 68));
        setPreferredSize(new java.awt.Dimension(0, 68));
        setLayout(new java.awt.GridBagLayout());

        postcode.setEditable(true);
        postcode.setMinimumSize(new java.awt.Dimension(100, 32));
        // Together with the other setNextFocusableComponent calls, this chains focus name, street,
        // city, state, postcode, country, which matches the column order of the second row.
        postcode.setNextFocusableComponent(country);
        postcode.setPreferredSize(new java.awt.Dimension(100, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        add(postcode, gridBagConstraints);

        city.setEditable(true);
        city.setMinimumSize(new java.awt.Dimension(180, 32));
        city.setNextFocusableComponent(state);
        city.setPreferredSize(new java.awt.Dimension(180, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(city, gridBagConstraints);

        street.setEditable(true);
        street.setMinimumSize(new java.awt.Dimension(0, 32));
        street.setNextFocusableComponent(city);
        street.setPreferredSize(new java.awt.Dimension(0, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(street, gridBagConstraints);

        clear.setIcon(OnebitIcon.get("onebit_33", 16));
        // The three buttons are not focusable, so moving focus between fields passes over them.
        clear.setFocusable(false);
        clear.setMaximumSize(new java.awt.Dimension(32, 32));
        clear.setMinimumSize(new java.awt.Dimension(32, 32));
        clear.setPreferredSize(new java.awt.Dimension(32, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        add(clear, gridBagConstraints);

        country.setMinimumSize(new java.awt.Dimension(180, 32));
        country.setPreferredSize(new java.awt.Dimension(180, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        add(country, gridBagConstraints);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 16));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setMaximumSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setMinimumSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setPreferredSize(new java.awt.Dimension(32, 32));
        copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        add(copyToClipboard, gridBagConstraints);

        transfer.setIcon(TangoIcon.get("actions/2rightarrow", 16));
        transfer.setFocusable(false);
        transfer.setMaximumSize(new java.awt.Dimension(32, 32));
        transfer.setMinimumSize(new java.awt.Dimension(32, 32));
        transfer.setPreferredSize(new java.awt.Dimension(32, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        add(transfer, gridBagConstraints);

        name.setMinimumSize(new java.awt.Dimension(0, 32));
        name.setNextFocusableComponent(street);
        name.setPreferredSize(new java.awt.Dimension(0, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(name, gridBagConstraints);

        state.setEditable(true);
        state.setMinimumSize(new java.awt.Dimension(80, 32));
        state.setNextFocusableComponent(postcode);
        state.setPreferredSize(new java.awt.Dimension(80, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        add(state, gridBagConstraints);
    }//GEN-END:initComponents

    private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
    }//GEN-LAST:event_copyToClipboardActionPerformed

    //GEN-BEGIN:variables
    private net.norvoto.ws.database.DatabaseFieldCombo city;
    private javax.swing.JButton clear;
    private javax.swing.JButton copyToClipboard;
    private net.norvoto.ws.combo.CountryChooser country;
    private net.norvoto.ws.swings.SearchTextField name;
    private net.norvoto.ws.database.DatabaseFieldCombo postcode;
    /**
     * The state combo is always created and laid out; hasState only decides whether it is shown,
     * filled and given key and focus listeners.
     */
    private net.norvoto.ws.database.DatabaseFieldCombo state;
    private net.norvoto.ws.combo.SuperCombo street;
    private javax.swing.JButton transfer;
    //GEN-END:variables
}
