// Stand-in (replacement) for Firebase Realtime Database: the data a transaction reads and changes, before it is written.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MutableData {
    /** The transaction's node as stored, shared by the node's MutableData and its children's. */
    private final Object[] node;
    /** Keys below the transaction's node joined by '/', "" for the node itself. */
    private final String path;

    MutableData(Object[] node, String path) {
        this.node = node;
        this.path = path;
    }

    @NonNull
    public MutableData child(@NonNull String path) {
        return new MutableData(node, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    @Nullable
    public Object getValue() {
        return Mapper.plain(Mapper.get(node[0], path));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) Mapper.fromStore(Mapper.get(node[0], path), valueType);
    }

    public void setValue(@Nullable Object value) {
        node[0] = Mapper.set(node[0], Mapper.segments(path), 0, Mapper.toStore(value));
    }
}
