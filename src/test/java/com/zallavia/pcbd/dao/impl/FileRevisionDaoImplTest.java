package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.SyncOverView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class FileRevisionDaoImplTest extends DaoTestSupport {

	private final FileRevisionDao revisionDao = bean(FileRevisionDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private ConsolidatedImage a;

	private ConsolidatedImage b;

	private FileRevision revisionOfB;

	private ConsolidatedImage image(String path, String name, boolean miniCloud) {
		ConsolidatedImage image = new ConsolidatedImage();
		image.setDevicePath(path);
		image.setFileName(name);
		image.setUserName("ann");
		image.setMiniCloud(miniCloud);
		tenant.save(image);
		return image;
	}

	private FileRevision revision(ConsolidatedImage image, long time, String status, String user, double size) {
		FileRevision revision = new FileRevision();
		revision.setConsolidatedImage(image);
		revision.setDevicePath(image.getDevicePath());
		revision.setFileName(image.getFileName());
		revision.setUserName(user);
		revision.setLastModifiedTime(time);
		revision.setStatus(status);
		revision.setFSPath(image.getDevicePath() + "/" + image.getFileName());
		revision.setSize(size);
		revisionDao.saveRevision(1, "acme", revision);
		return revision;
	}

	@Before
	public void storeTwoFilesWithRevisions() {
		a = image("/docs", "a.txt", false);
		b = image("/docs/sub", "b.txt", true);
		revision(a, 10, "ADDED", "ann", 100);
		revision(a, 20, "MODIFIED", "ann", 200);
		revision(a, 30, "DELETED", "ann", 300);
		revisionOfB = revision(b, 15, "ADDED", "bob", 50);
	}

	@Test
	public void revisionsOfAFileAreReadNewestFirstAndPresentOnesApart() {
		assertEquals(30, revisionDao.getLatestRevision(1, "acme", a.getId()).getLastModifiedTime());
		assertEquals(30, revisionDao.getLatestRevisionForDownload(1, "acme", a.getId()).getLastModifiedTime());
		assertEquals(20, revisionDao.getLatestPresentRevision(1, "acme", a.getId()).getLastModifiedTime());
		assertEquals(20, revisionDao.getPresentRevisionByRevisionNumber(1, "acme", a.getId(), 2).getLastModifiedTime());
		assertEquals(10, revisionDao.getPresentRevisionByRevisionNumber(1, "acme", a.getId(), 1).getLastModifiedTime());
		assertEquals(10, revisionDao.getFirstOldRevisionByRevisionNumber(1, a.getId(), 2).getLastModifiedTime());
		assertEquals(3, revisionDao.getAllRevisions(1, "acme", a.getId()).size());
		List<FileRevision> newestTwo = revisionDao.getAllRevisions(1, "acme", a.getId(), 2);
		assertEquals(Arrays.asList(30L, 20L), Arrays.asList(newestTwo.get(0).getLastModifiedTime(), newestTwo.get(1).getLastModifiedTime()));
		assertEquals(2, revisionDao.getCountOfVersionsForFile(1, a.getId()));
		assertEquals("a.txt", revisionDao.getFileRevisionById(1, newestTwo.get(1).getId()).getConsolidatedImage().getFileName());
		assertEquals(20, revisionDao.getRevision(1, "acme", newestTwo.get(1).getId().toString()).getLastModifiedTime());
		assertEquals(350.0, revisionDao.getTotalSumOfFileSize(1, "acme"), 0);
	}

	@Test
	public void revisionsAreFoundByPathStatusAndTime() {
		assertEquals(3, revisionDao.getAllRevisionsImagesByPath(1, "acme", "/docs", 12).size());
		assertEquals(20, revisionDao.getAllRevisionsImagesByPathAndStatus(1, "acme", "/docs", 12, "MODIFIED").get(0).getLastModifiedTime());
		assertEquals(1, revisionDao.getAllRevisionsImagesByPathAndStatusForMC(1, "acme", "/docs", 0, "ADDED").size());
		assertEquals("b.txt", revisionDao.getAllRevisionsImagesByPathAndStatusForMC(1, "acme", "/docs", 0, "ADDED").get(0).getFileName());
		assertEquals(4, revisionDao.getAllRevisionsAccordingToFilePath(1, "acme", "/DOCS").size());
		assertEquals(Collections.singletonList("/docs/a.txt"), revisionDao.getRevisionsAccordingToFilePath(1, "acme", Arrays.asList("/docs/a.txt", "/x"), 25));
		assertEquals(Collections.singletonList("/docs/a.txt"), revisionDao.getRevisionsAccordingToFilePath(1, "acme",
				Arrays.asList("/docs/a.txt", "/docs/sub/b.txt"), Collections.singletonList(revisionOfB.getId())));
		assertEquals(1, revisionDao.getAllFilesTobeDeleted(1, 12).size());
		assertEquals(2, revisionDao.getAllSyncFilesToBeDeletedByUserName(1, 25, "ann").size());
	}

	@Test
	public void latestRevisionsAreTakenPerFile() {
		List<ObjectId> both = Arrays.asList(a.getId(), b.getId());
		List<FileRevision> latest = revisionDao.getLatestByRevisionsByConsoIds(1, "acme", both, "ann");
		assertEquals(2, latest.size());
		assertEquals(20, latest.get(0).getConsolidatedImage().getId().equals(a.getId()) ? latest.get(0).getLastModifiedTime() : latest.get(1).getLastModifiedTime());
		assertEquals(15, revisionDao.getLatestMCByRevisionsByConsoIds(1, "acme", both, "ann").get(0).getLastModifiedTime());
		assertEquals(1, revisionDao.getLatestMCByRevisionsByConsoIds(1, "acme", both, "ann").size());
		assertEquals(4, revisionDao.getAllFileRevisionsForIds(1, "acme", both).size());
		assertEquals(Long.valueOf(2), revisionDao.getCountOfAllFileRevisionsHavingStatus(1, "acme", "ADDED"));
		assertEquals(Collections.singletonList(b.getId()), revisionDao.getLatestFileRevisionConsolidatedIds(1, "acme", "ADDED", 0, 10).subList(0, 1));
		assertEquals(2, revisionDao.getAllLatestFileRevisionsImagesByIndexes(1, "acme", "ADDED", 5, 0, 10).size());
		assertEquals("bob", revisionDao.getAllLatestFileRevisionsImagesByIndexesForUser(1, "acme", "ADDED", 5, 0, 10, "bob").get(0).getUserName());
		assertEquals(1, revisionDao.getAllLatestFileRevisionsImagesByIndexesForUser(1, "acme", "ADDED", 5, 0, 10, "bob").size());
	}

	@Test
	public void theLatestRevisionOfAFileIsTheNewestOneEvenWhenSavedLast() {
		revision(b, 5, "ADDED", "bob", 10);
		assertEquals(15, revisionDao.getLatestByRevisionsByConsoIds(1, "acme", Collections.singletonList(b.getId()), "bob").get(0).getLastModifiedTime());
		assertEquals(Arrays.asList(b.getId(), a.getId()), revisionDao.getLatestFileRevisionConsolidatedIds(1, "acme", "ADDED", 0, 10));
	}

	@Test
	public void filesInBlukryptAreThosePresentWithoutExternalStorage() {
		a.setFolder(false);
		tenant.save(a);
		FileRevision latest = revisionDao.getLatestPresentRevision(1, "acme", a.getId());
		assertTrue(revisionDao.isFilesInBlukrypt(1, "ANN", "/docs", "a.txt"));
		assertTrue(revisionDao.isFilesInBlukrypt(1, "", "/docs", null));
		revisionDao.updateExternalStorageStatusOfFile(1, "acme", latest.getId(), "AZURE");
		assertEquals("AZURE", revisionDao.getFileRevisionById(1, latest.getId()).getStoragePlace());
		assertTrue(revisionDao.isFilesInBlukrypt(1, "ann", "/docs", "a.txt"));
		revisionDao.updateExternalStorageStatusOfFile(1, "acme", revisionDao.getFirstOldRevisionByRevisionNumber(1, a.getId(), 0).getId(), "AZURE");
		assertFalse(revisionDao.isFilesInBlukrypt(1, "ann", "/docs", "a.txt"));
		assertFalse(revisionDao.isFilesInBlukrypt(1, "bob", "/docs", "a.txt"));
	}

	@Test
	public void revisionsAreDeletedOneByOneByPathAndWithTheLastTheirFile() {
		List<FileRevision> revisionsOfA = revisionDao.getAllRevisions(1, "acme", a.getId());
		revisionDao.deleteRevision(1, "acme", revisionsOfA.get(0));
		assertEquals(2, revisionDao.getAllRevisions(1, "acme", a.getId()).size());

		revisionDao.deleteRevision(1, revisionsOfA.get(1).getId().toString(), a.getId().toString());
		assertEquals(1, revisionDao.getAllRevisions(1, "acme", a.getId()).size());
		revisionDao.deleteRevision(1, revisionsOfA.get(2).getId().toString(), a.getId().toString());
		assertNull(tenant.findById(a.getId(), ConsolidatedImage.class));

		revisionDao.deleteAllRevisionsAccordingToFilePath(1, "/DOCS/SUB");
		assertTrue(revisionDao.getAllRevisions(1, "acme", b.getId()).isEmpty());
		assertNull(tenant.findById(b.getId(), ConsolidatedImage.class));
	}

	@Test
	public void syncOverviewsAreSavedReadAndReducedForExpiredFiles() {
		assertNull(revisionDao.getSyncOverview(1));
		SyncOverView overview = new SyncOverView();
		revisionDao.saveSyncOverview(1, overview);
		assertEquals(overview.getId(), revisionDao.getSyncOverview(1).getId());
		for (long day : new long[] { 1000, 2000 }) {
			DailySyncOverView daily = new DailySyncOverView();
			daily.setOverViewDate(day);
			daily.setTotalSizeUploaded(day);
			revisionDao.saveDailySyncOverview(1, daily);
		}
		revisionDao.reduceUploadSizeOfUserSyncOverView(1, 2000, 500.7);
		assertEquals(1500, revisionDao.getDailySyncOverview(1, 2000).getTotalSizeUploaded());
		assertEquals(1000, revisionDao.getDailySyncOverview(1, 1000).getTotalSizeUploaded());
		revisionDao.reduceUploadSizeOfUserSyncOverView(1, 3000, 10);
		assertNull(revisionDao.getDailySyncOverview(1, 3000));
	}
}
