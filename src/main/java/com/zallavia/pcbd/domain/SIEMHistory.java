/*
 * Persists a single timestamp as a document in the MongoDB collection SIEM_HISTORY, read and
 * written through Spring Data.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "SIEM_HISTORY")
public class SIEMHistory {

	@Id
	@Field
	private ObjectId id;

	/**
	 * A stored document without this key loads as 0, since the field is a primitive long.
	 */
	@Field
	private long lastUploadedTimestamp;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public long getLastUploadedTimestamp() {
		return lastUploadedTimestamp;
	}

	public void setLastUploadedTimestamp(long lastUploadedTimestamp) {
		this.lastUploadedTimestamp = lastUploadedTimestamp;
	}
}
