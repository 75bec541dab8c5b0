/*
 * Defines a runtime annotation, placed on methods or local variables, that carries cache settings:
 * the owning service, the key prefix, the expiry in seconds (one week by default), whether to
 * remove or update the key after access, and the cache backend.
 */
package sellalin.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import sellalin.base.cache.MemCache;

/**
 * 缓存操作
 */
@Target({ ElementType.METHOD, ElementType.LOCAL_VARIABLE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CacheMonitor {
	/**
	 * 缓存所属服务名称
	 * 
	 * @return
	 */
	String name() default "common";

	/**
	 * 存放到缓存中时的key前缀
	 * 
	 * @return
	 */
	String prefix() default "";

	/**
	 * 缓存过期时间，s
	 */
	int exp() default 60 * 60 * 24 * 7;

	/**
	 * 对应于Controller类中的方法被访问后，是否移除key对应的缓存
	 * 
	 * @return
	 */
	boolean remove() default false;

	/**
	 * 如果remove()为false,spel是一个表达式，用来表示被访问后，根据value更新key对应的缓存，
	 * 
	 * @return
	 */
	String spel() default "";

	// Chooses the MemCache backend; GUAVA unless set.
	MemCache.Type type() default MemCache.Type.GUAVA;
}
