/*
 * In-memory stand-in for Realm's io.realm.RealmResults. The real Realm needs Android-only native
 * code that no host JVM loads. Here the results of a query are a snapshot list of the matching
 * stored objects; the objects themselves are the stored ones, so changes to them are kept.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<? extends E> matches) {
        super(matches);
    }
}
