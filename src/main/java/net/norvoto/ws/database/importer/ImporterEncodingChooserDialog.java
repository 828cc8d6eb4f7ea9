/*
 * Shows a wizard step where the user picks the character encoding, field separator, quote
 * character and header-row flag for the file chosen in the previous step, with a live HTML preview
 * of its first lines. When the panel becomes visible, it detects the encoding, separator and
 * header row from the file and then renders the preview. Changes to the encoding, separator or
 * header controls re-render the preview through actionPerformed. The getters read the combo boxes
 * and fall back first to detection and then to fixed defaults when a combo has no value, so they
 * always return a usable setting.
 */
package net.norvoto.ws.database.importer;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.EncodingCombo;
import net.norvoto.swings.QuoteCombo;
import net.norvoto.swings.SeparatorCombo;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Log;

public class ImporterEncodingChooserDialog extends DialogPanel implements ActionListener {

    /**
     * Used for the step title; initComponents loads its own bundle by path for the labels.
     */
    private static final ResourceBundle bundle = ImporterBundle.getResource();
    private final ImporterWizard wizard;
    /**
     * Previous step; it supplies the path of the file that both detection and the preview read.
     */
    private final ImportFileChooserDialog fileChooser;
    private EncodingCombo encoding;
    private JLabel encodingLabel;
    private JCheckBox headerRow;
    private JPanel noWrapPanel;
    private QuoteCombo quote;
    private JLabel quoteLabel;
    private JScrollPane scrollPane;
    private SeparatorCombo separator;
    private JLabel separatorLabel;
    private JTextPane text;

    /**
     * Konstruktor.
     *
     * @param wizard Vamesztertároló.
     * @param fileChooser Az előző párbeszéd ablak.
     */
    public ImporterEncodingChooserDialog(ImporterWizard wizard, ImportFileChooserDialog fileChooser) {
        // Components must exist before the listeners are attached. The HTML content type must be
        // set before any setText so the preview markup is rendered rather than shown literally.
        initComponents();
        text.setContentType("text/html");
        // Only encoding, separator and header changes refresh the preview; the quote combo gets no
        // listener, and the preview does not use the quote character.
        encoding.addActionListener(this);
        separator.addActionListener(this);
        headerRow.addActionListener(this);
        this.wizard = wizard;
        this.fileChooser = fileChooser;
    }

    /**
     * Tervező számára.
     */
    public ImporterEncodingChooserDialog() {
        // Builds the layout only; without a file chooser there is no file to detect from or
        // preview.
        initComponents();
        encoding.addActionListener(this);
        wizard = null;
        fileChooser = null;
    }

    private void updateText() {

        // These settings are read once before the file is opened, so every rendered line uses the
        // same separator and header flag.
        boolean hasHeader = hasHeaderRow();
        char sep = getSeparator();

        // Decodes the file with the chosen encoding name; try-with-resources closes the reader
        // even when reading fails partway through.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileChooser.getPath()), getEncoding()))) {

            StringBuilder sb = new StringBuilder();
            String str;
            int line = 0;

            while ((str = in.readLine()) != null) {

                line++;
                if (line >= 30) {
                    break;
                }

                // With a header row, the first line is bold; every other line, and the first line
                // when there is no header, is dark gray.
                if (hasHeader && line == 1) {
                    sb.append("<strong>");
                } else {
                    sb.append("<font color=\"darkgray\">");
                }

                // The separator is quoted, so one with regex meaning such as '|' splits as a literal
                // character; trailing empty fields are dropped.
                String[] fields = str.split(Pattern.quote(String.valueOf(sep)));

                for (int i = 0; i < fields.length; i++) {
                    if (i > 0) {
                        // Each separator between fields is drawn as a bold black character on a
                        // light gray box, so empty fields stay visible; for example, "a;;b"
                        // renders as a, box, nothing, box, b.
                        sb.append("<strong><font color=\"black\" style=\"background-color: lightgray;\">&nbsp;");
                        sb.append(sep);
                        sb.append("&nbsp;</font></strong>");
                    }
                    // The ampersand is escaped first so that the & in the later &lt; and &gt;
                    // entities is not escaped again; for example, a<b&c becomes a&lt;b&amp;c.
                    sb.append(fields[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }

                if (hasHeader && line == 1) {
                    sb.append("</strong>");
                } else {
                    sb.append("</font>");
                }

                sb.append("<br>");

            }

            // The ellipsis is appended whether or not the file ended before the line limit.
            sb.append("...");
            text.setText("<html>" + sb.toString() + "</html>");
            // Moves the caret to the start so the scroll pane shows the top of the new preview.
            text.setCaretPosition(0);

        } catch (Exception e) {
            // On any failure, such as an unreadable file or an unsupported encoding name, the
            // error is logged and the previous preview text stays.
            Log.error("Update text.", e);
        }

    }

    public String getTitle() {
        return bundle.getString("IMPORTER_FILE_ENCODING");
    }

    public Icon getLogo() {
        return TangoIcon.get("apps/preferences-desktop-font", 32);
    }

    public String getEncoding() {

        // A null from the combo means no encoding is set yet; detection then tries to fill the
        // combo from the file, and the combo is read again. If it is still null, UTF-8 is
        // returned.
        String coding = encoding.getEncoding();

        if (coding == null) {
            detectEncoding();
        }

        coding = encoding.getEncoding();
        return (coding == null) ? "UTF-8" : coding;

    }

    public char getSeparator() {

        // Same fallback chain as getEncoding: the combo value, then detection, then ';'. Only the
        // first character of the combo value is used.
        String s = separator.getSeparator();

        if (s == null) {
            detectSeparator();
        }

        s = separator.getSeparator();
        return (s == null) ? ';' : s.charAt(0);

    }

    public char getQuote() {
        // The quote has no detection; an unset combo yields a double quote.
        String s = quote.getQuote();
        return (s == null) ? '\"' : s.charAt(0);
    }

    public boolean hasHeaderRow() {
        return headerRow.isSelected();
    }

    private void detectEncoding() {

        try {
            // The detected name goes into the combo, which is where the getters and the preview
            // read it from; on failure the error is only logged and the combo stays as it was.
            String coding = FileUtils.getFileEncoding(fileChooser.getPath());
            encoding.setEncoding(coding);
        } catch (Exception e) {
            Log.error("Detect charset.", e);
        }

    }

    private void detectSeparator() {

        try {
            // Only ';' and ',' are candidates, and ';' is passed as the default.
            char c = FileUtils.getFileFieldSeparator(fileChooser.getPath(), Arrays.asList(';', ','), ';');
            separator.setSeparator(String.valueOf(c));
        } catch (Exception e) {
            Log.error("Detect separator.", e);
        }

    }

    private void detectHeaderRow() {

        try {
            // Depends on the separator already being in place, which is why setVisible runs
            // separator detection first.
            headerRow.setSelected(FileUtils.hasCsvHeader(fileChooser.getPath(), getSeparator()));
        } catch (Exception e) {
            Log.error("Detect header.", e);
        }

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible) {

            // Detection reruns each time the step is shown, in this order: header detection needs
            // the separator, and the preview needs all three. When detection succeeds, values the
            // user chose earlier in these controls are replaced.
            detectEncoding();
            detectSeparator();
            detectHeaderRow();

            updateText();
            // Next is enabled unconditionally, since every setting has a fallback default.
            wizard.setNextButtonEnabled(true);

        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        updateText();
    }

    private void initComponents() {

        encodingLabel = new JLabel();
        encoding = new EncodingCombo();
        separatorLabel = new JLabel();
        separator = new SeparatorCombo();
        headerRow = new JCheckBox();
        scrollPane = new JScrollPane();
        noWrapPanel = new JPanel();
        text = new JTextPane();
        quote = new QuoteCombo();
        quoteLabel = new JLabel();

        // Layout: the first two components keep default grid positions and form the top row,
        // encoding. Then come separator in row 1, quote in row 2, and the header check box in the
        // control column of row 3. Row 4 holds the preview, which spans both columns and takes all
        // extra space.
        setLayout(new GridBagLayout());

        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/importer/Bundle"); // NOI18N

        encodingLabel.setText(bundle.getString("IMPORTER_FILE_ENCODING") + ":");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(encodingLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(encoding, gridBagConstraints);

        separatorLabel.setText(bundle.getString("SEPARATOR") + ":");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(separatorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(separator, gridBagConstraints);

        headerRow.setText(bundle.getString("HEADER_ROW")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(headerRow, gridBagConstraints);

        noWrapPanel.setLayout(new BorderLayout());

        text.setEditable(false);
        // The text pane sits at the top of a BorderLayout panel, and that panel, not the text pane
        // itself, is the scroll pane's view.
        noWrapPanel.add(text, BorderLayout.PAGE_START);

        scrollPane.setViewportView(noWrapPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(scrollPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(quote, gridBagConstraints);

        quoteLabel.setText(bundle.getString("QUOTE") + ":");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(quoteLabel, gridBagConstraints);

    }

}
