package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "USER")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId userId;

	@Field
	private String userName;

	@Field
	private String userNameLowerCase;

	@Field
	private boolean deleted;

	@Field
	private String syncDestinationCollection;

	@Field
	private int backupTargetErrorCode;

	@Field
	private boolean backupTargetAssigned;

	@Field
	private long lastModifiedTimestamp;

	@Field
	private String email;

	@Field
	private boolean admin;

	@Field
	private boolean blocked;

	@Field
	private boolean serverBackupEnabled;

	@Field
	private String storagePath;

	@Field
	private boolean networkStorage;

	@Field
	private boolean mailBoxFailed;

	@Field
	private long createdTimestamp;

	@DBRef
	private BackupPolicy backupPolicy;

	@DBRef
	private SyncPolicy syncPolicy;

	@DBRef
	private OfficeBackupPolicy officeBackupPolicy;

	public ObjectId getUserId() {
		return userId;
	}

	public void setUserId(ObjectId userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNameLowerCase() {
		return userNameLowerCase;
	}

	public void setUserNameLowerCase(String userNameLowerCase) {
		this.userNameLowerCase = userNameLowerCase;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getSyncDestinationCollection() {
		return syncDestinationCollection;
	}

	public void setSyncDestinationCollection(String syncDestinationCollection) {
		this.syncDestinationCollection = syncDestinationCollection;
	}

	public int getBackupTargetErrorCode() {
		return backupTargetErrorCode;
	}

	public void setBackupTargetErrorCode(int backupTargetErrorCode) {
		this.backupTargetErrorCode = backupTargetErrorCode;
	}

	public boolean isBackupTargetAssigned() {
		return backupTargetAssigned;
	}

	public void setBackupTargetAssigned(boolean backupTargetAssigned) {
		this.backupTargetAssigned = backupTargetAssigned;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isServerBackupEnabled() {
		return serverBackupEnabled;
	}

	public void setServerBackupEnabled(boolean serverBackupEnabled) {
		this.serverBackupEnabled = serverBackupEnabled;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public boolean isNetworkStorage() {
		return networkStorage;
	}

	public void setNetworkStorage(boolean networkStorage) {
		this.networkStorage = networkStorage;
	}

	public boolean isMailBoxFailed() {
		return mailBoxFailed;
	}

	public void setMailBoxFailed(boolean mailBoxFailed) {
		this.mailBoxFailed = mailBoxFailed;
	}

	public long getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(long createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public BackupPolicy getBackupPolicy() {
		return backupPolicy;
	}

	public void setBackupPolicy(BackupPolicy backupPolicy) {
		this.backupPolicy = backupPolicy;
	}

	public SyncPolicy getSyncPolicy() {
		return syncPolicy;
	}

	public void setSyncPolicy(SyncPolicy syncPolicy) {
		this.syncPolicy = syncPolicy;
	}

	public OfficeBackupPolicy getOfficeBackupPolicy() {
		return officeBackupPolicy;
	}

	public void setOfficeBackupPolicy(OfficeBackupPolicy officeBackupPolicy) {
		this.officeBackupPolicy = officeBackupPolicy;
	}
}
