/*
 * Checks commit behavior of sessions from SqlSessionFactoryManager, counting rows from a separate
 * session after each write. Rows from a default session are visible once it closes.
 */
package sellalin.core.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.ibatis.session.SqlSession;
import org.junit.Test;

public class SqlSessionFactoryManagerTest {

	private final SqlSessionFactoryManager manager = new SqlSessionFactoryManager("sample", "test");

	/**
	 * Each count opens its own session, so it sees only rows that other sessions have committed.
	 */
	private int count(String name) {
		try (SqlSession session = manager.getSqlSession()) {
			return session.<Integer>selectOne("sample.count", name);
		}
	}

	@Test
	public void opensSessionsOnMariaDb() {
		String name = "n" + System.nanoTime();
		try (SqlSession session = manager.getSqlSession()) {
			session.update("sample.create");
			session.insert("sample.insert", name + "auto");
		}
		assertEquals(1, count(name + "auto"));

		try (SqlSession batch = manager.getBatchSqlSession()) {
			batch.insert("sample.insert", name + "batch");
			batch.flushStatements();
			// Flushed but uncommitted batch rows stay invisible to the counting session.
			assertEquals(0, count(name + "batch"));
			batch.commit();
		}
		assertEquals(1, count(name + "batch"));

		SqlSessionFactoryManager manual = new SqlSessionFactoryManager("sample", "test");
		// With auto-commit off, closing the session without a commit discards the insert.
		manual.isAutoCommit(false);
		try (SqlSession session = manual.getSqlSession()) {
			session.insert("sample.insert", name + "manual");
		}
		assertEquals(0, count(name + "manual"));

		// An empty first argument is expected to give no session.
		assertNull(new SqlSessionFactoryManager("", "test").getSqlSession());
	}
}
