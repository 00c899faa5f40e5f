package com.pg.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import com.pg.dao.BackupFileDao;
import com.pg.dao.ChunkFileDao;
import com.pg.domain.BackupFile;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupBatch;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.RestoreBackUpImage;
import com.zallavia.pcbd.domain.RestoredFiles;
import com.zallavia.pcbd.domain.User;
import com.zallavia.query.util.BackupFileQueryElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;

public class BackupFileDaoImplTest extends DaoTestSupport {

	private static final String BACKUP_TABLE = "PRIVACY_GATEWAY_BACKUP_UUID-1";

	private final BackupFileDao dao = bean(BackupFileDao.class);

	private final ChunkFileDao chunkDao = bean(ChunkFileDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private Device laptop;

	private Device phone;

	@Before
	public void storeCloudsAndDevices() {
		cloud(2, "other");
		cloud(1, "acme");
		laptop = device("uuid-1");
		phone = device("uuid-2");
	}

	private void cloud(int id, String name) {
		Cloud cloud = new Cloud();
		cloud.setCloudId(id);
		cloud.setCloudName(name);
		CONTEXT.getBean("mongoOps", MongoOperations.class).save(cloud);
	}

	private Device device(String uuid) {
		Device device = new Device();
		device.setDeviceUUID(uuid);
		tenant.save(device);
		return device;
	}

	private BackUpImage image(Device device, String path, String name, long time) {
		BackUpImage image = new BackUpImage();
		image.setUserName("alice");
		image.setDevice(device);
		image.setDeviceUUID(device.getDeviceUUID());
		image.setDevicePath(path);
		image.setFileName(name);
		image.setLastServerModifiedTime(time);
		tenant.save(image);
		return image;
	}

	private BackUpImage withChunk(BackUpImage image, String md5, String chunkName, String collection) {
		ChunkFile chunk = new ChunkFile();
		chunk.setFileName(chunkName);
		image.setMd5Checksum(md5);
		image.getChunkFiles().add(chunk);
		tenant.save(image, collection);
		return image;
	}

	private BackUpImage folder(BackUpImage image, boolean baseFolder) {
		image.setFolder(true);
		image.setBaseBackup(baseFolder);
		tenant.save(image);
		return image;
	}

	private BackUpImage sized(BackUpImage image, long size) {
		image.setSize(size);
		tenant.save(image);
		return image;
	}

	private BackUpImage deleted(BackUpImage image) {
		image.setStatus("DELETED");
		tenant.save(image);
		return image;
	}

	private BackUpImage syncImage(String collection, String md5, String chunkName) {
		BackUpImage image = new BackUpImage();
		image.setUserName("alice");
		image.setMd5Checksum(md5);
		image.setStoragePlace("azure");
		tenant.save(image, collection);
		return chunkName == null ? image : withChunk(image, md5, chunkName, collection);
	}

	private ObjectId record(String userName, String path, String name) {
		com.zallavia.pcbd.domain.BackupFile record = new com.zallavia.pcbd.domain.BackupFile();
		record.setUserName(userName);
		record.setDeviceUUID("uuid-1");
		record.setFilePath(path + "/" + name);
		record.setFileName(name);
		tenant.save(record, BACKUP_TABLE);
		return record.getId();
	}

	private BackupFileQueryElement query(String path, int skip) {
		BackupFileQueryElement query = new BackupFileQueryElement();
		query.setAccountId(1);
		query.setUserId("alice");
		query.setDeviceId(laptop.getId().toString());
		query.setPath(path);
		query.setSkipEntries(skip);
		return query;
	}

	private static <T, R> List<R> map(List<T> items, Function<T, R> field) {
		return items.stream().map(field).collect(Collectors.toList());
	}

	@Test
	public void countsOfImagesAndRecordsUnderAPathWithAndWithoutSearch() {
		image(laptop, "/docs", "a.txt", 1);
		image(laptop, "/docs", "a.txt", 2);
		image(laptop, "/docs", "b.txt", 1);
		image(laptop, "/other", "c.txt", 1);
		image(phone, "/docs", "d.txt", 1);
		record("alice", "/docs", "a.txt");
		record("alice", "/docs", "a.txt");
		record("alice", "/docs", "b.txt");
		record("bob", "/docs", "e.txt");

		assertEquals(3, dao.totalCountOfAllFileVersions(1, "alice", "uuid-1", null, "/docs", null));
		assertEquals(2, chunkDao.countOfLatestRecords(1, "alice", null, "uuid-1", "/docs", null));
		assertEquals(1, dao.countOfLatestRecords(1, "alice", laptop.getId().toString(), null, "/docs", "A."));
		assertEquals(3, chunkDao.totalCountOfAllBackupFileVersions(1, "alice", "uuid-1", null, "/docs", null));
		assertEquals(2, dao.countOfBackupFileLatestRecords(1, "alice", null, "uuid-1", "/docs", null));
		assertEquals(1, chunkDao.countOfBackupFileLatestRecords(1, "alice", null, "uuid-1", "/docs", "B"));
	}

	@Test
	public void backupRecordsOfAPathAllVersionsLatestAndPagedBySkip() {
		record("alice", "/docs", "b.txt");
		record("alice", "/docs", "a.txt");
		ObjectId newestA = record("alice", "/docs", "a.txt");
		record("alice", "/docs", "c.txt");
		record("alice", "/other", "a.txt");

		List<BackupFile> all = chunkDao.getBackupFilesForGivenPathfromBackup(query("/docs", 0));
		assertEquals(4, all.size());
		assertEquals(newestA, all.get(0).getBackupId());
		List<BackupFile> latest = dao.getLatestBackupFilesForGivenPathFromBackup(query("/docs", 0));
		assertEquals(map(latest, BackupFile::getFileName), asList("a.txt", "b.txt", "c.txt"));
		assertEquals(newestA.toString(), latest.get(0).getId());
		List<BackupFile> page = chunkDao.getLatestBackupFilesForGivenPath(1, "alice", null, "uuid-1", "/docs", null, 1);
		assertEquals(asList("b.txt", "c.txt"), map(page, BackupFile::getFileName));
		assertEquals("/docs/b.txt", page.get(0).getFilePath());
	}

	@Test
	public void imagesOfAPathWithAndWithoutRevisioningAndTheBaseFolders() {
		image(laptop, "/docs", "b.txt", 1);
		image(laptop, "/docs", "a.txt", 1);
		image(laptop, "/docs", "a.txt", 5);
		image(phone, "/docs", "z.txt", 1);
		BackUpImage base = folder(image(laptop, "/", "docs", 1), true);

		List<BackUpImage> all = dao.getBackupFilesForGivenPathfromBackupImage("alice", query("/", 0), laptop, true, "/docs", false);
		assertEquals(asList(5L, 1L, 1L), map(all, BackUpImage::getLastServerModifiedTime));
		List<BackUpImage> latest = chunkDao.getBackupFilesForGivenPathfromBackupImage("alice", query("/", 1), laptop, false, "/docs");
		assertEquals(asList("b.txt"), map(latest, BackUpImage::getFileName));
		List<BackUpImage> bases = dao.getBackupFilesForGivenPathfromBackupImage("alice", query("/", 0), laptop, false, "/docs", true);
		assertEquals(asList(base.getId()), map(bases, BackUpImage::getId));

		List<BackUpImage> latestByUUID = chunkDao.getLatestBackupFilesForGivenPathFromBackupImage(query("/docs", 0), "alice", "uuid-1");
		assertEquals(asList("a.txt", "b.txt"), map(latestByUUID, BackUpImage::getFileName));
		assertEquals(5, latestByUUID.get(0).getLastServerModifiedTime());
	}

	@Test
	public void fileByIdOfTheDeviceInItsBaseFolderDeletedOnlyWithInclude() {
		BackUpImage report = withChunk(image(laptop, "/docs/work", "report.txt", 1), "md5-r", "chunk-1", "BACKUP");
		BackUpImage old = deleted(image(laptop, "/docs", "old.txt", 1));
		BackUpImage song = image(laptop, "/docsongs", "song.mp3", 1);

		BackupFile file = dao.getBackupFilesForId(1, "alice", report.getId().toString(), laptop, "/docs", false);
		assertEquals(report.getId(), file.getBackupId());
		assertEquals("/docs/work", file.getFilePath());
		assertEquals("md5-r", file.getMd5());
		assertEquals("chunk-1", file.getChunkFiles().get(0).getFileName());
		assertNull(dao.getBackupFilesForId(1, "alice", report.getId().toString(), phone, "/docs", true));
		assertNull(dao.getBackupFilesForId(1, "alice", song.getId().toString(), laptop, "/docs", true));
		assertNull(chunkDao.getBackupFilesForId(1, "alice", old.getId().toString(), laptop, "/docs"));
		assertEquals("old.txt", dao.getBackupFilesForId(1, "alice", old.getId().toString(), laptop, "/docs", true).getFileName());
	}

	@Test
	public void syncFileByIdFromTheUsersOrMiniCloudsCollectionOrFromBackupTakesTheChunksOfItsParent() {
		BackUpImage parent = syncImage("SYNC_ALICE", "m1", "chunk-p");
		BackUpImage copy = syncImage("SYNC_ALICE", "m1", null);
		BackUpImage team = syncImage("SYNC_TEAM", "m2", "chunk-t");
		BackUpImage full = syncImage("BACKUP", "m3", "chunk-f");
		User user = new User();
		user.setSyncDestinationCollection("SYNC_ALICE");
		MiniCloud miniCloud = new MiniCloud();
		miniCloud.setSyncDestinationCollection("SYNC_TEAM");

		assertEquals(parent.getId(), dao.getSyncBackupFileForId(1, "alice", user, miniCloud, copy.getId().toString(), false).getBackupId());
		assertEquals("chunk-t", dao.getSyncBackupFileForId(1, "alice", null, miniCloud, team.getId().toString(), false).getChunkFiles().get(0).getFileName());
		assertEquals("chunk-f", dao.getSyncBackupFileForId(1, "alice", user, miniCloud, full.getId().toString(), true).getChunkFiles().get(0).getFileName());
		assertNull(dao.getSyncBackupFileForId(1, "alice", user, miniCloud, full.getId().toString(), false));
	}

	@Test
	public void filesOfABackupImageIdWithFolderSizesBaseFoldersAndParentColour() {
		BackUpImage docs = folder(image(laptop, "/", "docs", 1), true);
		image(laptop, "/docs", "a.txt", 1);
		BackUpImage newestA = image(laptop, "/docs", "a.txt", 2);
		BackUpImage work = folder(image(laptop, "/docs", "work", 1), true);
		folder(image(laptop, "/docs", "workshop", 1), false);
		image(laptop, "/docs", "zz.txt", 1);
		sized(image(laptop, "/docs/work", "x.txt", 1), 5);
		sized(image(laptop, "/docs/work/deep", "y.txt", 1), 7);
		sized(image(laptop, "/docs/workshop", "z.txt", 1), 100);
		image(phone, "/docs", "b.txt", 1);
		Map<String, Long> sizes = new HashMap<>();
		List<ObjectId> baseIds = new ArrayList<>();
		Map<String, String> colours = new HashMap<>(Collections.singletonMap("/docs", "blue"));

		List<BackupFile> files = chunkDao.getBackupFilesForBackupImageId("alice", docs.getId().toString(), "/docs", 3, sizes, baseIds, colours);
		assertEquals(asList("a.txt", "work", "workshop"), map(files, BackupFile::getFileName));
		assertEquals(newestA.getId(), files.get(0).getBackupId());
		assertEquals(12L, (long) sizes.get("/docs/work"));
		assertEquals(100L, (long) sizes.get("/docs/workshop"));
		assertEquals(asList(work.getId()), baseIds);
		assertEquals("blue", colours.get("/docs/a.txt"));
		assertTrue(dao.getBackupFilesForBackupImageId("alice", new ObjectId().toString(), "/docs", 3, sizes, baseIds, colours).isEmpty());
	}

	@Test
	public void baseFoldersOfADeviceAllVersionsAndTheLatest() {
		folder(image(laptop, "/", "docs", 1), true);
		BackUpImage newestDocs = folder(image(laptop, "/", "docs", 3), true);
		folder(image(laptop, "/", "music", 2), true);
		folder(image(laptop, "/docs", "sub", 4), false);
		folder(image(phone, "/", "photos", 1), true);

		List<BackUpImage> all = dao.getBaseFoldersForDevice(1, laptop);
		assertEquals(asList(3L, 1L, 2L), map(all, BackUpImage::getLastServerModifiedTime));
		List<RestoreBackUpImage> latest = dao.getBaseFoldersForDeviceLatest(1, laptop);
		assertEquals(asList("docs", "music"), map(latest, RestoreBackUpImage::getFileName));
		assertEquals(newestDocs.getId(), latest.get(0).getId());
	}

	@Test
	public void allVersionsOfAFilePathNewestFirst() {
		image(laptop, "/docs", "a.txt", 1);
		image(laptop, "/docs", "a.txt", 3);
		image(laptop, "/docs", "a.txt", 2);
		image(laptop, "/docs", "b.txt", 4);
		image(laptop, "/docs/a.txt", "a.txt", 5);
		image(phone, "/docs", "a.txt", 6);

		assertEquals(asList(3L, 2L, 1L), map(dao.getAllVersionsFromBackupImage(1, laptop.getId().toString(), "/docs/a.txt", laptop), BackUpImage::getLastServerModifiedTime));
	}

	@Test
	public void imageForAnMd5AndTheParentOfADeviceThatHoldsTheChunks() {
		BackUpImage onPhone = withChunk(image(phone, "/p", "a.txt", 9), "m1", "chunk-phone", "BACKUP");
		BackUpImage parent = withChunk(image(laptop, "/docs", "a.txt", 1), "m1", "chunk-1", "BACKUP");
		BackUpImage copy = image(laptop, "/docs", "copy.txt", 5);
		copy.setMd5Checksum("m1");
		tenant.save(copy);
		deleted(withChunk(image(laptop, "/docs", "gone.txt", 10), "m1", "chunk-2", "BACKUP"));

		assertEquals(onPhone.getId(), chunkDao.getBackupImageForMd5(1, "m1").getId());
		assertEquals(parent.getId(), dao.getParentBackupImageForMd5(1, "m1", laptop).getId());
		assertNull(chunkDao.getParentBackupImageForMd5(1, "m2", laptop));
	}

	@Test
	public void imageSavedWithItsDeviceFoundByIdAndDeviceAndDeletedForReBackup() {
		BackUpImage onLaptop = image(laptop, "/docs", "a.txt", 1);
		BackUpImage onPhone = image(phone, "/docs", "b.txt", 1);
		BackUpImage added = new BackUpImage();
		added.setFileName("new.txt");
		Device tablet = new Device();
		tablet.setDeviceUUID("uuid-3");

		dao.saveImageToBackUp(1, added, tablet);
		assertEquals("uuid-3", dao.getBkpFileByIdAndDevice(1, added.getId(), tablet).getDeviceUUID());
		assertNull(dao.getBkpFileByIdAndDevice(1, onLaptop.getId(), phone));
		assertTrue(chunkDao.deleteBackupFileForIDFromReBackup(1, onLaptop.getId()));
		assertFalse(dao.deleteBackupFileForIDFromReBackup(1, onLaptop.getId()));
		assertNull(chunkDao.getBackupFileForIDOnly(1, onLaptop.getId()));
		assertEquals("b.txt", dao.getBackupFileForIDOnly(1, onPhone.getId()).getFileName());
	}

	@Test
	public void deviceUUIDIsTheGivenOneElseThatOfTheDeviceId() {
		assertEquals("uuid-2", dao.getDeviceUUIDForId(1, "alice", phone.getId().toString(), null));
		assertEquals("given", chunkDao.getDeviceUUIDForId(1, "alice", phone.getId().toString(), "given"));
		assertNull(dao.getDeviceUUIDForId(1, "alice", new ObjectId().toString(), ""));
	}

	@Test
	public void usersThatAreNotDeletedAllGatewaysAndTheUsersBackupBatch() {
		for (String name : asList("alice", "bob", "carol")) {
			User user = new User();
			user.setUserName(name);
			user.setDeleted(name.equals("carol"));
			tenant.save(user);
			PrivacyGateway gateway = new PrivacyGateway();
			gateway.setGatewayName("pg-" + name);
			tenant.save(gateway);
			BackupBatch batch = new BackupBatch();
			batch.setUserName(name);
			batch.setStatus("COMPLETED-" + name);
			tenant.save(batch);
		}
		List<BackupBatch> batches = tenant.findAll(BackupBatch.class);

		assertEquals(asList("alice", "bob"), map(dao.getAllUsers(1), User::getUserName));
		assertEquals(3, chunkDao.getAllGateways(1).size());
		assertEquals("COMPLETED-bob", chunkDao.getBackupBatch(1, "bob", batches.get(1).getId().toString()).getStatus());
		assertNull(dao.getBackupBatch(1, "alice", batches.get(1).getId().toString()));
	}

	@Test
	public void restoredFilesSavedReadByActionAndThosePastTheSkipValueDeleted() {
		for (String action : asList("RESTORE", "RESTORE", "DOWNLOAD", "RESTORE", "OTHER-FOLDER")) {
			RestoredFiles restored = new RestoredFiles();
			restored.setUserName("alice");
			restored.setFolderPath(action.startsWith("OTHER") ? "/elsewhere" : "/restore");
			restored.setAction(action);
			dao.saveRestoredFiles(1, restored, "app-1");
		}
		List<RestoredFiles> saved = tenant.findAll(RestoredFiles.class);

		assertEquals(saved.get(3).getId(), dao.getRestoredFiles(1, "alice", "app-1", "/restore", "RESTORE").getId());
		dao.deleteRestoredFilesBySkipValue(1, "app-1", "alice", 2, "/restore");
		assertEquals(asList(saved.get(2).getId(), saved.get(3).getId(), saved.get(4).getId()), map(tenant.findAll(RestoredFiles.class), RestoredFiles::getId));
		assertNull(dao.getRestoredFiles(1, "alice", "app-2", "/restore", "DOWNLOAD"));
	}
}
