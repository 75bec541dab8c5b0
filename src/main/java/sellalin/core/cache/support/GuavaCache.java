/*
 * In-process cache holding one Guava cache per expiry in seconds, each created on first use. A set
 * keeps a key in at most one inner cache, while get and delete scan all of them.
 */
package sellalin.core.cache.support;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

import sellalin.base.cache.MemCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Local cache: one Guava cache per expiry, so each entry expires after the seconds it was set with.
 */
@Component
public class GuavaCache implements MemCache<String, Object> {

	/**
	 * The outer cache never expires, so one inner cache stays alive for every distinct seconds
	 * value ever passed to set.
	 */
	private final LoadingCache<Integer, Cache<String, Object>> caches = CacheBuilder.newBuilder()
			.build(CacheLoader.from(seconds -> CacheBuilder.newBuilder().expireAfterWrite(seconds, TimeUnit.SECONDS).build()));

	private final Logger logger = LoggerFactory.getLogger(getClass());

	public Object get(String key) {
		for (Cache<String, Object> cache : caches.asMap().values()) {
			Object value = cache.getIfPresent(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public boolean set(String key, int seconds, Object object) {
		try {
			if (object == null) {
				return false;
			}
			// Without this step, a key set first with 60 and then with 10 seconds would sit in
			// both inner caches, and get could return the older value.
			delete(key);
			caches.getUnchecked(seconds).put(key, object);
			return true;
		} catch (Exception e) {
			logger.error("set key=" + key, e);
			return false;
		}
	}

	public boolean delete(String key) {
		for (Cache<String, Object> cache : caches.asMap().values()) {
			cache.invalidate(key);
		}
		return true;
	}
}
