/*
 * Describes a mini cloud stored in the MINI_CLOUDS collection: its name, owner, status, quota,
 * disable flags, upload permission and a sync destination collection name, all set through plain
 * accessors. equals and hashCode share one identity rule, which uses the database id when either
 * object has one and the name otherwise.
 */
package com.zallavia.pcbd.domain;

import java.util.Objects;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "MINI_CLOUDS")
public class MiniCloud {

	@Id
	@Field
	private ObjectId id;

	@Field
	private String miniCloudName;

	@Field
	private String status;

	@Field
	private long creationTimeStamp;

	@Field
	private String owner;

	@Field
	private int mcQuota;

	@Field
	private boolean mcDisabled;

	@Field
	private boolean mcDisabledNotification;

	@Field
	private String mcDisableDate;

	@Field
	private boolean allowUpload;
	
	@Field
	private String syncDestinationCollection;

	public boolean isAllowUpload() {
		return allowUpload;
	}

	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}

	public int getMcQuota() {
		return mcQuota;
	}

	public void setMcQuota(int mcQuota) {
		this.mcQuota = mcQuota;
	}

	public boolean isMcDisabled() {
		return mcDisabled;
	}

	public void setMcDisabled(boolean mcDisabled) {
		this.mcDisabled = mcDisabled;
	}

	public boolean isMcDisabledNotification() {
		return mcDisabledNotification;
	}

	public void setMcDisabledNotification(boolean mcDisabledNotification) {
		this.mcDisabledNotification = mcDisabledNotification;
	}

	public String getMcDisableDate() {
		return mcDisableDate;
	}

	public void setMcDisableDate(String mcDisableDate) {
		this.mcDisableDate = mcDisableDate;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public long getCreationTimeStamp() {
		return creationTimeStamp;
	}

	public void setCreationTimeStamp(long creationTimeStamp) {
		this.creationTimeStamp = creationTimeStamp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getMiniCloudName() {
		return miniCloudName;
	}

	public void setMiniCloudName(String miniCloudName) {
		this.miniCloudName = miniCloudName;
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder(19, 31) starts at 19 and, for each appended value, multiplies by 31 and
		// adds that value's hash; with both id and name null the result is 19 * 31 = 589. Changing
		// id or name while the object sits in a hash set moves it to another bucket.
		return new HashCodeBuilder(19, 31).append(id != null ? id : miniCloudName).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof MiniCloud)) {
			return false;
		}
		MiniCloud m = (MiniCloud) obj;
		// Once either side has an id, only the ids decide: a saved cloud and an unsaved one with
		// the same name are unequal, which matches hashCode using the id whenever one is set.
		if (this.getId() != null || m.getId() != null) {
			return Objects.equals(this.getId(), m.getId());
		}
		// Both ids are null at this point, so the names decide, and two unsaved clouds with null
		// names compare equal.
		if (Objects.equals(this.miniCloudName, m.getMiniCloudName())) {
			return true;
		}
		return false;
	}

	public String getSyncDestinationCollection() {
		return syncDestinationCollection;
	}

	public void setSyncDestinationCollection(String syncDestinationCollection) {
		this.syncDestinationCollection = syncDestinationCollection;
	}
}
