/*
 * Offers email actions for a component that is an AutoCloseableIteratorProvider, which is read
 * from the inherited component field. The constructors all lead to the one taking a text flag,
 * which sets up icon, text and state. getMenus and action each build an EmailMenuFactory from the
 * stored key, htmlPage and recursive flag, fill an email group and an attachment group, and return
 * them as menu items or show them as a popup. refreshVisibility shows the button only while the
 * email module is active.
 */
package net.norvoto.ws.email.surface.user;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLPage;

public class EmailButton extends AbstractEmbeddedButton
{
    /**
     * Passed unchanged to every EmailMenuFactory this button creates.
     */
    private boolean recursive;
    /**
     * Stays null unless the constructor taking an HTMLPage gets one.
     */
    private HTMLPage htmlPage;
    /**
     * Chooses where action() opens its popup: below the button when true, to its right when false.
     */
    private boolean vertical;
    private String key;

    /**
     * Creates a new instance of EmailButton
     */
    public EmailButton(String key, int iconSize, boolean vertical, boolean recursive)
    {
        this(key, iconSize, vertical, recursive, (HTMLPage) null);
    }

    /**
     * Creates a new instance of EmailButton
     */
    public EmailButton(String key, int iconSize, boolean vertical, boolean recursive, HTMLPage htmlPage)
    {
        this(key, iconSize, vertical, recursive, htmlPage, false);
    }

    /**
     * Creates a new instance of EmailButton
     */
    public EmailButton(String key, int iconSize, boolean vertical, boolean recursive, HTMLPage htmlPage, boolean text)
    {
        // That constructor sets up everything except htmlPage, so the page is assigned only after
        // it returns.
        this(key, iconSize, vertical, recursive, text);

        this.htmlPage = htmlPage;
    }

    /**
     * Creates a new instance of EmailButton
     */
    public EmailButton(String key, int iconSize, boolean vertical, boolean recursive, boolean text)
    {
        super(EmailBundle.getString("EMAIL_EMAIL"), EmailBundle.getString("EMAIL_BUTTON_KEY"), false);

        this.key = key;

        getAccessibleContext().setAccessibleName(EmailBundle.getString("EMAIL_EMAIL"));

        this.vertical = vertical;
        this.recursive = recursive;

        // The button does not take keyboard focus when it is clicked.
        setFocusable(false);
        setIcon(Email.getIcon(iconSize));

        // With text on, the label is centred below the icon.
        if (text == true)
        {
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setText(EmailBundle.getString("EMAIL"));
        } //end if
    } //end EmailButton.EmailButton()

    @Override
    public JMenuItem[] getMenus(int iconSize)
    {
        JMenuItem[] menus;
        JMenu mail;
        JMenu attache;
        EmailMenuFactory factory;

        // Any other component gets an empty array rather than null, so callers can loop over the
        // result without a check.
        if (component instanceof AutoCloseableIteratorProvider)
        {
            // A null listener is passed here, while action() passes its own listener.
            factory = new EmailMenuFactory(key, htmlPage, (AutoCloseableIteratorProvider) component, recursive, null);

            mail = new JMenu(EmailBundle.getString("EMAIL_EMAIL"));
            // The mnemonic is the key code of a keystroke string read from the bundle.
            mail.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_KEY")).getKeyCode());
            mail.setToolTipText(MnemonicUtils.getTooltip(mail));
            mail.setIcon(Email.getSentIcon(iconSize));

            factory.addEmailPopupMenuItems(mail, iconSize);

            attache = new JMenu(EmailBundle.getString("EMAIL_SEND_VIA_EMAIL"));
            attache.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_SEND_KEY")).getKeyCode());
            attache.setToolTipText(MnemonicUtils.getTooltip(attache));
            attache.setIcon(Attachement.getIcon(iconSize));

            factory.addAttachePopupMenuItems(attache, iconSize);

            menus = new JMenuItem[]
            {
                mail, attache
            };
        } //end if
        else
        {
            menus = new JMenuItem[0];
        } //end else

        return menus;
    } //end EmailButton.getMenus()

    @Override
    public void action(ActionListener listener)
    {
        if (component instanceof AutoCloseableIteratorProvider)
        {
            // Once the popup has more than 20 items it is laid out as a grid of 21 rows. With 45
            // items, cols = 45 / 20 + 1 = 3. GridLayout keeps the 21 rows and works out the column
            // count from the number of items.
            int MAX_ROW_COUNT = 20;

            JPopupMenu popup = new JPopupMenu();
            JMenu menu;
            EmailMenuFactory factory = new EmailMenuFactory(key, htmlPage, (AutoCloseableIteratorProvider) component, recursive, listener);

            // Popup entries use a fixed icon size of 22, unlike getMenus, which takes the size as
            // an argument.
            factory.addEmailPopupMenuItems(popup, 22);

            menu = new JMenu(EmailBundle.getString("EMAIL_SEND_RECORD_VIA_EMAIL"));
            menu.setIcon(Attachement.getIcon(22));

            factory.addAttachePopupMenuItems(menu, 22);

            // The attachment submenu is added last, so it counts toward the item total checked
            // below.
            popup.add(menu);

            if (popup.getComponentCount() > MAX_ROW_COUNT)
            {
                int cols = (popup.getComponentCount() / MAX_ROW_COUNT) + 1;

                popup.setLayout(new GridLayout(MAX_ROW_COUNT + 1, cols));
            }

            if (vertical == true)
            {
                popup.show(EmailButton.this, 0, getHeight());
            } //end if
            else
            {
                popup.show(EmailButton.this, getWidth(), 0);
            } //end else

        } //end if
    } //end EmailButton.action()

    @Override
    public void refreshVisibility()
    {
        setVisible(Modules.getInstance().isModuleActive(EmailModule.class));
    } //end EmailButton.refreshVisibility()
} //end EmailButton
