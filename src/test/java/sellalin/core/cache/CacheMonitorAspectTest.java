/*
 * Exercises the caching aspect through beans from the shared Spring context: a Redis-backed
 * method, and a counter bean whose annotated methods share keys.
 */
package sellalin.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import sellalin.core.annotation.CacheMonitor;
import sellalin.core.ip.Location;
import sellalin.core.spring.SpringBeanFactory;
import sellalin.core.test.TestCache;

import org.junit.Test;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class CacheMonitorAspectTest {

	@Component
	public static class Calls {
		int calls;

		@CacheMonitor(prefix = "calls")
		public int count(String a) {
			return ++calls;
		}

		@CacheMonitor(prefix = "calls", remove = true)
		public void reset(String a) {
		}

		@CacheMonitor(prefix = "calls", spel = "#root * 10")
		public int update(String a) {
			return 7;
		}

		@CacheMonitor(prefix = "short", exp = 1)
		public int count2(String a) {
			return ++calls;
		}
	}

	@Test
	public void redisMethodSecondCallComesFromRedis() {
		// A fresh argument per run keeps an entry left in Redis by an earlier run from being hit.
		String arg = "r" + System.nanoTime();
		TestCache bean = SpringBeanFactory.getInstance().getBean(TestCache.class);
		List<Location> first = bean.getList2(arg, "b");
		List<Location> second = bean.getList2(arg, "b");
		// The second result is deserialized from Redis, so it is a different object with the same
		// printed content.
		assertNotSame(first, second);
		assertEquals(first.toString(), second.toString());
		try (Jedis jedis = SpringBeanFactory.getInstance().getBean(JedisPool.class).getResource()) {
			assertTrue(jedis.exists("common:list2:" + arg + ":b"));
		}
	}

	@Test
	public void guavaCachesRemovesAndUpdates() throws InterruptedException {
		// count, reset and update share one key for argument k, and calls is a single counter.
		// count("k") caches 1, and count("other") runs and gets 2. reset evicts k, so the next
		// count gets 3. update returns 7 but caches 70, which count then reads. count2 caches 4
		// for one second and then runs again to get 5.
		Calls calls = SpringBeanFactory.getInstance().getBean(Calls.class);
		assertEquals(1, calls.count("k"));
		assertEquals(1, calls.count("k"));
		assertEquals(2, calls.count("other"));
		calls.reset("k");
		assertEquals(3, calls.count("k"));
		assertEquals(7, calls.update("k"));
		assertEquals(70, calls.count("k"));
		assertEquals(4, calls.count2("k"));
		assertEquals(4, calls.count2("k"));
		Thread.sleep(1100);
		assertEquals(5, calls.count2("k"));
	}
}
