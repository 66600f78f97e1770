// Small working replacement of Firebase Realtime Database (not served here): a failed read.
package com.google.firebase.database;

/** The in-memory database never fails, so it never sends one of these itself. */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
