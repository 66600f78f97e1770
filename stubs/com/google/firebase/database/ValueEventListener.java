// Small working replacement of Firebase Realtime Database (not served here): receives snapshots of a location.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
