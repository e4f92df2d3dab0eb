// Stand-in (replacement) for Firebase Realtime Database: a transaction's handler and its outcome.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Transaction {

    public interface Handler {
        /** Gets the node as it is now; returns success(with the changed data) to write it, or abort(). */
        @NonNull
        Result doTransaction(@NonNull MutableData currentData);

        void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    @NonNull
    public static Result success(@NonNull MutableData resultData) {
        return new Result(true);
    }

    @NonNull
    public static Result abort() {
        return new Result(false);
    }
}
