/*
 * Declares storage for Cloud records, whose methods take no tenant id, and for CloudCredentials
 * and CloudProperties, which are scoped by an int tenant id.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCredentials;
import com.zallavia.pcbd.domain.CloudProperties;

import java.util.List;

public interface CloudDao {
	public List<Cloud> getAllClouds();

	public Cloud getCloudDetails(String cloudName);

	public void saveCloud(Cloud cloudPojo);

	public void updateCloudLicense(Cloud cloudPojo);

	public void createNewCloud(Cloud cloudPojo);

	public void updateAmazonCloud(String licenseDetails);

	public void saveCloudCredentials(int tenantId, CloudCredentials cloudCredentials);

	public List<CloudCredentials> getAllCloudCredentials(int tenantId);

	public void deleteCloudCredentials(int tenantId, String cloudName);

	/**
	 * Credentials are fetched by an identity string but deleted by cloud name.
	 */
	public CloudCredentials getCloudCredentials(int tenantId, String identity);

	public CloudProperties getCloudProperties(int tenantId);
}
