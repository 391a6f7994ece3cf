/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.cache;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named caches in memory. An entry is gone once its seconds have passed; a value comes back
 * converted to the type asked for, as from a cache that stores values serialised.
 */
public class CacheHelper {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    public static <T> T getByCacheName(String cacheName, String key, Class<T> type) {
        Object[] entry = ENTRIES.get(cacheName + ":" + key);
        if (entry == null || (long) entry[1] < System.currentTimeMillis()) {
            return null;
        }
        return MAPPER.convertValue(entry[0], type);
    }

    public static void put(String cacheName, String key, Object value, long seconds) {
        ENTRIES.put(cacheName + ":" + key, new Object[]{value, System.currentTimeMillis() + seconds * 1000});
    }
}
