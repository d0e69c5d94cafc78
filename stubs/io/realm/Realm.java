/*
 * Stand-in for Realm's Java SDK, whose AAR runs only on Android devices: an in-memory database
 * for the calls this app makes. One store serves every thread of the process; rows are kept per
 * class in insertion order, keyed by their @PrimaryKey field. After each transaction the live
 * results from findAllAsync are reloaded and call their listeners on their own thread's looper.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    static final Map<Class<?>, Map<Object, RealmObject>> TABLES = new HashMap<>();
    static final List<RealmResults<?>> LIVE = new ArrayList<>();
    private static boolean initialised;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Opens the process's in-memory store, empty as every new process finds it.
     */
    public static void init(Context context) {
        synchronized (TABLES) {
            TABLES.clear();
            initialised = true;
        }
    }

    public static Realm getDefaultInstance() {
        if (!initialised)
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            transaction.execute(this);
        }
        synchronized (LIVE) {
            for (RealmResults<?> results : LIVE)
                results.reload();
        }
    }

    /**
     * Keeps the passed object itself, so later edits show in queries, and works outside a
     * transaction; Realm copies it and throws there.
     */
    public void insertOrUpdate(RealmObject object) {
        Object key = new Object();
        try {
            for (Field field : object.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    key = field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        synchronized (TABLES) {
            TABLES.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(key, object);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        synchronized (LIVE) {
            LIVE.removeIf(results -> results.realm == this);
        }
    }
}
