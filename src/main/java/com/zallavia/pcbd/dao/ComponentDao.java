package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Components;
import com.zallavia.pcbd.domain.MSAppSetting;
import com.zallavia.pcbd.domain.PrivacyGatewayMapping;

public interface ComponentDao {

	Components getComponents(String componentName, int tenantId);

	void updateComponentProperties(String id, int tenantId, long status);

	PrivacyGatewayMapping getPrivacyGatewayMapping(int tenantId, String domainName);

	MSAppSetting getMSAppSettingsDetails(int tenantId);
}
