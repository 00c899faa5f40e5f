/*
 * Maps a sync-policy document in the MongoDB collection SYNC_POLICY, extending the fields of
 * Policy with sync, sharing, purge and scan settings. Accessors only read or assign. syncInterval
 * and expiredDate are kept as Strings, and nothing here parses or validates them. Booleans default
 * to false and noOfDaysToPurgeFile to 0 when a stored document lacks the key.
 */
package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "SYNC_POLICY")
public class SyncPolicy extends Policy implements Serializable
{
	/**
	 * Java serialization compares this value, not the field list, so instances serialized before a
	 * field change still deserialize, with any new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields named with an is prefix are stored under that full name, such as isShareEnabled,
	 * because Spring Data maps by field name. Their accessors drop the prefix (setShareEnabled),
	 * so queries must use the stored key.
	 */
	@Field
	private boolean isSyncEnableAutomatic;

	@Field
	private String syncInterval;
	
	@Field
	private boolean isShareEnabled;
	
	@Field
	private boolean isComplexPasswordRequired;
	
	@Field
	private String expiredDate;
	
	@Field
	private boolean isPreventDownloadEnabled;
	
	@Field
	private boolean isHighSecureShareEnabled;
	
	@Field
	private int noOfDaysToPurgeFile;
	
	@Field
	private boolean enableAVScan;
	
	public boolean isShareEnabled() {
		return isShareEnabled;
	}

	public void setShareEnabled(boolean isShareEnabled) {
		this.isShareEnabled = isShareEnabled;
	}

	public boolean isComplexPasswordRequired() {
		return isComplexPasswordRequired;
	}

	public void setComplexPasswordRequired(boolean isComplexPasswordRequired) {
		this.isComplexPasswordRequired = isComplexPasswordRequired;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public boolean isPreventDownloadEnabled() {
		return isPreventDownloadEnabled;
	}

	public void setPreventDownloadEnabled(boolean isPreventDownloadEnabled) {
		this.isPreventDownloadEnabled = isPreventDownloadEnabled;
	}

	public boolean isHighSecureShareEnabled() {
		return isHighSecureShareEnabled;
	}

	public void setHighSecureShareEnabled(boolean isHighSecureShareEnabled) {
		this.isHighSecureShareEnabled = isHighSecureShareEnabled;
	}

	public boolean isSyncEnableAutomatic() {
		return isSyncEnableAutomatic;
	}

	public void setSyncEnableAutomatic(boolean isSyncEnableAutomatic) {
		this.isSyncEnableAutomatic = isSyncEnableAutomatic;
	}

	public String getSyncInterval() {
		return syncInterval;
	}

	public void setSyncInterval(String syncInterval) {
		this.syncInterval = syncInterval;
	}

	public int getNoOfDaysToPurgeFile() {
		return noOfDaysToPurgeFile;
	}

	public void setNoOfDaysToPurgeFile(int noOfDaysToPurgeFile) {
		this.noOfDaysToPurgeFile = noOfDaysToPurgeFile;
	}

	public boolean isEnableAVScan() {
		return enableAVScan;
	}

	public void setEnableAVScan(boolean enableAVScan) {
		this.enableAVScan = enableAVScan;
	}
	
	
	
}
