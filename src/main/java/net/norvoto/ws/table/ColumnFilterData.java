package net.norvoto.ws.table;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The column filters of one table as they are stored in its settings: column identifier (as
 * string) to the filter object, which is written through its own Externalizable form.
 */
public class ColumnFilterData implements Serializable {

    private static final long serialVersionUID = 3185546218462281347L;

    private final Map<Object, Object> map = new HashMap<>();

    public Map<Object, Object> getMap() {
        return map;
    }
}
