/*
 * Applies a caller-supplied operation to every object yielded by an iterator provider, after
 * checking permissions. performMassOperation checks the mass-operation privilege first, then each
 * privilege from the overridable getOperationPrivileges. Authorization results are cached per
 * instance in privilegeMap. A denial is shown as a warning when ask is set and logged otherwise.
 * When every check passes, the loop runs inside a working dialog as a database update, and a
 * failed update is reported the same way.
 */
package net.norvoto.ws.database.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class MassOperation<T extends AbstractDatabaseObject>
{
    private final Privilege massOperationPrivilege = Privilege.MASS_OPERATION;
    /**
     * Per-instance cache of authorization answers. A missing key means the privilege has not been
     * asked yet, so each privilege is authorized at most once for the lifetime of this object.
     */
    private final Map<Privilege, Boolean> privilegeMap = new HashMap<>();

    protected final AutoCloseableIteratorProvider<T> iterableProvider;
    protected final boolean ask;
    protected final Function<T, Boolean> operation;

    public MassOperation(AutoCloseableIteratorProvider<T> iterableProvider, Function<T, Boolean> operation, boolean ask)
    {
        this.iterableProvider = iterableProvider;
        this.ask = ask;
        this.operation = operation;
    }

    public boolean performMassOperation()
    {
        if (!isPrivilegeGranted(massOperationPrivilege))
        {
            if (ask)
            {
                Io.showWarningMessage(
                        DatabaseBundle.getString("MASS_OPERATION_OF_RECORDS"),
                        DatabaseBundle.getString("NO_PERMISSION_FOR_OPERATION"));
            }
            else
            {
                Log.error("Has no right to perform mass operation.");
            }

            return false;
        }

        // The loop stops at the first denied privilege and returns false in both modes. With the
        // default empty list, only the mass-operation privilege is checked.
        for (Privilege privilege : getOperationPrivileges())
        {
            if (!isPrivilegeGranted(privilege))
            {
                if (ask)
                {
                    Io.showWarningMessage(
                            DatabaseBundle.getString("OPERATION_OF_RECORD"),
                            DatabaseBundle.getString("NO_PERMISSION_FOR_OPERATION"));
                    return false;
                }
                else
                {
                    Log.error("Has no right to perform mass operation.");
                    return false;
                }
            }
        }

        WorkingDialog wd = new WorkingDialog(DatabaseBundle.getString("MASS_OPERATION_OF_RECORDS"));
        wd.showDialog(() ->
        {
            // The whole iteration runs as one update passed to updateWithRetry. The boolean
            // returned by the lambda becomes performed.
            final boolean performed = Database.getInstance().updateWithRetry("Perform mass operation.", () ->
            {
                boolean allPerformed = true;
                // Try-with-resources closes the iterator even if the operation throws partway
                // through the sequence.
                try (AutoCloseableIterator<T> iterator = iterableProvider.iterator(false))
                {
                    while (iterator.hasNext())
                    {
                        final T object = iterator.next();

                        // One failure does not stop the loop. For example, if results are true,
                        // false, true for three objects, all three are still processed and
                        // allPerformed ends as false.
                        if (!operation.apply(object))
                        {
                            allPerformed = false;
                        }
                    }
                }

                return allPerformed;
            });

            if (!performed)
            {
                if (ask)
                {
                    Io.showErrorMessage(DatabaseBundle.getString("MASS_OPERATION_OF_RECORDS"),
                            DatabaseBundle.getString("MASS_OPERATION_ERROR"));
                }
                else
                {
                    Log.error("Mass operation partly failed.");
                }
            }
        });
        // True only means the permission checks passed and the dialog was started. A failed
        // operation is reported through a message or the log, not through this return value.
        return true;
    }

    protected List<Privilege> getOperationPrivileges()
    {
        // Subclasses override this to require extra privileges. A fresh list is returned on each
        // call, so callers may modify it freely.
        return new ArrayList<>();
    }

    private boolean isPrivilegeGranted(Privilege privilege)
    {
        Boolean granted = privilegeMap.get(privilege);
        if (granted == null)
        {
            // Asks the database's authorization handler only on a cache miss. Both granted and
            // denied results are stored.
            granted = Database.getInstance().getAuthorizationHandler().authorize(privilege).isAuthorized();
            privilegeMap.put(privilege, granted);
        }
        return granted;
    }

    protected static class ValidationAnswer
    {
        public final boolean valid;
        public final String errorMessage;
        private ValidationAnswer(boolean valid, String errorMessage)
        {
            this.valid = valid;
            this.errorMessage = errorMessage;
        }

        public static ValidationAnswer createValidAnswer()
        {
            return new ValidationAnswer(true, null);
        }

        /**
         * Gives an invalid answer whose errorMessage is null, for callers that have no text to
         * show.
         */
        public static ValidationAnswer createInvalidAnswer()
        {
            return new ValidationAnswer(false, null);
        }

        public static ValidationAnswer createInvalidAnswer(String errorMessage)
        {
            return new ValidationAnswer(false, errorMessage);
        }
    }

    /**
     * By default every object is accepted; subclasses can reject one with createInvalidAnswer.
     */
    protected ValidationAnswer validate(T object)
    {
        return ValidationAnswer.createValidAnswer();
    }
}
