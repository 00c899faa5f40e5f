/*
 * Maps one record of the MongoDB collection DELETED_SEARCH_INDEX_HELPER through Spring Data
 * annotations. Each record holds a user name, a cloud name and id, a device path, a device id and
 * UUID, and several independent boolean flags. It carries no logic beyond accessors and is
 * Serializable.
 */
package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection="DELETED_SEARCH_INDEX_HELPER")
public class DeletedSearchIndex implements Serializable{
	
	/**
	 * Fixed version id for Java serialization, also exposed through the static
	 * getSerialversionuid.
	 */
	private static final long serialVersionUID = -3748964523806272249L;
	@Id
	@Field
	private ObjectId id;
	
	@Field
	private String cloudName;
	
	/**
	 * The three delete flags are independent booleans defaulting to false; nothing here stops more
	 * than one being set at once, so readers must decide which of them applies.
	 */
	@Field
	private boolean folderDelete;
	
	@Field
	private String devicePath;
	
	@Field
	private boolean deviceDelete;
	
	@Field
	private boolean userDelete;
	
	@Field
	private String userName;
	/**
	 * A primitive int, so an unset cloud id is stored as 0 and cannot be told apart from a real id
	 * of 0.
	 */
	@Field
	private int cloudId;
	
	/**
	 * Backup and odbBackup are separate flags, both false until set.
	 */
	@Field
	private boolean backup;
	
	@Field
	private boolean odbBackup;

	/**
	 * Holds the device's ObjectId as a plain field, not a DBRef, so loading this record does not
	 * load the device document.
	 */
	@Field
	private ObjectId deviceId;
	
	@Field
	private String deviceUUID;

	
	public ObjectId getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(ObjectId deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}
	
	public boolean isBackup() {
		return backup;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCloudId() {
		return cloudId;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isOdbBackup() {
		return odbBackup;
	}

	public void setOdbBackup(boolean odbBackup) {
		this.odbBackup = odbBackup;
	}
	
	public boolean isFolderDelete() {
		return folderDelete;
	}

	public void setFolderDelete(boolean folderDelete) {
		this.folderDelete = folderDelete;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	public boolean isDeviceDelete() {
		return deviceDelete;
	}

	public void setDeviceDelete(boolean deviceDelete) {
		this.deviceDelete = deviceDelete;
	}

	public boolean isUserDelete() {
		return userDelete;
	}

	public void setUserDelete(boolean userDelete) {
		this.userDelete = userDelete;
	}
	
}
