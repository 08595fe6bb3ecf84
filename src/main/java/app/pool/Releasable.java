package app.pool;

/**
 * Holds the released state of a pooled object.
 */
public abstract class Releasable {

    /**
     * Private constructor, so only classes nested here can extend Releasable.
     */
    private Releasable() {
    }

    /**
     * Throws an exception if the object has already been released.
     */
    public abstract void release();

    /**
     * A default implementation backed by a volatile released flag.
     */
    public static class DefaultReleasable extends Releasable {
        public volatile boolean isReleased;

        @Override
        public void release() {
            // Pools.FactoryPool sets and clears this flag, so this call throws once the object has
            // gone back to its pool.
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }

        }
    }
}
