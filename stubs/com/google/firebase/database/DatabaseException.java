// Stand-in (replacement) for Firebase Realtime Database: the exception of a failed read or conversion.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
