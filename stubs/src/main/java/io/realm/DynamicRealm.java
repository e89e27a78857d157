/*
 * In-memory stand-in for Realm's io.realm.DynamicRealm. The real Realm needs Android-only native
 * code that no host JVM loads. Only a migration receives one, and the in-memory stand-in never
 * migrates (see RealmMigration); it gives access to the schema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
