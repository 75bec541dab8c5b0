/*
 * Builds a MyBatis SqlSessionFactory from an XML config on the classpath, then replaces its
 * environment with one that uses the injected DataSource and JDBC transactions. The setters must
 * run before buildSqlSessionFactory. Unless switched off, the DataSource is wrapped so it can join
 * Spring-managed transactions.
 */
package sellalin.core.ibatis;

import java.io.IOException;
import java.io.Reader;

import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

/**
 * Builds a SqlSessionFactory from a MyBatis config file on the classpath and the given DataSource.
 */
public class SqlSessionFactoryBean {
	/**
	 * When true, a Spring transaction in progress supplies its connection to sessions instead of a
	 * separate one.
	 */
	private boolean useTransactionAwareDataSource = true;
	private String environmentId;
	private DataSource dataSource;

	public void setUseTransactionAwareDataSource(boolean useTransactionAwareDataSource) {
		this.useTransactionAwareDataSource = useTransactionAwareDataSource;
	}

	public void setEnvironmentId(String environmentId) {
		this.environmentId = environmentId;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public SqlSessionFactory buildSqlSessionFactory(String configFile) throws IOException {
		try (Reader reader = Resources.getResourceAsReader(configFile)) {
			// environmentId picks the environment in the XML. With null, the XML default is
			// parsed, but the Environment built below rejects a null id.
			Configuration configuration = new XMLConfigBuilder(reader, environmentId).parse();
			DataSource ds = useTransactionAwareDataSource ? new TransactionAwareDataSourceProxy(dataSource) : dataSource;
			// Overwrites whatever data source and transaction manager the XML declared.
			configuration.setEnvironment(new Environment(environmentId, new JdbcTransactionFactory(), ds));
			return new SqlSessionFactoryBuilder().build(configuration);
		}
	}
}
