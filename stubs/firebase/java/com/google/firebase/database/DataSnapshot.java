package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.database.DataSnapshot (see FirebaseDatabase): the data at one
 * place as it was when the snapshot was taken. A value of the wrong type for getValue(Class)
 * throws ClassCastException (the real client throws DatabaseException).
 */
public class DataSnapshot {

    String m_key;
    Object m_value;

    DataSnapshot(String key, Object value) {
        m_key = key;
        m_value = value;
    }

    public String getKey() {
        return m_key;
    }

    /** A Map (in key order) for a node, a String, Long, Double or Boolean for a leaf, or null. */
    public Object getValue() {
        return FirebaseDatabase.copy(m_value);
    }

    /** The value as String, Integer or Long (numbers are converted), or null when there is none. */
    public <T> T getValue(Class<T> valueType) {
        if (m_value instanceof Number && valueType == Integer.class) {
            return valueType.cast(((Number) m_value).intValue());
        }
        if (m_value instanceof Number && valueType == Long.class) {
            return valueType.cast(((Number) m_value).longValue());
        }
        return valueType.cast(getValue());
    }

    /** The snapshot below this one; path may hold several segments separated by "/". */
    public DataSnapshot child(String path) {
        String[] segments = FirebaseDatabase.split(path);
        return new DataSnapshot(segments[segments.length - 1], FirebaseDatabase.get(m_value, segments));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (m_value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) m_value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return m_value instanceof Map ? ((Map<?, ?>) m_value).size() : 0;
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(m_value, FirebaseDatabase.split(path)) != null;
    }

    public boolean hasChildren() {
        return m_value instanceof Map;
    }

    public boolean exists() {
        return m_value != null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + m_key + ", value = " + m_value + " }";
    }
}
