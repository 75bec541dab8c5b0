package sellalin.base.lang;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps each recorded exception for the given number of seconds.
 */
public class ExpireRecord {

	private final Cache<Exception, Long> records;

	public ExpireRecord(int seconds) {
		this.records = CacheBuilder.newBuilder().expireAfterWrite(seconds, TimeUnit.SECONDS).build();
	}

	public void ExceptionRecord(Exception e) {
		records.put(e, System.currentTimeMillis());
	}

	/**
	 * @return the exceptions recorded within the last seconds
	 */
	public List<Exception> getRecords() {
		return new ArrayList<Exception>(records.asMap().keySet());
	}
}
