/*
 * Builds sample return values of different shapes (string, int, linked list, array list, hash set
 * and two maps) from two string arguments, each method marked with @CacheMonitor under its own
 * prefix and the REDIS type. main fetches the bean from SpringBeanFactory and calls getMap
 * repeatedly, printing each value with its runtime class.
 */
package sellalin.core.test;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sellalin.base.cache.MemCache;
import sellalin.core.annotation.CacheMonitor;
import sellalin.core.ip.Location;
import sellalin.core.spring.SpringBeanFactory;

import org.springframework.stereotype.Service;

@Service
public class TestCache {

	public static void main(String[] args) {
		// The instance comes from the factory rather than a constructor call.
		TestCache bean = SpringBeanFactory.getInstance().getBean(TestCache.class);
		for (int i = 0; i < 3; i++) {
			// The same arguments are used on all three passes, so each pass prints one Location
			// keyed by "as" with city "as" and address "bd".
			bean.getMap("as", "bd").values().forEach(a->{
				System.out.println(a+"----"+a.getClass());
			});
		}
	}

	@CacheMonitor(prefix = "s", type = MemCache.Type.REDIS)
	public String getStr(String a, String b) {
		// For example, getStr("as", "bd") returns "asbd".
		return a + b;
	}

	@CacheMonitor(prefix = "int", type = MemCache.Type.REDIS)
	public int getInt(String a, String b) {
		return 101;
	}

	@CacheMonitor(prefix = "list", type = MemCache.Type.REDIS)
	public LinkedList<Location> getList(String a, String b) {
		LinkedList<Location> list = Lists.newLinkedList();
		for (int i = 0; i < 2; i++) {
			Location location = new Location();
			location.setCity(a);
			location.setAddress(b);
			location.setA(113);
			// Each call stamps the current time, so values built on separate calls differ in this
			// field.
			location.setB(new Date());
			list.add(location);
		}
		return list;
	}

	@CacheMonitor(prefix = "list2", type = MemCache.Type.REDIS)
	public List<Location> getList2(String a, String b) {
		List<Location> list = Lists.newArrayList();
		for (int i = 0; i < 2; i++) {
			Location location = new Location();
			location.setCity(a);
			location.setAddress(b);
			location.setA(103);
			location.setB(new Date());
			list.add(location);
		}
		return list;
	}

	@CacheMonitor(prefix = "set", type = MemCache.Type.REDIS)
	public Set<Location> getSet(String a, String b) {
		Set<Location> set = Sets.newHashSet();
		for (int i = 0; i < 2; i++) {
			Location location = new Location();
			location.setCity(a);
			// Addresses differ per pass, e.g. "bdsss0" and "bdsss1" for b = "bd".
			location.setAddress(b + "sss" + i);
			location.setA(101);
			location.setB(new Date());
			set.add(location);
		}
		return set;
	}

	@CacheMonitor(prefix = "map--", type = MemCache.Type.REDIS)
	public Map<String, Object> getMap2(String a, String b) {
		HashMap<String, Object> map = Maps.newHashMap();
		// Values are stored as Object, so callers must cast them back.
		map.put("a", a);
		map.put("b", b);
		return map;
	}

	@CacheMonitor(prefix = "map", type = MemCache.Type.REDIS)
	public Map<String, Location> getMap(String a, String b) {
		HashMap<String, Location> map = Maps.newHashMap();
		Location location = new Location();
		location.setCity(a);
		location.setAddress(b);
		location.setA(101);
		location.setB(new Date());
		// Only one entry is ever added, keyed by the first argument.
		map.put(a, location);
		return map;
	}
}
