package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCredentials;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.CloudPluginDetails;
import com.zallavia.pcbd.domain.CloudProperties;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Query;

public class CloudDaoImplTest extends DaoTestSupport {

	private final CloudDao cloudDao = bean(CloudDao.class);

	private final MongoOperations mongoOps = CONTEXT.getBean("mongoOps", MongoOperations.class);

	private Cloud newCloud(String name, String pluginName, String customisableName) {
		CloudPluginDetails plugin = new CloudPluginDetails();
		plugin.setPluginName(pluginName);
		CloudCustomisableDetails customisable = new CloudCustomisableDetails();
		customisable.setName(customisableName);
		Cloud cloud = new Cloud();
		cloud.setCloudName(name);
		cloud.setCloudId(1);
		cloud.getCloudPluginDetails().add(plugin);
		cloud.getCloudCustomisableDetails().add(customisable);
		return cloud;
	}

	@Test
	public void newCloudReusesStoredPluginAndCustomisableDetailsOfTheSameName() {
		cloudDao.createNewCloud(newCloud("first", "office365", "logo"));
		cloudDao.createNewCloud(newCloud("second", "office365", "banner"));

		Cloud first = cloudDao.getCloudDetails("FIRST");
		Cloud second = cloudDao.getCloudDetails("second");
		assertEquals("first", first.getCloudName());
		assertEquals(first.getCloudPluginDetails().get(0).getId(), second.getCloudPluginDetails().get(0).getId());
		assertEquals("banner", second.getCloudCustomisableDetails().get(0).getName());
		assertEquals(1, mongoOps.count(new Query(), CloudPluginDetails.class));
		assertEquals(2, mongoOps.count(new Query(), CloudCustomisableDetails.class));
		assertEquals(2, cloudDao.getAllClouds().size());
	}

	private CloudCredentials credentials(String identity, String credential, String cloudName) {
		CloudCredentials credentials = new CloudCredentials();
		credentials.setIdentity(identity);
		credentials.setCredential(credential);
		credentials.setCloudName(cloudName);
		return credentials;
	}

	@Test
	public void credentialsAreSavedReplacedByIdentityListedAndDeleted() {
		cloudDao.createNewCloud(newCloud("acme", "office365", "logo"));
		cloudDao.saveCloudCredentials(1, credentials("key-a", "secret-1", "azure"));
		cloudDao.saveCloudCredentials(1, credentials("key-b", "secret-2", "s3"));
		cloudDao.saveCloudCredentials(1, credentials("key-a", "secret-3", "azure"));

		assertEquals(2, cloudDao.getAllCloudCredentials(1).size());
		assertEquals("secret-3", cloudDao.getCloudCredentials(1, "key-a").getCredential());
		assertEquals(2, cloudDao.getCloudDetails("acme").getCloudCredentials().size());

		cloudDao.deleteCloudCredentials(1, "azure");
		assertNull(cloudDao.getCloudCredentials(1, "key-a"));
		assertEquals("secret-2", cloudDao.getCloudCredentials(1, "key-b").getCredential());
	}

	@Test
	public void cloudPropertiesAreTheStoredOnesOrNone() {
		assertNull(cloudDao.getCloudProperties(1));
		CloudProperties properties = new CloudProperties();
		mongoOps.save(properties);
		assertEquals(properties.getId(), cloudDao.getCloudProperties(1).getId());
	}
}
