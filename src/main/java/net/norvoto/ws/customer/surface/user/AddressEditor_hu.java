/*
 * Swing panel for editing one Hungarian-style address: a name field on top, and postcode, city,
 * street and country below, with buttons to clear, copy, transfer and ask an AI assistant.
 * Confirming or leaving a postcode looks up its city through City.findForPostcode. Confirming or
 * leaving a city queries the CITY table for a postcode, and each lookup fills the partner field
 * only under the rules below. Each action handled in actionPerformed and each key release ends in
 * actionListenerSet.fireActionPerformed, so the owner can react. The getters read the typed combo
 * text, which lets the owner pull a whole Address with address.set(editor). initialize fills the
 * postcode and city suggestion lists from the CITY table.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Country;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.GPTLogic;
import net.norvoto.ws.combo.CountryChooser;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressInterface;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.CopyActionEvent;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.swings.SearchTextField;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

/**
 * Implements the abstract editor contract for one address. The same instance is registered as key,
 * focus and action listener on its own fields, so each handler below dispatches on the event
 * source.
 */
public class AddressEditor_hu extends AbstractAddressEditor
{

    /**
     * Set to true once a city lookup finds a postcode, and no code in this class sets it back to
     * false. From then on isPostcodeAutoSelectEnabled lets every later lookup overwrite the
     * postcode.
     */
    private boolean postcodeAutoChanged = false;

    private JButton assistant;
    private DatabaseFieldCombo city;
    private JButton clear;
    private JButton copyToClipboard;
    private CountryChooser country;
    private SearchTextField name;
    private DatabaseFieldCombo postcode;
    private SuperCombo street;
    private JButton transfer;

    /**
     * Creates new form AddressEditor
     */
    protected AddressEditor_hu()
    {
        initComponents();
        country.setLongType(true);
        // The transfer button stays hidden until the owner calls setCopyButtonVisible.
        transfer.setVisible(false);

        this.name.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_NAME"));
        this.name.setTextShownWhenFocusedAndEmpty(true);
        this.name.setIcon(null);
        this.postcode.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_POSTCODE_ZIP_SHORT"));
        this.city.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_CITY"));
        this.street.setTextWhenNotFocused(CustomerBundle.getString("CUSTOMER_ADDRESS_OR_SPACE_NAME"));
        this.name.setToolTipText(CustomerBundle.getString("CUSTOMER_NAME"));
        this.postcode.setToolTipText(CustomerBundle.getString("CUSTOMER_POSTCODE_ZIP"));
        this.city.setToolTipText(CustomerBundle.getString("CUSTOMER_CITY"));
        this.street.setToolTipText(CustomerBundle.getString("CUSTOMER_ADDRESS_OR_SPACE_NAME"));
        // Enter on these combos fires an action, which actionPerformed turns into a lookup or a
        // focus move.
        this.postcode.setActionByEnter(true);
        this.city.setActionByEnter(true);
        this.street.setActionByEnter(true);
        this.street.setActionBySelect(false);

        // For the combos, listeners go on the editor components, because an editable combo's typed
        // text and focus live there. focusLost compares its event source against these same
        // components.
        this.name.addKeyListener(this);
        this.postcode.getEditor().getEditorComponent().addKeyListener(this);
        this.city.getEditor().getEditorComponent().addKeyListener(this);
        this.street.getEditor().getEditorComponent().addKeyListener(this);

        this.name.addFocusListener(this);
        this.postcode.getEditor().getEditorComponent().addFocusListener(this);
        this.city.getEditor().getEditorComponent().addFocusListener(this);
        this.street.getEditor().getEditorComponent().addFocusListener(this);

        addActionListeners();

        new TextMenu(new Component[]{this.name, this.postcode, this.city, this.street});
    }

    @Override
    public void focusGained(FocusEvent fe)
    {
    }

    /**
     * When a field loses focus, the name, city or street text is passed through
     * setFirstLetterCapital. Then the partner field is filled only if it is empty: leaving
     * postcode with no city looks up the city, and leaving city with no postcode looks up the
     * postcode.
     */
    @Override
    public void focusLost(FocusEvent fe)
    {
        if (fe.getSource() == this.name)
        {
            this.name.setText(StringUtils.setFirstLetterCapital(this.name.getText()));
        } else if (fe.getSource() == this.city.getEditor().getEditorComponent())
        {
            this.city.setSelectedItem(StringUtils.setFirstLetterCapital(this.city.getEditedValue()));
        } else if (fe.getSource() == this.street.getEditor().getEditorComponent())
        {
            this.street.setSelectedItem(StringUtils.setFirstLetterCapital(this.street.getEditedValue()));
        }

        if ((fe.getSource() == this.postcode.getEditor().getEditorComponent()) && (StringUtils.isNullOrEmpty(
                (String) this.city.getSelectedItem())))
        {
            // This makes the lookups also run on Tab or mouse focus changes, not only on the Enter
            // handled in actionPerformed.
            selectCityForPostcode();
        } else if ((fe.getSource() == this.city.getEditor().getEditorComponent()) &&
                (StringUtils.isNullOrEmpty((String) this.postcode.getSelectedItem())))
        {
            selectPostcodeForCity();
        }
    }

    @Override
    public void addNameListener(DocumentListener listener)
    {
        this.name.getDocument().addDocumentListener(listener);
    }

    @Override
    public void addCountryListener(ActionListener listener)
    {
        this.country.addActionListener(listener);
    }

    /**
     * The address must not be null, since its getters are called directly; its fields are copied
     * into the widgets one by one.
     */
    @Override
    public void setAddress(AddressInterface address)
    {
        setType(address.getType());
        setAddressName(address.getAddressName());
        setCustomerId(address.getCustomerId());
        setStreet(address.getStreet());
        setCity(address.getCity());
        setCountry(address.getCountry());
    }

    /**
     * Action listeners are detached while the fields are reset, so the null selections do not run
     * the lookups in actionPerformed. They are then reattached, and focus returns to the name
     * field.
     */
    @Override
    public void clear()
    {
        removeActionListeners();
        this.name.setText("");
        this.postcode.setSelectedItem(null);
        this.city.setSelectedItem(null);
        this.street.setSelectedItem(null);
        this.country.setCountry(null);
        this.name.requestFocusInWindow();
        addActionListeners();
    }

    /**
     * Keep this list and removeActionListeners in step; Swing allows duplicate registrations, so
     * an extra add would make each event arrive twice.
     */
    private void addActionListeners()
    {
        this.name.addActionListener(this);
        this.postcode.addActionListener(this);
        this.city.addActionListener(this);
        this.street.addActionListener(this);
        this.clear.addActionListener(this);
        this.copyToClipboard.addActionListener(this);
        this.transfer.addActionListener(this);
    }

    private void removeActionListeners()
    {
        this.name.removeActionListener(this);
        this.postcode.removeActionListener(this);
        this.city.removeActionListener(this);
        this.street.removeActionListener(this);
        this.clear.removeActionListener(this);
        this.copyToClipboard.removeActionListener(this);
        this.transfer.removeActionListener(this);
    }

    /**
     * Loads suggestions into the postcode combo from CITY.POSTCODE and into the city combo from
     * CITY.NAME. A failure is logged rather than thrown.
     */
    @Override
    public void initialize()
    {
        try
        {
            this.postcode.fill("CITY", "POSTCODE", true);
            this.city.fill("CITY", "NAME", false);
        } catch (Exception ex)
        {
            Log.error("Initialize address editor.", ex);
        }
    }

    @Override
    public void deinitialize()
    {
    }

    /**
     * Enter moves focus onward, except in street, whose Enter is handled in actionPerformed
     * instead. Every key release, not only Enter, notifies the owner's listeners.
     */
    @Override
    public void keyReleased(KeyEvent ke)
    {
        if ((ke.getKeyCode() == KeyEvent.VK_ENTER) && (ke.getSource() != this.street.getEditor().getEditorComponent()))
        {
            ke.getComponent().transferFocus();
        }
        actionListenerSet.fireActionPerformed("keyReleased");
    }

    @Override
    public String getStreet()
    {
        // Reads the typed text rather than the selected item, so unconfirmed edits are included;
        // the text is passed through maximizeString with Address.STREET_LENGTH.
        return StringUtils.maximizeString(this.street.getEditedValue(), Address.STREET_LENGTH, true);
    }

    @Override
    public void setStreet(String street)
    {
        this.street.setSelectedItem(street);
    }

    @Override
    public String getAddressName()
    {
        return StringUtils.maximizeString(this.name.getText(), Address.NAME_LENGTH, true);
    }

    @Override
    public void setAddressName(String name)
    {
        // A null name becomes an empty string, so the text field is never given null.
        this.name.setText(name == null ? "" : name);
    }

    /**
     * Builds a new City from the typed values. An empty postcode becomes null; otherwise it is
     * trimmed and passed through maximizeString with City.POST_CODE_LENGTH. If this throws
     * NumberFormatException, the postcode combo is cleared and the postcode is left unset on the
     * result, while the city name is still set.
     */
    @Override
    public City getCity()
    {
        City result = new City();
        try
        {
            result.setPostcode((this.postcode.getEditedValue()).isEmpty() ? null :
                            StringUtils.maximizeString((this.postcode.getEditedValue()).trim(), City.POST_CODE_LENGTH, true));
        } catch (NumberFormatException ex)
        {
            this.postcode.setSelectedItem(null);
        }
        result.setCityName(StringUtils.maximizeString(this.city.getEditedValue(), City.NAME_LENGTH, true));
        return result;
    }

    @Override
    public void setCity(City newCity)
    {
        // A null City clears both combos; otherwise the stored postcode and name are shown.
        if (newCity == null)
        {
            this.postcode.setSelectedItem(null);
            this.city.setSelectedItem(null);
        } else
        {
            this.postcode.setSelectedItem(newCity.getPostcode() == null ? null : newCity.getPostcode());
            this.city.setSelectedItem(newCity.getCityName());
        }
    }

    /**
     * Routes actions by source. Confirming postcode or city runs the matching lookup, Enter in
     * street moves focus past it, and the buttons clear, copy or open the transfer menu. The owner
     * is notified after every branch, the clear button included.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == this.postcode)
        {
            selectCityForPostcode();
        } else if (ae.getSource() == this.city)
        {
            selectPostcodeForCity();
        } else if (ae.getSource() == this.street)
        {
            getNextFocusableComponent().requestFocusInWindow();
        } else if (ae.getSource() == this.clear)
        {
            clear();
        } else if (ae.getSource() == this.copyToClipboard)
        {
            copyToClipboard();
        } else if (ae.getSource() == this.transfer)
        {
            transfer();
        }
        actionListenerSet.fireActionPerformed("actionPerformed");
    }

    /**
     * Builds an Address from this editor's getters and copies its toString text; any failure is
     * only logged.
     */
    private void copyToClipboard()
    {
        try
        {
            Address address = new Address();
            address.set(this);
            ClipboardTools.copyText(address.toString());
        } catch (Exception ex)
        {
            Log.error("Copy address to clipboard.", ex);
        }
    }

    /**
     * Opens a popup beside the transfer button. The first item picks an address in
     * AddressListDialog and loads it here. One further item appears for each AddressType other
     * than this editor's own type, and each asks the owner, through a CopyActionEvent carrying
     * that type, to copy this address there.
     */
    private void transfer()
    {
        try
        {
            JPopupMenu p = new JPopupMenu();
            JMenuItem item = new JMenuItem(CustomerBundle.getString("LOAD_FROM_ADDRESS_MASTER"));
            item.setIcon(TangoIcon.get("actions/1leftarrow", 16));
            item.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    AddressListDialog listDialog = new AddressListDialog();
                    listDialog.initialize();
                    SuperDialog sd = new SuperDialog(listDialog);
                    // The fields change only when the dialog closes with OK and a row is selected;
                    // deinitialize runs either way.
                    if (sd.showDialog())
                    {
                        Address address = listDialog.getSelectedItem();
                        if (address != null)
                        {
                            setAddress(address);
                        }
                    }
                    listDialog.deinitialize();
                }
            });
            p.add(item);
            // For example, with three types, one of them this editor's own, the menu shows the
            // load item plus two copy items.
            for (final AddressType addressType : AddressType.TYPES)
            {
                if (!addressType.equals(type))
                {
                    item = new JMenuItem(CustomerBundle.getString("COPY_HERE") + ": " + addressType.toString());
                    item.setIcon(TangoIcon.get("actions/1rightarrow", 16));
                    item.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent ae)
                        {
                            actionListenerSet.fireActionPerformed(new CopyActionEvent(this, addressType));
                        }
                    });
                    p.add(item);
                }
            }
            // An x of the button width puts the menu at the button's right edge, level with its
            // top.
            p.show(this.transfer, this.transfer.getWidth(), 0);
        } catch (Exception ex)
        {
            Log.error("Copy address to another address.", ex);
        }
    }

    /**
     * Looks up the city for the selected postcode; a null postcode does nothing. On a hit, the
     * city is filled and focus moves to street through invokeLater, so the focus change waits
     * until events already queued are handled. On a miss, focus goes to city for manual entry.
     * Returns true only on a hit.
     */
    private boolean selectCityForPostcode()
    {
        String postcodeValue = (String) this.postcode.getSelectedItem();
        if (postcodeValue != null)
        {
            City c = City.findForPostcode(postcodeValue);
            if (c != null)
            {
                this.city.setSelectedItem(c.getCityName());
                SwingUtilities.invokeLater(() -> street.getEditor().getEditorComponent().requestFocusInWindow());
                return true;
            } else
            {
                this.city.getEditor().getEditorComponent().requestFocusInWindow();
            }
        }
        return false;
    }

    /**
     * Finds a postcode for the selected city by a case-insensitive match on CITY.NAME and takes
     * the first row returned. Focus moves to street whether or not a row is found. The postcode
     * combo is written only when isPostcodeAutoSelectEnabled allows it.
     */
    private void selectPostcodeForCity()
    {
        String cityName = (String) city.getSelectedItem();

        if (cityName == null) return;

        Database.getInstance().updateWithRetry("Select postcode.", () ->
        {
            // Statement and ResultSet are closed by try-with-resources even when the query fails.
            try (Statement statement = Database.getInstance().createStatement();
                 ResultSet result = statement.executeQuery(
                                 "SELECT POSTCODE FROM CITY WHERE UPPER(NAME) = '"
                                 + cityName.toUpperCase().replace("'", "''") + "'"))
            {
                if (result.next())
                {
                    String newPostcode = result.getString(1);
                    if (isPostcodeAutoSelectEnabled(newPostcode))
                    {
                        postcode.setSelectedItem(newPostcode);
                    }
                    // Set even when the current postcode was kept, so any later lookup may replace
                    // it.
                    postcodeAutoChanged = true;
                    street.getEditor().getEditorComponent().requestFocusInWindow();
                } else
                {
                    street.getEditor().getEditorComponent().requestFocusInWindow();
                }
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Decides whether a looked-up postcode may replace the current one. It may if an earlier
     * lookup succeeded, if the combo is empty or blank, or if the first characters differ. Because
     * && binds tighter than ||, the last three terms form one condition. Example: current 1234 and
     * found 2000 gives true; current 1234 and found 1100 gives false unless postcodeAutoChanged is
     * set.
     */
    private boolean isPostcodeAutoSelectEnabled(String newPostcode)
    {
        String currentPostcode = (String) postcode.getSelectedItem();
        return postcodeAutoChanged || currentPostcode == null || currentPostcode.trim().isEmpty() || newPostcode != null &&
                !newPostcode.isEmpty() && newPostcode.charAt(0) != currentPostcode.charAt(0);
    }

    /**
     * Focus given to the editor lands on the name field, the start of the tab chain.
     */
    @Override
    public boolean requestFocusInWindow()
    {
        return this.name.requestFocusInWindow();
    }

    @Override
    public void setCopyButtonVisible()
    {
        this.transfer.setVisible(true);
    }

    @Override
    public String getCountry()
    {
        // Returns the selected country's code, or null when none is chosen.
        Country selectedCountry = this.country.getCountry();
        return selectedCountry == null ? null : selectedCountry.code;
    }

    @Override
    public void setCountry(String code)
    {
        this.country.setCountryCode(code);
    }

    /**
     * Builds a two-row grid. Row 0 holds the name across columns 0 to 3, then the copy and
     * assistant buttons. Row 1 holds postcode, city, street, country, transfer and clear. Only
     * name and street have weightx, so they take the extra width. The buttons are not focusable,
     * so the tab chain set below (name, postcode, city, street) skips them.
     */
    private void initComponents()
    {

        this.postcode = new DatabaseFieldCombo();
        this.city = new DatabaseFieldCombo();
        this.street = new SuperCombo();
        this.clear = new JButton();
        this.country = new CountryChooser();
        this.copyToClipboard = new JButton();
        this.transfer = new JButton();
        this.name = new SearchTextField();
        this.assistant = new JButton();

        // Width 0 leaves the width to the parent; 68 fits two 32-pixel rows plus 4 pixels.
        setMinimumSize(new Dimension(0, 68));
        setPreferredSize(new Dimension(0, 68));
        setLayout(new GridBagLayout());

        this.postcode.setEditable(true);
        this.postcode.setMinimumSize(new Dimension(100, 32));
        this.postcode.setNextFocusableComponent(this.city);
        this.postcode.setPreferredSize(new Dimension(100, 32));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(this.postcode, gridBagConstraints);

        this.city.setEditable(true);
        this.city.setMinimumSize(new Dimension(180, 32));
        this.city.setNextFocusableComponent(this.street);
        this.city.setPreferredSize(new Dimension(180, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(this.city, gridBagConstraints);

        this.street.setEditable(true);
        this.street.setMinimumSize(new Dimension(0, 32));
        this.street.setPreferredSize(new Dimension(0, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(this.street, gridBagConstraints);

        this.clear.setIcon(OnebitIcon.get("onebit_33", 16));
        this.clear.setFocusable(false);
        this.clear.setMaximumSize(new Dimension(32, 32));
        this.clear.setMinimumSize(new Dimension(32, 32));
        this.clear.setPreferredSize(new Dimension(32, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(this.clear, gridBagConstraints);

        this.country.setMinimumSize(new Dimension(180, 32));
        this.country.setPreferredSize(new Dimension(180, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        add(this.country, gridBagConstraints);

        this.copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 16));
        this.copyToClipboard.setFocusable(false);
        this.copyToClipboard.setMaximumSize(new Dimension(32, 32));
        this.copyToClipboard.setMinimumSize(new Dimension(32, 32));
        this.copyToClipboard.setPreferredSize(new Dimension(32, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        add(this.copyToClipboard, gridBagConstraints);

        this.transfer.setIcon(TangoIcon.get("actions/2rightarrow", 16));
        this.transfer.setFocusable(false);
        this.transfer.setMaximumSize(new Dimension(32, 32));
        this.transfer.setMinimumSize(new Dimension(32, 32));
        this.transfer.setPreferredSize(new Dimension(32, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        add(this.transfer, gridBagConstraints);

        this.name.setMinimumSize(new Dimension(0, 32));
        this.name.setNextFocusableComponent(this.postcode);
        this.name.setPreferredSize(new Dimension(0, 32));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(this.name, gridBagConstraints);

        this.assistant.setIcon(ChatIconUtils.getRobotIcon(16));
        this.assistant.setFocusable(false);
        this.assistant.setMaximumSize(new Dimension(32, 32));
        this.assistant.setMinimumSize(new Dimension(32, 32));
        this.assistant.setPreferredSize(new Dimension(32, 32));
        this.assistant.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                assistantActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        add(this.assistant, gridBagConstraints);
    }

    /**
     * Shows a two-item assistant menu below the editor. Both items run their work inside a
     * WorkingDialog callback. They hand results back through SwingUtilities.invokeLater, so the
     * Swing components are updated on the event thread.
     */
    private void assistantActionPerformed(ActionEvent evt)
    {
        Point location = assistant.getLocation();

        JPopupMenu popup = new JPopupMenu();
        JMenuItem menu = new JMenuItem(CustomerBundle.getString("INTELLIGENT_PASTE"));
        menu.setIcon(TangoIcon.get("actions/edit-paste", 22));
        menu.addActionListener(menuEvent ->
        {
            WorkingDialog wd = new WorkingDialog(CustomerBundle.getString("INTELLIGENT_PASTE"));
            wd.showDialog(() ->
            {
                try
                {
                    String text = ClipboardTools.getText();
                    // Clipboard text of 10 characters or fewer is ignored. Longer text is sent to
                    // the model with a one-line example of the expected semicolon-separated header
                    // and row.
                    if (!StringUtils.isNullOrEmpty(text) && text.length() > 10)
                    {
                        String answer = GPTLogic.getInstance().singleQuestion("Bontsd fel a következő címet részekre: '" + text
                                + "' az alábbi példák szerint CSV formátumban:\n\nPélda: 'Kovács Anna, 1234 Példaváros, Minta utca 5/B' esetén például az elvárt válasz:\n" +
                                "Név;Irányítószám;Település;Utcacím\nKovács Anna;1234;Példaváros;Minta utca 5/B\n"
                        );
                        if (Info.getInstance().isDebug())
                        {
                            System.out.println("Address splitter answer: " + answer);
                        }
                        // An answer without a semicolon leaves the fields unchanged. Otherwise the
                        // first line is read as the header and the second as the data row.
                        if (answer.contains(";"))
                        {
                            String[] lines = answer.split("\n");
                            String header = lines[0];
                            String data = lines[1];
                            Map<String, String> map = createMapping(header, data);

                            // The keys are the column names from the prompt's example header; a
                            // column missing from the answer gives an empty string.
                            String name = map.getOrDefault("Név", "");
                            String postcode = map.getOrDefault("Irányítószám", "");
                            String city = map.getOrDefault("Település", "");
                            String street = map.getOrDefault("Utcacím", "");

                            Address address = new Address();
                            address.setAddressName(name);
                            // A stored city with that name is reused if one is found, but its name
                            // and postcode are then overwritten with the model's values.
                            City foundCity = City.findForName(city);
                            foundCity = foundCity == null ? new City() : foundCity;
                            foundCity.cityName = city;
                            foundCity.postcode = postcode;
                            address.setCity(foundCity);
                            address.street = street;
                            SwingUtilities.invokeLater(() ->
                            {
                                setAddress(address);
                                actionListenerSet.fireActionPerformed("actionPerformed");
                            });
                        }
                    }
                } catch (Exception ex)
                {
                    Log.error("Break address apart.", ex);
                }
            });
        });
        popup.add(menu);
        menu = new JMenuItem(CustomerBundle.getString("CORRECTION"));
        menu.setIcon(OnebitIcon.get("onebit_34", 22));
        menu.addActionListener(menuEvent ->
        {
            WorkingDialog wd = new WorkingDialog(CustomerBundle.getString("CORRECTION"));
            wd.showDialog(() ->
            {
                try
                {
                    // The current street is read by building an Address from this editor and is
                    // sent to the model for format correction; an empty street sends nothing.
                    Address address = new Address();
                    address.set(this);
                    String streetAddress = address.street;
                    if (!StringUtils.isNullOrEmpty(streetAddress))
                    {
                        String answer = GPTLogic.getInstance().singleQuestion("Javítsd ki a következő utcacím formai hibáit: '" + streetAddress + "'. Ne írj semmilyen magyarázó szöveget köré.");
                        // A null answer, or one that starts (ignoring case) with the word checked
                        // here, is discarded. Otherwise only the street changes, and the whole
                        // address is applied again.
                        if (answer != null && !answer.toLowerCase().startsWith("sajnálom"))
                        {
                            address.street = answer;
                            SwingUtilities.invokeLater(() -> setAddress(address));
                        }
                    }
                } catch (Exception ex)
                {
                    Log.error("Correct address.", ex);
                }
            });
        });
        popup.add(menu);

        // Placed in the parent's coordinates at the assistant's x, one editor height below the
        // assistant's top.
        popup.show(assistant.getParent(), location.x, location.y + getHeight());
    }

    /**
     * Pairs header and data columns by index and stops at the shorter list. Example: header A;B;C
     * and data x;y give {A=x, B=y}. String.split drops trailing empty fields, so x;y; also yields
     * two values, and a repeated header name keeps the later value.
     */
    private static Map<String, String> createMapping(String header, String data)
    {
        String[] headerParts = header.split(";");
        String[] dataParts = data.split(";");

        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < headerParts.length && i < dataParts.length; i++)
        {
            map.put(headerParts[i], dataParts[i]);
        }

        return map;
    }
}
