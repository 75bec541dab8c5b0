package sellalin.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Web方法参数验证
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebValidation {

	/**
	 * 是否需要登录验证，默认true
	 * 
	 * @return
	 */
	boolean login() default true;

	/**
	 * JSONP 参数名字，默认callback
	 * 
	 * @return
	 */
	String jsonp() default "callback";

	/**
	 * 当参数不合法时，返回用户的url，为""则返回error
	 * 
	 * @return
	 */
	String back() default "";
}
