/*
 * Holds the privacy HTML as one local database row, read back with its ctime or fetched from the
 * server through Api when ObjectCache asks. The static update takes an HTML response and saves it
 * into that row inside a transaction, setting ctime to now. Whatever update stores is therefore
 * what the next local read returns.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.AboutPrivacy;
import com.s2m.md.meinmd.dao.AboutPrivacyDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class AboutPrivacyCache extends ObjectCache<AboutPrivacy> {

    public AboutPrivacyCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<AboutPrivacy> fetchObjectFromCache(Context context) throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        AboutPrivacy result = daoSession.callInTx(new Callable<AboutPrivacy>() {
            @Override
            public AboutPrivacy call() throws Exception {

                AboutPrivacyDao aboutPrivacyDao = daoSession.getAboutPrivacyDao();
                // An empty table gives null, and more than one privacy row makes unique() throw.
                return aboutPrivacyDao.queryBuilder().unique();
            }
        });
        return result!=null ? new CacheResult<AboutPrivacy>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<AboutPrivacy> listener) {
        Api.callAboutPrivacy(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    public static void update(final Context context, final String htmlResponse) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        daoSession.callInTx(new Callable<AboutPrivacy>() {
            @Override
            public AboutPrivacy call() throws Exception {

                AboutPrivacy ap = new AboutPrivacy();

                // loadAll lists every privacy row. Only a single existing row is reused, so its
                // key lets insertOrReplace replace it. With none or several, a fresh entity is
                // inserted.
                final List<AboutPrivacy> existing = daoSession.getAboutPrivacyDao().loadAll();
                if (existing.size() == 1) {
                    ap = existing.get(0);
                }
                ap.setHtml(htmlResponse);
                // Stamping now makes the stored copy count as newly cached from this point on.
                ap.setCtime(new Date());

                daoSession.insertOrReplace(ap);

                return ap;
            }
        });
    }
}
