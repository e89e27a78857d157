/*
 * In-memory stand-in for Realm's io.realm.RealmSchema. The real Realm needs Android-only native
 * code that no host JVM loads. The stand-in's stored objects take their fields from their Java
 * classes, so a class's schema has nothing of its own to hold (see RealmObjectSchema).
 */
package io.realm;

public class RealmSchema {

    RealmSchema() {
    }

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
