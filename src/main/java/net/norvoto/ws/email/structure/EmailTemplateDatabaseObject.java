package net.norvoto.ws.email.structure;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

/**
 * A module's records as a template object: its category is the table name, and its fields are
 * the columns of that table as the registered data structures define it. A field is evaluated by
 * reading the column of the record with the given id.
 */
public class EmailTemplateDatabaseObject implements EmailTemplateObjectInterface {

    private final DatabaseObjectInterface object;

    private List<EmailTemplateFieldInterface> fields;

    public EmailTemplateDatabaseObject(DatabaseObjectInterface object) {
        this.object = object;
    }

    @Override
    public String getCategory() {
        return object.getTableName();
    }

    @Override
    public String getName() {
        return object.getObjectName();
    }

    @Override
    public Icon getIcon(int size) {
        return object.getObjectIcon(size);
    }

    @Override
    public Class getObjectClass() {
        return object.getClass();
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    /**
     * Built on first use from the table of the registered data structures; large binary columns
     * are left out. Without a running database or a known table the list is empty.
     */
    @Override
    public synchronized List<EmailTemplateFieldInterface> getFields() {
        if (fields == null || fields.isEmpty()) {
            List<EmailTemplateFieldInterface> list = new ArrayList<>();
            Table table = null;
            try {
                table = Database.getInstance().getEngine().getDataStructures().findTableForName(getCategory());
            } catch (Exception e) {
                table = null;
            }
            if (table != null) {
                for (Field f : table) {
                    if (f.getType().contains("BLOB") || f.getType().contains("CLOB") || f.getType().contains("BIT DATA")) {
                        continue;
                    }
                    list.add(new ColumnField(f.getName()));
                }
            }
            fields = list;
        }
        return Collections.unmodifiableList(fields);
    }

    @Override
    public EmailTemplateFieldInterface getField(String id) {
        for (EmailTemplateFieldInterface field : getFields()) {
            if (Objects.equals(field.getId(), id)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EmailTemplateDatabaseObject)) {
            return false;
        }
        return Objects.equals(getCategory(), ((EmailTemplateDatabaseObject) obj).getCategory());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getCategory());
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * One column of the object's table; the column name is the field id.
     */
    private class ColumnField extends AbstractEmailTemplateField {

        ColumnField(String column) {
            super(EmailTemplateDatabaseObject.this, column, column.charAt(0) + column.substring(1).toLowerCase().replace('_', ' '));
        }

        @Override
        public String getEvaluatedContent(Integer id) throws Exception {
            if (id == null) {
                return null;
            }
            String tableName = getCategory();
            // Table and column come from the data structure, only the id is a value.
            try (PreparedStatement p = Database.getInstance().prepareStatement(
                    "SELECT " + getId() + " FROM " + tableName + " WHERE " + tableName + "_ID=?")) {
                p.setInt(1, id);
                try (ResultSet r = p.executeQuery()) {
                    if (r.next()) {
                        return StringUtils.escapeHtml(format(r.getObject(1)));
                    }
                }
            }
            return null;
        }

        private String format(Object value) {
            if (value == null) {
                return null;
            } else if (value instanceof Timestamp) {
                return new SimpleDateFormat("yyyy.MM.dd. HH:mm").format(value);
            } else if (value instanceof java.sql.Date) {
                return new SimpleDateFormat("yyyy.MM.dd.").format(value);
            } else if (value instanceof BigDecimal) {
                return ((BigDecimal) value).stripTrailingZeros().toPlainString();
            }
            return String.valueOf(value);
        }
    }
}
