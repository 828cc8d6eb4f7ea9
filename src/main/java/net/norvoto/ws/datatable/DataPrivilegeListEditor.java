/*
 * Shows a DataPrivilegeTable with a single edit button to its right and opens the privilege editor
 * for the selected row. The button, a double click, the Enter key and the right-click popup's menu
 * item all end in editActionPerformed, which calls edit() on the selected privilege, then refills
 * the table and reselects that privilege. initialize, deinitialize and clear pass through to the
 * table, and setPrivileges replaces its rows with the given collection.
 */
package net.norvoto.ws.datatable;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;

/**
 * List editor for data privileges. Opens the privilege editor for the selected
 * row.
 * 
 *
 */
public class DataPrivilegeListEditor extends JPanel implements Initializer, MouseListener, KeyListener
{
	private static final ResourceBundle bundle = DataTableBundle.getResource();
	private JButton edit;
	private DataPrivilegeTable table;
	
	public DataPrivilegeListEditor()
	{
		initComponents();
		table.setKey("problemReport.dataPrivilege.listEditor");
		// Listeners go on the inner table component, not the panel, so clicks and key presses on
		// rows reach mouseClicked, mouseReleased and keyPressed here.
		table.getTable().addMouseListener(this);
		table.getTable().addKeyListener(this);
	}

	private void initComponents()
	{
		edit = new JButton();
		table = new DataPrivilegeTable();

		setLayout(new GridBagLayout());

		edit.setIcon(OnebitIcon.get("onebit_20", 22));
		edit.setToolTipText(bundle.getString("DATA_PRIVILEGE_LIST_EDITOR_EDIT_RECORD"));
		edit.setMaximumSize(new Dimension(32, 32));
		edit.setMinimumSize(new Dimension(32, 32));
		edit.setPreferredSize(new Dimension(32, 32));
		edit.addActionListener
		(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					editActionPerformed(evt);
				}
			}
		);
		// The button sits in column 1, spans the same three grid rows as the table and is anchored
		// to the top, so it stays at the table's upper right corner.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		add(edit, gridBagConstraints);

		// The table takes column 0, fills its cell and has the only nonzero weights, so it gets
		// all spare space; the 5-pixel right inset separates it from the button.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(table, gridBagConstraints);
	}

	/**
	 * evt is never read, which is why the mouse, key and popup handlers can pass null.
	 */
	private void editActionPerformed(ActionEvent evt)
	{
		DataPrivilege dp = table.getSelectedObject();
		// With no row selected the user gets an info message and nothing is edited.
		if(dp == null)
		{
			Io.showInfoMessage
			(
				bundle.getString("DATA_PRIVILEGE_LIST_EDITOR_NO_RECORD_TITLE"), 
				bundle.getString("DATA_PRIVILEGE_LIST_EDITOR_NO_RECORD")
			);
			
			return;
		}
		
		dp.edit();
		
		// The edited privilege is selected again after the refill, so the highlighted row follows
		// the object that was just changed.
		table.refill();
		table.selectObject(dp);
	}
	
	public void initialize()
	{
		table.initialize();
		table.refill();
	}

	public void deinitialize()
	{
		table.deinitialize();
	}
	
	public void clear()
	{
		table.clear();
	}

	public void setPrivileges(Collection<DataPrivilege> privileges)
	{
		table.clear();
		table.addObjects(privileges);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only a click count above one, such as a double click, opens the editor; a single click
		// just selects the row.
		if(e.getClickCount() > 1) editActionPerformed(null);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// DO NOTHING
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{		
		// The row under the pointer is selected first so the popup's edit item acts on that row;
		// on empty space rowAtPoint gives -1, the selection is left as it was and the popup still
		// appears.
		if(e.getButton() == MouseEvent.BUTTON3)
		{
			int r = table.getTable().rowAtPoint(e.getPoint()); 
			if (r != -1) table.getTable().getSelectionModel().setSelectionInterval(r, r);
			
			new TablePopup().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// DO NOTHING
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// DO NOTHING
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		// DO NOTHING
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Enter edits the selected row, the same as the button.
		if(e.getKeyCode() == KeyEvent.VK_ENTER) editActionPerformed(null);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// DO NOTHING
	}

	private class TablePopup extends JPopupMenu
	{
		TablePopup()
		{
			JMenuItem menuItem = new JMenuItem
			(
				bundle.getString("DATA_PRIVILEGE_LIST_EDITOR_EDIT")
			); 
			menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
			menuItem.addActionListener
			(
				new AbstractAction()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// The popup is hidden before the editor is opened.
						TablePopup.this.setVisible(false);
						editActionPerformed(null);
					}
				}
			);
			add(menuItem);
		}
	}
}
