/*
 * Lazily creates a single factory and a single CacheManager, initializing the manager once when it
 * is first requested.
 */
package com.welnolio.licensing.license.utils.cache;

public class CacheManagerFactory {
	private static CacheManager m_cacheManager;
	private static CacheManagerFactory m_cacheManagerFactory;

	/**
	 * Clears only the manager, so the next getCacheManager call builds and initializes a new one;
	 * the factory instance is kept.
	 */
	public static void resetVariables() {
		m_cacheManager = null;
	}

	public static CacheManagerFactory getInstance() {
		if(m_cacheManagerFactory == null) {
			m_cacheManagerFactory = new CacheManagerFactory();
		}
		return m_cacheManagerFactory;
	}
	
	public CacheManager getCacheManager() {
		if(m_cacheManager == null) {
			try {
				m_cacheManager = new CacheManager();
				m_cacheManager.init(null);
			} catch(Exception e) {
				System.out.println(e);
				m_cacheManager = null;
			}
		}
		return m_cacheManager;
	}
}
