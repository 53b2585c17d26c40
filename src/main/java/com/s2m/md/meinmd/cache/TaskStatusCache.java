/*
 * Caches one contract's task statuses as a TaskStatusList row keyed by contract id, judged by the
 * five-minutes fetch policy. The base class reads the row from the database and, when needed,
 * requests the statuses from the server for the same contract.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.TaskStatus;
import com.s2m.md.meinmd.dao.TaskStatusList;
import com.s2m.md.meinmd.dao.TaskStatusListDao;

import java.util.List;
import java.util.concurrent.Callable;

public class TaskStatusCache extends ObjectCache<List<TaskStatus>> {
	private final String mContractId;

	public TaskStatusCache(String contractId) {
		super(CACHE_POLICY_FIVE_MINUTES_FETCH);
		mContractId = contractId;
	}

	@Override
	CacheResult<List<TaskStatus>> fetchObjectFromCache(Context context) throws Throwable {
		final DaoSession daoSession = DaoHelper.getDaoSession(context);

		TaskStatusList dbTaskStatusList = daoSession.callInTx(new Callable<TaskStatusList>() {
			@Override
			public TaskStatusList call() throws Exception {
				TaskStatusListDao taskStatusListDao = daoSession.getTaskStatusListDao();
				return taskStatusListDao.queryBuilder()
						.where(TaskStatusListDao.Properties.ContractId.eq(mContractId)).unique();
			}
		});
		// No list row for the contract yields null, which the base class treats as nothing cached.
		// Otherwise the list's ctime sets its age.
		return dbTaskStatusList != null ? new CacheResult<List<TaskStatus>>(dbTaskStatusList.getCtime(), dbTaskStatusList.getTaskStatuses()) : null;
	}

	@Override
	void fetchObjectFromServerAndReport(Context context, RequestListener<List<TaskStatus>> listener) {
		Api.callTaskStatuses(context, new ApiListenerObjectCacheListenerBridge<>(context, listener), mContractId);
	}

}
