package net.norvoto.ws.swings;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Undo/redo for a text component: records the edits of the component's document and binds
 * Ctrl+Z / Ctrl+Y to undo and redo. Installing it on a component (again) starts a new history
 * on the component's current document.
 */
public class UdoRedoManager {

	private final UndoManager manager = new UndoManager();
	private Document document;

	public void install(JTextComponent component) {
		if (document != null) {
			document.removeUndoableEditListener(manager);
		}
		manager.discardAllEdits();
		document = component.getDocument();
		document.addUndoableEditListener(manager);

		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "udo");
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
		component.getActionMap().put("udo", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				udo();
			}
		});
		component.getActionMap().put("redo", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				redo();
			}
		});
	}

	public boolean canUdo() {
		return manager.canUndo();
	}

	public boolean canRedo() {
		return manager.canRedo();
	}

	public void udo() {
		try {
			if (manager.canUndo()) manager.undo();
		} catch (CannotUndoException e) {
			// nothing to undo
		}
	}

	public void redo() {
		try {
			if (manager.canRedo()) manager.redo();
		} catch (CannotRedoException e) {
			// nothing to redo
		}
	}
}
