/*
 * Lazily creates one MyBatis PooledDataSource per environment name and shares it through a static
 * map, so every instance returns the same pool for a given name. Lookup and creation happen under
 * a single lock on that map.
 */
package sellalin.core.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.io.Resources;

/**
 * One pooled DataSource per environment, read from datasource.properties on the classpath with the
 * keys &lt;environment&gt;.driver, .url, .username and .password.
 */
public class DataSourceManager {
	private static final String DATASOURCE_CONFIG = "datasource.properties";
	private static final Map<String, DataSource> RESOURCES = new HashMap<String, DataSource>();

	public DataSource getResource(String environment) throws IOException {
		synchronized (RESOURCES) {
			DataSource dataSource = RESOURCES.get(environment);
			// The properties file is reread for each new environment; for "test" it reads
			// test.driver, test.url, test.username and test.password.
			if (dataSource == null) {
				Properties config = new Properties();
				try (InputStream in = Resources.getResourceAsStream(DATASOURCE_CONFIG)) {
					config.load(in);
				}
				// Only the url is required. A missing url throws without caching anything, so a
				// later call retries, while a missing driver or credentials pass through as null.
				if (config.getProperty(environment + ".url") == null) {
					throw new IOException("no datasource for environment " + environment + " in " + DATASOURCE_CONFIG);
				}
				dataSource = new PooledDataSource(config.getProperty(environment + ".driver"),
						config.getProperty(environment + ".url"), config.getProperty(environment + ".username"),
						config.getProperty(environment + ".password"));
				RESOURCES.put(environment, dataSource);
			}
			return dataSource;
		}
	}
}
