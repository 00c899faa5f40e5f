package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.dao.SyncFileDao;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.ExternalStorageBackupFileDao;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupFile;
import com.zallavia.pcbd.domain.BlocklistedFolders;
import com.zallavia.pcbd.domain.ChunkDetail;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudSettings;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.RestoreBackUpImage;
import com.zallavia.pcbd.domain.UnreferencedChunkDetail;
import com.zallavia.pcbd.domain.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

public class ExternalStorageBackupFileDaoImplTest extends DaoTestSupport {

	private final ExternalStorageBackupFileDao dao = bean(ExternalStorageBackupFileDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private static BackupFile file(String path, String name, String md5, String storagePath) {
		ChunkFile chunk = new ChunkFile();
		chunk.setFileName(name + ".chunk");
		chunk.setCloudStoragePath(storagePath);
		BackupFile file = new BackupFile();
		file.setFilePath(path);
		file.setFileName(name);
		file.setMd5(md5);
		file.setChunkFiles(Collections.singletonList(chunk));
		return file;
	}

	private static Device device(String uuid) {
		Device device = new Device();
		device.setDeviceUUID(uuid);
		return device;
	}

	@Test
	public void backupFilesOfADeviceAreSavedFoundCountedMarkedAndDeleted() {
		dao.saveBackupFileInfo(1, "ann", "dev1", file("/docs/a.txt", "a.txt", "m1", "c1"));
		dao.saveBackupFileInfo(1, "ann", "dev1", file("/docs/a.txt", "a.txt", "m2", "c1"));
		BackupFile b = file("/docs/b.txt", "b.txt", "m3", "c2");
		b.setDedupBackupId("d-1");
		dao.saveBackupFileInfo(1, "ann", "dev1", b);
		dao.saveBackupFileInfo(1, "ann", "dev2", file("/docs/sub/b.txt", "b.txt", "m9", "c1"));

		assertEquals("m2", dao.getBackupFile(1, "ann", "dev1", "/docs/a.txt").getMd5());
		assertEquals(2, dao.getBackupFilesForGivenPathAndFileName(1, "ann", "dev1", "/docs/a.txt", "a.txt").size());
		assertEquals("m3", dao.getBkpFileByFileName(1, "ann", "dev1", "/docs", "b.txt").getMd5());
		assertNull(dao.getBkpFileByFileName(1, "ann", "dev2", "/docs", "b.txt"));
		assertEquals("m9", dao.getBkpFileByFileName(1, "ann", "dev2", "/docs/sub/", "b.txt").getMd5());
		assertEquals("m3", dao.getBackupFileForDedupBackupId(1, "ann", "dev1", "d-1").getMd5());
		assertEquals("m3", dao.getLastBackupFile(1, "ann", "dev1").getMd5());
		BackupFile first = dao.getBackupFileBydeviceUUID(1, device("dev1"));
		assertEquals("m1", first.getMd5());
		assertEquals("ann", first.getUserName());
		assertEquals(Arrays.asList("m1", "m2"),
				dao.getBackupFiles(1, "ann", "dev1", 2).stream().map(BackupFile::getMd5).collect(Collectors.toList()));
		assertEquals(3, dao.getCountOfTheTable(1, "ann", "dev1"));
		assertEquals(2, dao.getchunkFileCountForGivenPath(1, "ann", "dev1", "c1"));

		dao.markBackupFiletoDelete(1, "ann", "dev1", "/docs/b.txt");
		assertTrue(dao.getBackupFile(1, "ann", "dev1", "/docs/b.txt").isMarkDelete());
		dao.deleteBackupFile(1, "ann", "dev1", "/docs/a.txt");
		assertEquals(1, dao.getCountOfTheTable(1, "ann", "dev1"));
		dao.deleteTableForUser(1, "ann", "dev1");
		assertEquals(0, dao.getCountOfTheTable(1, "ann", "dev1"));
		assertEquals("m9", dao.getLastBackupFile(1, "ann", "dev2").getMd5());
	}

	private ConsolidatedImage syncEntry(String path, String name, boolean folder, boolean present) {
		ConsolidatedImage image = new ConsolidatedImage();
		image.setDevicePath(path);
		image.setFileName(name);
		image.setFolder(folder);
		image.setPresent(present);
		image.setUserName("ann");
		tenant.save(image);
		return image;
	}

	@Test
	public void syncFilesAreTheCloudsOnesByUserAndAreFoundAndDeleted() {
		Cloud cloud = new Cloud();
		cloud.setCloudId(1);
		cloud.setCloudName("acme");
		CONTEXT.getBean("mongoOps", MongoOperations.class).save(cloud);
		ConsolidatedImage docs = syncEntry("/sync", "docs", true, true);
		syncEntry("/sync/docs", "x.txt", false, true);
		syncEntry("/sync/docs", "old.txt", false, false);

		BackupFile x = file("/sync/docs/x.txt", "x.txt", "same", "c");
		dao.saveSyncFileInfo(1, "ann", "dev1", x);
		dao.saveSyncFileInfo(1, "ann", "dev1", file("/sync/docs/deep/y.txt", "y.txt", "same", "c"));
		dao.saveSyncFileInfo(1, "ann", "dev1", file("/sync/other.txt", "other.txt", "o", "c"));
		BackupFile copy = file("/sync/docs/x.txt", "x.txt", "z", "c");
		copy.setDedupBackupId(x.getId().toString());
		dao.saveSyncFileInfo(1, "ann", "dev2", copy);
		dao.saveSyncFileInfo(1, "bob", "dev3", file("/sync/docs/x.txt", "x.txt", "bob's", "c"));

		assertEquals("z", dao.getSyncFile(1, "ann", "dev1", "/sync/docs/x.txt").getMd5());
		assertEquals("bob's", dao.getSyncFile(1, "bob", "dev3", "/sync/docs", "x.txt").getMd5());
		assertEquals(x.getId(), dao.getSyncFileForMd5(1, "ann", "dev1", "same").getId());
		assertEquals("docs", dao.getSyncFolderById(1, docs.getId().toString()).getFileName());
		assertEquals(3, dao.getAllSyncFiles(1, "ann", docs.getId().toString()).size());
		assertEquals(1, dao.getAllChildFilesOfFolder(1, "ann", docs.getId().toString(), true).size());
		assertEquals(2, dao.getAllChildFilesOfFolder(1, "ann", docs.getId().toString(), false).size());
		assertEquals("bob's", bean(SyncFileDao.class).getLastSyncFile(1, "acme", "bob").getMd5());

		dao.deleteSyncFiles(1, x.getId(), "ann");
		assertNull(dao.getSyncFile(1, "ann", "dev1", "/sync/docs/x.txt"));
		dao.deleteSyncFile(1, "bob", "dev3", "/sync/docs", "x.txt");
		assertNull(dao.getSyncFile(1, "bob", "dev3", "/sync/docs/x.txt"));
		BackupFile other = dao.getSyncFile(1, "ann", "dev1", "/sync/other.txt");
		FileRevision revision = new FileRevision();
		revision.setId(other.getId());
		tenant.save(revision);
		dao.deleteRevision(1, "ann", revision);
		assertNull(dao.getSyncFile(1, "ann", "dev1", "/sync/other.txt"));
		assertEquals(0, tenant.count(new Query(), FileRevision.class));
		assertEquals(1, dao.getAllSyncFiles(1, "ann", docs.getId().toString()).size());
		assertTrue(dao.getAllSyncFiles(1, "ann", new ObjectId().toString()).isEmpty());

		String top = syncEntry(null, "Top", true, true).getId().toString();
		syncEntry("Top", "top.doc", false, true);
		dao.saveSyncFileInfo(1, "ann", "dev1", file("Top/top.doc", "top.doc", "t", "c"));
		assertEquals("top.doc", dao.getAllChildFilesOfFolder(1, "ann", top, true).get(0).getFileName());
		assertEquals("top.doc", dao.getAllSyncFiles(1, "ann", top).get(0).getFileName());
	}

	private BackUpImage image(String collection, String path, String name, boolean folder, boolean present,
			long modified) {
		BackUpImage image = new BackUpImage();
		image.setUserName("ann");
		image.setDeviceUUID("dev1");
		image.setDevicePath(path);
		image.setFileName(name);
		image.setFolder(folder);
		image.setPresent(present);
		image.setLastServerModifiedTime(modified);
		tenant.save(image, collection);
		return image;
	}

	private static ChunkFile chunkFile(String name, long size) {
		ChunkFile chunk = new ChunkFile();
		chunk.setFileName(name);
		chunk.setSize(size);
		return chunk;
	}

	@Test
	public void chunksAreSavedOnTheImageOfTheDeviceUserOrMiniCloud() {
		BackUpImage deviceImage = image("BACKUP", "/docs", "a.txt", false, true, 1);
		BackUpImage userImage = image("SYNC_ANN", "/docs", "a.txt", false, true, 1);
		User user = new User();
		user.setSyncDestinationCollection("SYNC_ANN");

		List<ChunkFile> chunks = Arrays.asList(chunkFile("p1", 10), chunkFile("p2", 5));
		BackUpImage saved = dao.saveChunksForBackup(1, deviceImage.getId(), chunks, false);
		assertEquals(2, saved.getChunkFiles().size());
		assertTrue(saved.getLastCloudUploadedTime() > 0);

		saved = dao.saveChunksAndUpdateStorageForBackup(1, userImage.getId(), chunks, false, null, user, null, true);
		assertEquals(15, saved.getSizeInBytes());
		assertTrue(saved.isExternalStorage());
		assertFalse(saved.isPresent());
		saved = dao.saveChunksAndUpdateStorageForBackup(1, deviceImage.getId(), chunks, false, device("dev1"), user,
				null, false);
		assertEquals(15, saved.getSizeInBytes());
		assertEquals("p2", dao.getSyncBackUpImageForId(1, userImage.getId().toString(), user, null)
				.getChunkFiles().get(1).getFileName());
		assertEquals(2, dao.getBackupImageForId(1, deviceImage.getId().toString(), device("dev1")).getChunkFiles()
				.size());
		assertNull(dao.getBackupImageForId(1, userImage.getId().toString(), device("dev1")));

		com.pg.domain.ChunkFile attachment = new com.pg.domain.ChunkFile();
		attachment.setFileName("att");
		dao.updateUploadAttachmentsForBackup(1, deviceImage.getId().toString(), attachment, "ann", "gw1");
		ChunkFile stored = dao.getBackupImageForId(1, deviceImage.getId().toString(), device("dev1")).getChunkFiles()
				.get(2);
		assertEquals("att", stored.getFileName());
		assertEquals("gw1", stored.getGatewayName());
	}

	private ChunkDetail chunk(String md5, String user, boolean external) {
		ChunkDetail chunk = new ChunkDetail();
		chunk.setMd5(md5);
		chunk.setUserName(user);
		chunk.setCloudChunkName("n1");
		chunk.setExternalStorage(external);
		chunk.setDeviceUUID("dev1");
		chunk.setProductType("backup");
		return chunk;
	}

	@Test
	public void chunkDetailsAreSavedFoundUpdatedAndDeleted() {
		ChunkDetail older = chunk("m1", "ann", true);
		ChunkDetail newer = chunk("m1", "ann", true);
		ChunkDetail other = chunk("m1", "bob", false);
		for (ChunkDetail c : Arrays.asList(older, newer, other)) {
			dao.saveChunkDetail(1, c);
		}

		assertEquals(newer, dao.getChunkDetailForMd51(1, "m1", "ann", "n1", true, true));
		assertEquals(newer, dao.getChunkForUpdateRefCount(1, "ann", "m1", "n1", true, true));
		assertEquals(2, dao.getChunkDetailListForMd5(1, "m1", "ann", "n1", true, true).size());
		assertEquals(other, dao.getChunkDetailForMd5ForClientDedup(1, "bob", "m1", "n1", false, true, "dev1"));
		assertEquals(other, dao.getChunkDetailForMd5AndUserName(1, "m1", "bob"));
		assertEquals(other, dao.getChunkDetailForMd5(1, "m1"));
		assertEquals(newer, dao.getChunkDetailForMd5UserNameAndProductType(1, "m1", "ann", "backup"));
		assertEquals(older, dao.getChunkDetailById(1, older.getId(), "ann"));
		assertNull(dao.getChunkDetailById(1, older.getId(), "bob"));

		assertTrue(dao.updateChunkWithGatewayName(1, older, "gw1", "ann"));
		assertFalse(dao.updateChunkWithGatewayName(1, chunk("m2", "ann", true), "gw1", "ann"));
		dao.updateChunkAsDeleteStarted(1, newer, true);
		ChunkDetail found = dao.getChunkDetailForMd51(1, "m1", "ann", "n1", true, true);
		assertEquals(older, found);
		assertEquals("gw1", found.getGatewayName());
		assertEquals(newer, dao.getChunkDetailForMd51(1, "m1", "ann", "n1", true, false));
		dao.deleteChunkDetail(1, older);
		assertNull(dao.getChunkDetailForMd51(1, "m1", "ann", "n1", true, true));
	}

	@Test
	public void restoreSkipsPreEntriesUploadSkipsBusyChunksAndClientDedupKeepsTheRefCount() {
		ChunkDetail preEntry = chunk("m1", "ann", false);
		preEntry.setPreEntry(true);
		ChunkDetail busy = chunk("m1", "ann", false);
		busy.setChunkBusy(true);
		busy.setRefCount(1);
		ChunkDetail marked = chunk("m1", "ann", false);
		marked.setMarkDelete(true);
		for (ChunkDetail c : Arrays.asList(preEntry, busy, marked, chunk("m1", "ann", true))) {
			dao.saveChunkDetail(1, c);
		}

		assertEquals(Arrays.asList(busy), dao.getChunkDetailForMd5ForRestore(1, "m1", "ann", "n1", false, true));
		assertEquals(Arrays.asList(preEntry), dao.getChunkDetailForMd5ToUpload(1, "m1", "ann", "n1", false, true));

		busy.setRefCount(0);
		busy.setNoOftimesChunkReferredForClientDedup(4);
		dao.saveChunkDetailForClientDedup(1, busy);
		ChunkDetail stored = dao.getChunkDetailById(1, busy.getId(), "ann");
		assertEquals(1, stored.getRefCount());
		assertEquals(4, stored.getNoOftimesChunkReferredForClientDedup());
	}

	@Test
	public void unreferencedChunksAreSavedListedPagedAndDeleted() {
		ChunkDetail[] details = new ChunkDetail[4];
		for (int i = 0; i < details.length; i++) {
			details[i] = chunk("m" + i, "ann", false);
			details[i].setMarkDelete(true);
			details[i].setRefCount(i < 2 ? 0 : 1);
			dao.saveChunkDetail(1, details[i]);
		}
		dao.updateChunkAsDeleteStarted(1, details[3], true);
		List<ObjectId> ids = Arrays.asList(details[0].getId(), details[1].getId(), details[2].getId());
		assertEquals(2, dao.getUnReferencedChunks(1, "ann", ids).size());
		assertEquals(Arrays.asList(details[1], details[2]), dao.getChunksToDelete(1, "ann", 1, "dev1", ids.subList(0, 0)));
		assertEquals(Arrays.asList(details[2]),
				dao.getChunksToDelete(1, "ann", 0, "dev1", Arrays.asList(details[0].getId(), details[1].getId())));
		dao.deleteUnReferencedChunksByIdInChunkDetail(1, details[0].getId(), "msg-1");
		assertNull(dao.getChunkDetailById(1, details[0].getId(), "ann"));

		UnreferencedChunkDetail[] unreferenced = new UnreferencedChunkDetail[4];
		for (int i = 0; i < unreferenced.length; i++) {
			unreferenced[i] = new UnreferencedChunkDetail();
			unreferenced[i].setDeviceUUID(i < 3 ? "dev1" : "dev2");
			dao.saveDereferancedChunkDetail(1, unreferenced[i]);
		}
		List<ObjectId> all = Arrays.asList(unreferenced[0].getId(), unreferenced[1].getId(), unreferenced[3].getId());
		assertEquals(3, dao.getUnReferencedChunksFromNewColl(1, all).size());
		dao.deleteUnReferencedChunks(1, all, "dev1");
		assertEquals(1, dao.getUnReferencedChunksFromNewColl(1, all).size());
		dao.deleteUnrefrancedChunkById(1, unreferenced[3].getId());
		assertTrue(dao.getUnReferencedChunksFromNewColl(1, all).isEmpty());
		dao.deleteUnReferencedChunks(1);
		assertEquals(0, tenant.count(new Query(), UnreferencedChunkDetail.class));
	}

	@Test
	public void imagesOfABasePathAreFoldersOrFilesLiveOrAllAndLatest() {
		image("BACKUP", "/docs", "sub", true, true, 1);
		image("BACKUP", "/docs", "gone", true, false, 1);
		BackUpImage v1 = image("BACKUP", "/docs", "a.txt", false, true, 1);
		BackUpImage v2 = image("BACKUP", "/docs", "a.txt", false, false, 3);
		BackUpImage b = image("BACKUP", "/docs", "b.txt", false, true, 2);
		image("BACKUP", "/docs/sub", "c.txt", false, true, 5);
		Device dev = device("dev1");

		assertEquals(1, dao.getBackupFolderForBasePath(1, "ann", "dev1", dev, "/docs", true).size());
		assertEquals(2, dao.getBackupFolderForBasePath(1, "ann", "dev1", dev, "/docs", false).size());
		assertEquals(2, dao.getBackupFilesForBasePath(1, "ann", "dev1", dev, "/docs", true).size());
		assertEquals(3, dao.getBackupFilesForBasePath(1, "ann", "dev1", dev, "/docs").size());
		assertEquals(2, dao.getBackupFolderForBasePathLatest(1, "ann", "dev1", dev, "/docs").size());
		List<RestoreBackUpImage> latest = dao.getBackupFilesForBasePathLatest(1, "ann", "dev1", dev, "/docs");
		assertEquals(Arrays.asList(v2.getId(), b.getId()), Arrays.asList(latest.get(0).getId(), latest.get(1).getId()));

		assertEquals(v1.getId(), dao.getBackupFileById(1, dev, v1.getId().toString()).getId());
		assertEquals(v2.getId(), dao.getBackupFileById(1, dev, v1.getId().toString(), false).getId());
		assertEquals("c.txt", dao.getLastBackupImageFile(1, "ann").getFileName());
		assertNull(dao.getLastUploadedBackupFileBydeviceUUID(1, dev));
		dao.saveChunksForBackup(1, v1.getId(), Collections.<ChunkFile> emptyList(), false);
		assertEquals(v1.getId(), dao.getLastUploadedBackupFileBydeviceUUID(1, dev).getId());
	}

	@Test
	public void blockListedFoldersAndCloudSettingsAreTheStoredOnes() {
		assertNull(dao.getCloudSettings(1));
		BlocklistedFolders first = new BlocklistedFolders();
		dao.saveBlockListedFolders(1, first);
		dao.saveBlockListedFolders(1, new BlocklistedFolders());
		dao.saveBlockListedFolders(1, first);
		assertEquals(2, dao.getAllBlacklistFolders(1).size());
		CloudSettings settings = new CloudSettings();
		tenant.save(settings);
		assertEquals(settings.getId(), dao.getCloudSettings(1).getId());
	}
}
