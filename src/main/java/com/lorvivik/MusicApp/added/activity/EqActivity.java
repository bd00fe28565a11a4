/*
 * Drives a ten-band equalizer screen backed by the player's equalizer object. Each vertical seek
 * bar holds its band as a raw progress value, where 200 is the flat centre. Every change updates
 * the curve map drawn by LineView and the band's label. While the on/off switch (mirrored in flag)
 * is on, the change also sets the matching amplitude, pushes it to the playing service and saves
 * it through VLCOptions. Presets picked from a bottom-sheet grid only move the bars, so the bar
 * listeners carry the values onward; bar positions and the switch state go to shared preferences
 * in onPause and come back in onCreate.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.EqAdapter;
import com.lorvivik.MusicApp.added.util.EqualizerStyleValues;
import com.lorvivik.MusicApp.added.view.LineView;
import com.lorvivik.MusicApp.added.view.VerticalSeekBar;
import com.lorvivik.MusicApp.util.VLCOptions;
import com.lorvivik.libvlc.MediaPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the clicks of the preset, reset, back and home buttons itself through onClick.
 */
public class EqActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the last preset chosen in the dialog, 0 to 11 in the order of the dialog's name
     * list; it is persisted as "eqTypePosition" so the reset button can reapply it.
     */
    private int eqTypePosition;
    /**
     * Bars 1 to 10 map to amplitude indexes 0 to 9 and to the curve keys "31" through "16k"; their
     * progress is the raw value, with 200 meaning 0.
     */
    private VerticalSeekBar progressBar1;
    private VerticalSeekBar progressBar2;
    private VerticalSeekBar progressBar3;
    private VerticalSeekBar progressBar4;
    private VerticalSeekBar progressBar5;
    private VerticalSeekBar progressBar6;
    private VerticalSeekBar progressBar7;
    private VerticalSeekBar progressBar8;
    private VerticalSeekBar progressBar9;
    private VerticalSeekBar progressBar10;

    /**
     * One label per bar, in the same order, showing the band's value as returned by
     * convertProgress.
     */
    private TextView eq_value1;
    private TextView eq_value2;
    private TextView eq_value3;
    private TextView eq_value4;
    private TextView eq_value5;
    private TextView eq_value6;
    private TextView eq_value7;
    private TextView eq_value8;
    private TextView eq_value9;
    private TextView eq_value10;
    /**
     * Redraws the curve from datas each time any bar moves.
     */
    private LineView lineView;
    private RelativeLayout custom_eq;//自定义均衡器
    private RelativeLayout reset_eq;//重置均衡器
    private TextView eq_name;//均衡器名称
    private ToggleButton toogle;//开关
    private HorizontalScrollView eq_layout;//均衡器 进度条
    /**
     * Loaded from settings in onCreate; every band change and both switch branches write into this
     * one object before handing it to the service.
     */
    private MediaPlayer.Equalizer eq;
    /**
     * Both refer to the private preferences file "musiAppSpFile"; edits collect in edit and reach
     * storage only on commit.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Mirrors the switch: true lets bar movements reach eq and the service, false only updates the
     * screen; it also decides whether the preset and reset buttons react.
     */
    private boolean flag;
    private RelativeLayout eq_return;
    private RelativeLayout eq_tohome;
    /**
     * Curve data keyed by band label, holding raw bar progress rather than converted values.
     */
    private Map<String, Float> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.eq_activity);
        setGonePlayColumn();
        // init must come first so the views exist when the listeners are attached, and initData
        // must build datas before any listener can fire.
        init();
        initData();
        progressBar1.setOnSeekBarChangeListener(seekListener1);
        progressBar2.setOnSeekBarChangeListener(seekListener2);
        progressBar3.setOnSeekBarChangeListener(seekListener3);
        progressBar4.setOnSeekBarChangeListener(seekListener4);
        progressBar5.setOnSeekBarChangeListener(seekListener5);
        progressBar6.setOnSeekBarChangeListener(seekListener6);
        progressBar7.setOnSeekBarChangeListener(seekListener7);
        progressBar8.setOnSeekBarChangeListener(seekListener8);
        progressBar9.setOnSeekBarChangeListener(seekListener9);
        progressBar10.setOnSeekBarChangeListener(seekListener10);
        // eq and sp are assigned before setProgress below, since the restored positions can fire
        // listeners that use them.
        eq = VLCOptions.getEqualizerSetFromSettings(this, true);
        sp = getSharedPreferences("musiAppSpFile", MODE_PRIVATE);
        edit = sp.edit();
        // Restoring positions runs while flag still holds its default false, so any progress
        // callbacks it triggers only redraw labels and the curve and do not resend amplitudes.
        setProgress();
        //设置eq 开关状态
        flag = sp.getBoolean("toogleFlag", false);
        // The switch is set here, before its listener is attached below, so restoring its state
        // does not rerun the save or restore logic.
        if (flag) {
            toogle.setChecked(true);
            setSeekBarDrag(true);
        } else {
            toogle.setChecked(false);
            setSeekBarDrag(false);
        }
        toogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on reads back the amplitudes stored under "eq0" to "eq9" when the
                // switch was last turned off, defaulting each to 0, applies them and saves the
                // equalizer as enabled; the bars themselves are not moved.
                if (isChecked) {
                    for (int i = 0; i < 10; i++) {
                        float voice = sp.getFloat("eq" + i, 0);
                        System.out.println("eq" + i + " : " + voice);
                        eq.setAmp(i, voice);
                    }
                    MainActivity.mService.setEqualizer(eq);
                    VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
                    flag = true;
                    setSeekBarDrag(true);
                } else {
                    //存值
                    for (int i = 0; i < 10; i++) {
                        // The current amplitudes are kept so switching on can restore them; they
                        // must be read before the loop below zeroes eq, or only zeros would be
                        // stored.
                        edit.putFloat("eq" + i, eq.getAmp(i));
                        System.out.println("eq.getAmp(i) : " + eq.getAmp(i));
                    }
                    edit.commit();
                    //重置均衡器
                    for (int i = 0; i < 10; i++) {
                        eq.setAmp(i, 0.0f);
                    }
                    MainActivity.mService.setEqualizer(eq);
                    // Settings get a null equalizer with the enabled argument false, while the
                    // service still receives the zeroed one.
                    VLCOptions.saveEqualizerInSettings(EqActivity.this, null, "", false, true);
                    flag = false;
                    setSeekBarDrag(false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The label comes from the name saved when a preset was chosen, defaulting to the flat
        // preset's name; reading it in onStart refreshes it each time the screen comes back to the
        // front.
        String eqName = sp.getString("eqName", getResources().getString(R.string.flat));
        eq_name.setText(eqName);
    }

    /**
     * Looks up all views and routes the four buttons' clicks to onClick.
     */
    private void init() {
        progressBar1 = findViewById(R.id.progressbar1);
        progressBar2 = findViewById(R.id.progressbar2);
        progressBar3 = findViewById(R.id.progressbar3);
        progressBar4 = findViewById(R.id.progressbar4);
        progressBar5 = findViewById(R.id.progressbar5);
        progressBar6 = findViewById(R.id.progressbar6);
        progressBar7 = findViewById(R.id.progressbar7);
        progressBar8 = findViewById(R.id.progressbar8);
        progressBar9 = findViewById(R.id.progressbar9);
        progressBar10 = findViewById(R.id.progressbar10);

        eq_value1 = findViewById(R.id.eq_value1);
        eq_value2 = findViewById(R.id.eq_value2);
        eq_value3 = findViewById(R.id.eq_value3);
        eq_value4 = findViewById(R.id.eq_value4);
        eq_value5 = findViewById(R.id.eq_value5);
        eq_value6 = findViewById(R.id.eq_value6);
        eq_value7 = findViewById(R.id.eq_value7);
        eq_value8 = findViewById(R.id.eq_value8);
        eq_value9 = findViewById(R.id.eq_value9);
        eq_value10 = findViewById(R.id.eq_value10);

        lineView = findViewById(R.id.lineview);
        custom_eq = findViewById(R.id.custom_eq);
        eq_name = findViewById(R.id.eq_name);
        reset_eq = findViewById(R.id.reset_eq);
        toogle = findViewById(R.id.toogle);
        eq_layout = findViewById(R.id.eq_layout);
        eq_return = findViewById(R.id.eq_return);
        eq_tohome = findViewById(R.id.eq_tohome);

        custom_eq.setOnClickListener(this);
        reset_eq.setOnClickListener(this);
        eq_return.setOnClickListener(this);
        eq_tohome.setOnClickListener(this);
    }

    /**
     * Seeds the curve with every band at 200, the flat centre, so LineView has all ten keys before
     * the first bar reports.
     */
    private void initData() {
        datas = new HashMap<>();
        datas.put("31", 200f);
        datas.put("63", 200f);
        datas.put("125", 200f);
        datas.put("250", 200f);
        datas.put("500", 200f);
        datas.put("1k", 200f);
        datas.put("2k", 200f);
        datas.put("4k", 200f);
        datas.put("8k", 200f);
        datas.put("16k", 200f);
    }

    /**
     * 进度条 set data
     */
    SeekBar.OnSeekBarChangeListener seekListener1 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Stores the raw progress, not the converted value, so the curve uses the same scale
            // as the bars.
            datas.put("31", (float) progress);
            lineView.setData(datas);
            // Shifts so 200 becomes 0 before scaling; e.g. progress 235 gives 35 and then 3.5, and
            // progress 0 gives -20.0.
            float voice = convertProgress(progress - 200);
            eq_value1.setText(voice + "");
            // While enabled, each progress step resends the whole equalizer to the service and
            // saves it again, not just this band.
            if (flag) {
                eq.setAmp(0, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Same flow as the first listener for amplitude index 1 and key "63"; listeners 3 to 10 follow
     * with indexes 2 to 9.
     */
    SeekBar.OnSeekBarChangeListener seekListener2 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("63", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value2.setText(voice + "");
            if (flag) {
                eq.setAmp(1, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener3 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("125", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value3.setText(voice + "");
            if (flag) {
                eq.setAmp(2, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener4 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("250", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value4.setText(voice + "");
            if (flag) {
                eq.setAmp(3, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener5 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("500", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value5.setText(voice + "");
            if (flag) {
                eq.setAmp(4, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener6 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("1k", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value6.setText(voice + "");
            if (flag) {
                eq.setAmp(5, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener7 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("2k", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value7.setText(voice + "");
            if (flag) {
                eq.setAmp(6, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener8 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("4k", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value8.setText(voice + "");
            if (flag) {
                eq.setAmp(7, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    SeekBar.OnSeekBarChangeListener seekListener9 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("8k", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value9.setText(voice + "");
            if (flag) {
                eq.setAmp(8, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Last band: amplitude index 9, curve key "16k", label eq_value10.
     */
    SeekBar.OnSeekBarChangeListener seekListener10 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            datas.put("16k", (float) progress);
            lineView.setData(datas);
            float voice = convertProgress(progress - 200);
            eq_value10.setText(voice + "");
            if (flag) {
                eq.setAmp(9, voice);
                MainActivity.mService.setEqualizer(eq);
                VLCOptions.saveEqualizerInSettings(EqActivity.this, eq, "", true, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Divides by ten in float and rounds to two places, half up, via BigDecimal; e.g. -7 gives a
     * float near -0.699999988, which rounds to -0.70 and returns -0.7, so labels don't show float
     * noise.
     */
    private float convertProgress(int progress) {
        BigDecimal decimal = new BigDecimal(progress / 10F).setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    @Override
    public void onClick(View v) {
        // The preset and reset buttons do nothing while the switch is off; back and home always
        // work.
        switch (v.getId()) {
            case R.id.custom_eq:
                if (flag) {
                    eqType();
                }
                break;
            case R.id.reset_eq:
                if (flag) {
                    // Reset reapplies the last saved preset, defaulting to 0 (flat), by moving the
                    // bars, which discards manual adjustments made since.
                    int eqType = sp.getInt("eqTypePosition", 0);
                    setEqType(eqType);
                }
                break;
            case R.id.eq_return:
                finish();
                break;
            case R.id.eq_tohome:
                // Home opens MainActivity on top without finishing this screen.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-width bottom dialog listing twelve presets with icons; the name and icon lists
     * are parallel, and their order must match the cases in setEqType, since the clicked position
     * is passed straight to it.
     */
    private void eqType() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        bottomDialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.eq_type_dialog, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button eq_cancel = contentView.findViewById(R.id.eq_cancel);
        RecyclerView recyclerView = contentView.findViewById(R.id.eq_recycleview);
        List<String> eq_list = new ArrayList<>();
        eq_list.add(getResources().getString(R.string.flat));
        eq_list.add(getResources().getString(R.string.classical));
        eq_list.add(getResources().getString(R.string.club));
        eq_list.add(getResources().getString(R.string.dance));
        eq_list.add(getResources().getString(R.string.full_bass));
        eq_list.add(getResources().getString(R.string.full_treble));
        eq_list.add(getResources().getString(R.string.headphones));
        eq_list.add(getResources().getString(R.string.live));
        eq_list.add(getResources().getString(R.string.party));
        eq_list.add(getResources().getString(R.string.pop));
        eq_list.add(getResources().getString(R.string.rock));
        eq_list.add(getResources().getString(R.string.soft));

        List<Integer> eq_bitmap = new ArrayList<>();
        eq_bitmap.add(R.drawable.flat);
        eq_bitmap.add(R.drawable.classical);
        eq_bitmap.add(R.drawable.club);
        eq_bitmap.add(R.drawable.dance);
        eq_bitmap.add(R.drawable.full_bass);
        eq_bitmap.add(R.drawable.full_treble);
        eq_bitmap.add(R.drawable.headphones);
        eq_bitmap.add(R.drawable.live);
        eq_bitmap.add(R.drawable.party);
        eq_bitmap.add(R.drawable.pop);
        eq_bitmap.add(R.drawable.rock);
        eq_bitmap.add(R.drawable.soft);

        // The grid is built with five columns but set to four before the adapter is attached, so
        // four columns show.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        EqAdapter eqAdapter = new EqAdapter(this, layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanCount(4);
        recyclerView.setAdapter(eqAdapter);
        eqAdapter.notifyAdapter(eq_bitmap, eq_list, false);
        eqAdapter.setOnItemClickListener(new EqAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<Integer> bitMaps, List<String> names) {
                // Choosing a preset moves the bars first, while flag is already true because the
                // dialog only opens when enabled, then saves the position and name for reset and
                // onStart.
                String name = names.get(position);
                eq_name.setText(name);
                eqTypePosition = position;//编辑eq 类型 选中item
                setEqType(eqTypePosition);
                edit.putInt("eqTypePosition", eqTypePosition);
                edit.putString("eqName", name);
                edit.commit();
                toogle.setChecked(true);
                eqDialog(name);
            }
        });
        eq_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Briefly shows the chosen preset name in a transparent dialog; a one-shot Timer dismisses it
     * after 500 ms and then cancels itself so the timer's thread ends.
     */
    private void eqDialog(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EqActivity.this, R.style.Theme_Transparent);
        View inflate = LayoutInflater.from(this).inflate(R.layout.eq_show_name_dialog, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        // show both creates and displays the dialog, returning the instance the timer later
        // dismisses.
        final AlertDialog dialog = builder.show();
        TextView eq_dialog = inflate.findViewById(R.id.eq_dialog);
        eq_dialog.setText(name);
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 500);
    }

    /**
     * Maps positions 0 to 11 to preset maps of values per band and turns each into a bar position
     * as value times 10 plus 200, truncated by the int cast; e.g. 3.5 gives 235 and -1.25 gives
     * 187.5, so 187. Any other position leaves the bars unchanged, and each map must hold all ten
     * band keys, since every lookup is unboxed.
     */
    private void setEqType(int position) {
        Map<String, Float> value = null;
        switch (position) {
            case 0:
                value = EqualizerStyleValues.getFlatStyleValue();
                break;
            case 1:
                value = EqualizerStyleValues.getClassicalStyleValue();
                break;
            case 2:
                value = EqualizerStyleValues.getClubStyleValue();
                break;
            case 3:
                value = EqualizerStyleValues.getDanceStyleValue();
                break;
            case 4:
                value = EqualizerStyleValues.getFullBassStyleValue();
                break;
            case 5:
                value = EqualizerStyleValues.getFullTrebleStyleValue();
                break;
            case 6:
                value = EqualizerStyleValues.getHeadphonesStyleValue();
                break;
            case 7:
                value = EqualizerStyleValues.getLiveStyleValue();
                break;
            case 8:
                value = EqualizerStyleValues.getPartyStyleValue();
                break;
            case 9:
                value = EqualizerStyleValues.getPopStyleValue();
                break;
            case 10:
                value = EqualizerStyleValues.getRockStyleValue();
                break;
            case 11:
                value = EqualizerStyleValues.getSoftStyleValue();
                break;
        }
        if (value == null) {
            return;
        }
        // Only the bars are set here; their listeners then update the labels, the curve and, when
        // enabled, the equalizer.
        progressBar1.setProgress((int) (value.get("31") * 10 + 200));
        progressBar2.setProgress((int) (value.get("63") * 10 + 200));
        progressBar3.setProgress((int) (value.get("125") * 10 + 200));
        progressBar4.setProgress((int) (value.get("250") * 10 + 200));
        progressBar5.setProgress((int) (value.get("500") * 10 + 200));
        progressBar6.setProgress((int) (value.get("1k") * 10 + 200));
        progressBar7.setProgress((int) (value.get("2k") * 10 + 200));
        progressBar8.setProgress((int) (value.get("4k") * 10 + 200));
        progressBar9.setProgress((int) (value.get("8k") * 10 + 200));
        progressBar10.setProgress((int) (value.get("16k") * 10 + 200));
    }

    /**
     * Restores each bar from "seekbar1" to "seekbar10", stored as floats by saveProgress; a
     * missing key gives 200, the flat centre.
     */
    private void setProgress() {
        progressBar1.setProgress((int) sp.getFloat("seekbar1", 200f));
        progressBar2.setProgress((int) sp.getFloat("seekbar2", 200f));
        progressBar3.setProgress((int) sp.getFloat("seekbar3", 200f));
        progressBar4.setProgress((int) sp.getFloat("seekbar4", 200f));
        progressBar5.setProgress((int) sp.getFloat("seekbar5", 200f));
        progressBar6.setProgress((int) sp.getFloat("seekbar6", 200f));
        progressBar7.setProgress((int) sp.getFloat("seekbar7", 200f));
        progressBar8.setProgress((int) sp.getFloat("seekbar8", 200f));
        progressBar9.setProgress((int) sp.getFloat("seekbar9", 200f));
        progressBar10.setProgress((int) sp.getFloat("seekbar10", 200f));
    }

    /**
     * Only stages the values in edit; they persist when the caller commits, as onPause does.
     */
    private void saveProgress() {
        edit.putFloat("seekbar1", progressBar1.getProgress());
        edit.putFloat("seekbar2", progressBar2.getProgress());
        edit.putFloat("seekbar3", progressBar3.getProgress());
        edit.putFloat("seekbar4", progressBar4.getProgress());
        edit.putFloat("seekbar5", progressBar5.getProgress());
        edit.putFloat("seekbar6", progressBar6.getProgress());
        edit.putFloat("seekbar7", progressBar7.getProgress());
        edit.putFloat("seekbar8", progressBar8.getProgress());
        edit.putFloat("seekbar9", progressBar9.getProgress());
        edit.putFloat("seekbar10", progressBar10.getProgress());
    }

    /**
     * Enables or disables all ten bars together so they can't be dragged while the switch is off;
     * the parameter shadows the field.
     */
    private void setSeekBarDrag(boolean flag) {
        progressBar1.setEnabled(flag);
        progressBar2.setEnabled(flag);
        progressBar3.setEnabled(flag);
        progressBar4.setEnabled(flag);
        progressBar5.setEnabled(flag);
        progressBar6.setEnabled(flag);
        progressBar7.setEnabled(flag);
        progressBar8.setEnabled(flag);
        progressBar9.setEnabled(flag);
        progressBar10.setEnabled(flag);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Bar positions and the switch state are written in one commit, and onCreate reads them
        // back next time.
        saveProgress();
        edit.putBoolean("toogleFlag", flag);
        edit.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
