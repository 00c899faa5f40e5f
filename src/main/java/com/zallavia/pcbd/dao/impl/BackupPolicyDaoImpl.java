/*
 * Reads and writes backup policies, office backup policies and a thread-size setting in the
 * MongoDB database picked by cloudId from the injected factory utility. Policy lookups use
 * equality criteria on policyName, timestamps, the legal-hold flag, the policy type or a
 * referenced filter id. The thread-size setting lives in a collection whose name is built from
 * cloudName, so saveOPWS and getThreadSize must receive the same cloudName to share it. Both
 * methods create that collection on first use.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.OPWS;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.CollectionUtils;

public class BackupPolicyDaoImpl implements BackupPolicyDao {

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public void saveBackupPolicy(int cloudId, String cloudName,
			BackupPolicy backupPolicy) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(backupPolicy);
	}

	@Override
	public BackupPolicy getBackupPolicy(int cloudId, String cloudName,
			String policyName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(
				"policyName").is(policyName));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(new Query(criteria), BackupPolicy.class);
	}

	@Override
	public List<BackupPolicy> getAllBackupPolicies(int cloudId, String cloudName) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findAll(BackupPolicy.class);
	}

	/**
	 * Returns true only when a policy matches both the name and the exact lastModifiedTimestamp. A
	 * policy modified after the caller's timestamp yields false, and so does a missing policy.
	 */
	@Override
	public Boolean getBackupPolicy(int cloudId, String cloudName,
			String policyName, long lastModifiedTime) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(
				"policyName").is(policyName),
				Criteria.where(
						"lastModifiedTimestamp").is(
						lastModifiedTime));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		BackupPolicy backupPolicy = mongoTemplate.findOne(new Query(criteria),
				BackupPolicy.class);
		if (backupPolicy != null) {
			return true;
		}
		return false;
	}

	@Override
	public List<BackupPolicy> getBackupPolicyForFilterName(int cloudId,
			String cloudName, ObjectId id) {
		Criteria criteria = new Criteria();
		// inclusionFilter.$id reaches into the DBRef stored on each policy, so this matches every
		// policy that references the filter document with this ObjectId; the list is empty when
		// none do.
		criteria.andOperator(Criteria.where(
				"inclusionFilter.$id").is(id));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// return list of backup policy having inclusionfilter id
		return mongoTemplate.find(new Query(criteria), BackupPolicy.class);
	}

	@Override
	public void saveOPWS(int cloudId, String cloudName, OPWS opws) {
		// The collection name is opws_ plus cloudName, upper-cased; for example, cloudName demo
		// gives OPWS_DEMO.
		String tableName = "opws_" + cloudName;
		tableName = tableName.toUpperCase();
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// create a new Collection if collection not exist
		if (!mongoTemplate.collectionExists(tableName)) {
			mongoTemplate.createCollection(tableName);
		}
		// if a entry exist in the collection. update the entry
		List<OPWS> list = mongoTemplate.findAll(OPWS.class, tableName);
		// This method keeps the collection to at most one record, because it inserts only when the
		// collection is empty. When a record exists, the empty query makes updateFirst change only
		// that first record's threadSize, and the other fields of the passed OPWS are not written.
		if (!CollectionUtils.isEmpty(list)) {
			Query query = new Query();
			Update update = new Update();
			update.set("threadSize", opws.getThreadSize());
			mongoTemplate.updateFirst(query, update, OPWS.class, tableName);
		} else {
			// if no entry exist, make a new entry in the collection
			mongoTemplate.insert(opws, tableName);
		}
	}

	@Override
	public long getThreadSize(int cloudId, String cloudName) {
		String tableName = "opws_" + cloudName;
		tableName = tableName.toUpperCase();
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// create a new Collection if collection not exist
		if (!mongoTemplate.collectionExists(tableName)) {
			mongoTemplate.createCollection(tableName);
		}
		// The empty query reads the first record. The method returns 0 when the collection has
		// none, which includes the case where it was just created above.
		Query query = new Query();
		OPWS opws = mongoTemplate.findOne(query, OPWS.class, tableName);
		if (opws != null) {
			return opws.getThreadSize();
		} else {
			return 0;
		}
	}

	@Override
	public List<BackupPolicy> getAllLegalHoldBackupPolicies(int cloudId,
			String cloudName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(
				"legalHoldEnabled").is(true));
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.find(new Query(criteria), BackupPolicy.class);
	}

	@Override
	public OfficeBackupPolicy getOfficeBackupPolicy(int cloudId, String policyName,
			String policyType) {
		Criteria policyTypeCriteria = new Criteria();
		// The requested type is compared with each enum constant's string form, ignoring case. A
		// caller's text that differs only in letter case still selects the constant. The value
		// queried is always the fixed spelling written here, never the caller's text.
		if (OfficeBackupPolicy.TYPE.ODB.toString().equalsIgnoreCase(policyType)) {
			policyTypeCriteria = Criteria.where("policyType").is(
					"ODB");
		} else if (OfficeBackupPolicy.TYPE.EXCHANGE.toString().equalsIgnoreCase(policyType)) {
			policyTypeCriteria = Criteria.where("policyType").is(
					"Exchange");
		}
		else if (OfficeBackupPolicy.TYPE.SHAREPOINT.toString().equalsIgnoreCase(policyType)) {
			policyTypeCriteria = Criteria.where("policyType").is(
					"Sharepoint");
		}
		// A result must match both the policy name and the type condition; findOne returns the
		// first such policy or null.
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(
				"policyName").is(policyName),policyTypeCriteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(new Query(criteria), OfficeBackupPolicy.class);
	}
	
	

}
