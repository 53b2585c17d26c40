/*
 * Caches one contract's tariff offers in the local database, as one TariffOfferList row per
 * contract id that holds its TariffOffer rows, under the normal cache policy. The base class reads
 * them through fetchObjectFromCache and, when needed, asks the server through the tariff-offers
 * call. Two drop methods clear the stored offers, either for all contracts or for one, each inside
 * a single transaction.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.TariffOffer;
import com.s2m.md.meinmd.dao.TariffOfferDao;
import com.s2m.md.meinmd.dao.TariffOfferList;
import com.s2m.md.meinmd.dao.TariffOfferListDao;

import java.util.List;
import java.util.concurrent.Callable;

public class TariffOffersCache extends ObjectCache<List<TariffOffer>>{
	/**
	 * Key of the list row that is read and of the server request. It is fixed per instance.
	 */
	final String contractId;
	public TariffOffersCache(String contractId) {
		super(CACHE_POLICY_NORMAL);
		this.contractId = contractId;
	}
	
	@Override
	CacheResult<List<TariffOffer>> fetchObjectFromCache(final Context context) throws Throwable{
		final DaoSession daoSession = DaoHelper.getDaoSession(context);
		
		TariffOfferList dbTariffOfferList = daoSession.callInTx(new Callable<TariffOfferList>(){
				@Override
				public TariffOfferList call() throws Exception {
					TariffOfferListDao tariffOfferListDao = daoSession.getTariffOfferListDao();
					// unique() expects at most one list row per contract id.
					return tariffOfferListDao.queryBuilder().where(TariffOfferListDao.Properties.ContractId.eq(contractId)).unique();
				}
		});
		// A missing list yields null, so the base class treats the contract as uncached. Otherwise
		// the list's ctime is the age the policy judges.
		return dbTariffOfferList != null ? new CacheResult<List<TariffOffer>>(dbTariffOfferList.getCtime(), dbTariffOfferList.getTariffOffers()) : null;
	}

	@Override
	void fetchObjectFromServerAndReport(Context context, RequestListener<List<TariffOffer>> listener) {
		Api.callTariffOffers(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
	}

	
	
    public static void drop(Context context) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
            	TariffOfferDao tariffOfferDao = daoSession.getTariffOfferDao();
            	TariffOfferListDao tariffOfferListDao = daoSession.getTariffOfferListDao();
                // Offers and lists of all contracts are deleted together in one transaction.
                tariffOfferDao.deleteAll();
                tariffOfferListDao.deleteAll();
                return null;
            }
        });
    }	
	
	public static void drop(Context context, final String contractId) throws Exception {
		final DaoSession daoSession = DaoHelper.getDaoSession(context);
		daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
            	TariffOfferListDao tariffOfferListDao = daoSession.getTariffOfferListDao();
            	TariffOfferList dbTariffOfferList = tariffOfferListDao.queryBuilder()
            			.where(TariffOfferListDao.Properties.ContractId.eq(contractId)).unique();
            	if (dbTariffOfferList != null) {
            		// Offers are deleted before their list row. A contract with no stored list is
            		// left as it is.
            		for (TariffOffer dbTarifOffer :dbTariffOfferList.getTariffOffers()) {
            			daoSession.delete(dbTarifOffer);
            		}
            		daoSession.delete(dbTariffOfferList);
            	}
                return null;
            }
        });
    }
}
