/*
 * Stand-in for Realm's live results (see Realm.java): loaded on the creating thread's looper
 * after creation and after each transaction, then handed to the change listeners there.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every transaction calls all listeners, even when these rows are unchanged, whereas Realm calls
 * them only when the results change.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> query;
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows = Collections.emptyList();

    RealmResults(RealmQuery<E> query) {
        this.realm = query.realm;
        this.query = query;
        synchronized (Realm.LIVE) {
            Realm.LIVE.add(this);
        }
        reload();
    }

    void reload() {
        handler.post(() -> {
            if (!isValid())
                return;
            rows = query.find();
            for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners))
                listener.onChange(this);
        });
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
