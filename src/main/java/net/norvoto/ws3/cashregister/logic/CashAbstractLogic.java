/*
 * Shared guard and persistence helpers for the cash logic classes. Each helper turns a null value
 * or a false result from the database layer into an InternalErrorException, so subclasses can
 * chain checks and writes and stop at the first failure.
 */
package net.norvoto.ws3.cashregister.logic;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws3.cashregister.database.CashCertificateEntityHandler;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashCertificate;

public abstract class CashAbstractLogic {

    protected static void nullParameterCheck(Object objects) throws InternalErrorException {
        if (objects == null) {
            throw new InternalErrorException("Object parameter is null.");
        }
    }

    /**
     * Precondition: item itself is non-null. A null item raises NullPointerException instead of
     * InternalErrorException, so callers run nullParameterCheck first.
     */
    protected static void nullIdCheck(AbstractDatabaseObject item) throws InternalErrorException {
        if (item.id == null) {
            throw new InternalErrorException("Object id is null.");
        }
    }

    /**
     * The operation text only labels the failure, e.g. "Storing object to database (Cash
     * certificate store)".
     */
    protected static void databaseStore(AbstractDatabaseObject object, String operation) throws InternalErrorException {
        if (!Database.getInstance().getEntityHandler().store(object)) {
            throw new InternalErrorException("Storing object to database (" + operation + ")");
        }
    }

    protected static void databaseDelete(AbstractDatabaseObject object, String operation) throws InternalErrorException {
        if (!Database.getInstance().getEntityHandler().delete(object)) {
            throw new InternalErrorException("Deleting object from database (" + operation + ")");
        }
    }

    /**
     * Cancelling goes through the certificate-specific handler, not the generic entity handler
     * used for store and delete.
     */
    protected static void databaseCancel(CashCertificate certificate) throws InternalErrorException {
        if (!CashCertificateEntityHandler.cancelCertificate(certificate)) {
            throw new InternalErrorException("Cancelling certificate in database.");
        }
    }
}
