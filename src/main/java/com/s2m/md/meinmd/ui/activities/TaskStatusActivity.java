/*
 * Navigates a task-status drill-down in one root container: the overview list, then a task's
 * detail, then a web view of a shipment's tracking. Each drill-down step replaces the root
 * fragment and is added to the back stack, so back pops to the previous level. The action bar
 * title switches to tracking for the web view and is reset to task status after any back press.
 */
package com.s2m.md.meinmd.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.s2m.md.meinmd.dao.Shipments;
import com.s2m.md.meinmd.dao.TaskStatus;
import com.s2m.md.meinmd.ui.fragments.TaskStatusDetailFragment;
import com.s2m.md.meinmd.ui.fragments.TaskStatusOverviewFragment;
import com.s2m.md.meinmd.ui.fragments.WebViewFragment;

import de.md.meinmd.R;

public class TaskStatusActivity extends BaseActivity implements TaskStatusOverviewFragment.OnTaskItemClickListener,
        TaskStatusDetailFragment.OnShipmentClickListener {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fragment_task_status);
        setActionBarBlade();
        setActionBarTitle(R.string.task_status);

        // The overview is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragments and back stack, so adding it again would put a duplicate
        // in place.
        if (icicle == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.task_status_root, TaskStatusOverviewFragment.newInstance(),
                    TaskStatusOverviewFragment.TAG).commit();
        }
    }

    @Override
    protected void clearViews() {

    }

    @Override
    protected void findViewIds() {

    }

    @Override
    public void forceReload() { }

    @Override
    protected void onReauthorization() { }

    @Override
    public void onUpNavigation() {
        onBackPressed();
    }

    @Override
    public void onTaskSelected(TaskStatus task) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the task id is passed, and the detail fragment is built from it. addToBackStack
        // lets back return to the overview.
        transaction.replace(R.id.task_status_root,
                TaskStatusDetailFragment.newInstance(task.getId()),
                TaskStatusDetailFragment.TAG).addToBackStack(null).commit();
    }

    @Override
    public void onShipmentClicked(Shipments shipment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction
                .replace(R.id.task_status_root, WebViewFragment.newInstance(shipment.getTracking()),
                        WebViewFragment.TAG).addToBackStack(null).commit();

        // The title is changed after committing, and onBackPressed restores the task-status title.
        setActionBarTitle(R.string.tracking);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setActionBarTitle(R.string.task_status);
    }
}
