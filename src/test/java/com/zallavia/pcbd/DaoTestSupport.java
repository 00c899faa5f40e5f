package com.zallavia.pcbd;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.junit.Before;
import org.springframework.cache.CacheManager;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the MongoDB stand-in on 127.0.0.1 with a free port, points the
 * settings at it and loads the project's own context, once per test run.
 * Each test starts on empty databases and empty caches.
 */
public abstract class DaoTestSupport {

	protected static final ClassPathXmlApplicationContext CONTEXT = startContext();

	private static ClassPathXmlApplicationContext startContext() {
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", 0);
		System.setProperty("dbHost1", "127.0.0.1");
		System.setProperty("dbPort1", String.valueOf(server.getLocalAddress().getPort()));
		return new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	protected static <T> T bean(Class<T> type) {
		return CONTEXT.getBean(type);
	}

	@Before
	public void emptyDatabasesAndCaches() {
		MongoClient mongoClient = bean(MongoClient.class);
		for (String name : mongoClient.listDatabaseNames()) {
			mongoClient.dropDatabase(name);
		}
		CacheManager cacheManager = bean(CacheManager.class);
		for (String name : cacheManager.getCacheNames()) {
			cacheManager.getCache(name).clear();
		}
	}
}
