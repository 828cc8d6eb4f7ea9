/*
 * Runs the online invoice work in the background, and only when the default locale is Hungarian.
 * start() builds a one-thread executor and, for embedded or server databases, a Timer that
 * periodically queues outgoing and incoming invoice runs. Every public action checks the started
 * flag and submits a task to the same executor, so tasks run one at a time in the order they were
 * submitted. stop() cancels the timer, waits briefly on pending futures and shuts the executor
 * down. start() calls stop() first, which makes a restart replace the old timer and executor.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceDownloadSettings;
import net.norvoto.ws.invoice.surface.cashbook.CashbookSettings;
import net.norvoto.ws.invoice.surface.cashbook.ManageInvoiceCashbookTask;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

public class OnlineInvoiceManager {

	/**
	 * Base period of the outgoing run, 660,000 ms (11 minutes). start() adds up to a fiftieth of
	 * it, up to 13,200 ms, so the period is between 11:00 and 11:13.2.
	 */
	private static final long OUTGOINT_MANAGE_PERIOD = 11 * 60 * 1000;
	/**
	 * Base period of the incoming run, 10,800,000 ms (3 hours). start() adds up to 216,000 ms (3.6
	 * minutes) of random extra time.
	 */
	private static final long INCOMMING_MANAGE_PERIOD = 3 * 60 * 60 * 1000;

	private static ExecutorService generalExecutor;
	/**
	 * Holds every future submitted through this class, so that cancelAllTasks can reach them
	 * during stop(). Nothing in this class removes entries.
	 */
	private static final List<Future> futures = new ArrayList<>();
	private static Timer timer;
	private static final List<OnlineInvoiceUpdateListener> updateListeners = new ArrayList<>();

	/**
	 * Cleared at the start of stop() and set at the end of a successful start(). The submit
	 * methods return without doing anything while it is false, which also stops them from touching
	 * a null executor.
	 */
	private static boolean started = false;
	/**
	 * Stays true until the first outgoing timer run finishes. That run passes forceResend=true,
	 * and every later run passes false.
	 */
	private static boolean first = true;

	/**
	 * Start online invoice manager.
	 */
	public synchronized static void start() {
		try {
			// For any locale other than HU the method returns before stop(), so nothing is created
			// and started stays as it was.
			if (!Language.getDefaultLocale().equals(Language.HU)) {
				return;
			}
			stop();

			// A single thread runs every submitted task in order, so tasks never overlap. For
			// example, a cashbook task always runs after the invoice task that was queued before
			// it.
			generalExecutor = Executors.newFixedThreadPool(1);

			if ((Database.getInstance().getMode() == DatabaseMode.EMBEDDED_MODE) || (Database.getInstance().getMode() == DatabaseMode.SERVER_MODE)) {
				//only for local database
				timer = new Timer();
				// The first run starts after a random delay of 0 to 10,000 ms. Timer.schedule uses
				// fixed-delay timing, so each later run starts one randomized period after the
				// previous run started executing.
				timer.schedule(new ManageOutgoingInvociesTask(), (long) ((Math.random() * 1000) * 10), OUTGOINT_MANAGE_PERIOD + (long) ((Math.random() * OUTGOINT_MANAGE_PERIOD) / 50));
				// The incoming task is scheduled only when the build is not simple and downloading
				// incoming invoices is enabled. The task checks both conditions again on every
				// run, because the settings can change after start.
				if (!WsConfig.simple && InvoiceDownloadSettings.isDownloadIncomingInvoices()) {
					timer.schedule(new ManageIncommingInvociesTask(), (long) ((Math.random() * 1000) * 10), INCOMMING_MANAGE_PERIOD + (long) ((Math.random() * INCOMMING_MANAGE_PERIOD) / 50));
				}
			}

			// Queued before started is set to true. This call submits directly, because
			// updateCompanyData() would return at once while started is still false.
			futures.add(generalExecutor.submit(new CompanyUpdateTask()));

			started = true;
		} catch (Exception e) {
			Log.error("Start online invoice manager.", e);
		}
	}

	private static class ManageOutgoingInvociesTask extends TimerTask {

		public ManageOutgoingInvociesTask() {
			super();
		}

		@Override
		public void run() {
			try {
				if (!Configuration.getInstance().isApplicationActivated()) {
					//app is not activated
					return;
				}
				if (!Configuration.getInstance().isActivated("invoice")) {
					return;
				}
				// Runs on the Timer thread but only queues work. manageOutgoingInvoices is
				// synchronized and returns if the manager has been stopped.
				manageOutgoingInvoices(first, false);
			} finally {
				// In finally, so the force-resend happens only once, even if the run returned
				// early because the app or module was not activated.
				first = false;
			}
		}
	}

	private static class ManageIncommingInvociesTask extends TimerTask {

		public ManageIncommingInvociesTask() {
			super();
		}

		@Override
		public void run() {
			if (WsConfig.simple) {
				//no download incoming invoices in simple
				return;
			}
			if (!Configuration.getInstance().isApplicationActivated()) {
				//app is not activated
				return;
			}
			if (!Configuration.getInstance().isActivated("invoice")) {
				return;
			}
			if (!InvoiceDownloadSettings.isDownloadIncomingInvoices()) {
				return;
			}
			manageIncommingInvoices(false);
		}
	}

	/**
	 * Stop online invoice manager.
	 */
	public synchronized static void stop() {
		try {
			started = false;
			if (timer != null) {
				// Cancelling discards the scheduled runs. A run that is already executing can
				// still finish, but its submit call sees started as false.
				timer.cancel();
				timer = null;
			}
			if (generalExecutor != null) {
				cancelAllTasks();
				// shutdownNow interrupts the running task and drops queued ones. If the executor
				// has not terminated yet, a WorkingDialog waits for it with a limit of 10000.
				generalExecutor.shutdownNow();
				if (!generalExecutor.isTerminated()) {
					new WorkingDialog(InvoiceBundle.getString("STOP_ONLINE_INVOICE_MANAGER") + "...").waitForExecutorServiceTermination(generalExecutor, 10000);
				}
				generalExecutor = null;
			}
		} catch (Exception e) {
			Log.error("Stop online invoice manager.", e);
		}
	}

	private static void cancelAllTasks() {
		try {
			Iterator<Future> i = futures.iterator();
			while (i.hasNext()) {
				Future future = i.next();
				if (!future.isDone()) {
					// cancel(false) stops tasks that have not begun but does not interrupt a
					// running one. get then waits up to 1000 ms for it to finish. A timeout or any
					// other exception ends the loop, is logged as a warning, and leaves the rest
					// to shutdownNow.
					future.cancel(false);
					if (!future.isDone()) {
						future.get(1000, TimeUnit.MILLISECONDS);
					}
				}
			}
		} catch (Exception e) {
			Log.warning("Cancel tasks for online invoice manager.", e);
		}
	}

	//////////////////////////////////////////////////////

	/**
	 * Update online invoices.
	 */
	public synchronized static void update() {
		try {
			if (!started) {
				return;
			}
			//add task to manager
			futures.add(generalExecutor.submit(new UpdateTask(updateListeners)));
		} catch (Exception e) {
			Log.error("Add manage invoices task.", e);
		}
	}

	/**
	 * Update company data.
	 */
	public synchronized static void updateCompanyData() {
		try {
			if (!started) {
				return;
			}
			//add task to manager
			futures.add(generalExecutor.submit(new CompanyUpdateTask()));
		} catch (Exception e) {
			Log.error("Update company data task.", e);
		}
	}

	/**
	 * Manage outgoing invoices.
	 */
	public synchronized static void manageOutgoingInvoices(boolean forceResend, boolean check) {
		try {
			if (!started) {
				return;
			}
			//add task to manager
			futures.add(generalExecutor.submit(new ManageOutgoingInvoicesTask(forceResend, check)));
		} catch (Exception e) {
			Log.error("Add manage invoices task.", e);
		}
	}

	public synchronized static void manageIncommingInvoices(boolean check) {
		try {
			if (!started) {
				return;
			}
			//add task to manager
			futures.add(generalExecutor.submit(new ManageIncommingInvoicesTask()));
		} catch (Exception e) {
			Log.error("Add manage invoices task.", e);
		}
	}

	/**
	 * Returns {future, task} so the caller can wait on the download and read its results from the
	 * task. Returns null in the simple build, when not started, or when submitting fails.
	 */
	public synchronized static Object[] downloadInvoices(Date startDate, Date endDate, boolean createCertificate) {
		try {
			if (WsConfig.simple) {
				return null;
			}
			if (!started) {
				return null;
			}
			ManageIncommingInvoicesTask task = new ManageIncommingInvoicesTask(startDate, endDate, createCertificate);
			Future<?> future = generalExecutor.submit(task);
			futures.add(future);
			return new Object[]{future, task};
		} catch (Exception e) {
			Log.error("Add manage invoices task.", e);
			return null;
		}
	}

	public synchronized static void manageOutgoingInvoice(Invoice invoice, boolean recheck, boolean update) {
		try {
			if (!started) {
				return;
			}

			//add task to manager
			futures.add(generalExecutor.submit(new ManageOutgoingInvoiceTask(invoice)));

			// A cashbook task is queued only when cashbook handling is enabled and the invoice is
			// not already marked as cashbook. It always runs after the invoice task above.
			if (CashbookSettings.isEnabled() && !invoice.cashbook) {
				//do cashbook task
				futures.add(generalExecutor.submit(new ManageInvoiceCashbookTask(invoice)));
			}
			if (update) {
				//start update
				update();
			}
			if (recheck) {
				//recheck all
				checkInvoices(true);
			}
		} catch (Exception e) {
			Log.error("Add manage invoice task.", e);
		}
	}

	public synchronized static void checkInvoices(boolean force) {
		try {
			if (!started) {
				return;
			}
			//add task to manager
			futures.add(generalExecutor.submit(new CheckInvoicesTask(force)));
		} catch (Exception e) {
			Log.error("Add check invoice task.", e);
		}
	}

	public synchronized static void setToReported(Invoice invoice) {
		try {
			if (!started) {
				return;
			}
			// The task is queued only after the user confirms the dialog. Cancelling it returns
			// without queuing anything.
			if (!Io.showQuestionDialog("Online számla átállítása jelentettre", "<html>Biztosan átállítja a számlát jelentettre, és vállalja a felelősséget, <br>hogy a számla jelentve van a NAV Online Számla rendszerébe?<br><br>Ha a számla mégsincs jelentve, akár bírságot is kiszabhat a hatóság,<br>ezért alaposan elenőrizze, hogy ténylegesen jelentve van-e!</html>")) {
				return;
			}
			//add worker
			futures.add(generalExecutor.submit(new SetToReportedTask(invoice)));
		} catch (Exception e) {
			Log.error("Set invoice to manual.", e);
		}
	}

	public synchronized static void setToManual(Invoice invoice) {
		try {
			if (!started) {
				return;
			}
			if (!Io.showQuestionDialog("Online számla kézi rögzítése", "<html>Biztosan kézzel szeretné rögízteni a számlát<br>a NAV weboldalán?</html>")) {
				return;
			}
			//add worker
			futures.add(generalExecutor.submit(new SetToManualTask(invoice)));
		} catch (Exception e) {
			Log.error("Set invoice to manual.", e);
		}
	}

	public synchronized static void resend(Invoice invoice) {
		try {
			if (!started) {
				return;
			}
			// An invoice already in the REPORTED state is never queued for resending.
			if (invoice.onlineInvoice.state == OnlineInvoiceState.REPORTED) {
				//cannot resend reported state
				return;
			}
			//add worker
			futures.add(generalExecutor.submit(new ResendTask(invoice)));
		} catch (Exception e) {
			Log.error("Resend invoice.", e);
		}
	}

	public synchronized static void checkSettings(boolean tolerateEmptySettings) {
		try {
			if (!started) {
				return;
			}
			futures.add(generalExecutor.submit(new CheckSettingsTask(tolerateEmptySettings)));
		} catch (Exception e) {
			Log.error("Add check settings task.", e);
		}
	}

	//////////////////////////////////////////////////////

	public static void showTechnicalMesages(OnlineInvoiceData onlineInvoiceData) {
		// Adds a headed section only for each array that is non-null and non-empty, and for
		// request and response only when they are not empty. A null argument or empty data still
		// opens the dialog with an empty text.
		StringBuilder builder = new StringBuilder();
		if (onlineInvoiceData != null) {
			if ((onlineInvoiceData.exceptions != null) && (onlineInvoiceData.exceptions.length > 0)) {
				builder.append("\n");
				builder.append("Kivételek:");
				builder.append("\n");
				for (String message : onlineInvoiceData.exceptions) {
					builder.append(message);
					builder.append("\n");
				}
				builder.append("\n");
			}
			if ((onlineInvoiceData.technicalMessages != null) && (onlineInvoiceData.technicalMessages.length > 0)) {
				builder.append("\n");
				builder.append("Séma hibák:");
				builder.append("\n");
				for (String message : onlineInvoiceData.technicalMessages) {
					builder.append(message);
					builder.append("\n");
				}
				builder.append("\n");
			}
			if ((onlineInvoiceData.errorMessages != null) && (onlineInvoiceData.errorMessages.length > 0)) {
				builder.append("\n");
				builder.append("Üzleti tartalom hibák:");
				builder.append("\n");
				for (String message : onlineInvoiceData.errorMessages) {
					builder.append(message);
					builder.append("\n");
				}
				builder.append("\n");
			}
			if ((onlineInvoiceData.warningMessages != null) && (onlineInvoiceData.warningMessages.length > 0)) {
				builder.append("\n");
				builder.append("Üzleti tartalom figyelmeztetések:");
				builder.append("\n");
				for (String message : onlineInvoiceData.warningMessages) {
					builder.append(message);
					builder.append("\n");
				}
				builder.append("\n");
			}
			if (!StringUtils.isNullOrEmpty(onlineInvoiceData.request)) {
				builder.append("\n");
				builder.append("Üzenet:");
				builder.append("\n");
				builder.append(onlineInvoiceData.request);
			}
			if (!StringUtils.isNullOrEmpty(onlineInvoiceData.response)) {
				builder.append("\n");
				builder.append("Válaszüzenet:");
				builder.append("\n");
				builder.append(onlineInvoiceData.response);
			}
		}
		OnlineInvoiceUserLogic.showTechnicalErrorMessage(builder.toString());
	}

	public static void addUpdateListener(OnlineInvoiceUpdateListener updateListener) {
		// Listeners are appended, so adding the same one twice registers it twice. remove() takes
		// out only one entry per call.
		updateListeners.add(updateListener);
	}

	public static void removeUpdateListener(OnlineInvoiceUpdateListener updateListener) {
		updateListeners.remove(updateListener);
	}
}
