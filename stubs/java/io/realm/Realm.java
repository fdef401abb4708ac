// Stand-in for the Realm object database, written for this project: one in-memory store per
// process, holding the objects made by createObject until they are deleted.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static Context applicationContext;
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(objects(type));
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> objects(Class<E> type) {
        synchronized (store) {
            // The copy makes query results a fixed snapshot, unlike Realm, whose results update
            // live as objects are added or deleted.
            List<E> objects = new ArrayList<>();
            List<RealmObject> stored = store.get(type);
            if (stored != null) {
                for (RealmObject object : stored) {
                    objects.add((E) object);
                }
            }
            return objects;
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /**
     * Unlike Realm, which throws IllegalStateException when createObject is called outside a write
     * transaction, this stub never checks inTransaction.
     */
    public <E extends RealmObject> E createObject(Class<E> type) {
        try {
            E object = type.newInstance();
            synchronized (store) {
                List<RealmObject> stored = store.get(type);
                if (stored == null) {
                    stored = new ArrayList<>();
                    store.put(type, stored);
                }
                stored.add(object);
            }
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }

    public void close() {
        inTransaction = false;
    }
}
