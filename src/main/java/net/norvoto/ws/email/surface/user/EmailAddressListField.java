/*
 * Provides a text field for comma-separated e-mail addresses, with a lookup table shown in a popup
 * below it. Each key release takes the address under the caret as the pending filter. A timer task
 * runs every 100 ms after initialize and hands that filter to the table once 200 ms have passed
 * without typing; the table's "filled" action then shows or hides the popup. Enter, a double-click
 * or the timer's Enter handling writes the chosen row into the text, records its EmailAddress
 * objects and notifies listeners through actionListenerSet. The filter and Enter state is shared
 * between the Swing thread and the timer thread under the field's monitor, initialize must run
 * before any popup can appear, and deinitialize stops the timer.
 */
package net.norvoto.ws.email.surface.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressRemovedActionEvent;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.structure.EmailConfig;
import net.norvoto.ws.swings.SearchTextFieldWithHighlight;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedTable;

public class EmailAddressListField extends SearchTextFieldWithHighlight implements MouseListener, KeyListener, FocusListener, ComponentListener, Initializer, CaretListener, ActionListener, MouseMotionListener
{
    public static final int DEFAULT_POPUP_SIZE_X = 800;

    public static final int DEFAULT_POPUP_SIZE_Y = 300;

    /**
     * Above this many stored addresses the field stops showing them as editable text and paints a
     * summary instead, so 21 or more counts as too many.
     */
    private static final int MAX_EDITABLE_COUNT = 20;

    /**
     * Lookup table created by reflection in the constructor; it stays null when no class is
     * configured or creation fails, and the paths below either check for null or only reach the
     * table once the popup exists.
     */
    private       IntegratedTable  table;

    /**
     * Non-null exactly while the popup is showing: showPopup creates it only when it is null, and
     * hidePopup hides it and sets it back to null.
     */
    private       Popup            popup;

    /**
     * Set by initialize and cleared by deinitialize; showPopup does nothing while it is false.
     */
    private       boolean          initialized      = false;

    private       int              minimalPopupWidth  = DEFAULT_POPUP_SIZE_X;

    private       int              minimalPopupHeight = DEFAULT_POPUP_SIZE_Y;

    private final ActionListenerSet actionListenerSet;

    private       Timer            timer;

    /**
     * Address text waiting for the debounce delay; keyReleased sets it, and the timer task moves
     * it into filtered and sets it back to null.
     */
    private       String           filter;

    /**
     * Pending Enter request for the timer task; it is set only when there is filter text and is
     * cleared once the task handles it.
     */
    private       boolean          enter = false;

    private static final long       FILTER_TASK_PERIOD = 100 /* ms */;

    /**
     * Time of the last filtering key release; the timer task acts only when more than FILTER_DELAY
     * has passed since then.
     */
    private       long             lastFilterRequest  = 0;

    private static final long       FILTER_DELAY     = 200 /* ms */;

    /**
     * Marks that the Enter press reached this field, so keyReleased counts an Enter release only
     * after a matching press.
     */
    private       boolean          enterPressed     = false;

    /**
     * Text last handed to the table filter; actionPerformed shows the popup only while this is
     * non-empty.
     */
    private       String           filtered         = null;

    /**
     * EmailAddress objects inserted from the table or set from outside; getAddresses reconciles
     * them with the current text.
     */
    private       EmailAddressSet  addresses        = new EmailAddressSet();

    private       boolean          handCursor       = false;

    /**
     * Cursor taken at construction, so mouseMoved can restore it after showing the hand cursor.
     */
    private       Cursor           defaultCursor;

    /**
     * Label outside the component tree, used only to draw the HTML summary in paint.
     */
    private       JLabel           rendererLabel    = new JLabel();

    public EmailAddressListField()
    {
        super();

        super.setTextShownWhenFocusedAndEmpty(true);

        defaultCursor = getCursor();

        actionListenerSet = new ActionListenerSet(this);

        setTextWhenNotFocused(EmailBundle.getResource().getString("EMAIL_SEPARATED_ADDRESSES") + "...");
        addKeyListener(this);
        addFocusListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addCaretListener(this);

        setHighlightColor(new Color(0, 0, 0, 30));
        setFilledMode(true);

        try
        {
            // A failure here is logged and leaves table null, in which case keyReleased returns
            // early and no popup is ever shown.
            table = EmailConfig.addressTableClass == null ? null : EmailConfig.addressTableClass.newInstance();
        }
        catch (Exception ex)
        {
            Log.error("Create address table.", ex);
        }

        if (table != null)
        {
            // The table reports its "filled" action to actionPerformed, which decides whether the
            // popup is shown.
            table.getActionListenerSet().addActionListener(this);
            table.setKey("email.address.list.field");
        }

        prepareTable();

        new TextMenu(new Component[]{this});
    }

    private void prepareTable()
    {
        if (table != null)
        {
            // Turns off the table's own bars and sorting so the popup shows only rows; the mouse
            // listener lets a double-click on a row insert that row.
            table.setPageBarBlocked(true);
            table.setFilterBarBlocked(true);
            table.setSumBarBlocked(true);

            table.getTable().setSortingEnabled(false);

            table.getTable().addMouseListener(this);
        }
    }

    private synchronized void showPopup()
    {
        if (initialized)
        {
            if (popup == null && table != null)
            {
                PopupFactory factory = PopupFactory.getSharedInstance();
                Point p = getLocationOnScreen();
                Dimension max = Tools.getEffectiveScreenBounds(this).getSize();

                // The popup width is the larger of minimalPopupWidth and the field width, and its
                // height is minimalPopupHeight; both are cut to what remains of the screen size
                // from the field's screen position. Example: a 1920x1080 size with the field at
                // (1500, 900) and 300 wide gives width min(420, 800) = 420 and height min(180,
                // 300) = 180.
                table.setPreferredSize(new Dimension(Math.min(max.width - p.x, Math.max(minimalPopupWidth, getSize().width)), Math.min(max.height - p.y, minimalPopupHeight)));

                table.setBorder(BorderFactory.createLineBorder(Color.gray));
                // No owner is passed and the popup sits directly under the field in screen
                // coordinates, which is why window moves and resizes hide it.
                popup = factory.getPopup(null, table, p.x, p.y + getHeight());
                popup.show();
            }
        }
    }

    private synchronized void hidePopup()
    {
        if (popup != null)
        {
            popup.hide();
            popup = null;
            // Clearing the selection means the next keyboard navigation starts from no selected
            // row, where Down picks row 0.
            table.clearSelection();
        }
    }

    @Override
    public String getText()
    {
        String s = super.getText();
        // Every parsing method works on this normalized text: extra spaces are removed and
        // semicolons become commas, so both act as separators.
        s = StringUtils.removeExtraSpaces(s);
        s = s.replace(";", ",");

        return s;
    }

    /**
     * Finds the comma-separated part that contains the caret, highlights it and returns it. When
     * the caret is past every part, it clears the highlight and returns an empty string.
     */
    private synchronized String updateFocusedAddress()
    {
        int startPos = -1;
        int endPos   = -1;

        setHighlight(1, 3);

        int    caret   = getCaretPosition();
        // Java's split drops trailing empty strings, so the text "a@x," gives one part; caret 4
        // then matches nothing, and the empty result later hides the popup.
        String parts[] = getText().split(",");

        String address = "";

        for (int n = 0, i = 0; i < parts.length; i++)
        {
            // n is the offset just past the part plus its comma. Example: "a@x,b@y" with caret 5
            // gives n = 4, then 8, so the part is "b@y" from 4 to 8, highlighted as 4 to 7 without
            // the comma.
            n += parts[i].length() + 1;

            if (caret < n)
            {
                startPos = n - parts[i].length() - 1;
                endPos   = n;
                address  = parts[i];
                break;
            }
        }

        if (startPos > -1 && endPos > -1 && startPos < endPos)
        {
            setHighlight(startPos, endPos - 1);
        }
        else
        {
            clearHighlight();
        }

        return address;
    }

    private synchronized void insertAddress(EmailAddressSetProvider emailAddresses)
    {
        // A null provider or an empty set changes nothing. Otherwise the objects are stored before
        // their text is written, so getAddresses can keep them.
        EmailAddressSet set = emailAddresses == null ? null : emailAddresses.getEmailAddressSet(false);

        if (set == null || set.isEmpty())
        {
            return;
        }

        addresses.addAll(set);
        insertAddAddress(set.toString());
    }

    /**
     * Replaces the part under the caret with email. It adds a trailing comma when that part was
     * the last one, so the next address can be typed straight away, and moves the caret past the
     * inserted text.
     */
    private synchronized void insertAddAddress(String email)
    {
        if (StringUtils.isNullOrEmpty(email))
        {
            return;
        }

        int    caret   = getCaretPosition();
        String parts[] = getText().split(",");
        int    n       = 0;

        StringBuilder b                      = new StringBuilder();
        int    selectedPart          = -1;
        int    newCaretPosition      = -1;

        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
            {
                b.append(",");
            }

            n += parts[i].length() + 1;

            // email is set to null after use, so only the first part containing the caret is
            // replaced. Example: "a@x,bo" with caret 6 and "bob@y" gives n = 7 and caret 7 - 2 + 5
            // = 10, the end of "a@x,bob@y,".
            if (!StringUtils.isNullOrEmpty(email) && caret < n)
            {
                selectedPart     = i;

                b.append(email);
                newCaretPosition = n - parts[i].length() + email.length();
                email            = null;
            }
            else
            {
                b.append(parts[i]);
            }
        }

        setText(b.toString() + (selectedPart == parts.length - 1 ? "," : ""));

        // When no part contains the caret, the text is rebuilt from its parts without the email,
        // and newCaretPosition stays -1, which the clamp turns into 0.
        setCaretPosition(Math.max(0, Math.min(newCaretPosition, getText().length())));

        clearHighlight();
    }

    /**
     * Deletes the part under the caret together with its separating comma and returns it, or
     * returns null when no part contains the caret. The caret always ends at 0, because
     * newCaretPosition is never changed from -1.
     */
    private synchronized String removeFocusedAddress()
    {
        int    caret   = getCaretPosition();
        String parts[] = getText().split(",");
        int    n       = 0;

        String removed          = null;

        StringBuilder b          = new StringBuilder();
        int    newCaretPosition = -1;

        for (int i = 0; i < parts.length; i++)
        {
            n += parts[i].length() + 1;

            if (removed == null && caret < n)
            {
                removed = parts[i];
            }
            else
            {
                // A comma goes before every kept part except the first one kept: before the
                // removal any index above 0 gets one, after it only indices above 1. Example:
                // "a,b,c" with caret 2 removes "b" and yields "a,c"; with caret 0 it removes "a"
                // and yields "b,c".
                if ((removed == null && i > 0) || (removed != null && i > 1))
                {
                    b.append(",");
                }

                b.append(parts[i]);
            }
        }

        setText(b.toString());

        setCaretPosition(Math.max(0, Math.min(newCaretPosition, getText().length())));

        clearHighlight();

        return removed;
    }

    public void keyTyped(KeyEvent e)
    {
        // not implemented
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            enterPressed = true;
        }
    }

    public void keyReleased(KeyEvent e)
    {
        if (table == null)
        {
            return;
        }

        // The visible height divided by the row height gives the Page Up and Page Down step; a
        // 300-pixel view with 20-pixel rows steps by 15.
        Rectangle        vr            = table.getVisibleRect();
        int              visibleRows  = vr.height / table.getTable().getRowHeight();
        ListSelectionModel m           = table.getTable().getSelectionModel();
        int              i             = m.getMinSelectionIndex();
        int              count         = table.getTable().getRowCount();
        String           t;

        // Runs for every released key, so the highlight follows the caret even on navigation keys;
        // its result becomes the filter only in the default branch.
        t = updateFocusedAddress();

        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                if (enterPressed)
                {
                    enterPressed = false;

                    synchronized (this)
                    {
                        // Enter counts only when there is pending or applied filter text; with
                        // neither, nothing is set and the timer task neither inserts nor notifies.
                        if ((filter != null && !filter.isEmpty()) || (filtered != null && !filtered.isEmpty()))
                        {
                            enter = true;
                        }
                    }
                }
                break;

            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
                // In a non-editable field, Backspace and Delete remove the whole address under the
                // caret and report it through an EmailAddressRemovedActionEvent. In an editable
                // field they fall through to filtering like any typed key.
                if (!isEditable())
                {
                    try
                    {
                        actionListenerSet.fireActionPerformed(new EmailAddressRemovedActionEvent(this, removeFocusedAddress()));
                    }
                    catch (Exception ex)
                    {
                        Log.error("Remove action event error.", ex);
                    }

                    break;
                }

                // editable: falls through to filtering

            default:
                // Any other key restarts the debounce, since the timer task waits until
                // FILTER_DELAY has passed since lastFilterRequest. The default label's place
                // before the later cases does not matter, because a switch matches labels, not
                // order.
                synchronized (this)
                {
                    filter = t;
                    lastFilterRequest = System.currentTimeMillis();
                }
                break;

            case KeyEvent.VK_ESCAPE:
                hidePopup();
                break;

            case KeyEvent.VK_UP:
                if (count == 0)
                {
                    m.clearSelection();
                    break;
                }

                // Up from no selection (-1) or from row 0 wraps to the last row.
                i = --i < 0 ? count - 1 : i;

                table.select(i);
                break;

            case KeyEvent.VK_DOWN:
                // Down past the last row, or from no selection, goes to row 0.
                i = ++i >= count ? 0 : i;

                if (count == 0)
                {
                    m.clearSelection();
                    break;
                }

                table.select(i);
                break;

            case KeyEvent.VK_PAGE_DOWN:
                // Page Down past the end wraps to row 0 instead of stopping at the last row; with
                // 10 rows and 4 visible, row 8 goes to 0.
                i += visibleRows;
                i = i >= count ? 0 : i;

                if (count == 0)
                {
                    m.clearSelection();
                }
                else
                {
                    table.select(i);
                }

                break;

            case KeyEvent.VK_PAGE_UP:
                if (count == 0)
                {
                    m.clearSelection();
                    break;
                }

                i -= visibleRows;
                // Page Up below 0 wraps to the last row; with 10 rows and 4 visible, row 2 goes to
                // 9.
                i = i < 0 ? count - 1 : i;

                table.select(i);
                break;

            case KeyEvent.VK_HOME:
                if (count > 0)
                {
                    i = 0;
                    table.select(i);
                }
                else
                {
                    m.clearSelection();
                }

                break;

            case KeyEvent.VK_END:
                if (count > 0)
                {
                    i = count - 1;
                    table.select(i);
                }
                else
                {
                    m.clearSelection();
                }

                break;
        }
    }

    /**
     * Notifies the actionListenerSet listeners with the command "action" and closes the popup; it
     * is called after an address is chosen or when Enter finds no rows.
     */
    private void transfer()
    {
        actionListenerSet.fireActionPerformed("action");

        hidePopup();
    }

    public void focusGained(FocusEvent e)
    {
        // not implemented
    }

    public void focusLost(FocusEvent e)
    {
        hidePopup();
    }

    public void componentResized(ComponentEvent e)
    {
        // These events come from the window registered in initialize. A moved, resized or hidden
        // window would leave the screen-positioned popup detached from the field, so it is hidden.
        if (popup != null)
        {
            hidePopup();
        }
    }

    public void componentMoved(ComponentEvent e)
    {
        if (popup != null)
        {
            hidePopup();
        }
    }

    public void componentShown(ComponentEvent e)
    {
        // not implemented
    }

    public void componentHidden(ComponentEvent e)
    {
        hidePopup();
    }

    public synchronized void initialize()
    {
        if (!initialized)
        {
            // Set first, so repeated calls do nothing.
            initialized = true;

            Window w = SwingUtilities.getWindowAncestor(this);

            if (w != null)
            {
                // Removing before adding keeps the field registered on the window only once.
                w.removeComponentListener(this);
                w.addComponentListener(this);
            }

            if (table != null)
            {
                table.initialize();
            }

            // A new Timer is made each time, since deinitialize cancels the old one and a
            // cancelled java.util.Timer cannot schedule again. The task first runs after 100 ms
            // and then every 100 ms on the timer's own thread.
            timer = new Timer();
            timer.scheduleAtFixedRate(new KeyEventHandler(), FILTER_TASK_PERIOD, FILTER_TASK_PERIOD);
        }
    }

    public void caretUpdate(CaretEvent e)
    {
        // Keeps the highlight on the address under the caret after clicks and programmatic caret
        // moves, not only after key releases.
        updateFocusedAddress();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Reacts only to the table's "filled" action. With no records, or with no applied filter
        // text (filtered is empty or was cleared by the Enter handling), the popup is hidden;
        // otherwise it is shown with the first row selected.
        if (e.getSource() == table && e.getActionCommand().equals("filled"))
        {
            if (table.getRecordCount() == 0)
            {
                hidePopup();
                table.clearSelection();
            }
            else
            {
                synchronized (this)
                {
                    if (filtered == null || filtered.isEmpty())
                    {
                        hidePopup();
                        table.clearSelection();
                    }
                    else
                    {
                        showPopup();
                        table.select(0);
                    }
                }
            }
        }
    }

    public EmailAddressSet getAddresses()
    {
        // In summary mode the text no longer holds the addresses, so the stored set is returned as
        // it is.
        if (hasTooMuchEmails())
        {
            return addresses;
        }

        try
        {
            EmailAddressSet addressesFromText = new EmailAddressSet(getText());
            EmailAddressSet newAddressSet     = new EmailAddressSet();

            // Keeps the stored EmailAddress objects that still appear in the text, dropping those
            // the user deleted, then adds everything parsed from the text. If parsing throws, the
            // error is logged and the stored set is returned.
            for (EmailAddress address : addresses)
            {
                if (addressesFromText.contains(address))
                {
                    newAddressSet.add(address);
                }
            }

            newAddressSet.addAll(addressesFromText);

            return newAddressSet;
        }
        catch (Exception ex)
        {
            Log.error("Get addresses from field.", ex);
        }

        return addresses;
    }

    void setAddresses(EmailAddressSet emailAddressSet)
    {
        // A null set clears the stored addresses but leaves the text alone. Otherwise the text
        // shows the set only up to MAX_EDITABLE_COUNT addresses; above that, paint draws a
        // summary.
        if (emailAddressSet == null)
        {
            addresses = new EmailAddressSet();
            return;
        }

        addresses = emailAddressSet;

        if (!hasTooMuchEmails())
        {
            setText(emailAddressSet == null ? "" : emailAddressSet.toString());
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        // not implemented
    }

    public void mouseMoved(MouseEvent e)
    {
        // The hand cursor marks summary mode, and the flag limits setCursor calls to real changes.
        if (handCursor && !hasTooMuchEmails())
        {
            handCursor = false;
            setCursor(defaultCursor);
        }

        if (!handCursor && hasTooMuchEmails())
        {
            handCursor = true;
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    public void setRecord(RecordConnection record)
    {
        addresses.setRecord(record);
    }

    /**
     * Debounce task on the timer thread. Under the field's monitor it first moves filter into
     * filtered and filters the table, or hides the popup when the text is empty, then handles a
     * pending Enter. Calls that change the popup or the selection are posted to the Swing thread
     * with invokeLater.
     */
    private class KeyEventHandler extends TimerTask
    {
        @Override
        public void run()
        {
            synchronized (EmailAddressListField.this)
            {
                if (table == null)
                {
                    return;
                }

                if (System.currentTimeMillis() - lastFilterRequest > FILTER_DELAY && filter != null)
                {
                    filtered = filter;
                    filter   = null;

                    if (filtered == null || filtered.isEmpty())
                    {
                        SwingUtilities.invokeLater(() ->
                                                   {
                                                       hidePopup();
                                                       table.clearSelection();
                                                   });
                    }
                    else
                    {
                        table.filter(filtered, enter);
                    }
                }

                // Runs after the filter block in the same pass, so text typed just before Enter is
                // filtered first. Clearing filtered makes a later "filled" action hide the popup.
                if (System.currentTimeMillis() - lastFilterRequest > FILTER_DELAY && enter)
                {
                    filtered = null;
                    enter    = false;
                    SwingUtilities.invokeLater(() ->
                                               {
                                                   ListSelectionModel m     = table.getTable().getSelectionModel();
                                                   int                i     = m.getMinSelectionIndex();
                                                   int                count = table.getTable().getRowCount();

                                                   // A selected row is inserted and transferred. With
                                                   // no selection, a single row is inserted and
                                                   // transferred, while several rows insert the first
                                                   // one and select it without transfer. With no rows,
                                                   // the typed text is transferred as it is.
                                                   if (count > 0)
                                                   {
                                                       if (i == -1)
                                                       {
                                                           if (count == 1)
                                                           {
                                                               insertAddress((EmailAddressSetProvider)table.getObject(0));
                                                               transfer();
                                                           }
                                                           else
                                                           {
                                                               insertAddress((EmailAddressSetProvider)table.getObject(0));
                                                               table.select(0);
                                                           }
                                                       }
                                                       else
                                                       {
                                                           insertAddress((EmailAddressSetProvider)table.getObject(i));
                                                           transfer();
                                                       }
                                                   }
                                                   else
                                                   {
                                                       transfer();
                                                   }
                                               });
                }
            }
        }
    }

    public synchronized void deinitialize()
    {
        // Reverses initialize: cancels the timer, hides the popup, unregisters from the window and
        // deinitializes the table; it does nothing while not initialized.
        if (initialized)
        {
            if (timer != null)
            {
                timer.cancel();
            }

            initialized = false;
            hidePopup();

            Window w = SwingUtilities.getWindowAncestor(this);

            if (w != null)
            {
                w.removeComponentListener(this);
            }

            if (table != null)
            {
                table.deinitialize();
            }
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        if (table == null)
        {
            return;
        }

        // A double-click on a table row inserts it, then notifies the inherited
        // fireActionPerformed listeners and, through transfer, the actionListenerSet listeners.
        if (e.getSource() == table.getTable() && e.getClickCount() > 1)
        {
            ListSelectionModel m     = table.getTable().getSelectionModel();
            int                i     = m.getMinSelectionIndex();
            int                count = table.getTable().getRowCount();

            if (count > 0 && i >= 0)
            {
                insertAddress((EmailAddressSetProvider)table.getObject(i));
                fireActionPerformed();
                transfer();
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {
        // not implemented
    }

    public void mouseReleased(MouseEvent e)
    {
        // not implemented
    }

    public void mouseEntered(MouseEvent e)
    {
        // not implemented
    }

    public void mouseExited(MouseEvent e)
    {
        // not implemented
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
    }

    public int getMinimalPopupWidth()
    {
        return minimalPopupWidth;
    }

    public void setMinimalPopupWidth(int minimalPopupWidth)
    {
        this.minimalPopupWidth = minimalPopupWidth;
    }

    public int getMinimalPopupHeight()
    {
        return minimalPopupHeight;
    }

    public void setMinimalPopupHeight(int minimalPopupHeight)
    {
        this.minimalPopupHeight = minimalPopupHeight;
    }

    public ActionListenerSet getActionListenerSet()
    {
        return actionListenerSet;
    }

    public IntegratedTable getTable()
    {
        return table;
    }

    @Override
    public void paint(Graphics g)
    {
        // With more than MAX_EDITABLE_COUNT addresses, the normal text is covered in white and an
        // HTML label shows the first two addresses and how many more there are. For example, 25
        // addresses give "+23", followed by the resource hint about clicking to edit.
        if (hasTooMuchEmails())
        {
            super.paint(g);

            Graphics2D g2d = (Graphics2D)g;

            g2d.setColor(Color.white);

            Insets insets = getInsets();
            g2d.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);

            int        x         = insets.left + 2;
            int        h         = g.getFontMetrics().getHeight();
            // The label's y is placed near the text line: a height of 24 and a font height of 16
            // give (24 - 16) / 2 + 16 - 2 = 18.
            int        textBottom = (getHeight() - h) / 2 + h - 2;
            RenderingHints hints     = g2d.getRenderingHints();
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setColor(Color.black);

            rendererLabel.setText("<html>" + addresses.toString(2) + " +" + (addresses.size() - 2) + " " + EmailBundle.getString("EMAIL_ADDRESS").toLowerCase() + "... <b>(" + EmailBundle.getString("CLICK_TO_EDIT") + ")</b>");
            int shift = 30;
            // The graphics are shifted 30 pixels right before the label paints, and the saved
            // rendering hints are put back afterwards.
            g2d.translate(shift, 0);
            rendererLabel.setBounds(x, textBottom, getWidth() - shift, getHeight());
            rendererLabel.paint(g);

            g2d.setRenderingHints(hints);
        }
        else
        {
            super.paint(g);
        }
    }

    public boolean hasTooMuchEmails()
    {
        return addresses.size() > MAX_EDITABLE_COUNT;
    }
}
