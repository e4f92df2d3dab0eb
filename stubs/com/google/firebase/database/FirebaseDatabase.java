// Stand-in (replacement) for Firebase Realtime Database: one in-memory JSON tree per process (per Application),
// started from a seed file; writes apply at once and the listeners are told on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    /** System property: path of a JSON file to start from instead of the class-path resource /firebase-seed.json. */
    static final String SEED_PROPERTY = "firebase.seed";

    private static FirebaseDatabase instance;

    private final Object application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(Object application) {
        this.application = application;
        this.root = loadSeed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        Object application = currentApplication();
        // The first call, or a call from a different Application object, starts a new tree from
        // the seed and drops every earlier write and listener; Firebase keeps data on its server,
        // so a new process sees what was written before.
        if (instance == null || instance.application != application) {
            instance = new FirebaseDatabase(application);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object loadSeed() {
        String file = System.getProperty(SEED_PROPERTY);
        try (InputStream in = file != null ? new FileInputStream(file)
                : FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            // With no seed file or resource the database starts empty (root null), whereas
            // Firebase would show whatever its server holds.
            if (in == null) return null;
            return Mapper.toStore(fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the database seed " + (file != null ? file : "/firebase-seed.json"), e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : iterable(((JSONObject) json).keys())) {
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                map.put(String.valueOf(i), fromJson(((JSONArray) json).get(i)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static <T> Iterable<T> iterable(Iterator<T> iterator) {
        return () -> iterator;
    }

    // ---- used by Query / DatabaseReference ----

    Object read(Query query) {
        return query.view(root);
    }

    /** path: keys joined by '/', "" for the root. */
    void write(String path, Object value) {
        // No security rules are checked, so every write lands and no listener is ever cancelled;
        // Firebase can reject a write and calls onCancelled when a read is denied.
        root = Mapper.set(root, Mapper.segments(path), 0, value);
        for (Registration reg : new ArrayList<>(registrations)) {
            String listened = reg.query.path;
            if (!path.isEmpty() && !listened.isEmpty() && !path.equals(listened)
                    && !path.startsWith(listened + "/") && !listened.startsWith(path + "/")) continue;
            Object now = reg.query.view(root);
            if (Objects.equals(reg.last, now)) continue;
            Object before = reg.last;
            reg.last = now;
            if (reg.valueListener != null) {
                post(reg, () -> reg.valueListener.onDataChange(new DataSnapshot(reg.query.getRef(), now)));
            } else {
                postChildEvents(reg, before, now);
            }
        }
    }

    void addValueListener(Query query, ValueEventListener listener) {
        Registration reg = new Registration(query, listener, null);
        registrations.add(reg);
        DataSnapshot snapshot = new DataSnapshot(query.getRef(), reg.last);
        post(reg, () -> listener.onDataChange(snapshot));
    }

    void addChildListener(Query query, ChildEventListener listener) {
        Registration reg = new Registration(query, null, listener);
        registrations.add(reg);
        postChildEvents(reg, null, reg.last);
    }

    void singleValue(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(query.getRef(), read(query));
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    void transaction(DatabaseReference ref, Transaction.Handler handler) {
        Object before = read(ref);
        Object[] node = {before};
        // The handler runs exactly once, synchronously on the calling thread, on the value as
        // stored now; Firebase may call doTransaction several times, first with a locally cached
        // value that can be null, and again whenever the server's value differs.
        boolean committed = handler.doTransaction(new MutableData(node, "")).success;
        if (committed) write(ref.path, node[0]);
        DataSnapshot snapshot = new DataSnapshot(ref, committed ? node[0] : before);
        mainHandler.post(() -> handler.onComplete(null, committed, snapshot));
    }

    /** One of the two listeners is null: a value listener and a child listener are removed separately. */
    void removeListener(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        for (Registration reg : new ArrayList<>(registrations)) {
            if (reg.valueListener == valueListener && reg.childListener == childListener
                    && reg.query.path.equals(query.path)) {
                reg.active = false;
                registrations.remove(reg);
            }
        }
    }

    /** Child events that turn the listener's list from before into now, each consistent with the ones before it. */
    private void postChildEvents(Registration reg, Object before, Object now) {
        ChildEventListener listener = reg.childListener;
        DatabaseReference ref = reg.query.getRef();
        Map<String, Object> old = children(before), current = children(now);
        List<String> list = new ArrayList<>(old.keySet());
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!current.containsKey(e.getKey())) {
                list.remove(e.getKey());
                DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                post(reg, () -> listener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        int index = 0;
        for (Map.Entry<String, Object> e : current.entrySet()) {
            String key = e.getKey(), after = previous;
            DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
            int at = list.indexOf(key);
            if (at < 0) {
                list.add(index, key);
                post(reg, () -> listener.onChildAdded(snapshot, after));
            } else if (at != index) {
                list.remove(at);
                list.add(index, key);
                post(reg, () -> listener.onChildMoved(snapshot, after));
            }
            previous = key;
            index++;
        }
        previous = null;
        for (Map.Entry<String, Object> e : current.entrySet()) {
            String key = e.getKey(), after = previous;
            if (old.containsKey(key) && !Objects.equals(old.get(key), e.getValue())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
                post(reg, () -> listener.onChildChanged(snapshot, after));
            }
            previous = key;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.emptyMap();
    }

    private void post(Registration reg, Runnable event) {
        mainHandler.post(() -> {
            if (reg.active) event.run();
        });
    }

    private final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.last = read(query);
        }
    }
}
