/*
 * Maps LATEST_DEVICE_BACKUP_INFO documents, each tied to a device through deviceUUID and carrying
 * overall, in-cloud and in-Pg storage figures, a latest-versions size, a creation time and the
 * isDecoupled flag. Spring Data MongoDB copies each field to a key of the same name, the accessors
 * add no logic, and long and boolean fields read as 0 or false when a key is missing.
 */
package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 
 *This POJO class stores the storage utilized for a device.
 */

@Document(collection = "LATEST_DEVICE_BACKUP_INFO")
public class LatestDeviceBackupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@Field
	private long storageUtilized;

	/**
	 * Indexed so queries filtering by this flag can use the index; as a boolean it has only two
	 * values, so the index can separate documents into just two groups.
	 */
	@Field
	@Indexed
	private boolean isDecoupled;

	@Field
	private long createdTimeStamp;

	@Field
	private long storageUtilizedInCloud;

	@Field
	private long storageUtilizedInPg;

	/**
	 * The index is not unique, so several documents may share one deviceUUID; a reader wanting one
	 * must choose among them, for example by createdTimeStamp.
	 */
	@Field
	@Indexed
	private String deviceUUID;
	
	/**
	 * Set independently of storageUtilized and its cloud and Pg parts; no relation between them is
	 * enforced here.
	 */
	@Field
	private long latestVersionsSize;

	public long getLatestVersionsSize() {
		return latestVersionsSize;
	}

	public void setLatestVersionsSize(long latestVersionsSize) {
		this.latestVersionsSize = latestVersionsSize;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public long getStorageUtilized() {
		return storageUtilized;
	}

	public void setStorageUtilized(long storageUtilized) {
		this.storageUtilized = storageUtilized;
	}

	public boolean isDecoupled() {
		return isDecoupled;
	}

	public void setDecoupled(boolean isDecoupled) {
		this.isDecoupled = isDecoupled;
	}

	public long getCreatedTimeStamp() {
		return createdTimeStamp;
	}

	public void setCreatedTimeStamp(long createdTimeStamp) {
		this.createdTimeStamp = createdTimeStamp;
	}

	/**
	 * @return the storageUtilizedInCloud
	 */
	public long getStorageUtilizedInCloud() {
		return storageUtilizedInCloud;
	}

	/**
	 * @param storageUtilizedInCloud
	 *            the storageUtilizedInCloud to set
	 */
	public void setStorageUtilizedInCloud(long storageUtilizedInCloud) {
		this.storageUtilizedInCloud = storageUtilizedInCloud;
	}

	/**
	 * @return the storageUtilizedInPg
	 */
	public long getStorageUtilizedInPg() {
		return storageUtilizedInPg;
	}

	/**
	 * @param storageUtilizedInPg
	 *            the storageUtilizedInPg to set
	 */
	public void setStorageUtilizedInPg(long storageUtilizedInPg) {
		this.storageUtilizedInPg = storageUtilizedInPg;
	}

}
