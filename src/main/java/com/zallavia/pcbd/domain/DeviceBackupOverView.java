/*
 * Holds one device's backup summary as a flat MongoDB document: backup timing and outcome, file
 * counts and sizes, storage figures, user and device attributes, and several policy names. Spring
 * Data MongoDB writes each private field to a document key of the same name and fills the fields
 * back from that key when reading. The accessors below only copy values, with no checks or
 * defaults, and setting one field never updates another. Queries by userName or deviceUUID can use
 * the two single-field indexes declared on those fields.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The collection name is fixed here rather than taken from the class name, so renaming the class
 * leaves existing data in place, while editing this string makes the mapping read and write a
 * different collection.
 */
@Document(collection = "DEVICE_BACKUP_OVERVIEW")
public class DeviceBackupOverView {
    
    /**
     * Stays null on a new instance until the first save, when an ObjectId is generated and stored
     * in _id; saving an instance whose id is already set replaces the document with that id.
     */
    @Id
    @Field
    private ObjectId id;
   
    /**
     * The first and last backup start and end times are strings, so their format is whatever the
     * writer supplies, and MongoDB sorts and range-compares them as text rather than as numbers or
     * dates.
     */
    @Field
    private String firstBkpStartTime;
    
    @Field
    private String firstBkpEndTime;
    
    @Field
    private String lastBkpStartTime;
    
    @Field
    private String lastBkpEndTime;
    
    /**
     * Kept apart from the numeric lastSuccessfulBackupStartTime and lastSuccessfulBackupEndTime
     * below; each has its own setter and none is derived from another, so a writer must update all
     * of them together to keep them consistent.
     */
    @Field
    private String lastSuccessfulBkp;
    
    /**
     * lastBkpStatus and reason are unconstrained strings; a query matching them needs the exact
     * spelling and case stored, and either reads as null when the document lacks the key.
     */
    @Field
    private String lastBkpStatus;
    
    @Field
    private String reason;
    
    /**
     * storageUtilized, storageUtilizedInCloud and storageUtilizedInPg are three separate stored
     * values; nothing in this class computes the first from the other two, so a caller updating
     * one figure must set the others itself.
     */
    @Field
    private long storageUtilized;
    
    /**
     * Primitive long counts read as 0 when a document has no such key, so 0 here cannot tell a
     * device with no successful restores from one whose count was never written.
     */
    @Field
    private long noOfSuccessfulRestores;
    
    @Field
    private long noOfSuccessfulBackups;
    
    /**
     * Unlike the other counts, totalNoOfFiles and noOfFilesRemaining are strings: a query or sort
     * compares them as text, so "9" orders after "10", and arithmetic needs parsing, where
     * Long.parseLong throws NumberFormatException on null, empty or non-digit text.
     */
    @Field
    private String totalNoOfFiles;
       
    @Field
    private String noOfFilesRemaining;
    
    @Field
    private long lastSuccessfulBackupStartTime;
    
    @Field
    private long lastSuccessfulBackupEndTime;
    
    @Field
    private long storageUtilizedInCloud;
    
    @Field
    private long storageUtilizedInPg;
    
    /**
     * lastHeardTime and policyUpdatedTime, like the other long times, are 0 both on a new instance
     * and when the key is missing from a stored document.
     */
    @Field
    private long lastHeardTime;
    
    @Field
    private long policyUpdatedTime;
    
    /**
     * The index is not unique, so several overview documents may carry the same userName and a
     * lookup by userName alone can return more than one.
     */
    @Field
    @Indexed
    private String userName;
    
    /**
     * The mapping reads the field, not the accessors, so the stored key is isUserActive even
     * though the accessors are isUserActive() and setUserActive(); the same holds for every
     * boolean field here, and renaming a field leaves existing documents' values unread.
     */
    @Field
    private boolean isUserActive;
    
    @Field
    private boolean isUserDeleted;
    
    @Field
    private String emailId;
    
    @Field
    private String location;
    
    @Field
    private String department;
    
    @Field
    private boolean accountStatus;
    
    @Field
    private String policyName;
    
    @Field
    private String deviceName;
    
    /**
     * Indexed but not unique, so nothing here prevents two overview documents for one deviceUUID;
     * code that expects a single match has to handle more than one.
     */
    @Field
    @Indexed
    private String deviceUUID;
    
    /**
     * The stored key is this field name exactly as written, so queries and updates that address it
     * by name must use the same spelling.
     */
    @Field
    private boolean isDeviceBolcked;
    
    @Field
    private boolean isDeviceDeleted;
    
    @Field
    private String clientVersion;
    
    @Field
    private String epaInstallationDate;
    
    @Field
    private String displayName;
    
    /**
     * Three size-and-count pairs follow, for the first full backup, the last successful backup and
     * the currently running backup; each pair is set on its own and stays as written until its
     * setter is called again.
     */
    @Field
    private long firstFullBkpTotalSizeOfFiles;
    
    @Field
    private long firstFullBkpNoOfFiles;
    
    @Field
    private long lastSucessfulBkpTotalSizeOfFiles;
    
    @Field 
    private long lastSucessfulBkpNoOfFiles;
    
    @Field
    private long currentlyRunningBkpTotalSizeOfFiles;
    
    @Field
    private long currentlyRunningBkpNoOfFiles;
    
    @Field 
    private long totalSizeToUpload;
    
    @Field
    private String deviceType;
    
    @Field
    private String osType;
    
    @Field
    private String osVersion;
    
    /**
     * Each policy name lives in its own string field and reads as null until set, so a device can
     * carry any mix of them.
     */
    @Field
    private String odbPolicyName;
    
    /**
     * False on a new instance and on any document missing the key, so a record read from older
     * data reports that no mail was sent.
     */
    @Field
    private boolean storageLimitMailSent;

    @Field
    private String spPolicyName;
    
    @Field
    private String exchangePolicyName;
    
    @Field
    private String oneDrivePolicyName;
    
	public String getSpPolicyName() {
		return spPolicyName;
	}

	public void setSpPolicyName(String spPolicyName) {
		this.spPolicyName = spPolicyName;
	}

	public String getExchangePolicyName() {
		return exchangePolicyName;
	}

	public void setExchangePolicyName(String exchangePolicyName) {
		this.exchangePolicyName = exchangePolicyName;
	}

	public String getOneDrivePolicyName() {
		return oneDrivePolicyName;
	}

	public void setOneDrivePolicyName(String oneDrivePolicyName) {
		this.oneDrivePolicyName = oneDrivePolicyName;
	}

	public boolean isStorageLimitMailSent() {
		return storageLimitMailSent;
	}

	public void setStorageLimitMailSent(boolean storageLimitMailSent) {
		this.storageLimitMailSent = storageLimitMailSent;
	}

	public String getOdbPolicyName() {
		return odbPolicyName;
	}

	public void setOdbPolicyName(String odbPolicyName) {
		this.odbPolicyName = odbPolicyName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public long getFirstFullBkpTotalSizeOfFiles() {
		return firstFullBkpTotalSizeOfFiles;
	}

	public void setFirstFullBkpTotalSizeOfFiles(long firstFullBkpTotalSizeOfFiles) {
		this.firstFullBkpTotalSizeOfFiles = firstFullBkpTotalSizeOfFiles;
	}

	public long getFirstFullBkpNoOfFiles() {
		return firstFullBkpNoOfFiles;
	}

	public void setFirstFullBkpNoOfFiles(long firstFullBkpNoOfFiles) {
		this.firstFullBkpNoOfFiles = firstFullBkpNoOfFiles;
	}

	public long getLastSucessfulBkpTotalSizeOfFiles() {
		return lastSucessfulBkpTotalSizeOfFiles;
	}

	public void setLastSucessfulBkpTotalSizeOfFiles(long lastSucessfulBkpTotalSizeOfFiles) {
		this.lastSucessfulBkpTotalSizeOfFiles = lastSucessfulBkpTotalSizeOfFiles;
	}

	public long getLastSucessfulBkpNoOfFiles() {
		return lastSucessfulBkpNoOfFiles;
	}

	public void setLastSucessfulBkpNoOfFiles(long lastSucessfulBkpNoOfFiles) {
		this.lastSucessfulBkpNoOfFiles = lastSucessfulBkpNoOfFiles;
	}

	public long getCurrentlyRunningBkpTotalSizeOfFiles() {
		return currentlyRunningBkpTotalSizeOfFiles;
	}

	public void setCurrentlyRunningBkpTotalSizeOfFiles(long currentlyRunningBkpTotalSizeOfFiles) {
		this.currentlyRunningBkpTotalSizeOfFiles = currentlyRunningBkpTotalSizeOfFiles;
	}

	public long getCurrentlyRunningBkpNoOfFiles() {
		return currentlyRunningBkpNoOfFiles;
	}

	public void setCurrentlyRunningBkpNoOfFiles(long currentlyRunningBkpNoOfFiles) {
		this.currentlyRunningBkpNoOfFiles = currentlyRunningBkpNoOfFiles;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public long getLastHeardTime() {
		return lastHeardTime;
	}

	public void setLastHeardTime(long lastHeardTime) {
		this.lastHeardTime = lastHeardTime;
	}

	public long getPolicyUpdatedTime() {
		return policyUpdatedTime;
	}

	public void setPolicyUpdatedTime(long policyUpdatedTime) {
		this.policyUpdatedTime = policyUpdatedTime;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public long getNoOfSuccessfulRestores() {
		return noOfSuccessfulRestores;
	}

	public void setNoOfSuccessfulRestores(long noOfSuccessfulRestores) {
		this.noOfSuccessfulRestores = noOfSuccessfulRestores;
	}

	public long getNoOfSuccessfulBackups() {
		return noOfSuccessfulBackups;
	}

	public void setNoOfSuccessfulBackups(long noOfSuccessfulBackups) {
		this.noOfSuccessfulBackups = noOfSuccessfulBackups;
	}

	public String getTotalNoOfFiles() {
		return totalNoOfFiles;
	}

	public void setTotalNoOfFiles(String totalNoOfFiles) {
		this.totalNoOfFiles = totalNoOfFiles;
	}

	public String getNoOfFilesRemaining() {
		return noOfFilesRemaining;
	}

	public void setNoOfFilesRemaining(String noOfFilesRemaining) {
		this.noOfFilesRemaining = noOfFilesRemaining;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLastBkpStartTime() {
		return lastBkpStartTime;
	}

	public void setLastBkpStartTime(String lastBkpStartTime) {
		this.lastBkpStartTime = lastBkpStartTime;
	}

	public String getLastBkpStatus() {
		return lastBkpStatus;
	}

	public void setLastBkpStatus(String lastBkpStatus) {
		this.lastBkpStatus = lastBkpStatus;
	}

	public long getStorageUtilized() {
		return storageUtilized;
	}

	public void setStorageUtilized(long storageUtilized) {
		this.storageUtilized = storageUtilized;
	}

	public String getLastSuccessfulBkp() {
		return lastSuccessfulBkp;
	}

	public void setLastSuccessfulBkp(String lastSuccessfulBkp) {
		this.lastSuccessfulBkp = lastSuccessfulBkp;
	}

	public String getFirstBkpStartTime() {
		return firstBkpStartTime;
	}

	public void setFirstBkpStartTime(String firstBkpStartTime) {
		this.firstBkpStartTime = firstBkpStartTime;
	}

	public String getFirstBkpEndTime() {
		return firstBkpEndTime;
	}

	public void setFirstBkpEndTime(String firstBkpEndTime) {
		this.firstBkpEndTime = firstBkpEndTime;
	}

	public long getStorageUtilizedInCloud() {
		return storageUtilizedInCloud;
	}

	public void setStorageUtilizedInCloud(long storageUtilizedInCloud) {
		this.storageUtilizedInCloud = storageUtilizedInCloud;
	}

	public String getLastBkpEndTime() {
		return lastBkpEndTime;
	}

	public void setLastBkpEndTime(String lastBkpEndTime) {
		this.lastBkpEndTime = lastBkpEndTime;
	}

	public long getLastSuccessfulBackupStartTime() {
		return lastSuccessfulBackupStartTime;
	}

	public void setLastSuccessfulBackupStartTime(long lastSuccessfulBackupStartTime) {
		this.lastSuccessfulBackupStartTime = lastSuccessfulBackupStartTime;
	}

	public long getLastSuccessfulBackupEndTime() {
		return lastSuccessfulBackupEndTime;
	}

	public void setLastSuccessfulBackupEndTime(long lastSuccessfulBackupEndTime) {
		this.lastSuccessfulBackupEndTime = lastSuccessfulBackupEndTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isUserActive() {
		return isUserActive;
	}

	public void setUserActive(boolean isUserActive) {
		this.isUserActive = isUserActive;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public boolean isAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(boolean accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getEpaInstallationDate() {
		return epaInstallationDate;
	}

	public void setEpaInstallationDate(String epaInstallationDate) {
		this.epaInstallationDate = epaInstallationDate;
	}

	public boolean isUserDeleted() {
		return isUserDeleted;
	}

	public void setUserDeleted(boolean isUserDeleted) {
		this.isUserDeleted = isUserDeleted;
	}

	public boolean isDeviceBolcked() {
		return isDeviceBolcked;
	}

	public void setDeviceBolcked(boolean isDeviceBolcked) {
		this.isDeviceBolcked = isDeviceBolcked;
	}

	public boolean isDeviceDeleted() {
		return isDeviceDeleted;
	}

	public void setDeviceDeleted(boolean isDeviceDeleted) {
		this.isDeviceDeleted = isDeviceDeleted;
	}

	public long getStorageUtilizedInPg() {
		return storageUtilizedInPg;
	}

	public void setStorageUtilizedInPg(long storageUtilizedInPg) {
		this.storageUtilizedInPg = storageUtilizedInPg;
	}

    public long getTotalSizeToUpload() {
        return totalSizeToUpload;
    }

    public void setTotalSizeToUpload(long totalSizeToUpload) {
        this.totalSizeToUpload = totalSizeToUpload;
    }

    /**
     * @return the osType
     */
    public String getOsType() {
        return osType;
    }

    /**
     * @param osType the osType to set
     */
    public void setOsType(String osType) {
        this.osType = osType;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @param osVersion the osVersion to set
     */
    public void setOsVersion(String osVersion) {
        // Versions stored as text compare character by character, so "10.0" sorts before "9.1".
        this.osVersion = osVersion;
    }
	
}
