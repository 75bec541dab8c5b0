/*
 * Redis-backed cache that borrows a pooled connection per call and stores values as
 * Java-serialized bytes under the UTF-8 key. Each failure is logged and turned into null or false,
 * so callers see a miss rather than an exception.
 */
package sellalin.core.cache.support;

import java.nio.charset.StandardCharsets;

import sellalin.base.cache.MemCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.SerializationUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis cache over the context's JedisPool; values are stored Java-serialized.
 */
@Component
public class RedisCache implements MemCache<String, Object> {

	@Autowired
	private JedisPool pool;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	public Object get(String key) {
		try (Jedis jedis = pool.getResource()) {
			// A missing key yields null bytes, which deserialize to null.
			return SerializationUtils.deserialize(jedis.get(key.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			logger.error("get key=" + key, e);
			return null;
		}
	}

	public boolean set(String key, int seconds, Object object) {
		if (object == null) {
			return false;
		}
		try (Jedis jedis = pool.getResource()) {
			// Values must be Serializable. SETEX writes the value and sets the expiry in one
			// command, and any reply other than OK counts as failure.
			return "OK".equals(jedis.setex(key.getBytes(StandardCharsets.UTF_8), seconds, SerializationUtils.serialize(object)));
		} catch (Exception e) {
			logger.error("set key=" + key, e);
			return false;
		}
	}

	public boolean delete(String key) {
		try (Jedis jedis = pool.getResource()) {
			// Returns true only when a key was actually removed, unlike the local cache, which
			// always reports true.
			return jedis.del(key) > 0;
		} catch (Exception e) {
			logger.error("delete key=" + key, e);
			return false;
		}
	}
}
