/*
 * Shows the tracks collected locally in a list and lets the user either tap a track to play the
 * whole list from there, or switch to an edit mode to pick tracks to queue or delete. A tap
 * outside edit mode starts a background batch of HTTP requests, one per track, that resolve stream
 * addresses into hashmap keyed by list position. When every response has arrived, the wrappers are
 * copied in position order into mediaWrappers, and a message makes the handler load them into the
 * player service at pois. flag blocks a second batch while one is running. In edit mode, index
 * counts the selected rows and isSelectAll and the select-all label follow it; laterPlayer,
 * appendPlayer and delete act on the selected rows and then return to normal mode.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.CollectActivity;
import com.lorvivik.MusicApp.added.adapter.CollectMusicAdapter;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.httpData.CollectMusicDao;
import com.lorvivik.MusicApp.added.util.DownloadUtil;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectMusicFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private CollectMusicAdapter collectMusicAdapter;

    /**
     * Starts in normal mode; updataEditMode toggles it and invisibleUpdate forces it back, and the
     * adapter is told the mode each time.
     */
    private int mEditMode = MYLIVE_MODE_CHECK;
    private ImageView mSelectUncheckImage;
    private TextView mSelectAll;
    private LinearLayout mSelectAllLayout;
    private TextView mBtnEditor;
    private ImageView mBtnEditorImage;
    private LinearLayout mBtnEditorLayout;
    private RelativeLayout mLlMycollectionBottomDialog;

    private boolean isSelectAll = false;
    private String accountNo;

    private static final int MYLIVE_MODE_CHECK = 0;    // 正常模式
    private static final int MYLIVE_MODE_EDIT = 1; // 编辑模式
    private boolean editorStatus = false;
    /**
     * Number of selected rows in edit mode. The action methods refuse to run while it is 0.
     */
    private int index = 0;
    private RelativeLayout playColumn;
    private ImageView fabImage;

    /**
     * Receives message 1 only once a batch has resolved every track, so the player always gets the
     * complete ordered list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Reads pois now rather than when the batch started, then sets flag so the next
                // tap may start a new batch.
                MainActivity.mService.load(mediaWrappers, pois);
                flag = true;
            }
        }
    };

    /**
     * In edit mode a tap toggles that row's selection and keeps index in step. With 3 rows and 2
     * already selected, selecting the third makes index 3, equal to the size, so the label
     * switches to invert selection. Outside edit mode the tap requests playback of the whole list.
     */
    CollectMusicAdapter.OnItemClickListener onItemClickListener = new CollectMusicAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int pois, List<OnlineAlbumInfo.DisksBean.MusicsBean> musics) {
            if (editorStatus) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = musics.get(pois);
                if (!musicsBean.isMediaSelected()) {
                    index++;
                    musicsBean.setMediaSelected(true);
                    // Select-all state turns on only when the count reaches the full list; any
                    // deselection below turns it off.
                    if (index == musics.size()) {
                        isSelectAll = true;
                        // 设置显示
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    musicsBean.setMediaSelected(false);
                    index--;
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                collectMusicAdapter.notifyDataSetChanged();
            } else {
                // This is stored even when a batch is already running, so such a tap only moves
                // the start position of the playback that batch will load.
                CollectMusicFragment.this.pois = pois;
                if (flag) {
                    flag = false;
                    getMusicData(musics);
                }
            }
        }
    };
    /**
     * mediaWrappers is the ordered playlist handed to the player. hashmap holds results by list
     * position, because responses can arrive in any order.
     */
    List<MediaWrapper> mediaWrappers = new ArrayList<>();
    HashMap<Integer, MediaWrapper> hashmap = new HashMap<>();
    int pois = 0;
    /**
     * Counts responses in the current batch; it is reset when a batch starts and once the last
     * one arrives. A failed request ends the batch without playback and lets taps start a new one.
     */
    int count = 0;
    /**
     * True while no batch is in flight. It is cleared when a tap starts a batch and set again on
     * playback load or on any failure.
     */
    boolean flag = true;

    @Override
    protected int setLayout() {
        return R.layout.havedownloaded_fragment;
    }

    @Override
    protected void initView(View view) {
        CollectActivity activity = (CollectActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSelectAll = (TextView) view.findViewById(R.id.select_all);
        mSelectAllLayout = (LinearLayout) view.findViewById(R.id.select_all_layout);
        mSelectUncheckImage = (ImageView) view.findViewById(R.id.select_uncheck_image);
        mBtnEditor = (TextView) view.findViewById(R.id.btn_editor);
        mBtnEditorImage = (ImageView) view.findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = (LinearLayout) view.findViewById(R.id.btn_editor_layout);
        mLlMycollectionBottomDialog = (RelativeLayout) activity.findViewById(R.id.ll_mycollection_bottom_dialog);
        playColumn = (RelativeLayout) activity.findViewById(R.id.play_column);
        fabImage = (ImageView) activity.findViewById(R.id.fab_image);
    }

    @Override
    protected void initData() {
        initListener();
        // Rows come from the local store each time the fragment loads its data; selection state
        // lives on these bean objects.
        ArrayList<OnlineAlbumInfo.DisksBean.MusicsBean> collectMusicList = CollectMusicDao.getInstance(mContext).getCollectMusicList();
        collectMusicAdapter = new CollectMusicAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(collectMusicAdapter);
        collectMusicAdapter.notifyAdapter(collectMusicList, false);
        collectMusicAdapter.setOnItemClickListener(onItemClickListener);
        // Falls back to "guest" when no account is stored; the value goes into every request URL
        // built below.
        accountNo = (String) SpUtils.get(mContext, "accountNo", "guest");
    }

    private void initListener() {
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.select_all_layout:
                        selectAllMain();
                        break;
                    case R.id.btn_editor_layout:
                        updataEditMode();
                        break;
                    default:
                        break;
                }
            }
        };
        mSelectAllLayout.setOnClickListener(buttonClickListener);
        mBtnEditorLayout.setOnClickListener(buttonClickListener);
    }

    /**
     * 获取要播放的音乐对象的集合
     */

    private void getMusicData(final List<OnlineAlbumInfo.DisksBean.MusicsBean> musics) {
        // Runs on a background thread. Shared state is cleared before any request is sent, so
        // results from an earlier batch cannot mix into this one.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                hashmap.clear();
                mediaWrappers.clear();
                count = 0;
                for (int i = 0; i < musics.size(); i++) {
                    playerFlac(musics, i);
                }
            }
        });
    }

    /**
     * Resolves one track at position i. The response JSON must hold "url" and
     * "x-oss-security-token"; the token is passed to the player as the slplayer query parameter of
     * the stream address.
     */
    private void playerFlac(final List<OnlineAlbumInfo.DisksBean.MusicsBean> musics, final int i) {
        final OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = musics.get(i);
        final String playUrl = musicsBean.getPlayurl();
        final long musicId = musicsBean.getId();
        OkHttpUtils
                .get()
                .addHeader("channel", "lorvivik")
                .url(UrlUtils.getFlacPlayUrl(accountNo, playUrl))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int i1) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String url = jsonObject.getString("url");
                            String securityToken = jsonObject.getString("x-oss-security-token");
                            Uri uri = Uri.parse(url + "?slplayer=" + securityToken);
                            MediaWrapper mediaWrapper = new MediaWrapper(uri);
                            // The offset, stream type and online ids are set the same way in both
                            // resolvers, so the player sees the same kind of entry whichever
                            // request succeeded.
                            mediaWrapper.setOffset(-1);
                            mediaWrapper.setType(MediaWrapper.TYPE_STREAM);
                            mediaWrapper.setPlayUrl(playUrl);
                            mediaWrapper.setOnlineId(musicId);
                            mediaWrapper.setTitle(musicsBean.getName());
                            mediaWrapper.setArtist(musicsBean.getArtist());
                            mediaWrapper.setOnlineAlbumId(musicsBean.getAlbumid());
                            // Stored under the original position i, not the arrival order.
                            hashmap.put(i, mediaWrapper);
                            count++;
                            // count only reaches the list size once every position has a result,
                            // so keys 0 to size-1 are all present. For example, with 3 tracks
                            // answering in the order 2, 0, 1, the copy loop still adds them as 0,
                            // 1, 2.
                            if (count == musics.size()) {
                                count = 0;
                                for (int k = 0; k < hashmap.size(); k++) {
                                    mediaWrappers.add(hashmap.get(k));
                                }
                                handler.obtainMessage(1).sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure ends the batch without playback. The next tap
                            // restarts it, and count is zeroed in getMusicData.
                            flag = true;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i1) {
                        // If the error message ends in "608", the same position is retried through
                        // the track-info request; otherwise the batch is abandoned. The length
                        // check keeps substring in range for messages shorter than three
                        // characters.
                        String message = e.getMessage();
                        int length = message.length();
                        // 错误码 608 时改用单曲信息接口获取播放地址
                        if (length >= 3 && message.substring(length - 3, length).equals("608")) {
                            playerAlbumMp3(musics, i);
                        } else {
                            flag = true;
                        }
                    }
                });
    }

    /**
     * Resolves position i through the track-info endpoint instead. It fills the same hashmap and
     * count as playerFlac, so a track resolved here counts once toward the batch. It also sets the
     * artwork, which playerFlac does not.
     */
    private void playerAlbumMp3(final List<OnlineAlbumInfo.DisksBean.MusicsBean> musics, final int i) {
        OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = musics.get(i);
        final long id = musicsBean.getId();
        OkHttpUtils
                .get()
                .addHeader("channel", "lorvivik")
                .url(UrlUtils.getTrackInfo(accountNo, id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int i1) {
                        try {
                            //解析播放的json数据
                            JSONObject jsonObject = new JSONObject(response);
                            String listenurl = jsonObject.getString("listenurl");
                            String name = jsonObject.getString("name");
                            String artistname = jsonObject.getString("artistname");
                            String albumimg = jsonObject.getString("albumimg");
                            // 专辑中单曲播放
                            Uri uri = Uri.parse(UrlUtils.getPlayUrl(accountNo, listenurl));
                            MediaWrapper mediaWrapper = new MediaWrapper(uri);
                            mediaWrapper.setTitle(name);
                            mediaWrapper.setArtist(artistname);
                            mediaWrapper.setArtworkURL(albumimg);
                            mediaWrapper.setOnlineId(id);
                            mediaWrapper.setPlayUrl(musics.get(i).getPlayurl());
                            mediaWrapper.setOffset(-1);
                            mediaWrapper.setType(MediaWrapper.TYPE_STREAM);
                            mediaWrapper.setOnlineAlbumId(musics.get(i).getAlbumid());
                            hashmap.put(i, mediaWrapper);
                            count++;
                            if (count == musics.size()) {
                                count = 0;
                                for (int k = 0; k < hashmap.size(); k++) {
                                    mediaWrappers.add(hashmap.get(k));
                                }
                                handler.obtainMessage(1).sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            flag = true;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i1) {
                        flag = true;
                    }
                });
    }

    /**
     * Walks the adapter list from last to first and passes each selected track to
     * DownloadUtil.flacData with mode 1, counting index down. It then leaves edit mode.
     */
    public void laterPlayer() {
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            for (int j = collectMusicAdapter.getMyLiveList().size(); j > 0; j--) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = collectMusicAdapter.getMyLiveList().get(j - 1);
                if (musicsBean.isMediaSelected()) {
                    DownloadUtil.flacData(mContext, musicsBean, 1);
                    index--;
                }
            }
            invisibleUpdate();
        }
    }

    /**
     * Same walk as laterPlayer, but passes mode 2 to DownloadUtil.flacData.
     */
    public void appendPlayer() {
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            for (int j = collectMusicAdapter.getMyLiveList().size(); j > 0; j--) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = collectMusicAdapter.getMyLiveList().get(j - 1);
                if (musicsBean.isMediaSelected()) {
                    DownloadUtil.flacData(mContext, musicsBean, 2);
                    index--;
                }
            }
            invisibleUpdate();
        }
    }

    /**
     * Removes each selected row from the adapter list and deletes its collection record by id.
     */
    public void delete() {
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            // The walk runs backwards so that removing the item at j-1 does not shift the items
            // still to be visited; a forward walk would skip the item after each removal.
            for (int j = collectMusicAdapter.getMyLiveList().size(); j > 0; j--) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = collectMusicAdapter.getMyLiveList().get(j - 1);
                if (musicsBean.isMediaSelected()) {
                    collectMusicAdapter.getMyLiveList().remove(musicsBean);
                    //删除本地 收藏
                    CollectMusicDao.getInstance(mContext).deleteCollectMusic(musicsBean.getId());
                    index--;
                }
            }
            Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
            collectMusicAdapter.notifyDataSetChanged();
            // Forced to 0 after the walk, whatever the decrements left.
            index = 0;
            invisibleUpdate();
        }
    }

    /**
     * 全选 全不选
     */
    private void selectAllMain() {
        // The adapter exists only after initData, so a tap before then does nothing.
        if (collectMusicAdapter == null) {
            return;
        }

        if (!isSelectAll) {
            int size = collectMusicAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = collectMusicAdapter.getMyLiveList().get(i);
                musicsBean.setMediaSelected(true);
            }
            // Set to the full size so that later taps on single rows count down correctly from a
            // full selection.
            index = collectMusicAdapter.getMyLiveList().size();
            mSelectAll.setText(R.string.invert_selection);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            int size = collectMusicAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = collectMusicAdapter.getMyLiveList().get(i);
                musicsBean.setMediaSelected(false);
            }
            index = 0;
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }

        collectMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Used when leaving edit mode: it blanks the select-all label and hides its check image.
     */
    private void clearAll() {
        isSelectAll = false;
        mSelectAll.setText("");
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    /**
     * 更新编辑模式
     */
    private void updataEditMode() {
        // Flips between the two modes. Entering edit mode hides the player bar and the floating
        // button and shows the bottom action bar; leaving restores them and resets the selection
        // state.
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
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

        // Runs in both directions, so every row starts unselected whether edit mode was just
        // entered or just left.
        int size = collectMusicAdapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = collectMusicAdapter.getMyLiveList().get(i);
            musicsBean.setMediaSelected(false);
        }

        collectMusicAdapter.setEditMode(mEditMode);
    }

    /**
     * Does nothing in normal mode. Otherwise it returns to normal mode after an action, but leaves
     * the rows' selected flags as they are; the next switch into edit mode clears them.
     */
    public void invisibleUpdate() {
        if (mEditMode == MYLIVE_MODE_CHECK) {
            return;
        }
        mBtnEditor.setVisibility(View.GONE);
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        mEditMode = MYLIVE_MODE_CHECK;
        collectMusicAdapter.setEditMode(mEditMode);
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
    public CollectMusicAdapter getCollectMusicAdapter() {
        return collectMusicAdapter;
    }
}
