/*
 * Builds and maintains a shared cache of license data and drives a Quartz scheduler that
 * repeatedly runs the license validation job. A module provider class is loaded by name to supply
 * the file path and repeat interval. getAllValidLicenses loads each listed module's implementation
 * by name, keeps the active licenses that belong to that module, and marks each one valid or
 * invalid using the key validator. It reports mismatched and missing licenses through the module's
 * errorNotification. The cache array, path, interval and scheduler are static, so every instance
 * shares them, and generateCache starts or stops the scheduler depending on whether the cache is
 * set.
 */
package com.welnolio.licensing.license.utils.cache;

import com.welnolio.licensing.base.LicenseData;
import com.welnolio.licensing.license.provider.IModuleProvider;
import com.welnolio.licensing.license.server.manager.LicenseMgmtErrorStatus;
import com.welnolio.licensing.license.server.module.IModule;
import com.welnolio.licensing.license.server.validator.DataValidator.LicenseDataValidator;
import com.welnolio.licensing.license.server.validator.DataValidator.LicenseValidationJob;
import com.welnolio.licensing.license.server.validator.keyvalidator.LicenseKeyValidator;
import com.welnolio.licensing.license.utils.LicenseParameters;
import com.welnolio.licensing.license.utils.ValidationResponseCode;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

public class CacheManager {
	/**
	 * Within this class, only getAllValidLicenses assigns this; generateCache reads it to decide
	 * whether the scheduler should run.
	 */
	protected static LicenseData[] cacheData;
	protected LicenseKeyValidator licKeyValidator;
	protected LicenseDataValidator licDataValidator;
	protected static String licenseFilePath ;
	/**
	 * Passed unchanged to the SimpleTrigger, whose repeat interval Quartz reads in milliseconds.
	 */
	protected static long repeatInterval = 1;
	protected static Scheduler scheduler;

	/**
	 * The licParameter argument is not read; the path and interval come from the provider instead.
	 * Each call creates fresh validators that replace the earlier ones. If loading the provider
	 * fails, the error is printed and the previous static values stay.
	 */
	public void init(LicenseParameters licParameter) {

		licKeyValidator = new LicenseKeyValidator();
		licDataValidator = new LicenseDataValidator();
		IModuleProvider moduleProvider = null;
		try {

			moduleProvider = (IModuleProvider) Class.forName("license.utils.ModuleProvider").newInstance();
			this.licenseFilePath = moduleProvider.getLicenseFilePath();
			this.repeatInterval = moduleProvider.getRepeatInterval();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
	}
	public static void main(String args[]) {
		CacheManagerFactory.getInstance().getCacheManager().generateCache(null);
	}
	/**
	 * Validation runs before the cache check so that the scheduler decision sees its effect.
	 * Because validateLicenseData calls init again, init runs twice here.
	 */
	public void generateCache(LicenseParameters licParameter) {
		this.init(licParameter);
		try {
			this.validateLicenseData();
			if(cacheData != null) {

				if(scheduler==null){
					startScheduler();
				}
				// Covers a scheduler left shut down by stopScheduler, which keeps the reference;
				// startScheduler then replaces it.
				if(scheduler.isShutdown()) {
					startScheduler();
				}
			} else {
				if(scheduler!=null&&!scheduler.isShutdown()){
					stopScheduler();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Exception occured while Generating Cache. Contact your System Administrator.");
		}
	}
	/**
	 * hmap maps each supported license type to a Boolean mandatory flag, and every key is matched
	 * case-insensitively against the given types. Missing mandatory types are returned bare, while
	 * missing optional ones carry "$$". For example, {"A":true, "B":false} against types ["a"]
	 * gives ["B$$"]. The method returns an empty array when every key is present.
	 */
	private String[] doAllLicenseExist(HashMap hmap,LicenseData[] lic) {
		Collection set = hmap.keySet();
		Vector vec = new Vector();
		Iterator itr  = set.iterator();
		boolean flag = true;
		while(itr.hasNext()) {
			flag = false;
			String licenseKey = (String)itr.next();
			for(int i=0;i<lic.length;i++) {
				if(licenseKey.equalsIgnoreCase(lic[i].getLicenseType())) {
					flag=true;
					break;
				}
			}
			// missing licenses not flagged as mandatory get a "$$" suffix
			if(flag==false && ((Boolean)hmap.get(licenseKey)).booleanValue()==true) {
				vec.add(licenseKey);
			} else if (flag ==false && ((Boolean)hmap.get(licenseKey)).booleanValue()==false) {
				vec.add(new StringBuffer().append(licenseKey).append("$$").toString());
			}
		}
		if(vec.size()>0) {
			String[] licArray = new String[vec.size()];
			for(int k = 0;k<vec.size();k++) {
				licArray[k] = (String)vec.get(k);
			}
			return licArray;
		}
		return new String[0];
	}
	/**
	 * Reinitializes first, so the data validator used is always a newly created one.
	 */
	public void validateLicenseData() {
		init(null);
		licDataValidator.validateLicenseData();
	}
	public String getLicenseFilePath() {
		return licenseFilePath;
	}
	/**
	 * Any existing scheduler is shut down, waiting for running jobs, and then replaced by one from
	 * a default-configured factory. The job and trigger names are fixed, and the trigger starts
	 * now with no end time. Exceptions are only printed, which can leave the scheduler unscheduled
	 * or unstarted.
	 */
	public void startScheduler() {
	 	try {
	 		if(scheduler == null) {
	 				SchedulerFactory sf = new StdSchedulerFactory();
					scheduler = sf.getScheduler();
	 		} else {
	 				scheduler.shutdown(true);
	 				scheduler = null;
	 				SchedulerFactory sf = new StdSchedulerFactory();
	 				scheduler = sf.getScheduler();
	 		}
	 		JobDetail job = new JobDetail("licenseValidationJob", "group1", LicenseValidationJob.class);
	 		SimpleTrigger trigger = new SimpleTrigger("licenseTrigger", "group1", new Date(), null, SimpleTrigger.REPEAT_INDEFINITELY, repeatInterval);
	 		scheduler.scheduleJob(job, trigger);
	 		scheduler.start();
	 		} catch(Exception e) {
	 			e.printStackTrace();
	 		}

	}
	/**
	 * Waits for running jobs to finish, and keeps the reference so a later generateCache can
	 * detect the shutdown and restart it.
	 */
	public void stopScheduler() {
		try {
			if(scheduler!=null&&!scheduler.isShutdown()) {
				scheduler.shutdown(true);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initializes lazily the first time the validator is requested on an instance.
	 */
	public LicenseKeyValidator getLicenseKeyValidator() {
		if(this.licKeyValidator != null) {
			return this.licKeyValidator;
		} else {
			init(null);
			return this.licKeyValidator;
		}
	}
	public LicenseDataValidator getLicenseDataValidator() {
		return this.licDataValidator;
	}
	public LicenseData[] getAllValidLicenses() {
		Vector licenseVec = new Vector();
		IModuleProvider moduleProvider = null;
		LicenseData[] lic = null;
		IModule mod = null;
		LicenseMgmtErrorStatus licStatus = new LicenseMgmtErrorStatus();
		try {

			// Both the provider and the module implementations load through the thread's context
			// class loader.
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			Class toRun = cl.loadClass("license.utils.ModuleProvider");
			moduleProvider = (IModuleProvider)toRun.newInstance();
			String[] modules = moduleProvider.getModuleList();
			int i =0,j=0,k=0;
			for(i=0;i<modules.length;i++) {
				// Module names map to implementation classes by pattern, e.g. "Billing" becomes
				// "license.BillingImpl".
				Class toRun1 = cl.loadClass("license."+ modules[i] +"Impl");
				mod = (IModule)toRun1.newInstance();
				lic = mod.getLicenseInformation();
				HashMap hmap = mod.getSupportedLicenseList();
				// A null array is treated as empty, so a module with supported types but no
				// licenses still reaches the missing-license check below.
				if(lic==null)
					lic=new LicenseData[0];
				if(lic!=null && hmap.size() > 0) {
					for(j = 0;j < lic.length ; j++) {
						licStatus = new LicenseMgmtErrorStatus();
						licStatus.setLicenseData(lic[j]);

						if(lic[j] != null) {
							if(modules[i].equalsIgnoreCase(lic[j].getModuleName())) {
								// Only licenses whose status is true are kept, and each is added
								// whether or not its key validates; the validity flag records that
								// result.
								if(lic[j].getStatus()) {
									if(this.licKeyValidator.validateLicenseKey(lic[j]).getErrorCode() == ValidationResponseCode.VALID_CODE) {
										lic[j].setValidityStatus(true);
									} else {
										lic[j].setValidityStatus(false);
									}
									licenseVec.add(lic[j]);
								}
							} else {
								licStatus.setErrorCode(-2980);
								licStatus.setMessage(new StringBuffer().append("Invalid License for module ").append(modules[i]).append(" and License Name as ").append(lic[j].getLicenseType()).toString());
								mod.errorNotification(licStatus);
							}
						} else {
							licStatus.setErrorCode(-2980);
							licStatus.setMessage(new StringBuffer().append("Invalid License for module ").append(modules[i]).toString());
							mod.errorNotification(licStatus);
						}
					}
					// licenseVec holds licenses from this module and every earlier one, so a type
					// already kept for an earlier module also counts as present here.
					String licNames[] = doAllLicenseExist(hmap,makeLicenseArray(licenseVec));
					if(licNames.length>0) {
						for(k=0;k<licNames.length;k++) {
							licStatus = new LicenseMgmtErrorStatus();
							// Names without the "$$" marker are mandatory and reported as errors
							// with code -2980. Marked names become warnings with code 0 and have
							// the suffix stripped, e.g. "B$$" becomes "B".
							if(licNames[k].indexOf("$$")==-1) {
								licStatus.setErrorCode(-2980);
								licStatus.setMessage(new StringBuffer().append("Error : License ").append(licNames[k]).append(" for ").append(modules[i]).append(" module does not exist").toString());
								mod.errorNotification(licStatus);
							} else {
								licStatus.setErrorCode(0);
								licStatus.setMessage(new StringBuffer().append("Warning : License ").append(licNames[k].substring(0,licNames[k].indexOf("$$"))).append(" for ").append(modules[i]).append(" module does not exist").toString());
								mod.errorNotification(licStatus);
							}
						}
					}
				} else if (hmap.size() > 0){
					licStatus.setErrorCode(-2980);
					licStatus.setMessage(new StringBuffer().append("Error : No License exists for ").append(modules[i]).append(" module").toString());
					mod.errorNotification(licStatus);
				}
			}
			lic = new LicenseData[licenseVec.size()];
			for(i = 0; i < licenseVec.size(); i++) {
				lic[i] = (LicenseData)licenseVec.get(i);
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Exception occured while Generating Cache. Contact your System Administrator.");
		}
		cacheData = lic;
		return lic;
	}
	private LicenseData[] makeLicenseArray(Vector licenseVec) {
		LicenseData[] lic = new LicenseData[licenseVec.size()];
		for(int i=0;i<licenseVec.size();i++) {
			lic[i] = (LicenseData)licenseVec.get(i);
		}
		return lic;
	}
}
