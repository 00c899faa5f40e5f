package com.pg.dao.impl;

import com.mongodb.client.result.DeleteResult;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackupBatch;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.RestoreBackUpImage;
import com.zallavia.pcbd.domain.RestoredFiles;
import com.zallavia.pcbd.domain.User;
import com.zallavia.query.util.BackupFileQueryElement;
import com.pg.dao.BackupFileDao;
import com.pg.dao.ChunkFileDao;
import com.pg.domain.BackupFile;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

/*
 * Backup browsing and restore. The backup images of a device are the BackUpImage documents of BACKUP (latest
 * version of a file: the highest lastServerModifiedTime of its devicePath and fileName); the backup file records
 * of a device are the documents of its PRIVACY_GATEWAY_BACKUP_<DEVICEUUID> table, the one
 * ExternalStorageBackupFileDaoImpl writes (filePath: the file's full path; latest version: the highest id of its
 * filePath and fileName). The userId is the user's name.
 */
public class BackupFileDaoImpl implements BackupFileDao, ChunkFileDao {

	private static Logger logger = LogManager.getLogger(BackupFileDaoImpl.class);

	private static final String BACKUP = "BACKUP";
	private static final String PRIVACY_GATEWAY_BACKUP = "PRIVACY_GATEWAY_BACKUP_";
	private static final String ID = "_id";
	private static final String LATEST_ID = "latestId";
	private static final String USER_NAME = "userName";
	private static final String DEVICE_REF_ID = "device.$id";
	private static final String DEVICE_UUID = "deviceUUID";
	private static final String DEVICE_PATH = "devicePath";
	private static final String FILE_PATH = "filePath";
	private static final String FILE_NAME = "fileName";
	private static final String FOLDER = "folder";
	private static final String BASE_BACKUP = "baseBackup";
	private static final String STATUS = "status";
	private static final String DELETED = "DELETED";
	private static final String MD5_CHECKSUM = "md5Checksum";
	private static final String FIRST_CHUNK_FILE = "chunkFiles.0";
	private static final String SIZE = "size";
	private static final String LAST_SERVER_MODIFIED_TIME = "lastServerModifiedTime";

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

	@Override
	public long totalCountOfAllFileVersions(int accountId, String userId, String deviceUUID, String deviceId,
			String path, String searchString) {
		return countImages(element(accountId, userId, deviceId, deviceUUID, path, searchString, 0), false);
	}

	@Override
	public long totalCountOfAllBackupFileVersions(int accountId, String userId, String deviceUUID, String deviceId,
			String path, String searchString) {
		return countRecords(element(accountId, userId, deviceId, deviceUUID, path, searchString, 0), false);
	}

	@Override
	public long countOfLatestRecords(int accountId, String userId, String deviceId, String deviceUUID, String path,
			String searchString) {
		return countImages(element(accountId, userId, deviceId, deviceUUID, path, searchString, 0), true);
	}

	@Override
	public long countOfBackupFileLatestRecords(int accountId, String userId, String deviceId, String deviceUUID,
			String path, String searchString) {
		return countRecords(element(accountId, userId, deviceId, deviceUUID, path, searchString, 0), true);
	}

	@Override
	public List<BackupFile> getLatestBackupFilesForGivenPath(int accountId, String userId, String deviceId,
			String deviceUUID, String path, String searchString, int skipEntries) {
		return getLatestBackupFilesForGivenPathFromBackup(
				element(accountId, userId, deviceId, deviceUUID, path, searchString, skipEntries));
	}

	@Override
	public List<BackupFile> getBackupFilesForGivenPathfromBackup(BackupFileQueryElement fileElement) {
		return records(fileElement, false);
	}

	@Override
	public List<BackupFile> getLatestBackupFilesForGivenPathFromBackup(BackupFileQueryElement fileElement) {
		return records(fileElement, true);
	}

	// baseFolders: the base folders of the device instead of the children of the path
	@Override
	public List<BackUpImage> getBackupFilesForGivenPathfromBackupImage(String userId,
			BackupFileQueryElement fileElement, Device selectedDevice, boolean revisioningEnabled, String path,
			boolean baseFolders) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(fileElement.getAccountId());
		Criteria criteria = imageCriteria(userId, deviceCriteria(selectedDevice), path, fileElement.getSearchString(), baseFolders);
		return images(mongoTemplate, criteria, !revisioningEnabled, fileElement.getSkipEntries(),
				PCHelperConstant.getQueryLimit(), BackUpImage.class);
	}

	@Override
	public List<BackUpImage> getBackupFilesForGivenPathfromBackupImage(String userId,
			BackupFileQueryElement fileElement, Device selectedDevice, boolean revisioningEnabled, String path) {
		return getBackupFilesForGivenPathfromBackupImage(userId, fileElement, selectedDevice, revisioningEnabled, path,
				false);
	}

	@Override
	public List<BackUpImage> getLatestBackupFilesForGivenPathFromBackupImage(BackupFileQueryElement fileElement,
			String userId, String deviceUUID) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(fileElement.getAccountId());
		Criteria criteria = imageCriteria(userId, Criteria.where(DEVICE_UUID).is(deviceUUID), fileElement.getPath(),
				fileElement.getSearchString(), false);
		return images(mongoTemplate, criteria, true, fileElement.getSkipEntries(), PCHelperConstant.getQueryLimit(),
				BackUpImage.class);
	}

	// The file of the device and user that lies in the base folder; a deleted one only when include is set
	@Override
	public BackupFile getBackupFilesForId(int accountId, String userId, String fileId, Device selectedDevice,
			String baseFolderName, boolean include) {
		List<Criteria> criteria = new ArrayList<>(Arrays.asList(Criteria.where(ID).is(new ObjectId(fileId)),
				deviceCriteria(selectedDevice), Criteria.where(USER_NAME).is(userId),
				Criteria.where(DEVICE_PATH).regex("^" + Pattern.quote(baseFolderName) + "(/|$)")));
		if (!include) {
			criteria.add(Criteria.where(STATUS).ne(DELETED));
		}
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId);
		BackUpImage backUpImage = mongoTemplate.findOne(new Query(and(criteria)), BackUpImage.class);
		return backUpImage == null ? null : toBackupFile(mongoTemplate, backUpImage);
	}

	@Override
	public BackupFile getBackupFilesForId(int accountId, String userId, String fileId, Device selectedDevice,
			String baseFolderName) {
		return getBackupFilesForId(accountId, userId, fileId, selectedDevice, baseFolderName, false);
	}

	// Sync images lie in the user's, else the mini cloud's collection; those of a full backup in BACKUP
	@Override
	public BackupFile getSyncBackupFileForId(int accountId, String userId, User user, MiniCloud miniCloud,
			String fileId, boolean fullBackup) {
		String collection = BACKUP;
		if (!fullBackup && user != null && StringUtils.isNotEmpty(user.getSyncDestinationCollection())) {
			collection = user.getSyncDestinationCollection();
		} else if (!fullBackup && miniCloud != null && StringUtils.isNotEmpty(miniCloud.getSyncDestinationCollection())) {
			collection = miniCloud.getSyncDestinationCollection();
		}
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId);
		BackUpImage backUpImage = mongoTemplate.findById(new ObjectId(fileId), BackUpImage.class, collection);
		// A record with a storage place but no chunks refers to the record with the same checksum that has them
		if (backUpImage != null && StringUtils.isNotEmpty(backUpImage.getStoragePlace())
				&& CollectionUtils.isEmpty(backUpImage.getChunkFiles())) {
			backUpImage = newestForMd5(mongoTemplate, collection, backUpImage.getMd5Checksum(),
					Criteria.where(USER_NAME).is(userId), Criteria.where(FIRST_CHUNK_FILE).exists(true));
		}
		return backUpImage == null ? null : toBackupFile(mongoTemplate, backUpImage);
	}

	@Override
	public BackupBatch getBackupBatch(int accountId, String userId, String batchId) {
		Query query = new Query(Criteria.where(ID).is(new ObjectId(batchId)).and(USER_NAME).is(userId));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findOne(query, BackupBatch.class);
	}

	// The latest children of the path in the cloud that holds the backup image; the sizes of the child folders,
	// the ids of the base folders among them and the colour of their parent are put in the maps and the list
	@Override
	public List<BackupFile> getBackupFilesForBackupImageId(String userId, String backupImage, String path,
			int fileCount, Map<String, Long> folderToSizeMapping, List<ObjectId> baseFileIds,
			Map<String, String> parentColor) {
		for (Cloud cloud : mongoOps.findAll(Cloud.class)) {
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloud.getCloudId());
			BackUpImage folder = mongoTemplate.findById(new ObjectId(backupImage), BackUpImage.class);
			if (folder != null) {
				List<BackupFile> backupFiles = new ArrayList<>();
				Criteria criteria = imageCriteria(userId, deviceCriteria(folder.getDevice()), path, null, false);
				for (BackUpImage child : images(mongoTemplate, criteria, true, 0, fileCount, BackUpImage.class)) {
					String childPath = path + "/" + child.getFileName();
					if (child.isFolder()) {
						folderToSizeMapping.put(childPath, folderSize(mongoTemplate, folder.getDevice(), childPath));
					}
					if (child.isBaseBackup()) {
						baseFileIds.add(child.getId());
					}
					parentColor.put(childPath, parentColor.get(path));
					backupFiles.add(toBackupFile(mongoTemplate, child));
				}
				return backupFiles;
			}
		}
		return new ArrayList<>();
	}

	@Override
	public BackUpImage getBackupImageForMd5(int accountId, String md5) {
		return newestForMd5(blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId), BACKUP, md5);
	}

	// The newest image of the device with this checksum that holds the chunks
	@Override
	public BackUpImage getParentBackupImageForMd5(int accountId, String md5, Device selectedDevice) {
		return newestForMd5(blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId), BACKUP, md5,
				deviceCriteria(selectedDevice), Criteria.where(FIRST_CHUNK_FILE).exists(true));
	}

	@Override
	public List<User> getAllUsers(int accountId) {
		Query query = new Query(Criteria.where("deleted").ne(true));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).find(query, User.class);
	}

	@Override
	public List<PrivacyGateway> getAllGateways(int accountId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findAll(PrivacyGateway.class);
	}

	// The device UUID given, else that of the device with the id
	@Override
	public String getDeviceUUIDForId(int accountId, String userId, String deviceId, String deviceUUID) {
		if (StringUtils.isNotEmpty(deviceUUID)) {
			return deviceUUID;
		}
		Device device = blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findById(new ObjectId(deviceId),
				Device.class);
		return device == null ? null : device.getDeviceUUID();
	}

	@Override
	public BackUpImage getBackupFileForIDOnly(int accountId, ObjectId fileId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findById(fileId, BackUpImage.class);
	}

	@Override
	public boolean deleteBackupFileForIDFromReBackup(int accountId, ObjectId id) {
		DeleteResult result = blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId)
				.remove(new Query(Criteria.where(ID).is(id)), BackUpImage.class);
		logger.debug("... removed backup file " + id + " for re-backup: " + result.getDeletedCount());
		return result.getDeletedCount() > 0;
	}

	@Override
	public BackUpImage getBkpFileByIdAndDevice(int accountId, ObjectId objectId, Device selectedDevice) {
		Query query = new Query(Criteria.where(ID).is(objectId).and(DEVICE_REF_ID).is(selectedDevice.getId()));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findOne(query, BackUpImage.class);
	}

	@Override
	public void saveImageToBackUp(int accountId, BackUpImage fileInfo, Device selectedDevice) {
		fileInfo.setDevice(selectedDevice);
		fileInfo.setDeviceUUID(selectedDevice.getDeviceUUID());
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).save(fileInfo);
	}

	@Override
	public List<BackUpImage> getBaseFoldersForDevice(int accountId, Device selectedDevice) {
		return images(blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId),
				imageCriteria(null, deviceCriteria(selectedDevice), null, null, true), false, 0,
				PCHelperConstant.getQueryLimit(), BackUpImage.class);
	}

	@Override
	public List<RestoreBackUpImage> getBaseFoldersForDeviceLatest(int accountId, Device selectedDevice) {
		return images(blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId),
				imageCriteria(null, deviceCriteria(selectedDevice), null, null, true), true, 0,
				PCHelperConstant.getQueryLimit(), RestoreBackUpImage.class);
	}

	// All versions of the file at filePath (its folder, a slash, its name), the newest first
	@Override
	public List<BackUpImage> getAllVersionsFromBackupImage(int accountId, String deviceId, String filePath,
			Device selectedDevice) {
		int slash = filePath.lastIndexOf('/');
		Criteria criteria = new Criteria().andOperator(
				imageCriteria(null, deviceCriteria(selectedDevice), filePath.substring(0, slash), null, false),
				Criteria.where(FILE_NAME).is(filePath.substring(slash + 1)));
		Query query = new Query(criteria).with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).find(query, BackUpImage.class);
	}

	// The newest record of the action
	@Override
	public RestoredFiles getRestoredFiles(int accountId, String userId, String deviceId, String folderPath,
			String action) {
		Query query = new Query(restoredFilesCriteria(userId, deviceId, folderPath).and("action").is(action))
				.with(new Sort(Sort.Direction.DESC, ID));
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findOne(query, RestoredFiles.class);
	}

	@Override
	public void saveRestoredFiles(int accountId, RestoredFiles restoredFiles, String deviceId) {
		restoredFiles.setDeviceId(deviceId);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).save(restoredFiles);
	}

	// Keeps the skipValue newest records of the folder on the app's device
	@Override
	public void deleteRestoredFilesBySkipValue(int accountId, String appId, String userId, long skipValue,
			String folderPath) {
		Query query = new Query(restoredFilesCriteria(userId, appId, folderPath))
				.with(new Sort(Sort.Direction.DESC, ID)).skip(skipValue);
		blukryptMongoFactoryUtils.getParacloudMongoTemplate(accountId).findAllAndRemove(query, RestoredFiles.class);
	}

	private Criteria restoredFilesCriteria(String userId, String deviceId, String folderPath) {
		return Criteria.where(USER_NAME).is(userId).and("deviceId").is(deviceId).and("folderPath").is(folderPath);
	}

	private BackupFileQueryElement element(int accountId, String userId, String deviceId, String deviceUUID,
			String path, String searchString, int skipEntries) {
		BackupFileQueryElement fileElement = new BackupFileQueryElement();
		fileElement.setAccountId(accountId);
		fileElement.setUserId(userId);
		fileElement.setDeviceId(deviceId);
		fileElement.setDeviceUUID(deviceUUID);
		fileElement.setPath(path);
		fileElement.setSearchString(searchString);
		fileElement.setSkipEntries(skipEntries);
		return fileElement;
	}

	private Criteria deviceCriteria(Device device) {
		return Criteria.where(DEVICE_REF_ID).is(device.getId());
	}

	// The device's images of the path, or its base folders; of the user when given
	private Criteria imageCriteria(String userId, Criteria device, String path, String searchString,
			boolean baseFolders) {
		List<Criteria> criteria = new ArrayList<>();
		criteria.add(device);
		if (StringUtils.isNotEmpty(userId)) {
			criteria.add(Criteria.where(USER_NAME).is(userId));
		}
		criteria.add(baseFolders ? Criteria.where(BASE_BACKUP).is(true).and(FOLDER).is(true)
				: Criteria.where(DEVICE_PATH).is(path));
		return withSearch(criteria, searchString);
	}

	private Criteria recordCriteria(BackupFileQueryElement fileElement) {
		List<Criteria> criteria = new ArrayList<>();
		criteria.add(Criteria.where(USER_NAME).is(fileElement.getUserId()));
		criteria.add(Criteria.where(FILE_PATH).regex("^" + Pattern.quote(fileElement.getPath()) + "/[^/]+$"));
		return withSearch(criteria, fileElement.getSearchString());
	}

	private Criteria withSearch(List<Criteria> criteria, String searchString) {
		if (StringUtils.isNotEmpty(searchString)) {
			criteria.add(Criteria.where(FILE_NAME).regex(Pattern.quote(searchString), "i"));
		}
		return and(criteria);
	}

	private Criteria and(List<Criteria> criteria) {
		return new Criteria().andOperator(criteria.toArray(new Criteria[criteria.size()]));
	}

	private long countImages(BackupFileQueryElement fileElement, boolean latestOnly) {
		String deviceUUID = getDeviceUUIDForId(fileElement.getAccountId(), fileElement.getUserId(),
				fileElement.getDeviceId(), fileElement.getDeviceUUID());
		Criteria criteria = imageCriteria(fileElement.getUserId(), Criteria.where(DEVICE_UUID).is(deviceUUID),
				fileElement.getPath(), fileElement.getSearchString(), false);
		return count(blukryptMongoFactoryUtils.getParacloudMongoTemplate(fileElement.getAccountId()), BACKUP, criteria,
				DEVICE_PATH, LAST_SERVER_MODIFIED_TIME, latestOnly);
	}

	private long countRecords(BackupFileQueryElement fileElement, boolean latestOnly) {
		return count(blukryptMongoFactoryUtils.getParacloudMongoTemplate(fileElement.getAccountId()),
				backupTable(fileElement), recordCriteria(fileElement), FILE_PATH, ID, latestOnly);
	}

	private long count(MongoTemplate mongoTemplate, String collection, Criteria criteria, String pathField,
			String newestFirst, boolean latestOnly) {
		if (latestOnly) {
			return latestIds(mongoTemplate, collection, criteria, pathField, newestFirst, 0, Integer.MAX_VALUE).size();
		}
		return mongoTemplate.count(new Query(criteria), collection);
	}

	private List<BackupFile> records(BackupFileQueryElement fileElement, boolean latestOnly) {
		List<BackupFile> backupFiles = find(blukryptMongoFactoryUtils.getParacloudMongoTemplate(fileElement.getAccountId()),
				backupTable(fileElement), recordCriteria(fileElement), FILE_PATH, ID, latestOnly,
				fileElement.getSkipEntries(), PCHelperConstant.getQueryLimit(), BackupFile.class);
		for (BackupFile backupFile : backupFiles) {
			backupFile.setBackupId(new ObjectId(backupFile.getId()));
		}
		return backupFiles;
	}

	private <T> List<T> images(MongoTemplate mongoTemplate, Criteria criteria, boolean latestOnly, long skip,
			int limit, Class<T> type) {
		return find(mongoTemplate, BACKUP, criteria, DEVICE_PATH, LAST_SERVER_MODIFIED_TIME, latestOnly, skip, limit,
				type);
	}

	// By folder and name, the newest version first; only the latest version of each when latestOnly
	private <T> List<T> find(MongoTemplate mongoTemplate, String collection, Criteria criteria, String pathField,
			String newestFirst, boolean latestOnly, long skip, int limit, Class<T> type) {
		Criteria selected = criteria;
		long toSkip = skip;
		if (latestOnly) {
			selected = Criteria.where(ID)
					.in(latestIds(mongoTemplate, collection, criteria, pathField, newestFirst, skip, limit));
			toSkip = 0;
		}
		Query query = new Query(selected).with(new Sort(Sort.Direction.ASC, pathField, FILE_NAME)
				.and(new Sort(Sort.Direction.DESC, newestFirst))).skip(toSkip).limit(limit);
		return mongoTemplate.find(query, type, collection);
	}

	private List<ObjectId> latestIds(MongoTemplate mongoTemplate, String collection, Criteria criteria,
			String pathField, String newestFirst, long skip, int limit) {
		Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria),
				Aggregation.sort(Sort.Direction.DESC, newestFirst),
				Aggregation.group(pathField, FILE_NAME).first(ID).as(LATEST_ID),
				Aggregation.sort(Sort.Direction.ASC, pathField, FILE_NAME), Aggregation.skip(skip),
				Aggregation.limit(limit));
		List<ObjectId> ids = new ArrayList<>();
		for (Document latest : mongoTemplate.aggregate(aggregation, collection, Document.class)) {
			ids.add(latest.getObjectId(LATEST_ID));
		}
		return ids;
	}

	private BackUpImage newestForMd5(MongoTemplate mongoTemplate, String collection, String md5, Criteria... more) {
		List<Criteria> criteria = new ArrayList<>(Arrays.asList(more));
		criteria.add(Criteria.where(MD5_CHECKSUM).is(md5));
		criteria.add(Criteria.where(STATUS).ne(DELETED));
		Query query = new Query(and(criteria)).with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
		return mongoTemplate.findOne(query, BackUpImage.class, collection);
	}

	private long folderSize(MongoTemplate mongoTemplate, Device device, String folderPath) {
		Criteria criteria = new Criteria().andOperator(deviceCriteria(device), Criteria.where(FOLDER).is(false),
				Criteria.where(DEVICE_PATH).regex("^" + Pattern.quote(folderPath) + "(/|$)"));
		Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria),
				Aggregation.group().sum(SIZE).as(SIZE));
		Document total = mongoTemplate.aggregate(aggregation, BACKUP, Document.class).getUniqueMappedResult();
		return total == null ? 0 : ((Number) total.get(SIZE)).longValue();
	}

	private String backupTable(BackupFileQueryElement fileElement) {
		return (PRIVACY_GATEWAY_BACKUP + getDeviceUUIDForId(fileElement.getAccountId(), fileElement.getUserId(),
				fileElement.getDeviceId(), fileElement.getDeviceUUID())).toUpperCase();
	}

	// The image as a backup file: its folder as the file path, its checksum as the md5
	private BackupFile toBackupFile(MongoTemplate mongoTemplate, BackUpImage backUpImage) {
		Document document = new Document();
		mongoTemplate.getConverter().write(backUpImage, document);
		BackupFile backupFile = mongoTemplate.getConverter().read(BackupFile.class, document);
		backupFile.setBackupId(backUpImage.getId());
		backupFile.setFilePath(backUpImage.getDevicePath());
		backupFile.setMd5(backUpImage.getMd5Checksum());
		return backupFile;
	}
}
