/*
 * Holds one mail backup batch as a MongoDB document in the MAIL_BACKUP_BATCH collection: who owns
 * it, which device it is for, its start and end times, its progress counts and its outcome. Spring
 * Data maps each @Field member to a document key of the same name and fills the object through the
 * plain getters and setters, which do no checks or conversion. The attached office backup policy
 * lives only in memory while its name is persisted, so after a load the policy object is null
 * until a caller sets it again.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The jobType and status compound index serves lookups that filter batches by job type and then by
 * state, such as all batches of one type that are still running.
 */
@Document(collection = "MAIL_BACKUP_BATCH")
@CompoundIndexes({
        @CompoundIndex(name = "user_1_device_1_jobType_1", def = "{'user' : 1, 'device':1, 'jobType':1}"),
        @CompoundIndex(name = "jobType_1_status_1", def = "{'jobType':1, 'status':1}") })
public class MailBackupBatch {

    // STATUS lists the lifecycle states of a batch, but the status field below is a plain String,
    // so a stored value matches a constant only if it was written from that constant's name().
    public enum STATUS {
        STARTED, COMPLETED, FAILED, INTERRUPTED
    }

    @Id
    @Field
    private ObjectId id;

    @Field
    @Indexed
    private String userName;

    @Field
    @Indexed
    private String restoreByUserName;

    @Field
    @Indexed
    private String deviceName;

    @Field
    @Indexed
    private String deviceUUID;

    @Field
    private String backupId;

    @Field
    private boolean isFolder;

    // The start and end timestamps are primitive longs, so a batch that has not ended reads an end
    // time of 0 rather than null.
    @Field
    private long batchStartTimestamp;

    @Field
    private long batchEndTimestamp;

    // noOfFiles is a numeric count, while uploadedSize, uploadedFiles and totalNoOfFiles below are
    // Strings; any arithmetic on them needs parsing first, and null or non-numeric text is not
    // caught here.
    @Field
    private long noOfFiles;

    @Field
    private String uploadedSize;

    @Field
    private String uploadedFiles;

    @Field
    private String totalNoOfFiles;

    @Field
    private String status;

    @Field
    private String jobType;

    @Field
    private String errorCode;

    @Field
    private String crawlTimestamp;

    // totalSizeToUpload is numeric, unlike uploadedSize, so progress needs uploadedSize parsed
    // first; for example "512" against 1024 gives one half.
    @Field
    private long totalSizeToUpload;

    // The policy name is persisted, so it survives a save and reload even though the policy object
    // itself does not.
    @Field
    private String officePolicyName;

    // @Transient keeps the policy out of the stored document, so it exists only on this in-memory
    // instance and is null on every freshly loaded batch.
    @Transient
    private OfficeBackupPolicy oneDriveBackupPolicy;

    /**
     * @return the oneDriveBackupPolicy
     */
    public OfficeBackupPolicy getOfficeBackupPolicy() {
        return oneDriveBackupPolicy;
    }

    /**
     * @param oneDriveBackupPolicy
     *            the oneDriveBackupPolicy to set
     */
    public void setOfficeBackupPolicy(OfficeBackupPolicy oneDriveBackupPolicy) {
        this.oneDriveBackupPolicy = oneDriveBackupPolicy;
    }

    public String getOfficePolicyName() {
        return officePolicyName;
    }

    public void setOfficePolicyName(String officePolicyName) {
        this.officePolicyName = officePolicyName;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    public long getBatchStartTimestamp() {
        return batchStartTimestamp;
    }

    public void setBatchStartTimestamp(long batchStartTimestamp) {
        this.batchStartTimestamp = batchStartTimestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getBatchEndTimestamp() {
        return batchEndTimestamp;
    }

    public void setBatchEndTimestamp(long batchEndTimestamp) {
        this.batchEndTimestamp = batchEndTimestamp;
    }

    public long getNoOfFiles() {
        return noOfFiles;
    }

    public void setNoOfFiles(long noOfFiles) {
        this.noOfFiles = noOfFiles;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(String uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public String getUploadedFiles() {
        return uploadedFiles;
    }

    public void setUploadedFiles(String uploadedFiles) {
        this.uploadedFiles = uploadedFiles;
    }

    public String getTotalNoOfFiles() {
        return totalNoOfFiles;
    }

    public void setTotalNoOfFiles(String totalNoOfFiles) {
        this.totalNoOfFiles = totalNoOfFiles;
    }

    @Override
    public String toString() {
        // Only the id is reported, so two unsaved batches with different contents print the same
        // text, with null as the id.
        StringBuilder sb = new StringBuilder("BackupBatch: \n");
        sb.append("\t backupBatchId\t\t").append(this.id);
        return sb.toString();
    }

    public String getCrawlTimestamp() {
        return crawlTimestamp;
    }

    public void setCrawlTimestamp(String crawlTimestamp) {
        this.crawlTimestamp = crawlTimestamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public long getTotalSizeToUpload() {
        return totalSizeToUpload;
    }

    public void setTotalSizeToUpload(long totalSizeToUpload) {
        this.totalSizeToUpload = totalSizeToUpload;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    // The field is named isFolder but the accessors follow the bean form isFolder/setFolder, so
    // bean tools see a property called folder while the stored key stays isFolder.
    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public String getRestoreByUserName() {
        return restoreByUserName;
    }

    public void setRestoreByUserName(String restoreByUserName) {
        this.restoreByUserName = restoreByUserName;
    }

}
