/*
 * Builds one MyBatis SqlSessionFactory per componentName and environment, caches it, and opens
 * ordinary or batch sessions from it. Both session getters call getSqlSessionFactory. On first use
 * it builds through buildSqlSessionFactory, which takes the DataSource from the inherited
 * getResource(environment) and the config file componentName + "_ibatis.xml". isRead only affects
 * that build, so it must be set before the first session. Errors are logged and surface as null
 * sessions, not exceptions.
 */
package sellalin.core.ibatis;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import sellalin.base.util.DataUtil;
import sellalin.core.manager.DataSourceManager;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlSessionFactoryManager extends DataSourceManager {
	private static final Logger LOG = LoggerFactory.getLogger(SqlSessionFactoryManager.class);
	private final static String IBATIS_CONFIG_SUFFIX = "_ibatis.xml";
	/**
	 * Static, so builds in every manager instance queue on one lock.
	 */
	private static final Object LOCK = new Object();

	/**
	 * componentName and environment are fixed in the constructor, so each instance's map holds at
	 * most one entry.
	 */
	private final Map<String, SqlSessionFactory> sqlSessionFactoryMap = new ConcurrentHashMap<String, SqlSessionFactory>();
	private String componentName;
	private String environment;
	private boolean isRead = Boolean.FALSE;
	/**
	 * Read at every getSqlSession call; batch sessions ignore it.
	 */
	private boolean isAutoCommit = Boolean.TRUE;

	public SqlSessionFactoryManager(String componentName, String dbEnv) {
		this.componentName = componentName;
		this.environment = dbEnv;
		this.isRead = Boolean.FALSE;
		this.isAutoCommit = Boolean.TRUE;
	}

	/**
	 * <p>
	 * 说明读写分离中的读库了，如此，在事务中将只有读特性和传播特性，隔离特性无效
	 * 
	 * @param isRead
	 */
	public void isRead(boolean isRead) {
		// Has no effect once the factory has been built and cached.
		this.isRead = isRead;
	}

	/**
	 * <p>
	 * 是否开启自动提交事务
	 * 
	 * @param isAutoCommit
	 */
	public void isAutoCommit(boolean isAutoCommit) {
		this.isAutoCommit = isAutoCommit;
	}

	/**
	 * 
	 * 说明：获取单条上下文
	 * 
	 * @return
	 * 
	 */
	public SqlSession getSqlSession() {
		try {
			SqlSessionFactory sqlSessionFactory = getSqlSessionFactory();

			long startTime = System.currentTimeMillis();
			// Opening is timed; e.g. 150 ms exceeds the 100 ms limit and logs a warning.
			SqlSession sqlSession = sqlSessionFactory.openSession(isAutoCommit);
			long endTime = System.currentTimeMillis();
			if (endTime - startTime > 100) {
				LOG.warn("open sql session:" + environment + " " + (endTime - startTime) + " millionSeconds");
			}
			return sqlSession;
		} catch (Exception e) {
			// A failed build leaves the factory null, the openSession call then throws, and the
			// caller gets null here.
			LOG.error("get getInstanceSqlSession error:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 
	 * 说明：读取批量上下文
	 * 
	 * @return
	 * 
	 */
	public SqlSession getBatchSqlSession() {
		try {
			SqlSessionFactory sqlSessionFactory = getSqlSessionFactory();

			long startTime = System.currentTimeMillis();
			// Batch executor with auto-commit off, whatever isAutoCommit says; statements are not
			// committed automatically.
			SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
			long endTime = System.currentTimeMillis();
			if (endTime - startTime > 100) {
				LOG.warn("open sql session:" + environment + " " + (endTime - startTime) + " millionSeconds");
			}
			return sqlSession;
		} catch (Exception e) {
			LOG.error("get getInstanceSqlSession error:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 获取SqlSessionFactory
	 * 
	 * @return
	 */
	private SqlSessionFactory getSqlSessionFactory() {
		String environmentKey = componentName + "::" + environment;

		// Double-checked: the lock-free check on the concurrent map serves cached factories, and
		// the second check under LOCK lets only one thread build.
		if (!sqlSessionFactoryMap.containsKey(environmentKey)) {
			synchronized (LOCK) {
				if (!sqlSessionFactoryMap.containsKey(environmentKey)) {
					try {
						System.out.println("......getSqlSessionFactory: componentName=" + componentName + " environment=" + environment);
						
						// Thrown and caught below, so empty names give null and nothing is cached.
						if (DataUtil.isEmpty(componentName) || DataUtil.isEmpty(environment)) {
							throw new Exception("参数为空:componentName=" + componentName + " environment=" + environment);
						}

						LOG.info(String.format("build datasource:%s", environmentKey));
						long startTime = System.currentTimeMillis();
						SqlSessionFactory sqlSessionFactory = buildSqlSessionFactory();
						// The factory is cached before the timing ends; builds over 1000 ms are
						// logged at info.
						sqlSessionFactoryMap.put(environmentKey, sqlSessionFactory);
						long endTime = System.currentTimeMillis();
						if (endTime - startTime > 1000) {
							LOG.info(String.format("build datasource %s cost %d ms", environmentKey, (endTime - startTime)));
						}
						return sqlSessionFactory;
					} catch (Exception e) {
						System.out.println(e);
						LOG.error("build environment error environment:" + environmentKey + " componentName:" + componentName
								+ " with error " + e.getMessage());
						// Failures are not cached, so each later call retries the build.
						return null;
					}
				}
			}
		}

		return sqlSessionFactoryMap.get(environmentKey);
	}

	/**
	 * 总是会新建一个SQLSessionFactory
	 * 
	 * @return
	 * @throws IOException
	 */
	private SqlSessionFactory buildSqlSessionFactory() throws IOException {
		SqlSessionFactoryBean sessionFactoryBean = new SqlSessionFactoryBean();
		// Read mode turns off the transaction-aware data source.
		if (isRead) {
			// 只读时不使用事务感知的数据源
			sessionFactoryBean.setUseTransactionAwareDataSource(false);
		}
		sessionFactoryBean.setEnvironmentId(environment);
		DataSource ds = getResource(environment);
		sessionFactoryBean.setDataSource(ds);
		// E.g. componentName "order" gives "order_ibatis.xml".
		String ibatisConfigFile = componentName + SqlSessionFactoryManager.IBATIS_CONFIG_SUFFIX;
		return sessionFactoryBean.buildSqlSessionFactory(ibatisConfigFile);
	}

}
