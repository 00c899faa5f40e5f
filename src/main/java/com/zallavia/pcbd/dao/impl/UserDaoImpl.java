package com.zallavia.pcbd.dao.impl;

import com.mongodb.DBRef;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.SyncPolicy;
import com.zallavia.pcbd.domain.User;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.types.ObjectId;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class UserDaoImpl implements UserDao {

	private static Logger logger = LogManager.getLogger(UserDaoImpl.class);

	private static final int PAGE_SIZE = 20;
	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;
	private static final String ID = "id";
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	private static final String USER_NAME_LOWER_CASE = "userNameLowerCase";
	private static final String EMAIL = "email";
	private static final String DELETED = "deleted";
	private static final String BLOCKED = "blocked";
	private static final String ADMIN = "admin";
	private static final String STORAGE_PATH = "storagePath";
	private static final String NETWORK_STORAGE = "networkStorage";
	private static final String LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";
	private static final String POLICY_NAME = "policyName";
	private static final String IS_SHARE_ENABLED = "isShareEnabled";
	private static final String BACKUP_POLICY_ID = "backupPolicy.$id";
	private static final String SYNC_POLICY_ID = "syncPolicy.$id";
	private static final String OFFICE_BACKUP_POLICY_ID = "officeBackupPolicy.$id";

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	private Criteria present() {
		return Criteria.where(DELETED).ne(true);
	}

	private Criteria named(String userName) {
		return Criteria.where(USER_NAME_LOWER_CASE).is(userName.toLowerCase());
	}

	private Criteria namedAny(List<String> names) {
		List<String> lowerCaseNames = new ArrayList<String>();
		for (String name : names) {
			lowerCaseNames.add(name.toLowerCase());
		}
		return Criteria.where(USER_NAME_LOWER_CASE).in(lowerCaseNames);
	}

	private Criteria emailIs(String email) {
		return Criteria.where(EMAIL).regex(
				Pattern.compile("^" + Pattern.quote(email) + "$", Pattern.CASE_INSENSITIVE));
	}

	private List<User> findUsers(int tenantId, Criteria... criterias) {
		Query query = new Query(new Criteria().andOperator(criterias));
		query.with(new Sort(Sort.Direction.ASC, USER_NAME_LOWER_CASE));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).find(query, User.class);
	}

	private User findUser(int tenantId, Criteria... criterias) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(
				new Query(new Criteria().andOperator(criterias)), User.class);
	}

	private long countUsers(int tenantId, Criteria... criterias) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).count(
				new Query(new Criteria().andOperator(criterias)), User.class);
	}

	private void updateUsers(int tenantId, Criteria criteria, Update update) {
		update.set(LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).updateMulti(
				new Query(criteria), update, User.class);
	}

	private List<ObjectId> getPolicyIds(int tenantId, Criteria criteria, Class<?> policyClass) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findDistinct(
				new Query(criteria), ID, policyClass, ObjectId.class);
	}

	@Override
	public User saveUser(int tenantId, String userName, User user) {
		if (user.getCreatedTimestamp() == 0) {
			user.setCreatedTimestamp(System.currentTimeMillis());
		}
		return updateUser(tenantId, userName, user);
	}

	@Override
	public User updateUser(int tenantId, String userName, User user) {
		user.setUserNameLowerCase(user.getUserName().toLowerCase());
		user.setLastModifiedTimestamp(System.currentTimeMillis());
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).save(user);
		return user;
	}

	@Override
	public void deleteUser(int tenantId, String userName, User user) {
		logger.debug("deleting user " + user.getUserName());
		updateUsers(tenantId, Criteria.where(USER_ID).is(user.getUserId()), new Update().set(DELETED, true));
	}

	@Override
	public void deleteUsers(int tenantId, String userName, List<String> names) {
		logger.debug("deleting users " + names);
		updateUsers(tenantId, namedAny(names), new Update().set(DELETED, true));
	}

	@Override
	public List<User> getAllUsers(int tenantId, String userName) {
		return findUsers(tenantId, present());
	}

	@Override
	public List<User> getAllUsers(int tenantId, String userName, int pageNumber) {
		Query query = new Query(present());
		query.with(new Sort(Sort.Direction.ASC, USER_NAME_LOWER_CASE));
		query.with(PageRequest.of(pageNumber, PAGE_SIZE));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).find(query, User.class);
	}

	@Override
	public List<User> getAllUser(int tenantId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findAll(User.class);
	}

	@Override
	public User getUserInfo(int tenantId, String userName, String email) {
		return findUser(tenantId, present(), emailIs(email));
	}

	@Override
	public User getUserDetailsForEmail(int tenantId, String senderEmail) {
		return getUserInfo(tenantId, null, senderEmail);
	}

	@Override
	public boolean checkIfEmailAlreadyExists(int tenantId, String email) {
		return countUsers(tenantId, present(), emailIs(email)) > 0;
	}

	@Override
	public User getUserByName(int tenantId, String userName) {
		return findUser(tenantId, present(), named(userName));
	}

	@Override
	public User getUserInfoByName(int tenantId, String name, String userName) {
		return getUserByName(tenantId, name);
	}

	@Override
	public User getUserSite(int tenantId, String objectId) {
		return findUser(tenantId, Criteria.where(USER_ID).is(objectId));
	}

	@Override
	public List<User> getAllUsers(int tenantId, String userName, List<String> names) {
		return findUsers(tenantId, present(), namedAny(names));
	}

	@Override
	public List<User> getAllUsersForNames(int tenantId, List<String> names) {
		return getAllUsers(tenantId, null, names);
	}

	@Override
	public List<User> getAllUsers(int tenantId, List<ObjectId> userOids) {
		return findUsers(tenantId, Criteria.where(USER_ID).in(userOids));
	}

	@Override
	public List<User> searchUsers(int tenantId, List<String> names) {
		List<Criteria> criterias = new ArrayList<Criteria>();
		for (String name : names) {
			criterias.add(Criteria.where(USER_NAME).regex(Pattern.quote(name), "i"));
		}
		return findUsers(tenantId, present(), new Criteria().orOperator(criterias.toArray(new Criteria[0])));
	}

	@Override
	public List<User> searchUsersByEmail(int tenantId, List<String> userNames) {
		List<Criteria> criterias = new ArrayList<Criteria>();
		for (String userName : userNames) {
			criterias.add(Criteria.where(EMAIL).regex(Pattern.quote(userName), "i"));
		}
		return findUsers(tenantId, present(), new Criteria().orOperator(criterias.toArray(new Criteria[0])));
	}

	@Override
	public long countOfPresentUsers(int tenantId, String userName) {
		return countUsers(tenantId, present());
	}

	@Override
	public long countOfPresentUsers(int tenantId, String storagePath, boolean networkStoragePath) {
		return countUsers(tenantId, present(), Criteria.where(STORAGE_PATH).is(storagePath),
				Criteria.where(NETWORK_STORAGE).is(networkStoragePath));
	}

	@Override
	public long countOfPresentSyncUsers(int tenantId, String userName, boolean netWorkStorage) {
		return countUsers(tenantId, present(), Criteria.where(SYNC_POLICY_ID).exists(true),
				Criteria.where(NETWORK_STORAGE).is(netWorkStorage));
	}

	@Override
	public long countOfPresentBackupUsers(int tenantId, String userName, boolean netWorkStorage) {
		return countUsers(tenantId, present(), Criteria.where(BACKUP_POLICY_ID).exists(true),
				Criteria.where(NETWORK_STORAGE).is(netWorkStorage));
	}

	@Override
	public List<User> getAllAdmins(int tenantId, String userName) {
		return findUsers(tenantId, present(), Criteria.where(ADMIN).is(true));
	}

	@Override
	public User getAdminUserWithServerBackupEnabled(int tenantId) {
		return findUser(tenantId, present(), Criteria.where(ADMIN).is(true),
				Criteria.where("serverBackupEnabled").is(true));
	}

	@Override
	public List<User> getAllActiveUsers(int tenantId) {
		return findUsers(tenantId, present(), Criteria.where(BLOCKED).ne(true));
	}

	@Override
	public List<User> getAllBlockedUsers(int tenantId) {
		return findUsers(tenantId, present(), Criteria.where(BLOCKED).is(true));
	}

	@Override
	public List<User> getAllShareEnabledActiveUsers(int tenantId, String name) {
		Criteria shareEnabled = Criteria.where(IS_SHARE_ENABLED).is(true);
		List<ObjectId> backupPolicyIds = getPolicyIds(tenantId, shareEnabled, BackupPolicy.class);
		List<ObjectId> syncPolicyIds = getPolicyIds(tenantId, shareEnabled, SyncPolicy.class);
		List<ObjectId> officeBackupPolicyIds = getPolicyIds(tenantId, shareEnabled, OfficeBackupPolicy.class);
		return findUsers(tenantId, present(), Criteria.where(BLOCKED).ne(true),
				new Criteria().orOperator(Criteria.where(BACKUP_POLICY_ID).in(backupPolicyIds),
						Criteria.where(SYNC_POLICY_ID).in(syncPolicyIds),
						Criteria.where(OFFICE_BACKUP_POLICY_ID).in(officeBackupPolicyIds)));
	}

	@Override
	public List<User> getAllDeletedUsersById(int tenantId, String userName, List<ObjectId> userOids) {
		return findUsers(tenantId, Criteria.where(DELETED).is(true), Criteria.where(USER_ID).in(userOids));
	}

	@Override
	public List<User> getUsersNotConnectedToDevice(int tenantId, List<ObjectId> userOids) {
		return findUsers(tenantId, present(), Criteria.where(USER_ID).nin(userOids));
	}

	@Override
	public List<User> getUsersNotConnectedToDevice(int tenantId, List<ObjectId> userOids, int days) {
		long createdBefore = System.currentTimeMillis() - days * DAY_IN_MILLIS;
		return findUsers(tenantId, present(), Criteria.where(USER_ID).nin(userOids),
				Criteria.where("createdTimestamp").lt(createdBefore));
	}

	@Override
	public void saveFailedLogin(int tenantId, String userName, FailedLogin failedLogin) {
		failedLogin.setUserName(userName);
		failedLogin.setFailedTimestamp(System.currentTimeMillis());
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).save(failedLogin);
	}

	@Override
	public void updateFailedMailBox(int tenantId, String name) {
		updateUsers(tenantId, named(name), new Update().set("mailBoxFailed", true));
	}

	@Override
	public void updateUserStoragePath(int tenantId, String name, String userStoragePath, boolean isNetworkStorage) {
		updateUsers(tenantId, named(name),
				new Update().set(STORAGE_PATH, userStoragePath).set(NETWORK_STORAGE, isNetworkStorage));
	}

	@Override
	public void updateUserPolicy(int tenantId, String userName, ObjectId backupPolicyId) {
		String collectionName = blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.getCollectionName(BackupPolicy.class);
		updateUsers(tenantId, named(userName),
				new Update().set("backupPolicy", new DBRef(collectionName, backupPolicyId)));
	}

	@Override
	public BackupPolicy getBackupPolicyByPolicyName(int tenantId, String backupPolicyName) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(
				new Query(Criteria.where(POLICY_NAME).is(backupPolicyName)), BackupPolicy.class);
	}

	@Override
	public SyncPolicy getSyncPolicyByPolicyName(int tenantId, String syncPolicyName) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(
				new Query(Criteria.where(POLICY_NAME).is(syncPolicyName)), SyncPolicy.class);
	}

	@Override
	public OfficeBackupPolicy getOfficeBackupPolicyForPolicyName(int tenantId, String registeredUserName,
			String policyName) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(
				new Query(Criteria.where(POLICY_NAME).is(policyName)), OfficeBackupPolicy.class);
	}

	@Override
	public OfficeBackupPolicy getOfficeBackupPolicyForUserName(int tenantId, String registeredUserName,
			String policyName) {
		List<ObjectId> policyIds = getPolicyIds(tenantId, Criteria.where(POLICY_NAME).is(policyName),
				OfficeBackupPolicy.class);
		User user = findUser(tenantId, present(), named(registeredUserName),
				Criteria.where(OFFICE_BACKUP_POLICY_ID).in(policyIds));
		return user == null ? null : user.getOfficeBackupPolicy();
	}

	@Override
	public String getSyncPolicyNameByUserName(int tenantId, String registeredUserName) {
		User user = getUserByName(tenantId, registeredUserName);
		return user == null || user.getSyncPolicy() == null ? null : user.getSyncPolicy().getPolicyName();
	}

	@Override
	public List<User> getAllUsersForPolicy(int tenantId, String name) {
		List<ObjectId> policyIds = getPolicyIds(tenantId, Criteria.where(POLICY_NAME).is(name), BackupPolicy.class);
		return findUsers(tenantId, present(), Criteria.where(BACKUP_POLICY_ID).in(policyIds));
	}

	@Override
	public List<User> getAllUsersForOfficeBackupPolicy(int tenantId, String registeredUserName, String id) {
		return findUsers(tenantId, present(), Criteria.where(OFFICE_BACKUP_POLICY_ID).is(new ObjectId(id)));
	}

	@Override
	public List<User> getAllSitesForOfficeBackupPolicy(int tenantId, String policyName) {
		List<ObjectId> policyIds = getPolicyIds(tenantId, Criteria.where(POLICY_NAME).is(policyName)
				.and("policyType").is("Sharepoint"), OfficeBackupPolicy.class);
		return findUsers(tenantId, present(), Criteria.where(OFFICE_BACKUP_POLICY_ID).in(policyIds));
	}
}
