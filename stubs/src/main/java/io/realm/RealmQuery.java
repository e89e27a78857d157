/*
 * In-memory stand-in for Realm's io.realm.RealmQuery. The real Realm needs Android-only native
 * code that no host JVM loads. Here conditions read the named field of each stored object by
 * reflection. Conditions in a row are and-ed; or() starts a new row, so and binds tighter than or
 * (a.or().b.c matches a, or b and c), as in Realm's query language.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object fieldValue);
    }

    private static class FieldCondition {
        final String fieldName;
        final Condition condition;

        FieldCondition(String fieldName, Condition condition) {
            this.fieldName = fieldName;
            this.condition = condition;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** Or-ed rows of and-ed conditions. */
    private final List<List<FieldCondition>> rows = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        rows.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        rows.get(rows.size() - 1).add(new FieldCondition(fieldName, condition));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    /** A zero-length string; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        return add(fieldName, v -> "".equals(v));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, v -> v != null && !"".equals(v));
    }

    public RealmQuery<E> or() {
        rows.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The stored objects that match now. */
    @SuppressWarnings("unchecked")
    List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : realm.objects(clazz)) {
            if (matches(object)) {
                matches.add((E) object);
            }
        }
        return matches;
    }

    private boolean matches(Object object) {
        for (List<FieldCondition> row : rows) {
            boolean all = true;
            for (FieldCondition c : row) {
                if (!c.condition.matches(Realm.fieldValue(object, c.fieldName))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
