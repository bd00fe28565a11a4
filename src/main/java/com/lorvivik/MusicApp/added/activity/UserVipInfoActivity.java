/*
 * Shows the signed-in user's profile and membership status, and links to the membership,
 * notes-activation and profile-editing screens. onCreate fills the view fields and asks for the
 * profile once, while onResume asks for the membership info every time the screen comes back to
 * the foreground. Both requests read their credentials from SpUtils preferences and write into the
 * view fields only while the activity is not finishing. getVipDay turns the expiry date string
 * into a count of whole calendar days from today.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.VipInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipInfoActivity extends BaseActivity {
    private Button open_vip_bt;         //开通会员按钮
    private ImageView back;             //返回按钮
    private ImageView head_img;         //头像按钮
    private TextView activate_music_notes;      //激活音符
    private TextView nickname;          //用户昵称
    private TextView is_vip_text;       //是否已开通会员的文字
    private TextView vip_day;           //会员剩余时间天数
    /**
     * Filled from the response's leftCount with the piece-unit string appended, whether or not
     * membership is active.
     */
    private TextView downloadable_num;  //可下载数量
    private TextView vip_expire;        //vip到期日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before baseSetContentView and findViewById, because the base
        // activity sets up the window that the layout is placed into.
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.uservip_activity);
        setGonePlayColumn();
        initView();
        // Profile data is requested only once per creation, whereas membership data is refreshed
        // in onResume.
        getPersonageInfo();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first membership load as well as
        // the refresh after coming back from VipInfoActivity or MusicNotesActivity.
        getVipInfo();
    }
    //设置ImageView的布局的头状态栏
    @Override
    public void setStatusBar() {
        StatusBarUtils.setTranslucentForImageView(this, null);
    }
    //查找控件
    private void initView(){
        back = (ImageView) findViewById(R.id.back);
        activate_music_notes = (TextView) findViewById(R.id.activate_music_notes);
        head_img = (ImageView) findViewById(R.id.head_img);
        nickname = (TextView) findViewById(R.id.nickname);
        is_vip_text = (TextView) findViewById(R.id.is_vip_text);
        vip_day = (TextView) findViewById(R.id.vip_day);
        downloadable_num = (TextView) findViewById(R.id.downloadable_num);
        open_vip_bt = (Button) findViewById(R.id.open_vip_bt);
        vip_expire = (TextView) findViewById(R.id.vip_expire);
        //设置事件监听
        back.setOnClickListener(this);
        activate_music_notes.setOnClickListener(this);
        head_img.setOnClickListener(this);
        open_vip_bt.setOnClickListener(this);
    }
    //点击事件
    @Override
    public void onClick(View view){
        // The base class handles the click first, then the switch below starts the screen that
        // matches the id.
        super.onClick(view);
        switch (view.getId()){
            case R.id.back://返回
                finish();
                break;
            case R.id.open_vip_bt://开通vip
                Intent intent = new Intent(this,VipInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.activate_music_notes://激活音符
                Intent add_intent = new Intent(this,MusicNotesActivity.class);
                startActivity(add_intent);
                break;
            case R.id.head_img://个人资料
                Intent edit_intent = new Intent(this,PersonageDataActivity.class);
                startActivity(edit_intent);
                break;
        }
    }

    //获取基本信息的网络请求
    private void getPersonageInfo() {
        // A stored value must be a String for these casts; the defaults are "" for the token and
        // "0" for the session when nothing is saved.
        String appToken = (String) SpUtils.get(this, "appToken", "");
        String sessionId = (String) SpUtils.get(this, "sessionId", "0");
        HashMap<String, String> formData = new HashMap<>();
        formData.put("sign", "examplevendor");
        formData.put("appToken", appToken);
        formData.put("sessionId", sessionId);
        OkHttpUtils.post()
                .url("http://api.example:9000/vendor-api/api/user/details")
                .params(formData)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        // Skips null bodies and responses that arrive after finish(), so views and
                        // Glide are never touched on a closing activity.
                        if (response != null&&!isFinishing()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The data field holds a string that is parsed again as its own
                                // JSON object; a missing key throws JSONException, which is caught
                                // below and leaves the views unchanged.
                                String data = jsonObject.getString("data");
                                JSONObject dataJson = new JSONObject(data);
                                String nickName = dataJson.getString("nickName");
                                String headImgUrl = dataJson.getString("headImg");
                                // An empty nickname falls back to the mobile number, so the name
                                // field is never shown blank when the server has a phone.
                                if (nickName.equals("")) {
                                    String moblie = dataJson.getString("mobile");
                                    nickname.setText(moblie);
                                } else {
                                    nickname.setText(nickName);
                                }
                                if (headImgUrl != null && !headImgUrl.equals("")) {
                                    // The URL is loaded first; for local file URLs the existence
                                    // check below may replace it with the default avatar.
                                    Glide.with(UserVipInfoActivity.this).load(headImgUrl).into(head_img);
                                    if (headImgUrl.startsWith("file:///")) {
                                        String file_path = headImgUrl.replace("file://", "");
                                        File save_file = new File(file_path);
                                        if (!save_file.exists()) {
                                            // Loading into the same ImageView replaces the earlier
                                            // request, so the default drawable wins when the file
                                            // is gone.
                                            Glide.with(UserVipInfoActivity.this).load(R.drawable.vip_head_ic).into(head_img);
                                        }
                                    }
                                } else {
                                    Glide.with(UserVipInfoActivity.this).load(R.drawable.vip_head_ic).into(head_img);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure only shows a toast; the views keep whatever they
                        // showed before.
                        Toast.makeText(UserVipInfoActivity.this,R.string.request_exception,Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //获取VIP信息的网络请求
    private void getVipInfo() {
        // Defaults to "" when no account number has been stored.
        String accountNo = (String) SpUtils.get(this, "accountNo", "");
        OkHttpUtils.get()
                .addHeader("channel", "examplevendor")//添加渠道信息
                .url(UrlUtils.getVipInfo(accountNo))
                .build()
                .execute(new MyCallBack(VipInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(UserVipInfoActivity.this,R.string.request_exception,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseBean response, int id) {
                        if (response != null&&!isFinishing()) {
                            VipInfo vipInfo = (VipInfo) response;
                            String inService = vipInfo.getInService();
                            String endDate = vipInfo.getEndDate();
                            // Only the exact value "Y" counts as active; every other value takes
                            // the not-open branch, which shows zero days and the unavailable text.
                            if(inService.equals("Y")){
                                is_vip_text.setText(getResources().getString(R.string.already_open_member));
                                // For an endDate ten days after today this yields 10, so the view
                                // reads "10" followed by the day string.
                                long getVipDay = getVipDay(endDate);
                                vip_day.setText(getVipDay + getResources().getString(R.string.day));    //计算vip天数
                                vip_expire.setText(getResources().getString(R.string.privilege_text6) + " " + endDate);
                            }else {
                                is_vip_text.setText(getResources().getString(R.string.unopened_member));//未开通VIP
                                vip_day.setText(0 + getResources().getString(R.string.day));            //VIP天数为0
                                vip_expire.setText(getResources().getString(R.string.vip_service_not_available));   //VIP服务不可用
                            }
                            // The remaining download count is shown in both branches, as sent by
                            // the server.
                            String leftCount = vipInfo.getLeftCount();                                      //获取剩余下载量
                                downloadable_num.setText(leftCount + getResources().getString(R.string.piece));   //设置剩余下载量
                        }
                    }
                });
    }
    //获取持续天数
   private long getVipDay(String date_time){
       // Expects dates such as "yyyy-MM-dd"; both calendars are then cut to midnight so the time
       // of day cannot change the result.
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
       Date date = null;
       try {
           date = sdf.parse(date_time);
       } catch (ParseException e) {
           e.printStackTrace();
       }
       // Today's date at 00:00:00.000 in the device's default time zone.
       Calendar calendar_after = Calendar.getInstance();
       calendar_after.set(Calendar.HOUR_OF_DAY,0);//时
       calendar_after.set(Calendar.MINUTE,0);//分
       calendar_after.set(Calendar.SECOND,0);//秒
       calendar_after.set(Calendar.MILLISECOND,0);//毫秒
       Calendar calendar_before = Calendar.getInstance();
       // The parsed expiry date, cut to midnight in the same way so both sides are compared by
       // calendar date only.
       calendar_before.setTime(date);
       calendar_before.set(Calendar.HOUR_OF_DAY,0);//时
       calendar_before.set(Calendar.MINUTE,0);//分
       calendar_before.set(Calendar.SECOND,0);//秒
       calendar_before.set(Calendar.MILLISECOND,0);//毫秒
       // Positive when expiry is in the future, zero when it is today, negative once it has
       // passed.
       long millis = calendar_before.getTimeInMillis() - calendar_after.getTimeInMillis();
       // 1000*60*60*24 is 86,400,000 ms, which fits in an int; integer division of the long
       // truncates, e.g. 2 days gives 172,800,000 / 86,400,000 = 2.
       return millis / (1000*60*60*24);
   }
}
