/*
 * Declares the persistence contract for Device records and device-related data. This covers
 * registering and updating devices, blocking and unblocking them, counting them, and listing them
 * by user, name, UUID, OS, product or page. It also covers device backup overviews, user-defined
 * inclusion and exclusion folders, restore events and O365 block-list entries. Every method takes
 * an int identifier first. Several queries come in overloads that differ by one extra filter
 * argument, so the argument list picks the form.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.RestoreEvents;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserDefinedFolders;

import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

public interface DeviceDao {

	public List<Device> getAll(final int instanceId, final String userName);

	public List<Device> getAllSinceTimeStamp(final int instanceId,
			final String userName, final long lastSyncTime);

	public Device saveUUID(final int instanceId, final String userName,
			final Device device);

	public Device register(int instanceId, String userName, Device device);

	public Device getDeviceInfoByUUID(int tenantId, String userName,
			String deviceUUID);

	/**
	 * blockUnblockDevice has two forms: this one takes a Device and a boolean allow and returns a
	 * Device, while the other takes a device name and a boolean isBlocked and returns nothing. The
	 * flag names differ, so check which sense true carries in each.
	 */
	public Device blockUnblockDevice(int instanceId, String userName,
			Device device, boolean allow);

	public Device updateDeviceInfo(int instanceId, String userName,
			Device device);

	public List<Device> getAllDevicesByUUID(int instanceId, String userName,
			String deviceUUID);

	/**
	 * The three-argument getDeviceCount adds a boolean active filter to the two-argument form.
	 * Both return a primitive long, so no null count reaches the caller.
	 */
	public long getDeviceCount(int instanceId, String userName, boolean active);

	public long getDeviceCount(int instanceId, String userName);

	/**
	 * Takes the user both as a name and as a User object, as do getAllDeviceByUser and
	 * getDeviceCountOfUser below.
	 */
	public void deleteAllDeviceByUser(int tenantID, String userName, User user);

	public List<Device> getAllDeviceByUser(final int tenantID,
			String userName, User user);

	public long getDeviceCountOfUser(final int tenantID,
			final String userName, final User user);

	/**
	 * getDeviceByName has a five-argument form with osName and productName and a three-argument
	 * form with only the device name. getDeviceByNameAndUser and getDeviceByNameForUserId take
	 * other combinations.
	 */
	public Device getDeviceByName(int tenantID, String userName,
			String deviceName, String osName, String productName);

	public List<Device> getDeviceByNameForBackup(int tenantID, String userName, String deviceName, String productName);

	public List<Device> getActiveDeviceByName(int tenantID, String userName,
			String deviceName, String osName);
	
	public List<Device> getActiveDeviceByNameAndUser(int tenantID, String userName,
			String deviceName, String ownerName);

	public void updateDeviceDecoupled(int tenantID, String userName,
			String deviceUUID);

	public List<Device> getActiveDevicesForNoBackup(int tenantId,
			String userName, int noBackupSchedule);

	public Device getDeviceByName(int tenantId, String userName,
			String deviceName);

	public Device getDeviceByNameAndUser(int tenantId, String userName,
			String deviceName,String productName);

	public void blockUnblockDevice(int tenantId, String userName,
			String deviceName, boolean isBlocked);

	public Device getDeviceByNameForUserId(int tenantId, String userName,
			String deviceName, ObjectId userObjectId, String osName);

	/**
	 * Returns a map from String keys to device lists for a list of users. getAllDevicesByUserName,
	 * getAllDevicesByUser and its paged form return the same map shape from only the int id, plus
	 * a page number in the paged form.
	 */
	public Map<String, List<Device>> getAllDeviceByUser(int tenantID,
			List<User> users);

	public Map<String, List<Device>> getAllDevicesByUserName(int tenantId);

	public List<Device> getAllDeviceByUserName(int tenantId, String userName);

	public List<Device> getAllWithPagination(final int instanceId, final int pageNo);

	public List<Device> findDeviceByNames(int tenantID, List<String> devices);

	public List<Device> getAllDeviceByUserName(int tenantID, String userName,
			List<String> devices);
	
	public Map<String, List<Device>> getAllDevicesByUser(final int tenantId); 
	
	public void updateDevice(final int tenantId, final Device device);

	public Map<String, List<Device>> getAllDevicesByUser(int tenantId, final int page);
	
	/**
	 * Returns a bare Object[], so callers read its entries by position as the implementation fills
	 * them.
	 */
	public Object[] getCloudOverView(int tenantId);

	public List<Device> getAllActiveDevices(int tenantId);
	
	public void updateClientVersion(int tenantId, String deviceUUID, String clientVersion);

	public List<Device> getAllDevicesByName(int tenantId, String deviceName);
	
	public List<Device> getAllActiveDevices(final int tenantId, int page);

	public void markAllDevicesAsInActiveForUser(int tenantId,
			String deviceName, User user);

	public void deleteAllDeviceByUserName(int tenantId, String userName,
			String deviceName);

	public Device getDeviceById(int tenantId, ObjectId deviceId);

	/**
	 * Same signature as in BackupOverViewDao, so a class implementing both interfaces satisfies
	 * both with a single method.
	 */
	public DeviceBackupOverView getDeviceBkpOverviewForDeviceUUID(int tenantId, String deviceUUID);

	public List<DeviceBackupOverView> getDeviceBkpOverviewForPolicyName(int tenantId, String policyName);

	public void updateUplodedFilesInBackupOverView(int tenantId,
			String deviceUUID, int uploadedFiles, long modifiedTime, long modifiedSize);

	public void updateDeviceDeltaToken(int tenantId, String userName,
			String deltaToken);

	public void updatePolicyNameInDeviceBkpOverview(int tenantId,
			String deviceUUID, String policyName);

	public Device getODDeviceForUserName(int tenantId, String userName);

    /**
     * updateDeviceDeltaToken is overloaded with and without a trailing deviceUUID string; both
     * forms take the token as a String.
     */
    public void updateDeviceDeltaToken(int tenantId, String userName,
            String deltaToken, String deviceUUID);
    
    public List<Device> getDeviceByUserNameWithRegex(int tenantId, String userNameRegex);

    public List<UserDefinedFolders> getAllUserDefinedInclusionFolders(int tenantId, String deviceUuid, String userName);

    public List<UserDefinedFolders> getAllUserDefinedExclusionFolders(int tenantId, String deviceUuid, String userName);

	public Device getOutlookDeviceForUserName(int tenantId, String userName);

	public Device getMailDeviceForUserName(int tenantId, String userName);

	public RestoreEvents getRestoreEventsByUUID(int tenantId,
			String deviceUUID);

	public void saveO365BlackListUser(final int tenantId,
			O365BlackListUser blackListUser);

	public Device getSharePointDeviceForUserName(int tenantId, String userName);

	public List<Device> getAllBlockedDevices(int tenantId, String userName);

}
