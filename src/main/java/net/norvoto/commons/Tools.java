package net.norvoto.commons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.sql.Types;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * General helpers: colours, screens, icons, fonts, browser, serialization, bytes.
 */
public class Tools {

    private Tools() {
    }

    // ---- strings, numbers, dates

    /** True when the text is not empty and has only digits. */
    public static boolean isDigital(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Equal strings; with nullAsEmpty a null counts as an empty string. */
    public static boolean strEquals(String a, String b, boolean nullAsEmpty) {
        if (nullAsEmpty) {
            a = a == null ? "" : a;
            b = b == null ? "" : b;
        }
        return a == null ? b == null : a.equals(b);
    }

    public static String toRoman(int n) {
        final int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        final String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            while (n >= values[i]) {
                b.append(numerals[i]);
                n -= values[i];
            }
        }
        return b.toString();
    }

    /** Compares the calendar days of the two dates: negative, zero or positive. */
    public static int compareDays(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        int d = Integer.compare(ca.get(Calendar.YEAR), cb.get(Calendar.YEAR));
        return d != 0 ? d : Integer.compare(ca.get(Calendar.DAY_OF_YEAR), cb.get(Calendar.DAY_OF_YEAR));
    }

    /** Whether the java.sql.Types type holds text. */
    public static Boolean isStringSqlType(int sqlType) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    // ---- objects

    /** The first object of the given class (or a subclass), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T filterObject(Collection<?> objects, Class<T> c) {
        if (objects != null) {
            for (Object o : objects) {
                if (c.isInstance(o)) {
                    return (T) o;
                }
            }
        }
        return null;
    }

    /** The first object of exactly the given class, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T filterObjectStrict(Collection<?> objects, Class<T> c) {
        if (objects != null) {
            for (Object o : objects) {
                if (o != null && o.getClass() == c) {
                    return (T) o;
                }
            }
        }
        return null;
    }

    /** The first element, or null when there is none. */
    public static Object getFirstObject(Iterator<?> iterator) {
        return iterator != null && iterator.hasNext() ? iterator.next() : null;
    }

    /** True when there is more than one element. */
    public static boolean hasMoreElements(Iterator<?> iterator) {
        if (iterator == null || !iterator.hasNext()) {
            return false;
        }
        iterator.next();
        return iterator.hasNext();
    }

    // ---- serialization

    public static byte[] serialize(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return bytes.toByteArray();
    }

    public static Object deSerialize(byte[] b) throws IOException, ClassNotFoundException {
        return deSerialize(b, Collections.emptyMap());
    }

    private static Object deSerialize(byte[] b, final Map<String, Class> mapping) throws IOException, ClassNotFoundException {
        // Callers store "" (no bytes) for nothing, e.g. IntegratedTable's filters.
        if (b == null || b.length == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class c = mapping.get(desc.getName());
                return c != null ? c : super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        }
    }

    /** Bytes as Base64 text. */
    public static String serializeByteArray(byte[] b) {
        return b == null ? null : Base64.getEncoder().encodeToString(b);
    }

    /** Base64 text back to bytes. */
    public static byte[] deSerializeByteArray(String s) {
        return s == null ? null : Base64.getDecoder().decode(s);
    }

    /** The object serialized into Base64 text. */
    public static String toString(Object o) throws IOException {
        return serializeByteArray(serialize(o));
    }

    public static Object fromString(String s) throws IOException, ClassNotFoundException {
        return deSerialize(deSerializeByteArray(s));
    }

    /**
     * Reads an object written by toString; classes stored under the mapping's (old) names are
     * read as the mapped classes.
     */
    public static Object fromString(String s, Map<String, Class> mapping) throws IOException, ClassNotFoundException {
        return deSerialize(deSerializeByteArray(s), mapping);
    }

    /** Reads an object written by toString; a class stored as oldClassName is read as c. */
    public static Object fromString(String s, String oldClassName, Class c) throws IOException, ClassNotFoundException {
        return deSerialize(deSerializeByteArray(s), Collections.singletonMap(oldClassName, c));
    }

    // ---- bytes, cyphers

    public static byte[] convertCharArrayToByteArray(char[] chars) {
        ByteBuffer b = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = Arrays.copyOfRange(b.array(), b.position(), b.limit());
        Arrays.fill(b.array(), (byte) 0);
        return bytes;
    }

    /** The 8 bytes of the value, most significant first. */
    public static byte[] convertLongToByteArray(long l) {
        return ByteBuffer.allocate(Long.BYTES).putLong(l).array();
    }

    public static byte[] concatenateByteArrays(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] encriptBytes(byte[] data, Key key, String algorithm) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] decriptBytes(byte[] data, Key key, String algorithm) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    // ---- files, network, system

    public static void writeStringToFile(String path, String s) throws IOException {
        Files.write(Paths.get(path), s.getBytes(StandardCharsets.UTF_8));
    }

    /** Number of lines in the file, 0 when it can not be read. */
    public static int getLineCount(File file) {
        int n = 0;
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            while (r.readLine() != null) {
                n++;
            }
        } catch (IOException e) {
            return 0;
        }
        return n;
    }

    /** The text behind the URL, read as UTF-8 with the timeout (ms) for connecting and reading. */
    public static String getUrlText(String url, int timeout) throws IOException {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    public static long getProcessId() {
        return ProcessHandle.current().pid();
    }

    /** Opens the link in the default browser; false when it could not be opened. */
    public static boolean openLinkInBrowser(String link) {
        try {
            Desktop.getDesktop().browse(URI.create(link.trim()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the file (or folder) in the default browser; false when it could not be opened. */
    public static boolean openFileInBrowser(File file) {
        try {
            Desktop.getDesktop().browse(file.toURI());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openFileInBrowser(String path) {
        return openFileInBrowser(new File(path));
    }

    /** Shows the place on a map in the browser. */
    public static boolean openGpsCoordinatesInBrowser(BigDecimal latitude, BigDecimal longitude) {
        return openLinkInBrowser("https://www.google.com/maps/search/?api=1&query="
                + latitude.toPlainString() + "," + longitude.toPlainString());
    }

    // ---- colours

    /** The two colours mixed in the ratio of the weights. */
    public static Color mixColors(Color a, Color b, int weightA, int weightB) {
        int sum = weightA + weightB;
        if (sum == 0) {
            return a;
        }
        return new Color(
                (a.getRed() * weightA + b.getRed() * weightB) / sum,
                (a.getGreen() * weightA + b.getGreen() * weightB) / sum,
                (a.getBlue() * weightA + b.getBlue() * weightB) / sum,
                (a.getAlpha() * weightA + b.getAlpha() * weightB) / sum);
    }

    /** a * fa + b * fb, each component kept within 0..255. */
    public static Color getMixedColor(Color a, float fa, Color b, float fb) {
        return new Color(
                clamp(a.getRed() * fa + b.getRed() * fb),
                clamp(a.getGreen() * fa + b.getGreen() * fb),
                clamp(a.getBlue() * fa + b.getBlue() * fb));
    }

    private static int clamp(float f) {
        return Math.max(0, Math.min(255, Math.round(f)));
    }

    /** "#rrggbb". */
    public static String colorToHexa(Color c) {
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    // ---- images, icons, fonts

    /** Icon from a class path resource, or null when it is missing. */
    public static ImageIcon loadIcon(String path) {
        return loadIcon(Tools.class, path);
    }

    /** Icon from a resource found by the class (a relative path is next to the class), or null. */
    public static ImageIcon loadIcon(Class<?> c, String path) {
        URL url = c.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * The image dir/name.extension next to the class, looked for first in the default locale's
     * variant (name_hu_HU, name_hu), then without locale. Null when none is found.
     */
    public static ImageIcon findLocaleImage(Class<?> c, String dir, String name, String extension) {
        return findLocaleImage(c, Locale.getDefault(), dir, name, extension);
    }

    public static ImageIcon findLocaleImage(Class<?> c, Locale locale, String dir, String name, String extension) {
        String base = (dir == null || dir.isEmpty()) ? name : (dir.endsWith("/") ? dir + name : dir + "/" + name);
        String[] candidates = locale == null
                ? new String[]{base}
                : new String[]{base + "_" + locale.getLanguage() + "_" + locale.getCountry(), base + "_" + locale.getLanguage(), base};
        for (String candidate : candidates) {
            URL url = c.getResource(candidate + "." + extension);
            if (url != null) {
                return new ImageIcon(url);
            }
        }
        return null;
    }

    public static Image iconToImage(Icon icon) {
        if (icon == null) {
            return null;
        }
        if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        }
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    public static BufferedImage ImageToBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        image = new ImageIcon(image).getImage();
        BufferedImage b = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return b;
    }

    /** The image as PNG bytes. */
    public static byte[] getImageBytes(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Registers the TrueType font of the class path resource in the graphics environment. */
    public static void registerFont(String path) throws IOException, FontFormatException {
        try (InputStream in = Tools.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("Font not found: " + path);
            }
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(Font.createFont(Font.TRUETYPE_FONT, in));
        }
    }

    // ---- screens, windows

    /** The device whose screen holds the biggest part of the bounds (the default one if none). */
    public static GraphicsDevice getGraphicDeviceForBounds(Rectangle bounds) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice best = ge.getDefaultScreenDevice();
        if (bounds == null) {
            return best;
        }
        long bestArea = 0;
        for (GraphicsDevice d : ge.getScreenDevices()) {
            Rectangle r = d.getDefaultConfiguration().getBounds().intersection(bounds);
            long area = r.isEmpty() ? 0 : (long) r.width * r.height;
            if (area > bestArea) {
                bestArea = area;
                best = d;
            }
        }
        return best;
    }

    /** The usable area (without task bars) of the screen the component is on. */
    public static Rectangle getEffectiveScreenBounds(Component c) {
        GraphicsConfiguration gc = c != null && c.getGraphicsConfiguration() != null
                ? c.getGraphicsConfiguration()
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Rectangle r = new Rectangle(gc.getBounds());
        Insets i = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        r.x += i.left;
        r.y += i.top;
        r.width -= i.left + i.right;
        r.height -= i.top + i.bottom;
        return r;
    }

    /**
     * Bounds as big as the maximum size allows within the screen bounds, but not smaller than the
     * minimum size; centered in the screen bounds or at their corner.
     */
    public static Rectangle restrictBounds(Rectangle screen, Dimension min, Dimension max, boolean center) {
        int w = Math.max(min.width, Math.min(max.width, screen.width));
        int h = Math.max(min.height, Math.min(max.height, screen.height));
        int x = center ? screen.x + (screen.width - w) / 2 : screen.x;
        int y = center ? screen.y + (screen.height - h) / 2 : screen.y;
        return new Rectangle(x, y, w, h);
    }

    public static void centerizeOnScreen(Window w) {
        centerizeOnScreen(w, getEffectiveScreenBounds(w));
    }

    /** Puts the window in the middle of the bounds. */
    public static void centerizeOnScreen(Window w, Rectangle bounds) {
        w.setLocation(bounds.x + (bounds.width - w.getWidth()) / 2, bounds.y + (bounds.height - w.getHeight()) / 2);
    }

    // ---- components, keys

    /** Sets the title of the tab that holds the component. */
    public static void updateTab(JTabbedPane tabs, Component component, String title) {
        int i = tabs.indexOfComponent(component);
        if (i >= 0) {
            tabs.setTitleAt(i, title);
        }
    }

    /** Sets the title and the icon of the tab that holds the component. */
    public static void updateTab(JTabbedPane tabs, Component component, String title, Icon icon) {
        int i = tabs.indexOfComponent(component);
        if (i >= 0) {
            tabs.setTitleAt(i, title);
            tabs.setIconAt(i, icon);
        }
    }

    public static void setComponentsEnabledRecursive(Component c, boolean enabled) {
        c.setEnabled(enabled);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                setComponentsEnabledRecursive(child, enabled);
            }
        }
    }

    /** The spinner editor's text field, or null. */
    public static JFormattedTextField getTextField(JSpinner spinner) {
        JComponent editor = spinner.getEditor();
        return editor instanceof JSpinner.DefaultEditor ? ((JSpinner.DefaultEditor) editor).getTextField() : null;
    }

    /** Enter no longer moves the selection to the next row of the table. */
    public static void disableRowChangeByEnter(final JTable table) {
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, "none-enter");
        table.getInputMap(JComponent.WHEN_FOCUSED).put(enter, "none-enter");
        table.getActionMap().put("none-enter", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        });
    }

    public static String getKeyText(int keyCode) {
        return KeyEvent.getKeyText(keyCode);
    }

    /** Modifier keys as text, e.g. "Ctrl+Shift". */
    public static String modifier2String(int modifiers) {
        return InputEvent.getModifiersExText(toExtendedModifiers(modifiers));
    }

    /** The key stroke as text, e.g. "Ctrl+S". */
    public static String keyStroke2String(KeyStroke k) {
        if (k == null) {
            return "";
        }
        String mod = modifier2String(k.getModifiers());
        String key = k.getKeyCode() != KeyEvent.VK_UNDEFINED ? getKeyText(k.getKeyCode()) : String.valueOf(k.getKeyChar());
        return mod.isEmpty() ? key : mod + "+" + key;
    }

    /** Old style (SHIFT_MASK ...) modifiers turned to extended ones, extended ones kept. */
    @SuppressWarnings("deprecation")
    private static int toExtendedModifiers(int m) {
        int r = m & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK
                | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK);
        if ((m & InputEvent.SHIFT_MASK) != 0) r |= InputEvent.SHIFT_DOWN_MASK;
        if ((m & InputEvent.CTRL_MASK) != 0) r |= InputEvent.CTRL_DOWN_MASK;
        if ((m & InputEvent.META_MASK) != 0) r |= InputEvent.META_DOWN_MASK;
        if ((m & InputEvent.ALT_MASK) != 0) r |= InputEvent.ALT_DOWN_MASK;
        if ((m & InputEvent.ALT_GRAPH_MASK) != 0) r |= InputEvent.ALT_GRAPH_DOWN_MASK;
        return r;
    }
}
