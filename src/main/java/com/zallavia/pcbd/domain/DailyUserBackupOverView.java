package com.zallavia.pcbd.domain;

import java.io.Serializable;
import java.util.Map;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "DAILY_USER_BACKUP_OVERVIEW")
public class DailyUserBackupOverView implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@Field
	private String userName;

	@Field
	private String deviceUUID;

	@Field
	private long storageDate;

	@Field
	private long storageUtilizedInCloud;

	@Field
	private long storageUtilizedInPg;

	@Field
	private Map<String,Long> blukryptStorageUtilized;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public long getStorageDate() {
		return storageDate;
	}

	public void setStorageDate(long storageDate) {
		this.storageDate = storageDate;
	}

	public long getStorageUtilizedInCloud() {
		return storageUtilizedInCloud;
	}

	public void setStorageUtilizedInCloud(long storageUtilizedInCloud) {
		this.storageUtilizedInCloud = storageUtilizedInCloud;
	}

	public long getStorageUtilizedInPg() {
		return storageUtilizedInPg;
	}

	public void setStorageUtilizedInPg(long storageUtilizedInPg) {
		this.storageUtilizedInPg = storageUtilizedInPg;
	}

	public Map<String,Long> getBlukryptStorageUtilized() {
		return blukryptStorageUtilized;
	}

	public void setBlukryptStorageUtilized(Map<String,Long> blukryptStorageUtilized) {
		this.blukryptStorageUtilized = blukryptStorageUtilized;
	}
}
