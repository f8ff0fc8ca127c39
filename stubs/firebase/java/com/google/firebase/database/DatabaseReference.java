package com.google.firebase.database;

/**
 * Stand-in for com.google.firebase.database.DatabaseReference (see FirebaseDatabase): a path in
 * the in-memory tree that can be written and listened to.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null);
    }

    /** The reference below this one; path may hold several segments separated by "/". */
    public DatabaseReference child(String path) {
        String[] segments = FirebaseDatabase.split(path);
        String[] childPath = new String[m_path.length + segments.length];
        System.arraycopy(m_path, 0, childPath, 0, m_path.length);
        System.arraycopy(segments, 0, childPath, m_path.length, segments.length);
        return new DatabaseReference(m_database, childPath);
    }

    /**
     * Replaces the data here with value: a String, Boolean, number (kept as Long when whole) or a
     * Map of these; null removes it.
     */
    public void setValue(Object value) {
        m_database.write(m_path, value);
    }

    public void removeValue() {
        m_database.write(m_path, null);
    }
}
