/*
 * Mass operation that deletes each object from an iterator provider through the user entity
 * handler, and it requires only the DELETE_DATA privilege. When asking is enabled,
 * performMassOperation first peeks at the iterator to choose between a single-record and a mass
 * confirmation dialog, and then hands over to the base operation.
 */
package net.norvoto.ws.database.entity;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.system.Io;

public class MassDeleteOperation<T extends AbstractDatabaseObject> extends MassOperation<T> {

	public MassDeleteOperation(AutoCloseableIteratorProvider<T> iteratorProvider, boolean ask) {
		// Success for each object is the performed flag of the delete result.
		super(iteratorProvider, (o) -> Database.getInstance().getUserEntityHandler().delete(false, o).performed, ask);
	}

	@Override
	public List<Privilege> getOperationPrivileges() {
		List<Privilege> returnList = new ArrayList<>();
		returnList.add(Privilege.DELETE_DATA);
		return returnList;
	}

	@Override
	public boolean performMassOperation() {
		return Database.getInstance().updateWithRetry("Mass delete", () -> {
			try (AutoCloseableIterator<T> it = iterableProvider.iterator(false);) {
				// An empty source returns false without asking. Reading at most two elements is
				// enough to tell one record from several, and the try block closes this iterator
				// before the base operation starts.
				if (!it.hasNext()) {
					return false;
				}
				it.next();
				if (!it.hasNext()) {
					// single deletion
					if (ask && !Io.showQuestionDialog(DatabaseBundle.getString("DELETE_RECORD"), DatabaseBundle.getString("DELETION_OF_RECORD_QUESTION"))) {
						return false;
					}
				} else {
					if (ask && !Io.showQuestionDialog(DatabaseBundle.getString("MASS_DELETION_OF_RECORDS"), DatabaseBundle.getString("MASS_DELETION_OF_RECORDS_QUESTION"))) {
						return false;
					}
				}
			}
			return super.performMassOperation();
		});
	}
}
