package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.SyncPolicy;
import com.zallavia.pcbd.domain.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

public class UserDaoImplTest extends DaoTestSupport {

	private final UserDao userDao = bean(UserDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private User user(String name) {
		User user = new User();
		user.setUserName(name);
		user.setEmail(name.toLowerCase() + "@zallavia.example");
		return user;
	}

	private User saved(String name) {
		return userDao.saveUser(1, "admin", user(name));
	}

	private static String names(List<User> users) {
		List<String> names = new ArrayList<String>();
		for (User user : users) {
			names.add(user.getUserName());
		}
		return String.join(",", names);
	}

	@Test
	public void savedUserIsUpdatedInPlaceAndFoundByNameAndEmail() {
		User alice = saved("Alice");
		saved("Bob");
		alice.setEmail("alice@new.example");
		userDao.updateUser(1, "admin", alice);

		assertEquals(2, userDao.getAllUser(1).size());
		User found = userDao.getUserByName(1, "ALICE");
		assertEquals("alice@new.example", found.getEmail());
		assertEquals("alice", found.getUserNameLowerCase());
		assertTrue(found.getCreatedTimestamp() > 0);
		assertEquals("Bob", userDao.getUserInfoByName(1, "bob", "admin").getUserName());
		assertEquals(alice.getUserId(), userDao.getUserInfo(1, "admin", "ALICE@NEW.example").getUserId());
		assertEquals("Bob", userDao.getUserDetailsForEmail(1, "bob@zallavia.example").getUserName());
		assertNull(userDao.getUserInfo(1, "admin", "alice@zallavia.example"));
	}

	@Test
	public void deletedUsersAreKeptMarkedAndLeaveTheLookups() {
		User a = saved("a");
		User b = saved("b");
		saved("c");
		User d = saved("d");
		userDao.deleteUser(1, "admin", a);
		userDao.deleteUsers(1, "admin", Arrays.asList("B", "c"));

		assertEquals("d", names(userDao.getAllUsers(1, "admin")));
		assertEquals(4, userDao.getAllUser(1).size());
		assertEquals("a,b", names(userDao.getAllDeletedUsersById(1, "admin",
				Arrays.asList(a.getUserId(), b.getUserId(), d.getUserId()))));
		assertNull(userDao.getUserByName(1, "a"));
		assertNull(userDao.getUserInfo(1, "admin", "b@zallavia.example"));
		assertFalse(userDao.checkIfEmailAlreadyExists(1, "c@zallavia.example"));
		assertEquals(1, userDao.countOfPresentUsers(1, "admin"));
	}

	@Test
	public void usersAreFoundByIdsAndForNames() {
		User ann = saved("Ann");
		User ben = saved("Ben");
		saved("Cid");
		userDao.deleteUser(1, "admin", ben);

		assertEquals("Ann,Ben", names(userDao.getAllUsers(1, Arrays.asList(ann.getUserId(), ben.getUserId()))));
		assertEquals("Ann,Cid", names(userDao.getAllUsersForNames(1, Arrays.asList("ann", "BEN", "cid", "dan"))));
		assertEquals("Cid", names(userDao.getAllUsers(1, "admin", Collections.singletonList("CID"))));
	}

	@Test
	public void searchMatchesPartOfAnyNameOrEmailLiterally() {
		saved("john.smith");
		saved("johnxsmith");
		saved("Mary");
		User old = saved("johnny");
		userDao.deleteUser(1, "admin", old);

		assertEquals("john.smith,Mary", names(userDao.searchUsers(1, Arrays.asList("N.S", "ar"))));
		assertEquals("john.smith,johnxsmith", names(userDao.searchUsersByEmail(1, Arrays.asList("SMITH@"))));
		assertEquals("", names(userDao.searchUsersByEmail(1, Arrays.asList("nobody"))));
	}

	@Test
	public void allUsersComeByPagesOfTwentyInNameOrder() {
		for (int i = 0; i < 25; i++) {
			saved(String.format("user%02d", i));
		}
		List<User> first = userDao.getAllUsers(1, "admin", 0);
		List<User> second = userDao.getAllUsers(1, "admin", 1);

		assertEquals(20, first.size());
		assertEquals("user00", first.get(0).getUserName());
		assertEquals("user20,user21,user22,user23,user24", names(second));
		assertTrue(userDao.getAllUsers(1, "admin", 2).isEmpty());
		assertEquals(25, userDao.getAllUsers(1, "admin").size());
	}

	@Test
	public void emailIsTakenWhateverItsCaseButNotByAPartOfIt() {
		saved("Eve");
		saved("Finn");
		assertTrue(userDao.checkIfEmailAlreadyExists(1, "EVE@zallavia.example"));
		assertFalse(userDao.checkIfEmailAlreadyExists(1, "ve@zallavia.example"));
		assertFalse(userDao.checkIfEmailAlreadyExists(1, "eve@zallavia.examplex"));
	}

	private <T> T policy(T policy, String name) {
		if (policy instanceof OfficeBackupPolicy) {
			((OfficeBackupPolicy) policy).setPolicyName(name);
		} else {
			((com.zallavia.pcbd.domain.Policy) policy).setPolicyName(name);
		}
		tenant.save(policy);
		return policy;
	}

	@Test
	public void presentUsersAreCountedInAllByStorageAndByKind() {
		BackupPolicy backup = policy(new BackupPolicy(), "backup");
		SyncPolicy sync = policy(new SyncPolicy(), "sync");
		User a = user("a");
		a.setBackupPolicy(backup);
		a.setSyncPolicy(sync);
		a.setStoragePath("/nas/1");
		a.setNetworkStorage(true);
		User b = user("b");
		b.setBackupPolicy(backup);
		b.setStoragePath("/nas/1");
		User c = user("c");
		c.setSyncPolicy(sync);
		c.setNetworkStorage(true);
		User gone = user("gone");
		gone.setBackupPolicy(backup);
		gone.setNetworkStorage(true);
		for (User user : Arrays.asList(a, b, c, gone)) {
			userDao.saveUser(1, "admin", user);
		}
		userDao.deleteUser(1, "admin", gone);

		assertEquals(3, userDao.countOfPresentUsers(1, "a"));
		assertEquals(1, userDao.countOfPresentUsers(1, "/nas/1", true));
		assertEquals(1, userDao.countOfPresentUsers(1, "/nas/1", false));
		assertEquals(2, userDao.countOfPresentSyncUsers(1, "admin", true));
		assertEquals(0, userDao.countOfPresentSyncUsers(1, "admin", false));
		assertEquals(1, userDao.countOfPresentBackupUsers(1, "admin", true));
		assertEquals(1, userDao.countOfPresentBackupUsers(1, "admin", false));
	}

	@Test
	public void adminsActiveAndBlockedUsersAreToldApart() {
		User root = user("root");
		root.setAdmin(true);
		User ops = user("ops");
		ops.setAdmin(true);
		ops.setServerBackupEnabled(true);
		User jo = user("jo");
		jo.setBlocked(true);
		User kim = user("kim");
		User oldAdmin = user("oldAdmin");
		oldAdmin.setAdmin(true);
		oldAdmin.setServerBackupEnabled(true);
		for (User user : Arrays.asList(root, ops, jo, kim, oldAdmin)) {
			userDao.saveUser(1, "admin", user);
		}
		userDao.deleteUser(1, "admin", oldAdmin);

		assertEquals("ops,root", names(userDao.getAllAdmins(1, "admin")));
		assertEquals("ops", userDao.getAdminUserWithServerBackupEnabled(1).getUserName());
		assertEquals("kim,ops,root", names(userDao.getAllActiveUsers(1)));
		assertEquals("jo", names(userDao.getAllBlockedUsers(1)));
	}

	@Test
	public void shareEnabledActiveUsersAreThoseWhosePolicyShares() {
		BackupPolicy sharing = policy(new BackupPolicy(), "sharing");
		sharing.setShareEnabled(true);
		tenant.save(sharing);
		BackupPolicy closed = policy(new BackupPolicy(), "closed");
		SyncPolicy syncSharing = policy(new SyncPolicy(), "syncSharing");
		syncSharing.setShareEnabled(true);
		tenant.save(syncSharing);
		User a = user("a");
		a.setBackupPolicy(sharing);
		User b = user("b");
		b.setBackupPolicy(closed);
		b.setSyncPolicy(syncSharing);
		User c = user("c");
		c.setBackupPolicy(closed);
		User blocked = user("blocked");
		blocked.setBackupPolicy(sharing);
		blocked.setBlocked(true);
		OfficeBackupPolicy officeSharing = policy(new OfficeBackupPolicy(), "officeSharing");
		officeSharing.setShareEnabled(true);
		tenant.save(officeSharing);
		User olga = user("olga");
		olga.setOfficeBackupPolicy(officeSharing);
		User otto = user("otto");
		otto.setOfficeBackupPolicy(policy(new OfficeBackupPolicy(), "officeClosed"));
		for (User user : Arrays.asList(a, b, c, blocked, olga, otto)) {
			userDao.saveUser(1, "admin", user);
		}

		assertEquals("a,b,olga", names(userDao.getAllShareEnabledActiveUsers(1, "admin")));
	}

	@Test
	public void usersWithoutDeviceAreTheOthersAndTheOldOnesAmongThem() {
		User withDevice = saved("withDevice");
		User fresh = saved("fresh");
		User old = user("old");
		old.setCreatedTimestamp(System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000);
		userDao.saveUser(1, "admin", old);
		User deleted = saved("deleted");
		userDao.deleteUser(1, "admin", deleted);
		List<ObjectId> connected = Collections.singletonList(withDevice.getUserId());

		assertEquals("fresh,old", names(userDao.getUsersNotConnectedToDevice(1, connected)));
		assertEquals("old", names(userDao.getUsersNotConnectedToDevice(1, connected, 7)));
		assertEquals("", names(userDao.getUsersNotConnectedToDevice(1, Arrays.asList(fresh.getUserId(),
				old.getUserId(), withDevice.getUserId()))));
	}

	@Test
	public void backupAndSyncPoliciesAreSetFoundByNameAndListTheirUsers() {
		BackupPolicy gold = policy(new BackupPolicy(), "gold");
		policy(new BackupPolicy(), "silver");
		SyncPolicy sync = policy(new SyncPolicy(), "daily");
		policy(new SyncPolicy(), "weekly");
		User a = user("a");
		a.setSyncPolicy(sync);
		userDao.saveUser(1, "admin", a);
		saved("b");
		saved("c");
		userDao.updateUserPolicy(1, "A", gold.getId());
		userDao.updateUserPolicy(1, "c", gold.getId());

		assertEquals("gold", userDao.getUserByName(1, "a").getBackupPolicy().getPolicyName());
		assertEquals("a,c", names(userDao.getAllUsersForPolicy(1, "gold")));
		assertEquals("", names(userDao.getAllUsersForPolicy(1, "silver")));
		assertEquals(gold.getId(), userDao.getBackupPolicyByPolicyName(1, "gold").getId());
		assertEquals(sync.getId(), userDao.getSyncPolicyByPolicyName(1, "daily").getId());
		assertNull(userDao.getSyncPolicyByPolicyName(1, "gold"));
		assertEquals("daily", userDao.getSyncPolicyNameByUserName(1, "A"));
		assertNull(userDao.getSyncPolicyNameByUserName(1, "b"));
		assertNull(userDao.getSyncPolicyNameByUserName(1, "nobody"));
	}

	@Test
	public void officePoliciesListTheirUsersAndSitesAndAUsersPolicyByName() {
		OfficeBackupPolicy odb = policy(new OfficeBackupPolicy(), "office");
		odb.setPolicyType("ODB");
		tenant.save(odb);
		OfficeBackupPolicy sharepoint = policy(new OfficeBackupPolicy(), "office");
		sharepoint.setPolicyType("Sharepoint");
		tenant.save(sharepoint);
		User ann = user("ann");
		ann.setOfficeBackupPolicy(odb);
		User bo = user("bo");
		bo.setOfficeBackupPolicy(odb);
		User site = user("hr-site");
		site.setOfficeBackupPolicy(sharepoint);
		for (User user : Arrays.asList(ann, bo, site)) {
			userDao.saveUser(1, "admin", user);
		}

		assertEquals("ann,bo", names(userDao.getAllUsersForOfficeBackupPolicy(1, "admin", odb.getId().toString())));
		assertEquals("hr-site", names(userDao.getAllSitesForOfficeBackupPolicy(1, "office")));
		assertEquals("hr-site", userDao.getUserSite(1, site.getUserId().toString()).getUserName());
		assertEquals(odb.getId(), userDao.getOfficeBackupPolicyForUserName(1, "Ann", "office").getId());
		assertEquals(sharepoint.getId(), userDao.getOfficeBackupPolicyForUserName(1, "hr-site", "office").getId());
		assertNull(userDao.getOfficeBackupPolicyForUserName(1, "ann", "other"));
		assertEquals("office", userDao.getOfficeBackupPolicyForPolicyName(1, "admin", "office").getPolicyName());
		assertNull(userDao.getOfficeBackupPolicyForPolicyName(1, "admin", "other"));
	}

	@Test
	public void failedLoginIsSavedAndMailboxAndStorageAreUpdatedForOneUser() {
		saved("Ann");
		saved("Bo");
		FailedLogin failedLogin = new FailedLogin();
		userDao.saveFailedLogin(1, "Ann", failedLogin);
		userDao.updateFailedMailBox(1, "ANN");
		userDao.updateUserStoragePath(1, "bo", "//nas/bo", true);

		FailedLogin stored = tenant.findOne(new Query(), FailedLogin.class);
		assertEquals("Ann", stored.getUserName());
		assertTrue(stored.getFailedTimestamp() > 0);
		assertEquals(1, tenant.count(new Query(), FailedLogin.class));
		assertTrue(userDao.getUserByName(1, "ann").isMailBoxFailed());
		assertFalse(userDao.getUserByName(1, "bo").isMailBoxFailed());
		User bo = userDao.getUserByName(1, "bo");
		assertEquals("//nas/bo", bo.getStoragePath());
		assertTrue(bo.isNetworkStorage());
		assertNull(userDao.getUserByName(1, "ann").getStoragePath());
	}
}
