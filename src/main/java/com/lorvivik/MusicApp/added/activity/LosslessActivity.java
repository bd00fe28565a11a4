/*
 * Hosts three tabbed pages (recommend, classify, radio) in a ViewPager backed by a lazy fragment
 * adapter, opening on the middle page, with back and search buttons. On creation it also sends a
 * GET request to the music-ticket recharge URL built from the stored account number and saves the
 * response body as a file in external storage. getOrderId posts an order form, pulls a base64
 * image from the nested JSON reply, and decodes it both into a Bitmap (stringToBitmap) and into a
 * .jpg file through byte2File.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.MyLazyFragmentPagerAdapter;
import com.lorvivik.MusicApp.added.fragment.ClassifyFragment;
import com.lorvivik.MusicApp.added.fragment.RadioFragment;
import com.lorvivik.MusicApp.added.fragment.RecommendFragment;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LosslessActivity extends BaseActivity {
    private ViewPager pager;
    private TabLayout tab;
    private ImageView back,search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.lossless_activity);
        initView();
        // SpUtils returns the stored account number, or "" when none has been saved.
        String accountNo = (String) SpUtils.get(this, "accountNo", "");
        System.out.println("accountNo : " + accountNo);
        if (accountNo.equals("guest")){
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        RecommendFragment recommendFragment = new RecommendFragment();
        ClassifyFragment classifyFragment = new ClassifyFragment();
        RadioFragment radioFragment = new RadioFragment();
        // List order must match the title array: index 0 is recommend, 1 is classify and 2 is
        // radio.
        fragmentArrayList.add(recommendFragment);
        fragmentArrayList.add(classifyFragment);
        fragmentArrayList.add(radioFragment);
        String[] title = new String[]{
                this.getResources().getString(R.string.recommend),
                this.getResources().getString(R.string.classify),
                this.getResources().getString(R.string.radio)
        };
        MyLazyFragmentPagerAdapter adapter = new MyLazyFragmentPagerAdapter(fragmentManager, title, fragmentArrayList);
        pager.setAdapter(adapter);
        // 将tab和viewpager进行关联
        tab.setupWithViewPager(pager);
        // Index 1 opens the classify page.
        pager.setCurrentItem(1); //选择第二个界面

        OkHttpUtils
                .get()
                .addHeader("channel", "examplebrand")
                .url(UrlUtils.rechargeByMusicTicket(accountNo))
                .addParams("musicTicketNo", "0000000000")
                .addParams("accountno", accountNo)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(),"下载的name")
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("e : "+e.getMessage());
                    }

                    @Override
                    public void onResponse(File response, int id) {

                    }
                });

    }

    private void getOrderId(){
        String appToken = (String) SpUtils.get(this, "appToken", "");
        // sessionId defaults to "0" rather than "" when nothing has been stored.
        String sessionId = (String) SpUtils.get(this, "sessionId", "0");
        Map<String, String> params = new HashMap<>();
        params.put("sign", "examplebrand" );
        params.put("appToken", appToken);
        params.put("sessionId", sessionId);
        params.put("tradeType", "NATIVE");
        params.put("productId", String.valueOf(13137));
        params.put("productType", String.valueOf(3));
        params.put("productName", "德玛西亚");
        params.put("price", "100");
        params.put("terminalIP", Util.getIP());
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.example:9000/store-api/api/order/wxpay/place");
        postFormBuilder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response : "+response);
                        try {
                            // The reply nests JSON inside string fields: the "data" string holds
                            // an object whose "payInfo" string holds another object with
                            // "qr_code". Any missing key throws a JSONException, which is caught
                            // below and only printed.
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            String payInfo = jsonObject1.getString("payInfo");
                            JSONObject jsonObject2 = new JSONObject(payInfo);
                            String code_url = jsonObject2.getString("code_url");
                            String qr_code = jsonObject2.getString("qr_code");
                            System.out.println("qr_code : "+qr_code);
                            Bitmap bitmap = stringToBitmap(qr_code);  //生成二维码base64 解码
                            // The same base64 text is decoded again and written to a subdirectory
                            // of external storage, named from the current millisecond count, for
                            // example "12345.jpg".
                            byte2File(Base64.decode(qr_code, Base64.DEFAULT), Environment.getExternalStorageDirectory().toString()+"/哈哈哈", System.currentTimeMillis()+".jpg");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(" 订单获取请求错误 : "+e.getMessage());
                    }
                });

    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input.
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
     * callers can receive null.
     */
    private Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        byte[] input = Base64.decode(string, Base64.DEFAULT);
        System.out.println("input : "+input);
        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);

        return bitmap;
    }

    /**
     * Writes the bytes to filePath/fileName, creating missing parent directories. An existing file
     * is truncated and overwritten. Failures are caught and printed rather than thrown, so callers
     * cannot tell whether the write succeeded.
     */
    public static void byte2File(byte[] buf, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            //判断文件目录是否存在
            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buf);
            System.out.println("写入成功");

        } catch (Exception e) {
            System.out.println("写入失败1 : "+e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // The buffered stream is closed first so its buffered bytes are flushed to the
                // file before the file stream is closed.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                System.out.println("写入失败 : "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void initView(){
        pager = (ViewPager)findViewById(R.id.pager);
        tab = (TabLayout)findViewById(R.id.tabs);
        back = (ImageView)findViewById(R.id.back);
        search = (ImageView)findViewById(R.id.search);
        // Both buttons route to this activity's onClick, which passes the click to the base class
        // first and then handles back and search.
        back.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(LosslessActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
