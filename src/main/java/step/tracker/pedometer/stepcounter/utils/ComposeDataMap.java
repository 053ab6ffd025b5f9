/*
 * Groups values under keys, keeping for each key a list in insertion order plus one list of every
 * value put, so duplicates are kept in both.
 */
package step.tracker.pedometer.stepcounter.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComposeDataMap<K,V> {
    private Map<K, List<V>> valuesByKey = new HashMap<>();
    private List<V> allValues = new LinkedList<>();

    public List<V> get(K key) {
        // Returns null for a key never put, and the live internal list otherwise.
        return valuesByKey.get(key);
    }

    public void put(K key, V value) {
        List<V> valuesOfKey = valuesByKey.get(key);
        if (valuesOfKey == null) {
            valuesOfKey = new LinkedList<>();
            valuesByKey.put(key, valuesOfKey);
        }
        valuesOfKey.add(value);
        allValues.add(value);
    }

    public Set<K> keys() {
        return valuesByKey.keySet();
    }

    public Collection<List<V>> values() {
        return valuesByKey.values();
    }

    public boolean isEmpty() {
        return allValues.isEmpty();
    }

    public List<V> getAllValues() {
        return allValues;
    }

    /**
     * Each per-key list is emptied before the map is cleared, so lists a caller got from get() or
     * values() earlier end up empty too.
     */
    public void clear() {
        //clear each list of each key
        Collection<List<V>> allVals = valuesByKey.values();
        for (List<V> val : allVals) {
            if (val != null) {
                val.clear();
            }
        }
        //clear all values list
        allValues.clear();
        //clear all keys
        valuesByKey.clear();
    }
}
