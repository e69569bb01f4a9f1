/*
 * Each findAll copies the objects that match at that moment, unlike Realm, whose results are live
 * and follow later writes; filters read field values by reflection in memory.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for io.realm.RealmQuery: filters and sorts the stored objects of one class by reading
 * their fields.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> equalFields = new ArrayList<>();
    private final List<Object> equalValues = new ArrayList<>();
    private Comparator<E> comparator;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        equalFields.add(Realm.field(clazz, fieldName));
        equalValues.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<E> byField = Comparator.comparing(
                e -> (Comparable<Object>) Realm.read(field, e), Comparator.nullsFirst(Comparator.naturalOrder()));
        comparator = sortOrder == Sort.ASCENDING ? byField : byField.reversed();
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.snapshot(clazz)) {
            if (matches(object)) {
                found.add((E) object);
            }
        }
        if (comparator != null) {
            Collections.sort(found, comparator);
        }
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < equalFields.size(); i++) {
            Object value = Realm.read(equalFields.get(i), object);
            if (value instanceof Number && equalValues.get(i) != null) {
                if (((Number) value).longValue() != ((Number) equalValues.get(i)).longValue()) {
                    return false;
                }
            } else if (!Objects.equals(value, equalValues.get(i))) {
                return false;
            }
        }
        return true;
    }
}
