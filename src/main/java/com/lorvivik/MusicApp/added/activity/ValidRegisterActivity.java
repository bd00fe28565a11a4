/*
 * Registers a new account from a phone number, a password typed twice and an SMS code.
 * sendValidCode checks the phone, starts a 120-second countdown on the send button and posts the
 * code request; only failures give feedback. submitRegister runs a chain of input checks, each
 * ending in a toast and early return, then posts the registration behind a loading dialog. On
 * errorCode "0000" it stores the phone as lastUserId and opens RegisterActivity. Two eye icons
 * switch each password field between masked and plain text, tracked by their own boolean flags.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ValidRegisterActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout back;                    //返回按钮
    private RelativeLayout to_home;                 //返回首页按钮
    private EditText iphone_edit;                   //手机号输入框
    private EditText psd_edt1;                      //密码输入框
    private EditText psd_edt2;                      //确认密码输入框
    private EditText valid_code_edit;               //校验码
    private ImageView pas_show_conceal1;            //显示密码1
    private ImageView pas_show_conceal2;            //显示密码2
    private Button send_valid_code;                 //发送校验码
    private Button submit;               //注册按钮
    /**
     * Created once in initView and reused for every code request; TimeCount's callbacks change the
     * send button's label and clickability.
     */
    TimeCount time;                                 //时间倒计时
    /**
     * true means the next tap on the matching eye icon reveals the text; each toggle flips it.
     */
    private Boolean showPassword1 = true;           //密码显示标记
    private Boolean showPassword2 = true;           //密码显示标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.valid_register_activity);
        setGonePlayColumn();
        initView();
    }

    private void initView(){
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        iphone_edit = (EditText) findViewById(R.id.iphone_edit);
        psd_edt1 = (EditText) findViewById(R.id.psd_edt1);
        psd_edt2 = (EditText) findViewById(R.id.psd_edt2);
        valid_code_edit = (EditText) findViewById(R.id.valid_code_edit);
        pas_show_conceal1 = (ImageView) findViewById(R.id.pas_show_conceal1);
        pas_show_conceal2 = (ImageView) findViewById(R.id.pas_show_conceal2);
        send_valid_code = (Button) findViewById(R.id.send_valid_code);
        submit = (Button) findViewById(R.id.submit);
        // 120,000 ms total with 1,000 ms ticks, so the button counts down about 120 seconds one
        // second at a time.
        time = new TimeCount(120000, 1000);
        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
        pas_show_conceal1.setOnClickListener(this);
        pas_show_conceal2.setOnClickListener(this);
        send_valid_code.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; any id not listed falls to default and does nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_home:
                // Opens the main screen without calling finish(), so this screen stays on the back
                // stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.send_valid_code:
                sendValidCode();
               break;
            case R.id.pas_show_conceal1:
                showPassWord1();
                break;
            case R.id.pas_show_conceal2:
                showPassWord2();
                break;
            case R.id.submit:
                submitRegister();
                break;
            default:
                break;
        }
    }

    private void submitRegister(){
        if (!ExternalMonitor.isConnected()) {//没网络就提示并且返回
            // The toast uses the static MainActivity.context rather than this activity.
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        final String iphoneCode = iphone_edit.getText().toString().trim();
        // The phone is trimmed first; the format check itself is left to Util.isNumeric.
        if (!Util.isNumeric(iphoneCode)) {
            Toast.makeText(this, R.string.enter_correct_number, Toast.LENGTH_SHORT).show();
            return;
        }
        String psd1 = psd_edt1.getText().toString().trim();
        String psd2 = psd_edt2.getText().toString().trim();
        // A mismatch and an empty field both show the same message.
        if (!psd1.equals(psd2) || psd1.equals("") || psd2.equals("")) {
            Toast.makeText(this, R.string.password_inconformity,Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts 6 to 19 characters after trimming: 5 is rejected, 6 and 19 pass, 20 is rejected.
        if (psd1.length() < 6 || psd1.length() > 19) {
            Toast.makeText(this, R.string.import_password_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        String validCode = valid_code_edit.getText().toString().trim();
        if (validCode == null || validCode.equals("")) {
            Toast.makeText(this, R.string.validcode_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        String appToken = (String) SpUtils.get(this, "appToken", "");
        HashMap<String, String> formData = new HashMap<>();
        formData.put("sign", "examplevendor");
        // Sent as a fixed "0" rather than a stored session, because no account exists before
        // registration.
        formData.put("sessionId", "0");
        formData.put("os", "android");
        formData.put("appToken", appToken);
        formData.put("userName", iphoneCode);
        formData.put("userPwd", psd1);
        formData.put("validCode", validCode);
        // Shown before the request and closed in both callbacks, so it never stays open after a
        // reply or a failure.
        final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(this, "");
        OkHttpUtils.post()
                .url("http://api.example:9000/vendor-api/api/user/register")
                .params(formData)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        try {
                            // A body that is not JSON or has no errorCode throws, is logged, and
                            // leaves the user here with no message.
                            JSONObject jsonObject = new JSONObject(response);
                            String errorCode = jsonObject.getString("errorCode");
                            // "0000" is success: the phone becomes lastUserId before
                            // RegisterActivity opens, so that screen can read it.
                            if (errorCode.equals("0000")) {
                                Intent intent=new Intent(ValidRegisterActivity.this, RegisterActivity.class);
                                SpUtils.put(ValidRegisterActivity.this, "lastUserId", iphoneCode);
                                startActivity(intent);
                                ToastUtil.showToast(ValidRegisterActivity.this, getResources().getString(R.string.valid_register_succeed));
                            } else {
                                // Any other code is turned into a message by Util.errCodeToast.
                                Util.errCodeToast(ValidRegisterActivity.this, errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        ToastUtil.showToast(ValidRegisterActivity.this, getResources().getString(R.string.request_exception));
                    }
                });
    }
    //获取短信验证码
    private void sendValidCode() {
        if (!ExternalMonitor.isConnected()) {//没网络就提示并且返回
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = iphone_edit.getText().toString().trim();
        // Here an empty number is rejected explicitly before the numeric check.
        if (phone == null || phone.equals("") || !Util.isNumeric(phone)) {
            Toast.makeText(this, R.string.enter_correct_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent, so the button is locked for the whole
        // period even if the request then fails.
        time.start();
        String appToken = (String) SpUtils.get(this, "appToken", "");
        HashMap<String, String> formData = new HashMap<>();
        formData.put("sign", "examplevendor");
        formData.put("appToken", appToken);
        formData.put("sessionId", "0");
        formData.put("mobile", phone);
        formData.put("type", "1");
        OkHttpUtils.post()
                .url("http://api.example:9000/vendor-api/api/user/getValidCode")
                .params(formData)
                .build()
                .execute(new MyCallBack(JavaBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(ValidRegisterActivity.this, getResources().getString(R.string.request_exception));
                    }

                    // A successful reply is ignored; the user sees only the countdown.
                    @Override
                    public void onResponse(ResponseBean response, int id) {

                    }
                });
    }
    //显示或隐藏密码
    private void showPassWord1() {
        // Each branch swaps the icon and the transformation method, then puts the cursor back at
        // the end of the text so typing goes on after the last character.
        if (showPassword1) {
            pas_show_conceal1.setImageDrawable(getResources().getDrawable(R.drawable.show_password_ic));
            psd_edt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            psd_edt1.setSelection(psd_edt1.getText().toString().length());
            // Flipped only after the view has changed, so the flag always names what the next tap
            // will do.
            showPassword1 = !showPassword1;
        } else {
            pas_show_conceal1.setImageDrawable(getResources().getDrawable(R.drawable.conceal_password_ic));
            psd_edt1.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
            psd_edt1.setSelection(psd_edt1.getText().toString().length());
            showPassword1 = !showPassword1;
        }
    }
    /**
     * Same toggle as showPassWord1, for the confirm field, with its own flag so the two fields
     * switch separately.
     */
    private void showPassWord2() {
        if (showPassword2) {
            pas_show_conceal2.setImageDrawable(getResources().getDrawable(R.drawable.show_password_ic));
            psd_edt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            psd_edt2.setSelection(psd_edt2.getText().toString().length());
            showPassword2 = !showPassword2;
        } else {
            pas_show_conceal2.setImageDrawable(getResources().getDrawable(R.drawable.conceal_password_ic));
            psd_edt2.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
            psd_edt2.setSelection(psd_edt2.getText().toString().length());
            showPassword2 = !showPassword2;
        }
    }

    class TimeCount extends CountDownTimer   //时间倒计时
    {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            send_valid_code.setText(R.string.get_validcode);
            send_valid_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set again on every tick, so the button stays locked from the first tick until
            // onFinish.
            send_valid_code.setClickable(false);
            // Integer division drops the remainder, e.g. 45,300 ms left shows "45s".
            send_valid_code.setText(millisUntilFinished / 1000 + "s");

        }
    }
}
