/*
 * Stores cloud records and their linked plugin, customisable-detail and credential documents
 * through one injected MongoOperations, with no per-cloud database selection. When a new cloud is
 * created, each of its plugin and customisable entries is swapped for the stored document with the
 * same name, or saved if it is new. The cloud is then saved pointing at those shared records.
 * Credentials are written on their own, and afterwards the whole credentials collection is copied
 * into the cloud record.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCredentials;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.CloudPluginDetails;
import com.zallavia.pcbd.domain.CloudProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class CloudDaoImpl implements CloudDao {
		
	private static Logger logger = LogManager.getLogger(CloudDaoImpl.class);
	
	private MongoOperations mongoOps;

	public MongoOperations getMongoOps() {
		return mongoOps;
	}

	public void setMongoOps(MongoOperations mongoOps) {
		this.mongoOps = mongoOps;
	}

	@Override
	public Cloud getCloudDetails(String cloudName) {

		// Matches the name exactly while ignoring case, with the name quoted so regex characters
		// count literally; returns null if no cloud matches.
		Criteria criteria = Criteria.where("cloudName")
				.regex(Pattern.compile("^" + Pattern.quote(String.valueOf(cloudName)) + "$",
						Pattern.CASE_INSENSITIVE));

		Query query = new Query(criteria);
		return mongoOps.findOne(query, Cloud.class);
	}

	@Override
	public void saveCloud(Cloud cloud) {
		mongoOps.save(cloud);
	}

	/**
	 * Writes the whole Cloud document, exactly as saveCloud does.
	 */
	@Override
	public void updateCloudLicense(Cloud cloud) {
		mongoOps.save(cloud);
	}

	@Override
	public List<Cloud> getAllClouds() {
		return mongoOps.findAll(Cloud.class);

	}

	@Override
	public void createNewCloud(Cloud cloud) {
		// The helpers must run before the save, so that the stored cloud holds the resolved plugin
		// and customisable entries instead of the caller's copies.
		addCloudPlugins(cloud);
		addCloudCustomizable(cloud);
		mongoOps.save(cloud);
	}

	/**
	 * Each incoming plugin is looked up by pluginName. A stored plugin replaces it in the list;
	 * otherwise the incoming one is saved and kept. Because a new plugin is saved before the next
	 * lookup, a second entry with the same name in one call resolves to the first entry's
	 * document. Order is kept, and the list is cleared and refilled in place, so it must be
	 * non-null and mutable.
	 */
	private void addCloudPlugins(Cloud cloud) {

		List<CloudPluginDetails> cloudPluginDetailsList = cloud
				.getCloudPluginDetails();
		List<CloudPluginDetails> newCloudPluginDetailsList = new ArrayList<CloudPluginDetails>();
		for (CloudPluginDetails cloudPluginDetails : cloudPluginDetailsList) {
			Criteria criteria = Criteria.where(
					"pluginName").is(
					cloudPluginDetails.getPluginName());
			Query query = new Query(criteria);
			CloudPluginDetails existingPluginDetails = mongoOps.findOne(query,
					CloudPluginDetails.class);

			if (existingPluginDetails == null) {
				mongoOps.save(cloudPluginDetails);
				newCloudPluginDetailsList.add(cloudPluginDetails);
			} else {
				newCloudPluginDetailsList.add(existingPluginDetails);
			}

		}
		cloud.getCloudPluginDetails().clear();
		cloud.getCloudPluginDetails().addAll(newCloudPluginDetailsList);
		
	}

	/**
	 * Applies the same resolve-or-save step as addCloudPlugins, keyed on the name field of each
	 * customisable detail.
	 */
	private void addCloudCustomizable(Cloud cloud) {
		
		List<CloudCustomisableDetails> cloudCustomisableDetailsList = cloud
				.getCloudCustomisableDetails();
		List<CloudCustomisableDetails> newCloudCustomisableDetailsList = new ArrayList<CloudCustomisableDetails>();
		for (CloudCustomisableDetails cloudCustomizableDetails : cloudCustomisableDetailsList) {
			Criteria criteria = Criteria.where("name")
					.is(cloudCustomizableDetails.getName());
			Query query = new Query(criteria);
			CloudCustomisableDetails existingCustomisableDetails = mongoOps.findOne(
					query, CloudCustomisableDetails.class);

			if (existingCustomisableDetails == null) {
				mongoOps.save(cloudCustomizableDetails);
				newCloudCustomisableDetailsList.add(cloudCustomizableDetails);
			} else {
				newCloudCustomisableDetailsList.add(existingCustomisableDetails);
			}

		}
		cloud.getCloudCustomisableDetails().clear();
		cloud.getCloudCustomisableDetails().addAll(
				newCloudCustomisableDetailsList);

	}

	@Override
	public void updateAmazonCloud(String cloudName) {
		// Renames the first Cloud matched by this criteria to the lower-cased cloudName; a null
		// cloudName throws before any write.
		Criteria criteria = Criteria.where("cloudName")
				.is("");
		Query query = new Query(criteria);
		Update update = new Update();
		update.set("cloudName", cloudName.toLowerCase());
		mongoOps.updateFirst(query, update, Cloud.class);
	}
	
	
	@Override
	public void saveCloudCredentials(int cloudId,
			CloudCredentials cloudCredentials) {
		// The cloud is found by cloudId, but the credential is found by identity alone, across the
		// whole collection.
		Criteria criteria = Criteria.where("cloudId").is(
				cloudId);
		Query query = new Query(criteria);
		Cloud cloud = mongoOps.findOne(query, Cloud.class);
		criteria = Criteria.where("identity").is(
				cloudCredentials.getIdentity());
		query = new Query(criteria);
		CloudCredentials credentials = mongoOps.findOne(query,
				CloudCredentials.class);
		// An existing credential with the same identity is updated field by field, so its stored
		// id is kept; otherwise the passed object is saved as a new document. In both cases the
		// cloud's credential list is rebuilt afterwards.
		if (credentials != null) {
			credentials.setCredential(cloudCredentials.getCredential());
			credentials.setEndPointUrl(cloudCredentials.getEndPointUrl());
			credentials.setProvider(cloudCredentials.getProvider());
			mongoOps.save(credentials);
			saveCredentialsToCloud(cloud);
		} else {
			mongoOps.save(cloudCredentials);
			saveCredentialsToCloud(cloud);
		}
	}

	/**
	 * Replaces the cloud's credential list with every CloudCredentials document in the database,
	 * then saves the cloud, so the list mirrors the collection as it stands at that moment.
	 */
	private void saveCredentialsToCloud(Cloud cloud) {
		List<CloudCredentials> allCredentials = mongoOps
				.findAll(CloudCredentials.class);
		cloud.getCloudCredentials().clear();
		cloud.getCloudCredentials().addAll(allCredentials);
		mongoOps.save(cloud);
	}

	@Override
	public List<CloudCredentials> getAllCloudCredentials(int cloudId) {
		return mongoOps.findAll(CloudCredentials.class);
	}
	
	@Override
	public void deleteCloudCredentials(int cloudId, String cloudTypeName) {
		// Matches credentials by their cloudName field and removes only the first match, if there
		// is one.
		Criteria criteria = Criteria.where(
				"cloudName").is(cloudTypeName);
		Query query = new Query(criteria);
		CloudCredentials credentials = mongoOps.findOne(query,CloudCredentials.class);
		if(credentials != null){
			mongoOps.remove(credentials);
		}
		
	}
	
	@Override
	public CloudCredentials getCloudCredentials(int cloudId, String identity) {
		Criteria criteria = new Criteria();
		criteria.andOperator(Criteria.where(
				"identity").is(identity));
		return mongoOps.findOne(new Query(criteria),
				CloudCredentials.class);
	}
	
	@Override
	public CloudProperties getCloudProperties(int cloudId) {
		// Returns the first stored CloudProperties document, or null when there are none.
		List<CloudProperties> cloudProps = mongoOps.findAll(CloudProperties.class);
		if(cloudProps != null && !cloudProps.isEmpty()){
			return cloudProps.get(0);
		}
		return null;
	}
}
