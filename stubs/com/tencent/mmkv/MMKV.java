// Stand-in for MMKV, whose native library does not load off a phone: an in-memory key-value store per id.
package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;

/**
 * Values stay in memory and vanish with the process, while MMKV keeps them in files.
 */
public class MMKV {
    private static final Map<String, MMKV> STORES = new HashMap<>();
    public final Map<String, Object> values = new HashMap<>();

    public static synchronized MMKV mmkvWithID(String id) {
        return STORES.computeIfAbsent(id, key -> new MMKV());
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String decodeString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
