/*
 * Objects live in one static map shared by every instance and lost when the process ends, unlike
 * Realm's file; executeTransaction only takes a lock and rolls nothing back when the block throws.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for io.realm.Realm: one process-wide in-memory store of RealmObjects, grouped by class.
 * Nothing is written to disk.
 */
public class Realm {

    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /**
     * Replaces the stored object of the same class whose primary key is equal, or adds it.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, this stores and returns the passed object itself, and it accepts a class
        // without a primary key.
        synchronized (store) {
            List<RealmObject> objects = objectsOf(object.getClass());
            Field key = primaryKey(object.getClass());
            for (int i = 0; i < objects.size(); i++) {
                if (key != null && Objects.equals(read(key, objects.get(i)), read(key, object))) {
                    objects.set(i, object);
                    return object;
                }
            }
            objects.add(object);
            return object;
        }
    }

    public void close() {
    }

    List<RealmObject> snapshot(Class<?> clazz) {
        synchronized (store) {
            return new ArrayList<>(objectsOf(clazz));
        }
    }

    private static List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    void remove(List<? extends RealmObject> objects) {
        synchronized (store) {
            for (RealmObject object : objects) {
                objectsOf(object.getClass()).remove(object);
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
