/*
 * Reads and writes sync, revision, consolidated-image and mini-cloud records in MongoDB, picking a
 * per-cloud MongoTemplate from blukryptMongoFactoryUtils by cloudId on every call. Sync records
 * live in a collection named from PRIVACY_GATEWAY_SYNC plus the upper-cased cloudName, which the
 * read paths create on demand before querying. The typed queries go through Spring Data Criteria,
 * while the sync-file lookups read raw Documents and map them through getConvertedObject and
 * getChunkFiles into com.pg.domain.BackupFile. When a mapped record has no md5, it is filled from
 * the REVISIONS collection by getMd5CheckSumForId. The setter for blukryptMongoFactoryUtils must
 * run before any query method, since each one dereferences that field.
 */
package com.pg.dao.impl;

import com.mongodb.ReadPreference;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.zallavia.pcbd.domain.BackupFile;
import com.zallavia.pcbd.domain.ConsolidatedImage;
import com.zallavia.pcbd.domain.FileRevision;
import com.zallavia.pcbd.domain.MiniCloud;
import com.pg.dao.SyncFileDao;
import com.pg.domain.ChunkFile;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class SyncFileDaoImpl implements SyncFileDao {

	private static Logger logger = LogManager.getLogger(SyncFileDaoImpl.class);

	/**
	 * Injected through the setter below and null until then; every data method calls it to resolve
	 * the template for the given cloudId.
	 */
	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	/**
	 * The whole name is upper-cased after cloudName is appended, so cloudName "demo" gives
	 * collection "PRIVACY_GATEWAY_SYNC_DEMO".
	 */
	private static final String PRIVACY_GATEWAY_SYNC = "privacy_gateway_sync_";

	/**
	 * Only DELETED is read in this class, as a string compared against the stored "status" field
	 * of revisions.
	 */
	public enum REVISION_STATUS {
		MODIFIED, DELETED, ADDED, RESTORED
	}

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public ConsolidatedImage getConsolidatedImageDBRecordByDevicePath(int cloudId, String userName, String cloudName,
			String devicePath, String fileName) {
		// An empty userName drops the user condition, so only devicePath is matched; the cloudName
		// argument is not used.
		Criteria criteria = new Criteria();
		if (StringUtils.isEmpty(userName)) {
			criteria.andOperator(Criteria.where("devicePath").is(devicePath));
		} else {
			// Pattern.quote plus the anchors make this a case-insensitive whole-string match, so a
			// userName holding regex characters is matched literally.
			criteria.andOperator(Criteria.where("userName").regex("^" + Pattern.quote(userName) + "$", "i"),
					Criteria.where("devicePath").is(devicePath));
		}
		// fileName may match case-insensitively or exactly; String.valueOf turns a null fileName
		// into the text "null" for the regex branch.
		criteria.orOperator(Criteria.where("fileName").regex("^" + Pattern.quote(String.valueOf(fileName)) + "$", "i"),
				Criteria.where("fileName").is(fileName));
		Query query = new Query(criteria);
		// When several records match, the sort and limit return the one with the newest
		// modifiedTime.
		query.with(new Sort(Sort.Direction.DESC, "modifiedTime"));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, ConsolidatedImage.class);
	}

	@Override
	public ConsolidatedImage getConsolidatedImageDBRecordByDevicePathWithoutRegex(int cloudId, String userName,
			String cloudName, String devicePath, String fileName) {
		Criteria criteria = new Criteria();
		if (StringUtils.isEmpty(userName)) {
			criteria.andOperator(Criteria.where("devicePath").is(devicePath));
		} else {
			criteria.andOperator(Criteria.where("userName").regex("^" + Pattern.quote(userName) + "$", "i"),
					Criteria.where("devicePath").is(devicePath));
		}
		// Unlike the method above, fileName must match exactly, including case; the single-element
		// or adds no alternative.
		criteria.orOperator(Criteria.where("fileName").is(fileName));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.DESC, "modifiedTime"));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, ConsolidatedImage.class);
	}

	@Override
	public void saveToConsolidatedImageDB(int cloudId, String cloudName, ConsolidatedImage consolidatedImage) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// save inserts the record or replaces an existing one with the same id.
		mongoTemplate.save(consolidatedImage);
	}

	@Override
	public void saveRevision(int cloudId, String cloudName, FileRevision fileRevision) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(fileRevision);
	}
	
	@Override
	public void deleteRevision(int cloudId, String cloudName, FileRevision fileRevision) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// Removal is keyed on the entity's id.
		mongoTemplate.remove(fileRevision);
	}

	@Override
	public FileRevision getPresentRevisionByRevisionNumber(int cloudId, String cloudName,
			ObjectId consolidateImageId, int revisionNumber) {
		// revisionNumber counts from 1 over non-deleted revisions only, oldest lastModifiedTime
		// first.
		String status = REVISION_STATUS.DELETED.toString();
		Criteria criteria = new Criteria();
		// "consolidatedImage.$id" matches the id held inside the stored reference to the
		// consolidated image.
		criteria.andOperator(Criteria.where("consolidatedImage.$id").is(consolidateImageId),
				Criteria.where("status").ne(status));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.ASC, "lastModifiedTime"));
		// revisionNumber 3 skips the first two revisions and returns the third; callers must pass
		// at least 1.
		query.skip(revisionNumber - 1);
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}

	@Override
	public List<MiniCloud> getAllMiniClouds(int cloudId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// Mini clouds whose status is the literal "DELETED" are left out.
		Query query = new Query(Criteria.where("status").ne("DELETED"));
		return mongoTemplate.find(query, MiniCloud.class);
	}

	@Override
	public FileRevision getLatestRevision(int cloudId, String cloudName, ObjectId consolidateImageId) {
		Criteria criteria = new Criteria();
		// No status filter here, so a DELETED revision can be returned as the latest.
		criteria.andOperator(Criteria.where("consolidatedImage.$id").is(consolidateImageId));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.DESC, "lastModifiedTime"));
		query.limit(1);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, FileRevision.class);
	}
	
	@Override
	public BackupFile getLastSyncFile(int cloudId, String cloudName, String userName) {
		BackupFile backupFile = null;
		try {
			String tableName = PRIVACY_GATEWAY_SYNC + cloudName;
			tableName = tableName.toUpperCase();
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
			// Creating the collection first means the query below runs against an existing
			// collection even for a new cloudName.
			if (!mongoTemplate.collectionExists(tableName)) {
				mongoTemplate.createCollection(tableName);
			}
			Criteria criteria = new Criteria();
			criteria.andOperator(Criteria.where("userName").is(userName));
			Query query = new Query(criteria);
			// ObjectIds begin with a creation timestamp, so sorting by id descending returns the
			// most recently inserted record for the user.
			query.with(new Sort(Sort.Direction.DESC, "id"));
			query.limit(1);
			backupFile = mongoTemplate.findOne(query, BackupFile.class, tableName);
		} catch (Exception e) {
			logger.trace("" + e);
			logger.error(" !!!!! ERROR TRYING TO getLastSyncFile ...." + e.getMessage());
		}
		return backupFile;
	}

	@Override
	public int getChunkFileCountForGivenPath(int cloudId, String cloudName, String cloudStoragePath) {
		long fileCount = 0;
		try {
			String tableName = PRIVACY_GATEWAY_SYNC + cloudName;
			logger.debug("cloud id>>>" + cloudId + "cloudName>>>:" + tableName.toUpperCase());
			tableName = tableName.toUpperCase();
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
			if (!mongoTemplate.collectionExists(tableName)) {
				mongoTemplate.createCollection(tableName);
			}
			tableName = tableName.toUpperCase();
			MongoCollection<Document> collection = mongoTemplate.getCollection(tableName);
			logger.debug(cloudStoragePath + "Collection mycol selected successfully" + tableName);
			// These three filters nest into {chunkFiles: {$elemMatch: {cloudStoragePath: path}}},
			// counting backups with at least one chunk stored at that path.
			Bson pathFilter = Filters.eq("cloudStoragePath", cloudStoragePath);
			Bson chunkMatch = Filters.eq("$elemMatch", pathFilter);
			Bson query = Filters.eq("chunkFiles", chunkMatch);
			fileCount = collection.countDocuments(query);
			logger.debug(cloudStoragePath + "Collection chunkfile success AND COUNT>--------------->>>" + fileCount);
		} catch (Exception e) {
			// On failure the count stays 0, so callers cannot tell an error from an empty result.
			logger.error(" !!!!! ERROR TRYING TO get chunkfile count ...." + e);
		}
		// The long count is narrowed to int.
		return (int) fileCount;
	}

	@Override
	public com.pg.domain.BackupFile getSyncFileForId(int cloudId, String cloudName, String userName, String deviceUUID,
			String backupId) {
		String tableName = PRIVACY_GATEWAY_SYNC + cloudName;
		tableName = tableName.toUpperCase();
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		if (!mongoTemplate.collectionExists(tableName)) {
			mongoTemplate.createCollection(tableName);
		}
		MongoCollection<Document> backupCollection = mongoTemplate.getCollection(tableName);
		// Reading from a secondary can return data that lags the latest write.
		backupCollection = backupCollection.withReadPreference(ReadPreference.secondary());
		// backupId must be a valid ObjectId hex string; an invalid one throws here, and the
		// exception is not caught.
		Bson query = Filters.eq("_id", new ObjectId(backupId));
		FindIterable<Document> find = backupCollection.find(query);
		MongoCursor<Document> cursor = find.iterator();
		com.pg.domain.BackupFile backupFile = null;
		// Matching on _id yields at most one document, so the loop runs once or not at all and
		// returns null when nothing matches.
		while (cursor.hasNext()) {
			Document dbObject = cursor.next();
			backupFile = getConvertedObject(deviceUUID, dbObject);
			if (backupFile != null && StringUtils.isEmpty(backupFile.getMd5())) {
				// A missing md5 is taken from the REVISIONS document that shares the same id.
				String md5CheckSum = getMd5CheckSumForId(cloudId, backupId);
				backupFile.setMd5(md5CheckSum);
				if (!backupFile.getChunkFiles().isEmpty())
					logger.debug("cloud storage type>>>>>>>>>>"
							+ backupFile.getChunkFiles().get(0).getCloudStoragePath());
			}
		}
		cursor.close();
		return backupFile;
	}

	@Override
	public void deleteRevision(int cloudId, String cloudName, String revisionId) {
		// The two deletions sit in separate try blocks so a failure in the FileRevision removal
		// does not prevent removal from the sync collection.
		try {
			if (!StringUtils.isEmpty(revisionId)) {
				// delete file from revision
				Criteria criteria = new Criteria();
				criteria.andOperator(Criteria.where("id").is(new ObjectId(revisionId)));
				Query query = new Query(criteria);
				MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
				mongoTemplate.findAndRemove(query, FileRevision.class);
				logger.debug(" file deleted from revision table.... ");
			}
		} catch (Exception e) {
			logger.trace(" error trying to delete revision.... " + e);
			logger.error(" error trying to delete the revision from FileRevision......");
		}
		try {
			if (!StringUtils.isEmpty(revisionId)) {
				// delete file from sync table
				String tableName = PRIVACY_GATEWAY_SYNC + cloudName;
				tableName = tableName.toUpperCase();
				Criteria criteria = new Criteria();
				// The same revisionId is used as the sync record's id, so one id removes the
				// matching entry from both collections.
				criteria.andOperator(Criteria.where("id").is(new ObjectId(revisionId)));
				Query query = new Query(criteria);
				MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
				mongoTemplate.findAndRemove(query, BackupFile.class, tableName);
				logger.debug(" file deleted from centralized sync table.... ");
			}
		} catch (Exception e) {
			logger.trace(" error trying to delete revision. from PRIVACY_GATEWAY_SYNC... " + e);
			logger.error(" error trying to delete the revision from PRIVACY_GATEWAY_SYNC......");
		}
	}

	@Override
	public com.pg.domain.BackupFile getSyncFileForMd5(int cloudId, String cloudName, String userName, String deviceUUID,
			String md5) {
		String tableName = PRIVACY_GATEWAY_SYNC + cloudName;
		tableName = tableName.toUpperCase();
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		if (!mongoTemplate.collectionExists(tableName)) {
			mongoTemplate.createCollection(tableName);
		}
		List<com.pg.domain.BackupFile> list = new ArrayList<>();
		MongoCollection<Document> backupCollection = mongoTemplate.getCollection(tableName);
		// Reads from a secondary, so a record written just before may not be found yet.
		backupCollection = backupCollection.withReadPreference(ReadPreference.secondary());
		Bson query = Filters.eq("md5", md5);
		FindIterable<Document> find = backupCollection.find(query);
		MongoCursor<Document> cursor = find.iterator();
		com.pg.domain.BackupFile backupFile = null;
		// Every document with this md5 is mapped and collected.
		while (cursor.hasNext()) {
			Document dbObject = cursor.next();
			backupFile = getConvertedObject(deviceUUID, dbObject);
			list.add(backupFile);
			if (backupFile != null && StringUtils.isEmpty(backupFile.getMd5())) {
				String md5CheckSum = getMd5CheckSumForId(cloudId, backupFile.getId());
				backupFile.setMd5(md5CheckSum);
				if (!backupFile.getChunkFiles().isEmpty())
					logger.debug("cloud storage type>>>>>>>>>>"
							+ backupFile.getChunkFiles().get(0).getCloudStoragePath());
			}
			// After each document, nulls are dropped and the list is sorted by id string
			// ascending, so the returned record has the smallest id among all matches; with no
			// match the result is null.
			list.removeAll(Collections.<com.pg.domain.BackupFile> singleton(null));
			list.sort((first, second) -> first.getId().compareTo(second.getId()));
			backupFile = list.get(0);
			logger.debug(" .........backup file............" + backupFile.getId());
		}
		cursor.close();
		return backupFile;
	}

	/**
	 * The deviceUUID argument is not read; the device comes from the document, and a missing
	 * fileName, filePath, deviceUUID or userName throws on toString.
	 */
	private com.pg.domain.BackupFile getConvertedObject(String deviceUUID, Document dbObject) {
		com.pg.domain.BackupFile backupFile = new com.pg.domain.BackupFile();
		String objectId = dbObject.get("_id").toString();
		List<ChunkFile> chunkFiles = getChunkFiles(dbObject);
		backupFile.setId(objectId);
		// The string id is parsed back into an ObjectId, so a document whose _id is not an
		// ObjectId fails here.
		backupFile.setBackupId(new ObjectId(objectId));
		backupFile.setFileName(dbObject.get("fileName").toString());
		backupFile.setFilePath(dbObject.get("filePath").toString());
		backupFile.setDeviceUUID(dbObject.get("deviceUUID").toString());
		backupFile.setUserName(dbObject.get("userName").toString());
		if (dbObject.get("compressed") != null)
			backupFile.setCompressed(Boolean.parseBoolean(dbObject.get("compressed").toString()));
		if (dbObject.get("dedupBackupId") != null)
			backupFile.setDedupBackupId(dbObject.get("dedupBackupId").toString());
		if (dbObject.get("md5") != null)
			backupFile.setMd5(dbObject.get("md5").toString());
		backupFile.setChunkFiles(chunkFiles);
		return backupFile;
	}

	private static List<ChunkFile> getChunkFiles(Document dbObject) {
		// A document without a chunkFiles array makes the loop below throw.
		List<Document> list = (List<Document>) dbObject.get("chunkFiles");
		List<ChunkFile> chunkFiles = new ArrayList<>();
		for (Document chunk : list) {
			Object cloudStoragePath = chunk.get("cloudStoragePath");
			ChunkFile chunkFile = new ChunkFile();
			if (chunk.get("fileId") != null) {
				chunkFile.setFileId(chunk.get("fileId").toString());
			}
			// fileName is required on every chunk, while fileId, md5, fSPath and cloudStoragePath
			// are copied only when present.
			chunkFile.setFileName(chunk.get("fileName").toString());
			if (chunk.get("md5") != null) {
				chunkFile.setMd5(chunk.get("md5").toString());
			}
			// The timestamp is cast directly, so a value stored as a 32-bit integer throws
			// ClassCastException.
			chunkFile.setUploadedTimeStamp((Long) chunk.get("uploadedTimeStamp"));
			if (chunk.get("fSPath") != null) {
				chunkFile.setfSPath(chunk.get("fSPath").toString());
			}
			if (cloudStoragePath != null) {
				chunkFile.setCloudStoragePath(cloudStoragePath.toString());
			}
			chunkFiles.add(chunkFile);
		}
		return chunkFiles;
	}

	private String getMd5CheckSumForId(int cloudId, String revisionId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		// The REVISIONS collection is read with a secondary read preference, like the sync
		// lookups.
		String tableName = "REVISIONS";
		// An empty string is returned when no document matches or the match has no md5.
		String md5CheckSum = "";
		MongoCollection<Document> backupCollection = mongoTemplate.getCollection(tableName);
		backupCollection = backupCollection.withReadPreference(ReadPreference.secondary());
		// revisionId must parse as an ObjectId or this throws.
		Bson query = Filters.eq("_id", new ObjectId(revisionId));
		FindIterable<Document> find = backupCollection.find(query);
		MongoCursor<Document> cursor = find.iterator();
		// If several documents were returned, the last one with an md5 would win, though an _id
		// match yields at most one.
		while (cursor.hasNext()) {
			Document dbObject = cursor.next();
			if (dbObject.get("md5") != null)
				md5CheckSum = dbObject.get("md5").toString();
		}
		cursor.close();
		return md5CheckSum;
	}

	@Override
	public MiniCloud getMiniCloudByName(int cloudId, String miniCloudName) {
		Criteria criteria = new Criteria();
		// Exact, case-sensitive name match; with several matches findOne returns the first one the
		// server returns.
		criteria.andOperator(Criteria.where("miniCloudName").is(miniCloudName));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, MiniCloud.class);
	}

	@Override
	public MiniCloud getMiniCloudById(int cloudId, String miniCloudId) {
		Criteria criteria = new Criteria();
		// The id is passed as the given string to the "id" criterion.
		criteria.andOperator(Criteria.where("id").is(miniCloudId));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, MiniCloud.class);
	}

}
