/*
 * Fills a barcode list for movements, each code an EAN8 built from the movement object code and a
 * movement id. The source decides which movements are listed: a single Movement, or a
 * MovementTable's selected rows. With nothing selected in the table, every row its query returns
 * is listed, and an HTMLDisplay contributes the Movement it shows.
 */
package net.norvoto.ws3.store;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.print.HTMLDisplay;

public class MovementBarcodeList
	extends BarcodeList {
	public MovementBarcodeList(Movement p) {
		setSource(p);
	}

	public MovementBarcodeList(MovementTable t) {
		setSource(t);
	}

	public MovementBarcodeList(HTMLDisplay d) {
		setSource(d);
	}

	public MovementBarcodeList(Object o) {
		setSource(o);
	}

	/**
	 * Clears the list first, so calling again replaces the codes, and a source of any other type
	 * leaves it empty. Being final it can't be overridden, which matters because every constructor
	 * calls it.
	 */
	public final void setSource(Object source) {
		clear();
		if (source instanceof Movement) {
			Movement w=(Movement)source;
			add(new BarcodeData(barCode(w), StoreBundle.getString("STORE_MOVEMENT")+" "+w.getId()));
		} else if (source instanceof MovementTable) {
			MovementTable t=(MovementTable)source;

			final DatabaseObjectInterface sampleObject=t.getSampleObject();
			if (t.getTable().getSelectedRowCount()>0) {
				for (Movement c : t.getSelectedObjects()) {
					add(new BarcodeData(barCode(c), StoreBundle.getString("STORE_MOVEMENT")+" "+c.getId()));
				}
			} else {
				// Rows from the table query are labelled with the bare id, not with the movement
				// name as in the other branches; a null result from the retrying query adds
				// nothing.
				List<BarcodeData> results=(List)Database.getInstance().queryWithRetry("Set source.", () -> {
					List<BarcodeData> barcodes=new ArrayList<BarcodeData>();
					try (Statement s=Database.getInstance().createStatement(); ResultSet r=s.executeQuery(t.getQueryString(false, null, "T.PRODUCT_MOVEMENT_ID"))) {
						while (r.next()) {
							barcodes.add(new BarcodeData(barCode(sampleObject.getObjectCode(), r.getInt("PRODUCT_MOVEMENT_ID")), String.valueOf(r.getInt("PRODUCT_MOVEMENT_ID"))));
						}
					}
					return barcodes;
				});
				if (results!=null) {
					addAll(results);
				}
			}
		} else if (source instanceof HTMLDisplay) {
			HTMLDisplay d=(HTMLDisplay)source;
			// The display must hold a Movement, or this cast fails.
			Movement c=(Movement)d.getObject();
			add(new BarcodeData(barCode(c), StoreBundle.getString("STORE_MOVEMENT")+" "+c.getId()));
		}
	}

	private String barCode(Movement movement) {
		return new EAN8Barcode(movement.getObjectCode(), movement.getId()).code();
	}

	private String barCode(Integer c, Integer i) {
		return new EAN8Barcode(c, i).code();
	}
}
