package com.zallavia.pcbd.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "CONSOLIDATED_IMAGE")
public class ConsolidatedImage implements Serializable {

	private static final long serialVersionUID = 5517070046794795300L;
	@Id
	@Field
	private ObjectId id;
	@Field
	@Indexed
	private String fileName;
	@Field
	@Indexed
	private String devicePath;
	@Field
	private long crawlStartTimestamp;
	@Field
	@Indexed
	private String modifiedTime;
	@Field
	private String metaData;
	@Field
	private String regID;
	@Field
	@Indexed
	private boolean present;
	@Field
	private String md5;
	@Field
	@Indexed
	private boolean folder;
	@Field
	@Indexed
	private boolean miniCloud;
	@Field
	private double size=0;
	@Field
	private String sharedTimeStamp=null;
	@Field
	private boolean sharedByMe;
	@Field
	private String sharedBy;
	//Field to store UserName
	@Field
	@Indexed
	private String userName;

	@DBRef
	private List<FileRevision> fileRevisions;

	public List<FileRevision> getFileRevisions() {
		return fileRevisions;
	}

	public void setFileRevisions(List<FileRevision> fileRevisions) {
		this.fileRevisions = fileRevisions;
	}

	public boolean isSharedByMe() {
		return sharedByMe;
	}

	public void setSharedByMe(boolean sharedByMe) {
		this.sharedByMe = sharedByMe;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public boolean isMiniCloud() {
		return miniCloud;
	}

	public void setMiniCloud(boolean miniCloud) {
		this.miniCloud = miniCloud;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public long getCrawlStartTimestamp() {
		return crawlStartTimestamp;
	}

	public void setCrawlStartTimestamp(long crawlStartTimestamp) {
		this.crawlStartTimestamp = crawlStartTimestamp;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public String getMD5() {
		return md5;
	}

	public void setMD5(String md5) {
		this.md5 = md5;
	}

	public String getRegID() {
		return regID;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}
	
	public String getSharedTimeStamp() {
		return sharedTimeStamp;
	}

	public void setSharedTimeStamp(String sharedTimeStamp) {
		this.sharedTimeStamp = sharedTimeStamp;
	}
	
	public String getSharedBy() {
		return sharedBy;
	}

	public void setSharedBy(String sharedBy) {
		this.sharedBy = sharedBy;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "ConsolidatedImage [id=" + id + ", fileName=" + fileName
				+ ", devicePath=" + devicePath + ",crawlStartTimestamp="
				+ crawlStartTimestamp
				+ ", modifiedTime=" + modifiedTime + ", metaData=" + metaData
				+ ", regID=" + regID + ", present=" + present + ", md5=" + md5
				+ ", folder=" + folder + ", size="+size+ ", shared="+sharedTimeStamp+"]";

	}

	@Override
	public boolean equals(Object object) {
		// check for nulls
		if (object == null) {
			return false;
		}

		// check for object type
		if (!(object instanceof ConsolidatedImage)) {
			return false;
		}

		ConsolidatedImage consolidatedImage = (ConsolidatedImage) object;

		if (consolidatedImage.getId() != null && this.getId() != null) {
			if (consolidatedImage.getId().equals(this.getId())) {
				return true;
			}
		} else {
			// check for device path
			if (!Objects.equals(consolidatedImage.getDevicePath(), this.getDevicePath())) {
				return false;
			}
			// check for file name
			if (!Objects.equals(consolidatedImage.getFileName(), this.getFileName())) {
				return false;
			}
			// check for md5
			if (!Objects.equals(consolidatedImage.getMD5(), this.getMD5())) {
				return false;
			}

			// check for present
			if (!(consolidatedImage.isPresent() == this.isPresent())) {
				return false;
			}

			return true;
		}

		return false;

	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Field
	private boolean FileInfected;
	public boolean isFileInfected() {
		return FileInfected;
	}

	public void setFileInfected(boolean fileInfected) {
		FileInfected = fileInfected;
	}

	
}
