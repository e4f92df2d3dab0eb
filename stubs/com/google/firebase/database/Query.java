// Stand-in (replacement) for Firebase Realtime Database: a location with an order, a start and a limit.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    /** Keys joined by '/', "" for the root. */
    final String path;
    private boolean isQuery;
    private String orderByChild;
    private boolean hasStart;
    private Object startValue;
    private String startKey;
    private int limitToFirst;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.isQuery = true;
        query.orderByChild = orderByChild;
        query.hasStart = hasStart;
        query.startValue = startValue;
        query.startKey = startKey;
        query.limitToFirst = limitToFirst;
        return query;
    }

    @NonNull
    public Query orderByChild(@NonNull String path) {
        Query query = copy();
        query.orderByChild = path;
        return query;
    }

    @NonNull
    public Query limitToFirst(int limit) {
        Query query = copy();
        // Zero or less means no limit in this stub, whereas Firebase throws for a limit that is
        // not positive.
        query.limitToFirst = limit;
        return query;
    }

    @NonNull
    public Query startAt(String value, String key) {
        Query query = copy();
        query.hasStart = true;
        query.startValue = value;
        query.startKey = key;
        return query;
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        database.addValueListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        database.singleValue(this, listener);
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        database.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.removeListener(this, listener, null);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        database.removeListener(this, null, listener);
    }

    @NonNull
    public Task<DataSnapshot> get() {
        // The task is already complete with the data held here, whereas Firebase completes it
        // later, once the read is answered.
        return Tasks.forResult(new DataSnapshot(getRef(), database.read(this)));
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The data this query sees in the tree: the node itself, or for a query its chosen children in order. */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = Mapper.get(root, path);
        if (!isQuery) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort((a, b) -> {
            int byValue = Mapper.compareValues(orderValue(a), orderValue(b));
            return byValue != 0 ? byValue : Mapper.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        LinkedHashMap<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            if (hasStart) {
                int byValue = Mapper.compareValues(orderValue(e), startValue);
                if (byValue < 0 || byValue == 0 && startKey != null && Mapper.KEY_ORDER.compare(e.getKey(), startKey) < 0) continue;
            }
            if (limitToFirst > 0 && view.size() == limitToFirst) break;
            view.put(e.getKey(), e.getValue());
        }
        return view.isEmpty() ? null : view;
    }

    /** The value a child is ordered by: the value at orderByChild, else none (key order). */
    private Object orderValue(Map.Entry<String, Object> child) {
        return orderByChild == null ? null : Mapper.get(child.getValue(), orderByChild);
    }
}
