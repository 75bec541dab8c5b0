/*
 * Cache contract with get, set with an expiry in seconds, and delete; Type lists the GUAVA and
 * REDIS backends.
 */
package sellalin.base.cache;

/**
 * 缓存接口
 */
public interface MemCache<K, V> {

	/**
	 * 缓存实现类型
	 */
	enum Type {
		GUAVA, REDIS
	}

	V get(K key);

	boolean set(K key, int seconds, V object);

	boolean delete(K key);
}
