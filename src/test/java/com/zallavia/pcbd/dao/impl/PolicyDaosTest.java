package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.RetryPolicyDao;
import com.zallavia.pcbd.dao.SyncPolicyDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.OPWS;
import com.zallavia.pcbd.domain.OdbFolderNameTODeviceUUIDMapping;
import com.zallavia.pcbd.domain.OdbIdLookup;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.RetryPolicyTable;
import com.zallavia.pcbd.domain.SyncPolicy;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class PolicyDaosTest extends DaoTestSupport {

	private final BackupPolicyDao backupPolicyDao = bean(BackupPolicyDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private BackupPolicy saveBackupPolicy(String name, boolean legalHold, InclusionFilter filter) {
		BackupPolicy policy = new BackupPolicy();
		policy.setPolicyName(name);
		policy.setLegalHoldEnabled(legalHold);
		policy.setLastModifiedTimestamp(100);
		policy.setInclusionFilter(filter);
		backupPolicyDao.saveBackupPolicy(1, "acme", policy);
		return policy;
	}

	@Test
	public void backupPoliciesAreSavedAndFoundByNameModificationFilterAndLegalHold() {
		InclusionFilter filter = new InclusionFilter();
		saveBackupPolicy("laptops", true, filter);
		saveBackupPolicy("servers", false, new InclusionFilter());

		assertEquals("servers", backupPolicyDao.getBackupPolicy(1, "acme", "servers").getPolicyName());
		assertNull(backupPolicyDao.getBackupPolicy(1, "acme", "desktops"));
		assertEquals(2, backupPolicyDao.getAllBackupPolicies(1, "acme").size());
		assertTrue(backupPolicyDao.getBackupPolicy(1, "acme", "laptops", 100));
		assertFalse(backupPolicyDao.getBackupPolicy(1, "acme", "laptops", 101));
		assertEquals("laptops", backupPolicyDao.getBackupPolicyForFilterName(1, "acme", filter.getId()).get(0).getPolicyName());
		assertEquals(1, backupPolicyDao.getBackupPolicyForFilterName(1, "acme", filter.getId()).size());
		assertEquals("laptops", backupPolicyDao.getAllLegalHoldBackupPolicies(1, "acme").get(0).getPolicyName());
		assertEquals(1, backupPolicyDao.getAllLegalHoldBackupPolicies(1, "acme").size());
	}

	@Test
	public void threadSizeIsZeroWithoutOpwsAndTheLastSavedOne() {
		assertEquals(0, backupPolicyDao.getThreadSize(1, "acme"));
		OPWS opws = new OPWS();
		opws.setThreadSize(4);
		backupPolicyDao.saveOPWS(1, "acme", opws);
		opws = new OPWS();
		opws.setThreadSize(6);
		backupPolicyDao.saveOPWS(1, "acme", opws);

		assertEquals(6, backupPolicyDao.getThreadSize(1, "acme"));
		assertEquals(1, tenant.findAll(OPWS.class, "OPWS_ACME").size());
		assertEquals(0, backupPolicyDao.getThreadSize(1, "other"));
	}

	private void saveOfficePolicy(String name, String type) {
		OfficeBackupPolicy policy = new OfficeBackupPolicy();
		policy.setPolicyName(name);
		policy.setPolicyType(type);
		tenant.save(policy);
	}

	@Test
	public void officeBackupPolicyIsFoundByNameAndType() {
		saveOfficePolicy("staff", "ODB");
		saveOfficePolicy("staff", "Exchange");
		saveOfficePolicy("sites", "Sharepoint");

		assertEquals("Exchange", backupPolicyDao.getOfficeBackupPolicy(1, "staff", "exchange").getPolicyType());
		assertEquals("ODB", backupPolicyDao.getOfficeBackupPolicy(1, "staff", "ODB").getPolicyType());
		assertEquals("Sharepoint", backupPolicyDao.getOfficeBackupPolicy(1, "sites", "SHAREPOINT").getPolicyType());
		assertNull(backupPolicyDao.getOfficeBackupPolicy(1, "sites", "ODB"));
	}

	@Test
	public void syncPolicyIsFoundByName() {
		for (String name : new String[] { "daily", "hourly" }) {
			SyncPolicy policy = new SyncPolicy();
			policy.setPolicyName(name);
			tenant.save(policy);
		}
		assertEquals("hourly", bean(SyncPolicyDao.class).getSyncPolicy(1, "hourly").getPolicyName());
		assertNull(bean(SyncPolicyDao.class).getSyncPolicy(1, "weekly"));
	}

	private OdbIdLookup lookup(String userName) {
		OdbIdLookup lookup = new OdbIdLookup();
		lookup.setLookForUserName(userName);
		return lookup;
	}

	@Test
	public void retryPolicyIsFoundByNameOrTheFirstOne() {
		RetryPolicyDao retryPolicyDao = bean(RetryPolicyDao.class);
		assertNull(retryPolicyDao.getRetryPolicy(1, ""));
		for (String name : new String[] { "fixed", "exponential" }) {
			RetryPolicyTable policy = new RetryPolicyTable();
			policy.setPolicyName(name);
			retryPolicyDao.saveRetryPolicy(1, policy);
		}
		assertEquals("exponential", retryPolicyDao.getRetryPolicy(1, "exponential").getPolicyName());
		assertEquals("fixed", retryPolicyDao.getRetryPolicy(1, null).getPolicyName());
	}

	@Test
	public void odbIdsAreTheUsersOwnOrElseThoseForAllUsers() {
		RetryPolicyDao retryPolicyDao = bean(RetryPolicyDao.class);
		assertTrue(retryPolicyDao.getOdbIdsForLookup(1, "ann").isEmpty());
		retryPolicyDao.saveOdbIdLookup(1, lookup(null));
		retryPolicyDao.saveOdbIdLookup(1, lookup("ann"));
		retryPolicyDao.saveOdbIdLookup(1, lookup("ann"));

		assertEquals(2, retryPolicyDao.getOdbIdsForLookup(1, "ann").size());
		assertNull(retryPolicyDao.getOdbIdsForLookup(1, "bob").get(0).getLookForUserName());
	}

	@Test
	public void userNameIsFoundForAnOdbFolderName() {
		for (String name : new String[] { "ann", "bob" }) {
			OdbFolderNameTODeviceUUIDMapping mapping = new OdbFolderNameTODeviceUUIDMapping();
			mapping.setOdbFolderName(name + "-folder");
			mapping.setUserName(name);
			tenant.save(mapping);
		}
		assertEquals("bob", bean(RetryPolicyDao.class).getuserNameForOdbFoldernName(1, "bob-folder"));
		assertEquals("", bean(RetryPolicyDao.class).getuserNameForOdbFoldernName(1, "eve-folder"));
	}
}
