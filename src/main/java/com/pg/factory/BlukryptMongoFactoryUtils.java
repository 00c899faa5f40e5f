package com.pg.factory;

import com.mongodb.MongoClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Gives the MongoTemplate of each cloud's own database, made once per cloudId
 * and kept.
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
		return paracloudMongoTemplates.computeIfAbsent(cloudId,
				id -> new MongoTemplate(mongoClient, databaseNamePrefix + id));
	}
}
