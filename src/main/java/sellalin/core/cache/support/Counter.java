/*
 * MemCache plus int counters that step by one, returning the old or new value, or step by an
 * amount.
 */
package sellalin.core.cache.support;

import sellalin.base.cache.MemCache;

/**
 * 计数器
 */
public interface Counter<K, V> extends MemCache<K, V> {

	int getAndInc(K key);

	int incAndGet(K key);

	int inc(K key, int value);

	int decrAndGet(K key);

	int getAndDecr(K key);

	int decr(K key, int value);
}
