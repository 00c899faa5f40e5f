package com.zallavia.stubs;

import com.pg.helper.constant.PCHelperConstant;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for MongoDB: starts mongo-java-server (memory backend), which
 * speaks MongoDB's wire protocol, on the host and port that
 * privacygateway.properties names (dbHost1, dbPort1), and keeps it running
 * until the process is stopped. Its data lives as long as the process.
 */
public class MongoStandIn {

	public static void main(String[] args) throws InterruptedException {
		String host = PCHelperConstant.getPropertyValueDBHost1().trim();
		int port = Integer.parseInt(PCHelperConstant.getPropertyValueDBPort1().trim());
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind(host, port);
		System.out.println("MongoDB stand-in listening on " + host + ":" + port);
		Thread.currentThread().join();
	}
}
