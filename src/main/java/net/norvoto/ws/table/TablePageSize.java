package net.norvoto.ws.table;

import net.norvoto.ws.system.Settings;

/** 
 * Pagination size for table paging.
 *
 */
public class TablePageSize {
    
    /** Standard page size options. */
    public final static Integer PAGE_SIZES[] = new Integer[] {50, 100, 250, 500};
    
    /** Hidden constructor for static container. */
    private TablePageSize() {         
    }
    
    /**
     * Get table page (pagination) size.
     * 
     * @return Page size in rows.
     */
    public static int getPageSize() {
        // The default is the first option, 50 rows.
        int pageSize = Settings.getInstance().get("table.page.rows", PAGE_SIZES[0]);
        
        // Check if page size is within limits.
        for(int i : PAGE_SIZES) {
            // Only the listed sizes are accepted. A stored value of 75, for example, falls back to
            // 50.
            if(i == pageSize) {
                return pageSize;
            }
        }
        
        // Size is invalid or not within limits - return default value.
        return PAGE_SIZES[0];      
    }
    
    /**
     * Set table page (pagination) size.
     * 
     * @param pageSize Size of pagination page in rows.
     */
    public static void setPageSize(int pageSize) {
        // The value is stored without checking; getPageSize() replaces anything not in PAGE_SIZES
        // with the default.
        Settings.getInstance().set("table.page.rows", pageSize);        
    }
}
