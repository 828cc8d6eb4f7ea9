/*
 * Keeps the list of barcode entries and fills it in three ways: generating consecutive codes from
 * a dialog, reading "code;label" lines from a UTF-8 text file, or reading the same lines from the
 * clipboard. Both imports clear the list first and pass each line through addLine, which keeps
 * even a malformed line and only reports whether its shape was right. Any number of bad lines
 * produces a single message after reading ends.
 */
package net.norvoto.ws.barcode;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

public class BarcodeList extends ArrayList<BarcodeData> {

	public BarcodeList() {
		super();
	}
	
	public void generateNew() {
		BarcodeGenerationDialog d = new BarcodeGenerationDialog();
		SuperDialog sd = new SuperDialog(d);
		
		if(sd.showDialog()) {
			generateBarcodes(d.getBarcode(), d.getStartingCode(), d.getCodeCount());
		}
	}
	
	/**
	 * Works on a clone so the shared Barcode constant keeps its base; e.g. start 100 and count 3
	 * add codes for bases 100, 101 and 102 with empty labels.
	 */
	private void generateBarcodes(Barcode barcode, int start, int count) {
		Barcode localBarcode = barcode.clone();
		for(int i = start; i < start + count; ++i) {
			localBarcode.setBase(i);
			add(new BarcodeData(localBarcode.code(), ""));
		}
	}
	
	public void importFromFile() {
		// use import dialog to choose file to load
		final JFileChooser fc = new JFileChooser();
		fc.setPreferredSize(new Dimension(850, 500));
		fc.setApproveButtonText(BarcodeBundle.getString("BARCODE_LOAD"));
		fc.setApproveButtonToolTipText(BarcodeBundle.getString("BARCODE_LOAD_FROM_FILE"));
		fc.setDialogTitle(BarcodeBundle.getString("BARCODE_LOAD_BARCODES_FROM_FILE"));
		
		final String description = BarcodeBundle.getString("BARCODE_TEXT_FILE_TYPES");
		
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Matches by suffix alone, so a name ending in txt or csv passes with or without a
				// dot.
				return f.isDirectory() || f.getName().toLowerCase().endsWith("txt") || f.getName().toLowerCase().endsWith("csv");
			}

			@Override
			public String getDescription() {
				return description;
			}
		});
		
		// Opens in the last folder used, or in the platform's default folder the first time; after
		// any approved choice, even a failed load, the current folder is saved.
		String last = Settings.getInstance().get("lastBarcodeLoadPath", fc.getFileSystemView().getDefaultDirectory().getPath());
		fc.setCurrentDirectory(new File(last));
		if (fc.showOpenDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
			if (fc.getSelectedFile().exists()) {
				// The list is cleared before reading, so an IOException part-way leaves only the
				// lines read so far, and that failure is only logged.
				clear();
				
				boolean error = false;
				String line;
				String sourcePath = fc.getSelectedFile().getPath();

				try (FileInputStream fis = new FileInputStream(sourcePath); InputStreamReader in = new InputStreamReader(fis, "UTF8"); BufferedReader br = new BufferedReader(in);) {
					while (null != (line = br.readLine())) {
						if(!addLine(line)) {
							error = true;
						}
					}
				} catch (IOException e) {
					Log.info("Faliled loading barcodes.");
				} 
				
				if(error) {
					Io.showInfoMessage(BarcodeBundle.getString("BARCODE_LOAD_BARCODES_FROM_FILE"), BarcodeBundle.getString("BARCODE_ERROR_INVALID_FILE_STRUCTURE"));
				}
			}
			else {
				Log.error("Load barcodes: file does not exist.");
				Io.showInfoMessage(BarcodeBundle.getString("BARCODE_LOAD_BARCODES_FROM_FILE"), BarcodeBundle.getString("BARCODE_UNSUCCESSFUL_LOADING"));
			}

			Settings.getInstance().set("lastBarcodeLoadPath", fc.getCurrentDirectory().getPath());
		}
	}
	
	public void importFromClipboard() {
		String result = ClipboardTools.getText();
		
		// An empty or missing clipboard text leaves the list untouched.
		if(result != null && !result.isEmpty()) {
			try {
				clear();

				boolean error = false;
				String line;
				BufferedReader br = new BufferedReader(new StringReader(result));
				while(null != (line=br.readLine())) {
					if(!addLine(line)) {
						error = true;
					}
				}

				if(error) {
					Io.showInfoMessage(BarcodeBundle.getString("BARCODE_LOAD_BARCODES_FROM_CLIPBOARD"), BarcodeBundle.getString("BARCODE_ERROR_INVALID_CLIPBOARD_CONTENT"));
				}
			}
			catch(Exception ex) {
				Log.error("Import barcodes from clipboard.", ex);
			}
		}
	}
	
	// returns true when the line has the expected "code;label" form
	private boolean addLine(String line) {
		boolean error = false;
		
		// split drops trailing empty fields: "123;" gives one part (kept with an empty label,
		// flagged), "a;b;c" gives three (first two kept, flagged), an empty line gives one empty
		// part (kept, flagged), and ";" gives none, so nothing is added and no error is reported.
		String parts[] = line.split(";");
		if(parts != null && parts.length > 0) {
			if(parts.length != 2) {
				error = true;
			}

			BarcodeData d = new BarcodeData();
			d.setCode(parts[0]);
			if(parts.length > 1) {
				d.setLabel(parts[1]);
			}
			if(parts.length > 2) {
				error = true;
			}

			add(d);
		}
		return !error;
	}
}
