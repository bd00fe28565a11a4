/*
 * Password reset screen driven by a phone number and an SMS code. sendValidCode checks the number,
 * starts a 60-second countdown that locks the send button, and posts a code request.
 * submitResetPwd checks the number, both password fields and the code, then posts them to the
 * reset endpoint. After a successful reset it clears the stored sessionId and accountNo and opens
 * RegisterActivity so the user logs in again. The inner TimeCount class controls the send button's
 * label and clickability during the countdown.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.httpData.JavaBean;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.LoadingDialogUtils;
import com.lorvivik.MusicApp.added.util.ToastUtil;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back;
    private RelativeLayout to_home;
    private EditText iphone_edit;
    private EditText valid_code_edit;
    private EditText psd_edt1;
    private EditText psd_edt2;
    private Button send_valid_code;
    private Button submit;
    /**
     * Created once in initView and reused for every send; start() is called only after the phone
     * check passes.
     */
    TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.resetpwd_activity);
        setGonePlayColumn();
        initView();
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        iphone_edit = (EditText) findViewById(R.id.iphone_edit);
        valid_code_edit = (EditText) findViewById(R.id.valid_code_edit);
        psd_edt1 = (EditText) findViewById(R.id.psd_edt1);
        psd_edt2 = (EditText) findViewById(R.id.psd_edt2);
        send_valid_code = (Button) findViewById(R.id.send_valid_code);
        submit = (Button) findViewById(R.id.submit);
        // 60000 ms in total with 1000 ms ticks, so the button label counts down once a second for
        // one minute.
        time = new TimeCount(60000, 1000);
        back.setOnClickListener(ResetPwdActivity.this);
        to_home.setOnClickListener(ResetPwdActivity.this);
        send_valid_code.setOnClickListener(ResetPwdActivity.this);
        submit.setOnClickListener(ResetPwdActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ResetPwdActivity.this.finish();
                break;
            case R.id.to_home:
                startActivity(new Intent(ResetPwdActivity.this, MainActivity.class));
                break;
            case R.id.send_valid_code://发送短信验证码
                sendValidCode();
                break;
            case R.id.submit://提交修改
                submitResetPwd();
                break;
        }
    }

    //提交重置密码请求
    private void submitResetPwd() {
        // The network check runs before any field validation, so while offline the user sees only
        // the no_network toast.
        if(!ExternalMonitor.isConnected()){
            Toast.makeText(MainActivity.context, R.string.no_network,Toast.LENGTH_SHORT).show();
            return;
        }
        String phone=iphone_edit.getText().toString().trim();
        // Util.isNumeric alone decides whether the number is accepted here; sendValidCode also
        // checks for empty input separately.
        if (!Util.isNumeric(phone)) {
            Toast.makeText(ResetPwdActivity.this, R.string.enter_correct_number,Toast.LENGTH_SHORT).show();
            return;
        }
        String psd1=psd_edt1.getText().toString().trim();
        String psd2=psd_edt2.getText().toString().trim();
        // Mismatch and emptiness share one message. For example, "abc123" against "abc124", or two
        // empty fields, both show password_inconformity.
        if(!psd1.equals(psd2)||psd1.equals("")||psd2.equals("")){
            Toast.makeText(ResetPwdActivity.this, R.string.password_inconformity,Toast.LENGTH_SHORT).show();
            return;
        }
        // The accepted length is 6 to 19 characters inclusive after trimming: 6 passes, while 5
        // and 20 fail.
        if(psd1.length()<6||psd1.length()>19){
            Toast.makeText(ResetPwdActivity.this, R.string.import_password_hint,Toast.LENGTH_SHORT).show();
            return;
        }
        String validCode=valid_code_edit.getText().toString().trim();
        // Checked last, so a missing code is reported only after the phone number and passwords
        // have passed.
        if(validCode.equals("")||validCode==null){
            Toast.makeText(ResetPwdActivity.this, R.string.validcode_not_null,Toast.LENGTH_SHORT).show();
            return;
        }
        String appToken=(String) SpUtils.get(ResetPwdActivity.this, "appToken","");
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "lorvivik");
        params.put("sessionId", "0");
        params.put("appToken", appToken);
        // The phone number is sent as userName, the same field the login request uses for the
        // account name.
        params.put("userName", phone);
        params.put("userPwd", psd1);
        params.put("validCode", validCode);
        final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(ResetPwdActivity.this, "");
        // The dialog opened just above is closed first in both callbacks.
        OkHttpUtils.post().url("http://api.example:9000/app-api/api/user/resetPwd")
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if(loadingDialog!=null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        try {
                            JSONObject json=new JSONObject(response);
                            String errorCode=json.getString("errorCode");
                            // errCodeToast is called for every code, including "0000", before the
                            // success branch runs.
                            Util.errCodeToast(ResetPwdActivity.this, errorCode);
                            if(errorCode.equals("0000")){
                                // Clearing sessionId and accountNo drops the stored login;
                                // RegisterActivity then opens so the user can log in with the new
                                // password.
                                SpUtils.put(ResetPwdActivity.this, "sessionId", "");
                                SpUtils.put(ResetPwdActivity.this, "accountNo", "");
                                Intent intent=new Intent(ResetPwdActivity.this,RegisterActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the dialog is already closed
                            // and the screen stays as it is.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(loadingDialog!=null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        ToastUtil.showToast(ResetPwdActivity.this,getResources().getString(R.string.request_exception));
                    }
                });
    }

    //发送短信验证码
    private void sendValidCode() {
        if(!ExternalMonitor.isConnected()){
            Toast.makeText(MainActivity.context, R.string.no_network,Toast.LENGTH_SHORT).show();
            return;
        }
        String uphone=iphone_edit.getText().toString().trim();
        // An empty or non-numeric number is rejected before the countdown starts, so the button
        // stays usable.
        if(uphone==null||uphone.equals("")||!Util.isNumeric(uphone)){
            Toast.makeText(ResetPwdActivity.this, R.string.enter_correct_number,Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent and whatever its outcome, so the button
        // stays locked for the full minute even if the request fails.
        time.start();
        String appToken = (String) SpUtils.get(ResetPwdActivity.this, "appToken", "");
        HashMap<String,String> params = new HashMap<>();
        params.put("sign","lorvivik");
        params.put("appToken", appToken);
        params.put("sessionId", "0");
        params.put("mobile", uphone);
        params.put("type", "2");
        // MyCallBack parses the reply into a ResponseBean<JavaBean>; onResponse only prints it to
        // standard output.
        OkHttpUtils.post().url("http://api.example:9000/app-api/api/user/getValidCode").params(params).build()
                .execute(new MyCallBack<JavaBean>(JavaBean.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(" e : " + e.getMessage());
                        ToastUtil.showToast(ResetPwdActivity.this,getResources().getString(R.string.request_exception));
                    }

                    @Override
                    public void onResponse(ResponseBean<JavaBean> response, int id) {
                        System.out.println(" response : " + response);
                    }
                });
    }

    /**
     * Drives the send button during the cooldown. Each tick disables the button and shows the
     * whole seconds left; onFinish restores the get_validcode label and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            send_valid_code.setText(R.string.get_validcode);
            send_valid_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            send_valid_code.setClickable(false);
            // Integer division truncates, so with 42500 ms left the label reads "42s".
            send_valid_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
