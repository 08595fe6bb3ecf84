package app.pool;

import a.b.g.h.j_2;
import a.b.g.h.k_2;
import a.b.g.h.l_2;

import android.util.Log;

import java.util.List;

/**
 * Builds pools wrapped in FactoryPool, which fills misses from a Factory and keeps the released
 * flag of Poolable objects in step.
 */
public final class Pools {

    public interface Poolable {
        Releasable getReleasable();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * Shared no-op resetter. The unchecked cast to Resetter<T> in createFactoryPool cannot fail at
     * run time because reset never touches its argument.
     */
    public static final Resetter<Object> emptyResetter =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Creates a pool of lists that are cleared when they are released.
     */
    public static <T> j_2<List<T>> createListPool() {
        // Each list is cleared by ListResetter before it reaches the l_2(20) pool, so no contents
        // carry over to the next user.
        return createPool(new l_2(20), new ListFactory(), new ListResetter());
    }

    /**
     * Wraps the given pool so that the factory creates new objects when the pool is empty.
     */
    public static <T extends Poolable> j_2<T> createFactoryPool(
            j_2<T> pool, Factory<T> factory) {
        return new FactoryPool<>(pool, factory, (Resetter<T>) emptyResetter);
    }

    /**
     * Creates a factory pool backed by an l_2 pool of the given size.
     */
    public static <T extends Poolable> j_2<T> createLimitedPool(
            int limit, Factory<T> factory) {
        return createFactoryPool(new l_2<T>(limit), factory);
    }

    /**
     * Creates a factory pool backed by a k_2 pool of the given size.
     */
    public static <T extends Poolable> j_2<T> createFixedPool(
            int size, Factory<T> factory) {
        return createFactoryPool(new k_2<T>(size), factory);
    }

    public static <T> j_2<T> createPool(
            j_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements j_2<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final j_2<T> pool;

        public FactoryPool(j_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T a() {
            // When pool.a() returns null, the factory builds a new object, so this method returns
            // null only if the factory does.
            T result = pool.a();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(FACTORY_POOLS_TAG, Log.VERBOSE)) {
                    Log.v(FACTORY_POOLS_TAG, "Created new " + result.getClass());
                }
            }
            // Handing an object out clears its released flag. The cast requires getReleasable() to
            // return a DefaultReleasable.
            if (result instanceof Poolable) {
                ((Releasable.DefaultReleasable) ((Poolable) result).getReleasable()).isReleased = false;
            }
            return result;
        }

        @Override
        public boolean a(T object) {
            // The flag is set before reset and before the object goes back to pool. The result of
            // pool.a(object) is returned unchanged.
            if (object instanceof Poolable) {
                ((Releasable.DefaultReleasable) ((Poolable) object).getReleasable()).isReleased = true;
            }
            resetter.reset(object);
            return pool.a(object);
        }
    }

    /**
     * The tag used for logging
     */
    private static final String FACTORY_POOLS_TAG = "FactoryPools";
}
