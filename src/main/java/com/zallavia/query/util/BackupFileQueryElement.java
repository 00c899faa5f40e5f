package com.zallavia.query.util;

public class BackupFileQueryElement {

	private int accountId;

	private String userId;

	private String deviceId;

	private String deviceUUID;

	private String path;

	private String searchString;

	private int skipEntries;

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getSkipEntries() {
		return skipEntries;
	}

	public void setSkipEntries(int skipEntries) {
		this.skipEntries = skipEntries;
	}
}
