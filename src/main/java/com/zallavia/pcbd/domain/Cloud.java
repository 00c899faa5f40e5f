package com.zallavia.pcbd.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "CLOUD")
public class Cloud implements Serializable{

	private static final long serialVersionUID = 1L;
	@Id
	@Field
	private ObjectId id;
	@Field
	private String cloudName;
	@Field
	private int noOfDevicesAllowed;  
	@Field
	private int noOfMiniCloudsAllowed;
	@Field
	private int cloudSizeAllowed;
	@Field
	private int noOfUsersAllowed;
	@Field
	private int noOfSyncUsersAllowed; 
	@Field
	private int noOfBackupUsersAllowed;
	@Field
	private int contentSearchEnabled;
	@Field
	private int versioningEnabled;
	@Field
	private String statusCode;
	@Field
	private String cloudRegistrationUUId;
	@Field
	private long validityPeriod;
	@Field
	private int cloudId;
	@Field
	private int externalStorageAllowed;
	@Field
	private int enableMedia;
	//polling control interval
	@Field
	private int pci;
	//initial phase monitoring interval
	@Field
	private int im1;
	// second stage monitoring interval
	@Field
	private int im2;
	// third phase monitoring interval
	@Field
	private int im3;
    // crawling data update frequency
	@Field
	private int updateFrequency;
	@Field 
	private int blukryptStorageEnabled;
	@Field
	private int graphAADEnabled;
	@Field
	private int multiTenantAADEnabled;
	@Field
	private int mailRecoverableItemsEnabled;
	@Field
	private int noDayOldFilesDelForBlockedUser;
	
	
	public int getNoDayOldFilesDelForBlockedUser() {
		if(noDayOldFilesDelForBlockedUser==0)
			noDayOldFilesDelForBlockedUser=60;
		return noDayOldFilesDelForBlockedUser;
	}
	public int getMailRecoverableItemsEnabled() {
		return mailRecoverableItemsEnabled;
	}

	public void setMailRecoverableItemsEnabled(int mailRecoverableItemsEnabled) {
		this.mailRecoverableItemsEnabled = mailRecoverableItemsEnabled;
	}

	public int getMultiTenantAADEnabled() {
		return multiTenantAADEnabled;
	}

	public void setMultiTenantAADEnabled(int multiTenantAADEnabled) {
		this.multiTenantAADEnabled = multiTenantAADEnabled;
	}

	public int getGraphAADEnabled() {
		return graphAADEnabled;
	}
	public void setGraphAADEnabled(int graphAADEnabled) {
		this.graphAADEnabled = graphAADEnabled;
	}

	public int getBlukryptStorageEnabled() {
		return blukryptStorageEnabled;
	}

	public void setBlukryptStorageEnabled(int blukryptStorageEnabled) {
		this.blukryptStorageEnabled = blukryptStorageEnabled;
	}

	@DBRef
	private List<CloudCustomisableDetails> cloudCustomisableDetails=new ArrayList<>();
	
	@DBRef
	private List<CloudPluginDetails> cloudPluginDetails = new ArrayList<>();

	/**
	 * @return the cloudCredentials
	 */
	public List<CloudCredentials> getCloudCredentials() {
		return cloudCredentials;
	}

	/**
	 * @param cloudCredentials the cloudCredentials to set
	 */
	public void setCloudCredentials(List<CloudCredentials> cloudCredentials) {
		this.cloudCredentials = cloudCredentials;
	}

	/**
	 * @return the graphApiEnabled
	 */
	public int getGraphApiEnabled() {
		return graphApiEnabled;
	}

	/**
	 * @param graphApiEnabled the graphApiEnabled to set
	 */
	public void setGraphApiEnabled(int graphApiEnabled) {
		this.graphApiEnabled = graphApiEnabled;
	}

	@Field
	private int graphApiEnabled;
	
	@DBRef
	private List<CloudCredentials> cloudCredentials=new ArrayList<>();

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public int getUpdateFrequency() {
		return updateFrequency;
	}

	public void setUpdateFrequency(int updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String name) {
		this.cloudName = name;
	}

	public long getValidityPeriod() {
		return validityPeriod;
	}

	public String getCloudRegistrationUUId() {
		return cloudRegistrationUUId;
	}

	public void setCloudRegistrationUUId(String cloudRegistrationUUId) {
		this.cloudRegistrationUUId = cloudRegistrationUUId;
	}

	
	public void setValidityPeriod(long validityPeriod) {
		this.validityPeriod = validityPeriod;
	}

	public int getNoOfDevicesAllowed() {
		return noOfDevicesAllowed;
	}

	public void setNoOfDevicesAllowed(int noOfDevicesAllowed) {
		this.noOfDevicesAllowed = noOfDevicesAllowed;
	}

	public int getNoOfUsersAllowed() {
		noOfUsersAllowed=500000;
		return noOfUsersAllowed;
	}

	public void setNoOfUsersAllowed(int noOfUsersAllowed) {
		this.noOfUsersAllowed = noOfUsersAllowed;
	}

	public int getCloudSizeAllowed() {
		return cloudSizeAllowed;
	}

	public void setCloudSizeAllowed(int cloudSizeAllowed) {
		this.cloudSizeAllowed = cloudSizeAllowed;
	}

	
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public int getNoOfMiniCloudsAllowed() {
		return noOfMiniCloudsAllowed;
	}

	public void setNoOfMiniCloudsAllowed(int noOfMiniCloudsAllowed) {
		this.noOfMiniCloudsAllowed = noOfMiniCloudsAllowed;
	}

	public int getNoOfSyncUsersAllowed() {
		return noOfSyncUsersAllowed;
	}

	public void setNoOfSyncUsersAllowed(int noOfSyncUsersAllowed) {
		this.noOfSyncUsersAllowed = noOfSyncUsersAllowed;
	}

	public int getNoOfBackupUsersAllowed() {
		return noOfBackupUsersAllowed;
	}

	public void setNoOfBackupUsersAllowed(int noOfBackupUsersAllowed) {
		this.noOfBackupUsersAllowed = noOfBackupUsersAllowed;
	}

	public int getContentSearchEnabled() {
		return contentSearchEnabled;
	}

	public void setContentSearchEnabled(int contentSearchEnabled) {
		this.contentSearchEnabled = contentSearchEnabled;
	}

	public int getVersioningEnabled() {
		return versioningEnabled;
	}

	public void setVersioningEnabled(int versioningEnabled) {
		this.versioningEnabled = versioningEnabled;
	}
	
	@Override
	public String toString()
	{
		return "Cloud [ cloudName="+cloudName+"]";
	}
	
	public int getExternalStorageAllowed() {
		return externalStorageAllowed;
	}

	public void setExternalStorageAllowed(int externalStorageAllowed) {
		this.externalStorageAllowed = externalStorageAllowed;
	}

	public int getEnableMedia() {
		return enableMedia;
	}

	public void setEnableMedia(int enableMedia) {
		this.enableMedia = enableMedia;
	}

	public int getPci() {
		return pci;
	}

	public void setPci(int pci) {
		this.pci = pci;
	}

	public int getIm1() {
		return im1;
	}

	public void setIm1(int im1) {
		this.im1 = im1;
	}

	public int getIm2() {
		return im2;
	}

	public void setIm2(int im2) {
		this.im2 = im2;
	}

	public int getIm3() {
		return im3;
	}

	public void setIm3(int im3) {
		this.im3 = im3;
	}
	public List<CloudCustomisableDetails> getCloudCustomisableDetails() {
		return cloudCustomisableDetails;
	}
	
	public void setCloudCustomisableDetails(
			List<CloudCustomisableDetails> cloudCustomisableDetails) {
		this.cloudCustomisableDetails = cloudCustomisableDetails;
	}
	
	public List<CloudPluginDetails> getCloudPluginDetails() {
		return cloudPluginDetails;
	}

	public void setCloudPluginDetails(List<CloudPluginDetails> cloudPluginDetails) {
		this.cloudPluginDetails = cloudPluginDetails;
	}
	
}
