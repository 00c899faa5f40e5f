package com.pg.dao.impl;

import com.zallavia.pcbd.domain.ChunkDetail;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.ContentChunkFile;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.RwSampleFileInfo;
import com.pg.dao.FileDao;
import com.pg.domain.BackupAttempt;
import com.pg.domain.BackupFile;
import com.pg.domain.ChunkFile;
import com.pg.domain.DriveFileInfo;
import com.pg.domain.FileInfo;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/*
 * The privacy gateway's file queues. In the gateway's own database (msgMongoTemplate), per device d:
 * the upload queues BLUKRYPT_d, BLUKRYPT_d_DELTA and BLUKRYPT_d_SYNC, the backup queues of failed files
 * BLUKRYPT_d_BKP and BLUKRYPT_d_SYNC_BKP, the chunk details BLUKRYPT_d_CHUNK_DETAIL and the content chunks
 * of a file BLUKRYPT_d_CONTENT_<file>; the records of uploaded files PRIVACY_GATEWAY_D and
 * PRIVACY_GATEWAY_SYNC_D. In the cloud's database: the files handed back to the cloud, PG_FILE_INFO,
 * PG_DELTA_FILE_INFO and PG_SYNC_FILE_INFO.
 */
public class FileDaoImpl implements FileDao {

	private static Logger logger = LogManager.getLogger(FileDaoImpl.class);

	private static final String BLUKRYPT = "BLUKRYPT_";
	private static final String BACKUP = "";
	private static final String DELTA = "_DELTA";
	private static final String SYNC = "_SYNC";
	private static final String BKP = "_BKP";
	private static final String SYNC_BKP = "_SYNC_BKP";
	private static final String CHUNK_DETAIL = "_CHUNK_DETAIL";
	private static final String CONTENT = "_CONTENT_";
	private static final String[] QUEUES = { BACKUP, DELTA, SYNC, BKP, SYNC_BKP };

	private static final String TEMP_BACKUP = "PG_FILE_INFO";
	private static final String TEMP_DELTA = "PG_DELTA_FILE_INFO";
	private static final String TEMP_SYNC = "PG_SYNC_FILE_INFO";

	private static final String PRIVACY_GATEWAY = "PRIVACY_GATEWAY_";
	private static final String PRIVACY_GATEWAY_SYNC = "PRIVACY_GATEWAY_SYNC_";
	private static final String TRENDS = "TRENDS";
	private static final String RETRY_FAILED_FILES = "RETRY_FAILED_FILES";

	private static final String ID = "id";
	private static final String UU_ID = "uuId";
	private static final String USER_NAME = "userName";
	private static final String DEVICE_UUID = "deviceUUID";
	private static final String FILE_NAME = "fileName";
	private static final String FILE_PATH = "filePath";
	private static final String MD5 = "md5";
	private static final String EXTENSION = "extension";
	private static final String BUSY = "busy";
	private static final String ALREADY_EXISTS = "alreadyExists";
	private static final String UPLOADED_CHUNKS = "uploadedChunks";
	private static final String STATUS = "status";
	private static final String OFFSET = "offset";

	private MongoOperations msgMongoTemplate;

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public MongoOperations getMsgMongoTemplate() {
		return msgMongoTemplate;
	}

	public void setMsgMongoTemplate(MongoOperations msgMongoTemplate) {
		this.msgMongoTemplate = msgMongoTemplate;
	}

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	private static String queue(String deviceId, String kind) {
		return BLUKRYPT + deviceId + kind;
	}

	private static String uploadQueue(String deviceId, boolean isDelta) {
		return queue(deviceId, isDelta ? DELTA : BACKUP);
	}

	private static String tempQueue(boolean isDelta) {
		return isDelta ? TEMP_DELTA : TEMP_BACKUP;
	}

	private static Query idQuery(Object id) {
		return new Query(Criteria.where(ID).is(id));
	}

	private static Query fileQuery(String uuId, String userName) {
		return new Query(Criteria.where(UU_ID).is(uuId).and(USER_NAME).is(userName));
	}

	private static Query userDeviceQuery(String userName, String deviceId) {
		return new Query(Criteria.where(USER_NAME).is(userName).and(DEVICE_UUID).is(deviceId));
	}

	private static Query oldestFirst(Query query) {
		return query.with(new Sort(Sort.Direction.ASC, ID));
	}

	private MongoTemplate tenant(int accountId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId);
	}

	// Upload queue of a device: a file is queued once (by uuId and user).

	private boolean saveIfAbsent(FileInfo fileInfo, String collectionName) {
		if (msgMongoTemplate.exists(fileQuery(fileInfo.getUuId(), fileInfo.getUserName()), FileInfo.class, collectionName)) {
			logger.debug("...file already in " + collectionName + "..." + fileInfo.getUuId());
			return false;
		}
		msgMongoTemplate.save(fileInfo, collectionName);
		return true;
	}

	@Override
	public boolean saveFileInfo(FileInfo fileInfo, boolean isDelta, String deviceUUId) {
		fileInfo.setDelta(isDelta);
		fileInfo.setDeviceUUID(deviceUUId);
		return saveFileInfoInMongo(fileInfo);
	}

	@Override
	public boolean saveFileInfoInMongo(FileInfo pgFileInfo) {
		return saveIfAbsent(pgFileInfo, uploadQueue(pgFileInfo.getDeviceUUID(), pgFileInfo.isDelta()));
	}

	@Override
	public boolean saveFileInfoForSync(FileInfo fileInfo, String deviceId, String path) {
		fileInfo.setDeviceUUID(deviceId);
		fileInfo.setFilePath(path);
		return saveIfAbsent(fileInfo, queue(deviceId, SYNC));
	}

	@Override
	public boolean saveFileInfoForODB(String odbFile, String odb, FileInfo fileInfo, String folderPath, boolean isDelta) {
		fileInfo.setOdbLoginId(odb);
		fileInfo.setFilePath(folderPath);
		fileInfo.setDelta(isDelta);
		return saveIfAbsent(fileInfo, isDelta ? odbFile + DELTA : odbFile);
	}

	@Override
	public void saveFileInfoBusy(FileInfo fileInfo, String deviceUUId) {
		fileInfo.setBusy(true);
		msgMongoTemplate.save(fileInfo, uploadQueue(deviceUUId, fileInfo.isDelta()));
	}

	@Override
	public void updateFileInfo(String uuId, String userName, FileInfo fileInfo) {
		String collectionName = uploadQueue(fileInfo.getDeviceUUID(), fileInfo.isDelta());
		FileInfo existing = msgMongoTemplate.findOne(fileQuery(uuId, userName), FileInfo.class, collectionName);
		if (existing == null) {
			logger.debug("...no file to update..." + uuId + "..." + userName);
			return;
		}
		fileInfo.setId(existing.getId());
		msgMongoTemplate.save(fileInfo, collectionName);
	}

	@Override
	public FileInfo getFileFromPG(String appId, String userId, String uuId, boolean isDelta) {
		return msgMongoTemplate.findOne(fileQuery(uuId, userId), FileInfo.class, uploadQueue(appId, isDelta));
	}

	@Override
	public FileInfo getFileFromPG(String appId, String userId) {
		Query query = oldestFirst(new Query(Criteria.where(USER_NAME).is(userId).and(BUSY).is(false)));
		return msgMongoTemplate.findOne(query, FileInfo.class, uploadQueue(appId, false));
	}

	private FileInfo findByMd5(String userId, String collectionName, String md5, String extension) {
		Query query = new Query(Criteria.where(MD5).is(md5).and(EXTENSION).is(extension).and(USER_NAME).is(userId));
		return msgMongoTemplate.findOne(query, FileInfo.class, collectionName);
	}

	@Override
	public FileInfo getFileInfo(String userId, String deviceId, String md5, String extension) {
		return findByMd5(userId, uploadQueue(deviceId, false), md5, extension);
	}

	@Override
	public FileInfo getBackupFileInfo(String userId, String deviceId, String md5, String extension) {
		return findByMd5(userId, queue(deviceId, BKP), md5, extension);
	}

	private List<FileInfo> idleFiles(String collectionName) {
		Query query = oldestFirst(new Query(Criteria.where(BUSY).is(false)));
		query.limit(PCHelperConstant.getQueryLimit());
		return msgMongoTemplate.find(query, FileInfo.class, collectionName);
	}

	@Override
	public List<FileInfo> getFilesForUpload(String deviceId, boolean isDelta) {
		return idleFiles(uploadQueue(deviceId, isDelta));
	}

	@Override
	public List<FileInfo> getFilesForSyncUpload(String deviceId) {
		return idleFiles(queue(deviceId, SYNC));
	}

	@Override
	public List<FileInfo> getFaileFilesForReUpload(String deviceId) {
		return idleFiles(queue(deviceId, BKP));
	}

	@Override
	public List<FileInfo> getSyncFailFilesForReUpload(String deviceId) {
		return idleFiles(queue(deviceId, SYNC_BKP));
	}

	@Override
	public void deleteFile(FileInfo pgFileInfo, String deviceId) {
		msgMongoTemplate.remove(idQuery(pgFileInfo.getId()), FileInfo.class, uploadQueue(deviceId, pgFileInfo.isDelta()));
	}

	@Override
	public void deleteSyncFile(FileInfo fileInfo, String deviceId) {
		msgMongoTemplate.remove(idQuery(fileInfo.getId()), FileInfo.class, queue(deviceId, SYNC));
	}

	@Override
	public void removeFileInfoForPrevDeltaItem(String deviceName) {
		msgMongoTemplate.remove(new Query(Criteria.where("prevDeltaItem").is(true)), FileInfo.class,
				uploadQueue(deviceName, true));
	}

	@Override
	public void removeFileInfoForAlreadyExists(String fileName, boolean updateIfExists) {
		Query query = new Query(Criteria.where(ALREADY_EXISTS).is(true));
		if (updateIfExists) {
			msgMongoTemplate.updateMulti(query, Update.update(ALREADY_EXISTS, false), FileInfo.class, fileName);
		} else {
			msgMongoTemplate.remove(query, FileInfo.class, fileName);
		}
	}

	// The files that the cloud's database holds for the gateways.

	@Override
	public FileInfo getPgFileFromMongo(int accountId, String userId, String id, boolean isdeltaFile) {
		return tenant(accountId).findOne(fileQuery(id, userId), FileInfo.class, tempQueue(isdeltaFile));
	}

	@Override
	public FileInfo getFileFromMainMongoDb(int accountId, String userId, String deviceName) {
		return tenant(accountId).findOne(oldestFirst(userDeviceQuery(userId, deviceName)), FileInfo.class, TEMP_BACKUP);
	}

	@Override
	public long getPgFileCount(int accountId, String userId, String deviceId) {
		MongoTemplate mongoTemplate = tenant(accountId);
		Query query = userDeviceQuery(userId, deviceId);
		return mongoTemplate.count(query, TEMP_BACKUP) + mongoTemplate.count(query, TEMP_DELTA);
	}

	@Override
	public void removeBackupFromTempDb(int accountId, String userId, ObjectId id, boolean isDeltaFile) {
		Query query = new Query(Criteria.where(ID).is(id).and(USER_NAME).is(userId));
		tenant(accountId).remove(query, FileInfo.class, tempQueue(isDeltaFile));
	}

	@Override
	public void removeBackupFile(int accountId, String userId, String deviceName) {
		MongoTemplate mongoTemplate = tenant(accountId);
		mongoTemplate.remove(userDeviceQuery(userId, deviceName), TEMP_BACKUP);
		mongoTemplate.remove(userDeviceQuery(userId, deviceName), TEMP_DELTA);
	}

	@Override
	public void removeSyncFile(int accountId, String userId, String appId) {
		tenant(accountId).remove(userDeviceQuery(userId, appId), TEMP_SYNC);
	}

	@Override
	public void removeSyncBackUpImageFile(int accountId, String userId) {
		tenant(accountId).remove(new Query(Criteria.where(USER_NAME).is(userId)), TEMP_SYNC);
	}

	// Failures and retries: a failed file waits in the device's backup queue.

	private void moveToQueue(FileInfo fileInfo, String from, String to, boolean incrementRetry) {
		if (incrementRetry) {
			fileInfo.setRetryCount(fileInfo.getRetryCount() + 1);
		}
		fileInfo.setBusy(false);
		if (from != null) {
			msgMongoTemplate.remove(idQuery(fileInfo.getId()), FileInfo.class, from);
		}
		msgMongoTemplate.save(fileInfo, to);
	}

	@Override
	public void moveFailedFilesToBkpQueue(FileInfo pgFileInfo, String deviceId, boolean isDelta) {
		pgFileInfo.setDelta(isDelta);
		moveToQueue(pgFileInfo, null, queue(deviceId, BKP), true);
	}

	@Override
	public void moveFailedFilesToBkpQueueAndDeleteInLocal(FileInfo pgFileInfo, String deviceId, boolean incrementRetry,
			boolean runSchedular, boolean isException) {
		pgFileInfo.setRunScheduler(runSchedular);
		pgFileInfo.setException(isException);
		moveToQueue(pgFileInfo, uploadQueue(deviceId, pgFileInfo.isDelta()), queue(deviceId, BKP), incrementRetry);
	}

	@Override
	public void moveFailedFilesToDiffQueueAndDeleteInLocal(FileInfo pgFileInfo, String deviceId, boolean isDelta) {
		pgFileInfo.setDelta(true);
		moveToQueue(pgFileInfo, uploadQueue(deviceId, isDelta), uploadQueue(deviceId, true), true);
	}

	@Override
	public void moveSyncFailedFilesToBkpQueue(FileInfo pgFileInfo, String deviceId) {
		moveToQueue(pgFileInfo, null, queue(deviceId, SYNC_BKP), true);
	}

	@Override
	public void moveFailedFilesToBkpQueueAndDeleteInLocalForSync(FileInfo pgFileInfo, String deviceId,
			boolean incrementRetry) {
		moveToQueue(pgFileInfo, queue(deviceId, SYNC), queue(deviceId, SYNC_BKP), incrementRetry);
	}

	@Override
	public boolean resetBusyFlag(String deviceUUID) {
		long reset = 0;
		for (String kind : QUEUES) {
			reset += msgMongoTemplate.updateMulti(new Query(Criteria.where(BUSY).is(true)), Update.update(BUSY, false),
					FileInfo.class, queue(deviceUUID, kind)).getModifiedCount();
		}
		logger.debug("...busy flag reset..." + deviceUUID + "..." + reset);
		return reset > 0;
	}

	// Handing files back to the cloud: only a file still in the gateway's queue is handed back.

	private boolean restore(FileInfo fileInfo, Cloud cloud, String localQueue, String tempQueue) {
		if (msgMongoTemplate.remove(idQuery(fileInfo.getId()), FileInfo.class, localQueue).getDeletedCount() == 0) {
			logger.debug("...file not in " + localQueue + "..." + fileInfo.getId());
			return false;
		}
		fileInfo.setBusy(false);
		tenant(cloud.getCloudId()).save(fileInfo, tempQueue);
		return true;
	}

	@Override
	public boolean restoreQueue(FileInfo pgFileInfo, Cloud cloudDetail) {
		return restore(pgFileInfo, cloudDetail, uploadQueue(pgFileInfo.getDeviceUUID(), pgFileInfo.isDelta()),
				tempQueue(pgFileInfo.isDelta()));
	}

	@Override
	public boolean restoreSyncQueue(FileInfo pgFileInfo, Cloud cloudDetail) {
		return restore(pgFileInfo, cloudDetail, queue(pgFileInfo.getDeviceUUID(), SYNC), TEMP_SYNC);
	}

	@Override
	public boolean restoreOneFileForBlackListUser(String deviceId, Cloud cloudDetail) {
		String localQueue = uploadQueue(deviceId, false);
		FileInfo fileInfo = msgMongoTemplate.findOne(oldestFirst(new Query()), FileInfo.class, localQueue);
		return fileInfo != null && restore(fileInfo, cloudDetail, localQueue, TEMP_BACKUP);
	}

	@Override
	public void restoreMultiFileForBlackListUser(String deviceId, Cloud cloudDetail) {
		for (boolean isDelta : new boolean[] { false, true }) {
			String localQueue = uploadQueue(deviceId, isDelta);
			for (FileInfo fileInfo : msgMongoTemplate.findAll(FileInfo.class, localQueue)) {
				restore(fileInfo, cloudDetail, localQueue, tempQueue(isDelta));
			}
		}
	}

	@Override
	public void addFailedFiles(DriveFileInfo pgFileInfo, String userId) {
		pgFileInfo.setUserName(userId);
		msgMongoTemplate.save(pgFileInfo, RETRY_FAILED_FILES);
	}

	@Override
	public List<DriveFileInfo> getFailedFiles(String userId) {
		List<DriveFileInfo> failedFiles = msgMongoTemplate.find(new Query(Criteria.where(USER_NAME).is(userId)),
				DriveFileInfo.class, RETRY_FAILED_FILES);
		failedFiles.forEach(failedFile -> failedFile.setFailedFile(true));
		return failedFiles;
	}

	// Uploaded chunks.

	@Override
	public void updateUploadedChunks(String deviceId, Map<String, ChunkFile> uplodedChunksMap, FileInfo fileInfo) {
		msgMongoTemplate.updateFirst(idQuery(fileInfo.getId()), Update.update(UPLOADED_CHUNKS, uplodedChunksMap),
				FileInfo.class, uploadQueue(deviceId, fileInfo.isDelta()));
	}

	@Override
	public void updateUploadedChunksAndSize(Cloud cloud, Long uploadedSize, FileInfo fileInfo,
			Map<String, ChunkFile> uplodedChunksMap) {
		Update update = Update.update(UPLOADED_CHUNKS, uplodedChunksMap).set("uploadedSize", uploadedSize);
		tenant(cloud.getCloudId()).updateFirst(idQuery(fileInfo.getId()), update, FileInfo.class,
				tempQueue(fileInfo.isDelta()));
	}

	@Override
	public List<ChunkFile> getBackupFileIfExists(String backupFile, String backupImage, String md5, String extension) {
		FileInfo image = msgMongoTemplate.findOne(new Query(Criteria.where(MD5).is(md5).and(EXTENSION).is(extension)),
				FileInfo.class, backupImage);
		BackupFile file = image == null ? null
				: msgMongoTemplate.findById(image.getBackupFileId(), BackupFile.class, backupFile);
		return file == null ? new ArrayList<>() : file.getChunkFiles();
	}

	@Override
	public ChunkDetail getChunkDetailFromLocalMongo(String deviceUUId, String chunkId) {
		return msgMongoTemplate.findOne(idQuery(new ObjectId(chunkId)), ChunkDetail.class,
				queue(deviceUUId, CHUNK_DETAIL));
	}

	@Override
	public void saveChunkDetailFromLocalMongo(String deviceUUId, ChunkDetail chunkDetail) {
		chunkDetail.setDeviceUUID(deviceUUId);
		msgMongoTemplate.save(chunkDetail, queue(deviceUUId, CHUNK_DETAIL));
	}

	@Override
	public List<ChunkDetail> getAllChunkDetailsFromLocalMongo(String deviceUUID) {
		return msgMongoTemplate.findAll(ChunkDetail.class, queue(deviceUUID, CHUNK_DETAIL));
	}

	@Override
	public long getThreadSize(String userId) {
		Query query = new Query(Criteria.where(USER_NAME).is(userId).and(BUSY).is(true));
		long threads = 0;
		for (String collectionName : getBluKyptCollections()) {
			threads += msgMongoTemplate.count(query, collectionName);
		}
		return threads;
	}

	// Content chunks of a file: one collection per device and file, a chunk per offset.

	private static String contentQueue(String deviceUUID, String fileName) {
		return queue(deviceUUID, CONTENT + fileName);
	}

	@Override
	public boolean saveContentChunkFileInfoInMongo(ContentChunkFile cFileInfo, String deviceName, String fileName,
			boolean isContentUpdated) {
		String collectionName = contentQueue(deviceName, fileName);
		ContentChunkFile existing = msgMongoTemplate.findOne(new Query(Criteria.where(OFFSET).is(cFileInfo.getOffset())),
				ContentChunkFile.class, collectionName);
		if (existing != null) {
			if (!isContentUpdated) {
				return false;
			}
			cFileInfo.setId(existing.getId());
		}
		msgMongoTemplate.save(cFileInfo, collectionName);
		return true;
	}

	@Override
	public List<ContentChunkFile> getFilesForContentChunkStatus(String appId, String deviceName, int status) {
		Query query = new Query(Criteria.where(STATUS).is(status)).with(new Sort(Sort.Direction.ASC, OFFSET));
		return msgMongoTemplate.find(query, ContentChunkFile.class, contentQueue(deviceName, appId));
	}

	@Override
	public ContentChunkFile getContentChunkFileInfoInMongo(String deviceUUId, String fileName, String path) {
		return msgMongoTemplate.findOne(new Query(Criteria.where("cloudStoragePath").is(path)), ContentChunkFile.class,
				contentQueue(deviceUUId, fileName));
	}

	@Override
	public boolean removeContentChunkFileInfoInMongo(ContentChunkFile contentFileInfo, String deviceUUId, String fileName) {
		return msgMongoTemplate.remove(idQuery(contentFileInfo.getId()), ContentChunkFile.class,
				contentQueue(deviceUUId, fileName)).getDeletedCount() > 0;
	}

	@Override
	public boolean dropContentChunkFileCollectionInMongo(String appidAndFileName, String string, String deviceUUID) {
		return dropIfExists(contentQueue(deviceUUID, appidAndFileName));
	}

	@Override
	public boolean removeContentChunkFileByName(String uuId, String userName, String deviceUUId) {
		FileInfo fileInfo = msgMongoTemplate.findOne(fileQuery(uuId, userName), FileInfo.class,
				uploadQueue(deviceUUId, false));
		return fileInfo != null && dropIfExists(contentQueue(deviceUUId, fileInfo.getFileName()));
	}

	// Collections of the gateway's database.

	private boolean dropIfExists(String collectionName) {
		if (!msgMongoTemplate.collectionExists(collectionName)) {
			return false;
		}
		msgMongoTemplate.dropCollection(collectionName);
		return true;
	}

	private boolean dropDeviceCollections(String deviceUUID) {
		String deviceQueue = queue(deviceUUID, BACKUP);
		boolean dropped = false;
		for (String collectionName : getBluKyptCollections()) {
			if (collectionName.equals(deviceQueue) || collectionName.startsWith(deviceQueue + "_")) {
				dropped |= dropIfExists(collectionName);
			}
		}
		return dropped;
	}

	@Override
	public Set<String> getBluKyptCollections() {
		return msgMongoTemplate.getCollectionNames().stream().filter(name -> name.startsWith(BLUKRYPT))
				.collect(Collectors.toCollection(TreeSet::new));
	}

	@Override
	public void dropBluCollBasedonBatchstatus(String batchStatus) {
		for (BackupAttempt attempt : msgMongoTemplate.find(new Query(Criteria.where(STATUS).is(batchStatus)),
				BackupAttempt.class)) {
			logger.debug("...dropping the collections of..." + attempt.getDeviceUUID() + "..." + attempt.getBatchId());
			dropDeviceCollections(attempt.getDeviceUUID());
		}
	}

	@Override
	public boolean isCollExists(String collectionName) {
		return msgMongoTemplate.collectionExists(collectionName);
	}

	@Override
	public void delCollIfSameNameExists(String odbCollName) {
		dropIfExists(odbCollName);
	}

	@Override
	public boolean deleteAllBlukryptDbForDeviceUUID(Cloud cloud, String deviceUUID, String userUUID, String userId) {
		boolean dropped = dropDeviceCollections(deviceUUID);
		removeBackupFile(cloud.getCloudId(), userId, deviceUUID);
		removeSyncFile(cloud.getCloudId(), userId, deviceUUID);
		return dropped;
	}

	// Records of the uploaded files.

	private static String recordTable(String prefix, String deviceId) {
		return (prefix + deviceId).toUpperCase();
	}

	private static Query recordQuery(String userName, String folderPath, String fileName) {
		Query query = new Query(Criteria.where(USER_NAME).is(userName).and(FILE_PATH).is(folderPath).and(FILE_NAME)
				.is(fileName));
		return query.with(new Sort(Sort.Direction.DESC, ID));
	}

	@Override
	public boolean saveFileInfo(FileInfo fileInfo, String backUpFile, String backupImage) {
		BackupFile backupFile = new BackupFile();
		backupFile.setId(new ObjectId().toString());
		backupFile.setFileName(fileInfo.getFileName());
		backupFile.setFilePath(fileInfo.getFilePath());
		backupFile.setDeviceUUID(fileInfo.getDeviceUUID());
		backupFile.setUserName(fileInfo.getUserName());
		backupFile.setMd5(fileInfo.getMd5());
		backupFile.setChunkFiles(fileInfo.getChunkFiles());
		fileInfo.setBackupFileId(backupFile.getId());
		if (!saveIfAbsent(fileInfo, backupImage)) {
			return false;
		}
		msgMongoTemplate.save(backupFile, backUpFile);
		return true;
	}

	@Override
	public void saveFileInfoForTrends(BackupFile fileInfo, String string, String symbol, String path) {
		fileInfo.setFilePath(path);
		msgMongoTemplate.save(fileInfo, TRENDS + symbol + string);
	}

	@Override
	public BackupFile getBackupFile(String deviceId, String userId, String folderPath, String fileName) {
		return msgMongoTemplate.findOne(recordQuery(userId, folderPath, fileName), BackupFile.class,
				recordTable(PRIVACY_GATEWAY, deviceId));
	}

	@Override
	public BackupFile getSyncFile(String deviceId, String userId, String folderPath, String fileName) {
		return msgMongoTemplate.findOne(recordQuery(userId, folderPath, fileName), BackupFile.class,
				recordTable(PRIVACY_GATEWAY_SYNC, deviceId));
	}

	@Override
	public void deleteBackupFile(String deviceId, String id, String detailsid, String folderPath) {
		msgMongoTemplate.remove(new Query(Criteria.where(ID).is(id).and(FILE_PATH).is(folderPath)), BackupFile.class,
				recordTable(PRIVACY_GATEWAY, deviceId));
		msgMongoTemplate.remove(idQuery(new ObjectId(detailsid)), ChunkDetail.class, queue(deviceId, CHUNK_DETAIL));
	}

	@Override
	public void deleteSyncFile(FileInfo fileInfo, String deviceId, String appId) {
		msgMongoTemplate.remove(recordQuery(fileInfo.getUserName(), fileInfo.getFilePath(), fileInfo.getFileName()),
				BackupFile.class, recordTable(PRIVACY_GATEWAY_SYNC, deviceId));
		deleteSyncFile(fileInfo, appId);
	}

	// Sync images and revisions in the cloud's database.

	@Override
	public ConsolidatedImage getConsolImgbyFilenameDevicepathandUsername(int accountId, String fileName,
			String devicePath, String miniCloud) {
		Query query = new Query(Criteria.where(FILE_NAME).is(fileName).and("devicePath").is(devicePath).and(USER_NAME)
				.is(miniCloud));
		query.with(new Sort(Sort.Direction.DESC, "modifiedTime"));
		return tenant(accountId).findOne(query, ConsolidatedImage.class);
	}

	@Override
	public String getRevisionFileByconsolidatedImageId(int accountId, ConsolidatedImage parentRevision) {
		Query query = new Query(Criteria.where("consolidatedImage.$id").is(parentRevision.getId()).and(STATUS)
				.ne(PCHelperConstant.REVISION_STATUS.DELETED.toString()));
		query.with(new Sort(Sort.Direction.DESC, "lastModifiedTime"));
		FileRevision revision = tenant(accountId).findOne(query, FileRevision.class);
		return revision == null ? null : revision.getFSPath();
	}

	// Ransomware samples of a cloud.

	@Override
	public long getRWSampleFilesCount(int accountId) {
		return tenant(accountId).count(new Query(), RwSampleFileInfo.class);
	}

	@Override
	public void saveRWSampleFiles(int accountId, RwSampleFileInfo sampleFileInfo) {
		tenant(accountId).save(sampleFileInfo);
	}

	@Override
	public List<String> getRWSampleFilesList(int accountId) {
		return tenant(accountId).findAll(RwSampleFileInfo.class).stream().map(RwSampleFileInfo::getFileName)
				.collect(Collectors.toList());
	}

	@Override
	public List<String> getRWSampleFilesListNew(int accountId) {
		return tenant(accountId).findAll(RwSampleFileInfo.class).stream().map(RwSampleFileInfo::getMd5).distinct()
				.collect(Collectors.toList());
	}
}
