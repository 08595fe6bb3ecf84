package app.pool;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.util.Pools.SynchronizedPool;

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
    public static <T> Pool<List<T>> createListPool() {
        // Each list is cleared by ListResetter before it reaches the SynchronizedPool(20) pool, so no contents
        // carry over to the next user.
        return createPool(new SynchronizedPool(20), new ListFactory(), new ListResetter());
    }

    /**
     * Wraps the given pool so that the factory creates new objects when the pool is empty.
     */
    public static <T extends Poolable> Pool<T> createFactoryPool(
            Pool<T> pool, Factory<T> factory) {
        return new FactoryPool<>(pool, factory, (Resetter<T>) (Resetter) emptyResetter);
    }

    /**
     * Creates a factory pool backed by a SynchronizedPool of the given size.
     */
    public static <T extends Poolable> Pool<T> createLimitedPool(
            int limit, Factory<T> factory) {
        return createFactoryPool(new SynchronizedPool<T>(limit), factory);
    }

    /**
     * Creates a factory pool backed by a SimplePool of the given size.
     */
    public static <T extends Poolable> Pool<T> createFixedPool(
            int size, Factory<T> factory) {
        return createFactoryPool(new SimplePool<T>(size), factory);
    }

    public static <T> Pool<T> createPool(
            Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pool<T> pool;

        public FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // When pool.acquire() returns null, the factory builds a new object, so this method returns
            // null only if the factory does.
            T result = pool.acquire();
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
        public boolean release(T object) {
            // The flag is set before reset and before the object goes back to pool. The result of
            // pool.release(object) is returned unchanged.
            if (object instanceof Poolable) {
                ((Releasable.DefaultReleasable) ((Poolable) object).getReleasable()).isReleased = true;
            }
            resetter.reset(object);
            return pool.release(object);
        }
    }

    /**
     * The tag used for logging
     */
    private static final String FACTORY_POOLS_TAG = "FactoryPools";
}
