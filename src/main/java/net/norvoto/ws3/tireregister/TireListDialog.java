/*
 * Swing panel that lists tires in a TireTable and lets the user pick one or several. Enter or a
 * double click on the table confirms through the owning dialog. initialize must run before use to
 * fill the table, and deinitialize releases it. Selected rows are mapped to database ids, and each
 * tire is loaded fresh from the database when the selection is read.
 */
package net.norvoto.ws3.tireregister;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.SortableFilterableTable;

/**
 *
 * Tire list dialog
 */
public class TireListDialog extends DialogPanel implements Initializer,
		KeyListener, MouseListener, FocusListener {

    // Variables declaration - do not modify                     
    private JLabel message;
    private TireTable table;
    // End of variables declaration                   

	public TireListDialog() {
		initComponents();
		
		// Message invisible on startup
		message.setVisible(false);
		
		table.setKey("tire.listDialog");		
		// Listeners go on the inner table, so Enter and double clicks on rows confirm the dialog.
		table.getTable().addMouseListener(this);
		table.getTable().addKeyListener(this);
		
		// Focus on the panel is passed on to the table, see focusGained.
		addFocusListener(this);
	}
	
	/**
	 * Returns list of selected tires.
	 * @return selected tires
	 */
	public List<Tire> getSelectedItems(){
		// Each selected view row is mapped through getDbIndex; rows without an index are skipped,
		// and each tire is loaded with its own call. An empty selection returns an empty list.
		List<Tire> list = new ArrayList<>();
		
		SortableFilterableTable t = table.getTable();
		
		int[] rows = t.getSelectedRows();
		for(int i : rows){
			Integer dbi = table.getDbIndex(i);
			if(dbi != null){
				Tire tire = new Tire();
				tire.setId(dbi);
				Database.getInstance().getEntityHandler().load(tire);
				list.add(tire);
			}
		}
		return list;
	}

	/**
	 * Returns selected tire.
	 * @return selected tire or null
	 */
	public Tire getSelectedItem(){		
		SortableFilterableTable t = table.getTable();
		
		int row = t.getSelectedRow();
		// A row without a database index yields null instead of a tire.
		Integer dbi = table.getDbIndex(row);
		if(dbi != null){
			Tire tire = new Tire();
			tire.setId(dbi);
			Database.getInstance().getEntityHandler().load(tire);
			return tire;
		}
		
		return null;
	}
    
	private void initComponents() {
        message = new JLabel();
        table = new TireTable();

        // Minimum size 640×480 and preferred size 1280×768.
        setMinimumSize(new java.awt.Dimension(640, 480));
        setPreferredSize(new java.awt.Dimension(1280, 768));
        setLayout(new BorderLayout());

        message.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        add(message, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
    }
	
	/**
	 * The mode is passed straight to the inner table; with multi-row selection, getSelectedItems
	 * returns every chosen tire.
	 */
	public void setSelectionMode(int mode){
		table.getTable().setSelectionMode(mode);
	}

	@Override
	public void initialize() {
		// The table is initialised before refill, so it is ready before rows are loaded.
		table.initialize();
		
		table.refill();
	}

	@Override
	public void deinitialize() {
		table.deinitialize();
	}

	public String getTitle(){
		return TireRegisterBundle.getResource().
				getString("TIRE_REGISTER_TIRES");	
	}
	
	public Icon getLogo() {
		return Tire.getIcon(32);
	}

	public TireTable getTable(){
		return table;
	}
	
	/**
	 * Sets / hides message.
	 * @param message 
	 */
	public void setMessage(String message) {
		this.message.setText(message);
		// The label hides itself for blank or whitespace-only text; a null message would throw at
		// trim.
		this.message.setVisible(!message.trim().isEmpty());
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {
		// Acts on key release; marking OK before hiding lets the caller read the selection as a
		// confirmed choice.
		if(e.getKeyCode() == KeyEvent.VK_ENTER){
			dialog.setOkPressed(true);
			dialog.setVisible(false);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click count above one, a double click, confirms the dialog just like Enter.
		if(e.getClickCount() > 1){
			dialog.setOkPressed(true);
			dialog.setVisible(false);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void focusGained(FocusEvent e) {
		table.requestFocusInWindow();
	}

	@Override
	public void focusLost(FocusEvent e) {}
}
