/*
 * Lists the tasks of the download service's manager and offers two buttons: one pauses or resumes
 * every task, the other deletes every task. initData gets the manager, enables breakpoint resume
 * on it and binds the list adapter to it. Each button calls the manager and then reloads the
 * adapter, so the list shows the manager's new task state.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.DownloadingAdapter;
import com.lorvivik.MusicApp.added.download.DownLoadManager;
import com.lorvivik.MusicApp.added.download.DownLoadService;

public class DownloadingFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private DownloadingAdapter downloadingAdapter;
    private LinearLayout stop_start_all;
    private LinearLayout cancel_all;
    private ImageView stop_start_image;
    private TextView stop_start_text;
    /**
     * Decides what the toggle button does next. It starts true, so the first tap stops all tasks.
     */
    private boolean allRunning = true;
    private DownLoadManager manager;

    @Override
    protected int setLayout() {
        return R.layout.downloading_fragment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        stop_start_all = (LinearLayout) view.findViewById(R.id.stop_start_all);
        cancel_all = (LinearLayout) view.findViewById(R.id.cancel_all);
        stop_start_image = (ImageView) view.findViewById(R.id.stop_start_image);
        stop_start_text = (TextView) view.findViewById(R.id.stop_start_text);

    }

    @Override
    protected void initData() {
        initListener();
        //获取下载管理器
        manager = DownLoadService.getDownLoadManager();
        //设置支持断点续传
        manager.setSupportBreakpoint(true);

        downloadingAdapter = new DownloadingAdapter(mContext, manager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(downloadingAdapter);
        downloadingAdapter.notifyAdapter();
    }

    private void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.stop_start_all:
                        stopStartDownload();
                        break;
                    case R.id.cancel_all:
                        cancelAll();
                        break;
                    default:
                        break;
                }
            }
        };
        stop_start_all.setOnClickListener(onClickListener);
        cancel_all.setOnClickListener(onClickListener);
    }

    /**
     * Deletes every task through the manager, then reloads the list. allRunning and the toggle
     * button's label are left unchanged.
     */
    private void cancelAll() {
        manager.deleteAllTask();
        downloadingAdapter.notifyAdapter();
    }

    /**
     * Each branch updates the manager first and then the list and the button, and finally flips
     * allRunning, so the button always shows the action its next tap will perform.
     */
    private void stopStartDownload() {
        if (allRunning) {
            manager.stopAllTask();
            downloadingAdapter.notifyAdapter();
            stop_start_image.setImageResource(R.drawable.download_start);
            stop_start_text.setText(R.string.start_all);
            downloadingAdapter.notifyDataSetChanged();
            allRunning = false;
        } else {
            manager.startAllTask();
            downloadingAdapter.notifyAdapter();
            stop_start_image.setImageResource(R.drawable.download_stop);
            stop_start_text.setText(R.string.cancel_all);
            downloadingAdapter.notifyDataSetChanged();
            allRunning = true;
        }
    }
}
