// Small working replacement of Firebase Realtime Database (not served here): a location that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, false, null);
    }

    /** A location below this one; path may hold several "/"-separated segments. */
    public DatabaseReference child(String path) {
        List<String> full = new ArrayList<>(this.path);
        // Segments are not checked; Firebase throws DatabaseException for '.', '#', '$', '[' or
        // ']'.
        full.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(db, full);
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the data here with a String, Number, Boolean, Map, List or bean (its public getters
     * and public fields); null removes it. The write is done when this returns.
     */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
