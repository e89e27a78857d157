/*
 * In-memory stand-in for Realm's io.realm.RealmMigration. The real Realm needs Android-only native
 * code that no host JVM loads. The stand-in keeps its data in memory, so every store starts at
 * the configured schema version and no migration is ever run; the type exists for configurations.
 */
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
