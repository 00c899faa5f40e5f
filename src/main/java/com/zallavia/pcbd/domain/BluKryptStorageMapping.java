package com.zallavia.pcbd.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Stored in BK_STORAGE_MAPPING. For a new mapping the two flags start false and the credential
 * list starts empty.
 */
@Document(collection = "BK_STORAGE_MAPPING")
public class BluKryptStorageMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Field
	private ObjectId id;

	@Field
	private String blukrytName;

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Package-private, unlike the other fields. Stored under the key isODBEnabled, while the
	 * accessors are isODBEnabled and setODBEnabled.
	 */
	@Field
	boolean isODBEnabled = false;

	@Field
	boolean isGDEnabled = false;

	/**
	 * Starts empty, but setCloudCredentials can replace it with null. The getter returns the list
	 * itself, not a copy.
	 */
	@Field
	private List<String> cloudCredentials = new ArrayList<String>();

	/**
	 * @return the isODBEnabled
	 */
	public boolean isODBEnabled() {
		return isODBEnabled;
	}

	/**
	 * @param isODBEnabled
	 *            the isODBEnabled to set
	 */
	public void setODBEnabled(boolean isODBEnabled) {
		this.isODBEnabled = isODBEnabled;
	}

	/**
	 * @return the isGDEnabled
	 */
	public boolean isGDEnabled() {
		return isGDEnabled;
	}

	/**
	 * @param isGDEnabled
	 *            the isGDEnabled to set
	 */
	public void setGDEnabled(boolean isGDEnabled) {
		this.isGDEnabled = isGDEnabled;
	}

	/**
	 * @return the cloudCredentials
	 */
	public List<String> getCloudCredentials() {
		return cloudCredentials;
	}

	/**
	 * @param cloudCredentials
	 *            the cloudCredentials to set
	 */
	public void setCloudCredentials(List<String> cloudCredentials) {
		this.cloudCredentials = cloudCredentials;
	}

	/**
	 * @return the blukrytName
	 */
	public String getBlukrytName() {
		return blukrytName;
	}

	/**
	 * @param blukrytName
	 *            the blukrytName to set
	 */
	public void setBlukrytName(String blukrytName) {
		this.blukrytName = blukrytName;
	}

	/**
	 * @return the id
	 */
	public ObjectId getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(ObjectId id) {
		this.id = id;
	}

}
