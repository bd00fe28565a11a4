/*
 * Shows download tasks in a RecyclerView, one row per TaskInfo with its name, a progress bar, a
 * percentage and pause/resume and cancel controls. notifyAdapter loads the task list from the
 * DownLoadManager and registers a DownloadManagerListener on it. That listener's callbacks find
 * rows by task ID and update or remove them, then redraw. Row clicks go the other way, telling the
 * manager to start, stop or delete a task by the same ID. Nothing shows until notifyAdapter or
 * setListdata runs, because the list starts empty and the constructor sets no listener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.download.DownLoadListener;
import com.lorvivik.MusicApp.added.download.DownLoadManager;
import com.lorvivik.MusicApp.added.download.SQLDownLoadInfo;
import com.lorvivik.MusicApp.added.download.TaskInfo;

import java.util.ArrayList;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.ViewHolder> {

    /**
     * Replaced as a whole by notifyAdapter or setListdata, and edited in place by the click
     * handlers and the manager callbacks. It starts empty so getItemCount returns 0 before the
     * first load.
     */
    private ArrayList<TaskInfo> listdata = new ArrayList<>();

    private Context mcontext;

    public DownloadingAdapter(Context mcontext, DownLoadManager downLoadManager) {
        this.mcontext = mcontext;
        this.downLoadManager = downLoadManager;
    }

    /**
     * Receives every start, stop and delete command issued from rows and from
     * CheckedChangeListener.
     */
    private DownLoadManager downLoadManager;


    /**
     * Each call takes the manager's current task list and registers a fresh listener, so rows and
     * callbacks refer to the same list afterwards.
     */
    public void notifyAdapter() {
        listdata = downLoadManager.getAllTask();
        downLoadManager.setAllTaskListener(new DownloadManagerListener());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    @Override
    public DownloadingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloading_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, itemType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DownloadingAdapter.ViewHolder holder, final int position) {

        // The click handlers below keep this info and this position as they were when the row was
        // bound.
        final TaskInfo info = listdata.get(position);
        holder.name.setText(info.getFileName());
        holder.progress.setProgress(info.getProgress());
        // The text shows the progress percentage, for example 42 becomes "42%", rather than byte
        // sizes.
        holder.size.setText(info.getProgress()+"%");
        // While a task downloads, the icon offers the stop action; otherwise it offers start.
        if (info.getOnDownloading()) {
            holder.pause_or_goon_ic.setImageResource(R.drawable.download_stop);
        } else {
            holder.pause_or_goon_ic.setImageResource(R.drawable.download_start);
        }

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row at the bound position is removed and every row is redrawn, so the
                // remaining rows are rebound with their shifted positions.
                downLoadManager.deleteTask(info.getTaskID());
                listdata.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.pause_or_goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice comes from the bound info's downloading flag. The icon is switched at
                // once, without waiting for a callback from the manager.
                if (info.getOnDownloading()) {
                    downLoadManager.stopTask(listdata.get(position).getTaskID());
                    holder.pause_or_goon_ic.setImageResource(R.drawable.download_start);

                } else {
                    downLoadManager.startTask(listdata.get(position).getTaskID());
                    holder.pause_or_goon_ic.setImageResource(R.drawable.download_stop);

                }


            }
        });


    }

    /**
     * Builds "current / total" with two decimals, in K below 1 MB and in M otherwise. For example,
     * 512000 and 3145728 bytes give "500.00 K / 3.00 M ". String.format uses the default locale,
     * so the decimal separator can differ by device.
     */
    private String formatSize(long cSize, long aSize) {
        StringBuilder formatSize = new StringBuilder(50);
        float sizeK = cSize / 1024f;
        float sizeM = sizeK / 1024f;
        if (sizeM < 1) {
            // 如果 <1M ，则显示K
            formatSize.append(String.format("%1$.2f K / ", sizeK));
        } else {
            formatSize.append(String.format("%1$.2f M / ", sizeM));
        }
        sizeK = aSize / 1024f;
        sizeM = sizeK / 1024f;
        if (sizeM < 1) {
            // 如果 <1M ，则显示K
            formatSize.append(String.format("%1$.2f K ", sizeK));
        } else {
            formatSize.append(String.format("%1$.2f M ", sizeM));
        }
        return formatSize.toString();
    }

    /**
     * RecyclerView 添加增加方法
     *
     * @param item
     */
    public void addItem(TaskInfo item) {
        // Does not notify the RecyclerView, so the caller must trigger a redraw for the new row to
        // appear.
        listdata.add(item);
    }


    /**
     * Unlike notifyAdapter, this registers no manager listener, so progress events do not reach
     * rows loaded this way.
     */
    public void setListdata(ArrayList<TaskInfo> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }


    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ProgressBar progress;
        TextView size;
        RelativeLayout pause_or_goon;
        RelativeLayout cancel;
        public ImageView pause_or_goon_ic;

        /**
         * Looks up each row's views once so that binding only sets values.
         */
        public ViewHolder(View itemView, int itemType) {
            super(itemView);


            name = itemView.findViewById(R.id.name);
            progress = itemView.findViewById(R.id.progress);
            size = itemView.findViewById(R.id.size);
            pause_or_goon = itemView.findViewById(R.id.pause_or_goon);
            cancel = itemView.findViewById(R.id.cancel);
            pause_or_goon_ic = itemView.findViewById(R.id.pause_or_goon_ic);

        }


    }


    /**
     * Each handled callback scans for the first TaskInfo whose ID equals the event's ID, then
     * stops. onStart and onStop leave the list unchanged.
     */
    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {

        }

        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isPause) {
            for (TaskInfo info : listdata) {
                if (info.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // Copies the downloaded and total byte counts into the row's TaskInfo before
                    // the redraw.
                    info.setDownFileSize(downLoadInfo.getDownloadSize());
                    info.setFileSize(downLoadInfo.getFileSize());
                    notifyDataSetChanged();
                    break;
                }
            }

        }

        @Override
        public void onSuccess(SQLDownLoadInfo downLoadInfo) {
            for (TaskInfo info : listdata) {
                if (info.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // Removing during the for-each is followed at once by break, so the iterator
                    // is never advanced after the change and throws no
                    // ConcurrentModificationException.
                    listdata.remove(info);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean isPause) {

        }

        @Override
        public void onError(SQLDownLoadInfo downLoadInfo) {
            for (TaskInfo info : listdata) {
                if (info.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // Clearing the flag makes the redrawn row show the start icon again.
                    info.setOnDownloading(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Holds a fixed list index and, on each check change, sets that task's downloading flag, sends
     * the matching start or stop to the manager and redraws every row.
     */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        int position = 0;

        public CheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                listdata.get(position).setOnDownloading(true);
                downLoadManager.startTask(listdata.get(position).getTaskID());
            } else {
                listdata.get(position).setOnDownloading(false);
                downLoadManager.stopTask(listdata.get(position).getTaskID());
            }
            notifyDataSetChanged();
        }
    }


}
