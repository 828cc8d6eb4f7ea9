/*
 * Locks and unlocks database records, succeeding at once when there is no database manager,
 * authentication is off or the database runs embedded. lockRecord retries the engine lock through
 * LockWaiter with a randomized, doubling back-off, first silently and then, for longer waits,
 * behind a progress dialog. When a record stays locked in the foreground, the user can see who
 * holds it and force it free after confirming and re-entering a password for UNLOCK_RECORDS;
 * unlockRecord offers the same override when releasing fails. The AuthorizationHandler given at
 * construction starts that password check.
 */
package net.norvoto.ws.database.authorization;

import icon.onebit.OnebitIcon;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class LockHandler {

    /**
     * Milliseconds: the default total wait for lockRecord(table, id), and the part of a foreground
     * wait spent before any dialog appears.
     */
    private static final long LOCK_TIMEOUT = 5000;
    private static final long WINDOW_TIMEOUT = 1000;

    /**
     * A null database makes every lock and unlock succeed without touching any engine.
     */
    private final DatabaseManagerInterface database;
    private final AuthorizationHandler authorizationHandler;
    
    public LockHandler(DatabaseManagerInterface database, AuthorizationHandler authorizationHandler) {
        this.database = database;
        this.authorizationHandler = authorizationHandler;
    }

    public RecordLock createLock(DatabaseObjectInterface object, boolean inBackground, long waitingTime) throws RecordNotFoundException, LockException {
        return new RecordLock(object, inBackground, waitingTime);
    }

    public RecordLock createLock(DatabaseObjectInterface object) throws RecordNotFoundException, LockException {
        return new RecordLock(object);
    }

    public RecordLock createLock(String table, Integer id) throws RecordNotFoundException, LockException {
        return new RecordLock(table, id);
    }

    boolean lockRecord(String table, Integer id) throws RecordNotFoundException {
        return lockRecord(table, id, false, LOCK_TIMEOUT);
    }

    /**
     * Returns true once the engine lock is held; a null id also counts as success.
     */
    boolean lockRecord(String table, Integer id, boolean inBackground, long waitingTime) throws RecordNotFoundException {
        try {
            if (database == null) {
                return true;
            }
            if (id == null) {
                return true;
            }
            if (!DatabaseConfiguration.isAuthenticationEnabled()) {
                return true;
            }
            if (database.getMode() == DatabaseMode.EMBEDDED_MODE) {
                return true;
            }
            // Foreground example: waitingTime 5000 gives 1000 ms of silent retries, then 4000 ms
            // more, run directly in system mode and inside a WorkingDialog otherwise; with
            // waitingTime 800 only one 800 ms wait is made. Background waits use the full time
            // with no UI.
            LockWaiter lockWaiter;
            if (inBackground) {
                lockWaiter = new LockWaiter(table, id, waitingTime);
                lockWaiter.waitForLock();
                if (lockWaiter.locked) {
                    return true;
                }
            } else {
                lockWaiter = new LockWaiter(table, id, Math.min(waitingTime, WINDOW_TIMEOUT));
                lockWaiter.waitForLock();
                if (lockWaiter.locked) {
                    return true;
                }
                if (waitingTime > WINDOW_TIMEOUT) {
                    lockWaiter = new LockWaiter(table, id, waitingTime - WINDOW_TIMEOUT);
                    if (database.isSystemMode()) {
                        lockWaiter.waitForLock();
                    } else {
                        WorkingDialog lockWaiterDialog = new WorkingDialog(DatabaseBundle.getString("DB_UNLOCK_TITLE") + "...");
                        lockWaiterDialog.showDialog(lockWaiter);
                    }
                    if (lockWaiter.locked) {
                        return true;
                    }
                }
            }
            // Background callers never get the unlock prompt.
            if (inBackground) {
                return false;
            }
            if (!DatabaseConfiguration.isAuthenticationEnabled()) {
                return false;
            }
            DatabaseMultiEngineInterface multiEngine = database.getMultiEngine();
            User u = multiEngine.getRecordLocker(table, id);
            UnlockDialog d = new UnlockDialog();
            d.setLocker(u);
            SuperDialog sd = new SuperDialog(d);
            sd.setOkLabel(DatabaseBundle.getString("DB_UNLOCK"));
            sd.setOkIcon(OnebitIcon.get("onebit_04", 22));
            if (!sd.showDialog()) {
                return false;
            }
            if (!Io.showQuestionDialog(DatabaseBundle.getString("DB_UNLOCK_TITLE"), DatabaseBundle.getString("DB_UNLOCK_QUESTION"))) {
                return false;
            }
            // forcePassword true makes the dialog appear even if the logged-in user already holds
            // UNLOCK_RECORDS; the result is true only if both the forced unlock and the new engine
            // lock succeed.
            AuthorizationHandler authorization = authorizationHandler.authorize(Privilege.UNLOCK_RECORDS, true);
            if (authorization.isAuthorized()) {
                return multiEngine.unlockRecord(table, id, authorization.getAuthorizedUser()) && database.getEngine().lockRecord(table, id);
            } else {
                return false;
            }
        } catch (RecordNotFoundException e) {
            throw e;
        } catch (Exception e) {
            Log.error("Lock record: " + table + "(" + id + ")", e);
        }
        return false;
    }

    /**
     * Repeats the engine lock until it succeeds or timeout ms have passed, leaving the outcome in
     * locked for the caller to read.
     */
    private class LockWaiter implements Runnable {

        private final String table;
        private final Integer id;
        private final long timeout;
        public boolean locked = false;

        public LockWaiter(String table, Integer id, long timeout) {
            this.table = table;
            this.id = id;
            this.timeout = timeout;
        }

        /**
         * Lets the waiter run as a Runnable, as when handed to WorkingDialog; there, exceptions
         * are logged and locked keeps its last value.
         */
        @Override
        public void run() {
            try {
                waitForLock();
            } catch (Exception ex) {
                Log.error("Lock waiter.", ex);
            }
        }

        /**
         * At least one attempt is made even with timeout 0. sleepTime doubles before each pause,
         * so pauses are random within 0-10, 0-20, 0-40 ms and so on; the deadline is checked only
         * before sleeping, so the last pause can run past it. An interrupt stops retrying with
         * locked false.
         */
        public void waitForLock() throws Exception, RecordNotFoundException {
            long start = System.currentTimeMillis();
            long sleepTime = 5;
            while (!(locked = database.getEngine().lockRecord(table, id)) && System.currentTimeMillis() - start < timeout) {
                try {
                    Thread.sleep((long) (Math.random() * (sleepTime *= 2)));
                } catch (InterruptedException ex) {
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the engine releases the lock; otherwise it shows who holds the record and,
     * after confirmation and a forced UNLOCK_RECORDS password check, frees it through the
     * multi-engine for the authorized user. Unlike lockRecord, a null id is passed on rather than
     * treated as success, and every exception becomes false.
     */
    boolean unlockRecord(String table, Integer id) {
        try {
            if (database == null) {
                return true;
            }
            if (!DatabaseConfiguration.isAuthenticationEnabled()) {
                return true;
            }
            if (database.getMode() == DatabaseMode.EMBEDDED_MODE) {
                return true;
            }
            if (database.getEngine().unlockRecord(table, id)) {
                return true;
            }
            DatabaseMultiEngineInterface multiEngine = database.getMultiEngine();
            UnlockDialog d = new UnlockDialog();
            User u = multiEngine.getRecordLocker(table, id);
            d.setLocker(u);
            SuperDialog sd = new SuperDialog(d);
            sd.setOkLabel(DatabaseBundle.getString("DB_UNLOCK"));
            sd.setOkIcon(OnebitIcon.get("onebit_04", 22));
            if (!sd.showDialog()) {
                return false;
            }
            if (!Io.showQuestionDialog(DatabaseBundle.getString("DB_UNLOCK_TITLE"), DatabaseBundle.getString("DB_UNLOCK_QUESTION"))) {
                return false;
            }
            AuthorizationHandler authorization = authorizationHandler.authorize(Privilege.UNLOCK_RECORDS, true);
            if (authorization.isAuthorized()) {
                return multiEngine.unlockRecord(table, id, authorization.getAuthorizedUser());
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.error("Unlock record: " + table + "(" + id + ")", e);
        }
        return false;
    }
}
