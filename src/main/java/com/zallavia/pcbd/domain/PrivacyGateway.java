/*
 * Maps a privacy gateway to the PRIVACY_GATEWAY collection with plain accessors; both policy
 * classes point to it through @DBRef lists. A gateway must be saved, and so hold an id, before a
 * policy that references it is saved.
 */
package com.zallavia.pcbd.domain;

import java.io.Serializable;
import java.util.Map;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "PRIVACY_GATEWAY")
public class PrivacyGateway implements Serializable {
	 
	private static final long serialVersionUID = 1L;
	
	@Id
	@Field
	private ObjectId id;
	
	private String gatewayName;
  
	private String type;
	
	private Map<String,String> componentsProperties; 
	
	@Field
	private long noOfThreadsUsed;
	
	/**
	 * Stored under the key isActive, the field name, not under active.
	 */
	@Field
	private boolean isActive;
	
	@Field
	private String alias;
	
	
	public ObjectId getId() {
		return id;
	}
	public void setId(ObjectId id) {
		this.id = id;
	}
	
	@Field
	public String getGatewayName() {
		return gatewayName;
	}
	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}
	
	@Field
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Map<String, String> getComponentsProperties() {
		return componentsProperties;
	}
	public void setComponentsProperties(Map<String, String> componentsProperties) {
		this.componentsProperties = componentsProperties;
	}
	public long getNoOfThreadsUsed() {
		return noOfThreadsUsed;
	}
	public void setNoOfThreadsUsed(long noOfThreadsUsed) {
		this.noOfThreadsUsed = noOfThreadsUsed;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	
	
	
	
	

}
