/*
 * Serves the about type info record from the local database or from the server through Api, and
 * prunes records that no longer apply. The local read expects one row and returns it with its
 * ctime. synchronize removes each stored type info whose id differs from the given one, deleting
 * its linked hotline entities first. All of this runs in one transaction, so a failure rolls back
 * every deletion.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.AboutTypeInfo;
import com.s2m.md.meinmd.dao.AboutTypeInfoDao;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Hotline;

import java.util.List;
import java.util.concurrent.Callable;

public class AboutTypeInfoCache extends ObjectCache<AboutTypeInfo> {

    public AboutTypeInfoCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<AboutTypeInfo> fetchObjectFromCache(Context context) throws Throwable {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        AboutTypeInfo result = daoSession.callInTx(new Callable<AboutTypeInfo>() {
            @Override
            public AboutTypeInfo call() throws Exception {

                AboutTypeInfoDao aboutTypeinfoDao = daoSession.getAboutTypeInfoDao();
                // unique() yields null on an empty table and throws when several rows exist. After
                // synchronize, at most the row with the given id is left.
                return aboutTypeinfoDao.queryBuilder().unique();
            }
        });
        return result!=null ? new CacheResult<AboutTypeInfo>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<AboutTypeInfo> listener) {
        Api.callAboutTypeinfo(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    /**
     * Keeps only the record whose id equals typeInfoId. If none matches, the table ends up empty.
     */
    public static void synchronize(Context context, String typeInfoId) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AboutTypeInfoDao typeInfoDao = daoSession.getAboutTypeInfoDao();
                List<AboutTypeInfo> typeInfoList = typeInfoDao.queryBuilder().where(AboutTypeInfoDao.Properties.Id.notEq(typeInfoId)).list();
                for (AboutTypeInfo typeInfo : typeInfoList) {
                    // The four hotlines are separate entities reached through getters, so each is
                    // deleted explicitly before its owner. A null getter means that hotline is not
                    // linked and is skipped.
                    Hotline hotline = typeInfo.getHotline();
                    if (hotline != null) daoSession.delete(hotline);
                    Hotline faxHotline = typeInfo.getFaxHotline();
                    if (faxHotline != null) daoSession.delete(faxHotline);
                    Hotline technicalHotline = typeInfo.getTechnicalHotline();
                    if (technicalHotline != null) daoSession.delete(technicalHotline);
                    Hotline contractExtensionHotline = typeInfo.getContractExtensionHotline();
                    if (contractExtensionHotline != null) daoSession.delete(contractExtensionHotline);
                    // The type info row itself goes last, after its hotlines.
                    daoSession.delete(typeInfo);
                }
                return null;
            }
        });
    }
}
