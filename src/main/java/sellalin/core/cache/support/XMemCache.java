/*
 * Wraps an xmemcached MemcachedClient as a Counter of String keys. Every operation catches its own
 * exceptions, logs them and returns false, null, 0 or a partial map instead of throwing. Failures
 * of get are also counted in RECORD. Counter methods map onto the client's incr and decr with an
 * initial value equal to the step.
 */
package sellalin.core.cache.support;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import sellalin.base.lang.ExpireRecord;

import net.rubyeye.xmemcached.GetsResponse;
import net.rubyeye.xmemcached.MemcachedClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于XMemCache实现
 */
public class XMemCache implements Counter<String, Object> {

	private final MemcachedClient cache;

	/**
	 * Expiry used by the two-argument set; the three-argument set overrides it per call.
	 */
	private final int expSecond;
	
	private  final Logger logger=LoggerFactory.getLogger(getClass());

	public XMemCache(MemcachedClient cache) {
		// 60*60*24*7 = 604800 seconds, one week.
		this(cache, 60 * 60 * 24 * 7);
	}

	public XMemCache(MemcachedClient cache, int expSecond) {
		this.cache = cache;
		this.expSecond = expSecond;
	}
	
	/**
	 * Only get failures reach this record, through err; set, delete and the counters only log.
	 */
	public final ExpireRecord RECORD=new ExpireRecord(300);
	
	private final void err(String key,Exception e)
	{
		logger.error("get key="+key , e);
		RECORD.ExceptionRecord(e);
	}

	public boolean set(String key, Object object) {
		try {
			// Null values are refused with false and never sent to the server.
			if (object == null) {
				return false;
			}
			return cache.set(key, this.expSecond, object);
		} catch (Exception e) {
			logger.error("set key="+key , e);
			return false;
		}
	}

	public boolean set(String key, int seconds, Object object) {
		try {
			if (object == null) {
				return false;
			}
			return cache.set(key, seconds, object);
		} catch (Exception e) {
			logger.error("set key="+key , e);
			return false;
		}
	}

	public boolean delete(String key) {
		try {
			return cache.delete(key);
		} catch (Exception e) {
			logger.error("delete key="+key, e);
			return false;
		}
	}

	public Object get(String key) {
		try {
			return cache.get(key);
		} catch (Exception e) {
			err(key,e);
			return null;
		}
	}
	/**
	 * Reads all keys in one gets call and keeps the response's order. Keys absent from the
	 * response are absent from the map. On failure the map holds whatever was copied before the
	 * error, often nothing.
	 */
	public Map<String,Object> getMulti(Collection<String> keys)
	{
		Map<String,Object> maps=Maps.newLinkedHashMap();
		try {
			 Map<String,GetsResponse<Object>> gets=cache.gets(keys);
			 for(Map.Entry<String,GetsResponse<Object>> entry:gets.entrySet()){
				 maps.put(entry.getKey(), entry.getValue().getValue());
			 }
		} catch (Exception e) {
			logger.error("getMulti", e);
		} 
		return maps;
	}

	public Object getCache() {

		return this.cache;
	}

	public void clear() {
	}

	/**
	 * Derived from incAndGet, e.g. a key at 4 becomes 5 and 4 is returned. A missing key starts at
	 * 1 and returns 0; a failure returns 0 - 1 = -1.
	 */
	public int getAndInc(String key) {
		return incAndGet(key) - 1;
	}

	public int incAndGet(String key) {
		return inc(key, 1);
	}

	public int inc(String key, int value) {
		try {
			// The initial value equals the step, so a missing key starts at value. The long result
			// is truncated to int.
			return (int) cache.incr(key, value, value);
		} catch (Exception e) {
			logger.error("inc key="+key , e);
			return 0;
		}
	}

	public int decrAndGet(String key) {
		return decr(key, 1);
	}

	/**
	 * A key at 5 becomes 4 and 5 is returned. A failure returns 0 + 1 = 1.
	 */
	public int getAndDecr(String key) {
		return decr(key, 1) + 1;
	}

	public int decr(String key, int value) {
		try {
			// As in inc, a missing key is created at value, and the long result is cut to int.
			return (int) cache.decr(key, value, value);
		} catch (Exception e) {
			logger.error("decr key="+key , e);
			return 0;
		}
	}

	/**
	 * A failed get also yields null, so server errors read as absent.
	 */
	public boolean exists(String key) {
		return this.get(key) != null;
	}
}
