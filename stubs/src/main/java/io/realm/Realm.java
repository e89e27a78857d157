/*
 * In-memory stand-in for Realm's io.realm.Realm. The real Realm needs Android-only native code
 * that no host JVM loads. Here each configuration name has one store in this process: a map from
 * model class to the list of its stored (managed) objects. Queries return those stored objects,
 * so a change made to one is kept; insert stores a copy and copyFromRealm hands out a detached
 * copy, as Realm does. Changes apply at once, so a transaction has nothing left to commit. The
 * data lives only as long as the process.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {

    /** Configuration name → (model class → stored objects). */
    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmObject>> store;

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    /**
     * Nothing native to load: a new start of the app begins with empty stores.
     */
    public static void init(Context context) {
        STORES.clear();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(STORES.computeIfAbsent(configuration.name, name -> new ConcurrentHashMap<>()));
    }

    List<RealmObject> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void insert(RealmObject object) {
        RealmObject managed = copy(object);
        List<RealmObject> list = objects(object.getClass());
        managed.realmList = list;
        list.add(managed);
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insert(object);
        }
    }

    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return copy(realmObject);
    }

    public void deleteAll() {
        for (List<RealmObject> list : store.values()) {
            for (RealmObject object : list) {
                object.realmList = null;
            }
            list.clear();
        }
    }

    /**
     * Nothing to release: the store stays in memory for the next instance.
     */
    public void close() {
    }

    /**
     * A new unmanaged object of the same class with the same values in every field its class
     * (and superclasses below RealmObject) declares.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            E copy = (E) object.getClass().getConstructor().newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    /**
     * The value of the named field of a stored object, as Realm reads it by field name.
     */
    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass().getSimpleName());
    }
}
