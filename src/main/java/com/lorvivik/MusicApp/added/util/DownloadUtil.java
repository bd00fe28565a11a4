/*
 * Asks the music server for access to online tracks over OkHttp, then either queues the track as a
 * stream, adds it as a download task, or sends the user to the purchase screen. downloadPermission
 * gets a result code and, on codes 5 and 30, hands the track to downloadFlac, which requests a
 * signed URL and adds a task to the DownLoadManager. flacData queues a stream from the same
 * signed-URL request and falls back to mp3Data when the error message ends in 608. Every request
 * carries the channel header and the account number, which is read from SpUtils or passed in.
 * themeMusicToAlbumMusic lets theme tracks use these album-track methods.
 */
package com.lorvivik.MusicApp.added.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.activity.VipInfoActivity;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.bean.ThemeInfo;
import com.lorvivik.MusicApp.added.download.DownLoadManager;
import com.lorvivik.MusicApp.added.download.DownLoadService;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取下载权限，并下载歌曲
 */
public class DownloadUtil {

    public static void downloadPermission(final Context context, final OnlineAlbumInfo.DisksBean.MusicsBean musicsBean, final OnlineAlbumInfo albumInfo) {
        // When offline, the toast uses MainActivity.context rather than the context that was
        // passed in, and no request is sent.
        if (ExternalMonitor.isConnected() == false) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // If no account is stored, the default is an empty string, and that empty value is still
        // sent as username and passed to the URL builder; the same value later goes to
        // downloadFlac.
        final String accountNo = (String) SpUtils.get(context, "accountNo", "");
        /**获取下载权限**/
        OkHttpUtils
                .post()//
                .addHeader("channel", "lorvivik")//
                .url(UrlUtils.getFileDownload(accountNo))
                .addParams("ordertype", "5")
                .addParams("contentid", String.valueOf(musicsBean.getId()))
                .addParams("username", accountNo)
                .addParams("type", "newDownload")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every transport failure is reported as no network, whatever its actual
                        // cause.
                        ToastUtil.showToast(context, context.getResources().getString(R.string.no_network));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A body that is not JSON or lacks resultcode throws JSONException,
                            // which is only printed, so the user sees no feedback.
                            JSONObject object = new JSONObject(response);
                            String resultCode = object.getString("resultcode");
                            System.out.println("resultcode : " + resultCode);
                           /**
                             *1.下载失败
                             *5．下载成功
                             *10．没有下载记录
                             *11．本周下载记录已满
                             *15．dbsession为空(缓存过期)
                             *30．试听时长不足
                             *35．试听时长不足
                             *40．下载次数不够
                             当点击下载按钮的时候，调用此接口判断权限，再进行下载
                             */
                            switch (resultCode){
                                // Codes 5 and 30 both lead to downloadFlac, and 11, 35 and 40 all
                                // open VipInfoActivity with no extras; any code not listed falls
                                // to default and does nothing.
                                case "5"://下载flac
                                    downloadFlac(context, accountNo,musicsBean);
                                    break;
                                case "11"://下载次数用完，跳转购买界面
                                    // No new-task flag is set, so the passed context must be able
                                    // to start an activity directly, such as an Activity.
                                    Intent intent_download1 = new Intent(context, VipInfoActivity.class);
                                    context.startActivity(intent_download1);
                                    break;
                                case "30":
                                    downloadFlac(context, accountNo,musicsBean);
                                    break;
                                case "35":
                                    Intent intent1 = new Intent(context, VipInfoActivity.class);
                                    context.startActivity(intent1);
                                    break;
                                case "40"://下载次数用完，跳转购买界面
                                    Intent intent_download2 = new Intent(context, VipInfoActivity.class);
                                    context.startActivity(intent_download2);
                                    break;
                                case "15":
                                    // Code 15 shows the user-not-exist toast; the table above
                                    // lists it as an empty session.
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.user_not_exist));
                                    break;
                                // Code 1 opens the buy-album dialog unless its flag shows it is
                                // already up or there is no album (a theme track), then always
                                // shows the buy-first toast. It runs on into default, which does
                                // nothing.
                                case "1":
                                    if (!AlbumMusicActivity.buyAlbumDialogFlag && albumInfo != null){
                                        AlbumMusicActivity.buyAlbumDialog(context,albumInfo);
                                    }
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.buy_before_you_download));
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取flac播放地址并加入播放队列，返回608时改用mp3地址
     */
    public static void flacData(final Context context, final OnlineAlbumInfo.DisksBean.MusicsBean musicsBean,final int choice) {
        if (ExternalMonitor.isConnected() == false) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        final String accountNo = (String) SpUtils.get(context, "accountNo", "");
        final String playUrl = musicsBean.getPlayurl();
        final long ids = musicsBean.getId();
        // The signed-URL request is built from the account and the track's playurl; playUrl and
        // ids are final so the callback can copy them into the wrapper.
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getFlacPlayUrl(accountNo, playUrl)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a message whose last three characters are "608" triggers the mp3 fallback,
                // for example one ending in "code 608"; a message shorter than three characters
                // shows nothing.
                String error=e.getMessage();
                int length=error.length();
                if (length>=3){
                    String errorStr=error.substring(length-3,length);
                    if (errorStr.equals("608")){
                        mp3Data(context,musicsBean,choice);
                    }else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.request_exception));
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String url=object.getString("url");
                    // The playable URI is the returned url with the token appended as the slplayer
                    // query parameter; url "u" and token "t" give "u?slplayer=t". A missing url or
                    // token throws before anything is queued.
                    Uri uri=Uri.parse(url+"?slplayer="+object.getString("x-oss-security-token"));
                    MediaWrapper mediaWrapper=new MediaWrapper(uri);
                    // Offset -1 and TYPE_STREAM are set the same way in mp3Data, so both sources
                    // produce wrappers of the same shape.
                    mediaWrapper.setOffset(-1);
                    mediaWrapper.setType(MediaWrapper.TYPE_STREAM);
                    mediaWrapper.setPlayUrl(playUrl);
                    mediaWrapper.setOnlineId(ids);
                    mediaWrapper.setTitle(musicsBean.getName());
                    mediaWrapper.setArtist(musicsBean.getArtist());
                    mediaWrapper.setOnlineAlbumId(musicsBean.getAlbumid());
                    // choice 1 puts the track right after the current one and 2 adds it at the
                    // end; any other value queues nothing but still shows the added toast.
                    if (choice==1){
                        // MainActivity.mService must be non-null by the time the response arrives.
                        MainActivity.mService.insertNext(mediaWrapper);
                    }else if (choice==2){
                        MainActivity.mService.append(mediaWrapper);
                    }
                    ToastUtil.showToast(context, context.getResources().getString(R.string.have_been_added));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //获取mp3播放地址
    public static void mp3Data(final Context context, final OnlineAlbumInfo.DisksBean.MusicsBean musicsBean,final int choice) {
        // There is no connectivity check here; flacData calls this from its error path after its
        // own check has passed.
        final String accountNo = (String) SpUtils.get(context, "accountNo", "");
        final long id = musicsBean.getId();
        // Track info is looked up by the numeric track id rather than by playurl.
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getTrackInfo(accountNo, id)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.request_exception));
            }

            @Override
            public void onResponse(String response, int b) {
                try {
                    // If any of the four fields is missing, getString throws, so nothing is queued
                    // and only a stack trace is printed.
                    JSONObject object = new JSONObject(response);
                    String listenurl = object.getString("listenurl");
                    String name = object.getString("name");
                    String artistname = object.getString("artistname");
                    String albumimg = object.getString("albumimg");
                    // Unlike the flac path, UrlUtils builds the stream URI from the account and
                    // the returned listenurl, and the title, artist and artwork come from the
                    // response rather than from musicsBean.
                    Uri uri = Uri.parse(UrlUtils.getPlayUrl(accountNo, listenurl));
                    MediaWrapper mediaWrapper = new MediaWrapper(uri);
                    mediaWrapper.setTitle(name);
                    mediaWrapper.setArtist(artistname);
                    mediaWrapper.setArtworkURL(albumimg);
                    mediaWrapper.setOnlineId(id);
                    mediaWrapper.setPlayUrl(musicsBean.getPlayurl());
                    mediaWrapper.setOffset(-1);
                    mediaWrapper.setType(MediaWrapper.TYPE_STREAM);
                    mediaWrapper.setOnlineAlbumId(musicsBean.getAlbumid());
                    if (choice==1){
                        MainActivity.mService.insertNext(mediaWrapper);
                    }else if (choice==2){
                        MainActivity.mService.append(mediaWrapper);
                    }
                    ToastUtil.showToast(context, context.getResources().getString(R.string.have_been_added));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 下载请求响应后，再获取下载地址进行下载
     **/
    public static void downloadFlac(final Context context, String count, final OnlineAlbumInfo.DisksBean.MusicsBean musicsBean) {
        if (ExternalMonitor.isConnected() == false) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // count carries the account number; this is the same signed-URL request that flacData
        // makes.
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getFlacPlayUrl(count, musicsBean.getPlayurl())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.request_exception));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String url = object.getString("url");
                    // The token is read only so that a missing field throws before a task is
                    // added; its value is discarded, so the task downloads the bare url.
                    object.getString("x-oss-security-token");
                    DownLoadManager downloadManager=DownLoadService.getDownLoadManager();
                    // The track name plus ".flac" is used as both the task name and the file name.
                    // The toasts read the returned code as -1 already downloaded, 0 already in the
                    // list and 1 added; any other code shows nothing.
                    int code=downloadManager.addTask(musicsBean.getName()+".flac",url,musicsBean.getName()+".flac");
                    if (code==-1){
                        ToastUtil.showToast(context, context.getResources().getString(R.string.music_exist));
                    }else if (code==0){
                        ToastUtil.showToast(context, context.getResources().getString(R.string.downloadlist_exist));
                    }else if (code==1){
                        ToastUtil.showToast(context, context.getResources().getString(R.string.already_add_downloadlist));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //theme的一首歌转成album一首歌
    public static OnlineAlbumInfo.DisksBean.MusicsBean themeMusicToAlbumMusic(ThemeInfo.MusicListItemsBean themeMusic){
        // Copies the play URL, name, artist, id, album id and cover image. All other fields keep
        // their defaults.
        OnlineAlbumInfo.DisksBean.MusicsBean albumMusic = new OnlineAlbumInfo.DisksBean.MusicsBean();
        albumMusic.setPlayurl(themeMusic.getPlayurl());
        albumMusic.setName(themeMusic.getName());
        albumMusic.setArtist(themeMusic.getArtist());
        albumMusic.setId(themeMusic.getId());
        albumMusic.setAlbumimg(themeMusic.getAlbumimg());
        albumMusic.setAlbumid(themeMusic.getAlbumid());
        return albumMusic;
    }


}
