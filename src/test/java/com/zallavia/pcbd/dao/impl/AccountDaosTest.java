package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.BlackListUserDao;
import com.zallavia.pcbd.dao.EncryptionKeyDao;
import com.zallavia.pcbd.dao.JobConfigDao;
import com.zallavia.pcbd.dao.PciAuthorizationTokensDao;
import com.zallavia.pcbd.domain.BlackListUser;
import com.zallavia.pcbd.domain.CloudStorageType;
import com.zallavia.pcbd.domain.EncryptionKey;
import com.zallavia.pcbd.domain.JobConfig;
import com.zallavia.pcbd.domain.MSGTokens;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.User;

import org.bson.types.ObjectId;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class AccountDaosTest extends DaoTestSupport {

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private final BlackListUserDao blackListUserDao = bean(BlackListUserDao.class);

	private void blackList(String userName, String localHost) {
		BlackListUser user = new BlackListUser();
		user.setUserName(userName);
		user.setLocalHost(localHost);
		blackListUserDao.saveBlackListUser(1, user);
	}

	@Test
	public void blackListedUsersAreSavedFoundByNameAndDomainUpdatedAndDeleted() {
		blackList("Ann", "pg1");
		blackList("ann", "pg2");
		blackList("bob", "pg1");

		assertEquals(3, blackListUserDao.getAllBlackListUsers(1).size());
		BlackListUser ann = blackListUserDao.getBlackListUserbyName(1, "ANN", "pg2");
		assertEquals("pg2", ann.getLocalHost());
		assertTrue(ann.getBlackListedTime() > 0);
		assertNull(blackListUserDao.getBlackListUserbyName(1, "an.", "pg2"));

		blackListUserDao.updateBlackListUserWithCode(1, "ann", "pg1", "device-7");
		assertEquals("device-7", blackListUserDao.getBlackListUserbyName(1, "ann", "pg1").getResponseCode());
		assertNull(blackListUserDao.getBlackListUserbyName(1, "ann", "pg2").getResponseCode());

		blackListUserDao.deleteBlackListUser(1, "ann", "pg2");
		assertNull(blackListUserDao.getBlackListUserbyName(1, "ann", "pg2"));
		assertEquals(2, blackListUserDao.getAllBlackListUsers(1).size());
		blackListUserDao.deleteBlackListUserByUserName(1, "ANN");
		assertEquals("bob", blackListUserDao.getAllBlackListUsers(1).get(0).getUserName());
		assertEquals(1, blackListUserDao.getAllBlackListUsers(1).size());
	}

	@Test
	public void targetAssignmentIsTakenFromTheUserOfThatName() {
		for (String name : new String[] { "ann", "bob" }) {
			User user = new User();
			user.setUserName(name);
			user.setUserNameLowerCase(name);
			user.setBackupTargetAssigned(true);
			tenant.save(user);
		}
		blackListUserDao.changeTargetAssignByUserName(1, "ANN");

		User ann = tenant.findOne(new Query(Criteria.where("userName").is("ann")), User.class);
		assertFalse(ann.isBackupTargetAssigned());
		assertEquals(404, ann.getBackupTargetErrorCode());
		assertTrue(tenant.findOne(new Query(Criteria.where("userName").is("bob")), User.class).isBackupTargetAssigned());
	}

	private User saveUser(String name, boolean deleted) {
		User user = new User();
		user.setUserName(name);
		user.setDeleted(deleted);
		tenant.save(user);
		return user;
	}

	private PciAuthorizationTokens saveTokens(ObjectId userId, String accessToken, boolean serviceAccount) {
		PciAuthorizationTokens tokens = new PciAuthorizationTokens();
		tokens.setUserId(userId);
		tokens.setAccessToken(accessToken);
		tokens.setServiceAccount(serviceAccount);
		bean(PciAuthorizationTokensDao.class).savePciAuthorizationTokens(1, "acme", tokens);
		return tokens;
	}

	@Test
	public void authorizationTokensAreKeptPerUser() {
		PciAuthorizationTokensDao tokensDao = bean(PciAuthorizationTokensDao.class);
		User ann = saveUser("ann", false);
		User bob = saveUser("bob", true);
		saveTokens(ann.getUserId(), "ann-token", false);
		saveTokens(bob.getUserId(), "bob-token", false);
		saveTokens(new ObjectId(), "service-token", true);

		assertEquals("bob-token", tokensDao.getPciAuthorizationTokensForUserId(1, "acme", bob.getUserId()).getAccessToken());
		assertEquals("ann-token", tokensDao.getPciAuthorizationTokensForUserName(1, "ANN").getAccessToken());
		assertNull(tokensDao.getPciAuthorizationTokensForUserName(1, "bob"));
		assertEquals("service-token", tokensDao.getPciAuthorizationTokensForServiceAccount(1, "acme").getAccessToken());
		assertEquals(3, tokensDao.getAllPciAuthorizationTokens(1, "acme").size());

		tokensDao.updatePciAuthorizationTokensForUserId(1, "acme", ann.getUserId(), "ann-new", "ann-refresh");
		PciAuthorizationTokens annTokens = tokensDao.getPciAuthorizationTokensForUserId(1, "acme", ann.getUserId());
		assertEquals("ann-new", annTokens.getAccessToken());
		assertEquals("ann-refresh", annTokens.getRefreshToken());
		tokensDao.deletePciAuthorizationTokensForUserId(1, "acme", ann.getUserId());
		assertNull(tokensDao.getPciAuthorizationTokensForUserId(1, "acme", ann.getUserId()));
		assertEquals(2, tokensDao.getAllPciAuthorizationTokens(1, "acme").size());
	}

	@Test
	public void cloudStorageTypesAndMsgTokensAreRead() {
		PciAuthorizationTokensDao tokensDao = bean(PciAuthorizationTokensDao.class);
		assertNull(tokensDao.getAccessTokenForODBBackup(1));
		for (String name : new String[] { "azure", "s3" }) {
			CloudStorageType type = new CloudStorageType();
			type.setName(name);
			tokensDao.saveCloudStorageType(1, "acme", type);
		}
		MSGTokens msgTokens = new MSGTokens();
		msgTokens.setAccessToken("graph-token");
		tenant.save(msgTokens);

		assertEquals("s3", tokensDao.getCloudStorageTypeByName(1, "acme", "s3").getName());
		assertNull(tokensDao.getCloudStorageTypeByName(1, "acme", "gcs"));
		assertEquals("graph-token", tokensDao.getAccessTokenForODBBackup(1));
		assertEquals(msgTokens.getId(), tokensDao.getMSGTokens(1).getId());
	}

	private EncryptionKey saveKey(String productType) {
		EncryptionKey key = new EncryptionKey();
		key.setProductType(productType);
		bean(EncryptionKeyDao.class).saveEncryptionKey(1, key);
		return key;
	}

	@Test
	public void encryptionKeysAreRotatedPerProductType() throws InterruptedException {
		EncryptionKeyDao keyDao = bean(EncryptionKeyDao.class);
		EncryptionKey first = saveKey("backup");
		Thread.sleep(5);
		long betweenKeys = System.currentTimeMillis();
		Thread.sleep(5);
		EncryptionKey second = saveKey("backup");
		EncryptionKey sync = saveKey("sync");

		assertEquals(second.getId(), keyDao.getEncryptionKey(1, "backup").getId());
		assertEquals(sync.getId(), keyDao.getEncryptionKey(1, "sync").getId());
		assertEquals(second.getId(), keyDao.getAllEncryptionKeys(1, "backup").get(0).getId());
		assertEquals(2, keyDao.getAllEncryptionKeys(1, "backup").size());
		assertEquals(first.getId(), keyDao.getKeyForDecrypt(1, betweenKeys, "backup").getId());
		assertEquals(second.getId(), keyDao.getKeyForDecrypt(1, System.currentTimeMillis(), "backup").getId());
	}

	@Test
	public void jobConfigIsTheStoredOneOrThatOfTheServer() {
		assertNull(bean(JobConfigDao.class).getJobConfig(1));
		for (String server : new String[] { "job1", "job2" }) {
			JobConfig config = new JobConfig();
			config.setJobServerName(server);
			tenant.save(config);
		}
		assertEquals("job2", bean(JobConfigDao.class).getJobConfigByServerName(1, "job2").getJobServerName());
		assertEquals("job1", bean(JobConfigDao.class).getJobConfig(1).getJobServerName());
		assertNull(bean(JobConfigDao.class).getJobConfigByServerName(1, "job3"));
	}
}
