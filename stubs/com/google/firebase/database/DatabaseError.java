// Stand-in (replacement) for Firebase Realtime Database: the error handed to onCancelled.
package com.google.firebase.database;

/**
 * Keeps message and details only; unlike Firebase, no error code or getCode.
 */
public class DatabaseError {
    private final String message;
    private final String details;

    private DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public static DatabaseError fromStatus(String status, String reason, String details) {
        return new DatabaseError(status + ": " + reason, details == null ? "" : details);
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
