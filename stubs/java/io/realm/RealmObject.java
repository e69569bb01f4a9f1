package io.realm;

/**
 * Stand-in for io.realm.RealmObject: the base class of objects kept in the in-memory Realm.
 */
public abstract class RealmObject {
}
