/*
 * Contract through which DataCellEditor sets decoration, font and listener, reads the edited value
 * and reaches the inner editing component.
 */
package net.norvoto.ws.datatable.celleditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import net.norvoto.ws.table.TableCellFormat;

public interface DataCellEditorInterface {
	
	void setDecoration(TableCellFormat decoration);
	
	Object getCellEditorValue();
	
	void setFont(Font font);
	
	void setActionListener(ActionListener listener);
	
	Component getEditorComponent();
	
}
