package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.BackupOverViewDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.LatestDeviceBackupInfo;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.RestoreEvents;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserDefinedFolders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;

public class DeviceDaoImplTest extends DaoTestSupport {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final DeviceDao deviceDao = bean(DeviceDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private User user(String name, boolean deleted) {
		User user = new User();
		user.setUserName(name);
		user.setDeleted(deleted);
		tenant.save(user);
		return user;
	}

	private Device device(User user, String name, String uuid, String os, String product) {
		Device device = new Device();
		device.setUser(user);
		device.setDeviceName(name);
		device.setDeviceUUID(uuid);
		device.setOsName(os);
		device.setProductName(product);
		return deviceDao.register(1, user.getUserName(), device);
	}

	private Device device(User user, String name, String uuid) {
		return device(user, name, uuid, "Windows", "backup");
	}

	private void officeDevice(User user, String type) {
		Device device = new Device();
		device.setUser(user);
		device.setDeviceUUID(user.getUserName() + "-" + type);
		device.setDeviceType(type);
		deviceDao.register(1, user.getUserName(), device);
	}

	private List<String> uuids(List<Device> devices) {
		List<String> uuids = new ArrayList<String>();
		for (Device device : devices) {
			uuids.add(device.getDeviceUUID());
		}
		return uuids;
	}

	private DeviceBackupOverView overView(String uuid, String policy, long storage, long lastBackupEnd) {
		DeviceBackupOverView overView = new DeviceBackupOverView();
		overView.setDeviceUUID(uuid);
		overView.setPolicyName(policy);
		overView.setStorageUtilized(storage);
		overView.setLastSuccessfulBackupEndTime(lastBackupEnd);
		tenant.save(overView);
		return overView;
	}

	@Test
	public void registeredDeviceGetsItsUuidAndItsInfoUpdated() {
		User alice = user("alice", false);
		Device laptop = device(alice, "laptop", null);
		device(alice, "desktop", "d-1");

		String uuid = deviceDao.saveUUID(1, "alice", laptop).getDeviceUUID();
		assertEquals(36, uuid.length());
		assertEquals("laptop", deviceDao.getDeviceInfoByUUID(1, "alice", uuid).getDeviceName());
		assertTrue(deviceDao.getDeviceInfoByUUID(1, "alice", uuid).isActive());

		laptop.setDeviceName("laptop-2");
		laptop.setClientVersion("5.1");
		assertEquals("laptop-2", deviceDao.updateDeviceInfo(1, "alice", laptop).getDeviceName());
		deviceDao.updateClientVersion(1, uuid, "5.2");
		assertEquals("5.2", deviceDao.getDeviceById(1, laptop.getId()).getClientVersion());

		Device desktop = deviceDao.getDeviceInfoByUUID(1, "alice", "d-1");
		desktop.setOwnerName("ALICE-PC\\alice");
		deviceDao.updateDevice(1, desktop);
		assertEquals("ALICE-PC\\alice", deviceDao.getDeviceById(1, desktop.getId()).getOwnerName());
	}

	@Test
	public void deltaTokenGoesToTheOneDriveDeviceOrToTheNamedDevice() {
		User alice = user("alice", false);
		officeDevice(alice, "OneDrive");
		device(alice, "laptop", "l-a");
		officeDevice(user("bob", false), "OneDrive");

		deviceDao.updateDeviceDeltaToken(1, "Alice", "token-1");
		deviceDao.updateDeviceDeltaToken(1, "alice", "token-2", "l-a");

		assertEquals("token-1", deviceDao.getODDeviceForUserName(1, "alice").getDeltaToken());
		assertEquals("token-2", deviceDao.getDeviceInfoByUUID(1, "alice", "l-a").getDeltaToken());
		assertNull(deviceDao.getODDeviceForUserName(1, "bob").getDeltaToken());
	}

	@Test
	public void decoupledDeviceStopsGrowingItsLatestBackupInfo() {
		User alice = user("alice", false);
		device(alice, "laptop", "l-1");
		device(alice, "laptop", "l-2");
		for (String uuid : Arrays.asList("l-1", "l-2")) {
			LatestDeviceBackupInfo info = new LatestDeviceBackupInfo();
			info.setDeviceUUID(uuid);
			tenant.save(info);
		}

		deviceDao.updateDeviceDecoupled(1, "admin", "l-1");
		BackupOverViewDao backupOverViewDao = bean(BackupOverViewDao.class);
		backupOverViewDao.updateSizeDeviceBackupOverView(1, "l-1", 1L, null, 10L, null);
		backupOverViewDao.updateSizeDeviceBackupOverView(1, "l-2", 1L, null, 10L, null);

		List<LatestDeviceBackupInfo> infos = tenant.findAll(LatestDeviceBackupInfo.class);
		assertEquals(0, infos.get(0).getLatestVersionsSize());
		assertEquals(10, infos.get(1).getLatestVersionsSize());
		Device decoupled = deviceDao.getDeviceInfoByUUID(1, "alice", "l-1");
		assertTrue(decoupled.isDecoupled());
		assertFalse(decoupled.isActive());
		assertEquals(Arrays.asList("l-2"), uuids(deviceDao.getDeviceByNameForBackup(1, "alice", "laptop", "backup")));
	}

	@Test
	public void deviceIsBlockedUnblockedAndMarkedInactive() {
		User alice = user("alice", false);
		Device laptop = device(alice, "laptop", "l-1");
		device(alice, "phone", "p-1", "Android", "backup");
		device(user("bob", false), "laptop", "l-b");

		assertTrue(deviceDao.blockUnblockDevice(1, "admin", laptop, false).isBlocked());
		deviceDao.blockUnblockDevice(1, "alice", "phone", true);
		assertEquals(Arrays.asList("l-1", "p-1"), uuids(deviceDao.getAllBlockedDevices(1, "alice")));
		assertFalse(deviceDao.blockUnblockDevice(1, "admin", laptop, true).isBlocked());
		deviceDao.blockUnblockDevice(1, "alice", "phone", false);
		assertTrue(deviceDao.getAllBlockedDevices(1, "alice").isEmpty());

		deviceDao.markAllDevicesAsInActiveForUser(1, "laptop", alice);
		assertEquals(Arrays.asList("p-1", "l-b"), uuids(deviceDao.getAllActiveDevices(1)));
		deviceDao.markAllDevicesAsInActiveForUser(1, null, alice);
		assertEquals(Arrays.asList("l-b"), uuids(deviceDao.getAllActiveDevices(1)));
	}

	@Test
	public void usersDevicesAreFoundByNameUserUuidAndTime() throws InterruptedException {
		User alice = user("alice", false);
		device(alice, "laptop", "l-1");
		device(alice, "phone", "p-1", "Android", "backup");
		device(user("al.ce", false), "laptop", "l-x");
		device(user("bob", false), "tablet", "t-b", "iOS", "backup");

		assertEquals(Arrays.asList("l-1", "p-1"), uuids(deviceDao.getAll(1, "ALICE")));
		assertEquals(Arrays.asList("l-x"), uuids(deviceDao.getAll(1, "al.ce")));
		assertEquals(Arrays.asList("l-1", "p-1"), uuids(deviceDao.getAllDeviceByUser(1, "admin", alice)));
		assertEquals(Arrays.asList("l-1", "p-1"), uuids(deviceDao.getAllDeviceByUserName(1, "alice")));
		assertEquals(Arrays.asList("p-1"), uuids(deviceDao.getAllDeviceByUserName(1, "alice", Arrays.asList("phone", "tablet"))));
		assertEquals(Arrays.asList("p-1", "t-b"), uuids(deviceDao.findDeviceByNames(1, Arrays.asList("phone", "tablet"))));
		assertEquals(Arrays.asList("l-1", "l-x"), uuids(deviceDao.getAllDevicesByName(1, "laptop")));
		assertEquals(Arrays.asList("l-1", "p-1", "l-x"), uuids(deviceDao.getDeviceByUserNameWithRegex(1, "^AL")));
		assertEquals(Arrays.asList("t-b"), uuids(deviceDao.getAllDevicesByUUID(1, "admin", "t-b")));

		long since = System.currentTimeMillis();
		Thread.sleep(2);
		deviceDao.updateClientVersion(1, "p-1", "6.0");
		assertEquals(Arrays.asList("p-1"), uuids(deviceDao.getAllSinceTimeStamp(1, "alice", since)));
	}

	@Test
	public void deviceIsFoundByNameWithOsProductOwnerAndUserId() {
		User alice = user("alice", false);
		device(alice, "laptop", "l-win");
		device(alice, "laptop", "l-mac", "Mac", "sync");
		Device owned = device(alice, "phone", "p-1", "Android", "backup");
		owned.setOwnerName("alice-phone");
		deviceDao.updateDevice(1, owned);
		device(user("bob", false), "laptop", "l-b", "Mac", "sync");

		assertEquals("l-mac", deviceDao.getDeviceByName(1, "alice", "laptop", "Mac", "sync").getDeviceUUID());
		assertNull(deviceDao.getDeviceByName(1, "alice", "laptop", "Mac", "backup"));
		assertEquals("p-1", deviceDao.getDeviceByName(1, "alice", "phone").getDeviceUUID());
		assertEquals("l-win", deviceDao.getDeviceByNameAndUser(1, "alice", "laptop", "backup").getDeviceUUID());
		assertEquals(Arrays.asList("l-mac"), uuids(deviceDao.getActiveDeviceByName(1, "alice", "laptop", "Mac")));
		assertEquals(Arrays.asList("p-1"), uuids(deviceDao.getActiveDeviceByNameAndUser(1, "alice", "phone", "alice-phone")));
		assertEquals("l-mac", deviceDao.getDeviceByNameForUserId(1, "x", "laptop", alice.getUserId(), "Mac").getDeviceUUID());
		assertEquals("alice", deviceDao.getDeviceById(1, owned.getId()).getUser().getUserName());
	}

	@Test
	public void allAndActiveDevicesComeInPagesOfFifty() {
		User alice = user("alice", false);
		List<Device> devices = new ArrayList<Device>();
		for (int i = 0; i < 55; i++) {
			Device device = new Device();
			device.setUser(alice);
			device.setDeviceUUID("d-" + i);
			device.setActive(i % 20 != 0);
			devices.add(device);
		}
		tenant.insertAll(devices);

		assertEquals(50, deviceDao.getAllWithPagination(1, 0).size());
		assertEquals(Arrays.asList("d-50", "d-51", "d-52", "d-53", "d-54"), uuids(deviceDao.getAllWithPagination(1, 1)));
		assertEquals(52, deviceDao.getAllActiveDevices(1).size());
		assertEquals(Arrays.asList("d-53", "d-54"), uuids(deviceDao.getAllActiveDevices(1, 1)));
		assertEquals(55, deviceDao.getDeviceCount(1, "admin"));
		assertEquals(52, deviceDao.getDeviceCount(1, "admin", true));
		assertEquals(55, deviceDao.getDeviceCountOfUser(1, "admin", alice));
	}

	@Test
	public void officeDevicesAreTheUsersCoupledOnesOfTheirType() {
		for (String name : Arrays.asList("alice", "bob")) {
			User user = user(name, false);
			for (String type : Arrays.asList("OneDrive", "Outlook", "Mail", "SharePoint")) {
				officeDevice(user, type);
			}
		}
		deviceDao.updateDeviceDecoupled(1, "admin", "alice-OneDrive");

		assertNull(deviceDao.getODDeviceForUserName(1, "alice"));
		assertEquals("bob-OneDrive", deviceDao.getODDeviceForUserName(1, "bob").getDeviceUUID());
		assertEquals("alice-Outlook", deviceDao.getOutlookDeviceForUserName(1, "alice").getDeviceUUID());
		assertEquals("alice-Mail", deviceDao.getMailDeviceForUserName(1, "alice").getDeviceUUID());
		assertEquals("bob-SharePoint", deviceDao.getSharePointDeviceForUserName(1, "bob").getDeviceUUID());
	}

	@Test
	public void devicesAreGroupedByUser() {
		User alice = user("alice", false);
		User bob = user("bob", false);
		User gone = user("gone", true);
		device(alice, "laptop", "l-a");
		device(bob, "laptop", "l-b");
		device(alice, "phone", "p-a", "Android", "backup");
		device(gone, "laptop", "l-g");
		User carol = user("carol", false);

		Map<String, List<Device>> byUser = deviceDao.getAllDeviceByUser(1, Arrays.asList(alice, carol));
		assertEquals(Arrays.asList("alice", "carol"), new ArrayList<String>(byUser.keySet()));
		assertEquals(Arrays.asList("l-a", "p-a"), uuids(byUser.get("alice")));
		assertTrue(byUser.get("carol").isEmpty());
		assertEquals(Arrays.asList("alice", "bob", "carol"), new ArrayList<String>(deviceDao.getAllDevicesByUser(1).keySet()));
		assertEquals(Arrays.asList("l-g"), uuids(deviceDao.getAllDevicesByUserName(1).get("gone")));
		assertEquals(3, deviceDao.getAllDevicesByUserName(1).size());
		assertEquals(3, deviceDao.getAllDevicesByUser(1, 0).size());
		assertTrue(deviceDao.getAllDevicesByUser(1, 1).isEmpty());
		User zoe = new User();
		zoe.setUserId(new ObjectId(new Date(0)));
		zoe.setUserName("zoe");
		tenant.save(zoe);
		assertEquals(Arrays.asList("zoe", "alice", "bob", "carol"),
				new ArrayList<String>(deviceDao.getAllDevicesByUser(1, 0).keySet()));
	}

	@Test
	public void cloudOverViewCountsDevicesAgainstTheLicence() {
		Cloud cloud = new Cloud();
		cloud.setCloudId(1);
		cloud.setCloudName("acme");
		cloud.setNoOfDevicesAllowed(10);
		CONTEXT.getBean("mongoOps", MongoOperations.class).save(cloud);
		User alice = user("alice", false);
		Device laptop = device(alice, "laptop", "l-1");
		device(alice, "phone", "p-1", "Android", "backup");
		device(alice, "tablet", "t-1", "iOS", "backup");
		deviceDao.blockUnblockDevice(1, "admin", laptop, false);
		deviceDao.updateDeviceDecoupled(1, "admin", "t-1");
		overView("l-1", "p", 100, 0);
		overView("p-1", "p", 50, 0);

		assertArrayEquals(new Object[] { "acme", 10, 3L, 2L, 1L, 150L }, deviceDao.getCloudOverView(1));
		assertArrayEquals(new Object[] { null, 0, 0L, 0L, 0L, 0L }, deviceDao.getCloudOverView(2));
	}

	@Test
	public void usersDevicesAreDeletedAllOrByName() {
		User alice = user("alice", false);
		User bob = user("bob", false);
		device(alice, "laptop", "l-a");
		device(alice, "phone", "p-a", "Android", "backup");
		device(bob, "laptop", "l-b");
		device(bob, "phone", "p-b", "Android", "backup");

		deviceDao.deleteAllDeviceByUserName(1, "Bob", "laptop");
		assertEquals(Arrays.asList("l-a", "p-a", "p-b"), uuids(tenant.findAll(Device.class)));
		deviceDao.deleteAllDeviceByUser(1, "admin", alice);
		assertEquals(Arrays.asList("p-b"), uuids(tenant.findAll(Device.class)));
	}

	@Test
	public void deviceBackupOverViewIsReadAndUpdated() {
		overView("d-1", "daily", 0, 0);
		overView("d-2", "daily", 0, 0);
		overView("d-3", "weekly", 0, 0);

		deviceDao.updateUplodedFilesInBackupOverView(1, "d-1", 7, 1234L, 4096L);
		deviceDao.updatePolicyNameInDeviceBkpOverview(1, "d-2", "weekly");

		DeviceBackupOverView d1 = deviceDao.getDeviceBkpOverviewForDeviceUUID(1, "d-1");
		assertEquals(Arrays.asList(7L, 4096L, 1234L), Arrays.asList(d1.getCurrentlyRunningBkpNoOfFiles(),
				d1.getCurrentlyRunningBkpTotalSizeOfFiles(), d1.getLastHeardTime()));
		assertEquals(0, deviceDao.getDeviceBkpOverviewForDeviceUUID(1, "d-3").getLastHeardTime());
		assertEquals(2, deviceDao.getDeviceBkpOverviewForPolicyName(1, "weekly").size());
		assertTrue(deviceDao.getDeviceBkpOverviewForDeviceUUID(1, "d-2").getPolicyUpdatedTime() > 0);
	}

	@Test
	public void activeDevicesWithoutARecentBackupAreFound() {
		User alice = user("alice", false);
		device(alice, "recent", "r-1");
		device(alice, "old", "o-1");
		device(alice, "never", "n-1");
		device(alice, "inactive", "i-1");
		deviceDao.markAllDevicesAsInActiveForUser(1, "inactive", alice);
		long now = System.currentTimeMillis();
		overView("r-1", "p", 0, now - DAY);
		overView("o-1", "p", 0, now - 10 * DAY);

		assertEquals(Arrays.asList("o-1", "n-1"), uuids(deviceDao.getActiveDevicesForNoBackup(1, "admin", 5)));
		assertEquals(Arrays.asList("n-1"), uuids(deviceDao.getActiveDevicesForNoBackup(1, "admin", 30)));
	}

	private void folder(String uuid, String userName, String path, boolean excluded) {
		UserDefinedFolders folder = new UserDefinedFolders();
		folder.setDeviceUUID(uuid);
		folder.setUserName(userName);
		folder.setFolderPath(path);
		folder.setExcluded(excluded);
		tenant.save(folder);
	}

	@Test
	public void foldersRestoreEventsAndBlackListedUsersAroundDevices() {
		folder("d-1", "alice", "C:/Docs", false);
		folder("d-1", "alice", "C:/Temp", true);
		folder("d-1", "alice", "C:/Photos", false);
		folder("d-2", "alice", "D:/Docs", false);
		assertEquals(2, deviceDao.getAllUserDefinedInclusionFolders(1, "d-1", "ALICE").size());
		assertEquals("C:/Temp", deviceDao.getAllUserDefinedExclusionFolders(1, "d-1", "alice").get(0).getFolderPath());

		for (String status : Arrays.asList("DONE", "PENDING")) {
			RestoreEvents event = new RestoreEvents();
			event.setActionOnDeviceUUID("d-1");
			event.setStatus(status);
			tenant.save(event);
		}
		assertEquals("PENDING", deviceDao.getRestoreEventsByUUID(1, "d-1").getStatus());
		assertNull(deviceDao.getRestoreEventsByUUID(1, "d-2"));

		for (String name : Arrays.asList("alice@acme.com", "bob@acme.com")) {
			O365BlackListUser blackListUser = new O365BlackListUser();
			blackListUser.setUserName(name);
			deviceDao.saveO365BlackListUser(1, blackListUser);
		}
		List<O365BlackListUser> stored = tenant.findAll(O365BlackListUser.class);
		assertEquals("bob@acme.com", stored.get(1).getUserName());
		assertTrue(stored.get(1).getBlackListedTime() > 0);
	}
}
