/*
 * Maps one retry-policy record in the MongoDB collection RETRY_POLICY to a plain mutable bean,
 * read and written through Spring Data. The class only carries values: every setter stores its
 * argument as given, with no range check, unit conversion or cross-field rule. A caller may
 * therefore store a negative delay, or a random minimum above the random maximum, and the class
 * keeps it. Primitive fields that are absent from a stored document stay at their Java default of
 * 0 or 0.0 after loading.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "RETRY_POLICY")
public class RetryPolicyTable {
	/**
	 * Left null on a new instance; Spring Data fills in a generated ObjectId when the object is
	 * first inserted.
	 */
	@Id
	@Field
	private ObjectId id;
	
	@Field
	private String policyName; 
	
	/**
	 * Free text with no enum check, so any spelling is stored and read back unchanged.
	 */
	@Field
	private String backoffType; 
	
	@Field
	private long delayInSecs; 
	@Field
	private long backoffInSecs; 
	@Field
	private long maxDurationInSecs; 
	@Field
	private int maxRetries; 
	/**
	 * Declared int while the other second counts are long, so it holds at most 2147483647.
	 */
	@Field
	private int jitterInSecs; 
	@Field
	private long exponentialMaxSleepInSecs; 
	@Field
	private long randomMinValInSecs; 
	@Field
	private long randomMaxValInSecs; 
	/**
	 * Stored as a double, unlike the whole-number fields around it; an unset value reads back as
	 * 0.0.
	 */
	@Field
	private double exponentialFactor; 
	public ObjectId getId() {
		return id;
	}
	public void setId(ObjectId id) {
		this.id = id;
	}
	public String getPolicyName() {
		return policyName;
	}
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	public String getBackoffType() {
		return backoffType;
	}
	public void setBackoffType(String backoffType) {
		this.backoffType = backoffType;
	}
	public long getDelayInSecs() {
		return delayInSecs;
	}
	public void setDelayInSecs(long delayInSecs) {
		this.delayInSecs = delayInSecs;
	}
	public long getBackoffInSecs() {
		return backoffInSecs;
	}
	public void setBackoffInSecs(long backoffInSecs) {
		this.backoffInSecs = backoffInSecs;
	}
	public long getMaxDurationInSecs() {
		return maxDurationInSecs;
	}
	public void setMaxDurationInSecs(long maxDurationInSecs) {
		this.maxDurationInSecs = maxDurationInSecs;
	}
	public int getMaxRetries() {
		return maxRetries;
	}
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	public int getJitterInSecs() {
		return jitterInSecs;
	}
	public void setJitterInSecs(int jitterInSecs) {
		this.jitterInSecs = jitterInSecs;
	}
	public long getExponentialMaxSleepInSecs() {
		return exponentialMaxSleepInSecs;
	}
	public void setExponentialMaxSleepInSecs(long exponentialMaxSleepInSecs) {
		this.exponentialMaxSleepInSecs = exponentialMaxSleepInSecs;
	}
	public long getRandomMinValInSecs() {
		return randomMinValInSecs;
	}
	public void setRandomMinValInSecs(long randomMinValInSecs) {
		this.randomMinValInSecs = randomMinValInSecs;
	}
	public long getRandomMaxValInSecs() {
		return randomMaxValInSecs;
	}
	public void setRandomMaxValInSecs(long randomMaxValInSecs) {
		this.randomMaxValInSecs = randomMaxValInSecs;
	}
	public double getExponentialFactor() {
		return exponentialFactor;
	}
	public void setExponentialFactor(double exponentialFactor) {
		this.exponentialFactor = exponentialFactor;
	}
	
	

}
