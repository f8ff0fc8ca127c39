package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for com.google.firebase.database.Query (see FirebaseDatabase): a place in the in-memory
 * tree, optionally narrowed by orderByChild(key).equalTo(value) to the children whose field key
 * holds that value.
 */
public class Query {

    FirebaseDatabase m_database;
    String[] m_path;
    String m_orderByChild;
    String m_equalTo;

    Query(FirebaseDatabase database, String[] path, String orderByChild, String equalTo) {
        m_database = database;
        m_path = path;
        m_orderByChild = orderByChild;
        m_equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(m_database, m_path, key, m_equalTo);
    }

    public Query equalTo(String value) {
        return new Query(m_database, m_path, m_orderByChild, value);
    }

    /** Calls listener once, on the main looper, with the data as it is then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        m_database.listen(this, listener, false);
    }

    /** Calls listener on the main looper now and again after each write that changes this data. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        m_database.listen(this, listener, true);
        return listener;
    }

    String key() {
        return m_path.length == 0 ? null : m_path[m_path.length - 1];
    }

    /** What this query sees in the tree root: the node itself, or its children that match. */
    Object view(Object root) {
        Object node = FirebaseDatabase.get(root, m_path);
        if (m_orderByChild == null) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        TreeMap<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            Object field = FirebaseDatabase.get(entry.getValue(), FirebaseDatabase.split(m_orderByChild));
            if (m_equalTo == null || m_equalTo.equals(field)) {
                matches.put((String) entry.getKey(), entry.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
