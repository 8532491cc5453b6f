package de.solrirel.tests;

import de.solrirel.security.RegistrationManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test / *_Test class of this bundle inside the platform, behind the licence check:
 * first it points user.home at a new temporary folder and records a registration there.
 * Exits with 0 when all tests pass.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		File home = Files.createTempDirectory("solrirel-test-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		RegistrationManager.getInstance().createKeyFile(System.currentTimeMillis() + 24L * 3600 * 1000);
		Display display = PlatformUI.createDisplay();
		try {
			Result result = new JUnitCore().run(testClasses());
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			}
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			return failed == 0 && result.getRunCount() > 0 ? EXIT_OK : Integer.valueOf(1);
		} finally {
			display.dispose();
		}
	}

	public void stop() {
	}

	private Class<?>[] testClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> result = new ArrayList<Class<?>>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			result.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
		}
		return result.toArray(new Class<?>[result.size()]);
	}
}
