/*
 * Lets the user enter a music ticket number and redeem it for the account number stored in
 * preferences. The activation button posts the ticket and account to the recharge URL with a
 * channel header, and the "result" field of the JSON reply is turned into a toast. The back button
 * closes the screen, and the home button starts MainActivity.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.util.ToastUtil;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicNotesActivity extends BaseActivity {
    private RelativeLayout back,to_home;
    private EditText music_notes;
    private Button activation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.music_notes_activity);
        setGonePlayColumn();
        initView();
    }

    private void initView(){
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        music_notes = (EditText)findViewById(R.id.music_notes_eit);
        activation = (Button)findViewById(R.id.activation_btn);
        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
        activation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.to_home:
                startActivity(new Intent(MusicNotesActivity.this, MainActivity.class));
                break;
            case R.id.activation_btn:
                activation();
                break;
        }
    }

    private void activation(){
        // The text is trimmed but not checked, so an empty field is still sent as an empty ticket
        // number.
        final String notes = music_notes.getText().toString().trim();
        String accountNo = (String) SpUtils.get(MusicNotesActivity.this, "accountNo", "");
        OkHttpUtils
                .post()
                .addHeader("channel", "examplebrand")
                .url(UrlUtils.rechargeByMusicTicket(accountNo))
                .addParams("musicTicketNo", notes)
                .addParams("accountno", accountNo)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response : "+response);
                        // Skips parsing and the toast once the activity is finishing, since the
                        // reply can arrive after the user has left.
                        if (isFinishing()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a "result" key throws a JSONException, which is only
                            // printed, so the user sees no message.
                            String result = jsonObject.getString("result");
                            Util.resultToast(MusicNotesActivity.this, result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any network or HTTP failure shows the same generic request-exception
                        // message.
                        ToastUtil.showToast(MusicNotesActivity.this, MusicNotesActivity.this.getResources().getString(R.string.request_exception));
                    }
                });
    }
}
