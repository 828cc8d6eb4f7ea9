package net.norvoto.ws.system;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;

/**
 * A konzolos IO helyettesít? rendszer.
 *
 */
public class Io {

    /**
     * Inform?ci? dialógus ablak megjelenít?se.
     *
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     * @param options A választható opciók.
     */
    public static int showInfoDialog(String title, String message, Object... options) {
        // Every option dialog, including the warning and error variants below, is shown with the
        // information icon; options must hold at least one element, because options[0] becomes the
        // initial selection.
        return showOptionDialog(JOptionPane.INFORMATION_MESSAGE, title, message, options);
    }

    /**
     * Figyelmeztet? dialógus ablak megjelenít?se.
     *
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     */
    public static int showWarningDialog(String title, String message, Object[] options) {
        // Passes INFORMATION_MESSAGE like the info variant, so this differs from showInfoDialog
        // only in taking an array instead of varargs.
        return showOptionDialog(JOptionPane.INFORMATION_MESSAGE, title, message, options);
    }

    /**
     * Hiba dialógus ablak megjelenít?se.
     *
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     */
    public static int showErrorDialog(String title, String message, Object[] options) {
        // Same call as showWarningDialog; the type argument is ignored further down in any case.
        return showOptionDialog(JOptionPane.INFORMATION_MESSAGE, title, message, options);
    }

    /**
     * Megjelenít egy dialógus ablakot az eseménykezelő szálon.
     *
     * @param type Jop Option dialog típusa.
     * @param title Az ablak címe.
     * @param message Az üzenet.
     * @param options Az opciók, parancsok amik választhatók.
     */
    private static int showOptionDialog(int type, String title, String message, Object[] options) {
        // Runs the dialog on the event dispatch thread. When already on it, the runner is called
        // directly, because invokeAndWait from the EDT throws an Error instead of running the
        // task.
        try {
            OptionDialogRunner optionRunner = new OptionDialogRunner(type, title, message, options);
            if (EventQueue.isDispatchThread()) {
                optionRunner.run();
            } else {
                SwingUtilities.invokeAndWait(optionRunner);
            }
            // Index of the chosen option, or JOptionPane.CLOSED_OPTION (-1) when the window is
            // closed without a choice.
            return optionRunner.answer;
        } catch (InterruptedException ex) {
            Log.warning("Show option dialog interrupted (" + title + ", " + message + ").", ex);
        } catch (InvocationTargetException ex) {
            Log.error("Show option dialog (" + title + ", " + message + ").", ex);
        }
        // -1 here matches the closed-window result, so callers cannot tell a failure from a
        // dismissal.
        return -1;
    }

    /**
     * Megjelenít egy dialógus ablakot.
     */
    private static class OptionDialogRunner implements Runnable {

        private final String title;
        private final String message;
        private final Object[] options;
        /**
         * Written on the EDT and read by the calling thread after invokeAndWait returns, which
         * orders the write before the read.
         */
        public int answer = -1;

        /**
         * The type argument is accepted but not stored; run() always uses INFORMATION_MESSAGE.
         */
        public OptionDialogRunner(int type, String title, String message, Object[] options) {
            this.title = title;
            this.message = message;
            this.options = options;
        }

        @Override
        public void run() {
            // options[0] is the initially selected button; a null or empty array throws here, and
            // that reaches the caller as an InvocationTargetException.
            answer = JOptionPane.showOptionDialog(MainWindow.getInstance().getFrame(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        }
    }

    /**
     * Üzenet dialógus ablak.
     *
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     */
    public static void showInfoMessage(String title, String message) {
        // The last argument is a UIManager key for the window icon, so the title bar matches the
        // message type.
        showDialog(JOptionPane.INFORMATION_MESSAGE, title, message, "OptionPane.informationIcon");
    }

    /**
     * Figyelmeztet? üzenet dialógus ablak.
     *
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     */
    public static void showWarningMessage(String title, String message) {
        showDialog(JOptionPane.WARNING_MESSAGE, title, message, "OptionPane.warningIcon");
    }

    /**
     * Hiba üzenet dialógus ablak.
     *
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     */
    public static void showErrorMessage(String title, String message) {
        showDialog(JOptionPane.ERROR_MESSAGE, title, message, "OptionPane.errorIcon");
    }

    /**
     * Egyszer? üzenet dialógus ablak.
     *
     * @param type Inform?ci? dialógus ablak típusa.
     * @param title Inform?ci? dialógus ablak fejléce.
     * @param message Inform?ci? dialógus ablak üzenete.
     * @param icon A dialógus ablak ikonjának neve a L&F listában.
     */
    private static void showDialog(int type, String title, String message, String icon) {
        // Same EDT dispatch pattern as showOptionDialog; the calling thread blocks until the modal
        // dialog closes.
        try {
            DialogRunner dialogRunner = new DialogRunner(type, title, message, icon);
            if (EventQueue.isDispatchThread()) {
                dialogRunner.run();
            } else {
                SwingUtilities.invokeAndWait(dialogRunner);
            }
        } catch (InterruptedException ex) {
            Log.warning("Show dialog interrupted (" + title + ", " + message + ").", ex);
        } catch (InvocationTargetException ex) {
            Log.error("Show dialog (" + title + ", " + message + ").", ex);
        }
    }

    /**
     * Egyszer? üzenet dialógus ablakot megjelenít? objektum.
     */
    private static class DialogRunner implements Runnable {

        private final int type;
        private final String title;
        private final String message;
        private final String icon;

        public DialogRunner(int type, String title, String message, String icon) {
            this.type = type;
            this.title = title;
            this.message = message;
            this.icon = icon;
        }

        @Override
        public void run() {
            JOptionPane jop = new JOptionPane(message, type, JOptionPane.DEFAULT_OPTION);
            JDialog dialog = jop.createDialog(MainWindow.getInstance().getFrame(), title);
            // If the current Look and Feel has no icon for this key, UIManager.getIcon returns
            // null.
            dialog.setIconImage(Tools.iconToImage(UIManager.getIcon(icon)));
            // The dialog from createDialog is modal, so this call returns only after it is closed.
            dialog.setVisible(true);
        }
    }

    /**
     * Ablak megjelenítése, amely kérdést jelenít meg a felhasználónak. A
     * válasz: Igen/Nem
     *
     * @param title A dialógus ablak fejléce.
     * @param question A feltett kérdés.
     * @return true, ha a válasz Igen, false, ha a válasz Nem.
     */
    public static boolean showQuestionDialog(String title, String question) {
        // Any failure, including an interrupt, falls through to false, which callers treat as
        // "No".
        try {
            QuestionDialogRunner questionRunner = new QuestionDialogRunner(title, question);
            if (EventQueue.isDispatchThread()) {
                questionRunner.run();
            } else {
                SwingUtilities.invokeAndWait(questionRunner);
            }
            return questionRunner.answer;
        } catch (InterruptedException ex) {
            Log.warning("Show question dialog interrupted (" + title + ", " + question + ").", ex);
        } catch (InvocationTargetException ex) {
            Log.error("Show question dialog (" + title + ", " + question + ").", ex);
        }
        return false;
    }

    /**
     * Kérdés dialógus ablakot megjelenít? objektum.
     */
    private static class QuestionDialogRunner implements Runnable {

        private final String title;
        private final String question;
        public boolean answer = false;

        public QuestionDialogRunner(String title, String question) {
            this.title = title;
            this.question = question;
        }

        @Override
        public void run() {
            // Custom option objects, so the result is compared against options[0] rather than
            // YES_OPTION.
            Object[] options = {WsBundle.getString("YES"), WsBundle.getString("NO")};
            // options[1] ("No") is the initial selection, so pressing Enter right away answers No.
            JOptionPane jop = new JOptionPane(new JLabel(question), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, UIManager.getIcon("OptionPane.questionIcon"), options, options[1]);
            JDialog dialog = jop.createDialog(MainWindow.getInstance().getFrame(), title);
            dialog.setIconImage(Tools.iconToImage(UIManager.getIcon("OptionPane.questionIcon")));
            // show() is deprecated but, like setVisible(true), blocks on the modal dialog.
            dialog.show();
            dialog.dispose();
            // Closing the window leaves the value null or uninitialized, and that counts as No.
            answer = Objects.equals(jop.getValue(), options[0]);
        }
    }

    /**
     * Ablak megjelenítése, amely kérdést jelenít meg a felhasználónak. A
     * válasz: Igen/Nem. Az ablak 60s után eldönti, hogy a válasz mi legyen az
     * engedélyezési módtól (defaultAnswer) függ?en.
     *
     * @param title A dialógus ablak fejléce.
     * @param question A feltett kérdés.
     * @return a felhasználó válasza vagy 60s után az engedélyezési módtól
     * függ?en.
     */
    public static boolean showQuestionDialog(String title, String question, boolean defaultAnswer, String timeoutEvent) {
        try {
            // The timeout is fixed at 60 seconds for every caller.
            QuestionDialogRunnerWithTimeout questionRunner = new QuestionDialogRunnerWithTimeout(title, question, defaultAnswer, 60, timeoutEvent);
            if (EventQueue.isDispatchThread()) {
                questionRunner.run();
            } else {
                SwingUtilities.invokeAndWait(questionRunner);
            }
            return questionRunner.answer;
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers higher up can still see it; the other dialog
            // helpers do not do this.
            Thread.currentThread().interrupt();
            Log.warning("Show question dialog interrupted (" + title + ", " + question + ").", ex);
        } catch (InvocationTargetException ex) {
            Log.error("Show question dialog (" + title + ", " + question + ").", ex);
        }
        // On interruption or failure the answer given is the same as the one a timeout would give.
        return defaultAnswer;
    }

    /**
     * Kérdés dialógus ablakot megjelenít? objektum.
     */
    private static class QuestionDialogRunnerWithTimeout implements Runnable {

        private final String title;
        private final String question;
        private final boolean defaultAnswer;
        private final int timeoutSeconds;
        private final String timeoutEvent;
        public boolean answer;

        public QuestionDialogRunnerWithTimeout(String title, String question, boolean defaultAnswer, int timeoutSeconds, String timeoutEvent) {
            this.title = title;
            this.question = question;
            this.defaultAnswer = defaultAnswer;
            this.timeoutSeconds = timeoutSeconds;
            // Pre-set so the answer stays defaultAnswer if run() never completes.
            answer = defaultAnswer;
            this.timeoutEvent = timeoutEvent;
        }

        @Override
        public void run() {
            // Választási lehet?ség
            Object[] options = {WsBundle.getString("YES"), WsBundle.getString("NO")};
            // A default választás ami akkor történik, amikor lejár a visszaszámlálás.
            Object defaultOption = defaultAnswer ? options[0] : options[1];
            // A kérdés és a visszaszámlálás címkéje
            JLabel questionLabel = new JLabel(question);
            JLabel countdownLabel = new JLabel();
            countdownLabel.setFont(countdownLabel.getFont().deriveFont(Font.BOLD));
            // The 8 px top gap separates the countdown from the question text.
            countdownLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
            // Panel a kérdés és az értékszámláló komponensnek.
            JPanel panel = new JPanel(new BorderLayout(0, 0));
            panel.add(questionLabel, BorderLayout.CENTER);
            panel.add(countdownLabel, BorderLayout.SOUTH);
            // Az optiondialog összeállítása
            JOptionPane jop = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, UIManager.getIcon("OptionPane.questionIcon"), options, defaultOption);
            JDialog dialog = jop.createDialog(MainWindow.getInstance().getFrame(), title);
            dialog.setIconImage(Tools.iconToImage(UIManager.getIcon("OptionPane.questionIcon")));
            dialog.setModal(true);
            // Closing the window does nothing; the user has to pick an option or wait for the
            // timeout.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            // A visszaszámlálás
            final int[] remainingSeconds = {timeoutSeconds};
            // Label frissítése
            Runnable updateCountdownText = () -> {
                if (StringUtils.isNullOrEmpty(timeoutEvent)) {
                    countdownLabel.setText(remainingSeconds[0] + "s");
                } else {
                    countdownLabel.setText(timeoutEvent + ": " + remainingSeconds[0] + "s");
                }
            };
            // Fills the label before the window opens; otherwise the first second would show an
            // empty countdown.
            updateCountdownText.run();
            // A timer
            Timer timer = new Timer(1000, e -> {
                // Counts 60 down to 1 on screen; when it reaches 0 the timer stops and the default
                // is applied instead of showing "0s".
                remainingSeconds[0]--;
                if (remainingSeconds[0] <= 0) {
                    ((Timer) e.getSource()).stop();
                    // Setting the value before dispose lets the code after setVisible read
                    // defaultOption as the chosen value.
                    jop.setValue(defaultOption);
                    dialog.dispose();
                } else {
                    updateCountdownText.run();
                }
            });
            // The first tick comes a full second after showing, so "60s" stays visible for one
            // second.
            timer.setInitialDelay(1000);
            // A timer leállítása, ha a felhasználó idő előtt választ.
            jop.addPropertyChangeListener(evt -> {
                // The isVisible check skips the value change made by the timer after it has
                // already disposed the dialog, and it also skips the reset to UNINITIALIZED_VALUE
                // that JOptionPane makes while the dialog is being built.
                if (dialog.isVisible() && evt.getSource() == jop && JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()) && evt.getNewValue() != JOptionPane.UNINITIALIZED_VALUE) {
                    timer.stop();
                    dialog.dispose();
                }
            });
            // Megjelenít
            timer.start();
            // Blocks here until the user answers or the timer disposes the modal dialog.
            dialog.setVisible(true);
            // Stops the timer on every exit path, so a leftover tick cannot fire after this method
            // returns.
            timer.stop();
            dialog.dispose();
            Object selectedValue = jop.getValue();
            // A missing choice falls back to defaultAnswer, not to No as in the dialog without a
            // timeout.
            if (selectedValue == JOptionPane.UNINITIALIZED_VALUE || selectedValue == null) {
                answer = defaultAnswer;
            } else {
                answer = Objects.equals(selectedValue, options[0]);
            }

        }
    }
}
