package com.pg.factory;

import com.mongodb.MongoClient;
import com.zallavia.pcbd.util.mongodb.CascadeSaveMongoEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Gives the MongoTemplate of each cloud's own database, made once per cloudId
 * and kept. Each template cascades the saves of its @CascadeSave references
 * into its own database.
 */
public class BlukryptMongoFactoryUtils {

	private MongoClient mongoClient;

	private String databaseNamePrefix;

	private final Map<Integer, MongoTemplate> paracloudMongoTemplates = new ConcurrentHashMap<Integer, MongoTemplate>();

	public MongoClient getMongoClient() {
		return mongoClient;
	}

	public void setMongoClient(MongoClient mongoClient) {
		this.mongoClient = mongoClient;
	}

	public String getDatabaseNamePrefix() {
		return databaseNamePrefix;
	}

	public void setDatabaseNamePrefix(String databaseNamePrefix) {
		this.databaseNamePrefix = databaseNamePrefix;
	}

	public MongoTemplate getParacloudMongoTemplate(int cloudId) {
		return paracloudMongoTemplates.computeIfAbsent(cloudId, id -> {
			MongoTemplate mongoTemplate = new MongoTemplate(mongoClient, databaseNamePrefix + id);
			new CascadeSaveMongoEventListener(mongoTemplate);
			return mongoTemplate;
		});
	}
}
