/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds query parameters; null values are kept.
 */
public class ParamMap extends HashMap<String, Object> {

    public static ParamMap create(String key, Object value) {
        return new ParamMap().set(key, value);
    }

    public ParamMap set(String key, Object value) {
        put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return this;
    }
}
