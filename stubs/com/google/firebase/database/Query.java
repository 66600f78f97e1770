// Small working replacement of Firebase Realtime Database (not served here): a location with an optional filter.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A location plus an optional orderByChild/equalTo filter. orderByChild alone does not reorder:
 * children always come in key order.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final String equalValue;

    Query(FirebaseDatabase db, List<String> path, String orderBy, boolean filtered, String equalValue) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(db, path, key, filtered, equalValue);
    }

    /** Keeps only the children whose orderByChild child equals value. */
    public Query equalTo(String value) {
        return new Query(db, path, orderBy, true, value);
    }

    /** Calls listener once, later on the main thread, with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false);
    }

    /** Calls listener now and after every later write at, above or below this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, true);
        return listener;
    }

    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = db.read(path);
        if (filtered && orderBy != null) {
            Map<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            if (value instanceof Map) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    Object field = e.getValue();
                    for (String segment : FirebaseDatabase.split(orderBy)) {
                        field = field instanceof Map ? ((Map<?, ?>) field).get(segment) : null;
                    }
                    if (Objects.equals(field, equalValue)) {
                        matches.put(e.getKey(), e.getValue());
                    }
                }
            }
            value = matches.isEmpty() ? null : matches;
        }
        return new DataSnapshot(key, value);
    }
}
