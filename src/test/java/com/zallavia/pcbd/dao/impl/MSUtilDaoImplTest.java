package com.zallavia.pcbd.dao.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.pg.domain.DriveFileInfo;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.MSUtilDao;
import com.zallavia.pcbd.domain.*;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class MSUtilDaoImplTest extends DaoTestSupport {

	private static final String DEV = "dev-1", COLL = "BACKUP_DEV1", ME = PCHelperConstant.getComponentName();

	private final MSUtilDao dao = bean(MSUtilDao.class);

	private final MongoOperations msg = CONTEXT.getBean("msgMongoTemplate", MongoOperations.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private static <T, R extends Comparable<R>> List<R> sorted(List<T> list, Function<T, R> key) {
		return list.stream().map(key).sorted().collect(Collectors.toList());
	}

	private OfficeBackupPolicy policy(String name, String type, boolean blocked, String msApp) {
		OfficeBackupPolicy policy = new OfficeBackupPolicy();
		policy.setPolicyName(name);
		policy.setPolicyType(type);
		policy.setBlocked(blocked);
		policy.setMsAppBluKrypt(msApp);
		tenant.save(policy);
		return policy;
	}

	@Test
	public void policiesOfATypeAreTheUnblockedOnesAndOneNamesThisComponentsMsApp() {
		policy("sp", "Sharepoint", false, "blukrypt9");
		policy("sp-blocked", "Sharepoint", true, null);
		policy("odb", "ODB", false, ME);
		for (String host : asList("blukrypt9", ME)) {
			MSAppBluKrypt app = new MSAppBluKrypt();
			app.setHost(host);
			tenant.save(app);
		}
		assertEquals(ME, CONTEXT.getBean(MSUtilDaoImpl.class).getMsAppBluKrypt().getHost());

		assertEquals(asList("sp"), sorted(dao.getAllOfficeBackupPolicies(1, "sharepoint"), OfficeBackupPolicy::getPolicyName));
		assertEquals(asList("odb", "sp"), sorted(dao.getAllOfficeBackupPolicies(1, "ODB"), OfficeBackupPolicy::getPolicyName));
	}

	@Test
	public void policySavedLocallyIsFoundByNameWithItsFolders() {
		BackupFolders inbox = new BackupFolders();
		BackupFolders sent = new BackupFolders();
		sent.setFolderPath("Sent");
		tenant.insertAll(asList(inbox, sent));
		OfficeBackupPolicy mail = policy("mail", "EXCHANGE", false, null);
		mail.setBackupFolders(asList(inbox, sent));
		dao.saveOfficeBackupPolicy(1, policy("odb", "ODB", false, null));
		dao.saveOfficeBackupPolicy(1, mail);
		mail.setDescription("again");
		dao.saveOfficeBackupPolicy(1, mail);

		OfficeBackupPolicy local = dao.getOfficeBackupPolicyFromLocal(1, "mail");
		assertEquals("again", local.getDescription());
		assertEquals("Sent", local.getBackupFolders().get(1).getFolderPath());
		assertEquals(2, msg.count(new Query(), OfficeBackupPolicy.class));
		assertEquals(2, msg.count(new Query(), BackupFolders.class));
	}

	private static DriveFileInfo item(String itemId, String device, long size) {
		DriveFileInfo item = new DriveFileInfo();
		item.setItemId(itemId);
		item.setDeviceUUID(device);
		item.setUserName("u-" + device);
		item.setSize(size);
		return item;
	}

	private static CrawlDeltaFileInfo crawl(String itemId, String path, String user) {
		CrawlDeltaFileInfo crawl = new CrawlDeltaFileInfo();
		crawl.setItemId(itemId);
		crawl.setItemPath(path);
		crawl.setUserName(user);
		return crawl;
	}

	@Test
	public void driveItemsAreSavedOnceListedAndDeletedWithTheirCrawlInfo() {
		assertTrue(dao.saveDriveItem(1, item("a", DEV, 1), crawl("a", "Docs", "u1")));
		assertFalse(dao.saveDriveItem(1, item("a", DEV, 1), crawl("a", "Docs", "u1")));
		dao.saveBulkDriveItem(1, asList(item("b", DEV, 1), item("c", "dev-2", 1)),
				asList(crawl("b", "Docs", "u1"), crawl("t", "Tasks", "u1"), crawl("t2", "Tasks", "u2"), crawl("k", "Contacts", "u1")));
		assertEquals(asList("t"), sorted(dao.getExistingTasksList(1, "u1"), CrawlDeltaFileInfo::getItemId));
		assertEquals(asList("k"), sorted(dao.getExistingContactsList(1, "u1"), CrawlDeltaFileInfo::getItemId));

		List<DriveFileInfo> items = dao.getDriveFileInfoList();
		assertEquals(asList("a", "b", "c"), sorted(items, DriveFileInfo::getItemId));
		List<CrawlDeltaFileInfo> docs = dao.getCrawlDeltaList(1, "Docs");
		assertEquals(asList("a", "b"), sorted(docs, CrawlDeltaFileInfo::getItemId));

		dao.deleteDriveInfo(items.get(0).getId().toString());
		dao.deleteCrawlInfo(1, docs.get(0).getId());
		assertEquals(2, dao.getDriveFileInfoList().size());
		assertEquals(1, dao.getCrawlDeltaList(1, "Docs").size());

		dao.saveDeletedDriveItem(1, "gone");
		CrawlDeltaFileInfo deleted = tenant.findOne(new Query(Criteria.where("itemId").is("gone")), CrawlDeltaFileInfo.class);
		assertEquals("DELETED", deleted.getOperation());
	}

	@Test
	public void previousItemsAreKeptPerUserAndFailedFilesLeaveTheRetryList() {
		for (String device : asList(DEV, DEV, "dev-2")) {
			dao.savePrevItemsForMailBackup(item("p", device, 1));
		}
		assertTrue(dao.getPrevItemsForMailBkp("u-dev-1").get(1).isPrevDeltaItem());
		assertEquals(2, dao.getTotalFilesCountByPrevDelta("u-dev-1"));
		DriveFileInfo a = item("a", DEV, 1);
		DriveFileInfo b = item("b", DEV, 1);
		msg.insert(asList(a, b, item("c", "dev-2", 1)), "RETRY_FAILED_FILES");
		assertEquals(2, dao.getTotaFailedlFilesFromPrevBackup(DEV));

		dao.saveDriveFileInfo(a);
		dao.removeFailedFile(b.getId().toString());
		assertEquals(0, dao.getTotaFailedlFilesFromPrevBackup(DEV));
		assertEquals(1, dao.getTotaFailedlFilesFromPrevBackup("dev-2"));
		assertEquals(asList("a"), sorted(dao.getPrevBatchFailedFiles(DEV), DriveFileInfo::getItemId));
		assertEquals(2, dao.getPrevItemsForMailBkp("u-dev-1").size());
	}

	private String batch(String device, String status, long start) {
		ODBBackupBatch batch = new ODBBackupBatch();
		batch.setDeviceUUID(device);
		batch.setUserName("u-" + device);
		batch.setStatus(status);
		return dao.saveBatchDetails(1, batch, "odb", start);
	}

	private List<String> statuses() {
		return sorted(msg.findAll(ODBBackupBatch.class, "BACKUP_BATCH_ODB"), ODBBackupBatch::getStatus);
	}

	@Test
	public void completedBatchTakesTheDevicesItemsThenBatchesAreDeleted() {
		String id = batch(DEV, "STARTED", 5);
		batch("dev-2", "COMPLETED", 6);
		msg.insertAll(asList(item("a", DEV, 10), item("b", DEV, 20), item("c", "dev-2", 40)));
		ODBBackupBatch done = msg.findById(new ObjectId(id), ODBBackupBatch.class, "BACKUP_BATCH_ODB");
		done.setStatus("COMPLETED");
		dao.updateBatchDetails(1, done, "odb", 7);

		ODBBackupBatch stored = msg.findById(done.getId(), ODBBackupBatch.class, "BACKUP_BATCH_ODB");
		assertEquals(2, stored.getNoOfFiles());
		assertEquals(7, stored.getBatchStartTimestamp());
		assertEquals(2, dao.getTotalFilesCountByBatchId(id));
		assertEquals(30, dao.getTotalSizeByBatchId(id));
		assertEquals(asList("a", "b"), sorted(dao.getDriveFileInfoFromListForBatchId(id), DriveFileInfo::getItemId));
		assertEquals(1, dao.getOneDriveFileInfoFromListForBatchId(1, id).size());
		assertEquals(1, dao.getBatchList("odb", 1).size());
		assertEquals(DEV, dao.getCurrentBatch("odb", "u-" + DEV).get(0).getDeviceUUID());

		dao.updatePrevBatch(DEV, "next");
		assertEquals(2, dao.getTotalFilesCountByBatchId("next"));
		dao.deleteBatchFromOdServer(new ObjectId(id), "odb");
		dao.deleteBatchFromOdServer("dev-2", 6, "odb");
		assertEquals(0, statuses().size());
	}

	@Test
	public void pausedAndDeferredBatchesAreFoundAndResumedPerDevice() {
		dao.updateBatchStatusInOdServer(new ObjectId(batch(DEV, "STARTED", 5)), "odb");
		dao.updateDeferedBatchStatusInOdServer(new ObjectId(batch("dev-2", "STARTED", 5)), "odb");
		dao.updateLicenseExpiredBatchStatusInOdServer(new ObjectId(batch("dev-3", "STARTED", 5)), "odb");
		assertEquals(asList("DEFERRED", "LICENSEEXPIRED", "PAUSED"), statuses());
		assertTrue(dao.isPrevBkpPaused(DEV, "odb"));
		assertFalse(dao.isPrevBkpPaused("dev-2", "odb"));
		assertTrue(dao.isPrevBkpDeferred("dev-2", "odb"));
		assertFalse(dao.isPrevBkpDeferred(DEV, "odb"));

		dao.updatePauseBkp(DEV, "odb");
		dao.updateDeferredBkp("dev-2", "odb");
		assertEquals(asList("COMPLETED", "COMPLETED", "LICENSEEXPIRED"), statuses());
	}

	private void saveCloud(long validFor) {
		Cloud cloud = new Cloud();
		cloud.setCloudId(1);
		cloud.setValidityPeriod(System.currentTimeMillis() + validFor);
		cloud.setStatusCode("ACTIVE");
		CONTEXT.getBean("mongoOps", MongoOperations.class).save(cloud);
	}

	@Test
	public void batchListUnderOverloadLimitResumesOneDeferredAndOneExpiredBatch() {
		PrivacyGateway gateway = new PrivacyGateway();
		gateway.setGatewayName(ME);
		gateway.setComponentsProperties(Collections.singletonMap("pgOverloadLimit", "5"));
		tenant.save(gateway);
		saveCloud(60000);
		for (String status : asList("DEFERRED", "DEFERRED", "LICENSEEXPIRED", "LICENSEEXPIRED", "COMPLETED", "PAUSED")) {
			batch(DEV, status, 5);
		}
		PCHelperConstant.setPGOverloadLimit("0");

		assertEquals(3, dao.getBatchList("odb").size());
		assertEquals(5, PCHelperConstant.getPGOverloadLimit());
		assertEquals(asList("COMPLETED", "COMPLETED", "COMPLETED", "DEFERRED", "LICENSEEXPIRED", "PAUSED"), statuses());
	}

	@Test
	public void batchListLeavesExpiredBatchesWithAnExpiredLicenceAndAllWithoutLimit() {
		saveCloud(-60000);
		batch(DEV, "DEFERRED", 5);
		batch(DEV, "LICENSEEXPIRED", 5);
		PCHelperConstant.setPGOverloadLimit("5");
		assertEquals(1, dao.getBatchList("odb").size());
		assertEquals(asList("COMPLETED", "LICENSEEXPIRED"), statuses());

		batch(DEV, "DEFERRED", 5);
		PCHelperConstant.setPGOverloadLimit("0");
		assertEquals(1, dao.getBatchList("odb").size());
		assertEquals(0, PCHelperConstant.getPGOverloadLimit());
		assertEquals(asList("COMPLETED", "DEFERRED", "LICENSEEXPIRED"), statuses());
	}

	private ObjectId event(String action, String odStatus, String device, String blukrypt, long time) {
		EventHub event = new EventHub();
		event.setAction(action);
		event.setOdStatus(odStatus);
		event.setActionToDeviceUUID(device);
		event.setBlukryptName(blukrypt);
		event.setLastUpdatedTime(time);
		return dao.saveEventHubAction(1, event);
	}

	@Test
	public void startBackupActionsAreListedTakenUpAndRemoved() {
		ObjectId orphan = event("FULL_BACKUP", "STARTED", DEV, null, 0);
		ObjectId mine = event("START_BACKUP", "PROCESSED", DEV, ME, 5);
		ObjectId other = event("START_BACKUP", "STARTED", "dev-2", "blukrypt9", 5);
		ObjectId restore = event("RESTORE", "STARTED", "dev-2", null, 0);
		assertEquals(asList(orphan, other), sorted(dao.getStartBackupEventHubList(1), EventHub::getId));
		assertEquals(asList(orphan, mine), sorted(dao.getStartBackupEventHubListForBlukrypt(1), EventHub::getId));
		assertEquals(asList(orphan, mine), sorted(dao.getEventHubForDeviceUUID(1, DEV), EventHub::getId));

		dao.updateEventHubTime(1, orphan.toString());
		dao.updateEventHubOdStatus(1, other);
		assertEquals(asList(orphan), sorted(dao.getStartBackupEventHubList(1), EventHub::getId));

		dao.removeOldEventHub(1); // the orphan is this component's now
		assertEquals(asList(other, restore), sorted(tenant.findAll(EventHub.class), EventHub::getId));
		dao.deleteActionBasedOnBackupBatchStatus(1, "dev-2", "START_BACKUP");
		dao.deleteEventHub(1, restore);
		assertEquals(0, tenant.count(new Query(), EventHub.class));
	}

	private static BackUpImage image(String path, String name, String itemId, long time, boolean folder) {
		BackUpImage image = new BackUpImage();
		image.setDeviceUUID(DEV);
		image.setDevicePath(path);
		image.setFileName(name);
		image.setOdItemId(itemId);
		image.setLastServerModifiedTime(time);
		image.setFolder(folder);
		image.setPresent(true);
		image.setStatus("ADDED");
		return image;
	}

	private void store(BackUpImage... images) {
		tenant.insert(asList(images), COLL);
	}

	private long count(Criteria criteria) {
		return tenant.count(new Query(criteria), BackUpImage.class, COLL);
	}

	private void mailbox() {
		store(image(null, "Inbox", "f1", 1, true), image("Inbox", "Sub", "f2", 1, true), image("Inbox", "m1", "i1", 1, false),
				image("Inbox", "m1", "i1", 3, false), image("Inbox", "m2", "i2", 2, false), image("Sent", "m3", "i3", 2, false));
	}

	@Test
	public void backupImagesOfAnItemOrFolderAreTheLatest() {
		mailbox();
		BackUpImage deleted = image("Inbox", "m2", "i2", 4, false);
		deleted.setStatus("DELETED");
		store(deleted);

		assertEquals("m1", dao.getBackupImageForItemId(1, "i1", COLL, DEV).getFileName());
		assertNull(dao.getBackupImageForItemId(1, "i2", COLL, DEV));
		assertEquals(3, dao.getBackupImageFolderForItemId(1, "i1", COLL).getLastServerModifiedTime());
		assertEquals(4, dao.getBackupImageFolderForItemIdForModified(1, "i2", COLL).getLastServerModifiedTime());
		assertEquals(4, dao.getDeletedBkpImageforPathandFile(1, DEV, "Inbox", "m2", COLL).getLastServerModifiedTime());
		assertEquals("f1", dao.getBackupImageFolder(1, "Inbox", null, COLL, DEV).getOdItemId());
		assertEquals("f2", dao.getBackupImageFolder(1, "Inbox", "Sub", COLL, DEV).getOdItemId());
		assertEquals(asList(1L, 3L, 4L), sorted(dao.getChildrenByFolder(1, "Inbox", DEV, COLL),
				BackUpImage::getLastServerModifiedTime));

		dao.deleteBackupImageForItemId(1, "i1", COLL);
		assertEquals(1, count(where("odItemId").is("i1")));
	}

	@Test
	public void deletedItemsAreSavedAndTheirPresentVersionsMarkedGone() {
		mailbox();
		BackUpImage gone = image("Inbox", "m1", "i1", 5, false);
		BackUpImage folder = image("Inbox", "Sub", "f2", 5, true);
		gone.setPresent(false);
		folder.setPresent(false);
		dao.saveDeletedBackupImageForMail(1, gone, COLL);
		dao.saveDeletedBackupImageForMail(1, folder, COLL);
		dao.saveDeletedBackupImage(1, image("Sent", "m4", "i4", 5, false), COLL);

		assertEquals(5, count(where("present").is(false)));
		assertEquals(0, count(where("odItemId").in("i1", "f2").and("present").is(true)));
		assertEquals(1, count(where("odItemId").is("i4")));
	}

	@Test
	public void deletingMailsForAPathMarksAllItsPresentItemsDeleted() {
		mailbox();
		dao.deleteMailsForPath(1, "Inbox", DEV, COLL);

		assertEquals(0, count(where("devicePath").is("Inbox").and("present").is(true)));
		assertEquals(4, count(where("devicePath").is("Inbox").and("status").is("DELETED")));
		assertEquals(1, count(where("devicePath").is("Sent").and("present").is(true)));
	}

	@Test
	public void deletingAllFilesUnderAFolderAddsADeletedVersionOfEach() {
		store(image("Docs", "a.txt", "a", 1, false), image("Docs", "a.txt", "a", 2, false), image("Docs", "Sub", "s", 1, true),
				image("Docs/Sub", "b.txt", "b", 1, false), image("Other", "c.txt", "c", 1, false));
		dao.deleteAllFilesUnderFolder(1, "Docs", DEV, COLL);

		List<BackUpImage> deleted = tenant.find(new Query(where("status").is("DELETED")), BackUpImage.class, COLL);
		assertEquals(asList("Sub", "a.txt", "b.txt"), sorted(deleted, BackUpImage::getFileName));
		assertFalse(deleted.get(0).isPresent());
	}

	@Test
	public void deltaLinksAndFolderItemsAreKeptPerPathAndUserOrDevice() {
		dao.updateDeltaForPathAndUser("Inbox", "u1", "l1");
		dao.updateDeltaForPathAndUser("Sent", "u1", "l2");
		dao.updateDeltaForPathAndUser("Inbox", "u2", "l3");
		dao.updateDeltaForPathAndUser("Inbox", "u1", "l4");
		assertEquals("l4", dao.getDeltaLinkForPathAndUser("Inbox", "u1"));
		assertEquals("", dao.getDeltaLinkForPathAndUser("Drafts", "u1"));
		dao.deletedeltPathForUser("Inbox", "u1");
		assertEquals("l2", dao.getAllDeltaLinkUser("u1").get(0).getDeltaLink());
		assertEquals("l3", dao.getDeltaLinkForPathAndUser("Inbox", "u2"));

		for (String[] f : new String[][] { { "x1", DEV }, { "x2", "dev-2" }, { "x3", DEV } }) {
			FolderFileInfo folder = new FolderFileInfo();
			folder.setItemId(f[0]);
			folder.setItemPath("Docs");
			folder.setDeviceUUID(f[1]);
			dao.saveFolderItem(folder);
		}
		assertEquals("x3", dao.getFolderItemId("Docs", DEV));
		assertEquals("x2", dao.getFolderItemId("Docs", "dev-2"));
		assertEquals("", dao.getFolderItemId("Music", DEV));
		assertEquals(2, msg.count(new Query(), FolderFileInfo.class));
	}

	@Test
	public void settingsThreadSizeAndStatisticsAreStoredPerTenant() {
		MSAppSetting appSetting = new MSAppSetting();
		appSetting.setTenantId("tenant-a");
		tenant.save(appSetting);
		dao.saveEwsAppSetting(1, new EWSAppSetting());
		dao.saveEwsAppSetting(1, new EWSAppSetting());
		assertEquals("tenant-a", dao.getEwsAppSettingDetail(1).getTenantId());
		assertEquals(1, tenant.count(new Query(), EWSAppSetting.class));

		OPWS opws = new OPWS();
		opws.setThreadSize(8);
		tenant.save(opws, "OPWS_ACME");
		assertEquals(8, dao.getThreadSize(1, "acme"));
		assertEquals(0, dao.getThreadSize(1, "other"));

		dao.saveStatisticToDatabase(1, new AuditHistory());
		dao.saveStatisticToDatabase(1, new AuditHistory());
		assertEquals(2, tenant.count(new Query(), AuditHistory.class));
	}
}
