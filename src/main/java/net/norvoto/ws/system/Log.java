/*
 * Appends timestamped, comma-separated entries to Log.txt in the working directory, and can return
 * that file as plain text, as HTML or in a dialog. The level methods (info, warning, error, time,
 * logIllegalInput) all reach the synchronized mainLog. It formats one line of timestamp, level,
 * class, method, name, message and notes, writes it through the shared static writer, and then
 * trims the file. setupWriter opens the writer in append mode. start runs once when the class is
 * first used, a shutdown hook closes the writer, and getLog and trimLogFile each close and reopen
 * it around their file access.
 */
package net.norvoto.ws.system;

import icon.tango.TangoIcon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.swings.TextBox;

/**
 * Manage logs during running of application.
 */
public final class Log {

    /**
     * The level values are also indexes into LEVEL_STRINGS: 0 gives ERROR, 1 gives INFO and 2
     * gives WARNING.
     */
    public static final int INFO_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int ERROR_MESSAGE = 0;
    public static final String LOG_FILE_NAME = "Log.txt";
    /**
     * Shared formatter for entry timestamps; SimpleDateFormat keeps internal state, and every use
     * of it here is inside the synchronized mainLog.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static Calendar cal = Calendar.getInstance();
    private static BufferedWriter writer = null;
    /**
     * The order must match the level constants, since mainLog indexes this array by level.
     */
    private static final String[] LEVEL_STRINGS = {"ERROR", "INFO", "WARNING"};
    /**
     * Compared with File.length, so it counts bytes: above this the file is trimmed, and above
     * twice this (128000) it is deleted.
     */
    public static final long MAX_LOG_SIZE = 64000;
    public static final int MAX_MESSAGE_SIZE = 1024;
    /**
     * A relative path, so the log lives in the process working directory.
     */
    private static final File LOG_FILE = new File(LOG_FILE_NAME);
    /**
     * Start of the current interval for time and printTime; 0 means no interval has started yet.
     */
    private static long time = 0;

    static {
        // Opens the writer and records environment details as soon as the class is first loaded.
        start();

        // Closes the writer when the JVM exits, so buffered INFO and WARNING lines reach the file.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                Log.stop();
            }
        });
    }

    private Log() {
    }

    /**
     * If opening the writer fails, only a message goes to System.err, and the version entries
     * below then fall back to System.out in mainLog.
     */
    private static void start() {
        try {
            setupWriter();
            // getHtmlLog turns this line into an <hr>, because it starts and ends with ten dashes.
            writer.write("--------------------------------------------------------------------------------");
            writer.newLine();
        } catch (Exception e) {
            System.err.println("Error by starting logger. Exception: " + e.getMessage());
        }

        log(INFO_MESSAGE, "Java version: " + System.getProperty("java.version"));
        log(INFO_MESSAGE, "Operating system: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        log(INFO_MESSAGE, "Program version: " + Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion() + " (full version: " + Info.getInstance().getVersion().toPlainString() + ")");
    }

    private static void stop() {
        try {
            if (writer != null) {
                closeWriter();
            }
        } catch (Exception e) {
            System.err.println("Error by stopping logger. Exception: " + e.getMessage());
        }
    }

    /**
     * Closes the writer so the file is complete, reads it, and reopens the writer afterwards. The
     * file read here is LOG_FILE, and read errors are swallowed, giving an empty or partial
     * result.
     */
    public static String getLog() {
        // Closing first flushes the buffered entries, so the read below sees them.
        stop();
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(LOG_FILE);
            reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets \n\r appended, so the result uses that two-character separator
                // whatever the file's own line endings were.
                sb.append(line).append("\n\r");
            }
            reader.close();
        } catch (Exception e) {
        }

        // Reopening writes a new separator and version entries, so every getLog call adds a
        // session header to the file.
        start();
        return sb.toString();
    }

    /**
     * After this the writer is null, and until setupWriter runs again mainLog's write fails and
     * entries go to System.out instead.
     */
    public static void closeWriter() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
                writer = null;
            }
        } catch (Exception ex) {
            Log.log(Log.ERROR_MESSAGE, "Close writer.", ex);
        }
    }

    /**
     * Called after every entry. By file length in bytes: up to 64000 nothing happens, above 128000
     * the whole file is deleted, and in between only the newest part is kept.
     */
    private static void trimLogFile() {
        try {
            long maxSize = LOG_FILE.length();
            if (maxSize > MAX_LOG_SIZE * 2) {
                LOG_FILE.delete();
                return;
            }

            if (maxSize > MAX_LOG_SIZE) {
                try {
                    String backupFileName = "LogBackup.txt";

                    // Closing puts all buffered entries into the file before it is copied.
                    closeWriter();

                    File backupFile = new File(backupFileName);
                    try (FileOutputStream fileOutStream = new FileOutputStream(backupFile);
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutStream, "UTF-8"))) {
                        FileInputStream fileInputStream = new FileInputStream(LOG_FILE);
                        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                        long size = 0;
                        // Lines are kept once the running character count passes this value.
                        // Example: a length of 70000 gives 70000 - 32000 = 38000, so roughly the
                        // last 32000 characters survive; line breaks are not counted, so a little
                        // more is kept.
                        long treshold = maxSize - MAX_LOG_SIZE / 2;
                        String line;
                        while ((line = bufferedreader.readLine()) != null) {
                            size += line.length();
                            if (size > treshold) {
                                bufferedWriter.write(line);
                                bufferedWriter.newLine();
                            }
                        }
                    }

                    // The kept tail overwrites Log.txt, and the temporary backup file is removed.
                    FileUtils.copyFile(backupFileName, LOG_FILE_NAME);
                    backupFile.delete();
                } finally {
                    // Reopens the writer even when copying failed, so later entries still have a
                    // target.
                    setupWriter();
                }
            }
        } catch (Exception ex) {
            Log.log(Log.ERROR_MESSAGE, "Trim log file.", ex);
        }

    }

    /**
     * Closing any current writer first keeps a single stream open on the file.
     */
    public static void setupWriter() {
        try {
            closeWriter();

            if (!LOG_FILE.exists()) {
                LOG_FILE.createNewFile();
            }

            // Append mode keeps the entries of earlier sessions.
            FileOutputStream fileOutStream = new FileOutputStream(LOG_FILE, true);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutStream, "UTF-8"));

        } catch (Exception ex) {
            Log.log(Log.ERROR_MESSAGE, "Setup writer.", ex);
        }
    }

    /**
     * Synchronized so entries from several threads do not interleave and trimming never overlaps a
     * write. The throwable is used only for its stack trace, to name the class and method of the
     * entry.
     */
    private static synchronized void mainLog(int level, Throwable e, Object source, String message, String notes) {

        try {
            message = StringUtils.maximizeString(message, MAX_MESSAGE_SIZE, true);
            notes = StringUtils.maximizeString(notes, MAX_MESSAGE_SIZE, true);
            cal = Calendar.getInstance();
            String name = source == null ? "?" : source.toString();
            String objectClass = "";
            String methodName = "";
            // Element 0 is where the throwable was created, and element 1, one frame above it,
            // supplies class and method. For the Exception made in log(int, String) when info
            // calls it, that frame is Log.info.
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace.length > 1) {
                StackTraceElement trace = stackTrace[1];
                objectClass = trace.getClassName();
                methodName = trace.getMethodName();
            }

            try {
                // A source with a public getName method is named by its result. Otherwise the
                // exception is ignored and the toString name stays, as it does for the String
                // sources that most callers pass.
                Method m = source.getClass().getMethod("getName");
                name = m.invoke(source).toString();
            } catch (Exception e1) {
            }

            try {
                // Entry format: timestamp, level, class, method, name, message and notes,
                // separated by commas.
                writer.write(simpleDateFormat.format(cal.getTime()) + ", " + LEVEL_STRINGS[level] + ", "
                        + objectClass + ", " + methodName + ", " + name + ", " + message + ", " + notes);
                writer.newLine();
            } catch (Exception ex) {
                // Reached when writer is null or the write fails; the entry then goes only to
                // standard output.
                System.out.println(simpleDateFormat.format(cal.getTime()) + ", " + LEVEL_STRINGS[level] + ", "
                        + objectClass + ", " + methodName + ", " + name + ", " + message + ", " + notes);
            }

            try {
                // Only ERROR entries are flushed at once; INFO and WARNING entries stay buffered
                // until a later flush or close.
                if (level == ERROR_MESSAGE && writer != null) {
                    writer.flush();
                }
            } catch (IOException ex) {
                System.out.println(simpleDateFormat.format(cal.getTime()) + ", " + LEVEL_STRINGS[ERROR_MESSAGE] + ", "
                        + ex.getStackTrace()[1].getClassName() + ", " + ex.getStackTrace()[1].getMethodName() + ", mainLog, , Flush writer. ,");
            }
        } finally {
            //Trim log file.
            trimLogFile();
        }
    }

    public static void resetTime() {
        time = System.currentTimeMillis();
    }

    public static void printTime(String message) {
        long currentTime = System.currentTimeMillis();

        // With no earlier mark the delta is 0. For example, marks at 1000 ms and 1250 ms give 250.
        // Each call also becomes the next mark.
        long delta = time == 0 ? 0 : currentTime - time;
        time = currentTime;

        System.out.println(message + ": " + delta);
    }

    /**
     * Measures the interval the same way as printTime, but logs the result as INFO.
     */
    public static void time(String message) {
        long currentTime = System.currentTimeMillis();

        long delta = time == 0 ? 0 : currentTime - time;
        time = currentTime;

        log(INFO_MESSAGE, message + ": " + delta);
    }

    public static void info(String message) {
        log(INFO_MESSAGE, message);
    }

    public static void info(String message, Exception ex) {
        log(INFO_MESSAGE, message, ex);
    }

    public static void info(Exception ex) {
        log(INFO_MESSAGE, ex);
    }

    public static void warning(String message) {
        log(WARNING_MESSAGE, message);
    }

    public static void warning(String message, Throwable ex) {
        log(WARNING_MESSAGE, message, ex);
    }

    public static void warning(Exception ex) {
        log(WARNING_MESSAGE, ex);
    }

    public static void error(String message) {
        log(Log.ERROR_MESSAGE, message);
    }

    public static void error(String message, Throwable ex) {
        log(ERROR_MESSAGE, message, ex);
    }

    public static void error(Throwable ex) {
        log(ERROR_MESSAGE, ex);
    }

    private static void log(int level, String message) {
        mainLog(level, new Exception(), "", message, "");
    }

    /**
     * A null throwable is replaced by a fresh Exception for the stack trace, and the throwable's
     * message goes into the notes field.
     */
    private static void log(int level, String message, Throwable ex) {
        mainLog(level, ex == null ? new Exception() : ex, "", message, ex == null ? "" : ex.getMessage());
    }

    /**
     * Here the throwable's message becomes the message field, and notes stay empty.
     */
    private static void log(int level, Throwable ex) {
        mainLog(level, ex == null ? new Exception() : ex, "", ex == null ? "" : ex.getMessage(), "");
    }

    /**
     * The Exception is created in this public method, so stack element 1 is its direct caller. The
     * parameter's type and value go into notes, and a null parameter is shown with type ?.
     */
    public static void logIllegalInput(String parameterName, Object parameter, String expectedValue) {
        String className = parameter == null ? "?" : parameter.getClass().getName();

        mainLog(WARNING_MESSAGE, new Exception(), "", "Illegal input: " + parameterName + ".",
                "Type = " + className
                + ". Value = " + parameter
                + ". Expected = " + expectedValue + ".");
    }

    public static void logIllegalInput(Object source, String parameterName, Object parameter, String expectedValue) {
        String className = parameter == null ? "?" : parameter.getClass().getName();

        mainLog(WARNING_MESSAGE, new Exception(), source, "Illegal input: " + parameterName + ".",
                "Type = " + className
                + ". Value = " + parameter
                + ". Expected = " + expectedValue + ".");
    }

    /**
     * The suggested file name is the localized ERROR_LOG text followed by today's date in the
     * bundle's date format.
     */
    public static void showLog() {
        TextBox d = new TextBox();
        d.setExtension("html");
        SimpleDateFormat dateFormat = new SimpleDateFormat(WsBundle.getString("DEFAULT_DATE_FORMAT"));
        d.setDefaultFileName(WsBundle.getString("ERROR_LOG") + dateFormat.format(Calendar.getInstance().getTime()));
        d.setHtmlText(getHtmlLog());
        d.scrollToEnd();
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);
        sd.setTitle(WsBundle.getString("ERROR_LOG"));
        sd.setLogo(TangoIcon.get("apps/utilities-system-monitor", 32));
        sd.setFullSize(true);
        sd.showDialog();
    }

    public static String getHtmlLog() {

        StringBuilder b = new StringBuilder();
        b.append("<HTML>");
        // The writer stays open while the file is read, unlike in getLog.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(LOG_FILE), "UTF-8"));) {

            // Flushing makes entries that are still buffered appear in the output.
            if (writer != null) {
                writer.flush();
            }

            String text = null;
            while ((text = reader.readLine()) != null) {
                // The match is anywhere in the line, so a message that contains ERROR or WARNING
                // is colored too: ERROR lines are red and WARNING lines are blue.
                boolean red = text.contains("ERROR");
                boolean orange = text.contains("WARNING");

                if (red) {
                    b.append("<font color=\"red\">");
                } else if (orange) {
                    b.append("<font color=\"blue\">");
                }

                if (text.startsWith("----------") && text.endsWith("----------")) {
                    b.append("<hr>");
                } else {
                    b.append(text).append("<br>");
                }

                if (red || orange) {
                    b.append("</font>");
                }
            }
        } catch (Exception e) {
            // This error entry goes to the log file, not into the returned HTML.
            log(ERROR_MESSAGE, "Read error log file.", e);
        }
        b.append("</HTML>");
        return b.toString();

    }
}
