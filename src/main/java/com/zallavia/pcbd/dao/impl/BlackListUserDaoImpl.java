/*
 * Manages blacklist entries, keyed by user name and a localHost value, in the MongoDB database
 * picked by cloudId. It also marks a User as having lost its backup target. User names are matched
 * in full and without regard to case, through an anchored regular expression built around
 * Pattern.quote, so dots or asterisks in a name are taken literally. Adding an entry or recording
 * a response code stamps blackListedTime with the current time in milliseconds.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.BlackListUserDao;
import com.zallavia.pcbd.domain.BlackListUser;
import com.zallavia.pcbd.domain.User;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class BlackListUserDaoImpl implements BlackListUserDao {

	Logger logger = LogManager.getLogger(BlackListUserDaoImpl.class);

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public void saveBlackListUser(int cloudId, BlackListUser blackListUser) {
		// Overwrites any blackListedTime already on the object before the save.
		blackListUser.setBlackListedTime(System.currentTimeMillis());
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).save(
				blackListUser);
	}

	@Override
	public List<BlackListUser> getAllBlackListUsers(int cloudId) {
		MongoTemplate paracloudMongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return paracloudMongoTemplate.findAll(BlackListUser.class);
	}

	@Override
	public BlackListUser getBlackListUserbyName(int cloudId, String userName,
			String localHost) {

		Criteria criteria = new Criteria();
		// Pattern.quote together with the ^ and $ anchors makes this an exact comparison that
		// ignores case. Alice matches alice and ALICE but not Alice2, and a.b does not match axb.
		// String.valueOf turns a null userName into the text null.
		Criteria criteriaUserName = Criteria.where(
				"userName").regex(
				Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$", Pattern.CASE_INSENSITIVE));
		Criteria criteriaLocalHost = Criteria.where(
				"localHost").is(localHost);

		criteria.andOperator(criteriaUserName, criteriaLocalHost);
		Query query = new Query(criteria);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId)
				.findOne(query, BlackListUser.class);
	}

	@Override
	public void deleteBlackListUserByUserName(int cloudId, String userName) {

		// Only the name is matched here, so the user's entries for every localHost value are
		// removed together.
		Criteria criteriaUserName = Criteria.where(
				"userName").regex(
				Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$", Pattern.CASE_INSENSITIVE));
		Query query = new Query(criteriaUserName);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).remove(
				query, BlackListUser.class);

	}

	@Override
	public void deleteBlackListUser(int cloudId, String userName,
			String localHost) {
		Criteria criteria = new Criteria();
		Criteria criteriaUserName = Criteria.where(
				"userName").regex(
				Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$", Pattern.CASE_INSENSITIVE));
		Criteria criteriaLocalHost = Criteria.where(
				"localHost").is(localHost);

		// Both conditions must hold, so only the entry for this user on this localHost is removed.
		criteria.andOperator(criteriaUserName, criteriaLocalHost);
		Query query = new Query(criteria);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).remove(
				query, BlackListUser.class);

	}

	@Override
	public void updateBlackListUserWithCode(int cloudId, String userName,
			String gateWayName, String code) {
		Criteria criteria = new Criteria();
		Criteria criteriaUserName = Criteria.where(
				"userName").regex(
				Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$", Pattern.CASE_INSENSITIVE));
		// The gateway name is compared with the localHost field, the same field the other methods
		// match against their localHost argument.
		Criteria criteriaLocalHost = Criteria.where(
				"localHost").is(gateWayName);
		criteria.andOperator(criteriaUserName, criteriaLocalHost);
		Query query = new Query(criteria);
		Update update = new Update();
		update.set("responseCode", code);
		update.set("blackListedTime",
				System.currentTimeMillis());
		// updateMulti changes every matching entry, not just the first.
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).updateMulti(
				query, update, BlackListUser.class);
	}

	@Override
	public void changeTargetAssignByUserName(int cloudId, String userName) {

		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);

		// Matches on the stored lower-case copy of the name, so the argument is lowered first; a
		// null userName throws here. Only the first matching User is changed: it gets error code
		// 404, the assigned flag is cleared and the modification time is set to now.
		Criteria criteria = Criteria.where(
				"userNameLowerCase").is(
				userName.toLowerCase());

		Query query = new Query(criteria);
		Update update = new Update();
		update.set("backupTargetErrorCode",
				404);
		update.set("backupTargetAssigned", false);
		update.set("lastModifiedTimestamp",
				System.currentTimeMillis());
		mongoTemplate.updateFirst(query, update, User.class);

	}

}
