/*
 * Keeps one backup-overview document per user, device and storage day in the database picked by
 * cloudId, and prunes that user's device history older than 30 days. saveDailyUserBackupOverView
 * looks up any document with the same key, merges its per-store usage map with the incoming one,
 * replaces it, and stores the summed usage as storageUtilizedInPg. Cloud usage is copied from the
 * device's DeviceBackupOverView record through getCloudStorageUsed. The factory must be injected
 * before any call.
 */
package com.zallavia.pcbd.dao.impl;

import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.zallavia.pcbd.dao.DailyUserBackupOverviewDao;
import com.zallavia.pcbd.domain.DailyUserBackupOverView;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class DailyUserBackupOverviewDaoImpl implements
		DailyUserBackupOverviewDao {
	Logger logger = LogManager.getLogger(DailyUserBackupOverviewDaoImpl.class);
	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	private static final String DEVICE_UUID = "deviceUUID";

	@Override
	public DailyUserBackupOverView getDailyUserBackupOverview(int cloudId,
			String userName, String deviceUUID, long storageDate) {
		// The user name is matched whole but case-insensitively, since the quoted name is anchored
		// at both ends; a null name becomes the text "null" through String.valueOf. deviceUUID and
		// storageDate must match exactly.
		Criteria criteria = new Criteria();
		criteria.andOperator(
				where("userName").regex(
						Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$",
								Pattern.CASE_INSENSITIVE)),
				where(DEVICE_UUID).is(deviceUUID),
				where("storageDate").is(storageDate));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate
				.findOne(query, DailyUserBackupOverView.class);

	}

	@Override
	public void saveDailyUserBackupOverView(int cloudId,
			DailyUserBackupOverView userBackupOverView) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// Read before any write, so the saved document carries the device's current cloud total,
		// or 0 when the device has no overview record.
		long storageUtilizedInCloud = getCloudStorageUsed(cloudId, userBackupOverView.getDeviceUUID());
		long storageUtilizedInPg = 0;
		DailyUserBackupOverView existingDailyUserBackupOverView = this
				.getDailyUserBackupOverview(cloudId,
						userBackupOverView.getUserName(),
						userBackupOverView.getDeviceUUID(),
						userBackupOverView.getStorageDate());
		logger.debug(userBackupOverView.getStorageUtilizedInPg() + "...before save storage details............ "+userBackupOverView.getStorageUtilizedInCloud());
		// The old document is removed and the merged one saved in its place, so a single document
		// remains per user, device and date.
		if (existingDailyUserBackupOverView != null) {
			Map<String,Long> blukrytStorageMap = updatePgStorage(
					userBackupOverView, existingDailyUserBackupOverView);
			userBackupOverView.setBlukryptStorageUtilized(blukrytStorageMap);
			mongoTemplate.remove(existingDailyUserBackupOverView);
		}
			// storageUtilizedInPg is recomputed as the sum of the map's values: for {a=10, b=5} it
			// is 15, and with no map it stays 0. Each value is unboxed when added, so the map must
			// hold no null values.
			if (userBackupOverView.getBlukryptStorageUtilized() != null) {
			for (Map.Entry<String, Long> entry : userBackupOverView.getBlukryptStorageUtilized().entrySet()) {
				Long value = entry.getValue();
				storageUtilizedInPg += value;
			}
		}
		userBackupOverView.setStorageUtilizedInCloud(storageUtilizedInCloud);
		userBackupOverView.setStorageUtilizedInPg(storageUtilizedInPg);
		mongoTemplate.save(userBackupOverView);

		// Remove this user's device entries older than 30 days
		Calendar cal = Calendar.getInstance();
		// The cutoff is now minus 30 days in epoch milliseconds, and the lt comparison below
		// treats storageDate in that same unit.
		cal.add(Calendar.DATE, -30);
		// A failure while pruning is logged and not rethrown; the new overview has already been
		// saved by this point.
		try {
			Criteria criteria = new Criteria();
			criteria.andOperator(
					where("userName").regex(
							Pattern.compile(
									"^" + Pattern.quote(String.valueOf(userBackupOverView.getUserName())) + "$",
									Pattern.CASE_INSENSITIVE)),
					where(DEVICE_UUID).is(userBackupOverView.getDeviceUUID()),
					where("storageDate").lt(cal.getTimeInMillis()));
			Query query = new Query(criteria);
			mongoTemplate = this.blukryptMongoFactoryUtils
					.getParacloudMongoTemplate(cloudId);
			mongoTemplate.remove(query, DailyUserBackupOverView.class);
		} catch (Exception e) {
			logger.trace(" save overview report error....." + e);
			logger.error("........unable to save overview report........"
					+ cal.getTimeInMillis());
		}
	}

	/**
	 * Merges usage maps for a repeated save: only the first entry the incoming map's iterator
	 * yields is copied into the existing map, overwriting any value under that key. For example,
	 * existing {a=10, b=5} and incoming {a=7} give {a=7, b=5}. With no existing map a new one is
	 * started; with a null or empty incoming map the existing entries come back unchanged.
	 */
	private Map<String,Long> updatePgStorage(DailyUserBackupOverView userBackupOverView,
			DailyUserBackupOverView existingDailyUserBackupOverView) {
		Map<String,Long> blukrytStorageMap = userBackupOverView.getBlukryptStorageUtilized();
		Map<String,Long> existingBlukrytStorageMap = existingDailyUserBackupOverView.getBlukryptStorageUtilized();
		if(existingBlukrytStorageMap == null){
			existingBlukrytStorageMap = new HashMap<String, Long>();
		}
		if(blukrytStorageMap != null){
			Set<Entry<String, Long>> entrySet = blukrytStorageMap.entrySet();
			if(!entrySet.isEmpty()){
				Entry<String, Long> entry = entrySet.iterator().next();
				String key = entry.getKey();
				Long value = entry.getValue();
				existingBlukrytStorageMap.remove(key);
				existingBlukrytStorageMap.put(key, value);
			}
		}
		return existingBlukrytStorageMap;
	}

	/**
	 * Returns the first DeviceBackupOverView for the device regardless of user, or null when there
	 * is none.
	 */
	private DeviceBackupOverView getDeviceBkpOverviewForDeviceUUID(int cloudId, String deviceUUID) {
		Criteria criteria = new Criteria();
		criteria.andOperator(
				where(DEVICE_UUID).is(deviceUUID));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate=this.blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, DeviceBackupOverView.class);
	}

	/**
	 * Yields the device's cloud usage, or 0 when the device has no overview record.
	 */
	public long getCloudStorageUsed(int cloudId, String deviceUUID) {
		DeviceBackupOverView deviceBackupOverView = getDeviceBkpOverviewForDeviceUUID(cloudId, deviceUUID);
		long totalSize=0;
		if(deviceBackupOverView!=null){
			totalSize = deviceBackupOverView.getStorageUtilizedInCloud();
		}
		logger.debug(deviceUUID+".....cloud storage used for deviceuuid ..... "+totalSize);
		return totalSize;
	}

}
