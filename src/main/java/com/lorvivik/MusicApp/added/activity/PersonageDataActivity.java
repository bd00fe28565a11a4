/*
 * Shows the signed-in user's profile screen and lets the user change the avatar, nickname and
 * password, open the order list, activate the account and log out. On creation the layout is
 * bound, a list of actions is built and the profile details are fetched to fill the nickname label
 * and the avatar. Each server call posts form fields built from the "appToken" and "sessionId"
 * values kept in SpUtils through OkHttpUtils, and shows a loading dialog that its callback closes.
 * SpUtils also carries state between calls: activation writes "accountNo", while a password change
 * or logout clears "sessionId" and "accountNo". Avatar changes go through LQRPhotoSelectUtils,
 * which depends on onActivityResult being forwarded to it.
 */
package com.lorvivik.MusicApp.added.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.PersonageDataAdapter;
import com.lorvivik.MusicApp.added.util.LQRPhotoSelectUtils;
import com.lorvivik.MusicApp.added.util.LoadingDialogUtils;
import com.lorvivik.MusicApp.added.util.ToastUtil;
import com.lorvivik.MusicApp.added.util.phoneInfoUtils;
import com.lorvivik.MusicApp.added.view.CircleImageView;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the back button, the logout button, the
 * avatar and the nickname label, and its onClick at the end of the class dispatches on the view
 * id.
 */
public class PersonageDataActivity extends BaseActivity{
    private RelativeLayout back;
    private CircleImageView Personage_image;
    private TextView nickname;
    private Button exitRegister;
    private RecyclerView recyclerView;
    private PersonageDataAdapter personageDataAdapter;
    /**
     * Built in initView and then used by showTypeDialog to start a gallery or camera pick, and by
     * onActivityResult to deliver the outcome, so it must exist before either of those runs.
     */
    LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    File temp;
    private Bitmap head;
    private Boolean isUpdatePwd = true;

    /**
     * The order of these calls matters: the layout has to be set before initView looks up views,
     * initView has to run before initData, which attaches the adapter to recyclerView, and
     * getPersonageInfo comes last because its callback writes into nickname and Personage_image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseSetContentView and setGonePlayColumn come from BaseActivity, which is not shown
        // here, so this comment only notes that they run before any view lookup.
        baseSetContentView(R.layout.personage_data_activity);
        setGonePlayColumn();
        initView();
        initData();
        getPersonageInfo();
    }


    /**
     * Looks up the views in the inflated layout, wires their clicks to this activity, and prepares
     * the photo selector whose result feeds the avatar upload.
     */
    private void initView(){
        back = (RelativeLayout)findViewById(R.id.back);
        Personage_image = (CircleImageView)findViewById(R.id.Personage_image);
        nickname = (TextView)findViewById(R.id.nickname);
        exitRegister = (Button)findViewById(R.id.exitRegister);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        exitRegister.setOnClickListener(this);
        Personage_image.setOnClickListener(this);
        nickname.setOnClickListener(this);


        // The listener receives both the output file and its URI, but only the URI is used: its
        // string form becomes the headImg value posted by updataHeadImage.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this,
                new LQRPhotoSelectUtils.PhotoSelectListener() {
                    @Override
                    public void onFinish(File outputFile, Uri outputUri) {
                        updataHeadImage(outputUri.toString());
                    }
                }, true);//true裁剪，false不裁剪
    }

    /**
     * Builds the action rows shown in the RecyclerView. The position of each string in the list is
     * what the click handler below switches on, so the order of these add calls and the case
     * numbers have to stay in step.
     */
    private void initData(){
        String accountNo = (String)SpUtils.get(PersonageDataActivity.this,"accountNo","");
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.nickname));
        list.add(getResources().getString(R.string.update_password));
        list.add(getResources().getString(R.string.order_form_list));
        // The activation row is added only when no account number is stored. For example, with
        // accountNo equal to "" there are four rows and index 3 opens the activation dialog; with
        // a stored number there are three rows and case 3 has no row to come from.
        if(accountNo.equals("")){
            list.add(getResources().getString(R.string.permission_activate));
        }
        personageDataAdapter = new PersonageDataAdapter(this,list);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(personageDataAdapter);

        // 修改昵称、修改密码、订单列表、权限激活的点击事件
        personageDataAdapter.setOnItemClickListener(new PersonageDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int i, List<String> list) {
                // Index 0 is nickname, 1 is password, 2 is orders and 3 is activation, matching
                // the add order above; any other index falls through the switch and does nothing.
                switch (i){
                    case 0:
                        upDateNickname();
                        break;
                    case 1:
                        upDatePwd();
                        break;
                    case 2:
                        Intent intent = new Intent(PersonageDataActivity.this,OrderActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        showActivationDialog(PersonageDataActivity.this);
                        break;
                }
            }
        });
    }


    /**
     * Offers two sources for a new avatar in one AlertDialog. Each choice hands control to
     * LQRPhotoSelectUtils and then dismisses the dialog; the picked or taken image comes back
     * later through onActivityResult and the onFinish listener set up in initView.
     */
    private void showTypeDialog() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(PersonageDataActivity.this).create();

        View view = View.inflate(PersonageDataActivity.this, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = (TextView) view.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = (TextView) view.findViewById(R.id.tv_select_camera);

        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextCompat.checkSelfPermission(PersonageDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Starting the gallery pick from this activity means its result is delivered to
                // this activity's onActivityResult.
                mLqrPhotoSelectUtils.selectPhoto(PersonageDataActivity.this);
                mAlertDialog.dismiss();
            }
        });

        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(PersonageDataActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.checkSelfPermission(PersonageDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // The camera is started whatever the permission checks above returned.
                mLqrPhotoSelectUtils.takePhoto(PersonageDataActivity.this);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.setView(view);
        mAlertDialog.show();
    }

    /**
     * Every activity result is passed on to the photo selector, which uses requestCode and
     * resultCode to decide whether the result belongs to it and then calls onFinish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);//在activity执行onActivityResult执行
    };

    private void updataHeadImage(String imagePath){
        // 检测是否有网络
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context,R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Held in a final local so the anonymous callback can load the same URI into the avatar
        // once the server answers.
        final String url = imagePath;
        String appToken = (String)SpUtils.get(PersonageDataActivity.this,"appToken","");
        String sessionId = (String)SpUtils.get(PersonageDataActivity.this,"sessionId","");
        HashMap<String ,String > arrayMap = new HashMap<>();
        arrayMap.put("sign","examplevendor");
        arrayMap.put("appToken",appToken);
        arrayMap.put("sessionId",sessionId);
        arrayMap.put("headImg",url);


        // The loading dialog is created only after the network check, so the early return above
        // never leaves one on screen.
        final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(PersonageDataActivity.this, "");
        OkHttpUtils
                .post()
                .url("http://api.vendor.example:9000/vendor-api/api/user/updateUserInfo")
                .params(arrayMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        ToastUtil.showToast(PersonageDataActivity.this,getResources().getString(R.string.request_exception));
                    }

                    // The response body is not inspected: any reply that reaches onResponse closes
                    // the dialog and displays the new image, while a failure only shows the
                    // request_exception toast.
                    @Override
                    public void onResponse(String response, int id) {
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        Glide.with(PersonageDataActivity.this).load(url).into(Personage_image);
                    }

                });

    }

    /**
     * Fetches the profile details and fills the nickname label and the avatar. The reply must
     * contain a "data" field holding a JSON object with nickName and headImg; if any of these
     * getString calls finds a missing key, a JSONException is thrown, caught and printed, and both
     * views keep whatever they showed before.
     */
    private void getPersonageInfo(){
        // 检测是否有网络
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context,R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(PersonageDataActivity.this, "");
        String appToken = (String)SpUtils.get(PersonageDataActivity.this,"appToken","");
        String sessionId = (String)SpUtils.get(PersonageDataActivity.this,"sessionId","");
        HashMap<String ,String > arrayMap = new HashMap<>();
        arrayMap.put("sign","examplevendor");
        arrayMap.put("appToken",appToken);
        arrayMap.put("sessionId",sessionId);
        OkHttpUtils
                .post()
                .url("http://api.vendor.example:9000/vendor-api/api/user/details")
                .params(arrayMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        ToastUtil.showToast(PersonageDataActivity.this,getResources().getString(R.string.request_exception));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response : " + response);
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "data" is read as a string and parsed again, which works whether the
                            // server sends it as a nested object or as a JSON-encoded string.
                            String data = jsonObject.getString("data");
                            JSONObject dataJson = new JSONObject(data);
                            String nickName = dataJson.getString("nickName");
                            String headImg = dataJson.getString("headImg");
                            //判断用户名是否为空，为空就显示手机号，不为空显示用户名
                            if(nickName.equals("")){
                                String mobile = dataJson.getString("mobile");
                                nickname.setText(mobile);

                            }else {
                                nickname.setText(nickName);
                            }


                            System.out.println("headImg : " + headImg);
                            // 更新头像
                            if (headImg!=null&&!headImg.equals("")) {
                                // The remote or local image is requested first; for file paths the
                                // check below may then replace it.
                                Glide.with(PersonageDataActivity.this).load(headImg).into(Personage_image);

                                // 如果是存储库的图片则判断是否存在
                                if(headImg.startsWith("file:///")){
                                    String filePath = headImg.replace("file://","");
                                    File head_img = new File(filePath);
                                    if(!head_img.exists()){
                                        Glide.with(PersonageDataActivity.this).load(R.drawable.user_ic).into(Personage_image);
                                    }
                                }
                            } else {
                                Glide.with(PersonageDataActivity.this).load(R.drawable.user_ic).into(Personage_image);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
    //修改昵称
    private void upDateNickname() {
        final AlertDialog inputDialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
        //加一个空的控件，让dialog可以弹出软键盘
        EditText editText = new EditText(this);
        inputDialog.setView(editText);
        inputDialog.show();// // 必须在window.setContentView之前调用
        final Window window = inputDialog.getWindow();

        if (window == null) {
            return;
        }
        window.setContentView(R.layout.updata_nickname_dialog);
        final EditText newNickName = (EditText) inputDialog.findViewById(R.id.newNickName);
        TextView confirm = (TextView) inputDialog.findViewById(R.id.confirm);
        TextView cancel = (TextView) inputDialog.findViewById(R.id.cancel);
        CharSequence text = nickname.getText();
        newNickName.setText(text);
        newNickName.requestFocus();
        // setSelection uses the length of the same CharSequence that was just set, so the index is
        // always inside the text.
        newNickName.setSelection(text.length());


        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no network the dialog is dismissed and nothing is sent, so the user has to
                // reopen it to try again.
                if (!ExternalMonitor.isConnected()) {
                    Toast.makeText(MainActivity.context,R.string.no_network, Toast.LENGTH_SHORT).show();
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                } else {
                    String newName = newNickName.getText().toString().trim();
                    // The length is measured after trim. A 16-character name is rejected with a
                    // toast and the dialog stays open, because this return skips the dismiss
                    // further down. An empty name passes this check and is sent.
                    if(newName.length() > 15){
                        Toast.makeText(PersonageDataActivity.this, R.string.at_most_fifteen, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String appToken = (String)SpUtils.get(PersonageDataActivity.this,"appToken","");
                    // Here a missing sessionId defaults to "0", whereas getPersonageInfo and
                    // updataHeadImage default it to "".
                    String sessionId = (String)SpUtils.get(PersonageDataActivity.this,"sessionId","0");
                    HashMap<String ,String > arrayMap = new HashMap<>();

                    arrayMap.put("sign","examplevendor");
                    arrayMap.put("appToken",appToken);
                    arrayMap.put("sessionId",sessionId);
                    arrayMap.put("nickName", newName);

                    final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(PersonageDataActivity.this, "");
                    // The request is asynchronous: the dialog is dismissed right after it is
                    // queued, and the label changes later only if the server accepts.
                    OkHttpUtils
                            .post()
                            .url("http://api.vendor.example:9000/vendor-api/api/user/updateUserInfo")
                            .params(arrayMap)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showToast(PersonageDataActivity.this,getResources().getString(R.string.request_exception));
                                    if (loadingDialog != null) {
                                        LoadingDialogUtils.closeDialog(loadingDialog);
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (loadingDialog != null) {
                                        LoadingDialogUtils.closeDialog(loadingDialog);
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String errorcode = jsonObject.getString("errorCode");
                                        // errCodeToast runs for every errorCode, including "0000",
                                        // so any message shown to the user comes from Util rather
                                        // than from this method.
                                        Util.errCodeToast(PersonageDataActivity.this,errorcode);
                                        // The label takes the new name only when errorCode equals
                                        // "0000"; any other code leaves the old name displayed.
                                        if(errorcode.equals("0000")){
                                            nickname.setText(newName);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }
        });
    }

    //修改密码
    private void upDatePwd() {
        final AlertDialog inputDialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
        //加一个空的控件，让dialog可以弹出软键盘
        EditText editText = new EditText(this);
        inputDialog.setView(editText);
        inputDialog.show();// // 必须在window.setContentView之前调用
        final Window window = inputDialog.getWindow();

        if (window == null) {
            return;
        }
        window.setContentView(R.layout.updatapwd_dialog);
        final EditText old_pwd_edit = (EditText) inputDialog.findViewById(R.id.old_pwd_edit);
        final EditText new_pwd_edit = (EditText) inputDialog.findViewById(R.id.new_pwd_edit);
        TextView confirm = (TextView) inputDialog.findViewById(R.id.confirm);
        TextView cancel = (TextView) inputDialog.findViewById(R.id.cancel);


        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ExternalMonitor.isConnected()) {
                    Toast.makeText(MainActivity.context,R.string.no_network, Toast.LENGTH_SHORT).show();
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                } else {
                    String oldPwd = old_pwd_edit.getText().toString().trim();
                    String newPwd = new_pwd_edit.getText().toString().trim();

                    // Only the new password is validated, by its trimmed length from 6 to 32
                    // inclusive: "abc12" (5 characters) is rejected and the dialog stays open,
                    // while "abc123" (6) is sent. The old password is sent as typed after trim,
                    // even if empty.
                    if(newPwd.length() < 6 || newPwd.length() > 32){
                        Toast.makeText(PersonageDataActivity.this, R.string.newpassword_length_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String appToken = (String)SpUtils.get(PersonageDataActivity.this,"appToken","");
                    String sessionId = (String)SpUtils.get(PersonageDataActivity.this,"sessionId","0");
                    HashMap<String ,String > arrayMap = new HashMap<>();

                    arrayMap.put("sign","examplevendor");
                    arrayMap.put("appToken",appToken);
                    arrayMap.put("sessionId",sessionId);
                    arrayMap.put("oldUserPwd", oldPwd);
                    arrayMap.put("newUserPwd", newPwd);

                    final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(PersonageDataActivity.this, "");
                    OkHttpUtils
                            .post()
                            .url("http://api.vendor.example:9000/vendor-api/api/user/updatePwd")
                            .params(arrayMap)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showToast(PersonageDataActivity.this,getResources().getString(R.string.request_exception));
                                    if (loadingDialog != null) {
                                        LoadingDialogUtils.closeDialog(loadingDialog);
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (loadingDialog != null) {
                                        LoadingDialogUtils.closeDialog(loadingDialog);
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String errorcode = jsonObject.getString("errorCode");
                                        Util.errCodeToast(PersonageDataActivity.this,errorcode);
                                        // On "0000" the stored sessionId and accountNo are cleared
                                        // and RegisterActivity is opened, so the user has to sign
                                        // in again with the new password. This activity is not
                                        // finished here and stays on the back stack.
                                        if(errorcode.equals("0000")){
                                            SpUtils.put(PersonageDataActivity.this, "sessionId", "");
                                            SpUtils.put(PersonageDataActivity.this,"accountNo","");
                                            Intent intent = new Intent(PersonageDataActivity.this, RegisterActivity.class);
                                            startActivity(intent);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                    // As with the nickname dialog, this dismiss happens as soon as the request is
                    // queued, before any reply.
                    inputDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
    }

    /**
     * Static and driven only by the passed Context, so any screen can open the activation dialog.
     * The dialog has a single activation button and no cancel control, and it is dismissed on
     * every click path: in the no-network branch before the return, otherwise after the request is
     * queued.
     */
    public static void showActivationDialog(final Context content){
        final AlertDialog inputDialog = new AlertDialog.Builder(content,R.style.Theme_Transparent).create();
        //加一个空的控件，让dialog可以弹出软键盘
        EditText editText = new EditText(content);
        inputDialog.setView(editText);
        inputDialog.show();// // 必须在window.setContentView之前调用
        final Window window = inputDialog.getWindow();

        if (window == null) {
            return;
        }
        // The Context given by the caller is used for the dialog, the toasts, SpUtils and the
        // loading dialog, so it has to be one that can host a dialog.
        window.setContentView(R.layout.activation_dialog);
        TextView activation = (TextView)inputDialog.findViewById(R.id.activation);
        activation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ExternalMonitor.isConnected()) {
                    Toast.makeText(MainActivity.context,R.string.no_network, Toast.LENGTH_SHORT).show();
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    return;
                } else {
                    final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(content, "");
                    String appToken = (String)SpUtils.get(content,"appToken","");
                    String sessionId = (String)SpUtils.get(content,"sessionId","0");
                    HashMap<String ,String > arrayMap = new HashMap<>();
                    arrayMap.put("sign","examplevendor");
                    arrayMap.put("appToken",appToken);
                    arrayMap.put("sessionId",sessionId);
                    OkHttpUtils
                            .post()
                            .url("http://api.vendor.example:9000/vendor-api/api/user/activate")
                            .params(arrayMap)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showToast(content,content.getResources().getString(R.string.request_exception));
                                    if (loadingDialog != null) {
                                        LoadingDialogUtils.closeDialog(loadingDialog);
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    System.out.println(response);
                                    if (loadingDialog != null) {
                                        LoadingDialogUtils.closeDialog(loadingDialog);
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String errorcode = jsonObject.getString("errorCode");
                                        // On "0000" the account number is read from data.accountNo
                                        // and stored under "accountNo". The list built by initData
                                        // is not rebuilt, so the activation row stays on screen
                                        // until that list is built again.
                                        if(errorcode.equals("0000")){
                                            String data = jsonObject.getString("data");
                                            JSONObject dataTuJiVersion = new JSONObject(data);
                                            String accountNo = dataTuJiVersion.getString("accountNo");
                                            SpUtils.put(content,"accountNo",accountNo);
                                            Toast.makeText(content, R.string.activation_succeed, Toast.LENGTH_SHORT).show();
                                        } else{
                                            // Unlike the nickname and password flows, errCodeToast
                                            // is called only for codes other than "0000", because
                                            // the "0000" branch shows its own activation_succeed
                                            // toast.
                                            Util.errCodeToast(content,errorcode);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                }
                inputDialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before logging out, reusing the playing_delete_dialog layout with its
     * message line hidden and the title set to the logout prompt. If the title or either button
     * cannot be found, the dialog stays up with no handlers attached.
     */
    private void exitRegister(){
        final AlertDialog deleteDialog = new android.app.AlertDialog.Builder(PersonageDataActivity.this).create();
        deleteDialog.show();
        final Window window = deleteDialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.playing_delete_dialog);

        TextView tv_title = (TextView) deleteDialog.findViewById(R.id.tv_name);
        TextView tv_msg =  (TextView) deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) deleteDialog.findViewById(R.id.btn_sure);

        if (tv_title == null || btn_cancel == null || btn_sure == null) {
            return;
        }

        tv_msg.setVisibility(View.GONE);
        tv_title.setText(getResources().getString(R.string.confirm_logout));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // logOut is started before the dialog is dismissed; its own loading dialog and
                // network toast are independent of this one.
                logOut();
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Sends the logout request together with a device id from phoneInfoUtils. With no network
     * nothing is cleared and the user stays signed in.
     */
    private void logOut(){
        // 检测是否有网络
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context,R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(PersonageDataActivity.this, "");
        String appToken = (String)SpUtils.get(PersonageDataActivity.this,"appToken","");
        String sessionId = (String)SpUtils.get(PersonageDataActivity.this,"sessionId","0");
        HashMap<String ,String > arrayMap = new HashMap<>();

        arrayMap.put("sign","examplevendor");
        arrayMap.put("appToken",appToken);
        arrayMap.put("sessionId",sessionId);
        arrayMap.put("deviceId",phoneInfoUtils.getUniqueId(PersonageDataActivity.this));
        OkHttpUtils
                .post()
                .url("http://api.vendor.example:9000/vendor-api/api/user/logout")
                .params(arrayMap)
                .build()
                .execute(new StringCallback() {
                    // On a failed request only a toast is shown, so the stored sessionId and
                    // accountNo are kept.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(PersonageDataActivity.this,getResources().getString(R.string.request_exception));
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                    }

                    // Any reply that reaches onResponse counts as a logout: the body is not
                    // parsed, the stored sessionId and accountNo are cleared, and MainActivity is
                    // started.
                    @Override
                    public void onResponse(String response, int id) {
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }

                        SpUtils.put(PersonageDataActivity.this, "sessionId", "");
                        SpUtils.put(PersonageDataActivity.this,"accountNo","");
                        Intent intent = new Intent(PersonageDataActivity.this, MainActivity.class);
                        startActivity(intent);
                        ToastUtil.showToast(PersonageDataActivity.this,getResources().getString(R.string.logout_succeed));

                    }

                });
    }

    /**
     * A first press of the back key opens MainActivity instead of finishing this screen, and
     * returning true consumes the event. Repeated key events, where the repeat count is above 0,
     * and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches the clicks registered in initView: back opens MainActivity, the avatar opens the
     * photo source dialog, and the logout button opens the confirmation. Clicks on the nickname
     * label match no case and do nothing here; nickname edits start from the list rows instead.
     */
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.Personage_image:
                showTypeDialog();
                break;

            case R.id.exitRegister:
                exitRegister();
                break;
        }
    }
}
