package com.garralin.zan;

import java.security.Permission;

/**
 * Robolectric ends each test with Application.onTerminate(), and XHCApplication.onTerminate()
 * ends with System.exit(0): this turns that exit into an exception, which onTerminate catches, so
 * the test JVM goes on (surefire's own exit at the end still passes). Installed by surefire's argLine.
 */
public class NoExitSecurityManager extends SecurityManager {

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

	@Override
	public void checkExit(int status) {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (e.getClassName().startsWith("org.robolectric.")) {
				throw new SecurityException("System.exit(" + status + ") in a test");
			}
		}
	}
}
