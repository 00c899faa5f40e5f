/*
 * Maps one document of the BACKUP_ATTEMPT collection, recording the user and device a backup batch
 * ran for, its start and end times, file and size counts, a status and an error code. It is a
 * plain mutable bean that Spring Data MongoDB reads and writes through its fields. The getters and
 * setters do no checking, so any value is stored as given, including null strings and zero or
 * negative numbers.
 */
package com.pg.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * This class holds information about Backup Batches
 */

@Document(collection = "BACKUP_ATTEMPT")
public class BackupAttempt  {

    /**
     * Maps to the document's _id, which stays null on a new object until Spring Data MongoDB
     * assigns an ObjectId on the first save.
     */
    @Id
    @Field
    private ObjectId id;

    /**
     * Each of the four indexed strings gets its own single-field index, so a query that filters on
     * just one of them can use an index. No unique or compound index is declared, so several
     * documents may share one batchId.
     */
    @Indexed
    @Field
    private String batchId;

    @Indexed
    @Field
    private String userName;

    @Indexed
    @Field
    private String deviceName;

    @Indexed
    @Field
    private String deviceUUID;

    /**
     * As a primitive long, a stored document without this key loads as 0, so 0 cannot be told
     * apart from never set; the same holds for the other long fields.
     */
    @Field
    private long batchStartTimestamp;

    @Field
    private long batchEndTimestamp;

    @Field
    private long noOfFiles;

    /**
     * This field and uploadedFiles are strings while noOfFiles, totalNoOfFiles and
     * totalSizeToUpload are longs, so callers must parse them before comparing them with those
     * totals; a non-numeric value is kept as is.
     */
    @Field
    private String uploadedSize;

    @Field
    private String uploadedFiles;

    @Field
    private long totalNoOfFiles;

    /**
     * Free-form string, as is errorCode; no set of allowed values is enforced here.
     */
    @Field
    private String status;
    @Field
    private String errorCode;

    
    @Field
    private long totalSizeToUpload;

    
    
    public long getTotalSizeToUpload() {
        return totalSizeToUpload;
    }

    public void setTotalSizeToUpload(long totalSizeToUpload) {
        this.totalSizeToUpload = totalSizeToUpload;
    }

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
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

    public long getBatchStartTimestamp() {
        return batchStartTimestamp;
    }

    public void setBatchStartTimestamp(long batchStartTimestamp) {
        this.batchStartTimestamp = batchStartTimestamp;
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

    public long getTotalNoOfFiles() {
        return totalNoOfFiles;
    }

    public void setTotalNoOfFiles(long totalNoOfFiles) {
        this.totalNoOfFiles = totalNoOfFiles;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, with totalSizeToUpload last, and prints
        // null strings as the word null.
        return "BackupAttempt [id=" + id + ", batchId=" + batchId
                + ", userName=" + userName + ", deviceName=" + deviceName
                + ", deviceUUID=" + deviceUUID + ", batchStartTimestamp="
                + batchStartTimestamp + ", batchEndTimestamp="
                + batchEndTimestamp + ", noOfFiles=" + noOfFiles
                + ", uploadedSize=" + uploadedSize + ", uploadedFiles="
                + uploadedFiles + ", totalNoOfFiles=" + totalNoOfFiles
                + ", status=" + status + ", errorCode=" + errorCode
                + ", totalSizeToUpload=" + totalSizeToUpload + "]";
    }

}
