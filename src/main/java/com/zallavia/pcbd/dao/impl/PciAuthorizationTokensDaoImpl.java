/*
 * Stores and reads per-user cloud authorization tokens, cloud storage types and a single
 * application token record in the database picked by cloudId. Token records are tied to users
 * through their userId field; getPciAuthorizationTokensForUserName first resolves a user by name,
 * then reads that user's tokens. The cloudName parameters take no part in any query, so only
 * cloudId selects the database. The factory must be injected before any call.
 */
package com.zallavia.pcbd.dao.impl;

import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.zallavia.pcbd.dao.PciAuthorizationTokensDao;
import com.zallavia.pcbd.domain.CloudStorageType;
import com.zallavia.pcbd.domain.MSGTokens;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.User;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class PciAuthorizationTokensDaoImpl implements PciAuthorizationTokensDao {

	public static final String CONTENT_TYPE = "Content-Type";

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public void savePciAuthorizationTokens(int cloudId, String cloudName,
			PciAuthorizationTokens pciAuthorizationTokens) {
		// MongoTemplate.save inserts the document, or replaces the stored one that has the same
		// id.
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).save(
				pciAuthorizationTokens);
	}

	@Override
	public PciAuthorizationTokens getPciAuthorizationTokensForUserId(
			int cloudId, String cloudName, ObjectId userId) {
		// Returns the first token record for the user, or null when there is none.
		Query findPciAuthTokensForUser = new Query(
				Criteria.where("userId").is(userId));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId)
				.findOne(findPciAuthTokensForUser, PciAuthorizationTokens.class);
	}

	@Override
	public void saveCloudStorageType(int cloudId, String cloudName,
			CloudStorageType cloudStorageType) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).save(
				cloudStorageType);
	}

	@Override
	public CloudStorageType getCloudStorageTypeByName(int cloudId,
			String cloudName, String name) {
		// Finds the storage type by exact name and returns null when it is absent.
		Query findCloudStorageType = new Query(Criteria.where("name").is(name));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId)
				.findOne(findCloudStorageType, CloudStorageType.class);

	}

	@Override
	public PciAuthorizationTokens getPciAuthorizationTokensForServiceAccount(
			int cloudId, String cloudName) {
		// Picks the first record flagged serviceAccount true, or null when none is flagged.
		Query findPciAuthTokensForServiceAccount = new Query(
				Criteria.where("serviceAccount").is(true));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId)
				.findOne(findPciAuthTokensForServiceAccount, PciAuthorizationTokens.class);

	}

	@Override
	public List<PciAuthorizationTokens> getAllPciAuthorizationTokens(
			int cloudId, String cloudName) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// Loads every token record of the cloud into memory at once.
		return mongoTemplate.findAll(PciAuthorizationTokens.class);
	}

	@Override
	public void deletePciAuthorizationTokensForUserId(int cloudId,
			String cloudName, ObjectId userId) {
		// Removes every token record with this userId, not just the first one.
		Query findPciAuthTokensForUser = new Query(
				Criteria.where("userId").is(userId));
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).remove(
				findPciAuthTokensForUser, PciAuthorizationTokens.class);
	}

	@Override
	public void updatePciAuthorizationTokensForUserId(int cloudId,
			String cloudName, ObjectId userId, String accessToken,
			String refreshToken) {
		Criteria criteria = Criteria.where("userId").is(userId);
		Query query = new Query(criteria);
		Update update = new Update();
		update.set("accessToken", accessToken);
		update.set("refreshToken", refreshToken);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// Sets both tokens on the first record for the user only; when no record exists, nothing
		// is written or inserted.
		mongoTemplate.updateFirst(query, update, PciAuthorizationTokens.class);
	}

	@Override
	public PciAuthorizationTokens getPciAuthorizationTokensForUserName(
			int cloudId, String userName) {
		PciAuthorizationTokens pciAuthorizationTokens = null;
		User user = null;

		Criteria criteria = new Criteria();
		// The name is matched whole and case-insensitively through the quoted, anchored pattern; a
		// null name becomes the text "null" through String.valueOf.
		criteria.andOperator(where("userName").regex(
				Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$",
						Pattern.CASE_INSENSITIVE)), criteria
				.orOperator(where("deleted").is(false),
						where("deleted").exists(false)));
		Query query = new Query(criteria);
		MongoTemplate paracloudMongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		user = paracloudMongoTemplate.findOne(query, User.class);
		// The user's userId links to the tokens; null is returned when either lookup finds
		// nothing.
		if (user != null) {
			query = new Query(Criteria.where("userId").is(user.getUserId()));
			pciAuthorizationTokens = blukryptMongoFactoryUtils
					.getParacloudMongoTemplate(cloudId).findOne(query,
							PciAuthorizationTokens.class);
		}
		return pciAuthorizationTokens;
	}

	@Override
	public String getAccessTokenForODBBackup(int cloudId) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// Uses the first MSGTokens document, as getMSGTokens does, and yields null when there is
		// no such document.
		MSGTokens msgToken = mongoTemplate.findOne(new Query(), MSGTokens.class);
		String accessToken = null;
		if (msgToken != null) {
			accessToken = msgToken.getAccessToken();
		}
		return accessToken;
	}
	
	@Override
	public MSGTokens getMSGTokens(int cloudId) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(new Query(), MSGTokens.class);
	}

}
