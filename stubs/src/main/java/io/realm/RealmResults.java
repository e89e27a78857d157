/*
 * In-memory stand-in for Realm's io.realm.RealmResults. The real Realm needs Android-only native
 * code that no host JVM loads. Here the results are live, as Realm's are: each read runs the query
 * again over the stored objects, so an object deleted or changed no longer to match drops out at
 * once; an iterator walks the matches as they were when it started. The objects are the stored
 * ones, so changes to them are kept.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.matches().get(index);
    }

    @Override
    public int size() {
        return query.matches().size();
    }

    @Override
    public Iterator<E> iterator() {
        return query.matches().iterator();
    }
}
