/*
 * A fixed list of found objects; deleting needs no write transaction here, unlike Realm.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for io.realm.RealmResults: the objects a query found, as a read-only list.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public E first() {
        return objects.get(0);
    }

    public boolean deleteAllFromRealm() {
        realm.remove(objects);
        return !objects.isEmpty();
    }
}
