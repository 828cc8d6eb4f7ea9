/*
 * A non-public module keyed dataTable that needs no privilege. Before start it registers
 * DataTableStructure with the database, and it starts or stops DataPrivilegePool when the database
 * engine signals login or logout.
 */
package net.norvoto.ws.datatable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.module.ModuleAdapter;

public class DataTableModule extends ModuleAdapter implements ActionListener {

	public static final String KEY = "dataTable";

	public DataTableModule() {

		// module data
		setKey(KEY);
		setPublic(false);
		setPrivilegeNeeded(false);
		// The database engine must already exist when the module is constructed.
		Database.getInstance().getEngine().getActionListenerSet().addActionListener(this);
	}

	@Override
	public void doBeforeStart() {
		super.doBeforeStart();
		Database.getInstance().registerDataStructure(DataTableStructure.class);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Other action commands are ignored.
		switch (e.getActionCommand()) {
		case "login":
			DataPrivilegePool.start();
			break;
		case "logout":
			DataPrivilegePool.stop();
			break;
		}
	}
}
