/*
 * Shows a text area in a scroll pane with a vertical column of 32x32 tool buttons on its right: a
 * line-wrap toggle, copy, paste, and any extra buttons made by the static ButtonCreator. Each
 * document change goes through NotesListener, which tells extra buttons that implement Updater to
 * refresh. initialize reads the wrap state stored under key + ".wrap" and deinitialize writes it
 * back, so setKey must come before initialize. A right-button release or the context-menu key
 * builds a new ContextPopup each time. Resizing the panel hides buttons and the text area as its
 * height shrinks.
 */
package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.DocumentClipboardFilter;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.Updater;

public class NotesEditor extends JPanel implements Initializer, KeyListener, MouseListener {

	/**
	 * Prefix for the stored wrap setting; with the default, initialize and deinitialize use
	 * "notes.editor.wrap".
	 */
	private String key = "notes.editor";
	/**
	 * Wrap state that initialize uses when nothing is stored under the key yet.
	 */
	private boolean defaultLineWrap = true;
	
	/**
	 * Static, so it must be set before an editor is built; editors built earlier get no extra
	 * buttons.
	 */
	private static ButtonCreator buttonCreator;
	/**
	 * Buttons from buttonCreator; only these get update, initialize and deinitialize calls and
	 * popup entries, while buttons passed to addButton from outside do not.
	 */
	private final List<JButton> extraButtons = new ArrayList<JButton>();
    
	/**
	 * A single instance, attached to the original document and again by setMaxLength when the
	 * document is replaced.
	 */
	private final NotesEditor.NotesListener notesListener = new NotesEditor.NotesListener();
    private UdoRedoManager udoManager = new UdoRedoManager();
	
    /**
     * Every kind of document change (insert, remove, attribute) runs the same refresh.
     */
    private class NotesListener implements DocumentListener {
    	
    	@Override
		public void insertUpdate(DocumentEvent e) {
    		update();
    	}
    	
		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}
		
		private void update() {
			for (JButton b : extraButtons) {
				if (b instanceof Updater)
					((Updater)b).update();
			}
		}
    	
    }
    
	public void setDefaultLineWrap(boolean defaultLineWrap) {
		this.defaultLineWrap = defaultLineWrap;
	}
	
    /**
     * setSelected on a toggle fires no action event, so the text area's wrap has to be set too or
     * the two would disagree.
     */
    public void setLineWrap(boolean lineWrap) {
		lineBreak.setSelected(lineWrap);
		notes.setLineWrap(lineWrap);
	}
    
    /**
     * Swaps in a new document, which drops the current text and starts with no listeners, so
     * notesListener and udoManager are attached again as the constructor did for the first
     * document.
     */
    public void setMaxLength(int maxLength) {
    	notes.setDocument(new LimitedPlainDocument(maxLength));
    	new DocumentClipboardFilter(notes);
    	notes.getDocument().addDocumentListener(notesListener);
    	udoManager.install(notes);
    }

	/**
	 * initComponents must run first because it creates every component field used below; extra
	 * buttons go below paste in the column.
	 */
	public NotesEditor() {
        initComponents();
        if (buttonCreator != null) {
	        for (JButton b : buttonCreator.createButtons(22)) {
	        	addButton(b);
	        	extraButtons.add(b);
	        }
        }

    	updateButtons();

        // The empty set drops the text area's own forward-traversal keys, and Tab becomes its
        // up-cycle key, so Tab leaves the area instead of inserting a tab character.
        Set<KeyStroke> strokes = new HashSet<KeyStroke>();
        notes.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, strokes);
        strokes = new HashSet<KeyStroke>(Arrays.asList(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
        notes.setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, strokes);
        notes.addMouseListener(this);
        notes.addKeyListener(this);
    	notes.getDocument().addDocumentListener(notesListener);
    	udoManager.install(notes);
        
    }

	public String getKey() {
		return key;
	}

	/**
	 * Must be called before initialize to change which stored setting is read.
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	public void initialize() {
    	// The stored value falls back to defaultLineWrap.
    	lineBreak.setSelected(Settings.getInstance().get(key + ".wrap", defaultLineWrap));
    	// Passing null applies the toggle state to the text area, which setSelected alone does not
    	// do.
    	lineBreakActionPerformed(null);
    	for (JButton b : extraButtons)
    		if (b instanceof Initializer)
    			((Initializer)b).initialize();
	}

	@Override
	public void deinitialize() {
    	// Saves the current toggle state under the same key that initialize reads.
    	Settings.getInstance().set(key + ".wrap", lineBreak.isSelected());
    	for (JButton b : extraButtons)
    		if (b instanceof Initializer)
    			((Initializer)b).deinitialize();
	}

	public String getText() {
		return notes.getText();
	}

	public void setText(String text) {
		// Null becomes an empty string; the caret moves to 0 so the view shows the start of the
		// text rather than its end.
		notes.setText(text == null ? "" : text);
		notes.setCaretPosition(0);
	}
	
	/**
	 * Paste is shown only while the text can be changed.
	 */
	private void updateButtons() {
		paste.setVisible(notes.isEnabled() && notes.isEditable());
	}
	
	/**
	 * With b false, the text area, scroll pane and viewport become non-opaque with a fully
	 * transparent background and no border, so the text shows on the parent's background.
	 */
	public void setEditable(boolean b) {
		notes.setEditable(b);
		notes.setOpaque(b);
		scrollPane.setOpaque(b);
		scrollPane.getViewport().setOpaque(b);
		if (!b) {
			notes.setBackground(new Color(0,0,0,0));
			scrollPane.setBorder(null);
		}
		updateButtons();
	}
	
	/**
	 * Expressed through editability and background: white when enabled, otherwise a plain Color
	 * copy of the look-and-feel "Panel.background" value.
	 */
	@Override
	public void setEnabled(boolean b) {
		paste.setVisible(b);
		notes.setEditable(b);
		notes.setBackground(b ? Color.white : new Color(UIManager.getDefaults().getColor("Panel.background").getRGB()));
		notes.revalidate();
		notes.repaint();
		// Recomputes paste visibility from the area's enabled and editable flags, so paste follows
		// b here.
		updateButtons();
	}
	
	public void setCopyButtonVisible(boolean b) {
		copy.setVisible(b);
	}
	
	public void setPasteButtonVisible(boolean b) {
		paste.setVisible(b);
	}
	
	public void setWordBreakButtonVisible(boolean b) {
		lineBreak.setVisible(b);
	}
	
	/**
	 * Rebuilt on each opening so its items match the current state: paste only when editable, the
	 * udo and redo entries only when editable and udoManager reports them available.
	 */
	private class ContextPopup extends JPopupMenu {
		ContextPopup() {
			JMenuItem item = new JMenuItem(WsBundle.getString("COPY_TO_CLIPBOARD"));
			item.setMnemonic(KeyStroke.getKeyStroke("C").getKeyCode());
			item.setIcon(TangoIcon.get("actions/edit-copy", 22));
			item.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) { copyActionPerformed(null); }
			});
			add(item);
			
			if (notes.isEditable()) {
				item = new JMenuItem(WsBundle.getString("PASTE_FROM_CLIPBOARD"));
				item.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
				item.setIcon(TangoIcon.get("actions/edit-paste", 22));
				item.addActionListener(new ActionListener() {
					@Override public void actionPerformed(ActionEvent e) {
						pasteActionPerformed(null);
					}
				});
				add(item);
				
				if (udoManager.canUdo()) {
					item = new JMenuItem(WsBundle.getString("UDO"));
					item.setMnemonic(KeyStroke.getKeyStroke("Z").getKeyCode());
					item.setIcon(TangoIcon.get("actions/go-back", 22));
					item.addActionListener(new ActionListener() {
						@Override public void actionPerformed(ActionEvent e) { udoManager.udo(); }
					});
					add(item);
				}
				
				if (udoManager.canRedo()) {
					item = new JMenuItem(WsBundle.getString("REDO"));
					item.setMnemonic(KeyStroke.getKeyStroke("Y").getKeyCode());
					item.setIcon(TangoIcon.get("actions/edit-redo", 22));
					item.addActionListener(new ActionListener() {
						@Override public void actionPerformed(ActionEvent e) { udoManager.redo(); }
					});
					add(item);
				}
			}
			
			addSeparator();

			// The checkbox starts from the toggle's state, and choosing it updates the toggle and
			// the text area's wrap together.
			item = new JCheckBoxMenuItem(WsBundle.getString("LINE_BREAK"));
			item.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
			item.setSelected(lineBreak.isSelected());
			item.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					lineBreak.setSelected(((JCheckBoxMenuItem)e.getSource()).isSelected());
					notes.setLineWrap(lineBreak.isSelected());
				}
			});
			add(item);
			
			// One entry per extra button, labelled with its name, or with its tooltip when the
			// name is null or empty; choosing it calls doClick so the button's own listeners run.
			for (JButton button : extraButtons) {
				item = new JMenuItem(StringUtils.isNullOrEmpty(button.getName()) ? button.getToolTipText() : button.getName());
				item.setIcon(button.getIcon());
				item.addActionListener(new ActionListener() {
					@Override public void actionPerformed(ActionEvent e) { button.doClick(); }
				});
				add(item);
			}
			
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
			new ContextPopup().show(scrollPane, scrollPane.getWidth()/2, scrollPane.getHeight()/2);
	}

	@Override
	public void mouseClicked(MouseEvent e) { }

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) {
		// BUTTON3 is the right mouse button; the popup opens at the pointer, relative to the
		// component that got the event.
		if (e.getButton() == MouseEvent.BUTTON3)
			new ContextPopup().show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void mouseEntered(MouseEvent e) { }

	@Override
	public void mouseExited(MouseEvent e) { }

	public JTextArea getTextArea() {
		return notes;
	}

	/**
	 * The panel is not focusable itself, so focus requests go to the text area.
	 */
	@Override
	public boolean requestFocusInWindow() {
		return notes.requestFocusInWindow();
	}

	/**
	 * Sizes the button like the built-in ones, keeps it from taking focus away from the text, and
	 * gives TextComponentOperator buttons the text area as their source.
	 */
	public void addButton(JButton button) {
		button.setFocusable(false);
		button.setMaximumSize(new Dimension(32, 32));
		button.setMinimumSize(new Dimension(32, 32));
		button.setPreferredSize(new Dimension(32, 32));
		
		if (button instanceof TextComponentOperator)
			((TextComponentOperator)button).setSourceTextComponent(notes);
		
		menu.add(button);
	}

	public static void setButtonCreator(ButtonCreator buttonCreator) {
		NotesEditor.buttonCreator = buttonCreator;
	}

	/**
	 * Builds the layout: the scroll pane fills cell (0,0) and the button column sits to its right,
	 * anchored at the top.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        scrollPane = new JScrollPane();
        notes = new JTextArea();
        menu = new JPanel();
        lineBreak = new JToggleButton();
        copy = new JButton();
        paste = new JButton();

        setFocusable(false);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        setLayout(new GridBagLayout());

        scrollPane.setFocusable(false);
        // Zero minimum and preferred sizes let the text area shrink to whatever space remains
        // instead of forcing the panel's size.
        scrollPane.setMinimumSize(new Dimension(0, 0));
        scrollPane.setPreferredSize(new Dimension(0, 0));

        notes.setWrapStyleWord(true);
        notes.setMinimumSize(new Dimension(0, 0));
        scrollPane.setViewportView(notes);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // As the only weighted cell, the scroll pane takes all extra width and height.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(scrollPane, gridBagConstraints);

        menu.setBorder(null);
        menu.setOpaque(false);
        // PAGE_AXIS stacks the buttons top to bottom.
        menu.setLayout(new BoxLayout(menu, BoxLayout.PAGE_AXIS));

        lineBreak.setIcon(TangoIcon.get("actions/format-justify-fill", 22));
        lineBreak.setToolTipText(WsBundle.getString("LINE_BREAK"));
        lineBreak.setFocusable(false);
        lineBreak.setMaximumSize(new Dimension(32, 32));
        lineBreak.setMinimumSize(new Dimension(32, 32));
        lineBreak.setPreferredSize(new Dimension(32, 32));
        lineBreak.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                lineBreakActionPerformed(evt);
            }
        });
        menu.add(lineBreak);

        copy.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copy.setToolTipText(WsBundle.getString("COPY_TO_CLIPBOARD") + " (Ctrl + C)");
        copy.setFocusable(false);
        copy.setMaximumSize(new Dimension(32, 32));
        copy.setMinimumSize(new Dimension(32, 32));
        copy.setPreferredSize(new Dimension(32, 32));
        copy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyActionPerformed(evt);
            }
        });
        menu.add(copy);

        paste.setIcon(TangoIcon.get("actions/edit-paste", 22));
        paste.setToolTipText(WsBundle.getString("PASTE_FROM_CLIPBOARD") + " (Ctrl + V)");
        paste.setFocusable(false);
        paste.setMaximumSize(new Dimension(32, 32));
        paste.setMinimumSize(new Dimension(32, 32));
        paste.setPreferredSize(new Dimension(32, 32));
        paste.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pasteActionPerformed(evt);
            }
        });
        menu.add(paste);

        // Default constraints with relative placement put the column just right of the scroll
        // pane, at its natural size.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        add(menu, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Reads the toggle's state; called by the toggle and by initialize with a null event.
     */
    private void lineBreakActionPerformed(ActionEvent evt) {//GEN-FIRST:event_lineBreakActionPerformed
    	notes.setLineWrap(lineBreak.isSelected());
    }//GEN-LAST:event_lineBreakActionPerformed

    private void copyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyActionPerformed
    	ClipboardTools.copyText(notes);
    	// Reports the copy on the status bar after the text is handed to ClipboardTools.
    	StatusBar.getInstance().setInfoMessage(WsBundle.getString("TEXT_COPY_FEEDBACK"));
    }//GEN-LAST:event_copyActionPerformed

    private void pasteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pasteActionPerformed
    	ClipboardTools.pasteText(notes);
    }//GEN-LAST:event_pasteActionPerformed

    /**
     * Focus that arrives from the text area itself is passed up the focus cycle; focus from
     * anywhere else goes on into the text area.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    	if (evt.getOppositeComponent() == notes)
    		transferFocusUpCycle();
    	else
    		notes.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    /**
     * Each threshold leaves room for one more 32-pixel button; e.g. at height 60 the scroll pane,
     * toggle and copy show (60 > 52), but paste is hidden (60 is not above 78). These calls
     * override the set...Visible methods.
     */
    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
    	int h = getHeight();
    	scrollPane.setVisible(h > 26);
    	paste.setVisible(notes.isEditable() && h > 78);
    	copy.setVisible(h > 52);
    	lineBreak.setVisible(h > 26);
    }//GEN-LAST:event_formComponentResized
    
    private JButton copy;
    private JToggleButton lineBreak;
    private JPanel menu;
    private JTextArea notes;
    private JButton paste;
    private JScrollPane scrollPane;
    
}
