/*
 * Eager singleton whose context is built during class initialization, so a bad
 * applicationContext.xml fails on first use of the class. getBean throws unless exactly one bean
 * matches the type.
 */
package sellalin.core.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds the one Spring context, built from applicationContext.xml on the classpath.
 */
public class SpringBeanFactory {
	private static final SpringBeanFactory INSTANCE = new SpringBeanFactory();

	private final ApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");

	public static SpringBeanFactory getInstance() {
		return INSTANCE;
	}

	public <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}
}
