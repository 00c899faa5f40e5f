package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.BackUpImageDao;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackUpImageStatistics;
import com.zallavia.pcbd.domain.BackupBatch;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class BackUpImageDaoImplTest extends DaoTestSupport {

	private static final long DAY = 86400000L;
	// Noon of the current UTC day: the fixture's recent entries all fall on one day
	private static final long NOW = System.currentTimeMillis() / DAY * DAY + DAY / 2;

	private final BackUpImageDao dao = bean(BackUpImageDao.class);
	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);
	private final Device laptop = device("101", "laptop");
	private final Device phone = device("202", "phone");
	private BackUpImage docs, a1, a2, b1, b2, sub, c, copy, p;

	private static Device device(String uuid, String name) {
		Device device = new Device();
		device.setDeviceUUID(uuid);
		device.setDeviceName(name);
		return device;
	}

	// a version of alice's, saved through the DAO; a file gets md5 "m-<name>", size 100 and a chunk of chunkSize
	private BackUpImage put(Device device, String path, String name, long time, String status, long chunkSize) {
		BackUpImage image = new BackUpImage();
		image.setDevicePath(path);
		image.setFileName(name);
		image.setLastServerModifiedTime(time);
		image.setStatus(status);
		image.setPresent(!"DELETED".equals(status));
		image.setFolder(!name.contains("."));
		if (!image.isFolder()) {
			image.setMd5Checksum("m-" + name);
			image.setSize(100);
		}
		if (chunkSize > 0) {
			ChunkFile chunk = new ChunkFile();
			chunk.setFileName(name + ".chunk");
			chunk.setSize(chunkSize);
			image.getChunkFiles().add(chunk);
		}
		dao.saveImageToBackUpDao(1, "alice", image, device);
		return image;
	}

	@Before
	public void storeTree() {
		docs = put(laptop, "", "docs", NOW - 10 * DAY, "ADDED", 0);
		docs.setBaseBackup(true);
		tenant.save(docs);
		a1 = put(laptop, "docs", "a.txt", NOW - 3 * DAY, "ADDED", 40);
		a2 = put(laptop, "docs", "a.txt", NOW - 2000, "MODIFIED", 60);
		b1 = put(laptop, "docs", "b.txt", NOW - 7000, "ADDED", 30);
		b2 = put(laptop, "docs", "b.txt", NOW - 1000, "DELETED", 30);
		sub = put(laptop, "docs", "sub", NOW - 6000, "ADDED", 0);
		c = put(laptop, "docs/sub", "c.txt", NOW - 2 * DAY, "ADDED", 20);
		copy = put(laptop, "docs/sub", "copy.txt", NOW - 100, "ADDED", 0);
		copy.setMd5Checksum("m-c.txt");
		tenant.save(copy);
		put(phone, "", "photos", NOW - 9 * DAY, "ADDED", 0);
		p = put(phone, "photos", "p.jpg", NOW - 3000, "ADDED", 50);
		p.setContainerName("Camera");
		tenant.save(p);
		BackUpImage bobs = new BackUpImage();
		bobs.setUserName("bob");
		bobs.setFileName("x.txt");
		bobs.setSize(100);
		dao.saveImageToBackUp(1, bobs, laptop);
	}

	private static String names(List<BackUpImage> images) {
		return images.stream().map(BackUpImage::getFileName).collect(Collectors.joining(","));
	}

	private static Object[] row(Object... values) {
		return values;
	}

	@Test
	public void imagesAreSavedInEachForm() {
		BackUpImage sync = new BackUpImage();
		dao.saveSyncBackUpImageToDB(1, sync);
		Device tablet = device("303", "tablet");
		BackUpImage one = new BackUpImage(), two = new BackUpImage();
		for (BackUpImage image : Arrays.asList(one, two)) {
			image.setUserName("carol");
			image.setDevice(tablet);
			image.setDeviceUUID("303");
		}
		dao.saveBackupImageInBatch(1, Arrays.asList(one, two));

		assertTrue(dao.getBackupFileForIDOnly(1, sync.getId()).isSync());
		assertEquals(2, dao.getAllBackUpDataForDevice(1, "carol", tablet).size());
		assertEquals("tablet", dao.getBackupFileForIDOnly(1, two.getId()).getDevice().getDeviceName());
		BackUpImage stored = dao.getBackupFileForIDOnly(1, a2.getId());
		assertEquals("alice", stored.getUserName());
		assertEquals(laptop.getId(), stored.getDevice().getId());
		assertEquals("101", stored.getDeviceUUID());
		assertEquals(copy.getId(), dao.getBackupImageForTesting(1).getId());
	}

	@Test
	public void aDevicesBackupIsBrowsed() {
		assertEquals("a.txt,sub", names(dao.getChildrenByFolder(1, "Alice", "docs", laptop)));
		assertEquals("b.txt,a.txt,sub", names(dao.getChildrenByFolderForAgent(1, "alice", "docs", laptop, true)));
		assertEquals("a.txt,sub,b.txt,a.txt", names(dao.getChildrenByFolderForAgent(1, "alice", "docs", laptop, false, false)));
		assertEquals("copy.txt,a.txt", names(dao.getLatestFiles(1, "alice", laptop.getId(), 1)));
		assertEquals("DELETED", dao.getLatestFiles(1, "alice", laptop.getId(), "docs", "b.txt", true).get(0).getStatus());
		assertEquals("a.txt,sub", names(dao.getLatestFiles(1, "alice", laptop.getId(), "docs", null, false)));
		assertEquals("copy.txt,a.txt,p.jpg,c.txt", names(dao.getLatestFiles(1, "alice")));
		assertEquals("sub,docs", names(dao.getLatestFiles(1, "alice", laptop.getId(), true)));
		assertEquals("copy.txt,a.txt,sub,c.txt,docs", names(dao.getAllLatestFiles(1, "alice", laptop.getId())));
		assertEquals("copy.txt,a.txt,p.jpg,sub,c.txt,photos,docs", names(dao.getAllLatestFiles(1, "alice")));
		assertEquals("docs", names(dao.getBackedUpFolders(1, "alice", laptop.getId())));
		assertEquals("", names(dao.getBaseChildrenByDeviceandTimeStamp(1, "alice", laptop, String.valueOf(NOW - 11 * DAY))));
		assertEquals("photos", names(dao.getBaseChildrenByDeviceandTimeStamp(1, "alice", phone, String.valueOf(NOW))));
		assertEquals("p.jpg", names(dao.getContainerChildren(1, "alice", phone)));
		assertEquals("sub", names(dao.getLatestFoldersRecursive(1, "alice", laptop, "docs")));
		assertEquals("a.txt", names(dao.getRestBackupFilesForGivenPathfromBackupImage(1, "alice", "", laptop, false, "docs", true)));
		assertEquals("copy.txt,c.txt", names(dao.getRestBackupFilesForGivenPathfromBackupImage(1, "alice", "docs", laptop, false, "sub", false)));
		assertEquals("copy.txt,c.txt,docs", names(dao.getListOfEntriesExceptGivenListFromTable(1, "alice", Arrays.asList("docs"), laptop)));
		assertEquals(8, dao.getAllBackUpDataForDevice(1, "alice", laptop).size());
		assertEquals("p.jpg,photos", names(dao.getAllBackups(1, "alice", Arrays.asList(202L))));
		assertEquals(6, dao.getAllFilesForDeviceId(1, "alice", laptop.getId()).size());
		assertEquals("copy.txt,c.txt", names(dao.getAllFilesForUserName(1, "alice", "docs/sub")));
		assertEquals(7, dao.getAllFilesForUserName(1, "alice", null).size());
	}

	@Test
	public void versionsAreReadAndDeleted() {
		put(laptop, null, "root.txt", NOW - 20, "ADDED", 10);
		BackUpImage newest = put(laptop, null, "root.txt", NOW - 10, "DELETED", 10);
		b1.setEwsId("e1");
		tenant.save(b1);

		assertEquals(Arrays.asList(a2, a1), dao.getVersions(1, "alice", "a.txt", "docs", laptop));
		assertEquals(2, dao.getVersionsForNullPath(1, "alice", "root.txt", laptop.getId()).size());
		assertEquals(newest.getId(), dao.getBackUpImageForFileWithNullPath(1, "alice", "root.txt", laptop).getId());
		assertEquals("root.txt,docs", names(dao.getBaseChildrenByDevice(1, "alice", laptop, false)));
		assertEquals("docs", names(dao.getBaseChildrenByDevice(1, "alice", laptop, true)));
		assertEquals(b1.getId(), dao.getVersionsEwsId(1, "alice", "docs", "b.txt", laptop, "e1").get(0).getId());
		assertEquals(1, dao.getVersionsBeforeInsert(1, "alice", "docs", "b.txt", laptop).size());
		assertEquals(5, dao.getAllVersionsOfChildren(1, "alice", "docs", laptop.getId()).size());

		dao.deleteRevision(1, "alice", a1, laptop);
		assertEquals(Arrays.asList(a2), dao.getVersions(1, "alice", "a.txt", "docs", laptop));

		BackUpImage top = put(laptop, "", "top.txt", NOW - 5, "ADDED", 10);
		assertEquals(Arrays.asList(top), dao.getVersionsForNullPath(1, "alice", "top.txt", laptop.getId()));
		assertEquals(top.getId(), dao.getBackUpImageForFileWithNullPath(1, "alice", "top.txt", laptop).getId());
	}

	@Test
	public void imagesAreLookedUpByFileIdAndChecksums() {
		assertEquals(a2.getId(), dao.getBackUpImageForFile(1, "alice", "docs", "a.txt", laptop, false).getId());
		assertNull(dao.getBackUpImageForFile(1, "alice", "docs", "a.txt", laptop, true));
		assertEquals(a2.getId(), dao.getBackupImageForDeviceUUID(1, "alice", "101", "a.txt", "docs").getId());
		assertEquals(a1.getId(), dao.getBackupFileForID(1, a1.getId(), "alice", laptop, true).getId());
		assertEquals(a2.getId(), dao.getBackupFileForID(1, a1.getId(), "alice", laptop, false).getId());
		assertNull(dao.getBackupFileForID(1, a1.getId(), "alice", phone, false));

		assertEquals("copy.txt,c.txt", names(dao.getBackupImageForMd5s(1, "alice", Arrays.asList("m-c.txt"), laptop)));
		assertEquals(3, dao.getBackupImageForMd5WithUserName(1, "alice", Arrays.asList("m-c.txt", "m-p.jpg")).size());
		assertEquals(1, dao.getBackupImageForDedupifiedFiles(1, "alice", "101", Arrays.asList("m-c.txt", "m-p.jpg"), laptop).size());
		assertEquals(c.getId().toString(), dao.getBackupImageForDedupifiedFiles(1, "alice", "101", Arrays.asList("m-c.txt"), laptop).get(0).getValue());
		assertEquals(c.getId(), dao.getParentBackupFileForMd5(1, "m-c.txt", "101", laptop).getId());
		assertEquals(copy.getId().toString(), dao.getBackupIDForMd5(1, "alice", "m-c.txt"));
		assertEquals(c.getId(), dao.getBackupIDForDedupifiedFile(1, "alice", "docs/sub", "copy.txt"));
		assertEquals(a2.getId(), dao.getBackupIDForDedupifiedFile(1, "alice", "docs", "a.txt"));
		assertEquals("c.txt.chunk", dao.getChunkFileNamesForId(1, "alice", "laptop", copy.getId().toString()).get(0).getFileName());
		assertEquals(Collections.emptyList(), dao.getChunkFileNamesForId(1, "alice", "phone", copy.getId().toString()));

		assertEquals(7, dao.getMd5ForUpdatingCr32(1).size());
		dao.updateBackupImageCR32(1, c.getId(), 77);
		dao.updateBackupImageCR32(1, p.getId(), 88);
		assertEquals("p.jpg,c.txt", names(dao.getBackupFileForCr32(1, "alice", Arrays.asList(77L, 88L))));
		assertEquals(5, dao.getMd5ForUpdatingCr32(1).size());
		assertEquals("c.txt", names(dao.getAllFilesForExternalStorageUpload(1, "alice", laptop.getId(), Arrays.asList(77L, 88L))));
		dao.updateAzureFileStatusinBackupImageTable(1, "alice", laptop.getId(), "c.txt", laptop);
		assertTrue(dao.getAllFilesForExternalStorageUpload(1, "alice", laptop.getId(), Arrays.asList(77L)).isEmpty());
		assertEquals("a.txt,p.jpg", names(dao.getBackupImageForServerModifiedTime(1, Arrays.asList(a2.getLastServerModifiedTime(), p.getLastServerModifiedTime()))));
	}

	@Test
	public void storageAndHistoryAreSummedUp() {
		assertEquals(Long.valueOf(600), dao.getTotalSizeUsed(1, "alice"));
		assertEquals(500, dao.getTotalSizeUsedByUserForDevice(1, "alice", laptop.getId()));
		assertEquals(200, dao.getStorageUsedByUser(1, "alice"));
		assertEquals(150, dao.getStorageUsedForDevice(1, "alice", "laptop", "101"));
		assertEquals(0, dao.getStorageUsedForDevice(1, "alice", "phone", "101"));
		assertEquals(60, dao.getStorageUsed(1, "alice", laptop.getId(), a2.getId()));

		List<Object[]> perDay = dao.getTotalSizeUsed(1, "alice", "", "", 1);
		assertEquals(1, perDay.size());
		assertArrayEquals(row(NOW / DAY * DAY, 5L, 500L), perDay.get(0));
		assertEquals(3, dao.getTotalSizeUsed(1, "alice", "ADDED", "100").size());

		assertEquals(2, dao.getUserHistoryElement(1, "alice", "A.T").size());
		assertArrayEquals(row("a.txt", "docs", "101", "MODIFIED", a2.getLastServerModifiedTime(), 100L),
				dao.getUserHistoryElement(1, "alice", "a.t", 1).get(0));
		User bob = new User();
		Map<String, User> users = new HashMap<>();
		users.put("bob", bob);
		List<Object[]> superAdmin = dao.getUserHistoryElement(1, "admin", "x", users, Collections.singletonMap("101", laptop));
		assertEquals(1, superAdmin.size());
		assertEquals(bob, superAdmin.get(0)[6]);
		assertEquals(laptop, superAdmin.get(0)[7]);

		assertArrayEquals(row("101", 6L, 600L), dao.getDeviceHistoryElement(1, "alice", "").get(0));
		assertArrayEquals(row("202", 1L, 100L), dao.getDeviceHistoryElement(1, "alice", null).get(1));
		assertArrayEquals(row("101", 1L, 100L), dao.getDeviceHistoryElement(1, "alice", "y.t", 1).get(0));
		assertArrayEquals(row("101", 2L, 200L), dao.getDeviceHistoryElement(1, "alice", "laptop", "docs/sub").get(0));
		assertTrue(dao.getDeviceHistoryElement(1, "alice", "phone", "docs").isEmpty());
	}

	@Test
	public void statisticsAreSavedSummedAndDeleted() {
		String[][] stats = { { "a.txt", "txt", "100", "b1" }, { "b.txt", "txt", "200", "b2" }, { "p.jpg", "jpg", "300", "b2" } };
		for (String[] s : stats) {
			BackUpImageStatistics statistics = new BackUpImageStatistics();
			statistics.setDeviceName("laptop");
			statistics.setFileName(s[0]);
			statistics.setFileExtension(s[1]);
			statistics.setSize(Long.parseLong(s[2]));
			statistics.setBackupId(s[3]);
			dao.saveBackupStatistics(1, "alice", statistics);
		}
		List<Object[]> all = dao.getStatisticsForBackup(1, "laptop", null, null);
		assertArrayEquals(row("jpg", 1L, 300L), all.get(0));
		assertArrayEquals(row("txt", 2L, 300L), all.get(1));
		assertEquals(1, dao.getStatisticsForBackup(1, "laptop", "B.", "150").size());
		assertTrue(dao.getStatisticsForBackup(1, "phone", null, null).isEmpty());

		dao.deleteStatisticsForUser(1, "alice", "b2");
		assertArrayEquals(row("txt", 1L, 100L), dao.getStatisticsForBackup(1, "laptop", "", "").get(0));
		dao.deleteStatisticsForUser(1, "alice", null);
		assertTrue(dao.getStatisticsForBackup(1, "laptop", "", "").isEmpty());
	}

	@Test
	public void devicesWithBackupsAndBatchesAreFound() {
		assertEquals(2, dao.getAllBackedUpDevice(1, "alice").size());
		assertEquals("laptop", dao.getAllBackedUpDevice(1, "bob").get(0).getDeviceName());
		assertEquals(2, dao.getCountOfBackupDevices(1, "alice"));
		assertEquals(Integer.valueOf(2), dao.validateBackupDevice(1, "alice", phone.getId()));
		assertEquals(Integer.valueOf(0), dao.validateBackupDevice(1, "bob", phone.getId()));

		String[][] batches = { { "RESTORE", "COMPLETED" }, { "RESTORE", "STARTED" }, { "BACKUP", "FAILED" } };
		for (int i = 0; i < batches.length; i++) {
			BackupBatch batch = new BackupBatch();
			batch.setUserName("alice");
			batch.setJobType(batches[i][0]);
			batch.setStatus(batches[i][1]);
			batch.setBatchStartTimestamp(i);
			tenant.save(batch);
		}
		BackupBatch last = dao.getLastRestoreBatch(1, "alice");
		assertEquals("STARTED", last.getStatus());
		assertEquals(1, dao.getBackupBatchById(1, last.getId().toString()).getBatchStartTimestamp());
		assertEquals("STARTED", dao.getBackupBatchStatusById(1, last.getId().toString()));
		assertNull(dao.getBackupBatchStatusById(1, new ObjectId().toString()));
		assertNull(dao.getLastRestoreBatch(1, "bob"));
	}

	@Test
	public void entriesAreChangedAndDeleted() {
		dao.removeEntryFromTable(1, "alice", a1);
		assertTrue(dao.getVersions(1, "alice", "a.txt", "docs", laptop).isEmpty());

		dao.deleteBackupFile(1, "alice", b1.getId(), laptop);
		assertNull(dao.getBackupFileForIDOnly(1, b1.getId()));
		dao.deleteBackupFile(1, c.getId(), laptop);
		assertNull(dao.getBackupFileForIDOnly(1, copy.getId()));
		dao.deleteBackupFile(1, sub.getId(), laptop);
		assertEquals(new HashSet<>(Arrays.asList(b1.getId(), c.getId(), copy.getId(), sub.getId())), new HashSet<>(dao
				.getListOfDeletedBackupIds(1, "alice", Arrays.asList(b1.getId(), b2.getId(), c.getId(), copy.getId(), sub.getId()))));
		assertEquals("b.txt,docs", names(dao.getAllBackUpDataForDevice(1, "alice", laptop)));

		dao.updateGatewayInBackupImage(1, p.getId(), "pg2");
		assertEquals("pg2", dao.getBackupFileForIDOnly(1, p.getId()).getGatewayName());
		dao.deleteBackupImagesForUser(1, "alice", "202");
		assertTrue(dao.getAllBackUpDataForDevice(1, "alice", phone).isEmpty());
		assertEquals(1, dao.getAllBackUpDataForDevice(1, "bob", laptop).size());
	}
}
