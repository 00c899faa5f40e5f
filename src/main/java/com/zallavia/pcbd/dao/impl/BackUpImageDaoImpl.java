package com.zallavia.pcbd.dao.impl;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;
import com.zallavia.paracloud.element.KeyValueElement;
import com.zallavia.pcbd.dao.BackUpImageDao;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.BackUpImageStatistics;
import com.zallavia.pcbd.domain.BackupBatch;
import com.zallavia.pcbd.domain.ChunkFile;
import com.zallavia.pcbd.domain.DeletedBackupFile;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.CollectionUtils;

/*
 * Backup images of the devices, in the BACKUP collection of the tenant's database. Each entry of a device is
 * kept as versions (one document each) under its devicePath and fileName; the entries at the top of a device have
 * an empty devicePath, and the children of a folder have the folder's devicePath + "/" + its fileName. A version
 * whose status is DELETED marks the entry deleted. A version without chunk files holds its data through the
 * version with the same md5Checksum that has them (its parent).
 */
public class BackUpImageDaoImpl implements BackUpImageDao {

	private static Logger logger = LogManager.getLogger(BackUpImageDaoImpl.class);

	private static final String ID = "id";
	private static final String USER_NAME = "userName";
	private static final String DEVICE_ID = "device.$id";
	private static final String DEVICE_UUID = "deviceUUID";
	private static final String DEVICE_NAME = "deviceName";
	private static final String DEVICE_PATH = "devicePath";
	private static final String FILE_NAME = "fileName";
	private static final String FOLDER = "folder";
	private static final String STATUS = "status";
	private static final String SIZE = "size";
	private static final String COUNT = "count";
	private static final String MD5_CHECKSUM = "md5Checksum";
	private static final String CR32_CHECKSUM = "cr32CheckSum";
	private static final String EXTERNAL_STORAGE = "externalStorage";
	private static final String LAST_SERVER_MODIFIED_TIME = "lastServerModifiedTime";
	private static final String CHUNK_FILES = "chunkFiles";
	private static final String RESTORE = "RESTORE";
	private static final String DELETED = PCHelperConstant.REVISION_STATUS.DELETED.toString();

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	// ---- criteria and queries shared by the methods

	private static Criteria userIs(String userName) {
		return Criteria.where(USER_NAME).regex("^" + Pattern.quote(userName) + "$", "i");
	}

	private static Criteria idIs(ObjectId id) {
		return Criteria.where(ID).is(id);
	}

	private static Criteria uuidIs(String deviceUUID) {
		return Criteria.where(DEVICE_UUID).is(deviceUUID);
	}

	private static Criteria deviceIs(Device device) {
		return uuidIs(device.getDeviceUUID());
	}

	private static Criteria deviceIdIs(ObjectId deviceId) {
		return Criteria.where(DEVICE_ID).is(deviceId);
	}

	private static Criteria entryIs(String devicePath, String fileName) {
		return Criteria.where(DEVICE_PATH).is(devicePath).and(FILE_NAME).is(fileName);
	}

	private static Criteria folderIs(boolean folder) {
		return Criteria.where(FOLDER).is(folder);
	}

	private static Criteria notDeleted() {
		return Criteria.where(STATUS).ne(DELETED);
	}

	private static Criteria hasChunks() {
		return Criteria.where(CHUNK_FILES + ".0").exists(true);
	}

	// the entries at the top of a device
	private static Criteria atBase() {
		return Criteria.where(DEVICE_PATH).in(null, "");
	}

	// the entries in the folder path and in all folders below it
	private static Criteria below(String folderPath) {
		return Criteria.where(DEVICE_PATH).regex("^" + Pattern.quote(folderPath) + "(/|$)");
	}

	private static Criteria modifiedSince(int days) {
		return Criteria.where(LAST_SERVER_MODIFIED_TIME).gte(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
	}

	private static Criteria nameContains(String fileName) {
		return Criteria.where(FILE_NAME).regex(Pattern.quote(fileName), "i");
	}

	private static Criteria all(List<Criteria> parts) {
		return new Criteria().andOperator(parts.toArray(new Criteria[parts.size()]));
	}

	private static Query query(Criteria... parts) {
		return new Query(all(Arrays.asList(parts)));
	}

	private static Query newestFirst(Criteria... parts) {
		return query(parts).with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME));
	}

	private MongoTemplate template(int tenantId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId);
	}

	private List<BackUpImage> find(int tenantId, Criteria... parts) {
		return template(tenantId).find(newestFirst(parts), BackUpImage.class);
	}

	private List<BackUpImage> find(int tenantId, List<Criteria> parts) {
		return find(tenantId, parts.toArray(new Criteria[parts.size()]));
	}

	private BackUpImage findLatest(int tenantId, Criteria... parts) {
		return template(tenantId).findOne(newestFirst(parts).limit(1), BackUpImage.class);
	}

	private void updateAll(int tenantId, Update update, Criteria... parts) {
		long modified = template(tenantId).updateMulti(query(parts), update, BackUpImage.class).getModifiedCount();
		logger.debug("...backup images updated...." + modified);
	}

	// Of versions sorted newest first: with latestOnly the newest version of each entry; without withDeleted
	// nothing that is deleted
	private static List<BackUpImage> select(List<BackUpImage> newestFirst, boolean latestOnly, boolean withDeleted) {
		Collection<BackUpImage> versions = newestFirst;
		if (latestOnly) {
			Map<List<String>, BackUpImage> entries = new LinkedHashMap<>();
			for (BackUpImage image : newestFirst) {
				entries.putIfAbsent(Arrays.asList(image.getDeviceUUID(), image.getDevicePath(), image.getFileName()), image);
			}
			versions = entries.values();
		}
		return versions.stream().filter(image -> withDeleted || !DELETED.equals(image.getStatus()))
				.collect(Collectors.toList());
	}

	private static List<BackUpImage> latest(List<BackUpImage> newestFirst) {
		return select(newestFirst, true, false);
	}

	// the version that holds the data of a file with this md5Checksum, within the scope
	private BackUpImage parent(int tenantId, Criteria scope, String md5Checksum) {
		return findLatest(tenantId, scope, Criteria.where(MD5_CHECKSUM).is(md5Checksum), hasChunks(), notDeleted());
	}

	private BackUpImage dataHolder(int tenantId, Criteria scope, BackUpImage image) {
		if (CollectionUtils.isEmpty(image.getChunkFiles()) && StringUtils.isNotEmpty(image.getMd5Checksum())) {
			return parent(tenantId, scope, image.getMd5Checksum());
		}
		return image;
	}

	private Criteria deviceNamed(int tenantId, String deviceName) {
		List<ObjectId> deviceIds = template(tenantId).find(new Query(Criteria.where(DEVICE_NAME).is(deviceName)), Device.class)
				.stream().map(Device::getId).collect(Collectors.toList());
		return Criteria.where(DEVICE_ID).in(deviceIds);
	}

	// the sum of the sizes of the matching versions, or of their chunk files (the storage they take)
	private long sumOfSizes(int tenantId, boolean ofChunks, Criteria... parts) {
		List<AggregationOperation> operations = new ArrayList<>();
		operations.add(Aggregation.match(all(Arrays.asList(parts))));
		if (ofChunks) {
			operations.add(Aggregation.unwind(CHUNK_FILES));
		}
		operations.add(Aggregation.group().sum(ofChunks ? CHUNK_FILES + "." + SIZE : SIZE).as(SIZE));
		Document total = template(tenantId).aggregate(Aggregation.newAggregation(BackUpImage.class, operations), Document.class)
				.getUniqueMappedResult();
		return total == null ? 0 : ((Number) total.get(SIZE)).longValue();
	}

	// one row per value of the key: {value, number of documents, sum of their sizes}
	private List<Object[]> countAndSizeBy(int tenantId, Class<?> type, String key, List<Criteria> parts) {
		Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(all(parts)),
				Aggregation.group(key).count().as(COUNT).sum(SIZE).as(SIZE), Aggregation.sort(Sort.Direction.ASC, key));
		return template(tenantId).aggregate(aggregation, type, Document.class).getMappedResults().stream()
				.map(row -> new Object[] { row.get("_id"), ((Number) row.get(COUNT)).longValue(), ((Number) row.get(SIZE)).longValue() })
				.collect(Collectors.toList());
	}

	// ---- save

	@Override
	public void saveImageToBackUpDao(int instanceId, String userName, BackUpImage backUpImage, Device device) {
		backUpImage.setUserName(userName);
		saveImageToBackUp(instanceId, backUpImage, device);
	}

	@Override
	public void saveImageToBackUp(int instanceId, BackUpImage backUpImage, Device device) {
		backUpImage.setDevice(device);
		backUpImage.setDeviceUUID(device.getDeviceUUID());
		template(instanceId).save(backUpImage);
	}

	@Override
	public void saveSyncBackUpImageToDB(int instanceId, BackUpImage backUpImage) {
		backUpImage.setSync(true);
		template(instanceId).save(backUpImage);
	}

	@Override
	public void saveBackupImageInBatch(int tenantId, List<BackUpImage> backUpImages) {
		template(tenantId).insert(backUpImages, BackUpImage.class);
	}

	@Override
	public void saveBackupStatistics(int instanceId, String userName, BackUpImageStatistics backupStatistics) {
		backupStatistics.setUserName(userName);
		template(instanceId).save(backupStatistics);
	}

	// ---- browse a device's backup

	@Override
	public List<BackUpImage> getChildrenByFolder(int instanceId, String userName, String pathId, Device device) {
		return getChildrenByFolderForAgent(instanceId, userName, pathId, device, false, true);
	}

	@Override
	public List<BackUpImage> getChildrenByFolderForAgent(int instanceId, String userName, String pathId, Device device,
			boolean deleted) {
		return getChildrenByFolderForAgent(instanceId, userName, pathId, device, deleted, true);
	}

	@Override
	public List<BackUpImage> getChildrenByFolderForAgent(int instanceId, String userName, String pathId, Device device,
			boolean deleted, boolean latestOnly) {
		List<BackUpImage> versions = find(instanceId, userIs(userName), deviceIs(device), Criteria.where(DEVICE_PATH).is(pathId));
		return select(versions, latestOnly, deleted);
	}

	@Override
	public List<BackUpImage> getLatestFiles(int instanceId, String userName, ObjectId deviceId, int numberOfDays) {
		return latest(find(instanceId, userIs(userName), deviceIdIs(deviceId), folderIs(false), modifiedSince(numberOfDays)));
	}

	@Override
	public List<BackUpImage> getLatestFiles(int instanceId, String userName, ObjectId deviceId, String pathId,
			String fileName, boolean deleted) {
		List<Criteria> parts = new ArrayList<>(Arrays.asList(userIs(userName), deviceIdIs(deviceId),
				Criteria.where(DEVICE_PATH).is(pathId)));
		if (StringUtils.isNotEmpty(fileName)) {
			parts.add(Criteria.where(FILE_NAME).is(fileName));
		}
		return select(find(instanceId, parts), true, deleted);
	}

	// the user's most recently backed-up files, at most the query limit
	@Override
	public List<BackUpImage> getLatestFiles(int instanceId, String userName) {
		Query query = newestFirst(userIs(userName), folderIs(false)).limit(PCHelperConstant.getQueryLimit());
		return latest(template(instanceId).find(query, BackUpImage.class));
	}

	@Override
	public List<BackUpImage> getLatestFiles(int instanceId, String userName, ObjectId deviceId, boolean isFolder) {
		return latest(find(instanceId, userIs(userName), deviceIdIs(deviceId), folderIs(isFolder)));
	}

	@Override
	public List<BackUpImage> getAllLatestFiles(int instanceId, String userName, ObjectId deviceId) {
		return latest(find(instanceId, userIs(userName), deviceIdIs(deviceId)));
	}

	@Override
	public List<BackUpImage> getAllLatestFiles(int instanceId, String userName) {
		return latest(find(instanceId, userIs(userName)));
	}

	// the folders chosen for backup
	@Override
	public List<BackUpImage> getBackedUpFolders(int instanceId, String userName, ObjectId deviceId) {
		return latest(find(instanceId, userIs(userName), deviceIdIs(deviceId), folderIs(true),
				Criteria.where("baseBackup").is(true)));
	}

	@Override
	public List<BackUpImage> getBaseChildrenByDevice(int tenantId, String userName, Device device, boolean isLiveFile) {
		return select(find(tenantId, userIs(userName), deviceIs(device), atBase()), true, !isLiveFile);
	}

	// the entries at the top of the device as they were at the time stamp
	@Override
	public List<BackUpImage> getBaseChildrenByDeviceandTimeStamp(int instanceId, String userName, Device device,
			String timeStamp) {
		return latest(find(instanceId, userIs(userName), deviceIs(device), atBase(),
				Criteria.where(LAST_SERVER_MODIFIED_TIME).lte(Long.parseLong(timeStamp))));
	}

	// the entries that belong to a container (mailbox, calendar...)
	@Override
	public List<BackUpImage> getContainerChildren(int tenantId, String userName, Device device) {
		return latest(find(tenantId, userIs(userName), deviceIs(device), Criteria.where("containerName").ne(null)));
	}

	@Override
	public List<BackUpImage> getLatestFoldersRecursive(int instanceId, String userName, Device device, String folderName) {
		return latest(find(instanceId, userIs(userName), deviceIs(device), folderIs(true), below(folderName)));
	}

	// the files (or folders) in the folder folderName of dropBoxPath; for a folder at the top, in folderName
	@Override
	public List<BackUpImage> getRestBackupFilesForGivenPathfromBackupImage(int tenantId, String userName,
			String dropBoxPath, Device device, boolean isFolder, String folderName, boolean baseChildren) {
		String path = baseChildren ? folderName : dropBoxPath + "/" + folderName;
		return latest(find(tenantId, userIs(userName), deviceIs(device), Criteria.where(DEVICE_PATH).is(path),
				folderIs(isFolder)));
	}

	@Override
	public List<BackUpImage> getListOfEntriesExceptGivenListFromTable(int instanceId, String userName,
			List<String> excludedPath, Device device) {
		return find(instanceId, userIs(userName), deviceIs(device), Criteria.where(DEVICE_PATH).nin(excludedPath));
	}

	@Override
	public List<BackUpImage> getAllBackUpDataForDevice(int instanceId, String userName, Device device) {
		return find(instanceId, userIs(userName), deviceIs(device));
	}

	// the versions on the devices whose (numeric) UUIDs are given
	@Override
	public List<BackUpImage> getAllBackups(int instanceId, String userName, List<Long> deviceId) {
		List<String> deviceUUIDs = deviceId.stream().map(String::valueOf).collect(Collectors.toList());
		return find(instanceId, userIs(userName), Criteria.where(DEVICE_UUID).in(deviceUUIDs));
	}

	@Override
	public List<BackUpImage> getAllFilesForDeviceId(int instanceId, String userName, ObjectId deviceId) {
		return find(instanceId, userIs(userName), deviceIdIs(deviceId), folderIs(false));
	}

	@Override
	public List<BackUpImage> getAllFilesForUserName(int instanceId, String userName, String filePath) {
		List<Criteria> parts = new ArrayList<>(Arrays.asList(userIs(userName), folderIs(false)));
		if (StringUtils.isNotEmpty(filePath)) {
			parts.add(below(filePath));
		}
		return find(instanceId, parts);
	}

	// the files with these CR32 checksums that are not in the external storage yet
	@Override
	public List<BackUpImage> getAllFilesForExternalStorageUpload(int instanceId, String userName, ObjectId deviceId,
			List<Long> checksums) {
		return find(instanceId, userIs(userName), deviceIdIs(deviceId), folderIs(false),
				Criteria.where(EXTERNAL_STORAGE).is(false), Criteria.where(CR32_CHECKSUM).in(checksums));
	}

	// ---- versions

	@Override
	public List<BackUpImage> getVersions(int instanceId, String userName, String fileName, String filePath, Device device) {
		return find(instanceId, userIs(userName), deviceIs(device), entryIs(filePath, fileName));
	}

	@Override
	public List<BackUpImage> getVersionsForNullPath(int instanceId, String userName, String fileName, ObjectId deviceId) {
		return find(instanceId, userIs(userName), deviceIdIs(deviceId), atBase(), Criteria.where(FILE_NAME).is(fileName));
	}

	@Override
	public List<BackUpImage> getVersionsEwsId(int tenantId, String userName, String folderPath, String fileName,
			Device device, String ewsId) {
		return find(tenantId, userIs(userName), deviceIs(device), entryIs(folderPath, fileName),
				Criteria.where("ewsId").is(ewsId));
	}

	// the versions still present, which a new version about to be inserted supersedes
	@Override
	public List<BackUpImage> getVersionsBeforeInsert(int tenantId, String userName, String folderPath, String fileName,
			Device device) {
		return find(tenantId, userIs(userName), deviceIs(device), entryIs(folderPath, fileName),
				Criteria.where("present").is(true));
	}

	// every version of the children of the folder at folderPath
	@Override
	public List<BackUpImage> getAllVersionsOfChildren(int instanceId, String userName, String folderPath, ObjectId deviceId) {
		return find(instanceId, userIs(userName), deviceIdIs(deviceId), Criteria.where(DEVICE_PATH).is(folderPath));
	}

	@Override
	public void deleteRevision(int instanceId, String userName, BackUpImage backUpImage, Device device) {
		template(instanceId).remove(query(idIs(backUpImage.getId()), userIs(userName), deviceIs(device)), BackUpImage.class);
	}

	// ---- look up

	@Override
	public BackUpImage getBackUpImageForFile(int instanceId, String userName, String pathId, String fileName,
			Device device, boolean isFolder) {
		return findLatest(instanceId, userIs(userName), deviceIs(device), entryIs(pathId, fileName), folderIs(isFolder));
	}

	@Override
	public BackUpImage getBackUpImageForFileWithNullPath(int instanceId, String userName, String fileName, Device device) {
		return findLatest(instanceId, userIs(userName), deviceIs(device), atBase(), Criteria.where(FILE_NAME).is(fileName));
	}

	@Override
	public BackUpImage getBackupImageForDeviceUUID(int instanceId, String userName, String deviceUUID, String fileName,
			String folderPath) {
		return findLatest(instanceId, userIs(userName), uuidIs(deviceUUID), entryIs(folderPath, fileName));
	}

	// with versioning the version of that id, without it the latest version of its file
	@Override
	public BackUpImage getBackupFileForID(int instanceId, ObjectId backupFileId, String userName, Device device,
			boolean versionEnabled) {
		BackUpImage image = findLatest(instanceId, idIs(backupFileId), userIs(userName), deviceIs(device));
		if (image == null || versionEnabled) {
			return image;
		}
		return findLatest(instanceId, userIs(userName), deviceIs(device), entryIs(image.getDevicePath(), image.getFileName()));
	}

	@Override
	public BackUpImage getBackupFileForIDOnly(int tenantId, ObjectId backupId) {
		return template(tenantId).findById(backupId, BackUpImage.class);
	}

	@Override
	public List<BackUpImage> getBackupImageForMd5s(int instanceId, String userName, List<String> md5Checksums, Device device) {
		return find(instanceId, userIs(userName), deviceIs(device), Criteria.where(MD5_CHECKSUM).in(md5Checksums), notDeleted());
	}

	@Override
	public List<BackUpImage> getBackupImageForMd5WithUserName(int tenantId, String userName, List<String> md5Checksum) {
		return find(tenantId, userIs(userName), Criteria.where(MD5_CHECKSUM).in(md5Checksum), notDeleted());
	}

	// for each md5 already backed up on the device: {md5, id of the version that holds its data}
	@Override
	public List<KeyValueElement> getBackupImageForDedupifiedFiles(int instanceId, String userName, String deviceUUID,
			List<String> md5, Device device) {
		Map<String, String> backupIds = new LinkedHashMap<>();
		for (BackUpImage image : find(instanceId, userIs(userName), uuidIs(deviceUUID),
				Criteria.where(MD5_CHECKSUM).in(md5), hasChunks(), notDeleted())) {
			backupIds.putIfAbsent(image.getMd5Checksum(), image.getId().toString());
		}
		List<KeyValueElement> elements = new ArrayList<>();
		backupIds.forEach((md5Checksum, backupId) -> {
			KeyValueElement element = new KeyValueElement();
			element.setKey(md5Checksum);
			element.setValue(backupId);
			elements.add(element);
		});
		return elements;
	}

	@Override
	public BackUpImage getParentBackupFileForMd5(int tenantId, String md5Checksum, String deviceUUID, Device device) {
		return parent(tenantId, uuidIs(deviceUUID), md5Checksum);
	}

	@Override
	public String getBackupIDForMd5(int instanceId, String userName, String md5) {
		BackUpImage image = findLatest(instanceId, userIs(userName), Criteria.where(MD5_CHECKSUM).is(md5), notDeleted());
		return image == null ? null : image.getId().toString();
	}

	// the id of the version that holds the data of the file
	@Override
	public ObjectId getBackupIDForDedupifiedFile(int instanceId, String userName, String folderPath, String fileName) {
		BackUpImage image = findLatest(instanceId, userIs(userName), entryIs(folderPath, fileName), notDeleted());
		BackUpImage holder = image == null ? null : dataHolder(instanceId, userIs(userName), image);
		return holder == null ? null : holder.getId();
	}

	@Override
	public List<BackUpImage> getBackupFileForCr32(int tenantId, String userName, List<Long> cR32CheckSum) {
		return find(tenantId, userIs(userName), Criteria.where(CR32_CHECKSUM).in(cR32CheckSum));
	}

	@Override
	public List<BackUpImage> getBackupImageForServerModifiedTime(int tenantId, List<Long> serverModifiedTime) {
		return find(tenantId, Criteria.where(LAST_SERVER_MODIFIED_TIME).in(serverModifiedTime));
	}

	// the chunk files of the version, or of the version that holds its data
	@Override
	public List<ChunkFile> getChunkFileNamesForId(int instanceId, String userName, String deviceName, String backupId) {
		BackUpImage image = findLatest(instanceId, idIs(new ObjectId(backupId)), userIs(userName),
				deviceNamed(instanceId, deviceName));
		BackUpImage holder = image == null ? null : dataHolder(instanceId, uuidIs(image.getDeviceUUID()), image);
		return holder == null ? Collections.<ChunkFile> emptyList() : holder.getChunkFiles();
	}

	// the files with an md5 checksum and no CR32 checksum yet, at most the query limit
	@Override
	public List<BackUpImage> getMd5ForUpdatingCr32(int tenantId) {
		Query query = newestFirst(Criteria.where(MD5_CHECKSUM).ne(null), folderIs(false),
				Criteria.where(CR32_CHECKSUM).in(0L, null)).limit(PCHelperConstant.getQueryLimit());
		return template(tenantId).find(query, BackUpImage.class);
	}

	// the latest backed-up version, to try the tenant's database with
	@Override
	public BackUpImage getBackupImageForTesting(int tenantId) {
		Query query = new Query().with(new Sort(Sort.Direction.DESC, LAST_SERVER_MODIFIED_TIME)).limit(1);
		return template(tenantId).findOne(query, BackUpImage.class);
	}

	// ---- storage and history

	// the size of the user's files
	@Override
	public Long getTotalSizeUsed(int instanceId, String userName) {
		return sumOfSizes(instanceId, false, userIs(userName), folderIs(false), notDeleted());
	}

	@Override
	public long getTotalSizeUsedByUserForDevice(int instanceId, String userName, ObjectId deviceId) {
		return sumOfSizes(instanceId, false, userIs(userName), deviceIdIs(deviceId), folderIs(false), notDeleted());
	}

	// the storage the user's chunk files take
	@Override
	public long getStorageUsedByUser(int instanceId, String userName) {
		return sumOfSizes(instanceId, true, userIs(userName), notDeleted());
	}

	@Override
	public long getStorageUsedForDevice(int instanceId, String userName, String deviceName, String deviceUUID) {
		return sumOfSizes(instanceId, true, userIs(userName), deviceNamed(instanceId, deviceName), uuidIs(deviceUUID),
				notDeleted());
	}

	@Override
	public long getStorageUsed(int instanceId, String userName, ObjectId deviceId, ObjectId backupId) {
		return sumOfSizes(instanceId, true, idIs(backupId), userIs(userName), deviceIdIs(deviceId));
	}

	@Override
	public List<Object[]> getTotalSizeUsed(int instanceId, String userName, String operation, String size, int days) {
		return getTotalSizeUsedPerDay(instanceId, userName, operation, size, modifiedSince(days));
	}

	@Override
	public List<Object[]> getTotalSizeUsed(int instanceId, String userName, String operation, String size) {
		return getTotalSizeUsedPerDay(instanceId, userName, operation, size, null);
	}

	// per day (its first millisecond, UTC) of the user's files of that operation (status) and of at least that
	// size: {day, number of files, sum of their sizes}
	private List<Object[]> getTotalSizeUsedPerDay(int instanceId, String userName, String operation, String size,
			Criteria period) {
		List<Criteria> parts = new ArrayList<>(Arrays.asList(userIs(userName), folderIs(false)));
		if (StringUtils.isNotEmpty(operation)) {
			parts.add(Criteria.where(STATUS).is(operation));
		}
		if (StringUtils.isNotEmpty(size)) {
			parts.add(Criteria.where(SIZE).gte(Long.parseLong(size)));
		}
		if (period != null) {
			parts.add(period);
		}
		long dayMillis = TimeUnit.DAYS.toMillis(1);
		Map<Long, long[]> perDay = new TreeMap<>();
		for (BackUpImage image : find(instanceId, parts)) {
			long[] totals = perDay.computeIfAbsent(image.getLastServerModifiedTime() / dayMillis * dayMillis, day -> new long[2]);
			totals[0]++;
			totals[1] += image.getSize();
		}
		return perDay.entrySet().stream().map(day -> new Object[] { day.getKey(), day.getValue()[0], day.getValue()[1] })
				.collect(Collectors.toList());
	}

	// the files of the users whose name contains fileName (all files when it is empty)
	private static List<Criteria> historyCriteria(Criteria users, String fileName, Integer timePeriod) {
		List<Criteria> parts = new ArrayList<>(Arrays.asList(users, folderIs(false)));
		if (StringUtils.isNotEmpty(fileName)) {
			parts.add(nameContains(fileName));
		}
		if (timePeriod != null) {
			parts.add(modifiedSince(timePeriod));
		}
		return parts;
	}

	// {fileName, devicePath, deviceUUID, status, lastServerModifiedTime, size}, and room for the extra values
	private static Object[] historyRow(BackUpImage image, int extraValues) {
		return Arrays.copyOf(new Object[] { image.getFileName(), image.getDevicePath(), image.getDeviceUUID(),
				image.getStatus(), image.getLastServerModifiedTime(), image.getSize() }, 6 + extraValues);
	}

	// one row per version, newest first
	private List<Object[]> getUserHistory(int instanceId, List<Criteria> parts) {
		return find(instanceId, parts).stream().map(image -> historyRow(image, 0)).collect(Collectors.toList());
	}

	@Override
	public List<Object[]> getUserHistoryElement(int instanceId, String userName, String fileName) {
		return getUserHistory(instanceId, historyCriteria(userIs(userName), fileName, null));
	}

	@Override
	public List<Object[]> getUserHistoryElement(int instanceId, String userName, String fileName, int timePeriod) {
		return getUserHistory(instanceId, historyCriteria(userIs(userName), fileName, timePeriod));
	}

	// for the super admin: the rows of the users of the map (keyed by user name), each followed by its User and
	// by its Device from the device map (keyed by device UUID)
	@Override
	public List<Object[]> getUserHistoryElement(int instanceId, String userName, String fileName,
			Map<String, User> userListForSuperAdmin, Map<String, Device> deviceListForSuperAdmin) {
		List<Criteria> parts = historyCriteria(Criteria.where(USER_NAME).in(userListForSuperAdmin.keySet()), fileName, null);
		List<Object[]> rows = new ArrayList<>();
		for (BackUpImage image : find(instanceId, parts)) {
			Object[] row = historyRow(image, 2);
			row[6] = userListForSuperAdmin.get(image.getUserName());
			row[7] = deviceListForSuperAdmin.get(image.getDeviceUUID());
			rows.add(row);
		}
		return rows;
	}

	// one row per device: {deviceUUID, number of versions, sum of their sizes}
	@Override
	public List<Object[]> getDeviceHistoryElement(int instanceId, String userName, String fileName) {
		return countAndSizeBy(instanceId, BackUpImage.class, DEVICE_UUID, historyCriteria(userIs(userName), fileName, null));
	}

	@Override
	public List<Object[]> getDeviceHistoryElement(int instanceId, String userName, String fileName, int timePeriod) {
		return countAndSizeBy(instanceId, BackUpImage.class, DEVICE_UUID,
				historyCriteria(userIs(userName), fileName, timePeriod));
	}

	// the rows of the devices of that name, for the files in filePath and below it
	@Override
	public List<Object[]> getDeviceHistoryElement(int instanceId, String userName, String deviceName, String filePath) {
		return countAndSizeBy(instanceId, BackUpImage.class, DEVICE_UUID, Arrays.asList(userIs(userName), folderIs(false),
				deviceNamed(instanceId, deviceName), below(filePath)));
	}

	// one row per file extension of the device's statistics: {extension, number of files, sum of their sizes}
	@Override
	public List<Object[]> getStatisticsForBackup(int instanceId, String deviceName, String searchString, String fileSize) {
		List<Criteria> parts = new ArrayList<>(Arrays.asList(Criteria.where(DEVICE_NAME).is(deviceName)));
		if (StringUtils.isNotEmpty(searchString)) {
			parts.add(nameContains(searchString));
		}
		if (StringUtils.isNotEmpty(fileSize)) {
			parts.add(Criteria.where(SIZE).gte(Long.parseLong(fileSize)));
		}
		return countAndSizeBy(instanceId, BackUpImageStatistics.class, "fileExtension", parts);
	}

	@Override
	public void deleteStatisticsForUser(int instanceId, String userName, String backupId) {
		Criteria criteria = userIs(userName);
		if (StringUtils.isNotEmpty(backupId)) {
			criteria = criteria.and("backupId").is(backupId);
		}
		template(instanceId).remove(new Query(criteria), BackUpImageStatistics.class);
	}

	// ---- devices and batches

	private List<ObjectId> getBackedUpDeviceIds(int instanceId, String userName) {
		return template(instanceId).findDistinct(new Query(userIs(userName)), DEVICE_ID, BackUpImage.class, ObjectId.class);
	}

	@Override
	public List<Device> getAllBackedUpDevice(int instanceId, String userName) {
		Query query = new Query(Criteria.where(ID).in(getBackedUpDeviceIds(instanceId, userName)));
		return template(instanceId).find(query, Device.class);
	}

	@Override
	public long getCountOfBackupDevices(int instanceId, String userName) {
		return getBackedUpDeviceIds(instanceId, userName).size();
	}

	// the number of the user's versions on the device: none when the device is not one the user backs up
	@Override
	public Integer validateBackupDevice(int instanceId, String userName, ObjectId deviceId) {
		return (int) template(instanceId).count(query(userIs(userName), deviceIdIs(deviceId)), BackUpImage.class);
	}

	@Override
	public BackupBatch getBackupBatchById(int instanceId, String batchId) {
		return template(instanceId).findById(new ObjectId(batchId), BackupBatch.class);
	}

	@Override
	public String getBackupBatchStatusById(int instanceId, String batchId) {
		BackupBatch backupBatch = getBackupBatchById(instanceId, batchId);
		return backupBatch == null ? null : backupBatch.getStatus();
	}

	@Override
	public BackupBatch getLastRestoreBatch(int tenantId, String userName) {
		Query query = query(userIs(userName), Criteria.where("jobType").is(RESTORE))
				.with(new Sort(Sort.Direction.DESC, "batchStartTimestamp")).limit(1);
		return template(tenantId).findOne(query, BackupBatch.class);
	}

	// ---- change and delete

	// removes every version of the entry
	@Override
	public void removeEntryFromTable(int instanceId, String userName, BackUpImage imageToBeRemoved) {
		template(instanceId).remove(query(userIs(userName), uuidIs(imageToBeRemoved.getDeviceUUID()),
				entryIs(imageToBeRemoved.getDevicePath(), imageToBeRemoved.getFileName())), BackUpImage.class);
	}

	// moves the versions to DELETED_BACKUP_FILE, where their chunks wait to be removed
	private void moveToDeletedBackupFiles(int tenantId, List<BackUpImage> images) {
		MongoTemplate mongoTemplate = template(tenantId);
		for (BackUpImage image : images) {
			DeletedBackupFile deletedBackupFile = new DeletedBackupFile();
			BeanUtils.copyProperties(image, deletedBackupFile);
			deletedBackupFile.setStatus(DELETED);
			mongoTemplate.save(deletedBackupFile);
			mongoTemplate.remove(image);
		}
		logger.debug("...backup files deleted...." + images.size());
	}

	@Override
	public void deleteBackupFile(int instanceId, String userName, ObjectId backupId, Device device) {
		moveToDeletedBackupFiles(instanceId, find(instanceId, idIs(backupId), userIs(userName), deviceIs(device)));
	}

	// deletes the version that holds the data and the versions on the device that hold it through it
	@Override
	public void deleteBackupFile(int instanceId, ObjectId parentBackupId, Device device) {
		BackUpImage parent = getBackupFileForIDOnly(instanceId, parentBackupId);
		if (parent == null) {
			return;
		}
		List<BackUpImage> images = StringUtils.isEmpty(parent.getMd5Checksum()) ? Arrays.asList(parent)
				: find(instanceId, deviceIs(device), Criteria.where(MD5_CHECKSUM).is(parent.getMd5Checksum()));
		moveToDeletedBackupFiles(instanceId, images);
	}

	@Override
	public List<ObjectId> getListOfDeletedBackupIds(int instanceId, String userName, List<ObjectId> backUpIds) {
		return template(instanceId).find(query(userIs(userName), Criteria.where(ID).in(backUpIds)), DeletedBackupFile.class)
				.stream().map(DeletedBackupFile::getId).collect(Collectors.toList());
	}

	@Override
	public void deleteBackupImagesForUser(int instanceId, String userName, String deviceUUID) {
		template(instanceId).remove(query(userIs(userName), uuidIs(deviceUUID)), BackUpImage.class);
	}

	@Override
	public void updateBackupImageCR32(int tenantId, ObjectId backupFileId, long cR32) {
		updateAll(tenantId, Update.update(CR32_CHECKSUM, cR32), idIs(backupFileId));
	}

	@Override
	public void updateGatewayInBackupImage(int tenantId, ObjectId backupId, String gatewayName) {
		updateAll(tenantId, Update.update("gatewayName", gatewayName), idIs(backupId));
	}

	// the file is uploaded to the Azure (external) storage
	@Override
	public void updateAzureFileStatusinBackupImageTable(int instanceId, String userName, ObjectId deviceId, String fileName,
			Device device) {
		Update update = Update.update(EXTERNAL_STORAGE, true).set("lastCloudUploadedTime", System.currentTimeMillis());
		updateAll(instanceId, update, userIs(userName), deviceIdIs(deviceId), Criteria.where(FILE_NAME).is(fileName));
	}
}
