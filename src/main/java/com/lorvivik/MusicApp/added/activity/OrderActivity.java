/*
 * Shows the user's orders. On create it checks connectivity, shows a loading dialog and posts the
 * stored appToken and sessionId with a sign field to the order query endpoint. The response fills
 * the RecyclerView with the order list in reverse order. The dialog closes on both response and
 * error. Back closes the screen and home opens MainActivity.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.OrderAdapter;
import com.lorvivik.MusicApp.added.bean.OrderInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.LoadingDialogUtils;
import com.lorvivik.MusicApp.added.util.ToastUtil;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity{

    private RecyclerView recyclerView;

    private RelativeLayout back,to_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.order_activity);

        setGonePlayColumn();

        initView();
        orderQuery(OrderActivity.this);
    }

    public void initView(){
        back = findViewById(R.id.back);
        to_home = findViewById(R.id.to_home);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_home:
                Intent in_main = new Intent(this, MainActivity.class);
                startActivity(in_main);
                break;

        }
    }

    public void orderQuery(Context content){
        // When offline it returns before any dialog is created, so there is nothing to close.
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context,R.string.no_network,Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog loadingDialog = LoadingDialogUtils.createLoadingDialog(content, "");
        // Stored values are used when present; otherwise the defaults are an empty token and a
        // session id of "0".
        String appToken = (String) SpUtils.get(content, "appToken", "");
        String sessionId = (String) SpUtils.get(content, "sessionId", "0");
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_SIGN");
        params.put("appToken",appToken);
        params.put("sessionId",sessionId);
        OkHttpUtils
                .post()
                .url("http://orders.example:9000/app-api/api/order/query")
                .params(params)
                .build()
                .execute(new MyCallBack(OrderInfo.class) {
                    @Override
                    public void onResponse(ResponseBean responseBean, int id) {
                        OrderInfo orderInfo = (OrderInfo) responseBean;
                        List<OrderInfo.DataBean.ListBean> list = orderInfo.getData().getList();
                        // Reverses the list in place before display: [a, b, c] is shown as [c, b,
                        // a].
                        Collections.reverse(list);
                        // The layout manager and adapter are set only here, so the list stays
                        // empty until a response arrives.
                        OrderAdapter orderAdapter = new OrderAdapter(OrderActivity.this, list);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(OrderActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(orderAdapter);

                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error the list stays empty and only a toast is shown.
                        ToastUtil.showToast(content,content.getResources().getString(R.string.request_exception));
                        if (loadingDialog != null) {
                            LoadingDialogUtils.closeDialog(loadingDialog);
                        }
                    }

                });
    }
}
