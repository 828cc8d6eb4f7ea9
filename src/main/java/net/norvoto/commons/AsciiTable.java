package net.norvoto.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * A table drawn with ASCII characters, e.g.
 * <pre>
 * +------+-----+
 * | Name | Age |
 * +------+-----+
 * | Bob  | 42  |
 * +------+-----+
 * </pre>
 */
public class AsciiTable {

    public static class Column {

        private final String name;
        private int width;

        public Column(String name) {
            this.name = name;
            this.width = name == null ? 0 : name.length();
        }
    }

    public static class Row {

        private final List<String> values = new ArrayList<>();

        public List<String> getValues() {
            return values;
        }
    }

    private final List<Column> columns = new ArrayList<>();
    private final List<Row> data = new ArrayList<>();

    public List<Column> getColumns() {
        return columns;
    }

    public List<Row> getData() {
        return data;
    }

    /** Sets each column as wide as its longest value or its name. */
    public void calculateColumnWidth() {
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            c.width = c.name == null ? 0 : c.name.length();
            for (Row row : data) {
                if (i < row.values.size()) {
                    c.width = Math.max(c.width, String.valueOf(row.values.get(i)).length());
                }
            }
        }
    }

    /** Appends the table, header and rows, line by line. */
    public void render(StringBuilder sb) {
        renderSeparator(sb);
        sb.append('|');
        for (Column c : columns) {
            renderCell(sb, c.name, c.width);
        }
        sb.append('\n');
        renderSeparator(sb);
        for (Row row : data) {
            sb.append('|');
            for (int i = 0; i < columns.size(); i++) {
                renderCell(sb, i < row.values.size() ? String.valueOf(row.values.get(i)) : "", columns.get(i).width);
            }
            sb.append('\n');
        }
        if (!data.isEmpty()) {
            renderSeparator(sb);
        }
    }

    private void renderSeparator(StringBuilder sb) {
        sb.append('+');
        for (Column c : columns) {
            for (int i = 0; i < c.width + 2; i++) {
                sb.append('-');
            }
            sb.append('+');
        }
        sb.append('\n');
    }

    private static void renderCell(StringBuilder sb, String value, int width) {
        String v = value == null ? "" : value;
        if (v.length() > width) {
            v = v.substring(0, width);
        }
        sb.append(' ').append(v);
        for (int i = v.length(); i < width; i++) {
            sb.append(' ');
        }
        sb.append(" |");
    }
}
