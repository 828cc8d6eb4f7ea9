package net.norvoto.ws.invoice.surface.user;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.norvoto.swings.DateChooser;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.logic.IncommingInvoiceDownloader;
import net.norvoto.ws.invoice.logic.InvoiceConstants;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;

/**
 * Downloads the incoming invoices of a chosen period (not before the earliest date the NAV keeps
 * them for download) and shows the progress.
 */
public class InvoicedownloaderDialog extends DialogPanel {

	private static final long serialVersionUID = 1L;

	private final DateChooser start = new DateChooser();
	private final DateChooser end = new DateChooser();
	private final JButton download = new JButton(InvoiceBundle.getString("DOWNLOAD_INCOMMING_INVOICES"));
	private final JButton stop = new JButton(InvoiceBundle.getString("CANCEL"));
	private final JLabel progress = new JLabel(" ");
	private final IncommingInvoiceDownloader downloader = new IncommingInvoiceDownloader();
	private final Timer timer = new Timer(500, e -> refresh());

	public InvoicedownloaderDialog() {
		setLayout(new BorderLayout());
		JPanel dates = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dates.add(new JLabel(InvoiceBundle.getString("START_DATE") + ":"));
		start.setStart(InvoiceConstants.MIN_INCOMMING_INVOICE_DOWNLOAD_DATE);
		start.setDate(InvoiceConstants.MIN_INCOMMING_INVOICE_DOWNLOAD_DATE);
		dates.add(start);
		dates.add(new JLabel(InvoiceBundle.getString("END_DATE") + ":"));
		end.setDate(new Date());
		dates.add(end);
		dates.add(download);
		dates.add(stop);
		stop.setEnabled(false);
		add(dates, BorderLayout.NORTH);
		add(progress, BorderLayout.CENTER);
		download.addActionListener(e -> startDownload());
		stop.addActionListener(e -> {
			downloader.stop();
			timer.stop();
			download.setEnabled(true);
			stop.setEnabled(false);
		});
	}

	private void startDownload() {
		Date from = start.getDate();
		if (from == null || from.before(InvoiceConstants.MIN_INCOMMING_INVOICE_DOWNLOAD_DATE)) {
			from = InvoiceConstants.MIN_INCOMMING_INVOICE_DOWNLOAD_DATE;
		}
		downloader.setStartDate(from);
		downloader.setEndDate(end.getDate() == null ? new Date() : end.getDate());
		downloader.setCreateCertificate(false);
		downloader.start();
		if (downloader.getFuture() != null) {
			download.setEnabled(false);
			stop.setEnabled(true);
			timer.start();
		}
	}

	private void refresh() {
		String actual = downloader.getActual();
		progress.setText(InvoiceBundle.getString("DOWNLOADED") + ": " + downloader.getDownloaded() + " / " + downloader.getDownloadable()
				+ (actual == null ? "" : " (" + actual + ")"));
		if (downloader.getFuture().isDone()) {
			timer.stop();
			download.setEnabled(true);
			stop.setEnabled(false);
		}
	}

	@Override
	public String getTitle() {
		return InvoiceBundle.getString("DOWNLOAD_OLDER_INCOMMING_INVOICES");
	}

	@Override
	public Icon getLogo() {
		return OnlineInvoiceLogic.getIcon(48);
	}
}
