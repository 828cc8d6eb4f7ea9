/*
 * Holds one persisted privilege, which links one user to one data column through four flags:
 * visible, editable, mandatory and email. It is stored in DATA_PRIVILEGE through the handler named
 * in the @Entity annotation. set copies from any DataPrivilegeInterface, which is how edit takes
 * the values back from a confirmed DataPrivilegeEditorDialog. getPrivileges loads a user's
 * privileges for one table, then creates and stores an all-false privilege for each column of that
 * table that has none yet. publicTableName comes from the constructor or set; the shown handler
 * neither reads it from the table nor writes it there.
 */
package net.norvoto.ws.datatable;

import icon.onebit.OnebitIcon;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Log;

@Entity(tableName = DataPrivilege.TABLE_NAME, handler = DataPrivilegeEntityHandler.class)
public class DataPrivilege extends AbstractDatabaseObject<DataPrivilegeInterface> implements DataPrivilegeInterface {

  public User user;
  public DataColumn dataColumn;
  public String publicTableName;
  /**
   * All flags start false, and clear resets them to false, so a new privilege grants nothing.
   */
  public boolean columnVisible = false;
  public boolean columnEditable = false;
  public boolean columnMandatory = false;
  public boolean email = false;

  public static final String TABLE_NAME = "DATA_PRIVILEGE";

  private static final ResourceBundle bundle = DataTableBundle.getResource();

  public DataPrivilege(String publicTableName) {
    super(DataPrivilege.TABLE_NAME);
    this.publicTableName = publicTableName;
  }

  @Override
  public String getObjectName() {
    return bundle.getString("DATA_PRIVILEGE_TITLE");
  }

  public Icon getObjectIcon(int size) {
    return OnebitIcon.get("onebit_17", size);
  }

  public static Icon getIcon(int size) {
    return OnebitIcon.get("onebit_17", size);
  }

  /**
   * The handler refuses to store a privilege that lacks a user or a column.
   */
  public boolean isEmpty() {
    return user == null || dataColumn == null;
  }

  @Override
  public void set(DataPrivilegeInterface x) {
    // The base class copies its part first, then the fields follow; a null argument clears
    // everything.
    super.set(x);
    if (x != null) {
      this.id = x.getId();
      this.publicTableName = x.getPublicTableName();
      this.user = x.getUser();
      this.dataColumn = x.getDataColumn();
      this.columnVisible = x.isColumnVisible();
      this.columnEditable = x.isColumnEditable();
      this.columnMandatory = x.isColumnMandatory();
      this.email = x.isEmail();
    } else {
      this.clear();
    }
  }

  @Override
  public void clear() {
    super.clear();
    // clear leaves publicTableName untouched, so the object keeps its display table name after
    // being cleared.
    this.id = null;
    this.user = null;
    this.dataColumn = null;
    this.columnVisible = false;
    this.columnEditable = false;
    this.columnMandatory = false;
    this.email = false;
  }

  /**
   * Returns false for an unsaved privilege (null id), when the edit-data authorization is refused,
   * on cancel, or on any error; it returns true only after a confirmed dialog has been stored.
   */
  public boolean edit() {
    if (id == null) {
      return false;
    }
    if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
      return false;
    }

    try {
      // The lock is held across reload, dialog and store, and try-with-resources closes it even on
      // an exception.
      try (RecordLock lock = Database.getInstance().getLockHandler().createLock(this)) {
        // Reloading before showing the dialog means the form starts from the stored row rather
        // than from stale fields.
        Database.getInstance().getEntityHandler().load(this);
        DataPrivilegeEditorDialog d = new DataPrivilegeEditorDialog();
        d.set(this);
        SuperDialog sd = new SuperDialog(d);
        // The dialog implements DataPrivilegeInterface, so set copies its id, user, column, table
        // name and all four flags back before the store.
        if (sd.showDialog()) {
          set(d);
          Database.getInstance().getEntityHandler().store(this);
          return true;
        }
      }
    } catch (RecordNotFoundException | LockException e) {
      Log.warning("Edit", e);
    } catch (Exception e) {
      Log.error("Edit", e);
    }
    return false;
  }

  @Override
  public User getUser() {
    return this.user;
  }

  @Override
  public void setUser(User u) {
    this.user = u;
  }

  @Override
  public DataColumn getDataColumn() {
    return this.dataColumn;
  }

  @Override
  public void setDataColumn(DataColumn dataColumn) {
    this.dataColumn = dataColumn;
  }

  @Override
  public boolean isColumnVisible() {
    return this.columnVisible;
  }

  @Override
  public void setColumnVisible(boolean columnVisible) {
    this.columnVisible = columnVisible;
  }

  @Override
  public boolean isColumnEditable() {
    return this.columnEditable;
  }

  @Override
  public void setColumnEditable(boolean columnEditable) {
    this.columnEditable = columnEditable;
  }

  @Override
  public boolean isColumnMandatory() {
    return this.columnMandatory;
  }

  @Override
  public void setColumnMandatory(boolean columnMandatory) {
    this.columnMandatory = columnMandatory;
  }

  @Override
  public boolean isEmail() {
    return this.email;
  }

  @Override
  public void setEmail(boolean email) {
    this.email = email;
  }

  @Override
  public String getPublicTableName() {
    return this.publicTableName;
  }

  @Override
  public void setPublicTableName(String publicTableName) {
    this.publicTableName = publicTableName;
  }

  /**
   * Returns an empty list if the user, the user's id, publicTableName or tableName is null.
   */
  public static List<DataPrivilege> getPrivileges(User user, String publicTableName, String tableName) {
    List<DataPrivilege> privileges = new ArrayList<>();
    if (user == null || user.getId() == null || publicTableName == null || tableName == null) {
      Log.error("Some parameter is null by getting privileges.");
      return privileges;
    }
    // Column ids that already have a stored privilege; used below to find the columns that still
    // lack one.
    Set<Integer> dataColumnIds = new HashSet<>();

    Database.getInstance().updateWithRetry("Get privileges.", () -> {
      // Rows come ordered by COLUMN_ORDER, so the stored privileges appear in column order and the
      // newly created ones follow them.
      try (PreparedStatement s = Database.getInstance().prepareStatement("SELECT * FROM (" + DataPrivilege.TABLE_NAME + " LEFT OUTER JOIN DATA_COLUMN ON " + DataPrivilege.TABLE_NAME + ".DATA_COLUMN_ID=DATA_COLUMN.DATA_COLUMN_ID) WHERE USER_ID=? AND DATA_COLUMN.TABLE_NAME=? ORDER BY COLUMN_ORDER", Statement.NO_GENERATED_KEYS)) {
        s.setInt(1, user.getId());
        s.setString(2, tableName);
        try (ResultSet r = s.executeQuery()) {
          while (r.next()) {
            DataPrivilege loaded = new DataPrivilege(publicTableName);
            Database.getInstance().getEntityHandler().load(r, loaded);
            privileges.add(loaded);
            dataColumnIds.add((Integer) r.getObject("DATA_COLUMN_ID"));
          }
        }
      }
      return true;
    });

    // Quotes are doubled so the table name stays inside the SQL string literal.
    List<DataColumn> columns = DataColumn.loadList("TABLE_NAME='" + tableName.replace("'", "''") + "'");
    // Each missing privilege is stored right away with all flags false, so the next call finds it
    // in the query. Example: a table with columns 1, 2 and 3 and stored privileges for 1 and 3
    // yields those two privileges, then a new one for column 2.
    for (DataColumn column : columns) {
      if (!dataColumnIds.contains(column.getId())) {
        DataPrivilege privilege = new DataPrivilege(publicTableName);
        privilege.setUser(user);
        privilege.setDataColumn(column);
        Database.getInstance().getEntityHandler().store(privilege);
        privileges.add(privilege);
      }
    }
    
    return privileges;
  }
}
