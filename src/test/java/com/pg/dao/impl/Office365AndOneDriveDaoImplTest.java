package com.pg.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.dao.Office365Dao;
import com.pg.dao.OneDriveDao;
import com.pg.element.PciAuthorizationTokenElement;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;
import com.zallavia.pcbd.DaoTestSupport;
import com.zallavia.pcbd.domain.MSGTokens;
import com.zallavia.pcbd.domain.OdbFolderName;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.User;
import com.zallavia.stubs.MicrosoftStandIn;

import java.util.Arrays;

import org.bson.types.ObjectId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

public class Office365AndOneDriveDaoImplTest extends DaoTestSupport {

	private static final String BASE = "https://localhost";

	private static final String EMAIL = "john.doe@contoso.com";

	private static MicrosoftStandIn standIn;

	private final Office365Dao office365Dao = bean(Office365Dao.class);

	private final OneDriveDao oneDriveDao = bean(OneDriveDao.class);

	private final BlukryptMongoFactoryUtils factory = bean(BlukryptMongoFactoryUtils.class);

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = new MicrosoftStandIn(443, "target/microsoft-standin.p12");
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.stop();
	}

	private static PciAuthorizationTokenElement element(String refreshToken) {
		PciAuthorizationTokenElement element = new PciAuthorizationTokenElement();
		element.setClientId("client");
		element.setClientSecret("secret");
		element.setRedirectUri("https://localhost/callback");
		element.setRefreshToken(refreshToken);
		return element;
	}

	private String accessToken() {
		return office365Dao.getAccessToken(element(standIn.newRefreshToken())).getAccessToken();
	}

	private static String folderUrl(String path) {
		return PCHelperConstant.getPersonalSite(BASE, EMAIL) + "/_api/web/GetFolderByServerRelativeUrl('" + path + "')";
	}

	@Test
	public void office365RefreshTokenGivesANewPairAndAnUnknownOneGivesNull() {
		String refreshToken = standIn.newRefreshToken();
		PciAuthorizationTokenElement refreshed = office365Dao.getAccessToken(element(refreshToken));
		assertTrue(refreshed.getAccessToken().startsWith("access-"));
		assertNotEquals(refreshToken, refreshed.getRefreshToken());
		String accessToken = refreshed.getAccessToken();
		assertNotEquals(accessToken, office365Dao.getAccessToken(element(refreshed.getRefreshToken())).getAccessToken());

		assertNull(office365Dao.getAccessToken(element("unknown")));
	}

	@Test
	public void oneDriveTokenRefreshAndTheZallaViaFolderMadeOnceThenFound() {
		String accessToken = oneDriveDao.getOneDriveAccessToken(element(standIn.newRefreshToken()));
		String folderId = oneDriveDao.getOrCreateZallaViaFolderId(accessToken);
		assertTrue(folderId.startsWith("folder.album."));
		assertEquals(folderId, oneDriveDao.getOrCreateZallaViaFolderId(accessToken));

		assertEquals("", oneDriveDao.getOneDriveAccessToken(element("unknown")));
		assertNull(oneDriveDao.getOrCreateZallaViaFolderId("not-issued"));
	}

	@Test
	public void libraryIsCreatedOnceWithEachLevelOfTheFolderPath() {
		String token = accessToken();
		assertTrue(office365Dao.createLibraryIfNotExists(BASE, token, EMAIL, "Backups", "laptop/2024"));
		assertTrue(office365Dao.createLibraryIfNotExists(BASE, token, EMAIL, "Backups", "laptop/2025"));
		for (String folder : new String[] {"Backups", "Backups/laptop", "Backups/laptop/2024", "Backups/laptop/2025"}) {
			assertTrue(folder, office365Dao.isFolderExists(folderUrl(folder), token));
		}
		assertFalse(office365Dao.isFolderExists(folderUrl("Backups/desktop"), token));

		assertFalse(office365Dao.isFolderExists(folderUrl("Backups"), "not-issued"));
		assertFalse(office365Dao.createLibraryIfNotExists(BASE, "not-issued", EMAIL, "Archive", "laptop"));
	}

	@Test
	public void zallaViaFolderIsCreatedOnlyWhenMissing() {
		String token = accessToken();
		String dev1 = folderUrl("Documents/ZallaVia/dev1");
		assertTrue(office365Dao.createZallaViaFolderIfNotExists(BASE, token, dev1, EMAIL, "john", "dev1", "ZallaVia"));
		assertTrue(office365Dao.isFolderExists(dev1, token));

		assertTrue(office365Dao.createZallaViaFolderIfNotExists(BASE, token, dev1, EMAIL, "john", "dev2", "ZallaVia"));
		assertFalse(office365Dao.isFolderExists(folderUrl("Documents/ZallaVia/dev2"), token));

		String dev3 = folderUrl("Documents/PB/dev3");
		assertTrue(office365Dao.createZallaViaFolderIfNotExists(BASE, token, dev3, EMAIL, "john", "dev3", ""));
		assertTrue(office365Dao.isFolderExists(dev3, token));
	}

	@Test
	public void odbFolderNameIsTheFirstStoredAndComesFromTheCacheTheSecondTime() {
		MongoTemplate cloud2 = factory.getParacloudMongoTemplate(2);
		for (String name : new String[] {"ODB-Backups", "Other"}) {
			OdbFolderName odbFolderName = new OdbFolderName();
			odbFolderName.setFolderName(name);
			cloud2.save(odbFolderName);
		}
		assertEquals("ODB-Backups", office365Dao.getOdbFolderName(2));
		cloud2.dropCollection(OdbFolderName.class);
		assertEquals("ODB-Backups", office365Dao.getOdbFolderName(2));
		assertNull(office365Dao.getOdbFolderName(3));
	}

	@Test
	public void serviceAccountTokensAreUpdatedAndAUsersAreKept() {
		MongoTemplate cloud2 = factory.getParacloudMongoTemplate(2);
		PciAuthorizationTokens user = new PciAuthorizationTokens();
		user.setUserId(new ObjectId());
		user.setAccessToken("user-access");
		cloud2.save(user);
		PciAuthorizationTokens serviceAccount = new PciAuthorizationTokens();
		serviceAccount.setServiceAccount(true);
		serviceAccount.setAccessToken("old-access");
		cloud2.save(serviceAccount);

		office365Dao.updatePciAuthorizationTokensForServiceAcct(2, "new-access", "new-refresh");
		PciAuthorizationTokens stored = cloud2.findById(serviceAccount.getId(), PciAuthorizationTokens.class);
		assertEquals("new-access", stored.getAccessToken());
		assertEquals("new-refresh", stored.getRefreshToken());
		assertEquals("user-access", cloud2.findById(user.getId(), PciAuthorizationTokens.class).getAccessToken());
	}

	@Test
	public void msgTokenElementHasTheGivenUserNameOrThatOfTheTokensUserInItsCloud() {
		ObjectId userId = new ObjectId();
		for (int cloudId : new int[] {1, 7}) {
			User user = new User();
			user.setUserId(userId);
			user.setUserName(cloudId == 7 ? "john.doe" : "someone.else");
			factory.getParacloudMongoTemplate(cloudId).save(user);
		}
		MSGTokens msgTokens = new MSGTokens();
		msgTokens.setUserId(userId);
		msgTokens.setAccountId("7");
		msgTokens.setAccessToken("access");
		msgTokens.setRefreshToken("refresh");
		msgTokens.setClientId("client");
		msgTokens.setClientSecret("secret");
		msgTokens.setRedirectUri("https://localhost/callback");
		msgTokens.setSharePointUrl(BASE);
		msgTokens.setCloudName("acme");
		factory.getParacloudMongoTemplate(7).save(msgTokens);

		assertEquals(msgTokens.getId(), office365Dao.getMSGTokens(7).getId());
		PciAuthorizationTokenElement element = office365Dao.getMSGTokenElement(7, null);
		assertEquals(Arrays.asList("7", "john.doe", "access", "refresh", "client", "secret", "https://localhost/callback", BASE, "acme"),
				Arrays.asList(element.getAccountId(), element.getUserName(), element.getAccessToken(), element.getRefreshToken(), element.getClientId(),
						element.getClientSecret(), element.getRedirectUri(), element.getSharePointUrl(), element.getCloudName()));
		assertEquals("jane", office365Dao.getMSGTokenElement(7, "jane").getUserName());

		assertNull(office365Dao.getMSGTokens(8));
		assertNull(office365Dao.getMSGTokenElement(8, null));
	}
}
