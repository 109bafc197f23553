// Replacement for androidx.collection.LruCache (androidx collection is not served here):
// the members the project calls, handed on to android.util.LruCache.
package androidx.collection;

/**
 * Unlike androidx, this subclasses android.util.LruCache.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
