/*
 * Reads and writes retry policies, ODB id lookup entries and ODB folder-to-user mappings in
 * MongoDB, each call working against the template that the injected factory returns for the given
 * cloudId. The three read methods fall back rather than fail: with no policy name, the first
 * stored policy is used; with no user-specific lookups, the entries lacking a user name are used;
 * with no folder mapping, an empty user name is returned. No state is kept between calls beyond
 * the factory, which must be set before any method runs.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.RetryPolicyDao;
import com.zallavia.pcbd.domain.OdbFolderNameTODeviceUUIDMapping;
import com.zallavia.pcbd.domain.OdbIdLookup;
import com.zallavia.pcbd.domain.RetryPolicyTable;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class RetryPolicyDaoImpl implements RetryPolicyDao {

	/**
	 * Set through the setter; while it is null, every method throws NullPointerException on its
	 * first line.
	 */
	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public RetryPolicyTable getRetryPolicy(int cloudId, String policyName) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		RetryPolicyTable retryPolicyTable = null;

		// A null or empty name both take the fallback branch; a non-empty name that matches
		// nothing returns null without falling back.
		if (StringUtils.isNotEmpty(policyName)) {

			Criteria criteria = new Criteria();
			criteria.andOperator(Criteria.where("policyName").is(policyName));

			Query query = new Query(criteria);
			retryPolicyTable = mongoTemplate.findOne(query, RetryPolicyTable.class);
		} else {
			// Without a policy name, fall back to the first stored policy
			List<RetryPolicyTable> policyList = mongoTemplate.findAll(RetryPolicyTable.class);
			if (policyList != null && policyList.size() > 0) {
				// No sort is given, so "first" is whatever order findAll returns.
				retryPolicyTable = policyList.get(0);
			}
		}

		return retryPolicyTable;
	}

	@Override
	public void saveRetryPolicy(int cloudId, RetryPolicyTable retryPolicyTable) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// Spring Data save inserts when the document has no id and replaces the stored document
		// with the same id otherwise.
		mongoTemplate.save(retryPolicyTable);

	}

	@Override
	public List<OdbIdLookup> getOdbIdsForLookup(int cloudId, String userName) {

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);

		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("lookForUserName").is(userName));

		Query query = new Query(criteria);
		List<OdbIdLookup> lookups = mongoTemplate.find(query, OdbIdLookup.class);
		// User-specific entries, when any exist, are returned alone and are not merged with the
		// general ones.
		if (lookups != null && lookups.size() > 0) {

			return lookups;
		}

		// No user-specific entries: use the entries that apply to all users
		criteria = new Criteria();
		// Matches only documents that have no lookForUserName field at all.
		criteria.andOperator(Criteria.where("lookForUserName").exists(false));

		query = new Query(criteria);
		lookups = mongoTemplate.find(query, OdbIdLookup.class);
		if (lookups != null && lookups.size() > 0) {
			return lookups;
		}
		// Never returns null: an empty list when neither query finds anything.
		return new ArrayList<OdbIdLookup>();

	}

	@Override
	public String getuserNameForOdbFoldernName(int cloudId, String odbFolderName) {
		// Callers get an empty string, not null, when no mapping matches.
		String userName = "";
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where("OdbFolderName").is(odbFolderName));
		OdbFolderNameTODeviceUUIDMapping dbFolderNameTODeviceUUIDMapping = mongoTemplate
				.findOne(new Query(criteria), OdbFolderNameTODeviceUUIDMapping.class);
		// If several mappings share the folder name, only the one findOne returns is used.
		if (dbFolderNameTODeviceUUIDMapping != null) {
			userName = dbFolderNameTODeviceUUIDMapping.getUserName();
		}

		return userName;
	}

	@Override
	public void saveOdbIdLookup(int cloudId, OdbIdLookup odbIdLookup) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(odbIdLookup);

	}
}
