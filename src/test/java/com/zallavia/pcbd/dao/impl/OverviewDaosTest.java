package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.BackupOverViewDao;
import com.zallavia.pcbd.dao.DailyUserBackupOverviewDao;
import com.zallavia.pcbd.dao.SearchIndexDao;
import com.zallavia.pcbd.dao.SharedFileImageDao;
import com.zallavia.pcbd.domain.BackupOverView;
import com.zallavia.pcbd.domain.DailyUserBackupOverView;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.LatestDeviceBackupInfo;
import com.zallavia.pcbd.domain.SearchIndex;
import com.zallavia.pcbd.domain.SharedFileImage;
import com.zallavia.pcbd.domain.SharedFileImageHistory;
import com.zallavia.pcbd.domain.UsersSharedFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;

public class OverviewDaosTest extends DaoTestSupport {

	private final MongoOperations mongoOps = CONTEXT.getBean("mongoOps", MongoOperations.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	@Test
	public void fileToBeIndexedIsStampedWithThisComponent() {
		for (String name : new String[] { "a.doc", "b.doc" }) {
			SearchIndex searchIndex = new SearchIndex();
			searchIndex.setFileName(name);
			bean(SearchIndexDao.class).addFileToBeIndexed(searchIndex);
		}
		List<SearchIndex> all = bean(SearchIndexDao.class).loadAllSearchIndex();
		assertEquals(2, all.size());
		assertEquals("b.doc", all.get(1).getFileName());
		assertEquals("blukrypt1", all.get(1).getBlukryptName());
	}

	private SharedFileImage share(String path, String file, String user, int shares) {
		SharedFileImage image = new SharedFileImage();
		image.setDevicePath(path);
		image.setFileName(file);
		image.setUserName(user);
		mongoOps.save(image);
		for (int i = 0; i < shares; i++) {
			UsersSharedFile usersSharedFile = new UsersSharedFile();
			usersSharedFile.setSharedFileImageId(image.getId());
			mongoOps.save(usersSharedFile);
			SharedFileImageHistory history = new SharedFileImageHistory();
			history.setDevicePath(path);
			history.setFileName(file);
			history.setUserName(user);
			mongoOps.save(history);
		}
		return image;
	}

	@Test
	public void sharedImageGoesWithItsSharesAndHistoryOthersStay() {
		share("/docs", "a.txt", "ann", 2);
		SharedFileImage other = share("/docs", "b.txt", "ann", 1);

		bean(SharedFileImageDao.class).deleteSharedFileImage("/docs", "a.txt", "ann");

		assertEquals(other.getId(), mongoOps.findAll(SharedFileImage.class).get(0).getId());
		assertEquals(1, mongoOps.findAll(SharedFileImage.class).size());
		assertEquals(other.getId(), mongoOps.findAll(UsersSharedFile.class).get(0).getSharedFileImageId());
		assertEquals(1, mongoOps.findAll(UsersSharedFile.class).size());
		assertEquals("b.txt", mongoOps.findAll(SharedFileImageHistory.class).get(0).getFileName());
		assertEquals(1, mongoOps.findAll(SharedFileImageHistory.class).size());
	}

	private void saveDeviceOverview(String deviceUUID, long inCloud) {
		DeviceBackupOverView overview = new DeviceBackupOverView();
		overview.setDeviceUUID(deviceUUID);
		overview.setStorageUtilizedInCloud(inCloud);
		bean(BackupOverViewDao.class).saveDeviceBackupOverView(1, overview);
	}

	@Test
	public void backupOverviewsAreSavedReadAndUpdated() {
		BackupOverViewDao overViewDao = bean(BackupOverViewDao.class);
		for (String user : new String[] { "ann", "bob" }) {
			BackupOverView overview = new BackupOverView();
			overview.setDeviceUserName(user);
			overViewDao.saveBackupOverView(1, overview);
		}
		saveDeviceOverview("dev-1", 100);
		saveDeviceOverview("dev-2", 200);
		for (boolean decoupled : new boolean[] { false, true }) {
			LatestDeviceBackupInfo info = new LatestDeviceBackupInfo();
			info.setDeviceUUID("dev-1");
			info.setDecoupled(decoupled);
			tenant.save(info);
		}

		overViewDao.updateSizeDeviceBackupOverView(1, "dev-1", 10L, 20L, 30L, null);
		overViewDao.updateSizeDeviceBackupOverView(1, "dev-1", null, null, 5L, null);
		overViewDao.updateFilesRemainingInDeviceBackupOverView(1, "dev-1", "7");

		assertEquals("bob", overViewDao.getBackupOverView(1, "bob").getDeviceUserName());
		assertNull(overViewDao.getBackupOverView(1, "eve"));
		DeviceBackupOverView dev1 = overViewDao.getDeviceBkpOverviewForDeviceUUID(1, "dev-1");
		assertEquals(10, dev1.getStorageUtilized());
		assertEquals(120, dev1.getStorageUtilizedInCloud());
		assertEquals("7", dev1.getNoOfFilesRemaining());
		assertEquals(200, overViewDao.getDeviceBkpOverviewForDeviceUUID(1, "dev-2").getStorageUtilizedInCloud());
		List<LatestDeviceBackupInfo> infos = tenant.findAll(LatestDeviceBackupInfo.class);
		assertEquals(35, infos.get(0).getLatestVersionsSize());
		assertEquals(0, infos.get(1).getLatestVersionsSize());
	}

	private void saveDaily(long storageDate, String gateway, long size) {
		DailyUserBackupOverView overview = new DailyUserBackupOverView();
		overview.setUserName("ann");
		overview.setDeviceUUID("dev-1");
		overview.setStorageDate(storageDate);
		overview.setBlukryptStorageUtilized(new HashMap<String, Long>(Collections.singletonMap(gateway, size)));
		bean(DailyUserBackupOverviewDao.class).saveDailyUserBackupOverView(1, overview);
	}

	@Test
	public void dailyUserOverviewMergesTheDaysGatewaysAndDropsOldDays() {
		saveDeviceOverview("dev-1", 500);
		long today = System.currentTimeMillis();
		saveDaily(today - 40L * 24 * 3600 * 1000, "pg1", 5);
		saveDaily(today, "pg1", 10);
		saveDaily(today, "pg2", 20);

		DailyUserBackupOverView daily = bean(DailyUserBackupOverviewDao.class).getDailyUserBackupOverview(1, "ANN", "dev-1", today);
		Map<String, Long> expected = new HashMap<String, Long>();
		expected.put("pg1", 10L);
		expected.put("pg2", 20L);
		assertEquals(expected, daily.getBlukryptStorageUtilized());
		assertEquals(500, daily.getStorageUtilizedInCloud());
		assertEquals(30, daily.getStorageUtilizedInPg());
		assertEquals(1, tenant.findAll(DailyUserBackupOverView.class).size());
	}
}
