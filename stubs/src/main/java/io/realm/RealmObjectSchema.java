/*
 * In-memory stand-in for Realm's io.realm.RealmObjectSchema. The real Realm needs Android-only
 * native code that no host JVM loads. The stand-in stores Java objects, which already have every
 * field their class declares, so adding a field changes nothing stored.
 */
package io.realm;

public class RealmObjectSchema {

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
