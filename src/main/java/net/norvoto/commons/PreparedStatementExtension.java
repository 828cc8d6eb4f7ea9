/*
 * Binds values to a PreparedStatement's parameters in order, keeping a 1-based cursor that each
 * setter uses and then advances, whether it binds a value or SQL NULL. Callers set values in the
 * same order as the placeholders in the SQL; setIndex jumps to a position and reset rewinds to 1,
 * for example before reusing the statement. Each null argument becomes setNull with a JDBC type
 * matching the setter.
 */
package net.norvoto.commons;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Extension class which helps to set parameters to prepared statement.
 */
public class PreparedStatementExtension {

    private final PreparedStatement ps;
    /**
     * The next parameter to bind starts at 1 because JDBC numbers parameters from 1, and the
     * post-increment in each setter means three calls fill 1, 2 and 3.
     */
    private int index = 1;


    public PreparedStatementExtension(PreparedStatement statement) {
        this.ps = statement;
    }


    public void setBoolean(Boolean x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.BOOLEAN);
        } else {
            ps.setBoolean(index++, x);
        }
    }

    public void setByte(Byte x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.TINYINT);
        } else {
            ps.setByte(index++, x);
        }
    }

    public void setBytes(byte[] x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.VARBINARY);
        } else {
            ps.setBytes(index++, x);
        }
    }

    public void setShort(Short x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.SMALLINT);
        } else {
            ps.setShort(index++, x);
        }

    }

    public void setInt(Integer x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.INTEGER);
        } else {
            ps.setInt(index++, x);
        }

    }

    public void setLong(Long x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.BIGINT);
        } else {
            ps.setLong(index++, x);
        }
    }

    /**
     * Stores a date as its millisecond epoch value in a BIGINT parameter rather than as a SQL date
     * type.
     */
    public void setLongDate(Date x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.BIGINT);
        } else {
            ps.setLong(index++, x.getTime());
        }
    }

    /**
     * Binds a Timestamp, which keeps the time of day, while a null is sent typed as DATE.
     */
    public void setDate(Date x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.DATE);
        } else {
            ps.setTimestamp(index++, new Timestamp(x.getTime()));
        }

    }

    public void setTimestamp(Timestamp x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.TIMESTAMP);
        } else {
            ps.setTimestamp(index++, x);
        }

    }

    public void setFloat(Float x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.FLOAT);
        } else {
            ps.setFloat(index++, x);
        }

    }

    public void setDouble(Double x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.DOUBLE);
        } else {
            ps.setDouble(index++, x);
        }

    }

    public void setBigDecimal(BigDecimal x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.DECIMAL);
        } else {
            ps.setBigDecimal(index++, x);
        }

    }

    /**
     * An empty string becomes NULL unless tolerateEmptyString is true; for example "" with false
     * binds NULL, and with true binds "".
     */
    public void setString(String x, boolean tolerateEmptyString) throws SQLException {
        if (x == null || (x.isEmpty() && !tolerateEmptyString)) {
            ps.setNull(index++, Types.VARCHAR);
        } else {
            ps.setString(index++, x);
        }

    }

    public void setJavaObject(Object x) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.JAVA_OBJECT);
        } else {
            ps.setObject(index++, x);
        }
    }

    public void setBlob(InputStream inputStream) throws SQLException {
        if (inputStream == null) {
            ps.setNull(index++, Types.BLOB);
        } else {
            ps.setBlob(index++, inputStream);
        }
    }

    /**
     * Wraps the array in a SerialBlob so a byte array can be sent through setBlob as a Blob.
     */
    public void setBlob(byte[] bytes) throws SQLException {
        if (bytes == null) {
            ps.setNull(index++, Types.BLOB);
        } else {
            ps.setBlob(index++, new SerialBlob(bytes));
        }
    }

    /**
     * Set parameter index. Note, prametres are numberd beginning from 1.
     *
     * @param i Parameter index
     */
    public void setIndex(int i) {
        // There is no range check; the next setter binds at i and the cursor then continues from
        // i+1.
        this.index = i;
    }

    /**
     * Reset parameter index. Note, prametres are numberd beginning from 1.
     */
    public void reset() {
        this.index = 1;
    }

    /**
     * Sets java object as raw query pararameter.
     * @param o Object.
     * @throws SQLException
     */
    public void setObject(Object o) throws SQLException {
        // Differs from setJavaObject only in the JDBC type of a null, which is OTHER instead of
        // JAVA_OBJECT.
        if (o == null) {
            ps.setNull(index++, Types.OTHER);
        } else {
            ps.setObject(index++, o);
        }
    }

    public void setBinaryStream(InputStream x, int length) throws SQLException {
        if (x == null) {
            ps.setNull(index++, Types.LONGVARBINARY);
        } else {
            ps.setBinaryStream(index++, x, length);
        }
    }

    /**
     * Gives access to the statement for executing it or binding types these setters lack; binding
     * directly on it does not move the cursor.
     */
    public PreparedStatement getPreparedStatement() {
        return ps;
    }
}
