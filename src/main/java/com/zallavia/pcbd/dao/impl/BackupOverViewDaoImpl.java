/*
 * Persists and reads backup overview records in the MongoDB database of one cloud, picked on each
 * call by asking the injected factory utility for the template that belongs to cloudId. Whole
 * documents are written with save, and single records are read with findOne on deviceUserName or
 * deviceUUID. Size counters are changed with atomic increments instead of read-modify-write. The
 * factory utility must be set through its setter before any method runs, and no other state is
 * shared between calls.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.BackupOverViewDao;
import com.zallavia.pcbd.domain.BackupOverView;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.LatestDeviceBackupInfo;
import com.pg.factory.BlukryptMongoFactoryUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class BackupOverViewDaoImpl implements BackupOverViewDao {

	private static Logger logger = LogManager
			.getLogger(BackupOverViewDaoImpl.class);

	/**
	 * Logs at trace level, so the before and after markers around device overview saves appear
	 * only when trace logging is enabled for this class.
	 */
	private void logMessage(String logMessage) {
		logger.trace(logMessage);
	}

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public void saveBackupOverView(int cloudId, BackupOverView backupOverView) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// save inserts when the object has no id and replaces the stored document when it has one.
		mongoTemplate.save(backupOverView);
	}

	@Override
	public BackupOverView getBackupOverView(int cloudId,
			String deviceUserName) {

		Criteria criteria = new Criteria();
		// The and-operator wraps a single condition, so this is a plain equality match; findOne
		// returns the first matching document or null.
		criteria.andOperator(Criteria.where(
				"deviceUserName").is(deviceUserName));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, BackupOverView.class);
	}

	@Override
	public void saveDeviceBackupOverView(int cloudId,
			DeviceBackupOverView backupOverView) {
		logMessage("@@@@Before saving device backup overview@@@");
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		mongoTemplate.save(backupOverView);
		logMessage("@@@@After saving device backup overview@@@");
	}

	
	@Override
	public DeviceBackupOverView getDeviceBkpOverviewForDeviceUUID(int cloudId,
			String deviceUUID) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(
				"deviceUUID").is(deviceUUID));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, DeviceBackupOverView.class);
	}

	@Override
	public void updateSizeDeviceBackupOverView(int cloudId, String deviceUUID,
			Long storageUtilized, Long sizeInCloud, Long latestVersionChange,
			Long pgCompressedSize) {
		// Nothing is written when all four deltas are null. Each non-null delta becomes an $inc,
		// so it is added to the stored value: a storageUtilized of -512 lowers the field by 512
		// instead of setting it to -512.
		if (storageUtilized != null || sizeInCloud != null
				|| latestVersionChange != null || pgCompressedSize != null) {

			// update DeviceBackupOverview
			Criteria criteria = Criteria.where(
					"deviceUUID").is(deviceUUID);
			Query query = new Query(criteria);
			Update update = new Update();
			if (storageUtilized != null)
				update.inc("storageUtilized",
						storageUtilized);
			if (sizeInCloud != null)
				update.inc("storageUtilizedInCloud",
						sizeInCloud);
			if (pgCompressedSize != null)
				update.inc("storageUtilizedInPg",
						pgCompressedSize);
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
					.getParacloudMongoTemplate(cloudId);
			// The emptiness check skips this write when only latestVersionChange was given,
			// because that delta is not added to the DeviceBackupOverView update.
			if (!update.getUpdateObject().isEmpty())
				mongoTemplate.updateFirst(query, update,
						DeviceBackupOverView.class);

			// update latest device backup info only if device is not
			// decoupled
			criteria = new Criteria();
			// Matches the LatestDeviceBackupInfo for the device only while isDecoupled is false,
			// so a decoupled device keeps its stored sizes.
			criteria.andOperator(
					Criteria.where("deviceUUID").is(
							deviceUUID),
					Criteria.where("isDecoupled").is(
							false));
			query = new Query(criteria);
			// The same Update object is reused, so the increments added above are applied here as
			// well, together with latestVersionsSize. The outer check requires at least one
			// non-null delta, and every non-null delta adds an increment, so the update that
			// reaches updateFirst is never empty.
			if (latestVersionChange != null)
				update.inc("latestVersionsSize",
						latestVersionChange);
			mongoTemplate.updateFirst(query, update,
					LatestDeviceBackupInfo.class);
		}

	}

	@Override
	public void updateFilesRemainingInDeviceBackupOverView(int cloudId,
			String deviceUUID, String noOfFilesRemaining) {
		Criteria criteria = Criteria.where("deviceUUID")
				.is(deviceUUID);
		Query query = new Query(criteria);
		Update update = new Update();
		// The count is stored as given, as a string, and replaces any earlier value on the first
		// DeviceBackupOverView with this deviceUUID.
		update.set("noOfFilesRemaining",
				noOfFilesRemaining);
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		mongoTemplate.updateFirst(query, update, DeviceBackupOverView.class);

	}

}
