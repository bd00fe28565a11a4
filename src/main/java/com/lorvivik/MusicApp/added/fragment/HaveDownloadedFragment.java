/*
 * Shows the download records stored in DownloadDB in a RecyclerView through DownloadAdapter and
 * switches between a check mode and an edit mode. In edit mode, tapping a row selects it, and the
 * counter index tracks how many rows are selected. Select-all, delete and append-to-player act on
 * the adapter's list, and leaving edit mode resets the selection. In check mode, tapping a row
 * starts MediaParsingService on the file's folder and remembers the file URI. When the service
 * broadcasts its end, the receiver posts a handler message that finds the matching audio item in
 * the media library and loads it into the player service.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.MediaParsingService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.DownloadActivity;
import com.lorvivik.MusicApp.added.adapter.DownloadAdapter;
import com.lorvivik.MusicApp.added.download.DownloadDB;
import com.lorvivik.MusicApp.added.download.SQLDownLoadInfo;
import com.lorvivik.MusicApp.util.Strings;
import com.lorvivik.libvlc.util.AndroidUtil;
import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

public class HaveDownloadedFragment extends BaseLazyFragment {

    /**
     * Built through the package string helper and registered with the global receiver in onResume;
     * messageReceiver takes no action when it arrives.
     */
    public static final String ACTION_SHOW_PLAYER = Strings.buildPkgString("gui.ShowPlayer");

    private LinearLayout btn_editor_layout;                     // 编辑
    private ImageView btn_editor_image;
    private TextView btn_editor;
    private RecyclerView recyclerView;
    private DownloadAdapter downloadAdapter;
    private ArrayList<SQLDownLoadInfo> allDownLoadInfo;         // 所有下载数据
    private TextView mSelectAll;                                // 全部
    private LinearLayout mSelectAllLayout;
    private ImageView mSelectUncheckImage;
    private TextView mBtnEditor;
    private ImageView mBtnEditorImage;
    private LinearLayout mBtnEditorLayout;
    private RelativeLayout mLlMycollectionBottomDialog;
    private RelativeLayout playColumn;
    private ImageView fabImage;
    /**
     * URI string of the last file tapped in check mode, waiting for the scan to finish; it is
     * consumed and set to "" when action_service_ended arrives.
     */
    private String cur_play_mediapath;

    /**
     * Set true by action_service_started and back to false by action_service_ended.
     */
    private boolean bMediaScanning = false;
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    /**
     * Toggled by updataEditMode, forced back to check mode by invisibleUpdate, and passed to the
     * adapter each time it changes.
     */
    private int mEditMode = MYLIVE_MODE_CHECK;    //收藏的编辑模式

    /**
     * isSelectAll says whether every row is marked; editorStatus is true only in edit mode and
     * decides whether a row tap selects the row or plays it.
     */
    private boolean isSelectAll = false;
    private boolean editorStatus = false;
    private int index = 0;              //已选中的数量
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * fragment, so StartPlayCurDir runs there. Message code 4 carries the media URI string posted
     * by the receiver.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                String cur_play_mediapath = (String) (msg.obj);
                StartPlayCurDir(cur_play_mediapath);
            }
        }
    };

    @Override
    protected void initView(View rootView) {
        // The cast requires the host to be DownloadActivity. The bottom dialog, play column and
        // floating image belong to the activity's layout, so they are looked up there rather than
        // in rootView.
        DownloadActivity downloadActivity = (DownloadActivity) getActivity();

        btn_editor_layout = (LinearLayout) rootView.findViewById(R.id.btn_editor_layout);
        btn_editor_image = (ImageView) rootView.findViewById(R.id.btn_editor_image);
        btn_editor = (TextView) rootView.findViewById(R.id.btn_editor);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mSelectAll = rootView.findViewById(R.id.select_all);
        mSelectAllLayout = rootView.findViewById(R.id.select_all_layout);
        mSelectUncheckImage = rootView.findViewById(R.id.select_uncheck_image);
        // These three lookups use the same ids as btn_editor, btn_editor_image and
        // btn_editor_layout, so each pair of fields refers to the same view.
        mBtnEditor = rootView.findViewById(R.id.btn_editor);
        mBtnEditorImage = rootView.findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = rootView.findViewById(R.id.btn_editor_layout);
        mLlMycollectionBottomDialog = downloadActivity.findViewById(R.id.ll_mycollection_bottom_dialog);
        playColumn = downloadActivity.findViewById(R.id.play_column);
        fabImage = downloadActivity.findViewById(R.id.fab_image);
    }

    @Override
    protected void initData() {
        initListener();
        // The list is read once here; later deletions edit the adapter's own list and the
        // database, not this reference.
        allDownLoadInfo = DownloadDB.getInstance(mContext).getAllDownLoadInfo();

        downloadAdapter = new DownloadAdapter(mContext);
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(downloadAdapter);
        downloadAdapter.notifyAdapter(allDownLoadInfo,false);

        downloadAdapter.setOnItemClickListener(new DownloadAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<SQLDownLoadInfo> downloadList) {
                // Example of selecting in edit mode: with 3 rows and index at 2, marking the last
                // unmarked row raises index to 3, which equals the size, so the label flips to
                // invert selection. Unmarking any row always clears isSelectAll.
                if (editorStatus) {
                    SQLDownLoadInfo downLoadInfo = downloadList.get(position);
                    if (!(downLoadInfo.isMediaSelected())) {
                        index++;
                        downLoadInfo.setMediaSelected(true);
                        if (index == downloadList.size()) {
                            isSelectAll = true;
                            mSelectAll.setText(R.string.invert_selection);
                            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                        }
                    } else {
                        downLoadInfo.setMediaSelected(false);
                        index--;
                        isSelectAll = false;
                        mSelectAll.setText(R.string.check_all);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                    }
                    downloadAdapter.notifyDataSetChanged();
                } else {
                    // In check mode a tap scans the file's folder; playback starts later, from the
                    // scan-ended broadcast.
                    String filePath = downloadList.get(position).getFilePath();
                    updataMusic(filePath);
                }
            }
        });
    }


    private void initListener() {
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both layouts and dispatches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.btn_editor_layout:
                        //编辑
                        updataEditMode();
                        break;
                    case R.id.select_all_layout:
                        //全选或全否
                        selectAllMain();
                        break;
                }
            }
        };
        mSelectAllLayout.setOnClickListener(ocl);
        mBtnEditorLayout.setOnClickListener(ocl);
    }


    /**
     * 添加到播放列表
     */
    public void appendPlayer() {
        // With nothing selected, only a toast is shown and edit mode stays on.
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts down index once per marked row. invisibleUpdate then leaves edit mode and sets
        // index to 0.
        for (int i = downloadAdapter.getMyLiveList().size(); i > 0; i--) {
            SQLDownLoadInfo myLive = downloadAdapter.getMyLiveList().get(i - 1);
            if (myLive.isMediaSelected()) {
                index--;

            }
        }
        Toast.makeText(mContext, R.string.have_been_added, Toast.LENGTH_SHORT).show();
        invisibleUpdate();
    }

    /**
     * 删除
     */
    public void delete() {
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Walking from the end means remove() only shifts rows already visited. Example: for [A,
        // B, C] with A and C marked, i=3 removes C, i=2 keeps B, and i=1 removes A. Each removed
        // row is also deleted from the database by user id and task id.
        for (int i = downloadAdapter.getMyLiveList().size(); i > 0; i--) {
            SQLDownLoadInfo myLive = downloadAdapter.getMyLiveList().get(i - 1);
            if (myLive.isMediaSelected()) {
                downloadAdapter.getMyLiveList().remove(myLive);
                DownloadDB.getInstance(mContext).deleteDownLoad(myLive.getUserID(), myLive.getTaskID());
                index--;

            }
        }
        Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
        //重新显示列表
        downloadAdapter.notifyDataSetChanged();

        // Reset unconditionally before invisibleUpdate leaves edit mode.
        index = 0;
        invisibleUpdate();
    }

    /**
     * 全选
     */
    private void selectAllMain() {

        // The adapter is created in initData, so a click before that does nothing.
        if (downloadAdapter == null)
            return;
        // Acts as a toggle: if not every row is marked, all rows are marked and index becomes the
        // list size. Otherwise all rows are unmarked and index drops to 0.
        if (!isSelectAll) {
            int idCount = downloadAdapter.getMyLiveList().size();
            for (int i = 0; i < idCount; i++) {
                downloadAdapter.getMyLiveList().get(i).setMediaSelected(true);
            }
            index = downloadAdapter.getMyLiveList().size();
            mSelectAll.setText(R.string.invert_selection);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            int idcount = downloadAdapter.getMyLiveList().size();
            for (int i = 0; i < idcount; i++) {
                downloadAdapter.getMyLiveList().get(i).setMediaSelected(false);
            }
            index = 0;
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }

        downloadAdapter.notifyDataSetChanged();
    }


    /**
     * Hides the select-all checkbox and blanks its label; called when leaving edit mode.
     */
    private void clearAll() {
        isSelectAll = false;
        mSelectAll.setText("");
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    private void updataEditMode() {
        // Flips between the two modes. Entering edit mode hides the play column and floating image
        // and shows the bottom dialog; leaving restores them and resets the counters.
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT
                : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(R.string.cancel);
            mBtnEditor.setVisibility(View.VISIBLE);
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            editorStatus = true;
        } else {
            mBtnEditor.setText("");
            mBtnEditorImage.setVisibility(View.VISIBLE);
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            editorStatus = false;
            clearAll();
            index = 0;
            isSelectAll = false;
        }
        // Both branches clear every row's selection flag before the new mode reaches the adapter,
        // so each edit session starts with nothing marked.
        int idCount = downloadAdapter.getMyLiveList().size();
        for (int i = 0; i < idCount; i++) {
            downloadAdapter.getMyLiveList().get(i).setMediaSelected(false);
        }

        downloadAdapter.setEditMode(mEditMode);
    }

    /**
     * 恢复默认，全选按钮不可见
     */
    public void invisibleUpdate() {
        // Used after delete and append. It restores the same views as leaving edit mode in
        // updataEditMode but does not clear rows' selection flags.
        mBtnEditor.setVisibility(View.GONE);
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        // This leaves edit mode directly instead of toggling.
        mEditMode = MYLIVE_MODE_CHECK;
        downloadAdapter.setEditMode(mEditMode);
        editorStatus = false;
        isSelectAll = false;
        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        index = 0;
    }

    /**
     * Returns null until initData has run.
     */
    public DownloadAdapter getDownloadAdapter() {
        return downloadAdapter;
    }

    private void updataMusic(final String filePath) {
        // Decides between reloading a known folder and discovering a new one. The file's URI is
        // cut after its last '/' to get the folder URI with a trailing slash, which is compared
        // against the media library's folder list.
        String[] all_path = VLCApplication.getMLInstance().getFoldersList();
        String pathname = AndroidUtil.PathToUri(filePath).toString();
        // This local index shadows the selection counter field, so the count is not changed here.
        int index = pathname.lastIndexOf('/');
        pathname = pathname.substring(0, index + 1);
        boolean bExist = false;
        for (int i = 0; i < all_path.length; i++) {
            if (all_path[i].equals(pathname)) {
                bExist = true;
                break;
            }
        }
        // The path sent to the service is the raw folder path without a trailing slash. For
        // example, "/sdcard/Music/a.mp3" becomes "/sdcard/Music".
        index = filePath.lastIndexOf('/');
        if (bExist) {
            Intent intent = new Intent("medialibrary_reload", null, mContext, MediaParsingService.class).putExtra("extra_path", filePath.substring(0, index));
            mContext.startService(intent);
        } else {
            Intent intent = new Intent("medialibrary_discover", null, mContext, MediaParsingService.class).putExtra("extra_path", filePath.substring(0, index));
            mContext.startService(intent);
        }

        // Stored as a URI string so it can later be compared with MediaWrapper.getLocation.
        cur_play_mediapath = AndroidUtil.PathToUri(filePath).toString();
    }

    /**
     * Loads the first audio item whose location equals path into MainActivity.mService and stops
     * looking. If no item matches, nothing is played.
     */
    private void StartPlayCurDir(String path) {
        List<MediaWrapper> list = new ArrayList<>();

        for (MediaWrapper wrapper : VLCApplication.getMLInstance().getAudio()) {
            if (wrapper.getLocation().equals(path)) {
                MainActivity.mService.load(wrapper);
                break;
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.havedownloaded_fragment;
    }

    /**
     * 接收广播息
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SHOW_PLAYER.equals(action)) {
                // 无需处理
            } else {
                switch (action) {
                    case "action_service_started":
                        bMediaScanning = true;
                        break;
                    case "action_service_ended":
                        System.out.println("==#########ACTION_SERVICE_ENDED#########=== ");
                        // The path is forwarded only when one is pending; setting it to ""
                        // prevents a later scan end from replaying the same file.
                        if (cur_play_mediapath != null && !cur_play_mediapath.equals("")) {
                            handler.obtainMessage(4, cur_play_mediapath).sendToTarget();
                            cur_play_mediapath = "";
                        }
                        if (bMediaScanning) {
                            bMediaScanning = false;
                        }
                        break;
                    case "action_progress":
                        int nProgress = intent.getIntExtra("action_progress_value", 0);
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_SHOW_PLAYER is received through the context, while the scan service's events come
        // through LocalBroadcastManager.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW_PLAYER);
        mContext.registerReceiver(messageReceiver, filter);
        IntentFilter localFilter = new IntentFilter("action_service_started");
        localFilter.addAction("action_service_ended");
        localFilter.addAction("action_progress");
        localFilter.addAction("action_new_storage");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, localFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both registrations made in onResume are removed here.
        mContext.unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
    }

}
