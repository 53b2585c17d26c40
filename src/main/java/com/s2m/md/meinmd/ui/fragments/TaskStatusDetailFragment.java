/*
 * Shows one locally stored task status: its business case with a status indicator, task id,
 * submission date, inbound channel, shipments and history. newInstance puts the row id into the
 * arguments, and loadData starts an AsyncTask that reads the TaskStatus by that id on a background
 * thread. onPostExecute then fills the views on the UI thread, rebuilding the shipment and history
 * lists each time. Shipment rows forward clicks to the OnShipmentClickListener taken from the host
 * activity in onAttach and dropped in onDetach. The view fields are found in onCreateView and must
 * exist before the task finishes.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.History;
import com.s2m.md.meinmd.dao.Shipments;
import com.s2m.md.meinmd.dao.TaskStatus;
import com.s2m.md.meinmd.dao.TaskStatusDao;
import com.s2m.md.meinmd.util.DateUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.List;

public class TaskStatusDetailFragment extends BaseFragment {
	public static final String TAG = TaskStatusDetailFragment.class
			.getSimpleName();
	/**
	 * Key under which newInstance stores the database id as a long.
	 */
	private static final String ARGS_TASK_STATUS_ID = "com.s2m.md.meinmd.ui.fragments.taskstatusdetailfragment.id";

	private TextView mHeadlineView;
	private TextView mTaskStatusIdView;
	private TextView mTaskStatusDateView;
	private TextView mTaskStatusInBoundChannel;
	private TextView mTaskStatusView;
	private ViewGroup mShipmentsLayout;
	private TextView mShipmentInfoView;
	private LinearLayout mHistoryLayout;
	private LinearLayout mContactMediaLayout;
	private TextView mBuisnessCase;
	private OnShipmentClickListener mOnShipmentClickListener;

	public static interface OnShipmentClickListener {
		public void onShipmentClicked(Shipments shipment);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnShipmentClickListener, otherwise this cast throws.
		mOnShipmentClickListener = (OnShipmentClickListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference on detach keeps the fragment from holding on to the old activity.
		mOnShipmentClickListener = null;
	}

	/**
	 * The id goes into the argument bundle rather than a field, so it is still available when the
	 * framework recreates the fragment.
	 */
	public static TaskStatusDetailFragment newInstance(long taskStatusId) {
		Bundle args = new Bundle();
		args.putLong(ARGS_TASK_STATUS_ID, taskStatusId);
		TaskStatusDetailFragment taskStatusDetail = new TaskStatusDetailFragment();

		taskStatusDetail.setArguments(args);
		return taskStatusDetail;
	}

	@Override
	public void onStart() {
		super.onStart();
		trackView(TaskStatusDetailFragment.class.getSimpleName());
		// The history headline is looked up here instead of in findViewIds; both headlines get the
		// same typeface.
		TextView mHeadlineMainView = (TextView) findViewById(R.id.tv_headline_histroy);
		Typeface tfHeadline = FontLoader.loadTypeface(getActivity(),
				R.raw.headline);
		mHeadlineMainView.setTypeface(tfHeadline);
		mHeadlineView.setTypeface(tfHeadline);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.fragment_task_detail,
				container, false));
		findViewIds();
		return getContentView();
	}

	/**
	 * Nothing is reset before a reload; onPostExecute clears the shipment and history containers
	 * itself.
	 */
	@Override
	protected void clearViews() {

	}

	@Override
	protected void findViewIds() {
		mHeadlineView = (TextView) findViewById(R.id.tv_headline);
		mTaskStatusIdView = (TextView) findViewById(R.id.tv_task_id);
		mTaskStatusDateView = (TextView) findViewById(R.id.tv_task_date);
		mTaskStatusInBoundChannel = (TextView) findViewById(R.id.tv_task_inbound_channel);
		mTaskStatusView = (TextView) findViewById(R.id.tv_task_status);

		mShipmentsLayout = (ViewGroup) findViewById(R.id.shipments);
		mShipmentInfoView = (TextView) findViewById(R.id.tv_shippment_info);
		mHistoryLayout = (LinearLayout) findViewById(R.id.history_container);
		mContactMediaLayout = (LinearLayout) findViewById(R.id.meduim_layout);
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		// getLong yields 0 when the key is absent; the value is boxed to Long for execute.
		Long taskStatusId = getArguments().getLong(ARGS_TASK_STATUS_ID);
		new GetTaskStatusTask(getActivity()).execute(taskStatusId);
	}

	class GetTaskStatusTask extends AsyncTask<Long, Void, TaskStatus> {
		private Context mContext;

		/**
		 * Holds the activity from the time loadData ran; it is used for database access and for
		 * inflating rows.
		 */
		GetTaskStatusTask(Context context) {
			mContext = context;
		}

		@Override
		protected TaskStatus doInBackground(Long... params) {
			// Only the first id passed to execute is read.
			long taskId = params[0];
			DaoSession daoSession = DaoHelper.getDaoSession(mContext);
			// greenDAO's unique() returns null when no row has this id and throws when more than
			// one does.
			TaskStatus status = daoSession.getTaskStatusDao().queryBuilder()
					.where(TaskStatusDao.Properties.Id.eq(taskId)).unique();
			return status;
		}

		@Override
		protected void onPostExecute(TaskStatus status) {
			super.onPostExecute(status);

			LayoutInflater inflater = LayoutInflater.from(mContext);

			mHeadlineView.setText(status.getBusinessCase());
			
			// A 0 result means there is no indicator, in which case all compound drawables are
			// cleared so an indicator from an earlier load does not stay.
			int resId = TaskStatus.getIndicator(status.getExternalStatus(), true);
			if (resId != 0) {
				mHeadlineView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable( resId ), null);
			} else {
				mHeadlineView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			
			mTaskStatusView.setText(status.getExternalStatus());
			mTaskStatusIdView.setText(status.getTaskId());
			mTaskStatusDateView.setText(DateUtil.getFormattedDate(status
					.getSubmissionDate()));
			mTaskStatusInBoundChannel.setText(status.getInboundChannel());

			// An empty inbound channel hides the whole contact-media block.
			if (status.getInboundChannel().isEmpty()) {
				mContactMediaLayout.setVisibility(View.GONE);
			} else {
				mTaskStatusInBoundChannel.setText(status.getInboundChannel());
			}

			// Earlier shipment rows are removed so a reload does not duplicate them.
			mShipmentsLayout.removeAllViews();
			if (status.getShipmentsList().isEmpty()) {
				mShipmentInfoView.setVisibility(View.GONE);
				mShipmentsLayout.setVisibility(View.GONE);
			} else {
				mShipmentsLayout.setVisibility(View.VISIBLE);

				// The info text appears only for several shipments: one shipment hides it, two
				// show it.
				if (status.getShipmentsList().size() > 1) {
					mShipmentInfoView.setVisibility(View.VISIBLE);
				} else {
					mShipmentInfoView.setVisibility(View.GONE);
				}

				for (final Shipments shipment : status.getShipmentsList()) {
					View shipmentView = inflater.inflate(
							R.layout.list_item_shipment, mShipmentsLayout,
							false);
					TextView shipmentNumber = (TextView) shipmentView
							.findViewById(R.id.tv_shipment_id);
					// The row shows the fixed German label followed by the shipment number, for
					// example "Paketnr. 123" for number 123.
					shipmentNumber.setText(String.format("Paketnr. %s",
							shipment.getNumber()));
					shipmentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The shipment comes from the row's tag, set just below, so the click
							// handler needs no reference to the loop variable.
							mOnShipmentClickListener
									.onShipmentClicked((Shipments) v.getTag());
						}
					});
					shipmentView.setTag(shipment);
					mShipmentsLayout.addView(shipmentView);
				}
			}

			// The container is looked up again from the content view before being cleared, and
			// history rows are then appended in list order.
			mHistoryLayout = (LinearLayout) findViewById(R.id.history_container);
			mHistoryLayout.removeAllViews();

			List<History> historyList = status.getHistoryList();
			for (History history : historyList) {
				View historyListItem = inflater.inflate(
						R.layout.list_item_history, mHistoryLayout, false);
				TextView tv_history_status = (TextView) historyListItem
						.findViewById(R.id.tv_history_status);
				TextView tv_history_date = (TextView) historyListItem
						.findViewById(R.id.tv_history_date);
				tv_history_status.setText(history.getExternalStatus());
				// Each entry shows its external status and its timestamp formatted by DateUtil.
				tv_history_date.setText(DateUtil.getFormattedDate(history
						.getTimestamp()));
				mHistoryLayout.addView(historyListItem);
			}

		}
	}

}
