package com.zallavia.pcbd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.bson.types.ObjectId;
import org.junit.Test;

/**
 * The equality of the documents that callers compare or keep in sets:
 * symmetric, null-safe and agreeing with hashCode.
 */
public class DomainEqualityTest {

	private static MiniCloud miniCloud(ObjectId id, String name) {
		MiniCloud miniCloud = new MiniCloud();
		miniCloud.setId(id);
		miniCloud.setMiniCloudName(name);
		return miniCloud;
	}

	@Test
	public void miniCloudsAreTheSameByIdAndUnsavedOnesByName() {
		ObjectId id = new ObjectId();
		assertEquals(miniCloud(id, "team"), miniCloud(id, "team"));
		assertNotEquals(miniCloud(new ObjectId(), "team"), miniCloud(new ObjectId(), "team"));
		assertNotEquals(miniCloud(new ObjectId(), null), miniCloud(new ObjectId(), "team"));
		assertEquals(miniCloud(null, "team"), miniCloud(null, "team"));
		assertNotEquals(miniCloud(null, "team"), miniCloud(null, "other"));
	}

	private static RestoreBackUpImage restoreImage(String md5) {
		RestoreBackUpImage image = new RestoreBackUpImage();
		image.setDevicePath("docs");
		image.setFileName("a.txt");
		image.setMd5Checksum(md5);
		return image;
	}

	@Test
	public void restoreImagesWithTheSamePathNameAndChecksumAreOne() {
		assertEquals(1, new HashSet<>(Arrays.asList(restoreImage("m1"), restoreImage("m1"))).size());
		assertNotEquals(restoreImage("m1"), restoreImage("m2"));
	}

	private static ConsolidatedImage consolidatedImage(ObjectId id, String devicePath, String md5) {
		ConsolidatedImage image = new ConsolidatedImage();
		image.setId(id);
		image.setDevicePath(devicePath);
		image.setFileName("a.txt");
		image.setMD5(md5);
		return image;
	}

	@Test
	public void consolidatedImagesCompareSymmetricallyAndWithoutChecksum() {
		ConsolidatedImage saved = consolidatedImage(new ObjectId(), "/docs", "m1");
		ConsolidatedImage unsaved = consolidatedImage(null, "/docs", "m1");
		assertTrue(saved.equals(unsaved));
		assertTrue(unsaved.equals(saved));
		assertFalse(saved.equals(consolidatedImage(new ObjectId(), "/docs", "m1")));

		ConsolidatedImage folder = consolidatedImage(null, "/docs", null);
		assertFalse(saved.equals(folder));
		assertTrue(folder.equals(consolidatedImage(null, "/docs", null)));
		assertFalse(saved.equals(consolidatedImage(null, null, "m1")));
	}
}
