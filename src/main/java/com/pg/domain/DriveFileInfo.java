/*
 * Maps one document of the DRIVE_FILE_INFO collection describing a backed-up item: its ids, name,
 * path, parent, recorded operation, owning batch, user and device, and flags for folders, mail,
 * contacts, tasks and SharePoint. It extends MailInfo, so stored documents also hold whatever that
 * class declares. Spring Data MongoDB stores every non-static field except the one marked
 * @Transient, with or without @Field.
 */
package com.pg.domain;

import com.zallavia.pcbd.domain.MailInfo;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * This class holds information about drive items
 */

@Document(collection = "DRIVE_FILE_INFO")
public class DriveFileInfo extends MailInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps Java serialization compatible across compatible field
     * changes. Change it only when older serialized forms must be rejected.
     */
    private static final long serialVersionUID = -7793877212011978279L;

    @Id
    @Field
    private ObjectId id;
    private String itemId;
    private String graphUserId;
    private String itemName;
    private String operation;
    private String itemPath;
    @Field
    @Indexed
    private String backupBatchId;
    @Field
    @Indexed
    private String userName;
    @Field
    @Indexed
    private String deviceUUID;
    /**
     * The stored key keeps the field's name, so isFolder is saved as isFolder while its accessors
     * are isFolder() and setFolder(). Queries on stored documents must use the field name, not the
     * bean property name.
     */
    boolean isBaseFolder;
    boolean isFilePresent;
    boolean isFolder;
    boolean isFullBackup;
    private String parentItemId;
    boolean isMail;
    boolean isPrevDeltaItem;
    /**
     * siteId and listId are plain strings stored like the others and null until set; nothing here
     * ties them to isSharePoint.
     */
    boolean isSharePoint;
    private String siteId;
    private String listId;

    @Transient
    boolean failedFile;
    boolean isContact;
    /**
     * A boxed Long that may be null, unlike the primitive booleans, which always hold true or
     * false; Spring Data skips null values when writing, so an unset size leaves no key in the
     * document.
     */
    Long size;
    boolean isTasks;

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public boolean isSharePoint() {
        return isSharePoint;
    }

    public void setSharePoint(boolean isSharePoint) {
        this.isSharePoint = isSharePoint;
    }

    public boolean isFailedFile() {
        return failedFile;
    }

    public void setFailedFile(boolean failedFile) {
        this.failedFile = failedFile;
    }

    public boolean isPrevDeltaItem() {
        return isPrevDeltaItem;
    }

    public void setPrevDeltaItem(boolean isPrevDeltaItem) {
        this.isPrevDeltaItem = isPrevDeltaItem;
    }

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean isContact) {
        this.isContact = isContact;
    }

    public boolean isMail() {
        return isMail;
    }

    public void setMail(boolean isMail) {
        this.isMail = isMail;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(String parentItemId) {
        this.parentItemId = parentItemId;
    }

    public boolean isFullBackup() {
        return isFullBackup;
    }

    public void setFullBackup(boolean isFullBackup) {
        this.isFullBackup = isFullBackup;
    }

    public boolean isTasks() {
        return isTasks;
    }

    public void setTasks(boolean isTasks) {
        this.isTasks = isTasks;
    }

    public Long getSize() {
        return size;
    }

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
