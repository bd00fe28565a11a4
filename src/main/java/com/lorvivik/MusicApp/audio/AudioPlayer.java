/*
 * Keeps one shared, eagerly created player that owns a PlaybackServiceActivity.Helper and receives
 * its connect and disconnect callbacks, holding the bound PlaybackService while connected.
 */
package com.lorvivik.MusicApp.audio;

import android.content.Context;

import com.lorvivik.MusicApp.PlaybackService;

public class AudioPlayer implements PlaybackService.Client.Callback{

    static private AudioPlayer mAudioPlayer = new AudioPlayer();
    private PlaybackServiceActivity.Helper mHelper;
    private Context mContext;
    private PlaybackService mService;

    private AudioPlayer(){

    }

    static public AudioPlayer getInstance(){
        return mAudioPlayer;
    }

    /**
     * Must run before AudioServiceStart or AudioServiceStop, which use the helper made here.
     * Calling it again replaces the helper.
     */
    public void SetContext(Context context){
        mContext = context;
        mHelper = new PlaybackServiceActivity.Helper(context, this);
    }

    public void AudioServiceStart(){
        mHelper.onStart();
    }

    public void AudioServiceStop(){
        mHelper.onStop();
    }


    public PlaybackServiceActivity.Helper getHelper(){
        return mHelper;
    }

    @Override
    public void onConnected(PlaybackService service) {
        mService = service;
        System.out.println("onConnected == ");
    }







    @Override
    public void onDisconnected() {
        // Cleared when the connection ends, so mService is non-null only while the service is
        // bound.
        mService = null;
        System.out.println("onConnected == ");
    }
}
