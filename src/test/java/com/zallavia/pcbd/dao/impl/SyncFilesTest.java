package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.dao.SyncFileDao;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.SyncBackUpImageDAO;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupFile;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.User;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class SyncFilesTest extends DaoTestSupport {

	private final SyncFileDao syncFileDao = bean(SyncFileDao.class);

	private final SyncBackUpImageDAO syncImageDao = bean(SyncBackUpImageDAO.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private ConsolidatedImage consolidated(String user, String path, String name, String modifiedTime) {
		ConsolidatedImage image = new ConsolidatedImage();
		image.setUserName(user);
		image.setDevicePath(path);
		image.setFileName(name);
		image.setModifiedTime(modifiedTime);
		syncFileDao.saveToConsolidatedImageDB(1, "acme", image);
		return image;
	}

	@Test
	public void consolidatedImageIsTheNewestOfItsPathAndName() {
		consolidated("ann", "/docs", "A.txt", "1");
		consolidated("ann", "/docs", "a.txt", "2");
		consolidated("bob", "/docs", "a.txt", "3");

		assertEquals("2", syncFileDao.getConsolidatedImageDBRecordByDevicePath(1, "ANN", "acme", "/docs", "a.txt").getModifiedTime());
		assertEquals("3", syncFileDao.getConsolidatedImageDBRecordByDevicePath(1, "", "acme", "/docs", "A.TXT").getModifiedTime());
		assertEquals("1", syncFileDao.getConsolidatedImageDBRecordByDevicePathWithoutRegex(1, "ann", "acme", "/docs", "A.txt").getModifiedTime());
		assertNull(syncFileDao.getConsolidatedImageDBRecordByDevicePathWithoutRegex(1, "", "acme", "/docs", "A.TXT"));
	}

	private FileRevision revision(ConsolidatedImage image, long time, String status) {
		FileRevision revision = new FileRevision();
		revision.setConsolidatedImage(image);
		revision.setLastModifiedTime(time);
		revision.setStatus(status);
		syncFileDao.saveRevision(1, "acme", revision);
		return revision;
	}

	@Test
	public void revisionsAreSavedFoundAndDeleted() {
		ConsolidatedImage image = consolidated("ann", "/docs", "a.txt", "1");
		FileRevision first = revision(image, 10, "ADDED");
		FileRevision second = revision(image, 20, "MODIFIED");
		FileRevision deleted = revision(image, 30, "DELETED");

		assertEquals(deleted.getId(), syncFileDao.getLatestRevision(1, "acme", image.getId()).getId());
		assertEquals(second.getId(), syncFileDao.getPresentRevisionByRevisionNumber(1, "acme", image.getId(), 2).getId());
		assertEquals(first.getId(), syncFileDao.getPresentRevisionByRevisionNumber(1, "acme", image.getId(), 1).getId());
		syncFileDao.deleteRevision(1, "acme", deleted);
		syncFileDao.deleteRevision(1, "acme", second.getId().toString());
		assertEquals(first.getId(), syncFileDao.getLatestRevision(1, "acme", image.getId()).getId());
	}

	private MiniCloud miniCloud(String name, String status) {
		MiniCloud miniCloud = new MiniCloud();
		miniCloud.setMiniCloudName(name);
		miniCloud.setStatus(status);
		tenant.save(miniCloud);
		return miniCloud;
	}

	@Test
	public void miniCloudsAreFoundByNameAndIdAndDeletedOnesLeftOut() {
		MiniCloud team = miniCloud("team", "ACTIVE");
		miniCloud("old", "DELETED");
		miniCloud("sales", "ACTIVE");

		assertEquals(2, syncFileDao.getAllMiniClouds(1).size());
		assertEquals(team.getId(), syncFileDao.getMiniCloudByName(1, "team").getId());
		assertEquals("sales", syncFileDao.getMiniCloudById(1, syncFileDao.getMiniCloudByName(1, "sales").getId().toString()).getMiniCloudName());
	}

	private BackupFile syncFile(String user, String md5, String storagePath) {
		ChunkFile chunk = new ChunkFile();
		chunk.setFileName("chunk-" + md5);
		chunk.setCloudStoragePath(storagePath);
		BackupFile file = new BackupFile();
		file.setUserName(user);
		file.setFileName("a.txt");
		file.setFilePath("/docs");
		file.setDeviceUUID("dev-1");
		file.setMd5(md5);
		file.setChunkFiles(Collections.singletonList(chunk));
		tenant.save(file, "PRIVACY_GATEWAY_SYNC_ACME");
		return file;
	}

	@Test
	public void syncFilesAreReadFromTheCloudsSyncTable() {
		BackupFile first = syncFile("ann", "m1", "container/1");
		syncFile("bob", "m2", "container/1");
		BackupFile last = syncFile("ann", "m3", "container/2");

		assertEquals(last.getId(), syncFileDao.getLastSyncFile(1, "acme", "ann").getId());
		assertEquals(2, syncFileDao.getChunkFileCountForGivenPath(1, "acme", "container/1"));
		com.pg.domain.BackupFile byId = syncFileDao.getSyncFileForId(1, "acme", "dev-1", "", first.getId().toString());
		assertEquals("m1", byId.getMd5());
		assertEquals("chunk-m1", byId.getChunkFiles().get(0).getFileName());
		assertEquals(last.getId().toString(), syncFileDao.getSyncFileForMd5(1, "acme", "dev-1", "", "m3").getId());
		assertNull(syncFileDao.getSyncFileForMd5(1, "acme", "dev-1", "", "m9"));
	}

	private BackUpImage image(String user, String path, String name, long time, String status, boolean folder, String collection) {
		BackUpImage image = new BackUpImage();
		image.setUserName(user);
		image.setDevicePath(path);
		image.setFileName(name);
		image.setLastServerModifiedTime(time);
		image.setStatus(status);
		image.setFolder(folder);
		image.setMd5Checksum(name + "-md5");
		syncImageDao.saveToBackUpImageDB(1, image, userWithCollection(collection), null);
		return image;
	}

	private User userWithCollection(String collection) {
		User user = new User();
		user.setSyncDestinationCollection(collection);
		return user;
	}

	@Test
	public void syncImagesAreFoundAndCountedInTheUsersCollection() {
		User ann = userWithCollection("SYNC_ANN");
		BackUpImage v1 = image("ann", "/docs", "a.txt", 10, "ADDED", false, "SYNC_ANN");
		BackUpImage v2 = image("ann", "/docs", "a.txt", 20, "MODIFIED", false, "SYNC_ANN");
		image("ann", "/docs", "a.txt", 30, "DELETED", false, "SYNC_ANN");
		image("ann", "/docs", "b.txt", 5, "ADDED", false, "SYNC_ANN");
		image("ann", "/docs", "a.txt", 40, "ADDED", false, "BACKUP");

		assertEquals(30, syncImageDao.getBackUpImageDBRecordByDevicePath(1, "ANN", "acme", "/docs", "a.txt", ann, null).getLastServerModifiedTime());
		assertEquals(2, syncImageDao.getCountOfVersionsForFile(1, v1, ann, null));
		assertEquals(v1.getId(), syncImageDao.getOldestRevision(1, v1, ann, null).getId());
		assertEquals(v2.getId(), syncImageDao.getSyncBackUpImageForDeletedVersion(1, "/docs", "a.txt", ann, null).getId());
		assertNull(syncImageDao.getSyncBackUpImageForDeletedVersion(1, "/docs", "none.txt", ann, null));
		assertNull(syncImageDao.getParentBackUpImageForMd5(1, "ann", ann, null, "no-such-md5"));
		assertEquals(3, syncImageDao.getVersions(1, "acme", "ann", "a.txt", "/docs", ann, null).size());
		assertEquals(30, syncImageDao.getSyncBackUpImageForFile(1, "acme", "a.txt", null, false, ann, null).getLastServerModifiedTime());
		assertEquals(3, syncImageDao.getAllSyncFilesToBeDeletedByUserName(1, 25, "ann", ann).size());
		assertEquals(v2.getId(), syncImageDao.getSyncBackUpImageById(1, v2.getId().toString(), ann, null).getId());

		syncImageDao.deleteBackUpImageRevision(1, v1, ann, null);
		assertEquals(v2.getId(), syncImageDao.getOldestRevision(1, v1, ann, null).getId());
		assertNull(syncImageDao.getBackUpImageDBRecordByDevicePath(1, "ann", "acme", "/docs", "a.txt", null, null));
	}

	@Test
	public void childrenOfAFolderAreTheirLatestVersionsWithOrWithoutDeletedOnes() {
		MiniCloud team = new MiniCloud();
		team.setSyncDestinationCollection("SYNC_TEAM");
		image("ann", "/docs", "a.txt", 10, "ADDED", false, "SYNC_TEAM");
		image("ann", "/docs", "a.txt", 20, "DELETED", false, "SYNC_TEAM");
		image("ann", "/docs", "b.txt", 10, "ADDED", false, "SYNC_TEAM");
		BackUpImage folder = image("ann", "/docs", "sub", 10, "DELETED", true, "SYNC_TEAM");

		List<BackUpImage> present = syncImageDao.getAllChildFilesOfFolder(1, "ann", "/docs", false, null, team, false);
		assertEquals(1, present.size());
		assertEquals("b.txt", present.get(0).getFileName());
		assertEquals(2, syncImageDao.getAllChildFilesOfFolder(1, "", "/docs", false, null, team, true).size());
		assertNull(syncImageDao.getExistingBackUpImageDBRecordByDevicePathForFolder(1, "ann", "acme", "/docs", "sub", null, team));
		syncImageDao.updateDeletedFolder(1, folder.getId(), null, team);
		assertEquals(folder.getId(), syncImageDao.getExistingBackUpImageDBRecordByDevicePathForFolder(1, "", "acme", "/docs", "sub", null, team).getId());
		assertEquals("ADDED", syncImageDao.getExistingBackUpImageDBRecordByDevicePathForFolderLatest(1, "ann", "acme", "/docs", "sub", null, team).getStatus());
	}

	@Test
	public void backupCollectionIsQueriedOnlyWhenTheSettingAsksForIt() {
		BackUpImage withNullPath = image("ann", null, "c.txt", 10, "ADDED", false, "BACKUP");
		BackUpImage withChunks = image("ann", "/docs", "d.txt", 10, "ADDED", false, "BACKUP");
		withChunks.setChunkFiles(Collections.singletonList(new ChunkFile()));
		tenant.save(withChunks, "BACKUP");
		BackUpImage copy = image("ann", "/copies", "d.txt", 5, "ADDED", false, "BACKUP");
		copy.setMd5Checksum("d.txt-md5");
		copy.setStoragePlace("AZURE");
		tenant.save(copy, "BACKUP");

		assertNull(syncImageDao.getSyncBackUpImageWithNullPath(1, "acme", "c.txt", null, null));
		System.setProperty("backupCollectionQueryRequired", "true");
		try {
			assertEquals(withNullPath.getId(), syncImageDao.getSyncBackUpImageWithNullPath(1, "acme", "c.txt", null, null).getId());
			assertEquals(withChunks.getId(), syncImageDao.getSyncBackUpImageForId(1, "acme", "ANN", copy.getId().toString(), null, null).getId());
			assertEquals(withChunks.getId(), syncImageDao.getParentBackUpImageForMd5(1, "", null, null, "d.txt-md5").getId());
			BackUpImage inBackup = new BackUpImage();
			syncImageDao.saveToBackUpImageDB(1, inBackup, new User(), null);
			syncImageDao.deleteBackUpImageRevision(1, inBackup, new User(), null);
			assertNull(tenant.findById(inBackup.getId(), BackUpImage.class, "BACKUP"));
		} finally {
			System.clearProperty("backupCollectionQueryRequired");
		}
	}
}
