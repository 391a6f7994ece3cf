/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.service;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of values that converts what it holds: a Number or Timestamp read from the database, or a
 * String bound from a request.
 */
public class ValueMap extends HashMap<String, Object> {

    public ValueMap() {
    }

    public ValueMap(Map<String, Object> map) {
        super(map);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public String getValueAsString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getValueAsInteger(String key) {
        Object value = get(key);
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
    }

    public Date getValueAsDate(String key) {
        Object value = get(key);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        return value instanceof Number ? new Date(((Number) value).longValue()) : Timestamp.valueOf(value.toString().trim());
    }
}
