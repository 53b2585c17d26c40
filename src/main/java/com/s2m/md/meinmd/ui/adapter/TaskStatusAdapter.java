/*
 * Adapts a list of TaskStatus entries to list rows, each showing the business case, the task
 * number and a status icon. The constructor swaps a null list for an empty one, so getCount and
 * getItem never see null. getView reuses recycled rows through a ViewHolder kept in each row's
 * tag.
 */
package com.s2m.md.meinmd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.dao.TaskStatus;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is for rendering the task status list.
 */
public class TaskStatusAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so recycled rows skip findViewById; getView stores it as the
     * row's tag.
     */
    static class ViewHolder {
        public TextView orderName;
        public TextView orderNumber;
        public ImageView status_indicator;
    }

    private List<TaskStatus> mTaskStatusList;
    private Context mContext;

    public TaskStatusAdapter(Context context, List<TaskStatus> taskStatusList) {
        this.mContext = context;

        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (taskStatusList != null) {
            this.mTaskStatusList = taskStatusList;
        } else {
            this.mTaskStatusList = new ArrayList<TaskStatus>();
        }

    }

    @Override
    public int getCount() {
        return mTaskStatusList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTaskStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TaskStatus status = mTaskStatusList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_status,
                    parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.orderName = (TextView) convertView.findViewById(R.id.tv_order_name);
            viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            viewHolder.status_indicator = (ImageView) convertView
                    .findViewById(R.id.iv_status_indicator);
        } else {
            // A recycled row carries the holder that an earlier getView call set as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For a null entry no view is updated, so a recycled row keeps what it last showed.
        if (status != null) {
            viewHolder.orderName.setText(status.getBusinessCase());
            viewHolder.orderNumber.setText(mContext.getString(R.string.task_number,
                    status.getTaskId())
                    );
            int indicator = TaskStatus.getIndicator(status.getExternalStatus(), false);
            // An indicator of 0 means there is no drawable; INVISIBLE hides the icon but keeps its
            // space in the row.
            if (indicator == 0) {
                viewHolder.status_indicator.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.status_indicator.setVisibility(View.VISIBLE);
                viewHolder.status_indicator
                        .setImageResource(TaskStatus.getIndicator(status.getExternalStatus(),
                                false));
            }
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

}
