/*
 * Extends a Swing TableColumn with the metadata a database-backed table needs. That covers a
 * header title, sizing by weight or fixed width, and SQL type. It also covers the fields used for
 * filtering, ordering and querying, plus visibility and per-column flags for editing, sums and
 * searching. Visibility is tracked here because TableColumn has none. Hiding a column also clears
 * its filter, so a hidden column never keeps restricting rows.
 */
package net.norvoto.ws.table;

import javax.swing.table.TableColumn;

public class IntegratedColumn extends TableColumn {

    /**
     * Marks a column that has no weight, so its fixWidth is used instead.
     */
    public static final int INVALID_WEIGHT = -1;

    private int weight = INVALID_WEIGHT;
    private int fixWidth = 75; //Если вес не указан, то используется эта ширина
    private String title = "";
    private boolean editable = false;
    private Class filterClass = null;
    /**
     * Integer.MIN_VALUE marks a column whose type has not been set.
     */
    private int sqlType = Integer.MIN_VALUE;
    private String[] filterFields = null;
    private String orderField = null;
    private String queryFiled = null;
    private TableFilter filter = null;
    /**
     * Filter and order fields start null until a setter supplies them.
     */
    private boolean fixed = false; //Фиксированная колонка при загрузке настроек всегда получает видимость по умолчанию
    private boolean defaultVisibility = true; //Видимость по умолчанию
    private boolean sumEnabled = false;
    private boolean visible = true;
    private boolean searchingEnabled = false;
    /**
     * Separate from the model index passed to super(0), which stays 0. Header tooltips compare
     * this value with the sorted column.
     */
    private int index;

    public IntegratedColumn() {
        super(0);
    }

    public String getQueryFiled() {
        return queryFiled;
    }

    public void setQueryFiled(String queryFiled) {
        this.queryFiled = queryFiled;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Class getFilterClass() {
        return filterClass;
    }

    public void setFilterClass(Class filterClass) {
        this.filterClass = filterClass;
    }

    /**
     * Returns the first field, or null when no array is set or the array is empty.
     */
    public String getFilterField() {
        return (filterFields == null || filterFields.length == 0) ? null : filterFields[0];
    }

    public String[] getFilterFields() {
        return filterFields;
    }

    /**
     * One name is used for both filtering and ordering, for example a column filtered and sorted
     * by the same database field.
     */
    public void setFilterOrderField(String filterField) {
        setFilterField(filterField);
        setOrderField(filterField);
    }

    public void setFilterField(String filterField) {
        this.filterFields = new String[]{filterField};
    }

    public void setFilterFields(String[] filterFields) {
        this.filterFields = filterFields;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Also sets the Swing header value, so the rendered header shows the title.
     */
    public void setTitle(String title) {
        this.title = title;
        super.setHeaderValue(title);
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setFixWidth(int w) {
        fixWidth = w;
    }

    public int getFixWidth() {
        return fixWidth;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * Also sets the current visibility, so a column hidden by default starts hidden. This call
     * alone does not clear a filter.
     */
    public void setDefaultVisibility(boolean v) {
        defaultVisibility = v;
        visible = v;
    }

    public boolean getDefaultVisibility() {
        return defaultVisibility;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return title;
    }

    public boolean isSumEnabled() {
        return sumEnabled;
    }

    public void setSumEnabled(boolean sumEnabled) {
        this.sumEnabled = sumEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Only hiding clears the filter; showing a column again leaves a cleared filter unset.
        if (!visible && filter != null) {
            filter.clearFilter();
        }
    }

    public TableFilter getFilter() {
        return filter;
    }

    public void setFilter(TableFilter filter) {
        this.filter = filter;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public void setSearchingEnabled(boolean searchingEnabled) {
        this.searchingEnabled = searchingEnabled;
    }

    public boolean isSearchingEnabled() {
        return searchingEnabled;
    }
}
