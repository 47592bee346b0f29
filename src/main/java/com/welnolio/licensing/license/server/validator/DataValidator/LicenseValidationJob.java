/*
 * Quartz job whose execute hands each scheduled run to the cache manager's validateLicenseData and
 * keeps no state of its own.
 */
package com.welnolio.licensing.license.server.validator.DataValidator;

import com.welnolio.licensing.license.utils.cache.CacheManagerFactory;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class LicenseValidationJob implements Job
{
	public void execute(JobExecutionContext context) throws JobExecutionException
	{		
		CacheManagerFactory.getInstance().getCacheManager().validateLicenseData();		
	}
}
