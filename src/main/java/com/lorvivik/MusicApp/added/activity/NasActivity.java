/*
 * Lists media shares found on the network and lets the user walk into their directories and play
 * audio from them. Discovery and browsing run on a background HandlerThread through a
 * MediaBrowser, whose callbacks filter each entry and post it to the main-thread handler, which
 * appends it to mNasMediaList and refreshes the adapter. A finished browse is cached in the static
 * sDataMap under a key that is also pushed on nowPathStack when the directory is opened. Back pops
 * that stack and shows the parent's cached list, finishing once the stack empties. mRoot marks the
 * top level, where results refresh the list item by item.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.NasAdapter;
import com.lorvivik.MusicApp.media.MediaUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.MusicApp.util.VLCInstance;
import com.lorvivik.libvlc.Media;
import com.lorvivik.libvlc.util.MediaBrowser;
import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class NasActivity extends BaseActivity implements ExternalMonitor.NetworkObserver,MediaBrowser.EventListener {
    public final static String HTTP_HEADER = "http://";
    public final static String UPNP_HEADER = "upnp://";

    private RecyclerView recyclerView;
    private NasAdapter mNasMediaAdapter;
    private RelativeLayout back, to_home;

    private Handler mBrowserHandler;
    protected MediaBrowser mMediaBrowser;
    protected MediaWrapper mCurrentMedia;
    protected int mSavedPosition = -1;
    protected int mFavorites = 0;
    public int mCurrentParsedPosition = 0;
    private List<MediaWrapper> mNasMediaList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; InitData resets it to true, the first item click
     * sets it false, and finishs sets it true again when the root key is back on top of the stack.
     */
    public static boolean mRoot = true;

    protected TextView mEmptyView;

    /**
     * Holds keys into sDataMap: KEY_CONTENT_LIST for the root list, then KEY_CONTENT_LIST plus the
     * directory URI for each directory opened.
     */
    private Stack<String> nowPathStack;
    private String curStoreMrl;
    /**
     * Static cache of each browsed level's entries, keyed like nowPathStack; cleared in InitData.
     */
    private static SimpleArrayMap<String, List<MediaWrapper>> sDataMap = new SimpleArrayMap<String, List<MediaWrapper>>();
    public final static String KEY_CONTENT_LIST = "key_content_list";


    /**
     * Run a task on the browser handler thread
     *
     * @param r Task to run
     */
    protected void runOnBrowserThread(Runnable r) {
        // Runs inline when already on the browser looper, so nested calls stay in order: browse's
        // task calls initMediaBrowser on that thread, and the browser is created before
        // mMediaBrowser.browse is reached; posting it instead would queue the creation behind the
        // browse.
        if (Looper.myLooper() == mBrowserHandler.getLooper())
            r.run();
        else
            mBrowserHandler.post(r);
    }
    protected LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.nas_activity);
        initView();
        // Paired with the unsubscribe in onStop.
        ExternalMonitor.subscribeNetworkCb(this);
        InitData();
    }

    private void UpdateListInterface(List<MediaWrapper> mListMediaData) {
        if (mNasMediaAdapter != null) {
            mNasMediaAdapter.notifyAdapter(mListMediaData);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Goes through finishs, so this button steps up one directory level like the back key.
            case R.id.back:
                finishs();

                break;
            case R.id.to_home:
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                break;

        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.back);
        to_home = findViewById(R.id.to_home);

        back.setOnClickListener(this);
        to_home.setOnClickListener(this);

        mNasMediaAdapter = new NasAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mNasMediaAdapter);
        mNasMediaAdapter.notifyAdapter(mNasMediaList);
        mNasMediaAdapter.setOnItemClickListener(new NasAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MediaWrapper> mListMediaData) {

                System.out.println("=====onItemClick== " + pos);
                // On the first click at root the current list is copied under KEY_CONTENT_LIST,
                // because mNasMediaList is then cleared and refilled in place and back needs the
                // root entries to restore them.
                if (mRoot) {
                    System.out.println("=====onItemClick== storeData  : " + mNasMediaList.size());

                    List<MediaWrapper> storeData = new ArrayList<>();
                    for (int i = 0; i < mNasMediaList.size(); i++) {
                        storeData.add(mNasMediaList.get(i));
                    }

                    nowPathStack.push(KEY_CONTENT_LIST);
                    sDataMap.put(KEY_CONTENT_LIST,storeData );
                    mRoot =false;

                }

                MediaWrapper mw = mNasMediaList.get(pos);

                // Every non-audio entry shows a cancelable progress dialog; cancelling it acts
                // like the back key.
                if (mw != null && mw.getType() != MediaWrapper.TYPE_AUDIO) {
                    dialog = ProgressDialog.show(NasActivity.this,getApplicationContext().getString(R.string.loading), getApplicationContext().getString(R.string.please_wait), true);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            synchronized (this) {
                                finishs();
                            }
                        }
                    });
                }
                if (mw != null) {
                    if (mw.getType() == MediaWrapper.TYPE_DIR) {
                        curStoreMrl = mw.getUri().toString();
                        // This key is the same one onBrowseEnd builds from curStoreMrl, so the
                        // finished listing is cached where finishs will look for it.
                        nowPathStack.push(KEY_CONTENT_LIST+curStoreMrl);
                        // Cleared first: the browse adds its entries on the browser thread.
                        mNasMediaList.clear();
                        browse(mw.getUri(), getBrowserFlags());

                    }else if (mw.getType() == MediaWrapper.TYPE_AUDIO){
                        // Audio entries are retyped to TYPE_STREAM with offset -1 before being
                        // handed to MediaUtils.openMedia.
                        mw.setOffset(-1);
                        mw.setType(MediaWrapper.TYPE_STREAM);
                        MediaUtils.openMedia(NasActivity.this, mw);
                    }
                }


            }
        });
    }
    private void InitData() {
        if (mBrowserHandler == null) {
            // One background thread per activity instance, at one priority step below default;
            // every MediaBrowser call runs on it.
            HandlerThread thread = new HandlerThread("vlc-browser", Process.THREAD_PRIORITY_DEFAULT + Process.THREAD_PRIORITY_LESS_FAVORABLE);
            thread.start();
            mBrowserHandler = new Handler(thread.getLooper());
        }
        nowPathStack = new Stack<>();
        // The cache and mRoot are static and outlive earlier instances, so both are reset before
        // this instance starts browsing.
        sDataMap.clear();
        mRoot =true;

        System.out.println("");
    }

    protected void initMediaBrowser( MediaBrowser.EventListener listener) {
        runOnBrowserThread(new Runnable() {
            @Override
            public void run() {
                // Created once with mBrowserHandler as its handler; later calls only swap the
                // listener.
                if (mMediaBrowser == null)
                    mMediaBrowser = new MediaBrowser(VLCInstance.get(), listener, mBrowserHandler);
                else
                    mMediaBrowser.changeEventListener(listener);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the top level is rediscovered on start; deeper levels keep their current list.
        if (mRoot)
            refresh();
    }
    private void browse(final Uri uri, final int flags) {
        runOnBrowserThread(new Runnable() {
            @Override
            public void run() {
                System.out.print("==browse=== " + uri.toString());
                if (mMediaBrowser == null)
                    initMediaBrowser(NasActivity.this);
                mMediaBrowser.browse(uri, flags);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulls mMediaBrowser on the browser thread, so the next browse or refresh creates a new
        // one.
        releaseBrowser();
        ExternalMonitor.unsubscribeNetworkCb(this);
    }
    private void refresh() {
        // Without a connection the list is left as it is and nothing is discovered.
        if (ExternalMonitor.isConnected()){
            if (mNasMediaList != null)
                mNasMediaList.clear();
            runOnBrowserThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaBrowser == null)
                    initMediaBrowser(NasActivity.this);
                    mMediaBrowser.discoverNetworkShares();
                }
            });
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean connected) {
        System.out.println("===NAS  onNetworkConnectionChanged + "+ExternalMonitor.isConnected());
        if (mRoot)
            refresh();
    }

    /**
     * Created on the main thread, so it runs there; message 0 carries a list in obj and refreshes
     * the adapter with it, and every sender in this class uses 0.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                List<MediaWrapper> mListMediaData = (List<MediaWrapper>) msg.obj;
                UpdateListInterface(mListMediaData);
            }

        }
    };
    ProgressDialog dialog;
    @Override
    public void onBrowseEnd() {
        System.out.println("=====onBrowseEnd== storeData  : " + mNasMediaList.size()+" :"+ curStoreMrl);

        // Copied on the main thread, after the entries posted there by onMediaAdded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<MediaWrapper> storeData = new ArrayList<>();
                for (int i = 0; i < mNasMediaList.size(); i++) {
                   storeData.add(mNasMediaList.get(i));
                }
                sDataMap.put(KEY_CONTENT_LIST+curStoreMrl, storeData);
            }
        });

        // onUpdateFinished runs on the main thread and refreshes the adapter only below root,
        // because at root each added item already triggered a refresh.
        VLCApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NasActivity.this.onUpdateFinished();
            }
        });
        dialog.dismiss();
    }

    @Override
    public void onMediaAdded(int index, Media media) {
        MediaWrapper mw = new MediaWrapper(media);
        mw = getMediaWrapper(mw);


        // Keep http audio items and upnp directories only
        boolean isHttp = mw.getType() == MediaWrapper.TYPE_AUDIO ?
                ((mw != null) && mw.getUri().toString().startsWith(HTTP_HEADER)) :
                (mw.getType() == MediaWrapper.TYPE_DIR &&
                        mw != null && mw.getUri().toString().startsWith(UPNP_HEADER));

                        if (isHttp) {
            System.out.println("===NAS  onMediaAdded===========" + mw.getTitle()
                    + " : " + mw.getType() + " : " +mw.getUri().toString());

            // The adapter's list changes on the main thread only, before the refresh below.
            final MediaWrapper added = mw;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mNasMediaList.add(added);
                }
            });
            // Below root the refresh waits for onUpdateFinished once the browse ends.
            if (mRoot) {
                handler.obtainMessage(0, mNasMediaList).sendToTarget();
            }
        }

    }

    @Override
    public void onMediaRemoved(int index, Media media) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event counts, so holding back does not pop several levels.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishs();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pops the current level and shows the parent's cached list. Example: after opening
     * directories A then B the stack is [root, A, B]; back pops B, peeks A and shows A's cached
     * entries. With only the root key left, popping it empties the stack and the activity
     * finishes; before any click the stack is empty and it finishes at once.
     */
    private void finishs() {
        if (nowPathStack.isEmpty())
            finish();
        else {
            String getData;
            getData = nowPathStack.pop();
            if (getData != null) {
                System.out.println("===nowPathStack.pop()==== " + getData);
                if (nowPathStack.isEmpty()) {
                    finish();
                } else {
                    getData = nowPathStack.peek();
                    // Compares references: the root entry is the same constant object pushed on
                    // the first click, while directory keys are built by concatenation.
                    if (getData == KEY_CONTENT_LIST) {
                        mRoot = true;
                    }

                    System.out.println("===nowPathStack.peek()==== " + getData);
                    if (sDataMap.containsKey(getData)) {
                        List<MediaWrapper> disPlayList = sDataMap.get(getData);
                        if (!Util.isListEmpty(disPlayList)) {
                            System.out.println("=====finishs== getData  : " + disPlayList.size());
                            for (int i = 0; i < disPlayList.size(); i++) {
                                System.out.println("====== getData  : " + disPlayList.get(i).getUri().toString());
                            }

                        } else {
                            System.out.println("=====finishs== isListEmpty === ");
                        }
                        sDataMap.put(KEY_CONTENT_LIST+getData,disPlayList);
                        // The restored entries are copied into mNasMediaList so later clicks index
                        // into the list being shown.
                        mNasMediaList.clear();
                        for (int i = 0; i < disPlayList.size(); i++) {
                            mNasMediaList.add(disPlayList.get(i));
                        }
                        handler.obtainMessage(0, disPlayList).sendToTarget();
                    } else {
                        // With no cached list for this key, for example when that browse never
                        // ended, the displayed list stays unchanged.
                        System.out.println("=====finshs==VLCApplication.hasData  null "+mNasMediaList.size());

                    }
                }
            }
        }
    }

    /**
     * Called when browsing of a folder is finished.
     */
    public void onUpdateFinished() {
        if (mNasMediaAdapter != null) {
            System.out.println("===onUpdateFinished==== ");
            if (!mRoot)
                handler.obtainMessage(0, mNasMediaList).sendToTarget();
        }
    }

    /**
     * return default browser flags
     */
    protected int getBrowserFlags() {
        // Passed to MediaBrowser.browse for every directory opened.
        return 5;
    }


    /**
     * Look up the media library entry for a local file, falling back to the given media.
     *
     * @param media mediaSrc
     * @return mediaWrapper
     */
    private MediaWrapper getMediaWrapper(MediaWrapper media) {
        final Uri uri = media.getUri();
        // Only video or audio items with a file scheme are looked up in the media library; every
        // other item, or a lookup that returns null, yields the input unchanged.
        MediaWrapper mediaWrapper = ((media.getType() == MediaWrapper.TYPE_VIDEO || media.getType() == MediaWrapper.TYPE_AUDIO) && "file".equals(uri.getScheme())) ? VLCApplication.getMLInstance().getMedia(uri) : null;

        return mediaWrapper == null ? media : mediaWrapper;
    }
    private void releaseBrowser() {
        runOnBrowserThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaBrowser != null) {
                    mMediaBrowser.release();
                    mMediaBrowser = null;
                }
            }
        });
    }

}
