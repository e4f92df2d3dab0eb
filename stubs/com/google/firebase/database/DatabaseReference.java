// Stand-in (replacement) for Firebase Realtime Database: a location in the in-memory tree; writes apply at once.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        String child = String.join("/", Mapper.segments(pathString));
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        database.write(path, Mapper.toStore(value));
        return Tasks.forResult(null);
    }

    /** Runs the handler on the node as it is now and writes what it returns, in one step: no other write comes between. */
    public void runTransaction(@NonNull Transaction.Handler handler) {
        database.transaction(this, handler);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Nullable
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
