/*
 * Reads and updates gateway-related documents in the MongoDB database chosen per call by cloudId,
 * which the injected factory turns into a MongoTemplate. Gateway lookups match the gatewayName
 * field exactly. getComponents copies a PrivacyGateway's properties and thread count into a
 * Components result, and updateComponentProperties writes the thread count back. The factory must
 * be set through the setter before any query method runs.
 */
package com.zallavia.pcbd.dao.impl;

import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.mongodb.client.result.UpdateResult;
import com.zallavia.pcbd.dao.ComponentDao;
import com.zallavia.pcbd.domain.Components;
import com.zallavia.pcbd.domain.MSAppSetting;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.PrivacyGatewayMapping;
import com.pg.factory.BlukryptMongoFactoryUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.StringUtils;

public class ComponentDaoImpl implements ComponentDao {

	/**
	 * Supplies a MongoTemplate for each cloudId; every query method asks it afresh, so this object
	 * keeps no database of its own.
	 */
	private BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	private static Logger logger = LogManager
			.getLogger(ComponentDaoImpl.class);

	@Override
	public Components getComponents(String gatewayName, int cloudId) {
		Criteria criteria = where("gatewayName").is(gatewayName);
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		PrivacyGateway privacyGateway = mongoTemplate.findOne(query,
				PrivacyGateway.class);
		// A Components object is returned even when no gateway matches, with name, properties and
		// thread count left unset, so callers never get null here.
		Components components = new Components();
		// With an object argument isEmpty is true for null, so this works as a null check on the
		// lookup result.
		if (!StringUtils.isEmpty(privacyGateway)) {
			components.setComponentName(gatewayName);
			components.setComponentsProperties(privacyGateway
					.getComponentsProperties());
			components.setNoOfThreadsUsed(privacyGateway.getNoOfThreadsUsed());
		}
		return components;
	}

	@Override
	public void updateComponentProperties(String gatewayName, int cloudId,
			long noOfThreadsUsed) {
		Criteria criteria = where("gatewayName").is(gatewayName);
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		Update update = new Update();
		update.set("noOfThreadsUsed", noOfThreadsUsed);

		// Only the first matching gateway is changed, and nothing is inserted when none matches; a
		// matched count of 0 in the log below shows the name was not found.
		UpdateResult updateFirst = mongoTemplate.updateFirst(query, update,
				PrivacyGateway.class);
		logger.debug(".......updateFirst......" + updateFirst);
		logger.debug(".......updateFirst......" + updateFirst.getMatchedCount()
				+ "........." + updateFirst.getModifiedCount());
	}

	/**
	 * When called through a Spring cache proxy, later calls with the same cloudId and gatewayName
	 * reuse the stored result instead of querying the database.
	 */
	@Override
	@Cacheable(value = "getPrivacyGatewayMapping")
	public PrivacyGatewayMapping getPrivacyGatewayMapping(int cloudId,
			String gatewayName) {
		Criteria criteria = where("gatewayName").is(gatewayName);
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, PrivacyGatewayMapping.class);
	}

	@Override
	public MSAppSetting getMSAppSettingsDetails(int cloudId) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// An empty Query matches every document, so this returns whichever settings document comes
		// first, or null when there is none.
		return mongoTemplate.findOne(new Query(), MSAppSetting.class);
	}
}
