/*
 * Serves the single stored UserSession row as the customer object under the normal policy. A cache
 * read pulls that row inside a transaction and stamps it with the row's ctime. A refresh goes
 * through Api.callCustomer and the ObjectCache bridge, which answers with a fresh read of this
 * row.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.dao.UserSessionDao;

import java.util.concurrent.Callable;

/**
 * Get the Customer
 * Caching parameters: normal
 */
public class CustomerCache extends ObjectCache<UserSession> {
    public CustomerCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<UserSession> fetchObjectFromCache(final Context context)
            throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        UserSession result = daoSession.callInTx(
                new Callable<UserSession>() {
                    @Override
                    public UserSession call() throws Exception {
                        UserSessionDao userSessionDao = daoSession.getUserSessionDao();
                        UserSession userSession = userSessionDao.queryBuilder().unique();
                        return userSession;
                    }
                }
        );

        // When no row is stored the result is null, which ObjectCache treats as unusable and
        // answers with a server fetch. Otherwise the row's ctime is the age the policy judges.
        return result != null ? new CacheResult<>(result.getCtime(),result) : null;

    }


    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<UserSession> listener) {
        Api.callCustomer(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    public static void drop(Context context) {
    }
}
