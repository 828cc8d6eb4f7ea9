/*
 * Reads a delimited file with Apache Commons CSV, starting from the Excel format, and returns each
 * record as a String array. Both constructors open a parser and keep one iterator over it for
 * readArray. They also parse the first record with a second, short-lived parser to set
 * columnCount. The five-argument form also sets the quote character and can skip a header record,
 * and close closes the main parser and only logs a failure.
 */
package net.norvoto.ws.database.importer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.system.Log;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class StringArrayReader implements Closeable {


    private final File file;
    private final CSVFormat format;
    private final CSVParser parser;
    private final Iterator<CSVRecord> iterator;

    /**
     * Value count of the file's first record, counting a header even when it is skipped; 0 for an
     * empty file.
     */
    private int columnCount = 0;

    public StringArrayReader(File file, char separator) throws IOException, InvalidFileStructureException {

        this.file = file;
        this.format = CSVFormat.EXCEL.withDelimiter(separator);
        // Uses the platform default charset, whose name is also passed to investigateParameters so
        // both parsers decode alike.
        this.parser = CSVParser.parse(file, Charset.defaultCharset(), this.format);
        this.iterator = this.parser.iterator();

        investigateParameters(Charset.defaultCharset().name());
    }

    public StringArrayReader(File file, String encoding, char separator, char quote, boolean skipHeader) throws IOException, InvalidFileStructureException {

        this.file = file;
        this.format = CSVFormat.EXCEL.withDelimiter(separator).withQuote(quote);
        this.parser = CSVParser.parse(file, Charset.forName(encoding), this.format);
        this.iterator = this.parser.iterator();

        // The header is consumed from the shared iterator so the first readArray returns the first
        // data record.
        if(skipHeader) {
            if(iterator.hasNext()) {
                iterator.next();
            }
        }

        investigateParameters(encoding);
    }

    // Reads the first record with a separate parser to determine the column count.
    private void investigateParameters(final String encoding) throws IOException, InvalidFileStructureException {

        // A separate parser leaves the shared iterator's position untouched and is closed at once
        // by try-with-resources.
        try (final CSVParser parser = CSVParser.parse(file, Charset.forName(encoding), format)) {
            final Iterator<CSVRecord> iterator = parser.iterator();

            if(iterator.hasNext()) {
                columnCount = iterator.next().size();
            } else {
                columnCount = 0;
            }
        }
     }

     /**
      * Walks every record so parsing errors surface, updating the bar, whose maximum is the count
      * Tools.getLineCount returns for the file.
      */
     public void check(JProgressBar progress) throws IOException, InvalidLineException {
         
        if(progress != null) {
             SwingUtilities.invokeLater(() -> {
                 progress.setMinimum(0);
                 progress.setMaximum(Tools.getLineCount(file));
                 progress.setValue(0);
             });
        }
         
        Iterator<CSVRecord> localIterator = parser.iterator();
        int rowCount = 0;
        String [] array = null;

        do {
            array = readArray(localIterator);

            if(progress != null) {
                rowCount++;

                // Updates every tenth record, so after 25 records the bar was last set to 20.
                if(rowCount % 10 == 0) {
                    int finalRowCount = rowCount;
                    SwingUtilities.invokeLater(() -> {
                        progress.setValue(finalRowCount);
                    });
                }
            }

        } while(array != null);
     }

     public String[] readArray() throws IOException, InvalidLineException {
        return readArray(iterator);
    }

    /**
     * Copies the record's values in order; the array length follows each record, so records may
     * differ in length, and null means the iterator is exhausted.
     */
    public String [] readArray(Iterator<CSVRecord> iterator) throws IOException, InvalidLineException {

        if(iterator.hasNext()) {
            final CSVRecord record = iterator.next();

            String [] array = new String[record.size()];

            int i = 0;
            for(String value : record) {
                array[i++] = value;
            }

            return array;
        }

        return null;
    }

    @Override
    public void close() throws IOException {
        // A failure while closing is logged as a warning and not rethrown.
        try {
            this.parser.close();
        } catch(Exception e) {
           Log.warning("Close string array reader.", e);
        }
    }

    public int getColumnCount() {
        return columnCount;
    }
}
