package com.zallavia.pcbd.dao.impl;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;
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
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.RestoreBackUpImage;
import com.zallavia.pcbd.domain.UnreferencedChunkDetail;
import com.zallavia.pcbd.domain.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/*
 * Privacy gateway (external storage) records: the backup files of each device in its own
 * PRIVACY_GATEWAY_BACKUP_<DEVICEUUID> table, the sync files in the cloud's PRIVACY_GATEWAY_SYNC_<CLOUD>
 * table (the one SyncFileDaoImpl reads), the chunks in CHUNK_DETAIL and UNREFERENCED_CHUNK_DETAIL,
 * the backup images in BACKUP or in the sync collection of a user or mini cloud.
 */
public class ExternalStorageBackupFileDaoImpl implements ExternalStorageBackupFileDao {

	private static Logger logger = LogManager.getLogger(ExternalStorageBackupFileDaoImpl.class);

	private static final String PRIVACY_GATEWAY_BACKUP = "privacy_gateway_backup_";
	private static final String PRIVACY_GATEWAY_SYNC = "privacy_gateway_sync_";
	private static final String BACKUP = "BACKUP";
	private static final String ID = "id";
	private static final String USER_NAME = "userName";
	private static final String DEVICE_UUID = "deviceUUID";
	private static final String FILE_NAME = "fileName";
	private static final String FILE_PATH = "filePath";
	private static final String MD5 = "md5";
	private static final String CHUNK_FILES = "chunkFiles";
	private static final String DEVICE_PATH = "devicePath";
	private static final String FOLDER = "folder";
	private static final String PRESENT = "present";
	private static final String LAST_SERVER_MODIFIED_TIME = "lastServerModifiedTime";
	private static final String LAST_CLOUD_UPLOADED_TIME = "lastCloudUploadedTime";
	private static final String MARK_DELETE = "markDelete";
	private static final String DELETE_PROCESS_STARTED = "deleteProcessStarted";

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	private MongoOperations mongoOps;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	public MongoOperations getMongoOps() {
		return mongoOps;
	}

	public void setMongoOps(MongoOperations mongoOps) {
		this.mongoOps = mongoOps;
	}

	private static Query sorted(Criteria criteria, Sort.Direction direction, String field) {
		Query query = new Query(criteria);
		query.with(new Sort(direction, field));
		return query;
	}

	// ---- backup file records of a device: its own table ----

	private static String backupTable(String deviceUUID) {
		return (PRIVACY_GATEWAY_BACKUP + deviceUUID).toUpperCase();
	}

	// The sync table is the cloud's, named after the cloud that holds the tenant id.
	private String syncTable(int tenantId) {
		Cloud cloud = mongoOps.findOne(new Query(Criteria.where("cloudId").is(tenantId)), Cloud.class);
		return (PRIVACY_GATEWAY_SYNC + cloud.getCloudName()).toUpperCase();
	}

	private void saveFile(int tenantId, String table, String userName, String deviceUUID, BackupFile backupFile) {
		backupFile.setUserName(userName);
		backupFile.setDeviceUUID(deviceUUID);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).save(backupFile, table);
	}

	private BackupFile findFirst(int tenantId, String table, Criteria criteria, Sort.Direction byId) {
		Query query = sorted(criteria, byId, ID);
		query.limit(1);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(query, BackupFile.class, table);
	}

	// A file of that name directly in the folder (its path is the folder's, a separator and a name).
	private static Criteria inFolder(Criteria criteria, String folder, String fileName) {
		return criteria.and(FILE_NAME).is(fileName).and(FILE_PATH)
				.regex("^" + Pattern.quote(StringUtils.stripEnd(folder, "/\\")) + "[/\\\\][^/\\\\]+$");
	}

	@Override
	public void saveBackupFileInfo(int instanceId, String userName, String deviceUUID, BackupFile backupFile) {
		saveFile(instanceId, backupTable(deviceUUID), userName, deviceUUID, backupFile);
	}

	@Override
	public BackupFile getBackupFile(int instanceId, String userName, String deviceUUID, String filePath) {
		return findFirst(instanceId, backupTable(deviceUUID), Criteria.where(FILE_PATH).is(filePath),
				Sort.Direction.DESC);
	}

	@Override
	public List<BackupFile> getBackupFilesForGivenPathAndFileName(int tenantId, String userName, String deviceUUID,
			String filePath, String fileName) {
		Criteria criteria = Criteria.where(FILE_PATH).is(filePath).and(FILE_NAME).is(fileName);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.find(sorted(criteria, Sort.Direction.DESC, ID), BackupFile.class, backupTable(deviceUUID));
	}

	@Override
	public BackupFile getBkpFileByFileName(int tenantId, String userName, String dropUUID, String folder,
			String fileName) {
		return findFirst(tenantId, backupTable(dropUUID), inFolder(new Criteria(), folder, fileName),
				Sort.Direction.DESC);
	}

	@Override
	public BackupFile getBackupFileForDedupBackupId(int instanceId, String userName, String deviceUUID,
			String fileId) {
		return findFirst(instanceId, backupTable(deviceUUID), Criteria.where("dedupBackupId").is(fileId),
				Sort.Direction.DESC);
	}

	@Override
	public BackupFile getLastBackupFile(int instanceId, String userName, String deviceUUID) {
		return findFirst(instanceId, backupTable(deviceUUID), new Criteria(), Sort.Direction.DESC);
	}

	@Override
	public BackupFile getBackupFileBydeviceUUID(int tenantId, Device device) {
		return findFirst(tenantId, backupTable(device.getDeviceUUID()),
				Criteria.where(DEVICE_UUID).is(device.getDeviceUUID()), Sort.Direction.ASC);
	}

	@Override
	public List<BackupFile> getBackupFiles(int tenantId, String userName, String deviceUUID, int limit) {
		Query query = sorted(new Criteria(), Sort.Direction.ASC, ID);
		query.limit(limit);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).find(query, BackupFile.class,
				backupTable(deviceUUID));
	}

	@Override
	public long getCountOfTheTable(int tenantId, String userName, String deviceUUID) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).count(new Query(), BackupFile.class,
				backupTable(deviceUUID));
	}

	@Override
	public int getchunkFileCountForGivenPath(int tenantId, String userName, String deviceUUID, String ownerPath) {
		Query query = new Query(Criteria.where(CHUNK_FILES + ".cloudStoragePath").is(ownerPath));
		return (int) blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).count(query, BackupFile.class,
				backupTable(deviceUUID));
	}

	@Override
	public void markBackupFiletoDelete(int tenantId, String userName, String dropBoxDeviceUID, String filePath) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).updateMulti(
				new Query(Criteria.where(FILE_PATH).is(filePath)), new Update().set(MARK_DELETE, true),
				BackupFile.class, backupTable(dropBoxDeviceUID));
	}

	@Override
	public void deleteBackupFile(int instanceId, String userName, String deviceUUID, String filePath) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.remove(new Query(Criteria.where(FILE_PATH).is(filePath)), BackupFile.class, backupTable(deviceUUID));
	}

	@Override
	public void deleteTableForUser(int tenantId, String userName, String deviceUUID) {
		logger.debug("dropping the backup table of " + userName + " device " + deviceUUID);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).dropCollection(backupTable(deviceUUID));
	}

	// ---- sync file records: the cloud's sync table, by user ----

	@Override
	public void saveSyncFileInfo(int tenantId, String userName, String deviceUUID, BackupFile backupFile) {
		saveFile(tenantId, syncTable(tenantId), userName, deviceUUID, backupFile);
	}

	@Override
	public BackupFile getSyncFile(int tenantId, String userName, String deviceUUID, String filePath) {
		return findFirst(tenantId, syncTable(tenantId),
				Criteria.where(USER_NAME).is(userName).and(FILE_PATH).is(filePath), Sort.Direction.DESC);
	}

	@Override
	public BackupFile getSyncFile(int tenantId, String userName, String deviceName, String folderName,
			String fileName) {
		return findFirst(tenantId, syncTable(tenantId), inFolder(Criteria.where(USER_NAME).is(userName), folderName,
				fileName), Sort.Direction.DESC);
	}

	@Override
	public BackupFile getSyncFileForMd5(int tenantId, String userName, String deviceUUID, String md5checksum) {
		return findFirst(tenantId, syncTable(tenantId), Criteria.where(USER_NAME).is(userName).and(MD5).is(md5checksum),
				Sort.Direction.ASC);
	}

	@Override
	public void deleteSyncFile(int tenantId, String userName, String deviceName, String folderName, String fileName) {
		Query query = new Query(inFolder(Criteria.where(USER_NAME).is(userName), folderName, fileName));
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).remove(query, BackupFile.class,
				syncTable(tenantId));
	}

	// The sync file of the backup id and those deduplicated against it.
	@Override
	public void deleteSyncFiles(int tenantId, ObjectId backupId, String userName) {
		Criteria criteria = Criteria.where(USER_NAME).is(userName).orOperator(Criteria.where(ID).is(backupId),
				Criteria.where("dedupBackupId").is(backupId.toString()));
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).remove(new Query(criteria), BackupFile.class,
				syncTable(tenantId));
	}

	// A revision and the sync file stored under the same id.
	@Override
	public void deleteRevision(int instanceId, String userName, FileRevision fileRevision) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId);
		mongoTemplate.remove(fileRevision);
		Criteria criteria = Criteria.where(ID).is(fileRevision.getId()).and(USER_NAME).is(userName);
		mongoTemplate.remove(new Query(criteria), BackupFile.class, syncTable(instanceId));
	}

	@Override
	public ConsolidatedImage getSyncFolderById(int tenantId, String folderId) {
		Criteria criteria = Criteria.where(ID).is(new ObjectId(folderId)).and(FOLDER).is(true);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(new Query(criteria),
				ConsolidatedImage.class);
	}

	// The path that the children of a sync folder have: the folder's own path and name.
	private String childPath(int tenantId, String folderId) {
		ConsolidatedImage folder = getSyncFolderById(tenantId, folderId);
		if (folder == null) {
			return null;
		}
		return StringUtils.isEmpty(folder.getDevicePath()) ? folder.getFileName()
				: folder.getDevicePath() + "/" + folder.getFileName();
	}

	@Override
	public List<ConsolidatedImage> getAllChildFilesOfFolder(int tenantId, String userName, String folderId,
			boolean activeFolders) {
		String path = childPath(tenantId, folderId);
		if (path == null) {
			return new ArrayList<ConsolidatedImage>();
		}
		Criteria criteria = Criteria.where(USER_NAME).is(userName).and(DEVICE_PATH).is(path);
		if (activeFolders) {
			criteria.and(PRESENT).is(true);
		}
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).find(new Query(criteria),
				ConsolidatedImage.class);
	}

	// Every sync file of the user below the parent folder, at any depth.
	@Override
	public List<BackupFile> getAllSyncFiles(int instanceId, String userName, String parentID) {
		String path = childPath(instanceId, parentID);
		if (path == null) {
			return new ArrayList<BackupFile>();
		}
		Criteria criteria = Criteria.where(USER_NAME).is(userName).and(FILE_PATH)
				.regex("^" + Pattern.quote(path + "/"));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.find(sorted(criteria, Sort.Direction.ASC, ID), BackupFile.class, syncTable(instanceId));
	}

	// ---- backup images: BACKUP, or the sync collection of a user or mini cloud ----

	private static String imageCollection(User user, MiniCloud miniCloud) {
		if (user != null && StringUtils.isNotEmpty(user.getSyncDestinationCollection())) {
			return user.getSyncDestinationCollection();
		} else if (miniCloud != null && StringUtils.isNotEmpty(miniCloud.getSyncDestinationCollection())) {
			return miniCloud.getSyncDestinationCollection();
		}
		return BACKUP;
	}

	private BackUpImage saveChunks(int instanceId, String collection, ObjectId backupId, List<ChunkFile> chunkFiles,
			boolean isFolder, Update update) {
		update.set(CHUNK_FILES, chunkFiles).set(FOLDER, isFolder).set(LAST_CLOUD_UPLOADED_TIME,
				System.currentTimeMillis());
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId).findAndModify(
				new Query(Criteria.where(ID).is(backupId)), update, FindAndModifyOptions.options().returnNew(true),
				BackUpImage.class, collection);
	}

	@Override
	public BackUpImage saveChunksForBackup(int instanceId, ObjectId backupId, List<ChunkFile> chunkFiles,
			boolean isFolder) {
		return saveChunks(instanceId, BACKUP, backupId, chunkFiles, isFolder, new Update());
	}

	// Besides the chunks: the image is on external storage, takes the chunks' size there, and is present
	// unless deleted; a device's image is in BACKUP, a user's or mini cloud's in its sync collection.
	@Override
	public BackUpImage saveChunksAndUpdateStorageForBackup(int instanceId, ObjectId backupId,
			List<ChunkFile> chunkFiles, boolean isFolder, Device device, User user, MiniCloud minicloud,
			boolean isDeleted) {
		long size = 0;
		for (ChunkFile chunkFile : chunkFiles) {
			size += chunkFile.getSize() == null ? 0 : chunkFile.getSize();
		}
		Update update = new Update().set("externalStorage", true).set("sizeInBytes", size).set(PRESENT, !isDeleted);
		return saveChunks(instanceId, device != null ? BACKUP : imageCollection(user, minicloud), backupId, chunkFiles,
				isFolder, update);
	}

	@Override
	public BackUpImage getBackupImageForId(int instanceId, String parentId, Device device) {
		Criteria criteria = Criteria.where(ID).is(new ObjectId(parentId)).and(DEVICE_UUID).is(device.getDeviceUUID());
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId).findOne(new Query(criteria),
				BackUpImage.class);
	}

	@Override
	public BackUpImage getSyncBackUpImageForId(int instanceId, String parentId, User user, MiniCloud cloud) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.findOne(new Query(Criteria.where(ID).is(new ObjectId(parentId))), BackUpImage.class,
						imageCollection(user, cloud));
	}

	// With versions, the version of that id; without, the latest version of the same file.
	@Override
	public BackUpImage getBackupFileById(int instanceId, Device device, String backupId, boolean versionsEnabled) {
		BackUpImage backUpImage = getBackupImageForId(instanceId, backupId, device);
		if (versionsEnabled || backUpImage == null) {
			return backUpImage;
		}
		Criteria criteria = Criteria.where(DEVICE_UUID).is(device.getDeviceUUID()).and(DEVICE_PATH)
				.is(backUpImage.getDevicePath()).and(FILE_NAME).is(backUpImage.getFileName());
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.findOne(sorted(criteria, Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME), BackUpImage.class);
	}

	@Override
	public BackUpImage getBackupFileById(int tenantId, Device device, String backupId) {
		return getBackupFileById(tenantId, device, backupId, true);
	}

	@Override
	public BackUpImage getLastBackupImageFile(int tenantId, String userName) {
		Criteria criteria = Criteria.where(USER_NAME).is(userName).and(FOLDER).is(false);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.findOne(sorted(criteria, Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME), BackUpImage.class);
	}

	@Override
	public BackUpImage getLastUploadedBackupFileBydeviceUUID(int tenantId, Device device) {
		Criteria criteria = Criteria.where(DEVICE_UUID).is(device.getDeviceUUID()).and(LAST_CLOUD_UPLOADED_TIME).gt(0);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.findOne(sorted(criteria, Sort.Direction.DESC, LAST_CLOUD_UPLOADED_TIME), BackUpImage.class);
	}

	// The folders or files (all their versions, newest first) right in the base path.
	private Query basePathQuery(String userName, String deviceUUID, String folderName, boolean folder,
			boolean isLiveFile) {
		Criteria criteria = Criteria.where(USER_NAME).is(userName).and(DEVICE_UUID).is(deviceUUID).and(DEVICE_PATH)
				.is(folderName).and(FOLDER).is(folder);
		if (isLiveFile) {
			criteria.and(PRESENT).is(true);
		}
		return sorted(criteria, Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME);
	}

	@Override
	public List<BackUpImage> getBackupFolderForBasePath(int instanceId, String userName, String deviceUUID,
			Device device, String folderName, boolean isLiveFile) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.find(basePathQuery(userName, deviceUUID, folderName, true, isLiveFile), BackUpImage.class);
	}

	@Override
	public List<BackUpImage> getBackupFilesForBasePath(int instanceId, String userName, String deviceUUID,
			Device device, String folderName, boolean isLiveFile) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.find(basePathQuery(userName, deviceUUID, folderName, false, isLiveFile), BackUpImage.class);
	}

	@Override
	public List<BackUpImage> getBackupFilesForBasePath(int tenantId, String userName, String deviceUUID,
			Device device, String folderPath) {
		return getBackupFilesForBasePath(tenantId, userName, deviceUUID, device, folderPath, false);
	}

	// Only the latest version of each name.
	private List<RestoreBackUpImage> getLatestForBasePath(int instanceId, String userName, String deviceUUID,
			String folderName, boolean folder) {
		Map<String, RestoreBackUpImage> latest = new LinkedHashMap<String, RestoreBackUpImage>();
		for (RestoreBackUpImage image : blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.find(basePathQuery(userName, deviceUUID, folderName, folder, false), RestoreBackUpImage.class)) {
			latest.putIfAbsent(image.getFileName(), image);
		}
		return new ArrayList<RestoreBackUpImage>(latest.values());
	}

	@Override
	public List<RestoreBackUpImage> getBackupFolderForBasePathLatest(int instanceId, String userName,
			String deviceUUID, Device device, String folderName) {
		return getLatestForBasePath(instanceId, userName, deviceUUID, folderName, true);
	}

	@Override
	public List<RestoreBackUpImage> getBackupFilesForBasePathLatest(int instanceId, String userName,
			String deviceUUID, Device device, String folderName) {
		return getLatestForBasePath(instanceId, userName, deviceUUID, folderName, false);
	}

	// A mail backup's attachment chunk, uploaded through the gateway, joins the backup image's chunks.
	@Override
	public void updateUploadAttachmentsForBackup(int instanceId, String backupId,
			com.pg.domain.ChunkFile chunkFile, String userName, String gatewayName) {
		chunkFile.setGatewayName(gatewayName);
		Criteria criteria = Criteria.where(ID).is(new ObjectId(backupId)).and(USER_NAME).is(userName);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId).updateFirst(new Query(criteria),
				new Update().push(CHUNK_FILES, chunkFile), BackUpImage.class);
	}

	// ---- chunk details ----

	// fileName is the chunk's name in storage; an active chunk is neither marked for nor in deletion.
	private static Criteria chunkCriteria(String md5, String userName, String fileName, boolean isExternalStorage,
			boolean isActive) {
		Criteria criteria = Criteria.where(MD5).is(md5).and(USER_NAME).is(userName).and("cloudChunkName").is(fileName)
				.and("externalStorage").is(isExternalStorage);
		if (isActive) {
			criteria.and(MARK_DELETE).is(false).and(DELETE_PROCESS_STARTED).is(false);
		}
		return criteria;
	}

	private ChunkDetail findNewestChunk(int tenantId, Criteria criteria) {
		Query query = sorted(criteria, Sort.Direction.DESC, ID);
		query.limit(1);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(query, ChunkDetail.class);
	}

	private List<ChunkDetail> findChunks(int tenantId, Criteria criteria) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.find(sorted(criteria, Sort.Direction.DESC, ID), ChunkDetail.class);
	}

	@Override
	public void saveChunkDetail(int instanceID, ChunkDetail chunkDetail) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceID).save(chunkDetail);
	}

	@Override
	public ChunkDetail getChunkDetailForMd51(int instanceId, String md5SUM, String userName, String fileName,
			boolean isExternalStorage, boolean isActive) {
		return findNewestChunk(instanceId, chunkCriteria(md5SUM, userName, fileName, isExternalStorage, isActive));
	}

	@Override
	public ChunkDetail getChunkForUpdateRefCount(int tenantId, String userName, String md5, String fileName,
			boolean isExternalStorage, boolean isActive) {
		return findNewestChunk(tenantId, chunkCriteria(md5, userName, fileName, isExternalStorage, isActive));
	}

	@Override
	public List<ChunkDetail> getChunkDetailListForMd5(int instanceId, String md5SUM, String userName,
			String fileName, boolean isExternalStorage, boolean isActive) {
		return findChunks(instanceId, chunkCriteria(md5SUM, userName, fileName, isExternalStorage, isActive));
	}

	// A pre-entry is made before its chunk is uploaded: nothing to restore from yet.
	@Override
	public List<ChunkDetail> getChunkDetailForMd5ForRestore(int instanceId, String md5SUM, String userName,
			String fileName, boolean isExternalStorage, boolean isActive) {
		return findChunks(instanceId,
				chunkCriteria(md5SUM, userName, fileName, isExternalStorage, isActive).and("preEntry").is(false));
	}

	// A busy chunk is being written or removed: an upload can't rest on it.
	@Override
	public List<ChunkDetail> getChunkDetailForMd5ToUpload(int instanceId, String md5SUM, String userName,
			String fileName, boolean isExternalStorage, boolean isActive) {
		return findChunks(instanceId,
				chunkCriteria(md5SUM, userName, fileName, isExternalStorage, isActive).and("chunkBusy").is(false));
	}

	@Override
	public ChunkDetail getChunkDetailForMd5ForClientDedup(int instanceId, String userName, String md5checksum,
			String parablufileName, boolean isExternalDevice, boolean isActive, String deviceUUID) {
		return findNewestChunk(instanceId, chunkCriteria(md5checksum, userName, parablufileName, isExternalDevice,
				isActive).and(DEVICE_UUID).is(deviceUUID));
	}

	// Only the client dedup bookkeeping, so that a reference count changed meanwhile is kept.
	@Override
	public void saveChunkDetailForClientDedup(int instanceId, ChunkDetail chunkDetail) {
		Update update = new Update().set("clientDedupRefCount", chunkDetail.getClientDedupRefCount())
				.set("noOftimesChunkReferredForClientDedup", chunkDetail.getNoOftimesChunkReferredForClientDedup())
				.set("backupBatchesRefdForClDedup", chunkDetail.getBackupBatchesRefdForClDedup())
				.set("lastRefrdTimeFrClDedup", chunkDetail.getLastRefrdTimeFrClDedup());
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId)
				.updateFirst(new Query(Criteria.where(ID).is(chunkDetail.getId())), update, ChunkDetail.class);
	}

	@Override
	public ChunkDetail getChunkDetailForMd5AndUserName(int instanceId, String md5SUM, String userName) {
		return findNewestChunk(instanceId, Criteria.where(MD5).is(md5SUM).and(USER_NAME).is(userName));
	}

	@Override
	public ChunkDetail getChunkDetailForMd5(int instanceId, String md5SUM) {
		return findNewestChunk(instanceId, Criteria.where(MD5).is(md5SUM));
	}

	@Override
	public ChunkDetail getChunkDetailForMd5UserNameAndProductType(int tenantId, String md5checksum, String userName,
			String productType) {
		return findNewestChunk(tenantId,
				Criteria.where(MD5).is(md5checksum).and(USER_NAME).is(userName).and("productType").is(productType));
	}

	@Override
	public ChunkDetail getChunkDetailById(int tenantId, ObjectId chunkId, String userName) {
		return findNewestChunk(tenantId, Criteria.where(ID).is(chunkId).and(USER_NAME).is(userName));
	}

	@Override
	public boolean updateChunkWithGatewayName(int tenantId, ChunkDetail chunkDetail, String privacyGateway,
			String userId) {
		logger.debug("chunk " + chunkDetail.getId() + " of " + userId + " is on gateway " + privacyGateway);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.updateFirst(new Query(Criteria.where(ID).is(chunkDetail.getId())),
						new Update().set("gatewayName", privacyGateway), ChunkDetail.class)
				.getMatchedCount() > 0;
	}

	@Override
	public void updateChunkAsDeleteStarted(int tenantId, ChunkDetail chunkDetail, boolean isDeleteStarted) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).updateFirst(
				new Query(Criteria.where(ID).is(chunkDetail.getId())),
				new Update().set(DELETE_PROCESS_STARTED, isDeleteStarted), ChunkDetail.class);
	}

	@Override
	public void deleteChunkDetail(int tenantId, ChunkDetail unreferencedChunkDetail) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).remove(unreferencedChunkDetail);
	}

	// A page (from start, of the query limit) of the chunks marked for deletion whose deletion has not started.
	@Override
	public List<ChunkDetail> getChunksToDelete(int tenantId, String userId, int start, String optimaDeviceUUID,
			List<ObjectId> skipFor) {
		Criteria criteria = Criteria.where(USER_NAME).is(userId).and(DEVICE_UUID).is(optimaDeviceUUID)
				.and(MARK_DELETE).is(true).and(DELETE_PROCESS_STARTED).is(false).and(ID).nin(skipFor);
		Query query = sorted(criteria, Sort.Direction.ASC, ID);
		query.skip(start);
		query.limit(PCHelperConstant.getQueryLimit());
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).find(query, ChunkDetail.class);
	}

	// ---- unreferenced chunks ----

	@Override
	public List<ChunkDetail> getUnReferencedChunks(final int tenantId, final String userName,
			final List<ObjectId> chunkIds) {
		Criteria criteria = Criteria.where(ID).in(chunkIds).and(USER_NAME).is(userName).and("refCount").lte(0);
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).find(new Query(criteria),
				ChunkDetail.class);
	}

	@Override
	public void saveDereferancedChunkDetail(int tenantId, UnreferencedChunkDetail unreferencedChunkDetail) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).save(unreferencedChunkDetail);
	}

	@Override
	public List<UnreferencedChunkDetail> getUnReferencedChunksFromNewColl(int tenantId, List<ObjectId> deletedChunks) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.find(new Query(Criteria.where(ID).in(deletedChunks)), UnreferencedChunkDetail.class);
	}

	@Override
	public void deleteUnReferencedChunks(int instanceId) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(instanceId).remove(new Query(),
				UnreferencedChunkDetail.class);
	}

	@Override
	public void deleteUnReferencedChunks(int tenantId, List<ObjectId> chunkIds, String dropUUID) {
		Criteria criteria = Criteria.where(ID).in(chunkIds).and(DEVICE_UUID).is(dropUUID);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).remove(new Query(criteria),
				UnreferencedChunkDetail.class);
	}

	@Override
	public void deleteUnrefrancedChunkById(int tenantId, ObjectId unreferencedChunkId) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.remove(new Query(Criteria.where(ID).is(unreferencedChunkId)), UnreferencedChunkDetail.class);
	}

	@Override
	public void deleteUnReferencedChunksByIdInChunkDetail(int tenantId, ObjectId unreferencedChunkId,
			String messageId) {
		logger.debug("removing chunk detail " + unreferencedChunkId + " for message " + messageId);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId)
				.remove(new Query(Criteria.where(ID).is(unreferencedChunkId)), ChunkDetail.class);
	}

	// ---- settings ----

	@Override
	public List<BlocklistedFolders> getAllBlacklistFolders(int tenantId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findAll(BlocklistedFolders.class);
	}

	@Override
	public void saveBlockListedFolders(int tenantId, BlocklistedFolders blocklistedFolders) {
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).save(blocklistedFolders);
	}

	@Override
	public CloudSettings getCloudSettings(int tenantId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId).findOne(new Query(), CloudSettings.class);
	}
}
