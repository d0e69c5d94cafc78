/*
 * Stand-in for Realm's base of stored classes (see Realm.java).
 */
package io.realm;

public abstract class RealmObject {
}
