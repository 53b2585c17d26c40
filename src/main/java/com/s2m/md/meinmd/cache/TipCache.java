package com.s2m.md.meinmd.cache;

import android.content.Context;
import android.text.TextUtils;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Tip;
import com.s2m.md.meinmd.dao.TipDao;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class TipCache extends ObjectCache<Tip> {

	final String contractId;

	/** The contract whose tip was last requested; the stored tip belongs to it. */
	private static String requestedContractId;

	public TipCache(String contractId) {
		super(CACHE_POLICY_NORMAL);
		// A given contract id switches the policy to FOREVER; a null id keeps the NORMAL policy.
		if (contractId != null) {
			setCachePolicy(CACHE_POLICY_FOREVER);
		}
		this.contractId = contractId;
	}

	@Override
	CacheResult<Tip> fetchObjectFromCache(Context context) throws Throwable {
		Tip dbTip = getTipFromCache(context, contractId);
		// A tip of another contract, or one that invalidate backdated to the epoch, is fetched
		// again, even under FOREVER.
		boolean current = dbTip != null && TextUtils.equals(requestedContractId, contractId) && !new Date(0).equals(dbTip.getCtime());
		return current ? new CacheResult<Tip>(dbTip.getCtime(), dbTip) : null;
	}

	@Override
	void fetchObjectFromServerAndReport(Context context, RequestListener<Tip> listener) {
		if (!TextUtils.equals(requestedContractId, contractId)) {
			try {
				// The stored tip belongs to another contract; drop it before the new one is fetched.
				DaoHelper.getDaoSession(context).getTipDao().deleteAll();
				requestedContractId = contractId;
			} catch (Exception e) {
				// Keep the old contract id, so the stored tip is still not served for this one.
			}
		}
		Api.callTips(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
	}

	private Tip getTipFromCache(Context context, String contractId) throws Exception {
		final DaoSession daoSession = DaoHelper.getDaoSession(context);
		return daoSession.callInTx(new Callable<Tip>() {
			@Override
			public Tip call() throws Exception {
				TipDao tipDao = daoSession.getTipDao();
				// Expects at most one stored tip.
				return tipDao.queryBuilder().unique();
			}
		});

	}


	/**
	 * Marks every tip except tipId as stale, in one transaction.
	 */
	public static void invalidate(final Context context, final String tipId) throws Exception {
		final DaoSession daoSession = DaoHelper.getDaoSession(context);
		daoSession.callInTx(new Callable<Tip>() {
			@Override
			public Tip call() throws Exception {
				final TipDao tipsDao = daoSession.getTipDao();

				List<Tip> tips = tipsDao.queryBuilder().where(TipDao.Properties.Uid.notEq(tipId)).list();

				for (Tip t : tips) {
					// A ctime of the epoch is years past every time-based window, so those
					// policies report DONT_USE.
					t.setCtime(new Date(0));
					daoSession.update(t);
				}
				return null;
			}
		});
	}
}
