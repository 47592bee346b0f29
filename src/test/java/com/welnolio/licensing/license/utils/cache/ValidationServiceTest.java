/*
 * Runs scheduled licence validation end to end. A Rating MAXUSERS count licence of 10 is added
 * while the actual-value property reads 5, so it is stored as CST01. CacheManager.main then starts
 * the job, the actual value is raised to 20, and the test polls until the row turns CST02 with its
 * exceeded-limit reason.
 */
package com.welnolio.licensing.license.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnolio.licensing.Licenses;
import com.welnolio.licensing.license.server.manager.LicenseManager;

import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence validation service that CacheManager's main starts: generateCache and the Quartz job
 * it schedules.
 */
public class ValidationServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearSettings() {
		// These properties are JVM-wide, so clearing them keeps later tests from seeing this run's
		// settings.
		System.clearProperty("license.interval");
		System.clearProperty("license.actual.Rating.MAXUSERS");
	}

	@Test
	public void scheduledJobMarksAnExceededCountInvalid() throws Exception {
		Licenses.createTable();
		Licenses.use(tmp.getRoot(), "Rating");
		System.setProperty("license.interval", "200");
		System.setProperty("license.actual.Rating.MAXUSERS", "5");
		assertEquals(0, new LicenseManager().addLicense(Licenses.license("Rating", "MAXUSERS", "COUNT", "PURCHASE", "10"), new HashMap()).getErrorCode());
		assertEquals("CST01", Licenses.column("validationstatusid", "MAXUSERS", "10"));

		try {
			CacheManager.main(new String[0]);
			System.setProperty("license.actual.Rating.MAXUSERS", "20");
			// Polls at most 100 times at 100 ms, about ten seconds, stopping as soon as the status
			// reads CST02.
			for (int i = 0; i < 100 && !"CST02".equals(Licenses.column("validationstatusid", "MAXUSERS", "10")); i++) {
				Thread.sleep(100);
			}
			assertEquals("CST02", Licenses.column("validationstatusid", "MAXUSERS", "10"));
			assertEquals("Current Value 20 is exceeded the limit of 10", Licenses.column("invalidreason", "MAXUSERS", "10"));
		} finally {
			// Stopping in finally keeps the scheduler from running on after a failed assertion.
			CacheManagerFactory.getInstance().getCacheManager().stopScheduler();
		}
		assertTrue(CacheManager.scheduler.isShutdown());
	}
}
