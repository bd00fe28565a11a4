/*
 * Settings screen with one toggle that stores the memoryPlayer flag in SharedPreferences through
 * SpUtils. The toggle is set from the stored value in onResume, and every change is written
 * straight back, so the preference follows the switch while the screen is open.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.util.SpUtils;

public class PlaySettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back;
    private RelativeLayout to_home;
    private ToggleButton memoryToogle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.playsetting_activity);
        setGonePlayColumn();
        initView();
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        memoryToogle = (ToggleButton) findViewById(R.id.toogle);
        // The listener is attached here, before onResume runs. The setChecked calls there
        // therefore also fire it when the state changes, writing back the value just read.
        memoryToogle.setOnCheckedChangeListener(checkedListener);
        back.setOnClickListener(PlaySettingActivity.this);
        to_home.setOnClickListener(PlaySettingActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Default false: if the preference is missing, the toggle shows as off.
        boolean memoryPlayer = (boolean) SpUtils.get(this, "memoryPlayer", false);
        if (memoryPlayer){
            memoryToogle.setChecked(true);
        }else {
            memoryToogle.setChecked(false);
        }
    }

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Runs on every change, both user taps and the setChecked calls from onResume.
            if(isChecked){
                //将开启或是关闭的标志存到SharedPreferences
                SpUtils.put(PlaySettingActivity.this, "memoryPlayer", true);
            }else {
                SpUtils.put(PlaySettingActivity.this, "memoryPlayer", false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                PlaySettingActivity.this.finish();
                break;
            case R.id.to_home:
                startActivity(new Intent(PlaySettingActivity.this, MainActivity.class));
                break;
        }
    }
}
