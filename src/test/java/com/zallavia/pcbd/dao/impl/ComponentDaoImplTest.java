package com.zallavia.pcbd.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.ComponentDao;
import com.zallavia.pcbd.domain.Components;
import com.zallavia.pcbd.domain.MSAppSetting;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.PrivacyGatewayMapping;

import java.util.Collections;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class ComponentDaoImplTest extends DaoTestSupport {

	private final ComponentDao componentDao = bean(ComponentDao.class);

	private final MongoTemplate tenant = bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1);

	private void saveGateway(String name, long threads) {
		PrivacyGateway gateway = new PrivacyGateway();
		gateway.setGatewayName(name);
		gateway.setNoOfThreadsUsed(threads);
		gateway.setComponentsProperties(Collections.singletonMap("pgOverloadLimit", name + "-limit"));
		tenant.save(gateway);
	}

	@Test
	public void componentIsReadFromItsGatewayAndItsThreadsUpdated() {
		saveGateway("pg1", 4);
		saveGateway("pg2", 8);

		componentDao.updateComponentProperties("pg2", 1, 16);

		Components pg2 = componentDao.getComponents("pg2", 1);
		assertEquals("pg2", pg2.getComponentName());
		assertEquals(16, pg2.getNoOfThreadsUsed());
		assertEquals("pg2-limit", pg2.getComponentsProperties().get("pgOverloadLimit"));
		assertEquals(4, componentDao.getComponents("pg1", 1).getNoOfThreadsUsed());
		assertNull(componentDao.getComponents("none", 1).getComponentName());
	}

	@Test
	public void gatewayMappingIsServedFromTheCacheTheSecondTime() {
		PrivacyGatewayMapping mapping = new PrivacyGatewayMapping();
		mapping.setGatewayName("pg1");
		mapping.setNewGatewayName("pg1-new");
		tenant.save(mapping);

		assertEquals("pg1-new", componentDao.getPrivacyGatewayMapping(1, "pg1").getNewGatewayName());
		tenant.remove(mapping);
		assertEquals("pg1-new", componentDao.getPrivacyGatewayMapping(1, "pg1").getNewGatewayName());
		assertNull(componentDao.getPrivacyGatewayMapping(2, "pg1"));
	}

	@Test
	public void msAppSettingsAreTheStoredOnes() {
		MSAppSetting setting = new MSAppSetting();
		setting.setTenantId("contoso");
		tenant.save(setting);
		assertEquals("contoso", componentDao.getMSAppSettingsDetails(1).getTenantId());
		assertNull(componentDao.getMSAppSettingsDetails(2));
	}
}
