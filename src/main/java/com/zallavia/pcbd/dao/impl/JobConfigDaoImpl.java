/*
 * Reads the job configuration document from the database chosen by cloudId, either the first one
 * found or the one whose jobServerName equals a given name. Both methods return null when nothing
 * matches, and the factory must be set through the setter before use.
 */
package com.zallavia.pcbd.dao.impl;

import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.zallavia.pcbd.dao.JobConfigDao;
import com.zallavia.pcbd.domain.JobConfig;
import com.pg.factory.BlukryptMongoFactoryUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class JobConfigDaoImpl implements JobConfigDao {

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	private static Logger logger = LogManager
			.getLogger(JobConfigDaoImpl.class);

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public JobConfig getJobConfig(int cloudId) {
		logger.debug("****** The get all job config method was called ****** ");
		// An empty Query matches any document, so when several job configurations exist this
		// returns whichever comes first.
		Query query = new Query();
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, JobConfig.class);
	}

	@Override
	public JobConfig getJobConfigByServerName(int cloudId, String serverName) {
		Criteria c = new Criteria();
		// The server name must match exactly and case-sensitively.
		c.andOperator(where("jobServerName").is(serverName));
		Query query = new Query(c);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, JobConfig.class);
	}

}
