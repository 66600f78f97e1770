// Small working replacement of Firebase Realtime Database (not served here): one in-memory tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the process-wide value tree: leaves are String, Long, Double or Boolean, inner nodes are
 * maps keyed by path segment. Nothing is persisted or synced. Listeners get their snapshots
 * posted to the main looper.
 */
public class FirebaseDatabase {
    /** Integer-like keys first in numeric order, then other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return Integer.compare(x, y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Test helper: drops all data and all value listeners. */
    public static void reset() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.root = null;
            db.listeners.clear();
        }
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /** A location given as segments separated by "/". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * Segments are not validated: Firebase rejects keys containing '.', '#', '$', '[' or ']', but
     * this split accepts them; empty segments are dropped, so "a//b/" gives [a, b].
     */
    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        if (path != null) {
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /** A deep copy of the node at path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Replaces the node at path (null removes it) and notifies the related listeners. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
        for (Map.Entry<Query, ValueEventListener> e : new ArrayList<>(listeners)) {
            List<String> other = e.getKey().path;
            boolean related = other.size() <= path.size()
                    ? path.subList(0, other.size()).equals(other)
                    : other.subList(0, path.size()).equals(path);
            if (related) {
                // Any write at, above or below a listener's path redelivers its snapshot, even
                // when the data it watches is unchanged, whereas Firebase raises a value event
                // only when that data actually changes.
                deliver(e.getKey(), e.getValue());
            }
        }
    }

    /** Delivers the current snapshot once; keeps the listener for later changes if keep is set. */
    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep) {
            listeners.add(new AbstractMap.SimpleImmutableEntry<>(query, listener));
        }
        deliver(query, listener);
    }

    private void deliver(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** Turns a value given to setValue into tree form; beans become maps of their properties. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> source;
        if (value instanceof Map) {
            source = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings here, whereas Firebase refuses to serialize a map
                // whose keys are not Strings.
                source.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            source = new LinkedHashMap<>();
            for (Object item : (Collection<?>) value) {
                source.put(String.valueOf(source.size()), item);
            }
        } else {
            source = beanProperties(value);
        }
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) {
                out.put(e.getKey(), child);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** Properties from public getters (getX/isX) and public non-static fields. */
    private static Map<String, Object> beanProperties(Object bean) {
        Map<String, Object> props = new LinkedHashMap<>();
        try {
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || name.equals("getClass")) {
                    continue;
                }
                String prop = null;
                if (name.startsWith("get") && name.length() > 3) {
                    prop = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    prop = name.substring(2);
                }
                if (prop != null) {
                    props.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(bean));
                }
            }
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !props.containsKey(f.getName())) {
                    props.put(f.getName(), f.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + bean.getClass().getName(), e);
        }
        return props;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }
}
