/*
 * Intercepts each method annotated with CacheMonitor and builds a key from the annotation and the
 * call's arguments. Depending on the annotation, it evicts that key after the call, stores a SpEL
 * result computed from the return value, or reads through the cache and calls the method only on a
 * miss. The backend is one of the two injected MemCache beans.
 */
package sellalin.core.cache;

import sellalin.base.cache.MemCache;
import sellalin.core.annotation.CacheMonitor;
import sellalin.core.cache.support.GuavaCache;
import sellalin.core.cache.support.RedisCache;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

/**
 * Caches the result of every method that carries @CacheMonitor under
 * name():prefix():arg1:arg2..., in the MemCache that type() picks.
 */
@Aspect
@Component
public class CacheMonitorAspect {

	private final ExpressionParser parser = new SpelExpressionParser();

	@Autowired
	private GuavaCache guavaCache;

	@Autowired
	private RedisCache redisCache;

	@Around("@annotation(monitor)")
	public Object around(ProceedingJoinPoint point, CacheMonitor monitor) throws Throwable {
		// Any type other than REDIS falls back to the local cache.
		MemCache<String, Object> cache = monitor.type() == MemCache.Type.REDIS ? redisCache : guavaCache;
		// Each argument is appended with String.valueOf, so name "n", prefix "p" and args ("k",
		// null) give the key "n:p:k:null".
		StringBuilder keyBuilder = new StringBuilder(monitor.name()).append(':').append(monitor.prefix());
		for (Object arg : point.getArgs()) {
			keyBuilder.append(':').append(arg);
		}
		String key = keyBuilder.toString();
		// Eviction runs only after the method returns normally. A thrown exception leaves the old
		// entry in place, and after a normal return the next read reloads the data the call
		// changed.
		if (monitor.remove()) {
			Object value = point.proceed();
			cache.delete(key);
			return value;
		}
		if (!monitor.spel().isEmpty()) {
			Object value = point.proceed();
			// The expression's root is the return value, and its result is cached instead of that
			// value; the caller still receives the original value.
			cache.set(key, monitor.exp(), parser.parseExpression(monitor.spel()).getValue(value));
			return value;
		}
		Object value = cache.get(key);
		// Null doubles as a miss, because both caches refuse to store null and the Redis cache
		// returns null on errors. A method that returns null therefore runs on every call.
		if (value == null) {
			value = point.proceed();
			cache.set(key, monitor.exp(), value);
		}
		return value;
	}
}
