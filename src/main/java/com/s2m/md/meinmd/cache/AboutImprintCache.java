/*
 * Keeps the imprint HTML in a single local database row. The local read returns that row with its
 * ctime. The server fetch goes through Api with a bridge that reports back to the listener. The
 * static update writes a newly received HTML string over the stored row. Both database paths run
 * inside a DaoSession transaction, and update stamps the current time on the row it writes.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.AboutImprint;
import com.s2m.md.meinmd.dao.AboutImprintDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class AboutImprintCache extends ObjectCache<AboutImprint> {

    public AboutImprintCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<AboutImprint> fetchObjectFromCache(Context context) throws Throwable {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        AboutImprint result = daoSession.callInTx(new Callable<AboutImprint>() {
            @Override
            public AboutImprint call() throws Exception {

                AboutImprintDao aboutImprintDao = daoSession.getAboutImprintDao();
                // unique() returns null on an empty table and throws if more than one imprint row
                // exists.
                return aboutImprintDao.queryBuilder().unique();
            }
        });
        return result!=null ? new CacheResult<AboutImprint>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<AboutImprint> listener) {
        Api.callAboutImprint(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    public static void update(final Context context, final String htmlResponse) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        daoSession.callInTx(new Callable<AboutImprint>() {
            @Override
            public AboutImprint call() throws Exception {

                AboutImprint ai = new AboutImprint();

                final List<AboutImprint> existing = daoSession.getAboutImprintDao().loadAll();
                // Only when the table holds exactly one row is that loaded entity reused, so
                // insertOrReplace overwrites its row. With zero or several rows, a new entity is
                // built and written.
                if (existing.size() == 1) {
                    ai = existing.get(0);
                }
                ai.setHtml(htmlResponse);
                // This ctime is what fetchObjectFromCache later returns as the age of the stored
                // content.
                ai.setCtime(new Date());

                daoSession.insertOrReplace(ai);

                return ai;
            }
        });
    }
}
