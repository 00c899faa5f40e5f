package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "CRAWL_DELTA_FILE_INFO")
public class CrawlDeltaFileInfo implements Serializable {

	private static final long serialVersionUID = -7793877212011978279L;

	@Id
	@Field
	private ObjectId id;
	
	private String itemId;
	private String graphUserId;
	private String itemName;
	private String operation;
	private String itemPath;
	private String backupBatchId;
	private String userName;
	private String deviceUUID;
	
	boolean isBaseFolder;
	boolean isFilePresent;
	boolean isFolder;
	boolean isFullBackup;
	
	private String parentItemId;
	
    boolean isMail;
    
    Long size;
    
	/**
	 * @return the isMail
	 */
	public boolean isMail() {
		return isMail;
	}

	/**
	 * @param isMail the isMail to set
	 */
	public void setMail(boolean isMail) {
		this.isMail = isMail;
	}

	/**
	 * @return the parentItemId
	 */
	public String getParentItemId() {
		return parentItemId;
	}

	/**
	 * @param parentItemId the parentItemId to set
	 */
	public void setParentItemId(String parentItemId) {
		this.parentItemId = parentItemId;
	}

	/**
	 * @return the isFullBackup
	 */
	public boolean isFullBackup() {
		return isFullBackup;
	}

	/**
	 * @param isFullBackup the isFullBackup to set
	 */
	public void setFullBackup(boolean isFullBackup) {
		this.isFullBackup = isFullBackup;
	}

	/**
	 * @return the size
	 */
	public Long getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(Long size) {
		this.size = size;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getGraphUserId() {
		return graphUserId;
	}

	public void setGraphUserId(String graphUserId) {
		this.graphUserId = graphUserId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getItemPath() {
		return itemPath;
	}

	public void setItemPath(String itemPath) {
		this.itemPath = itemPath;
	}

	public String getBackupBatchId() {
		return backupBatchId;
	}

	public void setBackupBatchId(String backupBatchId) {
		this.backupBatchId = backupBatchId;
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

	public boolean isBaseFolder() {
		return isBaseFolder;
	}

	public void setBaseFolder(boolean isBaseFolder) {
		this.isBaseFolder = isBaseFolder;
	}

	public boolean isFilePresent() {
		return isFilePresent;
	}

	public void setFilePresent(boolean isFilePresent) {
		this.isFilePresent = isFilePresent;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	

}
