/*
 * Modal progress dialog that runs a task on a background worker thread and blocks the caller until
 * the task ends. It shows a heading, a message, an optional progress bar and an optional cancel
 * button. showDialog and showDialogWithException start the worker first, then make the dialog
 * visible, which blocks. The worker waits for the componentShown flag before posting the hide, so
 * the hide can never come before the show. A static visibleDialog plus a per-instance parentDialog
 * form a chain of nested shown dialogs; invisible-mode instances run tasks inline and forward
 * progress and message updates to whichever dialog is shown.
 */
package net.norvoto.ws.dialog;

import icon.onebit.OnebitIcon;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.norvoto.commons.LinuxWindowSizingProblemFixer;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

public class WorkingDialog extends JDialog implements ProgressInterface {

    private static final ResourceBundle bundle = WsBundle.getResource();

    /**
     * Set on the event thread once the window actually appears and reset at each show; the worker
     * polls it so it never hides a dialog that is not yet on screen.
     */
    private final AtomicBoolean shown = new AtomicBoolean(false);
    /**
     * Caller-defined value starting at -1; this class stores it but never reads it itself.
     */
    private int state = -1;
    private Object object;
    /**
     * Set only by the cancel button; a task must poll isCancelled or react to the thread interrupt
     * to stop early.
     */
    private boolean cancelled = false;
    /**
     * When true, tasks run on the calling thread with no window, and progress calls go to
     * visibleDialog instead.
     */
    private final boolean invisibleMode;

    /**
     * Top of the chain of currently shown dialogs, shared by all instances; a nested dialog keeps
     * the previous top in parentDialog and restores it when hidden.
     */
    private static WorkingDialog visibleDialog = null;
    private WorkingDialog parentDialog = null;
    /**
     * Worker running the current task, kept so the cancel button can interrupt it.
     */
    private Thread thread;

    public WorkingDialog() {
        this("");
    }

    public WorkingDialog(String title) {
        this(title, false);
    }

    public WorkingDialog(String title, boolean invisibleMode) {
        // Modal and owned by the main frame, so setVisible(true) blocks until the dialog is
        // hidden.
        super(MainWindow.getInstance().getFrame(), true);
        initComponents();
        
        addComponentListener(new ComponentSchownListener());

        this.invisibleMode = invisibleMode;

        // The cancel button stays hidden unless setCancelEnabled(true) is called.
        cancel.setVisible(false);
        // Document modality blocks input only to windows in the main frame's document, not to
        // unrelated top-level windows.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

        new LinuxWindowSizingProblemFixer(this);

        setText(title);
        super.setTitle(title);
        super.setLocationRelativeTo(MainWindow.getInstance().getFrame());

        // The bar stays hidden until setProgressVisible(true), so a plain dialog shows only the
        // heading and message.
        progress.setVisible(false);
    }
    
    private class ComponentSchownListener extends ComponentAdapter {
        @Override
        public void componentShown(ComponentEvent e) {
            shown.set(true);
        }
    }
    
    @FunctionalInterface
    public interface ThrowingRunnable {
        void run() throws Exception;
    }
    
    public void setDialogTitle(String title) {
        SwingUtilities.invokeLater(() -> {
            super.setTitle(title);
        });
    }

    public void setCancelButtonText(String text) {
        cancel.setText(text);
    }

    /**
     * Either way the size becomes 500x190, taller than the 500x150 set in initComponents, which
     * leaves room for the button row.
     */
    public void setCancelEnabled(boolean enabled) {
        cancel.setVisible(enabled);
        if (enabled) {
            setMinimumSize(new Dimension(500, 190));
            setPreferredSize(new Dimension(500, 190));
        } else {
            setMinimumSize(new Dimension(500, 190));
            setPreferredSize(new Dimension(500, 190));
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setIcon(final Icon icon) {
        SwingUtilities.invokeLater(() -> {
            title.setIcon(icon);
        });
    }

    public void setText(final String text) {
        // Another shown dialog receives this text as its message, not its heading, so a nested
        // task's status appears in the outer dialog.
        if (visibleDialog != null && visibleDialog != this) {
            visibleDialog.setMessage(text);
        }
        if (!invisibleMode) {
            SwingUtilities.invokeLater(() -> {
                title.setText(text);
            });
        }
    }

    @Override
    public void setMessage(final String message) {
        if (visibleDialog != null && visibleDialog != this) {
            visibleDialog.setMessage(message);
        }
        if (!invisibleMode) {
            SwingUtilities.invokeLater(() -> {
                this.message.setText(message);
            });
        }
    }

    /**
     * Ha elindítja a megadott runnable tartalmát, azonban megállítja az
     * alkalmazás futását, amíg a Runnable is le nem fut.
     *
     * @param runnable - A feldolgozandó taszk.
     */
    public void showDialog(final Runnable runnable) {
        // Invisible mode runs the task synchronously on the caller's thread, logs and swallows any
        // exception, then disposes the unused window.
        if (invisibleMode) {
            try {
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Exception e) {
                Log.error("Error by running dialog in invisible mode.", e);
            }
            dispose();
        } else {
            // Reset before the worker starts, because the flag may still be true from an earlier
            // show of this instance.
            shown.set(false);
            thread = new Thread() {
                @Override
                public void run() {
                    try {
                        if (runnable != null) {
                            runnable.run();
                        }
                        // Hiding before componentShown fired would let the later setVisible(true)
                        // open a modal dialog that nothing closes; interrupts during this wait are
                        // ignored.
                        while (!shown.get()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception e) {
                        Log.error("Error by running dialog.", e);
                    }
                    // Reached even when the task threw an Exception, so the dialog closes after
                    // the task either way.
                    hideThis();
                }
            };
            thread.start();
            // Blocks until hideThis or the cancel button hides the modal dialog; the worker was
            // started first so it can run while this thread waits.
            showThis();
        }
    }
    
    /**
     * Runs the given runnable within this dialog and returns a CompletableFuture
     * that completes when the runnable and showing of the dialog are finished.
     *
     * The future completes exceptionally if the runnable throws or if interrupted.
     *
     * @param runnable the task to run while the dialog is visible.
     * @return a CompletableFuture that completes when the task and dialog are done.
     */
    public CompletableFuture<Void> showDialogWithException(final ThrowingRunnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        
        if (invisibleMode) {
            try {
                if (runnable != null) {
                    runnable.run();
                }
                future.complete(null);
            } catch (Exception e) {
                Log.error("Error by running dialog in invisible mode.", e);
                future.completeExceptionally(e);
            } finally {
                dispose();
            }
        } else {
            shown.set(false);
            thread = new Thread(() -> {
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                    // Unlike showDialog, an interrupt here, for example from cancel, ends the
                    // wait, restores the interrupt flag and completes the future exceptionally.
                    while (!shown.get()) {
                        Thread.sleep(100);
                    }
                    // task and “shown” flag successful
                    future.complete(null);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    future.completeExceptionally(ie);
                } catch (Exception e) {
                    Log.error("Error by running dialog.", e);
                    future.completeExceptionally(e);
                } finally {
                    // The finally block posts the hide for every outcome, including interruption.
                    hideThis();
                }
            });
            thread.start();
            // The worker completes the future before it posts hideThis, so the future is normally
            // done when this blocking call returns, unless cancel hid the dialog while the task
            // was still running.
            showThis();
        }
        return future;
    }
    
    private void showThis() {
        try {
            // Pushes this dialog onto the chain: the dialog shown before becomes the parent, and
            // hideThis restores it.
            parentDialog = visibleDialog;
            visibleDialog = this;
            this.setVisible(true);
        } catch (Exception e) {
            Log.error("Show working dialog.", e);
        }
    }

    private void hideThis() {
        // Pops this dialog from the chain and disposes it on the event thread; the caller blocked
        // in showThis resumes once the modal window is hidden.
        SwingUtilities.invokeLater(() -> {
            visibleDialog = parentDialog;
            parentDialog = null;
            this.setVisible(false);
            this.dispose();
        });
    }

    public void waitForExecutorServiceTermination(ExecutorService executor, long timeout) {
        // The dialog appears only if the executor has not terminated, and it closes on termination
        // or after timeout milliseconds. awaitTermination returns early only once shutdown has
        // been requested; for example, with a timeout of 5000 the wait lasts at most about five
        // seconds.
        if (!executor.isTerminated()) {
            showDialog(new Runnable() {
                @Override
                public void run() {
                    try {
                        executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                        // Cancel interrupts the worker, so this path logs the interrupt and the
                        // dialog closes.
                        Log.error("Wait for executor service termination interrupted.", ex);
                    }
                }
            });
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgressVisible(final boolean visible) {
        if (invisibleMode) {
            // An invisible dialog has no bar of its own, so it drives the shown dialog's bar; with
            // none shown, the call is dropped.
            if (visibleDialog != null) {
                visibleDialog.setProgressVisible(visible);
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                progress.setVisible(visible);
            });
        }
    }

    @Override
    public void setIndeterminate(final boolean indeterminate) {
        if (invisibleMode) {
            if (visibleDialog != null) {
                visibleDialog.setIndeterminate(indeterminate);
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                progress.setIndeterminate(indeterminate);
            });
        }
    }

    @Override
    public void setMinimum(final int min) {
        if (invisibleMode) {
            if (visibleDialog != null) {
                visibleDialog.setMinimum(min);
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                progress.setMinimum(min);
            });
        }
    }

    @Override
    public void setMaximum(final int max) {
        if (invisibleMode) {
            if (visibleDialog != null) {
                visibleDialog.setMaximum(max);
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                progress.setMaximum(max);
            });
        }
    }

    @Override
    public void setValue(final int value) {
        if (invisibleMode) {
            if (visibleDialog != null) {
                visibleDialog.setValue(value);
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                progress.setValue(value);
            });
        }
    }

    @Override
    public int getValue() {
        // Reads this instance's own bar even in invisible mode, where updates went to
        // visibleDialog; called off the event thread, it may miss setValue calls still queued.
        return progress.getValue();
    }

    @Override
    public void clear() {
        if (invisibleMode) {
            if (visibleDialog != null) {
                visibleDialog.clear();
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                // setMessage posts again, so the message clears one event after the bar resets; it
                // also reaches another shown dialog.
                setMessage("");
                progress.setIndeterminate(false);
                progress.setValue(progress.getMinimum());
            });
        }
    }

    @Override
    public void close() {
        // Closing only resets the content; it does not hide or dispose the window.
        clear();
    }

    /**
     * Synchronized holder that lets the task thread pass an object back to the code that called
     * showDialog.
     */
    public synchronized Object getObject() {
        return object;
    }

    public synchronized void setObject(Object object) {
        this.object = object;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        title = new javax.swing.JLabel();
        message = new javax.swing.JLabel();
        progress = new javax.swing.JProgressBar();
        cancel = new javax.swing.JButton();

        // The window's close button does nothing; only the worker finishing or the cancel button
        // hides the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("DIALOG_IN_PROGRESS")); // NOI18N
        setIconImage(OnebitIcon.get("onebit_14", 32).getImage());
        setMinimumSize(new java.awt.Dimension(500, 150));
        setPreferredSize(new java.awt.Dimension(500, 150));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 16)); // NOI18N
        title.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/norvoto/ws/dialog/preloader-32x32.gif"))); // NOI18N
        title.setText(bundle.getString("DIALOG_IN_PROGRESS")); // NOI18N
        title.setIconTextGap(10);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        getContentPane().add(title, gridBagConstraints);

        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 14)); // NOI18N
        message.setText(bundle.getString("DIALOG_WAIT_PLEASE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        getContentPane().add(message, gridBagConstraints);

        progress.setStringPainted(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        getContentPane().add(progress, gridBagConstraints);

        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("CANCEL")); // NOI18N
        cancel.setFocusPainted(false);
        cancel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        cancel.setMinimumSize(new java.awt.Dimension(120, 35));
        cancel.setRequestFocusEnabled(false);
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        getContentPane().add(cancel, gridBagConstraints);

        pack();
    }

    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides the window at once, which releases the blocked caller while the task may still
        // run; the worker later still calls hideThis, which restores visibleDialog.
        cancelled = true;
        try {
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception e) {
            Log.error("Interrupt working thread.", e);
        }
        setVisible(false);
        dispose();
    }

    private javax.swing.JButton cancel;
    private javax.swing.JLabel message;
    private javax.swing.JProgressBar progress;
    private javax.swing.JLabel title;
}
