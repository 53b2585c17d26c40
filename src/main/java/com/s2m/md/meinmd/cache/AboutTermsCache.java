/*
 * Stores the terms HTML in a single local database row. The local read returns that row with its
 * ctime inside a transaction, and the server fetch goes through Api via the listener bridge. The
 * static update overwrites the HTML and sets the current time, so the next local read sees the new
 * text.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.AboutTerms;
import com.s2m.md.meinmd.dao.AboutTermsDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class AboutTermsCache extends ObjectCache<AboutTerms> {

    public AboutTermsCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<AboutTerms> fetchObjectFromCache(Context context) throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        AboutTerms result = daoSession.callInTx(new Callable<AboutTerms>() {
            @Override
            public AboutTerms call() throws Exception {

                AboutTermsDao aboutTermsDao = daoSession.getAboutTermsDao();
                // unique() gives null when no terms row is stored and throws if there are several.
                return aboutTermsDao.queryBuilder().unique();
            }
        });
        return result!=null ? new CacheResult<AboutTerms>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<AboutTerms> listener) {
        Api.callAboutTerms(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    public static void update(final Context context, final String htmlResponse) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        daoSession.callInTx(new Callable<AboutTerms>() {
            @Override
            public AboutTerms call() throws Exception {

                AboutTerms at = new AboutTerms();

                // An existing row is reused only when it is the sole row, letting insertOrReplace
                // rewrite it in place. Otherwise a new entity is saved.
                final List<AboutTerms> existing = daoSession.getAboutTermsDao().loadAll();
                if (existing.size() == 1) {
                    at = existing.get(0);
                }
                at.setHtml(htmlResponse);
                // The new ctime marks the stored terms as freshly written.
                at.setCtime(new Date());

                daoSession.insertOrReplace(at);

                return at;
            }
        });
    }
}
