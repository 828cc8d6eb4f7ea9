/*
 * Shows a preview of the file currently selected in a JFileChooser, as HTML text on a single
 * JLabel. The panel registers itself as a listener on the chooser, and every property change
 * re-reads the selection. A missing selection, a path that does not exist, a directory or an
 * unsupported name gets a grey centred placeholder. Any other file is opened as a DataFile and
 * rendered as a header, its name, size, application and version, and a coloured table of the
 * content blocks its meta data marks as included.
 */
package net.norvoto.ws.database.save.group;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.html.HtmlUtils;
import net.norvoto.ws.database.DatabaseBundle;

public class DataGroupFilePreview extends JPanel implements PropertyChangeListener {
    
    private final JFileChooser chooser;

    /**
     * initComponents runs first so the label exists before the panel is registered and can receive
     * events.
     */
    public DataGroupFilePreview(final JFileChooser chooser) {
	initComponents();
	this.chooser = chooser;
	this.chooser.addPropertyChangeListener(this);
    }

    /**
     * Reacts to every chooser property, not only selection changes, and takes the file from the
     * chooser rather than from the event, so the preview always matches the current selection.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
	final File file = this.chooser.getSelectedFile();
	if(file == null) {
	    this.setNoDataFile();
	} else if(!file.exists() || file.isDirectory()) {
	    this.setNoDataFile();
	} else if(!DataFileName.isSupportedDataFileName(file.getName())) {
	    this.setNoDataFile();
	} else {
	    this.setDataFile(file);
	}
    }

    private void setDataFile(final File file) {
	// The same label serves both views, so the alignment is switched back to leading/top here
	// after setNoDataFile centred it.
	this.content.setHorizontalAlignment(SwingConstants.LEADING);
	this.content.setVerticalAlignment(SwingConstants.TOP);
	final StringBuilder sb = new StringBuilder();
	sb.append("<html>");
	this.appendHeader(sb);
	sb.append("<br><br>");
	// A new DataFile is built for each selection; when it is not valid only the invalid message
	// follows the header, without properties or contents.
	final DataFile dataFile = new DataFile(file);
	if(!dataFile.isValid()) {
	    this.appendInvalidDataFile(sb);
	} else {
	    final DataGroupMeta meta = dataFile.getMeta();
	    this.appendProperties(sb, file, meta.applicationName, meta.applicationVersion);
	    sb.append("<br>");
	    this.appendContentBlocks(sb, meta.dbIncluded, meta.settingsIncluded, meta.archiveIncluded);
	}
	sb.append("</html>");
	this.content.setText(sb.toString());
    }

    private void appendHeader(final StringBuilder sb) {
	sb.append("<b><font size=\"6\">");
	sb.append(DatabaseBundle.getString("DB_SELECTED_DATA_FILE"));
	sb.append("</font></b>");
    }

    /**
     * The application line appears only for a non-null, non-empty name and the version line only
     * for a non-null value; toPlainString avoids exponent notation, so a version of 1E+1 shows as
     * 10.
     */
    private void appendProperties(final StringBuilder sb, final File file, final String app, final BigDecimal version) {
	this.appendProperty(sb, DatabaseBundle.getString("NAME"), FileUtils.extractFileNameWithoutExtension(file.getName()));
	sb.append("<br>");
	this.appendProperty(sb, DatabaseBundle.getString("DB_FILE_SIZE"), FileUtils.sizeToString(file.length()));
	if(!StringUtils.isNullOrEmpty(app)) {
	    sb.append("<br>");
	    this.appendProperty(sb, DatabaseBundle.getString("APPLICATION"), app);
	}
	if(version != null) {
	    sb.append("<br>");
	    this.appendProperty(sb, DatabaseBundle.getString("VERSION"), version.toPlainString());
	}
    }

    /**
     * Renders as "Key: value" with the value in bold, joined by a non-breaking space so the label
     * does not wrap between key and value.
     */
    private void appendProperty(final StringBuilder sb, final String key, final String value) {
	sb.append(key);
	sb.append(":&nbsp;<b>");
	sb.append(value);
	sb.append("</b>");
    }

    private void appendInvalidDataFile(final StringBuilder sb) {
	sb.append(DatabaseBundle.getString("INVALID_DATA_FILE"));
    }

    /**
     * One row is added per true flag, always in the order database, settings, archive; with all
     * flags false the table holds only the header row.
     */
    private void appendContentBlocks(final StringBuilder sb, final boolean database, final boolean settings, final boolean archive) {
	sb.append("<table border=0 cellspacing=5 cellpadding=10 width=100%>");
	this.appendContentHeader(sb, DatabaseBundle.getString("CONTENTS"));
	if(database) {
	    this.appendContentCell(sb, DatabaseBundle.getString("DB_DATABASE"), DataGroupConfiguration.DATABASE_COLOR);
	}
	if(settings) {
	    this.appendContentCell(sb, DatabaseBundle.getString("DB_SETTINGS"), DataGroupConfiguration.SETTINGS_COLOR);
	}
	if(archive) {
	    this.appendContentCell(sb, DatabaseBundle.getString("DB_ARCHIVE_OBJECT"), DataGroupConfiguration.ARCHIVE_COLOR);
	}
	sb.append("</table>");
    }

    private void appendContentHeader(final StringBuilder sb, final String title) {
	sb.append("<tr>");
	sb.append("<td><center>");
	sb.append(title);
	sb.append("</center></td>");
	sb.append("</tr>");
    }

    /**
     * The row background is the block's colour from DataGroupConfiguration, converted to HTML form
     * by HtmlUtils.convertColor.
     */
    private void appendContentCell(final StringBuilder sb, final String title, final Color color) {
	sb.append("<tr>");
	sb.append("<td bgcolor=\"");
	sb.append(HtmlUtils.convertColor(color));
	sb.append("\"><b>");
	sb.append(title);
	sb.append("</b></td>");
	sb.append("</tr>");
    }

    private void setNoDataFile() {
	this.content.setHorizontalAlignment(SwingConstants.CENTER);
	this.content.setVerticalAlignment(SwingConstants.CENTER);
	// The placeholder text is upper-cased and passed through HtmlUtils.autoWrap so it can break
	// across lines in the narrow panel.
	this.content.setText("<html><font color=\"" + HtmlUtils.convertColor(Color.lightGray) + "\" size=\"6\"><b><center>" + HtmlUtils.autoWrap(DatabaseBundle.getString("DB_NO_SELECTED_DATA FILE").toUpperCase()) + "</center></b></font></html>");
    }

    /**
     * Preferred size is 300 by 400 pixels, and the label with its 15-pixel empty border fills the
     * centre of the layout.
     */
    private void initComponents() {
	this.content = new JLabel();

	setPreferredSize(new java.awt.Dimension(300, 400));
	setLayout(new java.awt.BorderLayout(10, 10));

	this.content.setHorizontalAlignment(SwingConstants.CENTER);
	this.content.setBorder(javax.swing.BorderFactory.createEmptyBorder(15, 15, 15, 15));
	this.content.setHorizontalTextPosition(SwingConstants.CENTER);
	add(this.content, java.awt.BorderLayout.CENTER);
    }

    private JLabel content;

}
