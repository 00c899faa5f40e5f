package com.pg.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.dao.FileDao;
import com.pg.domain.BackupAttempt;
import com.pg.domain.BackupFile;
import com.pg.domain.ChunkFile;
import com.pg.domain.DriveFileInfo;
import com.pg.domain.FileInfo;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.MSUtilDao;
import com.zallavia.pcbd.domain.ChunkDetail;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.ContentChunkFile;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.RwSampleFileInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

public class FileDaoImplTest extends DaoTestSupport {

	private final FileDao fileDao = bean(FileDao.class);

	private final MongoOperations local = CONTEXT.getBean("msgMongoTemplate", MongoOperations.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private static final String RECORDS = "PRIVACY_GATEWAY_DEV1", IMAGES = "BACKUP_IMAGE";

	private static FileInfo file(String uuId, String user, String md5) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setUuId(uuId);
		fileInfo.setUserName(user);
		fileInfo.setMd5(md5);
		fileInfo.setExtension("doc");
		fileInfo.setFileName(uuId + ".doc");
		fileInfo.setFilePath("/docs");
		fileInfo.setDeviceUUID("dev1");
		return fileInfo;
	}

	private static List<String> uuIds(List<FileInfo> files) {
		return files.stream().map(FileInfo::getUuId).collect(Collectors.toList());
	}

	private static Cloud cloud() {
		Cloud cloud = new Cloud();
		cloud.setCloudId(1);
		return cloud;
	}

	@Test
	public void uploadQueueHoldsEachFileOnceAndServesTheIdleOnesOldestFirst() {
		assertTrue(fileDao.saveFileInfo(file("a", "ann", "m1"), false, "dev1"));
		assertTrue(fileDao.saveFileInfoInMongo(file("b", "ann", "m2")));
		assertFalse(fileDao.saveFileInfoInMongo(file("b", "ann", "m2")));
		assertTrue(fileDao.saveFileInfo(file("d", "ann", "m3"), true, "dev1"));
		fileDao.saveFileInfoBusy(file("c", "bob", "m4"), "dev1");

		assertEquals(Arrays.asList("a", "b"), uuIds(fileDao.getFilesForUpload("dev1", false)));
		assertEquals(Arrays.asList("d"), uuIds(fileDao.getFilesForUpload("dev1", true)));
		assertEquals("m2", fileDao.getFileFromPG("dev1", "ann", "b", false).getMd5());
		assertEquals("a", fileDao.getFileFromPG("dev1", "ann").getUuId());
		assertNull(fileDao.getFileFromPG("dev1", "bob"));
		assertEquals("b", fileDao.getFileInfo("ann", "dev1", "m2", "doc").getUuId());

		fileDao.updateFileInfo("b", "ann", file("b", "ann", "m9"));
		fileDao.deleteFile(fileDao.getFileFromPG("dev1", "ann", "a", false), "dev1");
		assertEquals(Arrays.asList("b"), uuIds(fileDao.getFilesForUpload("dev1", false)));
		assertEquals("m9", fileDao.getFileFromPG("dev1", "ann", "b", false).getMd5());
	}

	@Test
	public void syncAndOdbQueuesAndTheRemovalOfPreviousDeltaAndExistingItems() {
		assertTrue(fileDao.saveFileInfoForSync(file("s1", "ann", "m1"), "dev1", "/sync"));
		assertTrue(fileDao.saveFileInfoForSync(file("s2", "ann", "m2"), "dev1", "/sync"));
		List<FileInfo> sync = fileDao.getFilesForSyncUpload("dev1");
		assertEquals("/sync", sync.get(0).getFilePath());
		fileDao.deleteSyncFile(sync.get(0), "dev1");
		assertEquals(Arrays.asList("s2"), uuIds(fileDao.getFilesForSyncUpload("dev1")));

		for (String uuId : new String[] { "o1", "o2", "o3" }) {
			FileInfo odb = file(uuId, "ann", "m1");
			odb.setAlreadyExists(!uuId.equals("o3"));
			assertTrue(fileDao.saveFileInfoForODB("ODB", "ann@contoso.com", odb, "/Documents", !uuId.equals("o1")));
		}
		fileDao.removeFileInfoForAlreadyExists("ODB", true);
		fileDao.removeFileInfoForAlreadyExists("ODB_DELTA", false);
		assertFalse(local.findAll(FileInfo.class, "ODB").get(0).isAlreadyExists());
		List<FileInfo> delta = local.findAll(FileInfo.class, "ODB_DELTA");
		assertEquals(Arrays.asList("o3"), uuIds(delta));
		assertEquals("ann@contoso.com", delta.get(0).getOdbLoginId());

		FileInfo prev = file("p", "ann", "m5");
		prev.setPrevDeltaItem(true);
		fileDao.saveFileInfo(prev, true, "dev1");
		fileDao.saveFileInfo(file("q", "ann", "m6"), true, "dev1");
		fileDao.removeFileInfoForPrevDeltaItem("dev1");
		assertEquals(Arrays.asList("q"), uuIds(fileDao.getFilesForUpload("dev1", true)));
	}

	@Test
	public void filesHandedBackToTheCloudAreReadCountedUpdatedAndRemovedThere() {
		FileInfo a = file("a", "ann", "m1"), d = file("d", "ann", "m2");
		fileDao.saveFileInfo(a, false, "dev1");
		fileDao.saveFileInfo(d, true, "dev1");
		assertTrue(fileDao.restoreQueue(a, cloud()));
		assertTrue(fileDao.restoreQueue(d, cloud()));
		assertFalse(fileDao.restoreQueue(a, cloud()));

		assertEquals(2, fileDao.getPgFileCount(1, "ann", "dev1"));
		assertEquals("m1", fileDao.getFileFromMainMongoDb(1, "ann", "dev1").getMd5());
		assertEquals("m2", fileDao.getPgFileFromMongo(1, "ann", "d", true).getMd5());
		ChunkFile chunk = new ChunkFile();
		chunk.setMd5("c1");
		fileDao.updateUploadedChunksAndSize(cloud(), 42L, d, Collections.singletonMap("c1", chunk));
		FileInfo stored = fileDao.getPgFileFromMongo(1, "ann", "d", true);
		assertEquals(42, stored.getUploadedSize());
		assertEquals("c1", stored.getUploadedChunks().get("c1").getMd5());

		fileDao.removeBackupFromTempDb(1, "ann", d.getId(), true);
		assertNull(fileDao.getPgFileFromMongo(1, "ann", "d", true));
		fileDao.removeBackupFile(1, "ann", "dev1");
		assertEquals(0, fileDao.getPgFileCount(1, "ann", "dev1"));

		for (String device : new String[] { "dev1", "dev2" }) {
			FileInfo sync = file(device, "ann", "m3");
			fileDao.saveFileInfoForSync(sync, device, "/s");
			assertTrue(fileDao.restoreSyncQueue(sync, cloud()));
		}
		fileDao.removeSyncFile(1, "ann", "dev1");
		assertEquals(1, tenant.count(new Query(), "PG_SYNC_FILE_INFO"));
		fileDao.removeSyncBackUpImageFile(1, "ann");
		assertEquals(0, tenant.count(new Query(), "PG_SYNC_FILE_INFO"));
	}

	@Test
	public void blackListedUsersFilesGoBackToTheCloudOneOrAllAtATime() {
		fileDao.saveFileInfo(file("a", "ann", "m1"), false, "dev1");
		fileDao.saveFileInfo(file("b", "ann", "m2"), false, "dev1");
		fileDao.saveFileInfo(file("d", "ann", "m3"), true, "dev1");
		assertTrue(fileDao.restoreOneFileForBlackListUser("dev1", cloud()));
		assertEquals(Arrays.asList("b"), uuIds(fileDao.getFilesForUpload("dev1", false)));
		fileDao.restoreMultiFileForBlackListUser("dev1", cloud());
		assertTrue(fileDao.getFilesForUpload("dev1", true).isEmpty());
		assertEquals(3, fileDao.getPgFileCount(1, "ann", "dev1"));
		assertFalse(fileDao.restoreOneFileForBlackListUser("dev1", cloud()));
	}

	@Test
	public void failedFilesWaitInTheBackupQueueWithTheirRetriesAndFlags() {
		FileInfo a = file("a", "ann", "m1"), b = file("b", "ann", "m2"), c = file("c", "ann", "m3");
		fileDao.saveFileInfoBusy(a, "dev1");
		fileDao.saveFileInfoBusy(b, "dev1");
		fileDao.saveFileInfo(c, false, "dev1");
		assertEquals(2, fileDao.getThreadSize("ann"));

		fileDao.moveFailedFilesToBkpQueue(a, "dev1", false);
		fileDao.moveFailedFilesToBkpQueue(a, "dev1", false);
		fileDao.moveFailedFilesToBkpQueueAndDeleteInLocal(b, "dev1", false, true, true);
		fileDao.moveFailedFilesToDiffQueueAndDeleteInLocal(c, "dev1", false);

		List<FileInfo> failed = fileDao.getFaileFilesForReUpload("dev1");
		assertEquals(Arrays.asList("a", "b"), uuIds(failed));
		assertEquals(2, failed.get(0).getRetryCount());
		assertEquals(0, failed.get(1).getRetryCount());
		assertTrue(failed.get(1).isRunScheduler() && failed.get(1).isException());
		assertEquals("b", fileDao.getBackupFileInfo("ann", "dev1", "m2", "doc").getUuId());
		assertTrue(fileDao.getFilesForUpload("dev1", false).isEmpty());
		assertEquals(Arrays.asList("c"), uuIds(fileDao.getFilesForUpload("dev1", true)));

		assertTrue(fileDao.resetBusyFlag("dev1"));
		assertFalse(fileDao.resetBusyFlag("dev1"));
		assertEquals(Arrays.asList("a"), uuIds(fileDao.getFilesForUpload("dev1", false)));
		assertEquals(0, fileDao.getThreadSize("ann"));

		FileInfo s = file("s", "ann", "m4");
		fileDao.saveFileInfoForSync(s, "dev1", "/s");
		fileDao.moveSyncFailedFilesToBkpQueue(s, "dev1");
		fileDao.moveFailedFilesToBkpQueueAndDeleteInLocalForSync(s, "dev1", true);
		assertTrue(fileDao.getFilesForSyncUpload("dev1").isEmpty());
		assertEquals(2, fileDao.getSyncFailFilesForReUpload("dev1").get(0).getRetryCount());
	}

	@Test
	public void failedDriveFilesAreListedPerUserAndSeenByTheDriveBackup() {
		for (String item : new String[] { "i1", "i2", "i3" }) {
			DriveFileInfo drive = new DriveFileInfo();
			drive.setItemId(item);
			drive.setDeviceUUID("odb1");
			fileDao.addFailedFiles(drive, item.equals("i3") ? "bob" : "ann");
		}
		List<DriveFileInfo> failed = fileDao.getFailedFiles("ann");
		assertEquals(Arrays.asList("i1", "i2"), failed.stream().map(DriveFileInfo::getItemId).collect(Collectors.toList()));
		assertTrue(failed.get(0).isFailedFile());
		assertEquals(3, bean(MSUtilDao.class).getTotaFailedlFilesFromPrevBackup("odb1"));
	}

	@Test
	public void uploadedChunksAreKeptAndFoundAgainByMd5() {
		ChunkFile one = new ChunkFile();
		one.setFileName("chunk1");
		ChunkFile two = new ChunkFile();
		two.setFileName("chunk2");
		FileInfo a = file("a", "ann", "m1");
		a.setChunkFiles(Arrays.asList(one, two));
		assertTrue(fileDao.saveFileInfo(a, RECORDS, IMAGES));
		assertFalse(fileDao.saveFileInfo(a, RECORDS, IMAGES));
		assertTrue(fileDao.saveFileInfo(file("b", "ann", "m2"), RECORDS, IMAGES));

		List<ChunkFile> chunks = fileDao.getBackupFileIfExists(RECORDS, IMAGES, "m1", "doc");
		assertEquals("chunk2", chunks.get(1).getFileName());
		assertTrue(fileDao.getBackupFileIfExists(RECORDS, IMAGES, "m1", "pdf").isEmpty());
		BackupFile record = fileDao.getBackupFile("dev1", "ann", "/docs", "a.doc");
		assertEquals("m1", record.getMd5());

		fileDao.saveFileInfo(a, false, "dev1");
		fileDao.updateUploadedChunks("dev1", Collections.singletonMap("chunk1", one), a);
		assertEquals("chunk1", fileDao.getFileFromPG("dev1", "ann", "a", false).getUploadedChunks().get("chunk1").getFileName());

		ChunkDetail detail = null;
		for (String md5 : new String[] { "c1", "c2" }) {
			detail = new ChunkDetail();
			detail.setMd5(md5);
			fileDao.saveChunkDetailFromLocalMongo("dev1", detail);
		}
		ChunkDetail c2 = fileDao.getChunkDetailFromLocalMongo("dev1", detail.getId().toString());
		assertEquals("c2", c2.getMd5());
		assertEquals("dev1", c2.getDeviceUUID());
		assertEquals(2, fileDao.getAllChunkDetailsFromLocalMongo("dev1").size());

		fileDao.deleteBackupFile("dev1", record.getId(), c2.getId().toString(), "/docs");
		assertNull(fileDao.getBackupFile("dev1", "ann", "/docs", "a.doc"));
		assertEquals(1, fileDao.getAllChunkDetailsFromLocalMongo("dev1").size());
	}

	private static ContentChunkFile content(long offset, int status, String path) {
		ContentChunkFile chunk = new ContentChunkFile();
		chunk.setOffset(offset);
		chunk.setStatus(status);
		chunk.setCloudStoragePath(path);
		return chunk;
	}

	@Test
	public void contentChunksOfAFileAreSavedOncePerOffsetListedFoundAndRemoved() {
		assertTrue(fileDao.saveContentChunkFileInfoInMongo(content(10, 0, "p10"), "dev1", "a.doc", false));
		assertTrue(fileDao.saveContentChunkFileInfoInMongo(content(0, 0, "p0"), "dev1", "a.doc", false));
		assertFalse(fileDao.saveContentChunkFileInfoInMongo(content(0, 1, "p0"), "dev1", "a.doc", false));
		assertTrue(fileDao.saveContentChunkFileInfoInMongo(content(20, 1, "p20"), "dev1", "a.doc", false));
		assertEquals(Arrays.asList(0L, 10L), fileDao.getFilesForContentChunkStatus("a.doc", "dev1", 0).stream()
				.map(ContentChunkFile::getOffset).collect(Collectors.toList()));
		assertTrue(fileDao.saveContentChunkFileInfoInMongo(content(0, 1, "p0"), "dev1", "a.doc", true));
		assertEquals(2, fileDao.getFilesForContentChunkStatus("a.doc", "dev1", 1).size());

		ContentChunkFile p20 = fileDao.getContentChunkFileInfoInMongo("dev1", "a.doc", "p20");
		assertEquals(20, p20.getOffset());
		assertTrue(fileDao.removeContentChunkFileInfoInMongo(p20, "dev1", "a.doc"));

		fileDao.saveFileInfo(file("a", "ann", "m1"), false, "dev1");
		assertTrue(fileDao.removeContentChunkFileByName("a", "ann", "dev1"));
		assertFalse(fileDao.removeContentChunkFileByName("x", "ann", "dev1"));
		fileDao.saveContentChunkFileInfoInMongo(content(0, 0, "p0"), "dev1", "b.doc", false);
		assertTrue(fileDao.dropContentChunkFileCollectionInMongo("b.doc", "b.doc", "dev1"));
		assertFalse(fileDao.dropContentChunkFileCollectionInMongo("b.doc", "b.doc", "dev1"));
	}

	@Test
	public void bluKryptCollectionsAreListedAndDroppedPerDeviceBatchOrName() {
		fileDao.saveFileInfo(file("a", "ann", "m1"), false, "dev1");
		fileDao.saveFileInfoForSync(file("s", "ann", "m2"), "dev1", "/s");
		fileDao.saveFileInfo(file("b", "ann", "m3"), false, "dev10");
		fileDao.saveFileInfo(file("c", "bob", "m4"), false, "dev2");
		local.createCollection("ODB_ANN");
		assertEquals(Arrays.asList("BLUKRYPT_dev1", "BLUKRYPT_dev10", "BLUKRYPT_dev1_SYNC", "BLUKRYPT_dev2"),
				Arrays.asList(fileDao.getBluKyptCollections().toArray()));

		BackupAttempt attempt = new BackupAttempt();
		attempt.setDeviceUUID("dev2");
		attempt.setStatus("COMPLETED");
		local.save(attempt);
		fileDao.dropBluCollBasedonBatchstatus("FAILED");
		assertTrue(fileDao.isCollExists("BLUKRYPT_dev2"));
		fileDao.dropBluCollBasedonBatchstatus("COMPLETED");
		assertFalse(fileDao.isCollExists("BLUKRYPT_dev2"));

		fileDao.delCollIfSameNameExists("ODB_ANN");
		assertFalse(fileDao.isCollExists("ODB_ANN"));

		FileInfo parked = file("p", "ann", "m5");
		fileDao.saveFileInfo(parked, false, "dev1");
		fileDao.restoreQueue(parked, cloud());
		assertTrue(fileDao.deleteAllBlukryptDbForDeviceUUID(cloud(), "dev1", "ann-uuid", "ann"));
		assertEquals(Collections.singleton("BLUKRYPT_dev10"), fileDao.getBluKyptCollections());
		assertEquals(0, fileDao.getPgFileCount(1, "ann", "dev1"));
		assertFalse(fileDao.deleteAllBlukryptDbForDeviceUUID(cloud(), "dev1", "ann-uuid", "ann"));
	}

	@Test
	public void syncRecordsTrendsAndTheRevisionOfAConsolidatedImage() {
		for (String name : new String[] { "a.doc", "b.doc" }) {
			BackupFile record = new BackupFile();
			record.setUserName("ann");
			record.setFileName(name);
			record.setFilePath("/s");
			local.save(record, "PRIVACY_GATEWAY_SYNC_DEV1");
		}
		assertEquals("b.doc", fileDao.getSyncFile("dev1", "ann", "/s", "b.doc").getFileName());
		FileInfo a = file("a", "ann", "m1");
		fileDao.saveFileInfoForSync(a, "app1", "/s");
		fileDao.deleteSyncFile(a, "dev1", "app1");
		assertNull(fileDao.getSyncFile("dev1", "ann", "/s", "a.doc"));
		assertTrue(fileDao.getFilesForSyncUpload("app1").isEmpty());

		BackupFile trend = new BackupFile();
		trend.setFileName("x.locky");
		fileDao.saveFileInfoForTrends(trend, "DEV1", "_", "/docs");
		assertEquals("/docs", local.findAll(BackupFile.class, "TRENDS_DEV1").get(0).getFilePath());

		for (String owner : new String[] { "team", "other" }) {
			ConsolidatedImage image = new ConsolidatedImage();
			image.setFileName("plan.doc");
			image.setDevicePath("/team");
			image.setUserName(owner);
			tenant.save(image);
		}
		ConsolidatedImage team = fileDao.getConsolImgbyFilenameDevicepathandUsername(1, "plan.doc", "/team", "team");
		assertEquals("team", team.getUserName());
		String[][] revisions = { { "/r1", "MODIFIED" }, { "/r2", "ADDED" }, { "/r3", "DELETED" } };
		for (int i = 0; i < revisions.length; i++) {
			FileRevision revision = new FileRevision();
			revision.setConsolidatedImage(team);
			revision.setFSPath(revisions[i][0]);
			revision.setStatus(revisions[i][1]);
			revision.setLastModifiedTime(i);
			tenant.save(revision);
		}
		assertEquals("/r2", fileDao.getRevisionFileByconsolidatedImageId(1, team));
		assertNull(fileDao.getRevisionFileByconsolidatedImageId(1,
				fileDao.getConsolImgbyFilenameDevicepathandUsername(1, "plan.doc", "/team", "other")));
	}

	@Test
	public void ransomwareSamplesAreCountedAndListedByNameAndChecksum() {
		String[][] samples = { { "a.txt", "m1" }, { "b.txt", "m2" }, { "c.txt", "m1" } };
		for (String[] sample : samples) {
			RwSampleFileInfo info = new RwSampleFileInfo();
			info.setFileName(sample[0]);
			info.setMd5(sample[1]);
			fileDao.saveRWSampleFiles(1, info);
		}
		assertEquals(3, fileDao.getRWSampleFilesCount(1));
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), fileDao.getRWSampleFilesList(1));
		assertEquals(Arrays.asList("m1", "m2"), fileDao.getRWSampleFilesListNew(1));
	}
}
