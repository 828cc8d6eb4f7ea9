/*
 * Exports invoices in bulk as one zip archive of PDFs. export() checks mass-export permission,
 * then shows a dialog to pick a data range. The private export(range) asks for a target file and
 * turns failures into error messages. exportIMP writes one PDF per matching invoice row into a
 * temporary directory and zips that directory to the chosen path.
 */
package net.norvoto.ws.invoice.surface.nav;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceDataRange;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.TempDir;

public class PdfExport {

	public void export() {
		// When authorization fails, the method returns without opening any dialog.
		if (!Database.getInstance().getAuthorizationHandler().authorizeMassExport().isAuthorized())
			return;

		PdfExportDialog dialog = new PdfExportDialog();

		dialog.initialize();

		SuperDialog superDialog = new SuperDialog(dialog);

		if (superDialog.showDialog()) {
			export(dialog.getDataRange());
		}

		// This runs whether the dialog was confirmed or cancelled. The inner export catches every
		// Exception, so an export failure does not skip it.
		dialog.deinitialize();
	}

	private void export(InvoiceDataRange dataRange) {
		try {
			JFileChooser fileChooser = new JFileChooserWithOverwriteApprove();

			fileChooser.setPreferredSize(new Dimension(850, 500));
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setApproveButtonMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
			fileChooser.setApproveButtonToolTipText("Fájl mentése");
			fileChooser.setDialogTitle("Számlák tömeges mentése PDF formátumban");

			String dir = Settings.getInstance().get("export.invoice.nav.directory", fileChooser.getFileSystemView().getDefaultDirectory().getPath());

			fileChooser.setCurrentDirectory(new File(dir));
			// The suggested name includes the range text only when dataRange.isSet(); otherwise
			// only the base name is passed to FileUtils.nextFileName.
			fileChooser.setSelectedFile(new File(FileUtils.nextFileName(dir, "Számlák " + (dataRange.isSet() ? "(" + dataRange.toString() + ")" : ""), "zip")));

			if (fileChooser.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fileChooser.getSelectedFile();
				String path = selectedFile.getPath();

				if (!path.endsWith(".zip")) {
					// The ending is added to the whole name, so dots in it (e.g. dates) stay
					path = path + ".zip";
				}

				exportIMP(dataRange, path);

				// This is reached only after exportIMP returns normally, so a failed export leaves
				// the remembered directory unchanged.
				Settings.getInstance().set("export.invoice.nav.directory", fileChooser.getCurrentDirectory().getPath());
			}
		}
		catch (FileNotFoundException e) {
			Log.error(e);
			Io.showErrorMessage("Számlák tömeges mentése PDF formátumban", "A mentés nem sikerült, a kiválasztott hely írásvédett.");
		}
		catch (Exception e) {
			Log.error(e);
			Io.showErrorMessage("Számlák tömeges mentése PDF formátumban", "A mentés nem sikerült.");
		}
	}

	private void exportIMP(InvoiceDataRange dataRange, String targetPath) throws Exception {
		// Closing the TempDir at the end of this block happens even when the query or zipping
		// throws.
		try (TempDir tempDir = new TempDir("pdfexport")) {
			String condition = dataRange.getQueryCondition();
			Invoice invoice = new Invoice();

			Database.getInstance().updateWithRetry("Export invoice PDF", () -> {
				// A null condition means no WHERE clause, so every INVOICE row is exported.
				try (Statement statement = Database.getInstance().createStatement(); ResultSet resultSet = statement.executeQuery("SELECT * FROM INVOICE" + (condition == null ? "" : " WHERE " + condition))) {
					while (resultSet.next()) {
						// A single Invoice object is reused and reloaded for each row before it is
						// saved as a PDF named after its sanitized reference number.
						Database.getInstance().getEntityHandler().load(resultSet, invoice);
						invoice.saveAsFile(tempDir + "/" + FileUtils.createSafeFileName(invoice.getReferenceNumber()) +  ".pdf");
					}
				}

				return Boolean.TRUE;
			});

			// Zipping starts only after the database block has returned, so the archive holds the
			// PDFs written by that pass.
			ZipUtils.zipDirectory(tempDir, new File(targetPath));

			Io.showInfoMessage("Számlák tömeges mentése PDF formátumban", "A számlák mentése megtörtént.");
		}
	}

}
