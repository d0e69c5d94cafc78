/*
 * Stand-in for Realm's query (see Realm.java): conditions on fields named as the model declares them.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions compare stored values by equality or prefix, so a String value tested against a field
 * of another type matches nothing, whereas Realm throws IllegalArgumentException for the type
 * mismatch.
 */
public class RealmQuery<E extends RealmObject> {

    final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName);
        conditions.add(row -> Objects.equals(read(field, row), value));
        return this;
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        Field field = field(fieldName);
        conditions.add(row -> {
            Object stored = read(field, row);
            return stored instanceof String && ((String) stored).startsWith(value);
        });
        return this;
    }

    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this);
    }

    List<E> find() {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.TABLES) {
            Map<Object, RealmObject> table = Realm.TABLES.get(clazz);
            if (table != null)
                for (RealmObject row : table.values())
                    if (conditions.stream().allMatch(condition -> condition.test(row)))
                        rows.add(clazz.cast(row));
        }
        return rows;
    }

    private Field field(String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
