/*
 * In-memory stand-in for Realm's io.realm.RealmObject. The real Realm needs Android-only native
 * code that no host JVM loads. Here a model object is "managed" while it sits in a stand-in store
 * (see Realm), and deleteFromRealm takes it out of that store.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {

    /**
     * The store list holding this object while it is managed; null when unmanaged. Transient, so
     * Gson and the stand-in's own field copying leave it alone.
     */
    transient List<RealmObject> realmList;

    public final void deleteFromRealm() {
        if (realmList == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        realmList.removeIf(o -> o == this);
        realmList = null;
    }
}
