/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.service;

import java.util.ArrayList;
import java.util.List;

public class ValueMapList extends ArrayList<ValueMap> {

    /**
     * The value under key of every row, in row order.
     */
    public List<Object> getValueList(String key) {
        List<Object> values = new ArrayList<>(size());
        for (ValueMap row : this) {
            values.add(row.get(key));
        }
        return values;
    }
}
