package de.solrirel.tests;

import de.solrirel.platform.ui.workbench.ApplicationWorkbenchAdvisor;
import de.solrirel.security.RegistrationManager;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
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
 * first it points user.home at a new temporary folder and records a registration there. The
 * classes marked {@link WithoutWorkbench} run first, on the display alone; all others run on the
 * UI thread of the program's workbench (its advisor), which is closed afterwards.
 * Exits with 0 when all tests pass and at least one ran.
 */
public class TestApplication implements IApplication {

	/** Marks a test class that must run before the workbench exists (e.g. the start itself). */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface WithoutWorkbench {
	}

	public Object start(IApplicationContext context) throws Exception {
		File home = Files.createTempDirectory("solrirel-test-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		RegistrationManager.getInstance().createKeyFile(System.currentTimeMillis() + 24L * 3600 * 1000);
		Display display = PlatformUI.createDisplay();
		try {
			List<Class<?>> withoutWorkbench = new ArrayList<Class<?>>();
			List<Class<?>> inWorkbench = new ArrayList<Class<?>>();
			for (Class<?> c : testClasses()) {
				(c.isAnnotationPresent(WithoutWorkbench.class) ? withoutWorkbench : inWorkbench).add(c);
			}
			List<Result> results = new ArrayList<Result>();
			results.add(new JUnitCore().run(withoutWorkbench.toArray(new Class<?>[0])));
			Result inWorkbenchResult = TestWorkbenchAdvisor.run(display, inWorkbench.toArray(new Class<?>[0]));
			if (inWorkbenchResult == null) {
				System.out.println("FAILED: the workbench did not start");
				return Integer.valueOf(1);
			}
			results.add(inWorkbenchResult);
			int run = 0, failed = 0;
			for (Result result : results) {
				for (Failure failure : result.getFailures()) {
					System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
				}
				run += result.getRunCount();
				failed += result.getFailureCount();
			}
			System.out.println((run - failed) + " passed, " + failed + " failed");
			return failed == 0 && run > 0 ? EXIT_OK : Integer.valueOf(1);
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

	/**
	 * The program's workbench advisor; once the window is up it runs the tests on the UI thread
	 * and closes the workbench. (Only loaded when run is called: loading it starts the UI
	 * plug-in, which checks the registration.)
	 */
	private static class TestWorkbenchAdvisor extends ApplicationWorkbenchAdvisor {

		private final Class<?>[] _classes;

		private Result _result;

		private TestWorkbenchAdvisor(Class<?>[] classes) {
			_classes = classes;
		}

		/** Runs the workbench with the tests; null if they did not run. */
		static Result run(Display display, Class<?>[] classes) {
			TestWorkbenchAdvisor advisor = new TestWorkbenchAdvisor(classes);
			PlatformUI.createAndRunWorkbench(display, advisor);
			return advisor._result;
		}

		public void postStartup() {
			super.postStartup();
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					try {
						_result = new JUnitCore().run(_classes);
					} finally {
						PlatformUI.getWorkbench().close();
					}
				}
			});
		}
	}
}
