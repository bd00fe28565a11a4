/*
 * A folder browser that starts from the storage roots returned by Util.getExtendedMemoryPath,
 * lists subfolders and music files, and sends chosen items to the playback service or the media
 * library. Navigation keeps a stack of path pieces that getPathString joins. Listing fills the
 * static data list that FileAdapter shows. Actions that need tracks in the library first ask
 * MediaParsingService to reload or discover a folder and record the pending action in
 * cur_dir_parseing_mode. That action runs when the action_service_ended local broadcast arrives.
 * Worker threads post their results back through numbered handler messages, and edit mode keeps
 * its selection in the adapter's isSelected map and in checkNum.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.MediaParsingService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.filemanager.FileAdapter;
import com.lorvivik.MusicApp.added.util.LoadingDialogUtils;
import com.lorvivik.MusicApp.util.FileUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.libvlc.util.AndroidUtil;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * 文件夹 File Manager
 * */

public class FolderActivity extends BaseActivity implements View.OnClickListener {
    private        RelativeLayout to_home,back;
    private        FileAdapter fileAdapter;
    private        RecyclerView relview;
    /**
     * Holds the current listing: the storage roots at the top level, or the kept folders and music
     * files of the open folder. Because it is static, every instance of this activity shares one
     * list. Positions in it are the row positions used by the click, selection and delete code.
     */
    private static ArrayList<File> data = new ArrayList<>();
    private        RelativeLayout mLlMycollectionBottomDialog;
    /**
     * Holds the pieces of the open folder's path. The bottom entry is a full storage root path,
     * and each entry above it is "/" plus a name, so joining bottom to top gives the absolute
     * path. An empty stack means the root list is showing.
     */
    private        Stack<String> nowPathStack;
    private        TextView mSelectAll,count_text;
    /**
     * Counts the rows selected in edit mode. laterPlayer and deleteVideo stop with a toast when it
     * is zero or less.
     */
    private        int checkNum;
    private        ImageView mSelectAllImage,mSelectUncheckImage,mBtnEditorImage;
    private        TextView mBtnEditor;
    private        LinearLayout mSelectAllLayout,mBtnEditorLayout;
    /**
     * Counts the music files found by the last showChangge call. Folders are not counted. Handler
     * message 0 shows this number as the total.
     */
    private        int count;
    /**
     * Holds the library entries whose path equals one audio file that has a cue sheet beside it.
     * While these rows are shown, the adapter's getFiledada() returns null, and row and selection
     * indices refer to this list instead of data.
     */
    private        List<MediaWrapper>   cueList;
    /**
     * Holds the storage root paths, in the order updateSdData copies them into SDpath_map.
     */
    public         List<String>         list;
    private        TextView             folder_title;
    public         boolean              sd;
    private        Dialog               dialog;
    Dialog         LoadingDialog;
    /**
     * Set when the parsing service reports that it started, and cleared when it ends in normal
     * mode.
     */
    private boolean    bMediaScanning = false;
    private        int mEditMode = MYLIVE_MODE_CHECK;

    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;

    // 0 is normal; any other value is the action to run after the library scan ends
    private        int cur_dir_parseing_mode = PARSE_MODE_NORMAL;


    /**
     * These are the pending-action codes. Codes 1 to 3 act on the rows selected in edit mode, and
     * codes 4 to 6 act on the single path kept in cur_play_mediapath_callback. The receiver sets
     * the mode back to 0 before it runs the action.
     */
    private static final int PARSE_MODE_NORMAL = 0;
    private static final int PARSE_MODE_FAVORITE = 1;
    private static final int PARSE_MODE_PLAYINGQUEUE = 2;
    private static final int PARSE_MODE_PLAYERLIST = 3;
    private static final int PARSE_MODE_PLAYERLIST_CALLBACK = 4;
    private static final int PARSE_MODE_PLAYINGQUEUE_CALLBACK = 5;
    private static final int PARSE_MODE_FAVORITE_CALLBACK = 6;
    private boolean isSelectAll = false;
    /**
     * While true, a row click toggles that row's selection instead of opening or playing it.
     */
    private boolean editorStatus = false;
    /**
     * While true (outside edit mode), the select_all_layout button shuffles the open folder. While
     * false, the same button selects all rows.
     */
    boolean     playerFalg = true;
    private long[] idList;
    //SD卡路径
    private        HashMap<Integer, String> SDpath_map = new HashMap<>();
    /**
     * Holds the tracks last handed to the service by doPlayDir. The worker thread replaces the
     * list each time.
     */
    private ArrayList<MediaWrapper> infos = new ArrayList<>();
    /**
     * doAddToPlayingList builds this list on a background thread, and handler message 1 drains it
     * on the handler's thread.
     */
    private ArrayList<MediaWrapper> selectMusicList;
    /**
     * Holds the id of the playlist chosen in the dialog or passed by an adapter callback.
     * doDealAddToPlayerList looks the id up and falls back to index 0 when it is -1 or not found.
     */
    private        long g_PlaylistSelectId = -1;

    /**
     * Runs on the thread that created the activity. what: 0 refreshes the list and track count, 1
     * passes selectMusicList to insertNext and clears it, 2 takes the files in obj out of the
     * list and refreshes it, 3 refreshes the title, 4 plays the folder of the scanned file in
     * obj, 5 reloads the storage roots, 6 shows obj as a toast and leaves edit mode.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fileAdapter.updata(data, cueList);
                    // count covers music files only, so a folder with three subfolders and two
                    // tracks shows 2.
                    count_text.setText(getResources().getString(R.string.in_all) + count + getResources().getString(R.string.piece));
                    break;

                case 1:             //接收到广播消息后，将歌曲添加到播放队列列表中
                    for(MediaWrapper media_item : selectMusicList)
                    {
                        MainActivity.mService.insertNext(media_item);
                    }
                    selectMusicList.clear();
                    break;

                case 2:    // updata the file adapter
                    // msg.obj is the list of File objects that deleteVideo removed. removeAll
                    // relies on File.equals, which compares path names, so new File objects for
                    // the same paths still match rows in data.
                    data.removeAll((List<?>) msg.obj);
                    fileAdapter.updata(data,cueList);
                    break;

                case 3:   // refresh the folder title
                    // The title is the last segment of the joined stack path. For example,
                    // /sdcard/Music gives Music.
                    folder_title.setText(getFolderName(getPathString()));
                    break;

                case 4:   // 扫描媒体库之后之后播放这个文件夹下的所有歌曲
                    String media_path = (String) msg.obj;
                    // media_path is the file URI saved in cur_play_mediapath before the scan was
                    // started.
                    StartPlayCurDir(media_path);
                    break;

                case 5:   // 更新文件列表时的操作
                    // Rebuilds the root list. nowPathStack is left as it is.
                    updateSdData();
                    break;

                case 6:   // 弹出toast
                    String toast_string = (String) msg.obj;
                    Toast.makeText(FolderActivity.this, toast_string, Toast.LENGTH_SHORT).show();
                    // Messages 6 come after an add action, so edit mode is closed here on the
                    // handler's thread.
                    invisibleUpdate();
                    break;
            }
        }
    };

    /**
     * Set by doPlayMediaFileThread when a tapped file is not yet in the library, as a file URI
     * string. The next action_service_ended in normal mode posts it as message 4 and then resets
     * it to an empty string.
     */
    private String cur_play_mediapath;
    /**
     * Holds the path passed by an adapter callback. The matching *_CALLBACK mode reads it once the
     * scan ends.
     */
    private String cur_play_mediapath_callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.folder_activity);
        // initView must run first because it creates fileAdapter, which updateSdData then fills
        // with the storage roots.
        initView();
        updateSdData();
    }

    private void initView() {
        nowPathStack = new Stack<>();
        relview = (RecyclerView) findViewById(R.id.folder_relview);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        back = (RelativeLayout) findViewById(R.id.back);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        count_text = (TextView) findViewById(R.id.count_text);
        mSelectAllImage = (ImageView) findViewById(R.id.select_down_image);
        mSelectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        mSelectUncheckImage = (ImageView) findViewById(R.id.select_uncheck_image);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        mBtnEditorImage = (ImageView) findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = (LinearLayout) findViewById(R.id.btn_editor_layout);
        mLlMycollectionBottomDialog = (RelativeLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        folder_title = (TextView) findViewById(R.id.music_title);
        to_home.setOnClickListener(this);
        back.setOnClickListener(this);
        mSelectAllLayout.setOnClickListener(this);
        mBtnEditorLayout.setOnClickListener(this);

        // The adapter receives the static data list at creation. Later refreshes pass the same
        // list back through updata.
        fileAdapter = new FileAdapter(this, data);
        RecyclerView.ItemAnimator animator = relview.getItemAnimator();
        // Change animations are turned off, so rows redrawn by notifyDataSetChanged after a
        // selection toggle are not animated as changes.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        relview.getItemAnimator().setChangeDuration(300);
        relview.getItemAnimator().setMoveDuration(300);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        relview.setLayoutManager(layoutManager);
        relview.setAdapter(fileAdapter);
        //设置监听事件
        fileAdapter.setOnItemClickListener(onItemClickListener);


        // add the callback functions in here
        fileAdapter.setPlayFileListener(new FileAdapter.OnPlayFileListener()
        {
            @Override
            public void callbackPlay(int pos,final String file_path)
            {
            }

            @Override
            public void callbackAddToPlayerList(final long playlist_select_id,final String file_path) {
                // The mode and playlist id are stored before the scan starts. This tells the
                // action_service_ended handler to add cur_play_mediapath_callback to this
                // playlist.
                cur_dir_parseing_mode = PARSE_MODE_PLAYERLIST_CALLBACK;
                g_PlaylistSelectId = playlist_select_id;
                System.out.println(" callbackAddToPlayerList == " + g_PlaylistSelectId + " : " + file_path);
                if(file_path != null && new File(file_path).exists())
                {
                    // The path is kept so that the handler can resolve it to library entries after
                    // the scan has indexed it.
                    cur_play_mediapath_callback = file_path;
                    doParseFilePath(new File(file_path));
                }
            }

            @Override
            public void callbackAddToQueueList(final String file_path) {
                // Once the scan ends, this mode makes the receiver queue the tracks at
                // cur_play_mediapath_callback.
                cur_dir_parseing_mode = PARSE_MODE_PLAYINGQUEUE_CALLBACK;
                System.out.println(" callbackAddToQueueList ==  : " + file_path);
                if(file_path != null && new File(file_path).exists())
                {
                    cur_play_mediapath_callback = file_path;
                    doParseFilePath(new File(file_path));
                }
            }

            @Override
            public void callbackAddToFavorite(final String file_path) {
                // Once the scan ends, this mode makes the receiver mark the tracks at
                // cur_play_mediapath_callback as favorites.
                cur_dir_parseing_mode = PARSE_MODE_FAVORITE_CALLBACK;
                System.out.println(" callbackAddToQueueList ==  : " + file_path);
                if(file_path != null && new File(file_path).exists())
                {
                    cur_play_mediapath_callback = file_path;
                    doParseFilePath(new File(file_path));
                }
            }
        });
    }

    /**
     * Plays a tapped file off the main thread. A library track with a .cue or .CUE sheet beside it
     * opens the cue track view. Any other library track loads every library track in its folder,
     * starting at this one. A file not yet in the library triggers a reload or discover of its
     * folder, and message 4 plays it after the scan ends.
     */
    private void doPlayMediaFileThread( final File file, final int pos)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                if (JudgeIsMusicFile(FolderActivity.this, file.getAbsolutePath())) {
                    boolean is_file_in_library = false;
                    // Scans every library audio entry and compares the decoded path of its
                    // location with the file's absolute path.
                    MediaWrapper[] tmp_temp_list = VLCApplication.getMLInstance().getAudio();
                    for (MediaWrapper tmp_item : tmp_temp_list) {
                        Uri mediaUri = Uri.parse(tmp_item.getLocation());
                        if (mediaUri.getPath().equals(file.getAbsolutePath())) {
                            is_file_in_library = true;
                            break;
                        }
                    }
                    if (is_file_in_library) {
                        // index is the last dot, so a.b.flac leads to a.b.cue. JudgeIsMusicFile
                        // already required a known extension, so a dot is always present.
                        int index = file.getAbsolutePath().lastIndexOf('.');
                        File cue_lower_file = new File(file.getAbsolutePath().substring(0,index) + ".cue");
                        File cue_upper_file = new File(file.getAbsolutePath().substring(0,index) + ".CUE");
                        if (cue_lower_file.exists() || cue_upper_file.exists()) {
                            cueFileData(file);
                        } else {
                            doPlayDir(file.getAbsolutePath(), false, pos);
                        }
                    } else {
                        System.out.println("file.getAbsolutePath() : " + file.getAbsolutePath());
                        String[] folders = VLCApplication.getMLInstance().getFoldersList();
                        boolean find_in_lib_flag = false;
                        String trim_path = AndroidUtil.PathToUri(file.getAbsolutePath()).toString();
                        int file_position = trim_path.lastIndexOf('/');
                        for (int mm = 0; mm < folders.length; mm++) {
                            if (folders[mm].equals(AndroidUtil.PathToUri(file.getAbsolutePath()).toString().substring(0, file_position + 1))) {
                                find_in_lib_flag = true;
                                System.out.println("========================= " + folders[mm]);
                                break;
                            }
                        }
                        // extra_path is the plain parent directory with no trailing slash, for
                        // example /sdcard/Music.
                        int position = file.getAbsolutePath().lastIndexOf('/');
                        if (find_in_lib_flag) {
                            Intent intent = new Intent("medialibrary_reload", null, FolderActivity.this, MediaParsingService.class).putExtra("extra_path", file.getAbsolutePath().substring(0, position));
                            startService(intent);
                        } else {
                            Intent intent = new Intent("medialibrary_discover", null, FolderActivity.this, MediaParsingService.class).putExtra("extra_path", file.getAbsolutePath().substring(0, position));
                            startService(intent);
                        }
                        // Stored as a file URI so that StartPlayCurDir can compare it directly
                        // with library locations once the scan has ended.
                        cur_play_mediapath = AndroidUtil.FileToUri(file).toString();
                    }
                } else {
                    // A plain worker thread has no Looper, so one is prepared before the toast is
                    // shown from this thread.
                    Looper.prepare();
                    Toast.makeText(FolderActivity.this, R.string.no_audio_file, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }
        }).start();
    }

    /**
     * Queues every library track whose location starts with the file's parent plus "/". Tracks in
     * subfolders are included, but a sibling such as "Music2" never matches "Music/". Playback
     * starts at the queued track whose location is media_path, or at 0 when none is.
     */
    private void StartPlayCurDir(final String media_path)
    {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaWrapper> temp_list = new ArrayList<>();
                MediaWrapper[] temp_audio_list = VLCApplication.getMLInstance().getAudio();
                // media_path is a URI string and getLocation is compared as text, so both sides of
                // this prefix test stay in URI form.
                String media_parent_path = FileUtils.getParent(media_path) + "/";
                for(int i = 0; i < temp_audio_list.length; ++i)
                {
                    MediaWrapper tmp_media_item = temp_audio_list[i];
                    if(tmp_media_item.getLocation().startsWith(media_parent_path))
                    {
                        temp_list.add(tmp_media_item);
                    }
                }
                if(temp_list.size() > 0) {
                    int position = 0;
                    for(int j = 0; j < temp_list.size(); ++j)
                    {
                        // An exact location match sets the starting track. For example, if the
                        // tapped file is the third matching track, position is 2.
                        if(temp_list.get(j).getLocation().equals(media_path))
                        {
                            position = j;
                            break;
                        }
                    }
                    MainActivity.mService.load(temp_list, position);
                }
            }
        });
    }

    // deal the cue file
    private void cueFileData(final File file) {
        // Opens an audio file that has a cue sheet as if it were a folder. The file's name is
        // pushed onto the path stack, and the rows become the library entries whose path equals
        // this file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SDpath_map.containsValue(file.getAbsolutePath())) {
                    nowPathStack.push(file.getAbsolutePath());
                } else {
                    nowPathStack.push("/" + file.getName());
                }
                // Message 3 sets the title to the last path piece, which here is the audio file's
                // name.
                handler.obtainMessage(3).sendToTarget();  // refresh the name of file folder
                MediaWrapper[] tmp_temp_list = VLCApplication.getMLInstance().getAudio();
                // A new list is assigned, not the old one cleared, and the listener below is given
                // this new list.
                cueList = new ArrayList<>();//cue下面的歌曲数目;
                String uri_path = file.getPath();
                for (MediaWrapper mediaWrapper : tmp_temp_list) {
                    Uri mediaUri = Uri.parse(mediaWrapper.getLocation());
                    if (mediaUri.getPath().equals(uri_path)) {
                        cueList.add(mediaWrapper);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing null as the file list switches the adapter to cue rows. The rest
                        // of this class recognises the cue view by getFiledada() returning null.
                        fileAdapter.updata(null, cueList);
                        count_text.setText(getResources().getString(R.string.in_all) + cueList.size() + getResources().getString(R.string.piece));
                        // The cue click listener follows the same rules as onItemClickListener. In
                        // edit mode it toggles the row and keeps checkNum in step. Otherwise it
                        // loads all cue tracks and starts at the tapped one.
                        fileAdapter.setOnCueItemClickListener(new FileAdapter.OnCueItemClickListener() {
                            @Override
                            public void onCueItemClickListener(final FileAdapter.ViewHolder holder, final int pos, final List<MediaWrapper> cueList) {
                                if (editorStatus) {
                                    //这里获取点击的人的下标
                                    if (!fileAdapter.getIsSelected().get(pos)) {
                                        fileAdapter.getIsSelected().put(pos, true);
                                        checkNum++;
                                        // Selecting the last unselected track switches the label
                                        // to invert selection. Deselecting any track switches it
                                        // back.
                                        if (checkNum == cueList.size()) {
                                            isSelectAll = true;
                                            mSelectAll.setText(R.string.invert_selection);
                                            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                                        }
                                    } else {
                                        fileAdapter.getIsSelected().put(pos, false);
                                        checkNum--;
                                        isSelectAll = false;
                                        mSelectAll.setText(R.string.check_all);
                                        mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                                    }
                                    fileAdapter.notifyDataSetChanged();
                                } else {
                                    VLCApplication.runBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The load runs on the background executor, so the UI
                                            // thread does not wait for the service.
                                            MainActivity.mService.load(cueList, pos);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    // judge whether the current file is music file
    public static boolean JudgeIsMusicFile(Context activity, String cur_play_file_abspath)
    {
        // Lower-casing first means .MP3 and .mp3 both match. Only the end of the name is checked,
        // not the file's content.
        String format_string = cur_play_file_abspath.toLowerCase();
        boolean is_music_file = format_string.endsWith(".wav")||
                format_string.endsWith(".mp3")||format_string.endsWith(".m4a")||
                format_string.endsWith(".aif")||format_string.endsWith(".aiff")||
                format_string.endsWith(".ape")||
                format_string.endsWith(".dts")||format_string.endsWith(".dst")||format_string.endsWith(".mp2")||
                format_string.endsWith(".dsf")||format_string.endsWith(".dff") ||format_string.endsWith(".ogg")||
                format_string.endsWith(".wma")||
                format_string.endsWith(".flac")|| format_string.endsWith(".alac")||
                format_string.endsWith(".aac") || format_string.endsWith(".flac") || format_string.endsWith(".alac");

        return is_music_file;
    }

    /**
     * Handles row clicks. In edit mode a click toggles the row in the adapter's selection map.
     * Otherwise a file is played, and a folder is opened on a worker thread.
     */
    FileAdapter.OnItemClickListener onItemClickListener = new FileAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(final FileAdapter.ViewHolder holder, final int pos, final List<File> data) {
            if (editorStatus) {
                //这里获取点击的人的下标
                if (!fileAdapter.getIsSelected().get(pos)) {
                    fileAdapter.getIsSelected().put(pos, true);
                    checkNum++;
                    System.out.println(checkNum + "===" + FolderActivity.data.size());
                    // The total compared against is data.size(), which counts folders and files
                    // alike.
                    if (checkNum == FolderActivity.data.size()) {
                        isSelectAll = true;
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    fileAdapter.getIsSelected().put(pos, false);
                    checkNum--;
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                fileAdapter.notifyDataSetChanged();
            } else {
                // This reads the activity's static list, not the listener argument of the same
                // name.
                final File file = FolderActivity.data.get(pos);//获取点击的文件
                if (file.isFile()) {
                    doPlayMediaFileThread(file, pos);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Empty or unreadable folders are not opened, and the path stack and
                            // title stay as they are.
                            File[] children = file.listFiles();
                            if (children == null || children.length == 0) {
                                return;
                            }
                            // A storage root pushes its full path, which becomes the base of the
                            // path. Any other folder adds "/name" on top. For example, a stack of
                            // [/sdcard] plus Music joins to /sdcard/Music.
                            if (SDpath_map.containsValue(file.getAbsolutePath())) {
                                nowPathStack.push(file.getAbsolutePath());
                            } else {
                                nowPathStack.push("/" + file.getName());
                            }
                            // showChangge fills data and posts message 0, then message 3 updates
                            // the title. Both screen updates run on the handler's thread in that
                            // order.
                            showChangge(getPathString());
                            handler.obtainMessage(3).sendToTarget();  // refresh the name of file folder
                        }
                    }).start();

                }
            }
        }
    };

    //显示路径下文件信息
    private void showChangge(String path) {
        // Rebuilds data from one directory listing. It keeps storage root directories, files with
        // a music extension or .iso, and directories whose name has no dot. A folder named a.b is
        // therefore not listed. Row order is whatever listFiles returns.
        File f = new File(path);
        File[] fs = f.listFiles();
        // data is cleared even when the folder cannot be read, which leaves the list empty.
        data.clear();

        count = 0;

        if (fs != null && fs.length > 0) {
            for (File pathFile : fs) {
                //判断列表中的是不是SD卡路径，如果是就打开为列表，如果点击后面的文件夹就是之前的逻辑
                if (pathFile.isDirectory() && SDpath_map.containsValue(pathFile.getAbsolutePath())) {
                    data.add(pathFile);
                } else {  //添加文件夹和文件的逻辑
                    //如果你是文件
                    if (pathFile.isFile()) {
                        if (pathFile.getName().toLowerCase().endsWith(".wav")||pathFile.getName().toLowerCase().endsWith(".mp3")||pathFile.getName().toLowerCase().endsWith(".m4a")||pathFile.getName().toLowerCase().endsWith(".aif")||pathFile.getName().toLowerCase().endsWith(".aiff")||pathFile.getName().toLowerCase().endsWith(".ape")||pathFile.getName().toLowerCase().endsWith(".dts")||pathFile.getName().toLowerCase().endsWith(".mp2")||pathFile.getName().toLowerCase().endsWith(".dsf")||pathFile.getName().toLowerCase().endsWith(".dff") ||pathFile.getName().toLowerCase().endsWith(".ogg")|| pathFile.getName().toLowerCase().endsWith(".flac")|| pathFile.getName().toLowerCase().endsWith(".alac")|| pathFile.getName().toLowerCase().endsWith(".aac") || pathFile.getName().toLowerCase().endsWith(".flac") || pathFile.getName().toLowerCase().endsWith(".alac") || pathFile.getName().toLowerCase().endsWith(".iso")) {

                            data.add(pathFile);//加音乐文件进入数据集合
                            // Only kept files add to count, so the total excludes folders and
                            // storage roots.
                            count++;
                        }
                    } else if(!pathFile.getName().contains(".")){
                        //加文件夹进入数据集合
                        data.add(pathFile);
                    }
                }
            }
        }
        // The adapter refresh goes through message 0 because this method is also called from
        // worker threads.
        handler.obtainMessage(0, "").sendToTarget();
    }

    //把路径栈中的各段拼接成完整路径
    private String getPathString() {
        // The stack is copied and popped from top to bottom, and each piece is prepended, so the
        // pieces come out in push order. For example, [/sdcard, /Music, /Live] gives
        // /sdcard/Music/Live. An empty stack gives an empty string.
        Stack<String> tmpPathStack = new Stack<>();
        tmpPathStack.addAll(nowPathStack);
        String path = "";
        while (tmpPathStack.size() != 0) {
            path = tmpPathStack.pop() + path;
        }
        return path;
    }

    //得到文件夹名字
    private String getFolderName(String path){
        // Returns the text after the last "/". For example, /sdcard/Music gives Music. A path with
        // no "/" comes back whole, because lastIndexOf returns -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf("/")+1,path.length());
    }

    // shuffle is false  and shuffle is true
    private void doPlayDir( final String strDir, final boolean shuffle, final int pos)
    {
        // strDir may name a file or a directory. For a file, every library track under its folder
        // is loaded, starting at that file. For a directory, only the library entries of its
        // direct music files are loaded, starting at 0. The pos argument does not change the
        // start.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                infos.clear();
                File tmp_dir_file = new File(strDir);
                int data_position = 0;
                if(!tmp_dir_file.isDirectory())
                {
                    // The list is replaced by DealSingleMediaFile's result. data_position stays 0
                    // when the file itself is not among the entries.
                    infos = DealSingleMediaFile(tmp_dir_file);
                    for(int jj = 0; jj < infos.size(); ++jj)
                    {
                        System.out.println(" =====infos.get(pos).getUri().getPath() " + infos.get(jj).getUri().getPath());
                        // getUri().getPath() gives the decoded path, which is compared with the
                        // plain path in strDir.
                        if(infos.get(jj).getUri().getPath().equals(strDir))
                        {
                            data_position = jj;
                            break;
                        }
                    }
                } else {
                    infos = DealDirectory(tmp_dir_file);
                }
                if(infos.size() > 0)
                {
                    if(shuffle)
                    {
                        // do shuffle play
                        int shuffle_pos = new Random().nextInt(infos.size());
                        MainActivity.mService.load(infos, shuffle_pos);

                        // playerMode is read from shared preferences with a default of 1. When it
                        // is not 2, shuffle is switched on, repeat type 2 is set, and 2 is stored.
                        // When it is already 2, none of these calls is made.
                        int current_repeat_type = (int) SpUtils.get(FolderActivity.this, "playerMode", 1);

                        if(current_repeat_type != 2)
                        {
                            int currentRepeatType = MainActivity.mService.getRepeatType();
                            if (!MainActivity.mService.isShuffling())
                                MainActivity.mService.shuffle();
                            if (currentRepeatType != 2)
                                MainActivity.mService.setRepeatType(2);
                            SpUtils.put(FolderActivity.this, "playerMode", 2);
                        }
                    } else {
                        MainActivity.mService.load(infos, data_position);
                    }
                }
            }
        }.start();
    }


    // get the library entries that match this exact file (e.g. the tracks of a cue file)
    public static ArrayList<MediaWrapper> DealSingleMediaFileMatch(File tmp_dir_file)
    {
        // Matches by exact path equality, so more than one entry can come back for the same file,
        // as happens with cue tracks. Paths without a listed extension give an empty list without
        // reading the library.
        ArrayList<MediaWrapper> music_data_list = new ArrayList<>();
        String path = tmp_dir_file.getPath();

        System.out.println("$$$ DealSingleMediaFileMatch : " + path);
        if(path.toLowerCase().endsWith(".wav")||path.toLowerCase().endsWith(".mp3")||path.toLowerCase().endsWith(".m4a")
                ||path.toLowerCase().endsWith(".aif")||path.toLowerCase().endsWith(".aiff")||path.toLowerCase().endsWith(".ape")
                ||path.toLowerCase().endsWith(".mp2") ||path.toLowerCase().endsWith(".dsf")||path.toLowerCase().endsWith(".dff") ||path.toLowerCase().endsWith(".ogg")
                || path.toLowerCase().endsWith(".flac")|| path.toLowerCase().endsWith(".alac")|| path.toLowerCase().endsWith(".aac")
                || path.toLowerCase().endsWith(".flac")|| path.toLowerCase().endsWith(".alac") || path.toLowerCase().endsWith(".dts"))
        {
            // get the full music list
            MediaWrapper[] tmp_temp_list = VLCApplication.getMLInstance().getAudio();
            for(MediaWrapper mediaWrapper : tmp_temp_list)
            {
                Uri mediaUri = Uri.parse(mediaWrapper.getLocation());
                if(mediaUri.getPath().equals(path))
                {
                    music_data_list.add(mediaWrapper);
                }
            }
        }
        return music_data_list;
    }


    // get all library entries in the folder of this file
    public static ArrayList<MediaWrapper> DealSingleMediaFile(File tmp_dir_file)
    {
        // Unlike the Match variant, this keeps every entry under the file's parent folder plus
        // "/", subfolders included. The trailing slash keeps a sibling such as Music2 out of
        // Music.
        ArrayList<MediaWrapper> music_data_list = new ArrayList<>();
        String path = tmp_dir_file.getPath();
        System.out.println("$$$ DealSingleMediaFile : " + FileUtils.getParent(path));

        if(path.toLowerCase().endsWith(".wav")||path.toLowerCase().endsWith(".mp3")||path.toLowerCase().endsWith(".m4a")
                ||path.toLowerCase().endsWith(".aif")||path.toLowerCase().endsWith(".aiff")||path.toLowerCase().endsWith(".ape")
                ||path.toLowerCase().endsWith(".mp2") ||path.toLowerCase().endsWith(".dsf")||path.toLowerCase().endsWith(".dff") ||path.toLowerCase().endsWith(".ogg")
                || path.toLowerCase().endsWith(".flac")|| path.toLowerCase().endsWith(".alac")|| path.toLowerCase().endsWith(".aac")
                || path.toLowerCase().endsWith(".flac")|| path.toLowerCase().endsWith(".alac") || path.toLowerCase().endsWith(".dts"))
        {
            // get the full music list
            MediaWrapper[] tmp_temp_list = VLCApplication.getMLInstance().getAudio();
            String file_parent_path = FileUtils.getParent(path);
            for(MediaWrapper mediaWrapper : tmp_temp_list)
            {
                Uri mediaUri = Uri.parse(mediaWrapper.getLocation());
                if(mediaUri.getPath().startsWith(file_parent_path + "/"))
                {
                    music_data_list.add(mediaWrapper);
                }
            }
        }
        return music_data_list;
    }


    /**
     * Returns the library entries for the direct music files of a folder, in listFiles order,
     * without going into subfolders. An unreadable folder gives an empty list. The library array
     * is read once and scanned again for each file, so the work grows with files times tracks.
     */
    private static ArrayList<MediaWrapper> DealDirectory(File tmp_dir_file)
    {
        ArrayList<MediaWrapper> temp_music_list = new ArrayList<>();
        MediaWrapper[] tmp_temp_list = VLCApplication.getMLInstance().getAudio();
        File[] files_file = tmp_dir_file.listFiles();
        if (files_file == null)
            return temp_music_list;
        for(File tmp_file_item : files_file)
        {
            String path = tmp_file_item.getPath();
            if(tmp_file_item.isFile() &&(path.toLowerCase().endsWith(".wav")||path.toLowerCase().endsWith(".mp3")||path.toLowerCase().endsWith(".m4a")
                    ||path.toLowerCase().endsWith(".aif")||path.toLowerCase().endsWith(".aiff")||path.toLowerCase().endsWith(".ape")
                    ||path.toLowerCase().endsWith(".mp2") ||path.toLowerCase().endsWith(".dsf")||path.toLowerCase().endsWith(".dff") ||path.toLowerCase().endsWith(".ogg")
                    || path.toLowerCase().endsWith(".flac")|| path.toLowerCase().endsWith(".alac")|| path.toLowerCase().endsWith(".aac")
                    || path.toLowerCase().endsWith(".flac")|| path.toLowerCase().endsWith(".alac") || path.toLowerCase().endsWith(".dts"))) {
                for(MediaWrapper mediaWrapper : tmp_temp_list)
                {
                    Uri mediaUri = Uri.parse(mediaWrapper.getLocation());
                    if(mediaUri.getPath().equals(path))
                    {
                        temp_music_list.add(mediaWrapper);
                    }
                }
            }
        }
        return temp_music_list;
    }

    private void doISOfile(final File file)
    {
        new Thread(){
            @Override
            public void run() {
                super.run();

            }
        }.start();
    }

    /**
     * Resets the view to the storage roots. Each root is written to SDpath_map under keys 0 up to
     * the count minus 1, which are the keys finshs reads back.
     */
    private void updateSdData(){

        list = Util.getExtendedMemoryPath(this);
        data.clear();
        for ( int i = 0; i <list.size();i++){
            SDpath_map.put(i,list.get(i));
            File file = new File(list.get(i));
            data.add(file);
        }
        fileAdapter.updata(data,cueList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves up one level instead of closing, and edit mode is left as well. Only the
        // first press counts, because getRepeatCount is 0 only then.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finshs();
            if (mEditMode == MYLIVE_MODE_EDIT) {
                invisibleUpdate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回上一级，在根目录时结束
    private void finshs() {
        // A loading dialog left from a scan is closed before the view changes.
        if (LoadingDialog != null)
            LoadingDialogUtils.closeDialog(LoadingDialog);

        // There are three cases. If the top of the stack is a storage root, going up returns to
        // the root list. If the stack is empty, the view is already at the roots and the activity
        // closes. Otherwise the top folder is popped and its parent is listed again. For example,
        // [/sdcard, /Music] pops to /sdcard, titled sdcard.
        if (!nowPathStack.isEmpty() && SDpath_map.containsValue(nowPathStack.peek())){
            data.clear();
            // Reads keys 0 up to size minus 1, the keys updateSdData writes.
            for (int sd_index = 0; sd_index < SDpath_map.size(); sd_index++){
                data.add(new File(SDpath_map.get(sd_index)));
            }

            nowPathStack.clear();
            fileAdapter.updata(data,cueList);
            // The root list holds no music files, so the total is set to 0 directly.
            count_text.setText(getResources().getString(R.string.in_all) + "0" + getResources().getString(R.string.piece));
            folder_title.setText(R.string.folder);
        } else if (nowPathStack.isEmpty()){
            finish();
        } else {
            nowPathStack.pop();
            // showChangge runs on the main thread here, and its list still reaches the adapter
            // through message 0.
            showChangge(getPathString());
            folder_title.setText(getFolderName(getPathString()));
        }
    }

    //更新编辑模式
    private void updataEditMode() {
        // Switches between check mode and edit mode. Entering edit mode shows the selection
        // controls and the bottom action bar and hides playColumn and fabImage. Leaving edit mode
        // restores them, and clearAll sets the shuffle label back.
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(R.string.cancel);
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectAllImage.setVisibility(View.GONE);
            count_text.setVisibility(View.GONE);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            playerFalg = false;
            editorStatus = true;
        } else {
            mBtnEditor.setText("");
            mBtnEditorImage.setVisibility(View.VISIBLE);

            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            count_text.setVisibility(View.VISIBLE);
            playerFalg = true;
            editorStatus = false;
            clearAll();
            isSelectAll = false;
        }

        //清除所有选中状态
        if (fileAdapter.getFiledada() == null){
            for (int pos = 0; pos < cueList.size(); pos++){
                //adapter.getIsSelected().get(pos) 里面的是不是true
                if (fileAdapter.getIsSelected().get(pos)){
                    //把true 重新赋值为false
                    fileAdapter.getIsSelected().put(pos,false);
                }
            }
        } else {
            for (int pos = 0; pos < data.size(); pos++){
                //adapter.getIsSelected().get(pos) 里面的是不是true
                if (fileAdapter.getIsSelected().get(pos)){
                    //把true 重新赋值为false
                    fileAdapter.getIsSelected().put(pos,false);
                }
            }
        }
        //checkNum要改为  0
        checkNum = 0;
        // The adapter is told the new mode only after its selection map has been reset.
        fileAdapter.setEditMode(mEditMode);
    }

    //恢复随机播放按钮的显示
    private void clearAll() {
        // Only the label, the icons and the flag are reset. The selection entries are cleared by
        // updataEditMode.
        isSelectAll = false;
        mSelectAll.setText(R.string.random_player);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    //整个列表的全选与反选
    private void selectAllMain() {
        // The first press selects every row and sets checkNum to the row count. The next press
        // flips each row and adjusts checkNum for each one. For example, with 4 rows the first
        // press gives 4 selected, and the next press flips all four, leaving 0.
        if (fileAdapter == null){
            return;
        }
        if (!isSelectAll) {
            for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                fileAdapter.getIsSelected().put(i, true);
            }
            checkNum = fileAdapter.getItemCount();
            mSelectAll.setText(R.string.invert_selection);//反选
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                if (fileAdapter.getIsSelected().get(i)) {
                    fileAdapter.getIsSelected().put(i, false);
                    checkNum--;
                } else {
                    fileAdapter.getIsSelected().put(i, true);
                    checkNum++;
                }
            }
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**恢复初始状态*/
    public void invisibleUpdate(){
        //更改下方编辑模式时的布局
        mBtnEditor.setText("");
        // Leaves edit mode without touching the adapter's selection map or checkNum. Pending
        // actions started just before can still read which rows were chosen, and updataEditMode
        // clears them on the next entry.
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectAll.setText(R.string.random_player);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        count_text.setVisibility(View.VISIBLE);

        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        playerFalg = true;


        mEditMode = MYLIVE_MODE_CHECK;
        fileAdapter.setEditMode(MYLIVE_MODE_CHECK);
        editorStatus = false;
        isSelectAll = false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Ids not matched below do nothing more here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.to_home://主页
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
                break;
            case R.id.add_playlist:// 添加播放列表
                addPlayList();
                break;

            case R.id.back://回来
                finshs();
                // finshs runs before edit mode is left, so the parent listing is already posted
                // when the edit controls hide.
                if(mEditMode == MYLIVE_MODE_EDIT){
                    invisibleUpdate();
                }
                break;
            case R.id.btn_editor_layout://编辑
                updataEditMode();
                break;
            case R.id.select_all_layout: //当不是编辑模式时，是点击随机播放。所以button text为随机播放，当点击编辑模式，text改为 全部选中
                if (playerFalg) {
                    //如果是点击随机播放的话，随机播放当前路径下的内容
                    doPlayDir(getPathString(),true, 0);
                } else {
                    //如果是点击全选，就把数据全部改为选中状态
                    selectAllMain();
                }
                break;
            case R.id.later_player:
                // laterPlayer only starts a scan, and the queueing happens when that scan ends.
                // invisibleUpdate keeps the selection map, so the rows are still marked at that
                // point.
                laterPlayer();
                invisibleUpdate();
                break;
            case R.id.btn_delete:
                deleteVideo();
                invisibleUpdate();
                break;
        }
    }

    private void addPlayList() {
        // Bottom dialog with three targets for the selected rows of the open folder: an existing
        // playlist, a new playlist, or favorites. Each choice scans the open folder first, and the
        // add itself runs when action_service_ended arrives.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.playlist_dialog, null);
        dialog.setContentView(view);


        // Setting the width to the screen width after setContentView makes the bottom dialog span
        // the whole screen.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width =getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();//显示对话框

        final Button  playingCancel = (Button) view.findViewById(R.id.playing_cancel); //取消
        RecyclerView  recyclerView = (RecyclerView) view.findViewById(R.id.add_playlist_recyclerView);//播放列表条目
        RelativeLayout  mRlMycollectionFavorite = (RelativeLayout) view.findViewById(R.id.favorite);//我的收藏
        ImageView mInClude_addNewSheetdialog_CreateOpenFolder = (ImageView) view.findViewById(R.id.new_playlist);//新建列表
        final PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(playingPlayListAdapter);
        // The playlist rows come from the library's current playlists and are read when the dialog
        // opens.
        playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()),false);


        mInClude_addNewSheetdialog_CreateOpenFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();//关闭
                AlertDialog.Builder builder = new AlertDialog.Builder(FolderActivity.this);
                View dialogView = LayoutInflater.from(FolderActivity.this).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(dialogView);

                // This inner dialog shadows the outer one, which was dismissed above.
                final AlertDialog dialog = builder.show();
                final EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
                Button btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
                Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancle);

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming means a name made only of spaces is rejected like an empty one.
                        final String editString = edit_text.getText().toString().trim();
                        if (editString.equals("")) {
                            Toast.makeText(FolderActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // The new playlist's id is written to g_PlaylistSelectId on a
                            // background thread. doDealAddToPlayerList reads it later, when the
                            // scan below has ended.
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Playlist newList = VLCApplication.getMLInstance().createPlaylist(editString);
                                    if(newList != null){
                                        g_PlaylistSelectId = newList.getId();
                                    }
                                }
                            });

                            // With an empty listing nothing is scanned and this dialog stays open.
                            if(data.size() <= 0)
                            {
                                return;
                            }
                            // The open folder is taken as the parent of the first row, because
                            // data holds that folder's children.
                            File cur_dir_file = new File(FileUtils.getParent(data.get(0).getAbsolutePath()));
                            System.out.println("&&&&cur_dir_file ==  " + cur_dir_file.getAbsolutePath());
                            // scan the current folder
                            cur_dir_parseing_mode = PARSE_MODE_PLAYERLIST;
                            doParseFilePath(cur_dir_file);

                            dialog.dismiss();
                        }
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int pos, final List<Playlist> playlists) {
                if(data.size() <= 0){
                    return;
                }
                File cur_dir_file = new File(FileUtils.getParent(data.get(0).getAbsolutePath()));
                System.out.println("&&&&cur_dir_file ==  " + cur_dir_file.getAbsolutePath());
                // scan the current folder
                cur_dir_parseing_mode = PARSE_MODE_PLAYERLIST;
                // The chosen playlist's id is stored for doDealAddToPlayerList, which runs after
                // the scan.
                g_PlaylistSelectId = playlists.get(pos).getId();
                doParseFilePath(cur_dir_file);

                dialog.dismiss();
            }
        });

        //我的收藏的点击事件
        mRlMycollectionFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The mode is set and the scan started on a background thread. Meanwhile the
                // dialog closes and the success toast shows at once, before any favorite is
                // written.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        if(data.size() <= 0){
                            return;
                        }
                        File cur_dir_file = new File(FileUtils.getParent(data.get(0).getAbsolutePath()));
                        System.out.println("&&&&cur_dir_file ==  " + cur_dir_file.getAbsolutePath());
                        // scan the current folder
                        cur_dir_parseing_mode = PARSE_MODE_FAVORITE;
                        doParseFilePath(cur_dir_file);
                    }
                });

                dialog.dismiss();
                invisibleUpdate();
                Toast.makeText(FolderActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
            }
        });


        playingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                invisibleUpdate();
            }
        });
    }

    /** Collects the library entries of a folder, or of a single music file, at the given path. */
    public static ArrayList<MediaWrapper> selectOfMusic(String _path) {
        ArrayList<MediaWrapper> temp_music_list = new ArrayList<>();
        File realy_file = new File(_path);
        System.out.println("&&&&selectOfMusic == " + _path);

        // A directory goes to DealDirectory, which takes direct music files only. Anything else,
        // including a path that does not exist, goes to the exact-path match.
        if (realy_file.isDirectory()) {
            return DealDirectory(realy_file);
        } else {
            return DealSingleMediaFileMatch(realy_file);
        }
    }

    // to scan the file path
    private void doParseFilePath( final File file_path )
    {
        // Library folder entries are compared with the folder's URI plus a trailing "/". A folder
        // the library already knows is re-scanned with medialibrary_reload, and an unknown one is
        // added with medialibrary_discover. The outcome is seen only through the
        // action_service_ended broadcast.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run()
            {
                String[] folders = VLCApplication.getMLInstance().getFoldersList();
                boolean find_in_lib_flag = false;

                // find in the library
                for (int mm = 0; mm < folders.length; mm++) {
                    System.out.println("========================= " + folders[mm]);
                    if (folders[mm].equals(AndroidUtil.PathToUri(file_path.getAbsolutePath()).toString() + "/")) {
                        System.out.println("========================= " + folders[mm]);
                        find_in_lib_flag = true;
                        break;
                    }
                }
                System.out.println("&&&&doParseFilePath ==  " + file_path.getAbsolutePath() + "/");
                if (find_in_lib_flag) {
                    // extra_path carries the plain absolute path, not the URI used for the
                    // comparison above.
                    Intent intent = new Intent("medialibrary_reload", null, FolderActivity.this, MediaParsingService.class).putExtra("extra_path", file_path.getAbsolutePath());
                    startService(intent);
                } else {
                    Intent intent = new Intent("medialibrary_discover", null, FolderActivity.this, MediaParsingService.class).putExtra("extra_path", file_path.getAbsolutePath());
                    startService(intent);
                }
            }
        });
    }

    // do add to favorite list
    private void doDealAddToFavorite(final String filepath_callbak)
    {
        // A null filepath_callbak means the rows selected in edit mode are used. Otherwise the
        // single path from an adapter callback is used.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaWrapper> arrayList = new ArrayList<>();
                if(filepath_callbak == null)
                {
                    // Index x-1 of the selection map is the same position in cueList in the
                    // cue view, and in data otherwise.
                    for (int x = fileAdapter.getIsSelected().size(); x > 0; x--) {
                        if (fileAdapter.getIsSelected().get(x - 1) && fileAdapter.getFiledada() == null) {
                            arrayList.add(cueList.get(x - 1));
                        } else if (fileAdapter.getIsSelected().get(x - 1)) {
                            File file = data.get(x - 1);//获取点击的文件
                            // A selected folder contributes only the library entries of its direct
                            // music files.
                            arrayList.addAll(selectOfMusic(file.getAbsolutePath()));
                        }
                    }
                }else{
                    arrayList.addAll(selectOfMusic(filepath_callbak));
                }
                // An isFavorite value of 0 is treated as not yet a favorite. Only those entries
                // are written, so repeating the action makes no further library calls for tracks
                // already marked.
                for (MediaWrapper m : arrayList) {
                    if (m.isFavorite() == 0) {
                        m.setFavorite(true);
                        VLCApplication.getMLInstance().setFavorite(true, m.getId());
                    }
                }
                // Message 6 shows the toast and leaves edit mode on the handler's thread.
                handler.obtainMessage(6, getResources().getString(R.string.add_succeed)).sendToTarget();
            }
        });
    }

    // do import to the select play list
    private void doDealAddToPlayerList(final String filepath_callbak)
    {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run()
            {
                // The playlist is found by g_PlaylistSelectId, and index 0 is used when no id
                // matches.
                List<Playlist> playlists = Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists());
                int index = 0;
                for(int m = 0; m < playlists.size();m++)
                {
                    if(playlists.get(m).getId() == g_PlaylistSelectId)
                    {
                        index = m;
                        break;
                    }
                }
                ArrayList<MediaWrapper> arrayList = new ArrayList<>();
                if(filepath_callbak == null) {
                    // Rows are walked from the last index down, so entries are gathered in reverse
                    // row order.
                    for (int x = fileAdapter.getIsSelected().size(); x > 0; x--)
                    {
                        if (fileAdapter.getIsSelected().get(x - 1) && fileAdapter.getFiledada() == null) {
                            arrayList.add(cueList.get(x - 1));
                        } else if (fileAdapter.getIsSelected().get(x - 1)) {
                            File file = data.get(x - 1);//获取点击的文件
                            arrayList.addAll(selectOfMusic(file.getAbsolutePath()));
                        }
                    }
                } else {
                    arrayList.addAll(selectOfMusic(filepath_callbak));
                }
                for (MediaWrapper m : arrayList) {
                    // add is called once per gathered entry, always with 0 as its second argument.
                    playlists.get(index).add(m.getId(), 0);
                }
                handler.obtainMessage(6, getResources().getString(R.string.add_succeed)).sendToTarget();
            }
        });
    }

    /**点击发送到播放队列*/
    public void laterPlayer(){
        if (checkNum <= 0){ // 表示是否选中条目，如果没有便Toast
            Toast.makeText(this, R.string.unselected,Toast.LENGTH_SHORT).show();
            return;
        }
        if(data.size() <= 0){
            return;
        }
        // The open folder is the parent of the first row. This folder is scanned so that newly
        // copied files are in the library before queueing.
        File cur_dir_file = new File(FileUtils.getParent(data.get(0).getAbsolutePath()));
        System.out.println("&&&&cur_dir_file ==  " + cur_dir_file.getAbsolutePath());
        // scan the current folder
        cur_dir_parseing_mode = PARSE_MODE_PLAYINGQUEUE;
        doParseFilePath(cur_dir_file);
    }

    // for the play
    public ArrayList<MediaWrapper> doAddFileToPlayingList(MediaWrapper[] realyMusicLists, String filepath)
    {
        // For a directory, this collects every library entry whose decoded path starts with the
        // folder plus "/", subfolders included, unlike selectOfMusic. For a music file, it
        // collects entries with exactly that path. Any other file gives an empty list.
        ArrayList<MediaWrapper> tmp_list = new ArrayList<>();
        File _tmp_file = new File(filepath);
        System.out.println("&&&&doAddFileToPlayingList == " + filepath);

        if (_tmp_file.isDirectory())
        {
            String true_str = filepath + "/";
            System.out.println("&&&&isDirectory  == " + true_str);
            int size = realyMusicLists.length;
            for (int i = 0; i < size; i++)
            {
                MediaWrapper mediaWrapper = realyMusicLists[i];
                Uri mediaUri = Uri.parse(mediaWrapper.getLocation());
                if(mediaUri.getPath().startsWith(true_str))
                {
                    tmp_list.add(mediaWrapper);
                }
            }
        }
        else {
            if(JudgeIsMusicFile(this, filepath)) {
                for (int i = 0, size = realyMusicLists.length; i < size; i++)
                {
                    MediaWrapper mediaWrapper = realyMusicLists[i];
                    Uri mediaUri = Uri.parse(mediaWrapper.getLocation());
                    if(mediaUri.getPath().equals(filepath))
                    {
                        tmp_list.add(mediaWrapper);
                    }
                }
            }
        }
        return tmp_list;
    }

    // do add to the playing list
    public void doAddToPlayingList(final String filepath_callbak)
    {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                // checkNum is reset here, but the selection map is read as it stands, so the rows
                // chosen before the scan are still used.
                checkNum = 0;
                MediaWrapper[] realyMusicLists = VLCApplication.getMLInstance().getAudio();
                // A new list is built on each call, and handler message 1 inserts and clears it
                // afterwards.
                selectMusicList = new ArrayList<>();
                if(filepath_callbak == null)
                {
                    if(fileAdapter.getFiledada() == null)
                    {
                        for (int x = fileAdapter.getIsSelected().size(); x > 0; x--) {
                            if (fileAdapter.getIsSelected().get(x - 1)) {
                                //add to queue
                                selectMusicList.add(cueList.get(x - 1));
                            }
                        }
                    }else {
                        for (int x = fileAdapter.getIsSelected().size(); x > 0; x--) {
                            if (fileAdapter.getIsSelected().get(x - 1)) {
                                //add to queue
                                File file = data.get(x - 1);//获取点击的文件
                                ArrayList<MediaWrapper> temp = doAddFileToPlayingList(realyMusicLists, file.getAbsolutePath());
                                selectMusicList.addAll(temp);
                            }
                        }
                    }
                }else{
                    ArrayList<MediaWrapper> temp = doAddFileToPlayingList(realyMusicLists, filepath_callbak);
                    selectMusicList.addAll(temp);
                }
                // Both messages go to the same handler and are handled in the order sent. The
                // toast and leaving edit mode therefore come before the tracks are inserted.
                handler.obtainMessage(6, getResources().getString(R.string.add_succeed)).sendToTarget();
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**删除选中的文件*/
    public void deleteVideo(){
        if (checkNum<=0){ // 表示是否选中条目，如果没有便Toast
            Toast.makeText(this, R.string.unselected,Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before its window content is replaced, so the custom layout's views
        // exist when they are looked up below.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        if (dialog.getWindow() == null)
            return;
        dialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btnCancele = (Button) dialog.findViewById(R.id.btn_cancle);
        Button btnSure = (Button) dialog.findViewById(R.id.btn_sure);

        if (tvMsg == null || btnCancele == null || btnSure == null)
            return;

        // The prompt includes checkNum, the number of rows that will be deleted.
        tvMsg.setText(getResources().getString(R.string.these) + checkNum + getResources().getString(R.string.a_file));

        btnCancele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invisibleUpdate keeps the selection map, so the worker below still sees which
                // rows were chosen.
                invisibleUpdate();
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // data is the adapter's list, so the deleted files leave it through
                        // message 2, on the main thread where the list is laid out. In the cue
                        // view a selected track stands for the audio file it is cut from.
                        ArrayList<File> deleted = new ArrayList<>();
                        for (int i = fileAdapter.getIsSelected().size(); i > 0; i--) {
                            if (fileAdapter.getIsSelected().get(i-1)) {
                                File file = fileAdapter.getFiledada() == null ? new File(cueList.get(i-1).getUri().getPath()) : data.get(i-1);
                                FileUtils.DeleteFile(file.getAbsolutePath());
                                deleted.add(file);
                            }
                        }
                        handler.obtainMessage(2, deleted).sendToTarget();
                    }
                });
                // checkNum is zeroed at once, while deletion continues on the background thread.
                checkNum = 0;
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives local broadcasts from MediaParsingService. When a scan ends, it plays a pending
     * file, rebuilds the root list, or runs the action recorded in cur_dir_parseing_mode.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;

            switch (action) {
                case "action_service_started":
                    bMediaScanning = true;
                    // The loading dialog is kept in a field so that the scan's end or finshs can
                    // close it.
                    LoadingDialog = LoadingDialogUtils.createLoadingDialog(FolderActivity.this, "");
                    break;
                case "action_service_ended":

                    System.out.println(" =====  " + cur_dir_parseing_mode +"  : " + cur_play_mediapath);
                    if(cur_dir_parseing_mode == PARSE_MODE_NORMAL)
                    {
                        // A pending file from doPlayMediaFileThread is played through message 4
                        // and then cleared. With none pending, the root list is rebuilt through
                        // message 5.
                        if(cur_play_mediapath != null && !cur_play_mediapath.equals(""))
                        {
                            handler.obtainMessage(4, cur_play_mediapath).sendToTarget();
                            cur_play_mediapath = "";
                        } else {
                            handler.obtainMessage(5).sendToTarget();
                        }

                        if (bMediaScanning)
                            bMediaScanning = false;
                    } else {
                        // run the action that was waiting for the scan
                        if(cur_dir_parseing_mode == PARSE_MODE_FAVORITE)
                        {
                            // Each branch resets the mode before starting its action, so a later
                            // scan end does not run it again.
                            cur_dir_parseing_mode = PARSE_MODE_NORMAL;
                            doDealAddToFavorite(null);
                        } else if(cur_dir_parseing_mode == PARSE_MODE_PLAYINGQUEUE)
                        {
                            cur_dir_parseing_mode = PARSE_MODE_NORMAL;
                            doAddToPlayingList(null);
                        } else if(cur_dir_parseing_mode == PARSE_MODE_PLAYERLIST)
                        {
                            cur_dir_parseing_mode = PARSE_MODE_NORMAL;
                            doDealAddToPlayerList(null);
                        } else if(cur_dir_parseing_mode == PARSE_MODE_PLAYERLIST_CALLBACK)
                        {
                            cur_dir_parseing_mode = PARSE_MODE_NORMAL;
                            doDealAddToPlayerList(cur_play_mediapath_callback);
                        } else if(cur_dir_parseing_mode == PARSE_MODE_PLAYINGQUEUE_CALLBACK)
                        {
                            cur_dir_parseing_mode = PARSE_MODE_NORMAL;
                            doAddToPlayingList(cur_play_mediapath_callback);
                        } else if(cur_dir_parseing_mode == PARSE_MODE_FAVORITE_CALLBACK)
                        {
                            cur_dir_parseing_mode = PARSE_MODE_NORMAL;
                            doDealAddToFavorite(cur_play_mediapath_callback);
                        }
                    }
                    // The loading dialog closes after every scan end, whichever branch ran.
                    if (LoadingDialog != null)
                    {
                        LoadingDialogUtils.closeDialog(LoadingDialog);
                    }

                    break;
                case "action_progress":
                    int progress = intent.getIntExtra("action_progress_value", 0);
                    break;
                case "action_notify_StorageChanges":
                    Bundle bundle = intent.getExtras();
                    String extra_path = bundle.getString("extra_path");
                    System.out.println("Folder=========ACTION_NOTIFY_STORAGECHANGES=====  " + extra_path);
                    // Storage changes rebuild the root list through message 5, on the handler's
                    // thread.
                    handler.obtainMessage(5).sendToTarget();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and removed in onStop. A scan that ends while the
        // activity is stopped is therefore not seen, and any pending mode stays set.
        IntentFilter msgFilter = new IntentFilter("action_service_started");
        msgFilter.addAction("action_service_ended");
        msgFilter.addAction("action_progress");
        msgFilter.addAction("action_new_storage");
        msgFilter.addAction("action_notify_StorageChanges");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, msgFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this activity is destroyed, it asks MediaParsingService to stop by sending
        // action_service_forceexit.
        startService(new Intent("action_service_forceexit", null, this, MediaParsingService.class));
    }
}
