package com.zallavia.pcbd.util.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pg.factory.BlukryptMongoFactoryUtils;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.dao.MSUtilDao;
import com.zallavia.pcbd.dao.SyncBackUpImageDAO;
import com.zallavia.pcbd.domain.BackUpImage;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.User;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.data.mongodb.core.query.Query;

public class CascadeSaveTest extends DaoTestSupport {

	@Test
	public void backUpImageSavedWithANewDeviceReadsBackWithItFromTheTenantDatabase() {
		SyncBackUpImageDAO syncBackUpImageDao = bean(SyncBackUpImageDAO.class);
		User user = new User();
		user.setSyncDestinationCollection("SYNC_ALICE");
		Device device = new Device();
		device.setDeviceUUID("uuid-1");
		BackUpImage image = new BackUpImage();
		image.setFileName("a.txt");
		image.setDevice(device);

		syncBackUpImageDao.saveToBackUpImageDB(1, image, user, null);

		BackUpImage stored = syncBackUpImageDao.getSyncBackUpImageById(1, image.getId().toString(), user, null);
		assertEquals("uuid-1", stored.getDevice().getDeviceUUID());
		assertEquals(1, bean(BlukryptMongoFactoryUtils.class).getParacloudMongoTemplate(1).count(new Query(), Device.class));
	}

	@Test
	public void officeBackupPolicySavedWithNewInclusionFiltersReadsBackWithThem() {
		MSUtilDao msUtilDao = bean(MSUtilDao.class);
		OfficeBackupPolicy policy = new OfficeBackupPolicy();
		policy.setPolicyName("mail");
		policy.setInclusionFilter(new ArrayList<InclusionFilter>(Arrays.asList(new InclusionFilter(), new InclusionFilter())));

		msUtilDao.saveOfficeBackupPolicy(1, policy);

		OfficeBackupPolicy stored = msUtilDao.getOfficeBackupPolicyFromLocal(1, "mail");
		assertEquals(2, stored.getInclusionFilter().size());
		assertNotNull(stored.getInclusionFilter().get(1).getId());
		assertEquals(policy.getInclusionFilter().get(0).getId(), stored.getInclusionFilter().get(0).getId());
	}
}
