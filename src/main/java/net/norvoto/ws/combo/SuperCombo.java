package net.norvoto.ws.combo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.DocumentClipboardFilter;
import net.norvoto.ws.system.Log;

/**
 * Kombinált beviteli mezõ, a beépített JComboBox bõvített változata.
 * <ul>
 * <li>saját ActionListenerSet: a listenerek egérkattintással történõ kiválasztáskor,
 * illetve ENTER lenyomásakor aktiválódnak.</li>
 * <li>automatikus kiegészítés: a gépelt értékkel illeszkedõ elem kiválasztásra kerül,
 * a szerkesztett szöveg megmarad.</li>
 * <li>üres, szerkeszthetõ állapotban segédszöveg jeleníthetõ meg.</li>
 * </ul>
 */
@SuppressWarnings("serial")
public class SuperCombo extends JComboBox implements KeyListener, MouseListener, ActionListener, FocusListener {
	/** szerkeszthetõ szövegmezõ komponense. */
	private Component editorComponent;
	/**
	 * Jelzi, hogy a kiválasztás eseményekor a listenereknek szólni kell.
	 */
	private boolean actionNeeded = false;
	/**
	 * Keresés csak az elejétõl, vagy tartalmazás szerint is.
	 */
	private boolean findAtBegin = false;
	private int mainColumn = -1;
	/**
	 * Jelzi az ablak bontott állapotát
	 */
	private boolean popupVisible;
	private boolean editorPoupVisible;
	private boolean modifierDetected = false;
	private final KeyListener editorKeyListener = new EditorKeyListener();
	private ActionListenerSet actionListenerSet;
	private boolean actionByEnter = false;
	private boolean actionBySelect = true;
	private boolean textShownWhenFocusedAndEmpty = false;
	private String textWhenNotFocused;
	/**
	 * Alapértelmezett konstruktor.
	 *
	 * @see JComboBox#JComboBox()
	 */
	public SuperCombo() {
		super();
		initCombo();
	}

	/**
	 * Konstruktor egyedi listával inicializálva, az ablak ezt fogja tartalmazni.
	 *
	 * @param items
	 *            listaelemeket tartalmazó objektumok listája
	 * @see JComboBox#JComboBox(Vector)
	 * @see java.util.Vector
	 */
	public SuperCombo(final Vector<?> items) {
		super(items);
		initCombo();
	}

	/**
	 * Konstruktor egyedi tömbbel inicializálva, az ablak ezt fogja tartalmazni.
	 *
	 * @param items
	 *            listaelemeket tartalmazó objektumok tömbje
	 * @see JComboBox#JComboBox(Object[])
	 */
	public SuperCombo(final Object[] items) {
		super(items);
		initCombo();
	}

	/**
	 * Konstruktor egyedi modellel inicializálva, az ablak ezt fogja tartalmazni.
	 *
	 * @param aModel
	 *            listaelemeket tartalmazó modell
	 * @see JComboBox#JComboBox(ComboBoxModel)
	 * @see javax.swing.ComboBoxModel
	 */
	public SuperCombo(final ComboBoxModel aModel) {
		super(aModel);
		initCombo();
	}

	private void initCombo() {
		initEditor();
		// Created before any listener can be added, because addActionListener is overridden to
		// delegate to this set.
		actionListenerSet = new ActionListenerSet(this);
		installPopupMouseListener(this);
		addKeyListener(this);
		// super is used because this class's addActionListener goes to actionListenerSet; this
		// registers on the JComboBox itself.
		super.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The inner JComboBox event is forwarded only after a mouse press in the popup
				// list, so programmatic selection and keyboard browsing do not notify the
				// listeners; the flag is cleared to fire once per press.
				if (actionNeeded) {
					actionNeeded = false;
					if (actionBySelect) {
						actionListenerSet.fireActionPerformed(e);
					}
				}
			}
		});
		addFocusListener(this);
		if (editorComponent instanceof JTextComponent) {
			new DocumentClipboardFilter((JTextComponent) editorComponent);
		}
	}

	private void initEditor() {
		editorComponent = editor.getEditorComponent();
		if (editorComponent instanceof JTextComponent) {
			editorComponent.addKeyListener(editorKeyListener);
			editorComponent.addMouseListener(this);
		}
	}

	@SuppressWarnings("unchecked")
	public void addItems(final Collection items) {
		for (final Object item : items) {
			addItem(item);
		}
	}

	/**
	 * Összehasonlítás: findAtBegin esetén az elem elejének egyezését, egyébként a tartalmazást vizsgálja.
	 */
	private boolean checkItem(final String lowerEdited, final String stringItem, final boolean findAtBegin) {
		if (stringItem != null) {
			final String lowerItem = stringItem.toLowerCase().trim();
			// An empty typed text or an empty item never matches, so blank rows and blank input
			// can never select anything.
			if (lowerItem.length() > 0 && lowerEdited.length() > 0) {
				if (findAtBegin) {
					return lowerItem.startsWith(lowerEdited);
				} else {
					// the item contains the edited text
					return lowerItem.contains(lowerEdited);
				}
			}
		}
		return false;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
	}

	/**
	 * Kiválasztott elem i. oszlopa, ha az elem tömb, egyébként maga a kiválasztott elem.
	 *
	 * @param i
	 *            oszlop indexe
	 * @return az oszlop értéke, vagy null, ha az index a tömbön kívül esik
	 */
	public Object getSelectedItem(final int i) {
		final Object o = super.getSelectedItem();
		if (o instanceof Object[]) {
			final Object[] array = (Object[]) o;
			// A negative index is not checked here and would throw.
			if (i < array.length) {
				return array[i];
			}
		} else {
			return o;
		}
		return null;
	}

	/**
	 * Az összes elem törlése.
	 */
	@Override
	public void removeAllItems() {
		super.removeAllItems();
	}

	@Override
	public void removeItem(final Object anObject) {
		super.removeItem(anObject);
	}

	@Override
	public void removeItemAt(final int anIndex) {
		super.removeItemAt(anIndex);
	}

	public JTextComponent getEditorComponent() {
		return editorComponent instanceof JTextComponent ? ((JTextComponent) editorComponent) : null;
	}

	@Override
	public void setEditor(final ComboBoxEditor anEditor) {
		// The editor component changes with the editor, so listeners are attached to the new one;
		// the old one keeps its listeners.
		super.setEditor(anEditor);
		initEditor();
	}

	@Override
	public void setSelectedItem(final Object o) {
		super.setSelectedItem(o);
		if (editorComponent instanceof JTextComponent) {
			if (o == null) {
				((JTextComponent) editorComponent).setText("");
			} else {
				((JTextComponent) editorComponent).setText(o.toString());
				((JTextComponent) editorComponent).setCaretPosition(0);
			}
		}
	}

	/**
	 * Egérfigyelõ adminisztrálása
	 *
	 * @param listener
	 *            a listener
	 */
	private void installPopupMouseListener(final MouseListener listener) {
		// Relies on the popup being accessible child 0; if it is not a ComboPopup only an error is
		// logged and mouse selection will never fire listeners.
		final Accessible a = getAccessibleContext().getAccessibleChild(0);
		if (a instanceof ComboPopup) {
			final JList<?> list = ((ComboPopup) a).getList();
			list.addMouseListener(listener);
		} else {
			Log.error("ComboPopup nem található.");
		}
	}

	/**
	 * Getter for property mainColumn.
	 *
	 * @return Value of property mainColumn.
	 *
	 */
	public int getMainColumn() {
		return mainColumn;
	}

	/**
	 * Setter for property mainColumn.
	 *
	 * @param mainColumn
	 *            New value of property mainColumn.
	 *
	 */
	public void setMainColumn(final int mainColumn) {
		this.mainColumn = mainColumn;
	}

	/**
	 * Document beállítása, és a speciális clipboard beépítése
	 */
	public void setDocument(final Document doc) {
		if (editorComponent instanceof JTextComponent) {
			((JTextComponent) editorComponent).setDocument(doc);
			// A new document needs the clipboard filter installed again.
			new DocumentClipboardFilter((JTextComponent) editorComponent);
		}
	}

	/**
	 * Simában szerkesztett érték lekérdezése.
	 */
	public String getEditedValue() {
		if (isEditable()) {
			if (editorComponent instanceof JTextComponent) {
				return ((JTextComponent) editorComponent).getText();
			} else {
				final Object o = getSelectedItem();
				return o == null ? "" : o.toString();
			}
		} else {
			// Not editable: the text is taken from the selected item, with null shown as an empty
			// string.
			return getSelectedItem() == null ? "" : String.valueOf(getSelectedItem());
		}
	}

	@Override
	public void keyTyped(final KeyEvent e) {
	}

	@Override
	public void keyPressed(final KeyEvent evt) {
		// The combo's own key listener also records popup state on press for use in keyReleased.
		popupVisible = isPopupVisible();
	}

	/**
	 *
	 * @param evt
	 *            KeyEvent
	 */
	@Override
	public void keyReleased(final KeyEvent evt) {
		if (popupVisible) {
			if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
				// popup lenyitva,
				// ENTER -> kivalsztas lezaras, listener aktivizalas
				setPopupVisible(false);
				actionListenerSet.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged"));
			} else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
				//popup becsukva
				setPopupVisible(false);
			}
		} else if ((evt.getKeyCode() == KeyEvent.VK_UP) || (evt.getKeyCode() == KeyEvent.VK_DOWN) || (evt.getKeyCode() == KeyEvent.VK_ENTER)) {
			//feljebb, lefele, ENTER lenyomasara a popup aktivizalodjon
			setPopupVisible(true);
		}
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getSource() == editorComponent) {
			// A double click opens the list only when there are items and nothing or an empty
			// string is selected.
			if (e.getClickCount() > 1 && getItemCount() > 0) {
				// az elso kivalasztott item nem valid alapertek
				final Object selectedItem = getSelectedItem();
				if (selectedItem == null || "".equals(selectedItem)) {
					// popup megnyitasa
					setPopupVisible(true);
				}
			}
		}
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// Presses in the editor are excluded: only a press in the popup list counts as a selection
		// by mouse.
		if (e.getSource() != editorComponent) {
			actionNeeded = true;
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	private class EditorKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(final KeyEvent e) {
			// The popup state is captured on press, because by release the combo may already have
			// opened or closed it; later branches depend on the state before the key.
			editorPoupVisible = isPopupVisible();
			modifierDetected = (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0;
		}

		/**
		 *
		 * @param evt
		 *            KeyEvent
		 */
		@Override
		public void keyReleased(final KeyEvent evt) {
			// Ctrl is checked both on press and on release, so shortcuts such as copy and paste
			// never start a search even if Ctrl is let go first.
			if (modifierDetected || (evt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0) {
				return;
			}
			if (evt.getKeyCode() == KeyEvent.VK_TAB) {
				return;
			}
			// Keys without a character (shift, arrows on some platforms) are ignored here, but
			// arrows with a char are handled below by key code.
			if (evt.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
				return;
			}
			if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
				if (editorPoupVisible) {
					editor.setItem(getSelectedItem());
					setPopupVisible(false);
					//listener aktiválás
					if (actionBySelect) {
						actionListenerSet.fireActionPerformed(new ActionEvent(SuperCombo.this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged"));
					}
				} else if (actionByEnter) {
					//listener aktiválás zárt popup esetén
					actionListenerSet.fireActionPerformed(new ActionEvent(SuperCombo.this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged"));
				} else {
					//popup aktivizalása függetlenül attól, hogy keresési módban vagyunk e vagy sem.
					setPopupVisible(true);
				}
			} else if ((evt.getKeyCode() == KeyEvent.VK_UP) || (evt.getKeyCode() == KeyEvent.VK_DOWN)) {
				//fel vagy le billentyûzés
				if (!editorPoupVisible) {
					//popup aktiválása csak akkor, ha éppen be volt csukva
					setPopupVisible(true);
				}
			} else if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
				//popup becsukás, ha éppen ki volt nyitva
				if (editorPoupVisible) {
					setPopupVisible(false);
				}
			} else if (editorPoupVisible) {
				// szerkesztés, popup nyitott
				ComboItem item = checkEditedValue();
				// With the popup open and no match, the popup closes and the typed text becomes
				// the selected value, so free text is kept.
				if (!selectItem(item, true)) {
					//a keresést feladjuk, de az új tartalommal
					setPopupVisible(false);
					select(item.editedItem);
				}
			} else {
				// szerkesztés, popup zárt
				// Automatikusan bontjuk illeszkedés esetén
				ComboItem item = checkEditedValue();
				// With the popup closed it opens only when the typed text matches an item;
				// otherwise the text is selected as a value.
				if (item.contained) {
					setPopupVisible(true);
					selectItem(item, true);
				} else {
					select(item.editedItem);
				}
			}
		}
	}

	/**
	 * Illeszkedõ elem kiválasztása.
	 *
	 * @param item
	 *            a keresés eredménye
	 * @param preserveEdited
	 *            a szerkesztett szöveg és a kurzor pozíciója megmaradjon-e
	 * @return true, ha volt illeszkedõ elem
	 */
	private boolean selectItem(final ComboItem item, final boolean preserveEdited) {
		if (item.contained) {
			// The caret is read before super.setSelectedItem, which rewrites the editor text;
			// restoring it keeps the typing position so autocompletion does not move the cursor.
			int p = 0;
			if (editorComponent instanceof JTextComponent && preserveEdited) {
				p = ((JTextComponent) editorComponent).getCaretPosition();
			}
			// super is called so the override's setText and caret reset to 0 do not run; the text
			// is set right after.
			super.setSelectedItem(item.item);
			if (editorComponent instanceof JTextComponent) {
				if (preserveEdited) {
					((JTextComponent) editorComponent).setText(item.editedItem);
					((JTextComponent) editorComponent).setCaretPosition(p);
				} else {
					((JTextComponent) editorComponent).setText(item.stringItem);
				}
			}
			return true;
		}
		return false;
	}

	private void select(final Object item) {
		// setSelectedItem moves the caret to 0, so the position is saved first and put back after.
		int p = 0;
		if (editorComponent instanceof JTextComponent) {
			p = ((JTextComponent) editorComponent).getCaretPosition();
		}
		setSelectedItem(item);
		if (editorComponent instanceof JTextComponent) {
			((JTextComponent) editorComponent).setCaretPosition(p);
		}
	}

	private ComboItem checkEditedValue() {
		Object item = null;
		String stringItem = "";
		Object[] itemArray = null;
		// több elõfordulás esetén az elsõ találat kerül kiválasztásra
		String edited = ((JTextComponent) editorComponent).getText();
		String lowerEdited = edited.toLowerCase().trim();
		boolean contains = false;
		if (edited.length() > 0) {
			// pontos illeszkedés megvan e az elejétől
			for (int i = 0; i < getItemCount() && !contains; i++) {
				item = getItemAt(i);
				if (item instanceof Object[]) {
					itemArray = (Object[]) item;
					// mainColumn is 1-based: 0 or less means the first element is the key column,
					// and N means element N-1, so length must be at least N.
					if (mainColumn > 0) {
						if (itemArray.length >= mainColumn) {
							stringItem = itemArray[mainColumn - 1] == null ? null : itemArray[mainColumn - 1].toString();
							contains = checkItem(lowerEdited, stringItem, true);
						}
					} else {
						if (itemArray.length > 0) {
							stringItem = itemArray[0] == null ? null : itemArray[0].toString();
							contains = checkItem(lowerEdited, stringItem, true);
						}
					}
				} else {
					if (item != null) {
						stringItem = item.toString();
						contains = checkItem(lowerEdited, stringItem, true);
					}
				}
			}
			//ha nincs illeszkedés, akkor maradék oszlopokban keresünk (ha vannak)
			if (!contains) {
				for (int i = 0; i < getItemCount() && !contains; i++) {
					item = getItemAt(i);
					if (item instanceof Object[]) {
						itemArray = (Object[]) item;
						if (mainColumn > 0) {
							if (itemArray.length > 0) {
								for (int j = 0; j < itemArray.length; j++) {
									if (j != mainColumn - 1) {
										stringItem = itemArray[j] == null ? null : itemArray[j].toString();
										if (contains = checkItem(lowerEdited, stringItem, true)) {
											break;
										}
									}
								}
							}
						} else if (itemArray.length > 1) {
							// a további oszlopokban keresünk
							for (int j = 1; j < itemArray.length; j++) {
								stringItem = itemArray[j] == null ? null : itemArray[j].toString();
								if (contains = checkItem(lowerEdited, stringItem, true)) {
									break;
								}
							}
						}
					}
				}
			}
			// Third pass, substring match in every column, only when findAtBegin is off; the
			// prefix passes run first so a prefix hit always wins over a substring hit.
			if (!findAtBegin && !contains) {
				// tartalmazás szerinti keresés minden oszlopban
				for (int i = 0; i < getItemCount() && !contains; i++) {
					item = getItemAt(i);
					if (item instanceof Object[]) {
						itemArray = (Object[]) item;
						for (int j = 0; j < itemArray.length && !findAtBegin; j++) {
							stringItem = itemArray[j] == null ? null : itemArray[j].toString();
							if (contains = checkItem(lowerEdited, stringItem, false)) {
								break;
							}
						}
					} else if (item != null) {
						stringItem = item.toString();
						if (contains = checkItem(lowerEdited, stringItem, false)) {
							break;
						}
					}
				}
			}
		}
		// When nothing matched, item and stringItem still hold the last visited row, so they are
		// replaced with null; editedItem always carries the raw typed text.
		return new ComboItem(contains ? item : null, contains ? stringItem : null, edited, contains);
	}

	/**
	 * Segédosztály, a kiválasztott elem értékeinek tárolására.
	 */
	private class ComboItem {
		private Object item;
		private String stringItem;
		private String editedItem;
		private boolean contained;

		ComboItem(final Object item, final String stringItem, final String editedItem, final boolean contained) {
			this.item = item;
			this.stringItem = stringItem;
			this.contained = contained;
			this.editedItem = editedItem;
		}

	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	@Override
	public void addActionListener(final ActionListener l) {
		actionListenerSet.addActionListener(l);
	}

	@Override
	public void removeActionListener(final ActionListener l) {
		actionListenerSet.removeActionListener(l);
	}

	@SuppressWarnings("deprecation")
	@Override
	public ActionListener[] getActionListeners() {
		return actionListenerSet.getActionListeners();
	}

	/**
	 * @see javax.swing.JComboBox#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(final Graphics g) {
		// The hint text is drawn over the normal painting, only when editable, the text is empty
		// and the hint is not empty, and either unfocused or allowed while focused.
		super.paint(g);
		try {
			String editedValue = getEditedValue();
			if ((textShownWhenFocusedAndEmpty || !hasFocus()) && (textWhenNotFocused != null) && !textWhenNotFocused.isEmpty() && isEditable() && (editedValue == null || editedValue.isEmpty())) {
				// ha nincs fókuszban (vagy fókuszban is kérték) ÉS editálható ÉS nincs benne érték, akkor
				// a segédszöveget inaktív színnel, dõlt betûvel rajzoljuk ki
				int height = getHeight();
				Font prev = g.getFont();
				Font italic = prev.deriveFont(Font.ITALIC);
				Color prevColor = g.getColor();
				g.setFont(italic);
				g.setColor(UIManager.getColor("textInactiveText"));
				int h = g.getFontMetrics().getHeight();
				// Baseline of a vertically centered line, raised 2 pixels; for height 24 and font
				// height 16 this gives (24-16)/2+16-2 = 18.
				int textBottom = (height - h) / 2 + h - 2;
				int x = getInsets().left + 8;
				// élsimított szövegrajzolás
				Graphics2D g2d = (Graphics2D) g;
				RenderingHints hints = g2d.getRenderingHints();
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2d.drawString(textWhenNotFocused, x, textBottom);
				// Hints, font and colour are restored because the Graphics object is shared with
				// later painting.
				g2d.setRenderingHints(hints);
				g.setFont(prev);
				g.setColor(prevColor);
			}
		} catch (Exception e) {
			Log.error("Paint background text.", e);
		}
	}

	/*
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		// A repaint on focus change is needed so the hint text appears or disappears.
		repaint();
	}

	/*
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent evt) {
		repaint();
	}

	public void setActionBySelect(boolean actionBySelect) {
		this.actionBySelect = actionBySelect;
	}

	/**
	 * @see #findAtBegin
	 */
	public void setFindAtBegin(final boolean findAtBegin) {
		this.findAtBegin = findAtBegin;
	}

	/**
	 * Listener aktivizálása ENTER leütésére, ha a popup zárva van.
	 */
	public void setActionByEnter(boolean actionByEnter) {
		this.actionByEnter = actionByEnter;
	}

	/**
	 * A segédszöveg fókuszált, üres állapotban is megjelenjen-e.
	 */
	public void setTextShownWhenFocusedAndEmpty(boolean textShownWhenFocusedAndEmpty) {
		this.textShownWhenFocusedAndEmpty = textShownWhenFocusedAndEmpty;
	}

	/**
	 * @param textWhenNotFocused
	 *            üres mezõben megjelenõ segédszöveg
	 */
	public void setTextWhenNotFocused(String textWhenNotFocused) {
		this.textWhenNotFocused = textWhenNotFocused;
	}

	public boolean isEmpty() {
		// Checks the item list, not the edited text.
		return super.getItemCount() == 0;
	}

	@Override
	public boolean requestFocusInWindow() {
		boolean r = super.requestFocusInWindow();
		if (editorComponent instanceof JTextComponent) {
			JTextComponent component = (JTextComponent) editorComponent;
			// After focusing, the caret goes to the end of the text so typing appends.
			int docLength = component.getDocument().getLength();
			component.setCaretPosition(docLength);
		}
		return r;
	}

}
