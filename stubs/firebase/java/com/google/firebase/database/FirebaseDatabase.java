package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which no
 * registry serves here. It keeps the whole database in this JVM as a tree: a node is a TreeMap in
 * Firebase key order (keys that are 32-bit integers first, by value, then the others as text), a
 * leaf is a String, Long, Double or Boolean; empty nodes do not exist. The tree is never changed in
 * place: a write builds a new root, so a snapshot is a copy of the data at the time it is taken.
 *
 * The starting tree is the JSON file (the shape of a database export) named by the system
 * property firebase.seed, or empty. Listeners are called on the main looper, after the calling
 * method has returned: once when added, and a kept one again after each later write that changes
 * the data it listens to.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase m_instance;

    Object m_root;
    List<Registration> m_listeners = new ArrayList<>();
    int m_generation;

    private FirebaseDatabase() {
        load();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (m_instance == null) {
            m_instance = new FirebaseDatabase();
        }
        return m_instance;
    }

    /**
     * For the tests and the start, which share one JVM: drops all listeners (also those whose call
     * is still waiting on the main looper) and reloads the seed. The instance stays the same, as
     * callers keep it in fields.
     */
    public static synchronized void reset() {
        getInstance().load();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    private synchronized void load() {
        m_listeners.clear();
        m_generation++;
        m_root = null;
        String seed = System.getProperty("firebase.seed");
        if (seed != null) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
                m_root = normalize(new JSONObject(text));
            } catch (IOException | JSONException e) {
                throw new RuntimeException("Firebase seed " + seed + " cannot be read", e);
            }
        }
    }

    synchronized void write(String[] path, Object value) {
        Object before = m_root;
        m_root = with(m_root, path, 0, normalize(value));
        for (Registration registration : m_listeners) {
            Object old = registration.m_query.view(before);
            Object now = registration.m_query.view(m_root);
            if (old == null ? now != null : !old.equals(now)) {
                deliver(registration);
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Registration registration = new Registration(query, listener);
        if (keep) {
            m_listeners.add(registration);
        }
        deliver(registration);
    }

    /**
     * Posts one call to the main looper; the snapshot is taken when it runs, so writes made before
     * then are folded into that one call.
     */
    private void deliver(final Registration registration) {
        if (registration.m_pending) {
            return;
        }
        registration.m_pending = true;
        final int generation = m_generation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (FirebaseDatabase.this) {
                    registration.m_pending = false;
                    if (generation != m_generation) {
                        return;
                    }
                    snapshot = new DataSnapshot(registration.m_query.key(), registration.m_query.view(m_root));
                }
                registration.m_listener.onDataChange(snapshot);
            }
        });
    }

    static class Registration {
        Query m_query;
        ValueEventListener m_listener;
        boolean m_pending;

        Registration(Query query, ValueEventListener listener) {
            m_query = query;
            m_listener = listener;
        }
    }

    // ---- the tree ----

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null) {
                return -1;
            }
            if (y != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : (int) value;
    }

    static String[] split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    /**
     * A value as the database keeps it: maps (and JSON objects) become nodes without their null or
     * empty children, whole numbers become Long, other numbers Double; null or an empty map is no
     * value.
     */
    static Object normalize(Object value) {
        if (value instanceof Map || value instanceof JSONObject) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    Object child = normalize(entry.getValue());
                    if (child != null) {
                        node.put(String.valueOf(entry.getKey()), child);
                    }
                }
            } else {
                JSONObject json = (JSONObject) value;
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object child = normalize(json.opt(key));
                    if (child != null) {
                        node.put(key, child);
                    }
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Float || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    static Object get(Object node, String[] path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** A copy of node with value set at path[i..]; the nodes not on the path are shared. */
    @SuppressWarnings("unchecked")
    static Object with(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = with(copy.get(path[i]), path, i + 1, value);
        if (child == null) {
            copy.remove(path[i]);
        } else {
            copy.put(path[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A map the caller may change, in key order, for DataSnapshot.getValue(). */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
