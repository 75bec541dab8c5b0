/*
 * Runs XMemCache against a memcached server on localhost port 11211, covering set, get, multi-get,
 * existence, delete and counters. It then checks a read made after the client is shut down.
 */
package sellalin.core.cache.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClient;

public class XMemCacheTest {

	@Test
	public void cachesAndCountsOnMemcached() throws Exception {
		MemcachedClient client = new XMemcachedClient("127.0.0.1", 11211);
		XMemCache cache = new XMemCache(client);
		String key = "xmem" + System.nanoTime();

		assertTrue(cache.set(key, "v"));
		assertEquals("v", cache.get(key));
		// Multi-get is expected to omit absent keys rather than map them to null.
		Map<String, Object> values = cache.getMulti(Arrays.asList(key, key + "missing"));
		assertEquals(Collections.singletonMap(key, "v"), values);
		assertTrue(cache.exists(key));
		assertTrue(cache.delete(key));
		assertFalse(cache.exists(key));

		// On a fresh key, inc is expected to return the amount itself, 5; single steps then give 6
		// and 5.
		assertEquals(5, cache.inc(key + "n", 5));
		assertEquals(6, cache.incAndGet(key + "n"));
		assertEquals(5, cache.decrAndGet(key + "n"));

		client.shutdown();
		// After shutdown, the read should return null and leave one entry in RECORD.
		assertNull(cache.get(key + "n"));
		assertEquals(1, cache.RECORD.getRecords().size());
	}
}
