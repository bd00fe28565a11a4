/*
 * Login screen: it checks the network and the entered user name and password, then posts them with
 * the stored appToken and a device id to the login endpoint. On success it saves sessionId,
 * accountNo and the user name to SharedPreferences before opening PersonageDataActivity. The saved
 * user name is put back into the name field on every onResume. Back, home and the hardware back
 * key all open MainActivity instead of finishing, and separate links open the password reset and
 * phone registration screens. onCreate also creates and registers the static WeChat API object in
 * Config that wxLogin uses.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.util.LoadingDialogUtils;
import com.lorvivik.MusicApp.added.util.phoneInfoUtils;
import com.lorvivik.MusicApp.data.Config;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back;//返回
    private RelativeLayout to_home;//返回主页
    private EditText userNameEdt;//用户名
    private EditText passwordEdt;//密码
    private TextView forgetPassword;//忘记密码
    private TextView phoneRegister;//手机号注册
    private Button registerBtn;//登录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.register_activity);
        setGonePlayColumn();
        initView();
        // Config.wx_api is static and is replaced on every onCreate; wxLogin depends on it having
        // been set here first.
        Config.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        Config.wx_api.registerApp("YOUR_WX_APP_ID");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // lastUserId is written only after a successful login below, so the field is prefilled
        // with the last name that logged in.
        String lastUserId=(String) SpUtils.get(this, "lastUserId", "");
        userNameEdt.setText(lastUserId);
    }
    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        userNameEdt = (EditText) findViewById(R.id.user_name_edt);
        passwordEdt = (EditText) findViewById(R.id.psd_edt);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        phoneRegister = (TextView) findViewById(R.id.phone_register);
        registerBtn = (Button) findViewById(R.id.register_btn);
        back.setOnClickListener(RegisterActivity.this);
        to_home.setOnClickListener(RegisterActivity.this);
        phoneRegister.setOnClickListener(RegisterActivity.this);
        registerBtn.setOnClickListener(RegisterActivity.this);
        forgetPassword.setOnClickListener(RegisterActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share one branch, which starts MainActivity instead of calling finish().
            case R.id.to_home:
            case R.id.back:
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                break;
            case R.id.register_btn://用用户名和密码登录，成功后跳到个人资料界面
                register();
                break;
            case R.id.forget_password://跳转到重置密码界面
                startActivity(new Intent(RegisterActivity.this,ResetPwdActivity.class));
                break;
            case R.id.phone_register:
                //手机号码注册，跳转到手机号验证码输入的注册界面
                startActivity(new Intent(RegisterActivity.this,ValidRegisterActivity.class));
                break;
        }
    }

    //检查网络和输入后请求登录，成功时把sessionId、accountNo和用户名保存到本地
    private void register() {
        // The network check comes first, so no dialog or request is started while offline. Its
        // toast uses MainActivity.context rather than this activity.
        if(!ExternalMonitor.isConnected()){
            Toast.makeText(MainActivity.context, R.string.no_network,Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values are trimmed, so input of only spaces counts as empty and is rejected below.
        // userId is final because the callback saves it.
        final String userId=userNameEdt.getText().toString().trim();
        String password=passwordEdt.getText().toString().trim();
        if(userId.equals("")){
            Toast.makeText(RegisterActivity.this, R.string.username_not_null,Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.equals("")){
            Toast.makeText(RegisterActivity.this,R.string.password_not_null,Toast.LENGTH_SHORT).show();
            return;
        }
        // appToken comes from SharedPreferences; sign and sessionId are fixed values, sessionId
        // being "0".
        String appToken=(String) SpUtils.get(RegisterActivity.this, "appToken", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("sign","lorvivik");
        params.put("appToken", appToken);
        params.put("sessionId", "0");
        params.put("userName", userId);
        params.put("userPwd", password);
        params.put("deviceId", phoneInfoUtils.getUniqueId(RegisterActivity.this));
        //弹出加载框
        final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(RegisterActivity.this, "");
        // The loading dialog created just above must be closed in both callbacks, or it stays on
        // screen.
        OkHttpUtils.post().url("http://api.example:9000/app-api/api/user/login")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                //关闭加载框
                if(loadingDialog!=null) {
                    LoadingDialogUtils.closeDialog(loadingDialog);
                }
                try {
                    // A JSONException, such as a missing errorCode or data field, is only printed.
                    // The dialog is already closed, but no toast appears and the screen stays as
                    // it is.
                    JSONObject jsonObject=new JSONObject(response);
                    String errorCode=jsonObject.getString("errorCode");
                    // Only errorCode "0000" takes the success path; every other code goes to
                    // Util.errCodeToast to show a message.
                    if(errorCode.equals("0000")){
                        // data is read with getString and parsed again. On Android's org.json this
                        // accepts either a nested object or a JSON-encoded string.
                        String data=jsonObject.getString("data");
                        JSONObject jsonData=new JSONObject(data);
                        String sessionId=jsonData.getString("sessionId");
                        String accountNo=jsonData.getString("accountNo");
                        // lastUserId is the value onResume puts back into the name field the next
                        // time this screen resumes.
                        SpUtils.put(RegisterActivity.this, "sessionId", sessionId);
                        SpUtils.put(RegisterActivity.this, "accountNo", accountNo);
                        SpUtils.put(RegisterActivity.this, "lastUserId", userId);
                        //跳到个人资料界面
                        Intent intent=new Intent(RegisterActivity.this,PersonageDataActivity.class);
                        startActivity(intent);
                        Toast.makeText(RegisterActivity.this,R.string.login_successfully,Toast.LENGTH_SHORT).show();
                    }else {
                        Util.errCodeToast(RegisterActivity.this,errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // If the activity is already finishing, the callback returns without closing the
                // dialog or showing a toast.
                if (RegisterActivity.this.isFinishing()) {
                    return;
                }
                if(loadingDialog!=null) {
                    LoadingDialogUtils.closeDialog(loadingDialog);
                }
                Toast.makeText(RegisterActivity.this, R.string.request_exception,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requires the Config.wx_api set in onCreate. It stops with a toast when WeChat is not
     * installed; otherwise it sends an authorization request with userinfo scope and a fixed state
     * string.
     */
    public void wxLogin() {
        if (!Config.wx_api.isWXAppInstalled()) {
            Toast.makeText(RegisterActivity.this, R.string.uninstalled_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        Config.wx_api.sendReq(req);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) is intercepted: it opens MainActivity and consumes
        // the event, so default back handling does not finish this activity. Held-key repeats fall
        // through to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
