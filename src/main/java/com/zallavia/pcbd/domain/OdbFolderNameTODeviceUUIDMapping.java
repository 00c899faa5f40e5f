package com.zallavia.pcbd.domain;

import java.io.Serializable;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "ODB_FOLDER_NAME_TO_DEVICE_UUID_MAPPING")
public class OdbFolderNameTODeviceUUIDMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@Field("OdbFolderName")
	private String odbFolderName;

	@Field
	private String userName;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getOdbFolderName() {
		return odbFolderName;
	}

	public void setOdbFolderName(String odbFolderName) {
		this.odbFolderName = odbFolderName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
