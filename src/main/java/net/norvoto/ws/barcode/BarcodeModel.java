package net.norvoto.ws.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Modell egy vonalkódhoz: a kódolás neve (pl. "ean-8") és az üzenet. A {@link #getBean()} a
 * kódolásnak megfelelő generátort adja, amelyet a {@link BarcodeComponent} rajzol ki (zxing).
 */
public class BarcodeModel {

    /** Az ismert kódolások neve és zxing formátuma. */
    private static final Map<String, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put("ean-8", BarcodeFormat.EAN_8);
        FORMATS.put("ean-13", BarcodeFormat.EAN_13);
        FORMATS.put("upc-a", BarcodeFormat.UPC_A);
        FORMATS.put("code128", BarcodeFormat.CODE_128);
        FORMATS.put("code39", BarcodeFormat.CODE_39);
        FORMATS.put("itf", BarcodeFormat.ITF);
        FORMATS.put("codabar", BarcodeFormat.CODABAR);
        FORMATS.put("qr", BarcodeFormat.QR_CODE);
        FORMATS.put("datamatrix", BarcodeFormat.DATA_MATRIX);
        FORMATS.put("pdf417", BarcodeFormat.PDF_417);
    }

    /**
     * Egy kódolás generátora: a formátum szerint állítja elő a kód pontmátrixát.
     */
    public static class Generator {

        private final BarcodeFormat format;

        public Generator(BarcodeFormat format) {
            this.format = format;
        }

        public BarcodeFormat getFormat() {
            return format;
        }

        /** Kétdimenziós-e a kód (QR, Data Matrix, PDF417). */
        public boolean isTwoDimensional() {
            return format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.PDF_417;
        }

        /** A kód mátrixa legalább a megadott méretben, csendes zóna nélkül. */
        public BitMatrix encode(String message, int width, int height) throws WriterException {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, 0);
            return new MultiFormatWriter().encode(message, format, Math.max(1, width), Math.max(1, height), hints);
        }
    }

    private String name = "ean-8";
    private String message = "";
    private final List<BarcodeModelListener> listeners = new ArrayList<>();

    /** Az ismert kódolások nevei. */
    public static String[] getEncodings() {
        return FORMATS.keySet().toArray(new String[0]);
    }

    /** Beállítja a kódolást a neve alapján; ismeretlen névnél marad az előző. */
    public void setup(String name) {
        if (name != null && FORMATS.containsKey(name.toLowerCase())) {
            this.name = name.toLowerCase();
            fireValueChanged();
        }
    }

    public String getName() {
        return name;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        fireValueChanged();
    }

    public String getMessage() {
        return message;
    }

    /** A beállított kódolás generátora. */
    public Generator getBean() {
        return new Generator(FORMATS.get(name));
    }

    public void addBarcodeModelListener(BarcodeModelListener l) {
        listeners.add(l);
    }

    public void removeBarcodeModelListener(BarcodeModelListener l) {
        listeners.remove(l);
    }

    private void fireValueChanged() {
        for (BarcodeModelListener l : new ArrayList<>(listeners)) {
            l.valueChanged();
        }
    }
}
