/*
 * Shows the task statuses of the selected contract as a list and hands a tapped task to the
 * hosting activity. loadData shows a progress overlay and asks TaskStatusCache in the background
 * for the contract's statuses. Through a CancelableRequestAdapter it installs a fresh
 * TaskStatusAdapter on success or error, and it hides the overlay in cleanup. A non-selectable
 * headline header is added in onStart, and a second "no tasks" header is added when the list comes
 * back empty or the load fails. Item clicks are wired only after a non-empty result and are passed
 * on through mOnTaskItemClickListener, which is set in onAttach and cleared in onDetach.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.TaskStatusCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.TaskStatus;
import com.s2m.md.meinmd.ui.adapter.TaskStatusAdapter;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.util.List;

public class TaskStatusOverviewFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static String getTitle() {
        return TITLE;
    }

    private static final String TITLE = "Auftragsstatus";

    public static final String TAG = TaskStatusOverviewFragment.class.getSimpleName();
    private TaskStatusAdapter mAdapter;
    private ListView mListView;
    private OnTaskItemClickListener mOnTaskItemClickListener;

    public interface OnTaskItemClickListener{
        public void onTaskSelected(TaskStatus task);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement OnTaskItemClickListener; any other activity makes
        // this cast throw ClassCastException on attach.
        mOnTaskItemClickListener = (OnTaskItemClickListener) activity;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; the next onAttach
        // sets it again.
        mOnTaskItemClickListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewIds looks the list up through findViewById, so the content view has to be set
        // first.
        setContentView(inflater.inflate(R.layout.fragment_order_status_overview, container, false));
        findViewIds();

        return getContentView();
    }

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        mListView = (ListView) findViewById(android.R.id.list);
    }

    @Override
    public void loadData(final boolean enforceServerRequest) {
        showProgressOverlay();

        clearViews();
        setViews();

        CancelableRequestAdapter<List<TaskStatus>> adapter = new CancelableRequestAdapter<List<TaskStatus>>(this) {

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);


                // On failure the list shows the empty-state header and gets an adapter built from
                // a null list, replacing whatever list was shown before.
                showEmptyView(mListView);
                mAdapter = new TaskStatusAdapter(getActivity(), null);
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void onSuccess(List<TaskStatus> taskStatuses) {
                mListView.getAdapter();

                // An empty result shows the empty-state header and leaves the item click listener
                // unset, so only a non-empty list reacts to taps.
                if (taskStatuses.size() == 0) {
                    showEmptyView(mListView);
                }
                else
                {
                    mListView.setOnItemClickListener(TaskStatusOverviewFragment.this);
                }

                for (TaskStatus task:taskStatuses){
                    MdLog.d(TAG,task.getBusinessCase() );
                    MdLog.d(TAG,task.getContractId() );
                }

                // A new adapter is built on each load, so a reload replaces the old entries rather
                // than appending to them.
                mAdapter = new TaskStatusAdapter(activity,taskStatuses);
                mListView.setAdapter(mAdapter);
            }
        };

        // The contract is read at load time, so calling loadData again after switching contracts
        // fetches that contract's statuses.
        String contractId = SimpleAccountManager.getInstance().getSelectedContractId();
        // Passes enforceServerRequest on, so a refresh can ask the server.
        new TaskStatusCache(contractId).getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    private void addHeader(final ListView listView) {
        // The guard keeps onStart, which runs each time the fragment starts, from stacking a
        // second headline header.
        if (listView.getHeaderViewsCount() <= 0) {

            View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_task_status_detail, listView, false);

            TextView headlineView = (TextView) header.findViewById(R.id.order_status_overview_headline);
            TextView tv_my_tasks  = (TextView) header.findViewById(R.id.tv_my_tasks);
            Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);

            // Passing false as isSelectable keeps the header from being clicked or selected as a
            // list item.
            listView.addHeaderView(header, null, false);
            tv_my_tasks.setTypeface(tfHeadline);
            headlineView.setTypeface(tfHeadline);
        }

    }

    private void showEmptyView(final ListView listView) {
        // With the headline header present the count is 1, so the "no tasks" header is added once;
        // a later empty result sees 2 headers and adds nothing.
        if (listView.getHeaderViewsCount() <= 1) {

            View emptyListView = LayoutInflater.from(activity).inflate(
                    R.layout.list_header_no_tasks, listView, false);

            listView.addHeaderView(emptyListView, null, false);
        }
    }

    private void setViews() {

    }

    @Override
    public void onStart() {
        addHeader(mListView);
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
        // List positions include the header views first, so the header count is subtracted to get
        // the adapter item.
        TaskStatus status = (TaskStatus) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        mOnTaskItemClickListener.onTaskSelected(status);
    }

    public static Fragment newInstance(){
        return new TaskStatusOverviewFragment();
    }
}
