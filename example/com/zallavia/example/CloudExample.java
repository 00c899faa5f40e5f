package com.zallavia.example;

import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudPluginDetails;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The caller's part: takes CloudDao from the project's context, creates a
 * cloud, reads it back and prints it.
 */
public class CloudExample {

	public static void main(String[] args) {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			CloudDao cloudDao = context.getBean(CloudDao.class);
			CloudPluginDetails plugin = new CloudPluginDetails();
			plugin.setPluginName("office365");
			Cloud cloud = new Cloud();
			cloud.setCloudName("example");
			cloud.setCloudId(1);
			cloud.setStatusCode("ACTIVE");
			cloud.getCloudPluginDetails().add(plugin);
			cloudDao.createNewCloud(cloud);

			Cloud stored = cloudDao.getCloudDetails("EXAMPLE");
			System.out.println(stored + " id=" + stored.getId() + " cloudId=" + stored.getCloudId() + " status="
					+ stored.getStatusCode() + " plugin=" + stored.getCloudPluginDetails().get(0).getPluginName());
		}
	}
}
