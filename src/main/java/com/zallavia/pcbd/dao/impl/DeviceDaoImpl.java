package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.LatestDeviceBackupInfo;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.RestoreEvents;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserDefinedFolders;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.TypedAggregation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class DeviceDaoImpl implements DeviceDao {

	private static Logger logger = LogManager.getLogger(DeviceDaoImpl.class);

	private static final int PAGE_SIZE = 50;

	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	private static final String ID = "id";

	private static final String DEVICE_UUID = "deviceUUID";

	private static final String DEVICE_NAME = "deviceName";

	private static final String DEVICE_TYPE = "deviceType";

	private static final String USER_NAME = "userName";

	private static final String USER_ID = "user.$id";

	private static final String OS_NAME = "osName";

	private static final String PRODUCT_NAME = "productName";

	private static final String IS_ACTIVE = "isActive";

	private static final String IS_BLOCKED = "isBlocked";

	private static final String IS_DECOUPLED = "isDecoupled";

	private static final String LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";

	private static final String DELTA_TOKEN = "deltaToken";

	private static final String OWNER_NAME = "ownerName";

	private static final String CLIENT_VERSION = "clientVersion";

	private static final String POLICY_NAME = "policyName";

	private static final String DELETED = "deleted";

	private static final String IS_EXCLUDED = "isExcluded";

	private static final String ONEDRIVE = "OneDrive";

	private static final String OUTLOOK = "Outlook";

	private static final String MAIL = "Mail";

	private static final String SHAREPOINT = "SharePoint";

	private MongoOperations mongoOps;

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	public MongoOperations getMongoOps() {
		return mongoOps;
	}

	public void setMongoOps(MongoOperations mongoOps) {
		this.mongoOps = mongoOps;
	}

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	private MongoTemplate template(int tenantId) {
		return blukryptMongoFactoryUtils.getParacloudMongoTemplate(tenantId);
	}

	private Criteria userNameIs(String userName) {
		return Criteria.where(USER_NAME).regex(
				Pattern.compile("^" + Pattern.quote(String.valueOf(userName)) + "$", Pattern.CASE_INSENSITIVE));
	}

	private List<Device> find(int tenantId, Criteria... criterias) {
		Criteria criteria = new Criteria();
		criteria.andOperator(criterias);
		return template(tenantId).find(new Query(criteria), Device.class);
	}

	private Device findOne(int tenantId, Criteria... criterias) {
		Criteria criteria = new Criteria();
		criteria.andOperator(criterias);
		return template(tenantId).findOne(new Query(criteria), Device.class);
	}

	private Device updateAndGet(int tenantId, Criteria criteria, Update update) {
		update.set(LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
		return template(tenantId).findAndModify(new Query(criteria), update,
				FindAndModifyOptions.options().returnNew(true), Device.class);
	}

	private void updateMulti(int tenantId, Criteria criteria, Update update) {
		update.set(LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
		template(tenantId).updateMulti(new Query(criteria), update, Device.class);
	}

	private Query page(Query query, int page) {
		return query.with(new Sort(Sort.Direction.ASC, "_id")).skip((long) page * PAGE_SIZE).limit(PAGE_SIZE);
	}

	@Override
	public List<Device> getAll(int instanceId, String userName) {
		return find(instanceId, userNameIs(userName));
	}

	@Override
	public List<Device> getAllSinceTimeStamp(int instanceId, String userName,
			long lastSyncTime) {
		return find(instanceId, userNameIs(userName),
				Criteria.where(LAST_MODIFIED_TIMESTAMP).gt(lastSyncTime));
	}

	@Override
	public Device saveUUID(int instanceId, String userName, Device device) {
		if (StringUtils.isEmpty(device.getDeviceUUID())) {
			device.setDeviceUUID(UUID.randomUUID().toString());
		}
		logger.debug("saving UUID " + device.getDeviceUUID() + " of device " + device.getDeviceName() + " of " + userName);
		return updateAndGet(instanceId, Criteria.where(ID).is(device.getId()),
				new Update().set(DEVICE_UUID, device.getDeviceUUID()));
	}

	@Override
	public Device register(int instanceId, String userName, Device device) {
		device.setUserName(userName);
		device.setActive(true);
		device.setLastModifiedTimestamp(System.currentTimeMillis());
		template(instanceId).save(device);
		return device;
	}

	@Override
	public Device getDeviceInfoByUUID(int tenantId, String userName,
			String deviceUUID) {
		return findOne(tenantId, Criteria.where(DEVICE_UUID).is(deviceUUID));
	}

	@Override
	public Device blockUnblockDevice(int instanceId, String userName,
			Device device, boolean allow) {
		return updateAndGet(instanceId, Criteria.where(ID).is(device.getId()),
				new Update().set(IS_BLOCKED, !allow));
	}

	@Override
	public Device updateDeviceInfo(int instanceId, String userName,
			Device device) {
		Update update = new Update();
		update.set(DEVICE_NAME, device.getDeviceName());
		update.set(OS_NAME, device.getOsName());
		update.set(PRODUCT_NAME, device.getProductName());
		update.set(OWNER_NAME, device.getOwnerName());
		update.set(CLIENT_VERSION, device.getClientVersion());
		return updateAndGet(instanceId, Criteria.where(DEVICE_UUID).is(device.getDeviceUUID()), update);
	}

	@Override
	public List<Device> getAllDevicesByUUID(int instanceId, String userName,
			String deviceUUID) {
		return find(instanceId, Criteria.where(DEVICE_UUID).is(deviceUUID));
	}

	@Override
	public long getDeviceCount(int instanceId, String userName, boolean active) {
		return template(instanceId).count(new Query(Criteria.where(IS_ACTIVE).is(active)), Device.class);
	}

	@Override
	public long getDeviceCount(int instanceId, String userName) {
		return template(instanceId).count(new Query(), Device.class);
	}

	@Override
	public void deleteAllDeviceByUser(int tenantID, String userName, User user) {
		template(tenantID).remove(new Query(Criteria.where(USER_ID).is(user.getUserId())), Device.class);
	}

	@Override
	public List<Device> getAllDeviceByUser(int tenantID, String userName,
			User user) {
		return find(tenantID, Criteria.where(USER_ID).is(user.getUserId()));
	}

	@Override
	public long getDeviceCountOfUser(int tenantID, String userName, User user) {
		return template(tenantID).count(new Query(Criteria.where(USER_ID).is(user.getUserId())), Device.class);
	}

	@Override
	public Device getDeviceByName(int tenantID, String userName,
			String deviceName, String osName, String productName) {
		return findOne(tenantID, userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName),
				Criteria.where(OS_NAME).is(osName), Criteria.where(PRODUCT_NAME).is(productName));
	}

	@Override
	public List<Device> getDeviceByNameForBackup(int tenantID, String userName,
			String deviceName, String productName) {
		return find(tenantID, userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName),
				Criteria.where(PRODUCT_NAME).is(productName), Criteria.where(IS_DECOUPLED).is(false));
	}

	@Override
	public List<Device> getActiveDeviceByName(int tenantID, String userName,
			String deviceName, String osName) {
		return find(tenantID, userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName),
				Criteria.where(OS_NAME).is(osName), Criteria.where(IS_ACTIVE).is(true));
	}

	@Override
	public List<Device> getActiveDeviceByNameAndUser(int tenantID,
			String userName, String deviceName, String ownerName) {
		return find(tenantID, userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName),
				Criteria.where(OWNER_NAME).is(ownerName), Criteria.where(IS_ACTIVE).is(true));
	}

	@Override
	public void updateDeviceDecoupled(int tenantID, String userName,
			String deviceUUID) {
		Criteria criteria = Criteria.where(DEVICE_UUID).is(deviceUUID);
		updateMulti(tenantID, criteria, new Update().set(IS_DECOUPLED, true).set(IS_ACTIVE, false));
		// the device's latest backup info no longer grows once it is decoupled
		template(tenantID).updateMulti(new Query(criteria), new Update().set(IS_DECOUPLED, true),
				LatestDeviceBackupInfo.class);
		logger.debug("device " + deviceUUID + " decoupled by " + userName);
	}

	@Override
	public List<Device> getActiveDevicesForNoBackup(int tenantId,
			String userName, int noBackupSchedule) {
		long backupDueSince = System.currentTimeMillis() - noBackupSchedule * DAY_IN_MILLIS;
		List<String> backedUpDevices = new ArrayList<String>();
		for (DeviceBackupOverView overView : template(tenantId).find(new Query(Criteria.where(
				"lastSuccessfulBackupEndTime").gte(backupDueSince)), DeviceBackupOverView.class)) {
			backedUpDevices.add(overView.getDeviceUUID());
		}
		return find(tenantId, Criteria.where(IS_ACTIVE).is(true),
				Criteria.where(DEVICE_UUID).nin(backedUpDevices));
	}

	@Override
	public Device getDeviceByName(int tenantId, String userName,
			String deviceName) {
		return findOne(tenantId, userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName));
	}

	@Override
	public Device getDeviceByNameAndUser(int tenantId, String userName,
			String deviceName, String productName) {
		return findOne(tenantId, userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName),
				Criteria.where(PRODUCT_NAME).is(productName));
	}

	@Override
	public void blockUnblockDevice(int tenantId, String userName,
			String deviceName, boolean isBlocked) {
		Criteria criteria = new Criteria();
		criteria.andOperator(userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName));
		updateMulti(tenantId, criteria, new Update().set(IS_BLOCKED, isBlocked));
	}

	@Override
	public Device getDeviceByNameForUserId(int tenantId, String userName,
			String deviceName, ObjectId userObjectId, String osName) {
		return findOne(tenantId, Criteria.where(DEVICE_NAME).is(deviceName),
				Criteria.where(USER_ID).is(userObjectId), Criteria.where(OS_NAME).is(osName));
	}

	@Override
	public Map<String, List<Device>> getAllDeviceByUser(int tenantID,
			List<User> users) {
		Map<String, List<Device>> devicesByUser = new LinkedHashMap<String, List<Device>>();
		Map<ObjectId, String> userNames = new LinkedHashMap<ObjectId, String>();
		for (User user : users) {
			userNames.put(user.getUserId(), user.getUserName());
			devicesByUser.put(user.getUserName(), new ArrayList<Device>());
		}
		for (Device device : find(tenantID, Criteria.where(USER_ID).in(userNames.keySet()))) {
			devicesByUser.get(userNames.get(device.getUser().getUserId())).add(device);
		}
		return devicesByUser;
	}

	@Override
	public Map<String, List<Device>> getAllDevicesByUserName(int tenantId) {
		Map<String, List<Device>> devicesByUserName = new LinkedHashMap<String, List<Device>>();
		Query query = new Query().with(new Sort(Sort.Direction.ASC, USER_NAME));
		for (Device device : template(tenantId).find(query, Device.class)) {
			if (!devicesByUserName.containsKey(device.getUserName())) {
				devicesByUserName.put(device.getUserName(), new ArrayList<Device>());
			}
			devicesByUserName.get(device.getUserName()).add(device);
		}
		return devicesByUserName;
	}

	@Override
	public List<Device> getAllDeviceByUserName(int tenantId, String userName) {
		return find(tenantId, userNameIs(userName));
	}

	@Override
	public List<Device> getAllWithPagination(int instanceId, int pageNo) {
		return template(instanceId).find(page(new Query(), pageNo), Device.class);
	}

	@Override
	public List<Device> findDeviceByNames(int tenantID, List<String> devices) {
		return find(tenantID, Criteria.where(DEVICE_NAME).in(devices));
	}

	@Override
	public List<Device> getAllDeviceByUserName(int tenantID, String userName,
			List<String> devices) {
		return find(tenantID, userNameIs(userName), Criteria.where(DEVICE_NAME).in(devices));
	}

	@Override
	public Map<String, List<Device>> getAllDevicesByUser(int tenantId) {
		return getAllDeviceByUser(tenantId, template(tenantId).find(
				new Query(Criteria.where(DELETED).is(false)), User.class));
	}

	@Override
	public void updateDevice(int tenantId, Device device) {
		device.setLastModifiedTimestamp(System.currentTimeMillis());
		template(tenantId).save(device);
	}

	@Override
	public Map<String, List<Device>> getAllDevicesByUser(int tenantId, int page) {
		Query query = new Query(Criteria.where(DELETED).is(false));
		return getAllDeviceByUser(tenantId, template(tenantId).find(page(query, page), User.class));
	}

	@Override
	public Object[] getCloudOverView(int tenantId) {
		Cloud cloud = mongoOps.findOne(new Query(Criteria.where("cloudId").is(tenantId)), Cloud.class);
		MongoTemplate mongoTemplate = template(tenantId);
		TypedAggregation<DeviceBackupOverView> aggregation = Aggregation.newAggregation(
				DeviceBackupOverView.class, Aggregation.group().sum("storageUtilized").as("storageUtilized"));
		Document storage = mongoTemplate.aggregate(aggregation, Document.class).getUniqueMappedResult();
		return new Object[] { cloud == null ? null : cloud.getCloudName(),
				cloud == null ? 0 : cloud.getNoOfDevicesAllowed(),
				getDeviceCount(tenantId, null),
				getDeviceCount(tenantId, null, true),
				mongoTemplate.count(new Query(Criteria.where(IS_BLOCKED).is(true)), Device.class),
				storage == null ? 0L : ((Number) storage.get("storageUtilized")).longValue() };
	}

	@Override
	public List<Device> getAllActiveDevices(int tenantId) {
		return find(tenantId, Criteria.where(IS_ACTIVE).is(true));
	}

	@Override
	public void updateClientVersion(int tenantId, String deviceUUID,
			String clientVersion) {
		updateMulti(tenantId, Criteria.where(DEVICE_UUID).is(deviceUUID),
				new Update().set(CLIENT_VERSION, clientVersion));
	}

	@Override
	public List<Device> getAllDevicesByName(int tenantId, String deviceName) {
		return find(tenantId, Criteria.where(DEVICE_NAME).is(deviceName));
	}

	@Override
	public List<Device> getAllActiveDevices(int tenantId, int page) {
		return template(tenantId).find(page(new Query(Criteria.where(IS_ACTIVE).is(true)), page), Device.class);
	}

	@Override
	public void markAllDevicesAsInActiveForUser(int tenantId,
			String deviceName, User user) {
		Criteria criteria = Criteria.where(USER_ID).is(user.getUserId());
		if (deviceName != null) {
			criteria = new Criteria().andOperator(criteria, Criteria.where(DEVICE_NAME).is(deviceName));
		}
		updateMulti(tenantId, criteria, new Update().set(IS_ACTIVE, false));
	}

	@Override
	public void deleteAllDeviceByUserName(int tenantId, String userName,
			String deviceName) {
		Criteria criteria = new Criteria();
		criteria.andOperator(userNameIs(userName), Criteria.where(DEVICE_NAME).is(deviceName));
		template(tenantId).remove(new Query(criteria), Device.class);
	}

	@Override
	public Device getDeviceById(int tenantId, ObjectId deviceId) {
		return template(tenantId).findById(deviceId, Device.class);
	}

	@Override
	public DeviceBackupOverView getDeviceBkpOverviewForDeviceUUID(int tenantId,
			String deviceUUID) {
		return template(tenantId).findOne(new Query(Criteria.where(DEVICE_UUID).is(deviceUUID)),
				DeviceBackupOverView.class);
	}

	@Override
	public List<DeviceBackupOverView> getDeviceBkpOverviewForPolicyName(
			int tenantId, String policyName) {
		return template(tenantId).find(new Query(Criteria.where(POLICY_NAME).is(policyName)),
				DeviceBackupOverView.class);
	}

	@Override
	public void updateUplodedFilesInBackupOverView(int tenantId,
			String deviceUUID, int uploadedFiles, long modifiedTime,
			long modifiedSize) {
		Update update = new Update();
		update.set("currentlyRunningBkpNoOfFiles", uploadedFiles);
		update.set("currentlyRunningBkpTotalSizeOfFiles", modifiedSize);
		update.set("lastHeardTime", modifiedTime);
		template(tenantId).updateFirst(new Query(Criteria.where(DEVICE_UUID).is(deviceUUID)), update,
				DeviceBackupOverView.class);
	}

	@Override
	public void updateDeviceDeltaToken(int tenantId, String userName,
			String deltaToken) {
		Criteria criteria = new Criteria();
		criteria.andOperator(userNameIs(userName), Criteria.where(DEVICE_TYPE).is(ONEDRIVE));
		updateMulti(tenantId, criteria, new Update().set(DELTA_TOKEN, deltaToken));
	}

	@Override
	public void updatePolicyNameInDeviceBkpOverview(int tenantId,
			String deviceUUID, String policyName) {
		Update update = new Update();
		update.set(POLICY_NAME, policyName);
		update.set("policyUpdatedTime", System.currentTimeMillis());
		template(tenantId).updateFirst(new Query(Criteria.where(DEVICE_UUID).is(deviceUUID)), update,
				DeviceBackupOverView.class);
	}

	private Device getDeviceOfType(int tenantId, String userName, String deviceType) {
		return findOne(tenantId, userNameIs(userName), Criteria.where(DEVICE_TYPE).is(deviceType),
				Criteria.where(IS_DECOUPLED).is(false));
	}

	@Override
	public Device getODDeviceForUserName(int tenantId, String userName) {
		return getDeviceOfType(tenantId, userName, ONEDRIVE);
	}

	@Override
	public void updateDeviceDeltaToken(int tenantId, String userName,
			String deltaToken, String deviceUUID) {
		Criteria criteria = new Criteria();
		criteria.andOperator(userNameIs(userName), Criteria.where(DEVICE_UUID).is(deviceUUID));
		updateMulti(tenantId, criteria, new Update().set(DELTA_TOKEN, deltaToken));
	}

	@Override
	public List<Device> getDeviceByUserNameWithRegex(int tenantId,
			String userNameRegex) {
		return find(tenantId, Criteria.where(USER_NAME).regex(userNameRegex, "i"));
	}

	private List<UserDefinedFolders> getUserDefinedFolders(int tenantId, String deviceUuid,
			String userName, boolean excluded) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(DEVICE_UUID).is(deviceUuid), userNameIs(userName),
				Criteria.where(IS_EXCLUDED).is(excluded));
		return template(tenantId).find(new Query(criteria), UserDefinedFolders.class);
	}

	@Override
	public List<UserDefinedFolders> getAllUserDefinedInclusionFolders(
			int tenantId, String deviceUuid, String userName) {
		return getUserDefinedFolders(tenantId, deviceUuid, userName, false);
	}

	@Override
	public List<UserDefinedFolders> getAllUserDefinedExclusionFolders(
			int tenantId, String deviceUuid, String userName) {
		return getUserDefinedFolders(tenantId, deviceUuid, userName, true);
	}

	@Override
	public Device getOutlookDeviceForUserName(int tenantId, String userName) {
		return getDeviceOfType(tenantId, userName, OUTLOOK);
	}

	@Override
	public Device getMailDeviceForUserName(int tenantId, String userName) {
		return getDeviceOfType(tenantId, userName, MAIL);
	}

	@Override
	public RestoreEvents getRestoreEventsByUUID(int tenantId, String deviceUUID) {
		Query query = new Query(Criteria.where("actionOnDeviceUUID").is(deviceUUID));
		query.with(new Sort(Sort.Direction.DESC, ID));
		return template(tenantId).findOne(query, RestoreEvents.class);
	}

	@Override
	public void saveO365BlackListUser(int tenantId,
			O365BlackListUser blackListUser) {
		blackListUser.setBlackListedTime(System.currentTimeMillis());
		template(tenantId).save(blackListUser);
	}

	@Override
	public Device getSharePointDeviceForUserName(int tenantId, String userName) {
		return getDeviceOfType(tenantId, userName, SHAREPOINT);
	}

	@Override
	public List<Device> getAllBlockedDevices(int tenantId, String userName) {
		return find(tenantId, userNameIs(userName), Criteria.where(IS_BLOCKED).is(true));
	}

}
