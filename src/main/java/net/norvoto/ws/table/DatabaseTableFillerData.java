/*
 * Carries, through plain getters and setters with no checks, everything an asynchronous load task
 * needs. That covers the target table, the query text, the filler that turns rows into values, a
 * row range, and the task key.
 */
package net.norvoto.ws.table;

/*
* Класс для передачи данных в задачу на асинхронную загрузку данных
*/
public class DatabaseTableFillerData {

    private String key; // ключ для задачи

    /**
     * Both start at 0, and nothing here checks that they are non-negative or fit the query.
     */
    private int startIndex = 0;
    private int recordCount = 0;

    private SortableFilterableTable table;
    private String queryString;
    /**
     * Raw type, so any ColumnFiller can be stored whatever object type it handles.
     */
    private ColumnFiller filler;

    public DatabaseTableFillerData() {
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public SortableFilterableTable getTable() {
        return table;
    }

    public void setTable(SortableFilterableTable table) {
        this.table = table;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setFiller(ColumnFiller filler) {
        this.filler = filler;
    }

    public ColumnFiller getFiller() {
        return filler;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }
}
