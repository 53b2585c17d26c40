/*
 * Keeps the current session token in a static field and reads the stored login Token through the
 * ObjectCache base, whose server fetch is the login call. When the in-memory token changes to a
 * different non-null value, the per-customer caches are dropped and a reauthorization broadcast is
 * sent, so the previous session's data is not reused. sync copies the stored token into memory
 * when the base's freshness check reports OK, and clears it otherwise.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Token;
import com.s2m.md.meinmd.dao.TokenDao;

import java.util.concurrent.Callable;

public class SessionCache extends ObjectCache<Token> {

	public SessionCache() {
		super(CACHE_POLICY_FOREVER);
	}

	/**
	 * Shared by all instances and read or written only under the class lock.
	 */
	private static String sessionToken = null;
	// get token only from memory
	public static String getSessionToken() {
		String res = null;
		synchronized (SessionCache.class) {
			res = sessionToken;
		}
		return res;
	}
	
	public static synchronized void setSessionToken(String sessionToken) {
		synchronized (SessionCache.class) {
			// Only a change to a non-null value that differs by equals triggers the drops. Setting
			// null, as drop and sync do, clears the token without dropping data or broadcasting.
			if(SessionCache.sessionToken != sessionToken && sessionToken != null && !sessionToken.equals(SessionCache.sessionToken)){
				// we have a new session token
				// cache our user data only for the old session token/customer
				Context c = CustomerServiceApp.getInstance();
				try{
					ContractCache.drop(c);
					ContractExtensionCache.drop(c);
					ContractExtensionNotificationCache.drop(c);
					TariffOffersCache.drop(c);
					CustomerCache.drop(c);
					CustomerDataCache.drop(c);
				}catch(Exception e){}
				notifyUiAboutReauthorization(c);
			}
			
			SessionCache.sessionToken = sessionToken;
		}
	}

	@Override
	CacheResult<Token> fetchObjectFromCache(Context context) throws Throwable{
		final DaoSession daoSession = DaoHelper.getDaoSession(context);
		Token cachedToken = daoSession.callInTx(new Callable<Token>(){
			@Override
			public Token call() throws Exception {
				TokenDao tokenDao = daoSession.getTokenDao();
				return tokenDao.queryBuilder().unique();
			}
		});
		// No stored row yields null. Otherwise the token's ctime is the age the cache policy
		// judges.
		return cachedToken != null ? new CacheResult<Token>(cachedToken.getCtime(), cachedToken) : null;
		}
	
	@Override
	void fetchObjectFromServerAndReport(Context context, RequestListener<Token> listener) {
		Api.callLogin(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
	}



	// helper that notify the UI & Main application about a needed reauthorization
	private static void notifyUiAboutReauthorization(Context c) {
		Intent i = new Intent();
		i.setAction("de.md.meinmd.REAUTHORIZATION");
		i.setPackage("de.md.meinmd");
		c.sendBroadcast(i);
	}

	public static void drop(Context context) {
		setSessionToken(null);
	}

	public static void sync(Context context){
		try{
			SessionCache sc = new SessionCache();
			CacheResult<Token> cache = sc.fetchObjectFromCache(context);
			State freshness = sc.getFreshness(cache);
			
			// Any other state, NEEDS_UPDATE included, leaves the session without a token.
			if(freshness == State.OK){
				Token t = cache.mResult;
				setSessionToken(t.getToken());
			}else{
				setSessionToken(null);
			}
		}catch (Throwable e){
			setSessionToken(null);
		}
	}
}
