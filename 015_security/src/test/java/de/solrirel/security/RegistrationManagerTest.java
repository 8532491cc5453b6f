/*
 * Tests the registration key file and its encryption. One test writes a key file valid for a day
 * into a fresh home folder and asks whether the registration is valid; the other round-trips text
 * through BlowfishHelper.
 */
package de.solrirel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gnu.crypto.BlowfishHelper;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Needs a display (the check uses one): run under Xvfb.
 */
public class RegistrationManagerTest {

	@Test
	public void recordedRegistrationMakesTheCheckValid() throws Exception {
		File home = Files.createTempDirectory("solrirel-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		// 24 × 3600 × 1000 ms is one day after now; the L suffix keeps the product in long
		// arithmetic.
		RegistrationManager.getInstance().createKeyFile(System.currentTimeMillis() + 24L * 3600 * 1000);
		assertTrue(new File(home, ".solrirel").exists());
		Display display = new Display();
		try {
			assertTrue(RegistrationManager.getInstance().isValid());
		} finally {
			display.dispose();
		}
	}

	@Test
	public void keyTextsRoundTripAndForeignTextIsRefused() {
		BlowfishHelper helper = BlowfishHelper.getInstance();
		assertEquals("1234567890123", helper.decrypt(helper.encrypt("1234567890123")));
		try {
			// Nine characters with spaces: neither a multiple of 16 in length nor hexadecimal.
			helper.decrypt("not a key");
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException expected) {
		}
	}
}
