// Stand-in for Firebase Realtime Database (see FirebaseDatabase): a path in the in-memory tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DatabaseReference {

    static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The listener gets this node's value on the main looper, later and again after each write
     * that changes data under the node.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        database.registrations.add(registration);
        deliver(registration);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    /**
     * Sets each key, which may be a path with slashes, under this reference.
     */
    public void updateChildren(Map<String, Object> update) {
        Set<Registration> changed = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            String written = path + "/" + entry.getKey();
            String[] keys = written.split("/");
            JsonObject node = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof JsonObject)) {
                    node.add(keys[i], new JsonObject());
                }
                node = node.getAsJsonObject(keys[i]);
            }
            JsonElement value = new Gson().toJsonTree(entry.getValue());
            if (!value.equals(node.get(keys[keys.length - 1]))) {
                node.add(keys[keys.length - 1], value);
                for (Registration registration : database.registrations) {
                    if ((written + "/").startsWith(registration.path + "/") || registration.path.startsWith(written + "/")) {
                        changed.add(registration);
                    }
                }
            }
        }
        changed.forEach(this::deliver);
    }

    private void deliver(Registration registration) {
        database.mainHandler.post(() -> {
            if (database.registrations.contains(registration)) {
                registration.listener.onDataChange(new DataSnapshot(new DatabaseReference(database, registration.path), value(registration.path)));
            }
        });
    }

    /**
     * Package-private here; Firebase's child(String) is public.
     */
    DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    private JsonElement value(String nodePath) {
        JsonElement node = database.root;
        for (String key : nodePath.split("/")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(key) : null;
        }
        return node;
    }
}
