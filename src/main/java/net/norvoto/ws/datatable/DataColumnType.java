package net.norvoto.ws.datatable;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.format.GpsCoordinatesFormat;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.renderer.DateTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.GpsTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * This class provides the supported data column types.
 * 
 */
public class DataColumnType implements Comparable<DataColumnType> {
    
    /**
     * This static constant represents the BOOLEAN column type.
     * 
     * @see Boolean
     */
    public static final DataColumnType BOOLEAN_TYPE = new DataColumnType();
    
    /**
     * This static constant represents an INTEGER column type.
     * 
     * @see Long
     */
    public static final DataColumnType INTEGER_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a REAL column type.
     * 
     * @see BigDecimal
     */
    public static final DataColumnType REAL_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a CURRENCY column type.
     * 
     * @see BigDecimal
     */
    public static final DataColumnType CURRENCY_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a TEXT column type.
     * 
     * @see String
     */
    public static final DataColumnType TEXT_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a DATE column type.
     * 
     * @see Date
     */
    public static final DataColumnType DATE_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a BARCODE column type.
     * 
     * @see String
     */
    public static final DataColumnType BARCODE_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a GPS column type.
     */
    public static final DataColumnType GPS_TYPE = new DataColumnType();
    
    /**
     * This static constant represents a EMAIL column type.
     */
    public static final DataColumnType EMAIL_TYPE = new DataColumnType();
    
    /**
     * This list holds all static created type instances.
     */
    public static final List<DataColumnType> TYPES = new ArrayList(
            Arrays.asList(BOOLEAN_TYPE, INTEGER_TYPE, REAL_TYPE, CURRENCY_TYPE,
            TEXT_TYPE, DATE_TYPE, BARCODE_TYPE, GPS_TYPE, EMAIL_TYPE));
    
    /**
     * This static constant provides the resource bundle for the data table
     * package.
     */
    private static final ResourceBundle bundle;

    /**
     * The type id.
     */
    private int id;
    
    /**
     * The unique type name.
     */
    private String name;
    
    /**
     * The type description.
     */
    private String description;
    
    /**
     * The type specific sql type.
     */
    private int sqlType;
    
    /**
     * The type specific sql field type.
     */
    private String sqlFieldType;
    
    /**
     * The type icon.
     */
    private Icon icon;
    
    /**
     * The default value.
     */
    private Object defaultValue;
    
    /**
     * The default <code>TableCellRenderer</code> to use.
     */
    private TableCellRenderer defaultRenderer;
    
    /**
     * The TableFilter class for this column.
     */
    private Class filterClass;

	static {
		// load the resource bundle for the data table package.
		bundle = DataTableBundle.getResource();
		
		// Instance fields are filled here rather than in a constructor, so any code that reads a
		// type before this block finishes would see zero, null and empty values.
		BOOLEAN_TYPE.id = 0;
        BOOLEAN_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_LOGIC");
        BOOLEAN_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_LOGIC_DESCRIPTION");
        BOOLEAN_TYPE.sqlType = Types.SMALLINT;
        BOOLEAN_TYPE.sqlFieldType = "SMALLINT";
        BOOLEAN_TYPE.icon = new TextIcon(bundle.getString("DATA_COLUMN_TYPE_LOGIC_ICON"),
        		new Font("Default", Font.BOLD, 16), Color.black, 22);
        BOOLEAN_TYPE.defaultRenderer =  new DataTableBooleanTableCellRenderer();
        // Logic values are held as the Integer 1 or 0, not as Boolean, matching the SMALLINT
        // column and valueOf.
        BOOLEAN_TYPE.defaultValue = 1;
        BOOLEAN_TYPE.filterClass = BooleanTableFilter.class;
        
        INTEGER_TYPE.id = 1;
        INTEGER_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_INT");
        INTEGER_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_INT_DESCRIPTION");
        INTEGER_TYPE.sqlType = Types.BIGINT;
        INTEGER_TYPE.sqlFieldType = "BIGINT";
        INTEGER_TYPE.icon = new TextIcon(bundle.getString("DATA_COLUMN_TYPE_INT_ICON"),
        		new Font("Default", Font.BOLD, 16), Color.black, 22);
        // The value is a Long, matching valueOf and autoConvertValue for this type.
        INTEGER_TYPE.defaultValue = 0l;
        INTEGER_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        INTEGER_TYPE.filterClass = NumberTableFilter.class;
        
        REAL_TYPE.id = 2;
        REAL_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_REAL");
        REAL_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_REAL_DESCRIPTION");
        REAL_TYPE.sqlType = Types.DECIMAL;
        // DECIMAL(13,4) keeps four fractional digits, so a value such as 1.23456 loses its last
        // digit once stored.
        REAL_TYPE.sqlFieldType = "DECIMAL(13,4)";
        REAL_TYPE.icon = new TextIcon(bundle.getString("DATA_COLUMN_TYPE_REAL_ICON"),
        		new Font("Default", Font.BOLD, 10), Color.black, 22);
        REAL_TYPE.defaultValue = BigDecimal.ZERO;
        REAL_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        REAL_TYPE.filterClass = NumberTableFilter.class;
        
        CURRENCY_TYPE.id = 3;
        CURRENCY_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_CURRENCY");
        CURRENCY_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_CURRENCY_DESCRIPTION");
        CURRENCY_TYPE.sqlType = Types.DECIMAL;
        CURRENCY_TYPE.sqlFieldType = "DECIMAL(13,4)";
        CURRENCY_TYPE.icon = new TextIcon(bundle.getString("DATA_COLUMN_TYPE_CURRENCY_ICON"),
        		new Font("Default", Font.BOLD, 16), Color.black, 22);
        CURRENCY_TYPE.defaultValue = BigDecimal.ZERO;
        CURRENCY_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.DecimalTableCellRenderer(Format.getCurrencyFormat());
        CURRENCY_TYPE.filterClass = NumberTableFilter.class;
        
        TEXT_TYPE.id = 4;
        TEXT_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_TEXT");
        TEXT_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_TEXT_DESCRIPTION");
        TEXT_TYPE.sqlType = Types.VARCHAR;
        TEXT_TYPE.sqlFieldType = "VARCHAR(1024)";
        TEXT_TYPE.icon = TangoIcon.get("actions/format-justify-fill", 22);
        TEXT_TYPE.defaultValue = "";
        TEXT_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        TEXT_TYPE.filterClass = StringTableFilter.class;
        
        DATE_TYPE.id = 5;
        DATE_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_DATE");
        DATE_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_DATE_DESCRIPTION");
        DATE_TYPE.sqlType = Types.TIMESTAMP;
        DATE_TYPE.sqlFieldType = "TIMESTAMP";
        DATE_TYPE.icon = TangoIcon.get("mimetypes/x-office-calendar", 22);
        // The epoch, 1970-01-01T00:00:00Z, is the default, since a Date cannot be empty.
        DATE_TYPE.defaultValue = new Date(0);
        DATE_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        DATE_TYPE.filterClass = TimestampTableFilter.class;
        
        BARCODE_TYPE.id = 6;
        BARCODE_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_BARCODE");
        BARCODE_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_BARCODE_DESCRIPTION");
        BARCODE_TYPE.sqlType = Types.VARCHAR;
        BARCODE_TYPE.sqlFieldType = "VARCHAR(128)";
        BARCODE_TYPE.icon = GeneralIcon.get("barcode", 22);
        BARCODE_TYPE.defaultValue = "";
        BARCODE_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        BARCODE_TYPE.filterClass = StringTableFilter.class;
        
        GPS_TYPE.id = 7;
        GPS_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_GPS");
        GPS_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_GPS_DESCRIPTION");
        // GPS has no SQL field type and no default value or filter class, so callers have to
        // handle null for all three.
        GPS_TYPE.sqlType = Types.OTHER;
        GPS_TYPE.sqlFieldType = null;
        GPS_TYPE.icon = TangoIcon.get("apps/internet-web-browser", 22);
        GPS_TYPE.defaultValue = null;
        GPS_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        GPS_TYPE.filterClass = null;
        
        EMAIL_TYPE.id = 8;
        EMAIL_TYPE.name = bundle.getString("DATA_COLUMN_TYPE_EMAIL");
        EMAIL_TYPE.description = bundle.getString("DATA_COLUMN_TYPE_EMAIL_DESCRIPTION");
        EMAIL_TYPE.sqlType = Types.VARCHAR;
        EMAIL_TYPE.sqlFieldType = "VARCHAR(1024)";
        EMAIL_TYPE.icon = new TextIcon("@",
        		new Font("Default", Font.BOLD, 16), Color.black, 22);
        EMAIL_TYPE.defaultValue = "";
        EMAIL_TYPE.defaultRenderer = new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
        EMAIL_TYPE.filterClass = StringTableFilter.class;
	}
    
    /**
     * Private constructor.
     */
    private DataColumnType() {
        
    }
    
    /**
     * The type description.
     * 
     * @return type description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * The type icon.
     * 
     * @return type icon
     */
    public Icon getIcon() {
        return icon;
    }
    
    /**
     * The type id.
     * 
     * @return type id
     */
    public int getId() {
        return id;
    }
    
    /**
     * The unique type name.
     * 
     * @return type name
     */
    public String getName() {
        return name;
    }
    
    /**
     * The type specific SQL type.
     * 
     * @see Types
     * 
     * @return SQL type
     */
    public int getSqlType() {
        return sqlType;
    }
    
    /**
     * The type specific SQL field type for SQL creation statements.
     * 
     * @return SQL field type
     */
    public String getSqlFieldType() {
        return sqlFieldType;
    }
    
    /**
     * The default value for columns.
     * 
     * @return default value
     */
    public Object getDefaultValue() {
        return defaultValue;
    }
    
    /**
     * The TableFilter class for this column.
     * 
     * @return TableFilter class
     */
    public Class getFilterClass() {
        return filterClass;
    }
    
    /**
     * Returns a <code>TableCellRenderer</code> for this column.
     * 
     * @return TableCellRenderer
     */
    public TableCellRenderer getRenderer() {
    	return getRenderer(null);
    }

    /**
     * Returns a <code>TableCellRenderer</code> for this column.
     * 
     * @param format format pattern or null
     * @return TableCellRenderer
     */
    public TableCellRenderer getRenderer(String format) {
        // Only the logic type reuses its shared default renderer; every other type gets a new
        // renderer on each call so the format can differ per column.
        if (this == BOOLEAN_TYPE) {
			return defaultRenderer;
		} else if (this == INTEGER_TYPE) {
			return new net.norvoto.ws.table.renderer.DecimalTableCellRenderer(format);
		} else if (this == REAL_TYPE || this == CURRENCY_TYPE) {
			return new net.norvoto.ws.table.renderer.DecimalTableCellRenderer(format);
		} else if (this == TEXT_TYPE || this == BARCODE_TYPE
				|| this == EMAIL_TYPE) {
			return new net.norvoto.ws.table.renderer.IntegratedTableCellRenderer();
		} else if (this == DATE_TYPE) {
			return new net.norvoto.ws.table.renderer.DateTableCellRenderer(format);
		} else if (this == GPS_TYPE) {
			return new net.norvoto.ws.table.renderer.GpsTableCellRenderer(format);
		}

        // This is reached only when the instance is none of the static types.
        return defaultRenderer;
    }
    
    /**
     * Casts the given String to the type specific object.
     * 
     * @param string string value
     * 
     * @return cast value
     */
    public Object valueOf(String string) {
        if (this == BOOLEAN_TYPE) {
			// The argument has to be a decimal integer text. Non-numeric text throws
			// NumberFormatException instead of returning null. Only null maps to null.
			return (string == null) ? null : Integer.valueOf(string);
		} else if (this == INTEGER_TYPE) {
			return (string == null) ? null : Long.valueOf(string);
		} else if (this == REAL_TYPE || this == CURRENCY_TYPE) {
			return (string == null) ? null : new BigDecimal(string);
		} else if (this == TEXT_TYPE || this == BARCODE_TYPE
				|| this == EMAIL_TYPE) {
			return string;
		} else if (this == DATE_TYPE) {
			// The text is read as epoch milliseconds, the same form stringValue writes; "0" gives
			// the epoch.
			return (string == null) ? null : new Date(Long.valueOf(string));
		} else if (this == GPS_TYPE) {
			return (string == null) ? null : GpsCoordinates.valueOf(string);
		}

        // This is reached only when the instance is none of the static types.
        return null;
    }
    
    /**
     * Automatically casts and convert a value.
     * 
     * @param value value
     * @return value
     */
    public Object autoConvertValue(Object value) {
        // A value that matches no branch, null included, falls through to the final null. Parse
        // failures in the branches below do the same.
        if (this == BOOLEAN_TYPE) {
            if (value instanceof Boolean) {
				return (((Boolean) value) ? 1 : 0);
			} else if (value instanceof Number) {
				// Any non-zero number, fractions included, maps to 1; for example, 0.5 gives 1.
				return (((Number) value).doubleValue() == 0 ? 0 : 1);
			} else if (value instanceof String) {
				// Only "true", in any letter case, and "1" give 1; "yes" gives 0.
				return ((Boolean.valueOf((String) value) || "1".equals(value)) ? 1 : 0);
			}
        } else if (this == INTEGER_TYPE) {
            if (value instanceof Number) {
				return ((Number) value).longValue();
			} else if (value instanceof Boolean) {
				// This returns an Integer, not a Long, unlike the Number branch above.
				return (((Boolean) value) ? 1 : 0);
			} else if (value instanceof String) {
				try {
					return Long.valueOf((String) value);
				} catch (Exception e) {
				}
			}
        } else if (this == REAL_TYPE || this == CURRENCY_TYPE) {
            if (value instanceof BigDecimal) {
				return (BigDecimal) value;
			} else if (value instanceof Number) {
				// The value passes through double, so a long above 2^53 can lose precision.
				return BigDecimal.valueOf(((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				return (((Boolean) value) ? BigDecimal.valueOf(1)
						: BigDecimal.valueOf(0));
			} else if (value instanceof String) {
				try {
					return new BigDecimal((String) value);
				} catch (Exception e) {
				}
			}
		} else if (this == TEXT_TYPE || this == BARCODE_TYPE
				|| this == EMAIL_TYPE) {
			// A null value becomes the text "null" here rather than null.
			return String.valueOf(value);
		} else if (this == DATE_TYPE) {
			if (value instanceof Date) {
				return (Date) value;
			} else if (value instanceof String) {
				try {
					// A new formatter is made per call, since SimpleDateFormat is not thread-safe.
					return new SimpleDateFormat(Format.DEFAULT_DATE_FORMAT)
							.parse((String) value);
				} catch (Exception e) {
				}
			}
		} else if (this == GPS_TYPE) {
			if (value instanceof GpsCoordinates) {
				return (GpsCoordinates) value;
			} else if (value instanceof String) {
				try {
					return new GpsCoordinatesFormat(
							Format.DEFAULT_GPS_COORDINATES_FORMAT)
							.parse((String) value);
				} catch (Exception e) {
				}
			}
		}

        return null;
    }
    
    /**
     * Returns the string value for the given object.
     * 
     * @param value value
     * 
     * @return string value
     */
    public String stringValue(Object value) {
        if (this == BOOLEAN_TYPE) {
			return (value == null ? null : String.valueOf(value));
		} else if (this == INTEGER_TYPE) {
			return (value == null ? null : String.valueOf(value));
		} else if (this == REAL_TYPE || this == CURRENCY_TYPE) {
			return (value == null ? null : String.valueOf(value));
		} else if (this == TEXT_TYPE || this == BARCODE_TYPE
				|| this == EMAIL_TYPE) {
			// The cast throws ClassCastException if a non-String value is passed for a text type.
			return (String) value;
		} else if (this == DATE_TYPE) {
			// Dates are written as epoch milliseconds so that valueOf can read them back; the
			// epoch gives "0".
			return (value == null ? null : String.valueOf(((Date) value)
					.getTime()));
		} else if (this == GPS_TYPE) {
			return (value == null ? null : String.valueOf(((GpsCoordinates)value)));
		}

        return null;
    }
    
    /**
     * Converts the type to a string.
     * 
     * @return type name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Equality rests only on the localized name, so two types whose bundle entries return the same
     * string count as equal, and the name differs between locales.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
			return false;
		}
        if (getClass() != obj.getClass()) {
			return false;
		}
        final DataColumnType other = (DataColumnType) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
			return false;
		}

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The hash uses only the name, in step with equals; for a null name the result is 7 * 43 =
        // 301.
        hash = 43 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    @Override
    public int compareTo(DataColumnType o) {
    	// A null argument sorts after this instance, because the method returns -1.
    	if (o == null) {
    		return -1;
    	}
    	
    	// A null name sorts after every non-null name, and two null names compare as equal.
    	if (this.name == null){
    		if (o.getName() == null) {
    			return 0;
    		}
    		
    		return 1;
    	}
    	
    	// Ordering follows the localized name, not the id, so the sort order of TYPES-based lists
    	// can change with the locale. A null name on the other side throws here.
    	return this.name.compareTo(o.getName());
    }
    
}
