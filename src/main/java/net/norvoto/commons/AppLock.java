package net.norvoto.commons;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Ensures that only one instance of application can run.
 */
public class AppLock {

    /**
     * Relative path, so the lock file lands in the process working directory; instances started
     * from different directories do not see each other.
     */
    private static final String FILE_NAME = "App.lock";
    private static File file;
    private static FileChannel channel;
    private static FileLock lock;

    /**
     * Ensures that only one instance is run at once.
     * @param exitIfLocked If true, then application exits if another instance holds the lock.
     * @return Always returns true.
     */
    public static boolean lock(boolean exitIfLocked) {
        return lock(exitIfLocked, null, null, null);
    }

    /**
     * Ensures that only one instance is run at once.
     * @param errorTitle Title for error message.
     * @param errorMessage Message when another instance alredy exists.
     * @param exitIfLocked If true, then application exits, if another instance is run.
     * @param icon Icon for error dialog.
     * @return Always returns true.
     */
    public static boolean lock(boolean exitIfLocked, String errorTitle, String errorMessage, Icon icon) {
        // The lock is attempted once with no wait; when it is held, the dialog shows only for a
        // non-empty message and execution continues unless exitIfLocked is set.
        if (false == lock(0)) {
            if (!StringUtils.isNullOrEmpty(errorMessage)) {
                JOptionPane.showMessageDialog(null, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE, icon);
            }
            if (exitIfLocked) {
                // Exit status 0 is used even though another instance was found.
                System.exit(0);
            }
        }
        // Reached in both the locked and unlocked case, so a hook is added on every call;
        // fileUnlock does nothing when no lock was taken.
        installShutdownHook();
        return true;
    }

    private static void installShutdownHook() {
        Runnable runner = () -> {
            fileUnlock();
        };
        Runtime.getRuntime().addShutdownHook(new Thread(runner, "Application lock hook"));
    }

    /**
     * Tries to get a file lock
     * @param timeoutMillies How long to wait for the lock to become available (0 or less tries only once).
     * @return false if the lock could not be acquired, otherwise true.
     */
    private static boolean lock(long timeoutMillies) {
        try {
            file = new File(FILE_NAME);
            // The channel stays open for the process lifetime, since closing it releases the lock.
            channel = new RandomAccessFile(file, "rw").getChannel();
            final long start = System.currentTimeMillis();

            if (timeoutMillies > 0) {
                // Polls every 200 ms until the lock is acquired or the timeout passes; tryLock
                // returns null while another process holds it.
                while ((lock = channel.tryLock()) == null && (System.currentTimeMillis() - start) < timeoutMillies) {
                    Thread.sleep(200);
                }
            } else {
                lock = channel.tryLock();
            }

            // On failure the channel is closed so this process keeps no handle on the lock file.
            if (lock == null) {
                channel.close();
                return false;
            }
            // The process id is written into the locked file once the lock is held.
            Tools.writeStringToFile(FILE_NAME, String.valueOf(Tools.getProcessId()));
            return true;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(AppLock.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(AppLock.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(AppLock.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Any I/O or interrupt failure is reported as success, so a broken lock file never blocks
        // startup.
        return true;
    }

    /**
     * Releases this lock.
     */
    private static void fileUnlock() {
        try {
            if (lock != null) {
                // Release comes before close; the channel is only closed when a lock was actually
                // held.
                lock.release();
                channel.close();
            }
        } catch (IOException e) {
            Logger.getLogger(AppLock.class.getName()).log(Level.SEVERE, null, e);
        }
    }
}
