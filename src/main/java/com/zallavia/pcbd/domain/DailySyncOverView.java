package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "DAILY_SYNC_OVERVIEW")
public class DailySyncOverView implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@Field
	private long overViewDate;

	@Field
	private long totalSizeUploaded;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public long getOverViewDate() {
		return overViewDate;
	}

	public void setOverViewDate(long overViewDate) {
		this.overViewDate = overViewDate;
	}

	public long getTotalSizeUploaded() {
		return totalSizeUploaded;
	}

	public void setTotalSizeUploaded(long totalSizeUploaded) {
		this.totalSizeUploaded = totalSizeUploaded;
	}
}
