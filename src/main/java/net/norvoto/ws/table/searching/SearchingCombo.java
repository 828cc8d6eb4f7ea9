/*
 * A text field that filters an IntegratedTable as the user types and shows that table in a popup
 * below the field, so a row can be picked. Key releases are queued on the event thread. After
 * initialize(), a java.util.Timer task checks the queue every 100 ms, and once typing has paused
 * for more than 200 ms and no filter task is running, it collapses queued character keys into one
 * filter run. When that filter finishes, its listener opens the popup and selects the first row.
 * Enter, a double click and focus loss set selectedItem and rewrite the field text, while
 * deinitialize() cancels the timer and closes the popup.
 */
package net.norvoto.ws.table.searching;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.swings.SearchTextField;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilterController;

public class SearchingCombo extends SearchTextField implements MouseListener, KeyListener, FocusListener, ComponentListener, Initializer
{
	/**
	 * Minimal popup size in pixels; showPopup caps it by the room left between the field and the
	 * edge of the effective screen bounds.
	 */
	public static final int DEFAULT_POPUP_SIZE_X = 850;
	public static final int DEFAULT_POPUP_SIZE_Y = 300;
	
	private IntegratedTable table;
	private Popup popup;
	private boolean initialized = false;
	private Object selectedItem = null;
	private int minimalPopupWidth = DEFAULT_POPUP_SIZE_X;
	private int minimalPopupHeight = DEFAULT_POPUP_SIZE_Y;
	/**
	 * When true, accepting an item moves focus away from the field; when false, the field keeps
	 * focus and just shows the item's text.
	 */
	private boolean trasferFocusByAction = true;
	private ActionListenerSet actionListenerSet;
	private boolean textSelectionAllowed = true;
	/**
	 * When false, a filter with no matching rows closes the popup instead of showing an empty
	 * table.
	 */
	private boolean popupByNoResults = true;
	/**
	 * On focus loss with free text allowed and no selected item, true empties the field and false
	 * keeps the typed text.
	 */
	private boolean clearByTransferFocus = true;
	private Timer timer;
	/**
	 * Time of the last queued key release; KeyEventHandler waits until FILTER_DELAY has passed
	 * since then.
	 */
	private long lastKeyChange = 0L;
	private static final long FILTER_DELAY = 200L;
	private static final long FILTER_TASK_PERIOD = 100L;
	/**
	 * Pending key releases; both offer and poll run inside invokeLater, so the queue is only used
	 * on the event dispatch thread.
	 */
	private final LinkedList<KeyEvent> keyEvents = new LinkedList<>();
	/**
	 * Filter run most recently started by charTyped; while it is not done, queued keys wait.
	 */
	private TableFilterController.FilterTask filterTask;
	
	// ****************************** CONSTRUCTOR AND CONNECT METHODS*******************************
	
	public SearchingCombo()
	{
		init();
	}
	
	// ****************************** GUI INIT METHODS *********************************************
	
	private void init()
	{
		super.setTextShownWhenFocusedAndEmpty(true);
		actionListenerSet = new ActionListenerSet(this);
		super.setTextWhenNotFocused(TableBundle.getString("TABLE_COMBO_SEARCHING") + "...");
		addKeyListener(this);
		addFocusListener(this);
	}
	
	/**
	 * Besides storing the table, this blocks its page, sum and filter bars and registers this
	 * combo for double clicks on its rows.
	 */
	public synchronized void setTable(IntegratedTable table)
	{
		this.table = table;
		prepareTable();
	}
	
	private void prepareTable()
	{
		if (table != null)
		{
			table.setPageBarBlocked(true);
			table.setSumBarBlocked(true);
			table.setFilterBarBlocked(true);
			table.getTable().addMouseListener(this);
		}
	}
	
	/**
	 * Opens only after initialize() and only if no popup is showing, so later filter results reuse
	 * the open popup.
	 */
	private synchronized void showPopup()
	{
		if (initialized && popup == null && table != null)
		{
			PopupFactory factory = PopupFactory.getSharedInstance();
			Point absoluteLocation = getLocationOnScreen();
			Rectangle max = Tools.getEffectiveScreenBounds(this);
			
			// Width is the larger of the minimal width and the field width, capped by the room to
			// the right of the field; height is the minimal height, capped by the room below the
			// field's top. Example: bounds x 0, width 1920, field at x 1500 gives min(420,
			// max(850, 200)) = 420.
			Dimension preferredSize = new Dimension(Math.min(max.width - (absoluteLocation.x - max.x), Math.max(minimalPopupWidth, getSize().width)), Math.min(max.height - (absoluteLocation.y - max.y), minimalPopupHeight));
			table.setPreferredSize(preferredSize);
			table.setBorder(BorderFactory.createLineBorder(Color.gray));
			
			popup = factory.getPopup(null, table, absoluteLocation.x, absoluteLocation.y + getHeight());
			popup.show();
		}
	}
	
	// ****************************** KEY EVENTS ***************************************************
	
	@Override
	public void keyTyped(KeyEvent e)
    {
    }
	
	@Override
	public void keyPressed(KeyEvent e)
	{
	}
	
	/**
	 * Navigation keys act at once; every other key, Enter and Escape included, is only timestamped
	 * and queued, so the timer can debounce it.
	 */
	@Override
	public void keyReleased(KeyEvent e)
	{
		SwingUtilities.invokeLater(() ->
		{
			switch (e.getKeyCode())
			{
				case KeyEvent.VK_PAGE_UP:// PAGE UP KEY
					pageUp();
					break;
				case KeyEvent.VK_PAGE_DOWN:// PAGE DOWN KEY
					pageDown();
					break;
				case KeyEvent.VK_DOWN:// ARROR DOWN KEY
					goDown();
					break;
				case KeyEvent.VK_UP:// ARROR UP KEY
					goUp();
					break;
				case KeyEvent.VK_HOME:// HOME KEY
					goHome();
					break;
				case KeyEvent.VK_END:// END KEY
					goToEnd();
					break;
				default:
					lastKeyChange = System.currentTimeMillis();
					keyEvents.offer(e);
			}
		});
	}
	
	/**
	 * Runs on the Timer thread and hands its work to the event thread, where the queue and
	 * filterTask are read.
	 */
	private class KeyEventHandler extends TimerTask
	{
		@Override
		public void run()
		{
			SwingUtilities.invokeLater(() ->
			{
				if (SearchingCombo.this.filterTask != null && !SearchingCombo.this.filterTask.isDone())
				{
					return;
				}
				// Example: last key at 1000 ms; ticks at 1100 and 1200 wait (100 and 200 are not
				// above 200), and the tick at 1300 processes.
				if (System.currentTimeMillis() - SearchingCombo.this.lastKeyChange > FILTER_DELAY)
				{
					if (!keyEvents.isEmpty())
					{
						processKeyEvents();
					}
				}
			});
		}
	}
	
	/**
	 * Handles one batch per tick. A leading Enter or Escape is handled alone. Otherwise
	 * consecutive character events are skipped to the last one, because charTyped reads the whole
	 * current text anyway. Example: queue a, b, Enter filters once, and Enter waits for a later
	 * tick after that filter is done.
	 */
	private void processKeyEvents()
	{
		KeyEvent nextEvent = keyEvents.poll();
		if (nextEvent == null)
		{
			return;
		}
		if (!isCharEvent(nextEvent))
		{
			processEvent(nextEvent);
			return;
		}
		while (keyEvents.peek() != null && isCharEvent(keyEvents.peek()))
		{
			nextEvent = keyEvents.poll();
		}
		processEvent(nextEvent);
	}
	
	/**
	 * keyReleased never queues navigation keys, so any code other than Enter or Escape here counts
	 * as typing.
	 */
	private void processEvent(KeyEvent e)
	{
		if (e == null)
		{
			return;
		}
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_ENTER:// ENTER KEY
				enter();
				break;
			case KeyEvent.VK_ESCAPE:// ESCAPE KEY
				escape();
				break;
			default:// OTHER KEY IS CHAR KEY
				charTyped();
				break;
		}
	}
	
	/**
	 * Enter and Escape are not characters, so batching in processKeyEvents stops before them.
	 */
	private boolean isCharEvent(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_DOWN:// ARROW DOWN KEY
			case KeyEvent.VK_UP:// ARROW UP KEY
			case KeyEvent.VK_HOME:// HOME KEY
			case KeyEvent.VK_END:// END KEY
			case KeyEvent.VK_PAGE_UP:// PAGE UP KEY
			case KeyEvent.VK_PAGE_DOWN:// PAGE DOWN KEY
				return false;
			default:// OTHER KEY IS CHAR KEY
				return true;
		}
	}
	
	private void goDown()
	{
		if (popup == null)
		{
			return;
		}
		ListSelectionModel m = table.getTable().getSelectionModel();
		int i = m.getMinSelectionIndex();
		int count = table.getTable().getRowCount();
		// With no selection the index is -1, so the first press selects row 0; moving past the
		// last row wraps to row 0.
		i = ++i >= count ? 0 : i;
		if (count == 0)
		{
			m.clearSelection();
		}
		else
		{
			table.select(i);
		}
	}
	
	private void goUp()
	{
		if (popup == null)
		{
			return;
		}
		ListSelectionModel m = table.getTable().getSelectionModel();
		int i = m.getMinSelectionIndex();
		int count = table.getTable().getRowCount();
		if (count == 0)
		{
			m.clearSelection();
		}
		else
		{
			// Moving above row 0 wraps to the last row. With no selection, -1 becomes -2, which
			// also selects the last row.
			i = --i < 0 ? count - 1 : i;
			table.select(i);
		}
	}
	
	private void goToEnd()
	{
		if (popup == null)
		{
			return;
		}
		ListSelectionModel m = table.getTable().getSelectionModel();
		int count = table.getTable().getRowCount();
		
		if (count > 0)
		{
			table.select(count - 1);
		}
		else
		{
			m.clearSelection();
		}
	}
	
	private void goHome()
	{
		if (popup == null)
		{
			return;
		}
		ListSelectionModel m = table.getTable().getSelectionModel();
		int count = table.getTable().getRowCount();
		
		if (count > 0)
		{
			table.select(0);
		}
		else
		{
			m.clearSelection();
		}
	}
	
	private void pageUp()
	{
		if (popup == null)
		{
			return;
		}
		Rectangle vr = table.getVisibleRect();
		// Integer division; for example, 300 px visible and 20 px rows gives 15 rows per page.
		int visibleRows = vr.height / table.getTable().getRowHeight();
		ListSelectionModel m = table.getTable().getSelectionModel();
		int count = table.getTable().getRowCount();
		int i = m.getMinSelectionIndex();
		
		if (count == 0)
		{
			m.clearSelection();
		}
		else
		{
			i -= visibleRows;
			// Going above the top wraps to the last row, not to row 0: row 5 with 15 visible rows
			// gives -10, so the last row is selected.
			i = i < 0 ? count - 1 : i;
			table.select(i);
		}
	}
	
	private void pageDown()
	{
		if (popup == null)
		{
			return;
		}
		Rectangle vr = table.getVisibleRect();
		int visibleRows = vr.height / table.getTable().getRowHeight();
		ListSelectionModel m = table.getTable().getSelectionModel();
		int count = table.getTable().getRowCount();
		int i = m.getMinSelectionIndex();
		
		i += visibleRows;
		// Going past the end wraps to row 0 rather than stopping at the last row.
		i = i >= count ? 0 : i;
		if (count == 0)
		{
			m.clearSelection();
		}
		else
		{
			table.select(i);
		}
	}
	
	private void enter()
	{
		SwingUtilities.invokeLater(() ->
		{
			if (popup == null)
			{
				selectedItem = textSelectionAllowed ? getText() : null;
			}
			else
			{
				ListSelectionModel m = table.getTable().getSelectionModel();
				int count = table.getTable().getRowCount();
				int i = m.getMinSelectionIndex();
				if (count > 0)
				{
					// With rows but no selection, row 0 is taken; it is also selected visibly when
					// there is more than one row.
					if (i == -1)
					{
						if (count == 1)
						{
							selectedItem = table.getObject(0);
						}
						else
						{
							table.select(0);
							selectedItem = table.getObject(0);
						}
					}
					else
					{
						selectedItem = table.getObject(i);
					}
				}
				else
				{
					// With the popup closed or no matching rows, the typed text itself becomes the
					// selected item when free text is allowed.
					selectedItem = textSelectionAllowed ? getText() : null;
				}
			}
			// Runs in every branch, even when selectedItem became null.
			transfer();
		});
	}
	
	private void escape()
	{
		hidePopup();
	}
	
	/**
	 * An empty text clears the table and closes the popup instead of filtering. A null filter task
	 * gets no listener, so this typing does not open the popup.
	 */
	private void charTyped()
	{
		SwingUtilities.invokeLater(() ->
		{
			String filterText = getText();
			if (!StringUtils.isNullOrEmpty(filterText))
			{
				filterTask = table.filter(filterText, false);
				if (filterTask != null)
				{
					filterTask.setListener(new FilterAction());
				}
			}
			else
			{
				table.clear();
				hidePopup();
			}
		});
	}
	
	/**
	 * Listener of the filter task: when the filter ends it opens the popup if needed and selects
	 * the first row.
	 */
	private class FilterAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (!popupByNoResults && table.getTable().getRowCount() == 0)
			{
				hidePopup();
				return;
			}
			showPopup();
			table.getTable().getSelectionModel().setSelectionInterval(0, 0);
		}
	}
	
	/**
	 * Listeners are notified before the popup closes and focus moves. With a focus transfer,
	 * focusLost rewrites the text; otherwise the text is set here.
	 */
	private void transfer()
	{
		actionListenerSet.fireActionPerformed("action");
		hidePopup();
		if (trasferFocusByAction)
		{
			transferFocus();// lost focus => setting selectedItem to textfield value
		}
		else
		{
			setText(getTextValue());
			setCaretPosition(0);
		}
	}
	
	// ****************************** FOCUS AND COMPONENT EVENTS***************************************
	
	@Override
	public void focusGained(FocusEvent e)
	{
		// Selects all text on focus, so typing replaces the current value.
		setSelectionStart(0);
		setSelectionEnd(getText().length());
	}
	
	/**
	 * A String selectedItem is refreshed from the current text, so edited free text is kept; a
	 * table object is shown by its toString. Without free text, the field shows the object or
	 * stays empty.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		hidePopup();
		if (textSelectionAllowed)
		{
			if (selectedItem instanceof String)
			{
				selectedItem = getText();
			}
			if (selectedItem == null)
			{
				setText(clearByTransferFocus ? "" : getTextValue());
			}
			else
			{
				setText(getTextValue());
			}
		}
		else
		{
			setText(selectedItem == null ? "" : getTextValue());
		}
		setCaretPosition(0);
	}
	
	/**
	 * initialize() registers this on the window; the popup sits at fixed screen coordinates, so
	 * window moves, resizes and hiding close it.
	 */
	@Override
	public void componentResized(ComponentEvent e)
	{
		hidePopup();
	}
	
	@Override
	public void componentMoved(ComponentEvent e)
	{
		hidePopup();
	}
	
	@Override
	public void componentShown(ComponentEvent e)
	{
	}
	
	@Override
	public void componentHidden(ComponentEvent e)
	{
		hidePopup();
	}
	
	// ****************************** INITIALIZER METHODS*******************************************
	
	@Override
	public synchronized void initialize()
	{
		// The flag stops a second initialize() from adding another timer, and removing the
		// listener before adding it avoids a duplicate.
		if (!initialized)
		{
			initialized = true;
			setText(selectedItem == null ? "" : selectedItem.toString());
			Window w = SwingUtilities.getWindowAncestor(this);
			if (w != null)
			{
				w.removeComponentListener(this);
				w.addComponentListener(this);
			}
			if (table != null)
			{
				table.initialize();
			}
			// A new Timer is made each time because a cancelled java.util.Timer cannot schedule
			// again.
			timer = new Timer();
			timer.scheduleAtFixedRate(new KeyEventHandler(), FILTER_TASK_PERIOD, FILTER_TASK_PERIOD);
		}
	}
	
	@Override
	public synchronized void deinitialize()
	{
		if (initialized)
		{
			initialized = false;
			if (timer != null)
			{
				timer.cancel();
			}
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
	
	// ****************************** METHODS***************************************************
	
	public Object getSelectedItem()
	{
		// With free text allowed and nothing chosen, the typed text is returned, or null when it
		// is empty.
		if(textSelectionAllowed && selectedItem == null){
			String text = getText();
			return text.isEmpty() ? null : text;
		}
		return selectedItem;
	}
	
	/**
	 * A non-null item is shown and focus is moved away, and focusLost then rewrites the text from
	 * it.
	 */
	public void setSelectedItem(Object selectedItem)
	{
		this.selectedItem = selectedItem;
		if (selectedItem != null)
		{
			setText(getTextValue());
			transferFocus();// lost focus => setting selectedItem to textfield value
			setCaretPosition(0);
		}
		else
		{
			setText("");
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only a double click accepts a row; a single click just changes the table selection.
		if (e.getClickCount() > 1)
		{
			DatabaseObjectInterface selectedObject = table.getSelectedObject();
			if (selectedObject != null)
			{
				selectedItem = selectedObject;
				// Notifies the field's own action listeners; transfer then notifies
				// actionListenerSet.
				fireActionPerformed();
				transfer();
				hidePopup();
			}
		}
	}
	
	/**
	 * Closing also clears the table's filter along with the popup.
	 */
	private synchronized void hidePopup()
	{
		if (popup != null)
		{
			table.clearFilter();
			popup.hide();
			popup = null;
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e)
	{
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
	}
	
	// ****************************** GETTERS, SETTERS***************************************************
	
	public String getTextValue()
	{
		// Text for the chosen object via toString, or the typed text when nothing is chosen.
		return selectedItem == null ? getText() : selectedItem.toString();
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
	
	public boolean isTrasferFocusByAction()
	{
		return trasferFocusByAction;
	}
	
	public void setTrasferFocusByAction(boolean trasferFocusByAction)
	{
		this.trasferFocusByAction = trasferFocusByAction;
	}
	
	public ActionListenerSet getActionListenerSet()
	{
		return actionListenerSet;
	}
	
	public void setTextSelectionAllowed(boolean textSelectionAllowed)
	{
		this.textSelectionAllowed = textSelectionAllowed;
	}
	
	public void setPopupByNoResults(boolean popupByNoResults)
	{
		this.popupByNoResults = popupByNoResults;
	}
	
	public void setClearByTransferFocus(boolean clearByTransferFocus)
	{
		this.clearByTransferFocus = clearByTransferFocus;
	}
	
	public IntegratedTable getTable()
	{
		return table;
	}
}
