/*
 * Shows a channel grid, or a prompt to activate an account. With no stored accountNo, initData
 * shows the activate button, which opens registration or personal details depending on whether a
 * sessionId is stored. With an accountNo it shows the loading overlay and sets up a two-column
 * grid. getThem then fetches the menu list from the server, fills the adapter and hides the
 * overlay. Tapping a channel opens AlbumsActivity with that menu's id and name.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumsActivity;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.RegisterActivity;
import com.lorvivik.MusicApp.added.adapter.ClassifyAdapter;
import com.lorvivik.MusicApp.added.bean.ClassifyInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 分类 频道
 */
public class ClassifyFragment extends BaseLazyFragment {

    private RecyclerView recycleView;
    private GridLayoutManager gridLayoutManager;
    private ClassifyAdapter classifyAdapter;
    private Button activate_btn;
    private RelativeLayout loading_layout;

    @Override
    protected void initView(View view) {
        recycleView = (RecyclerView) view.findViewById(R.id.classify_recycleview);
        activate_btn = (Button) view.findViewById(R.id.activate_btn);
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        // The overlay starts hidden and is only shown when the menu request is about to be made.
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        String accountNo = (String) SpUtils.get(mContext, "accountNo", "");
        // An empty accountNo, also the default when none is stored, takes the activation branch,
        // and no menu request is made.
        if (accountNo.equals("")) {
            activate_btn.setVisibility(View.VISIBLE);
            activate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sessionId = (String) SpUtils.get(mContext, "sessionId", "");
                    // No stored session means the user has never registered, so registration
                    // opens. Otherwise the personal details screen opens.
                    if (sessionId.equals("")){
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, PersonageDataActivity.class);
                        startActivity(intent);
                    }

                }
            });
        } else {
            loading_layout.setVisibility(View.VISIBLE);
            // Each row holds two items.
            gridLayoutManager = new GridLayoutManager(mContext, 2);
            classifyAdapter = new ClassifyAdapter(mContext);
            recycleView.setLayoutManager(gridLayoutManager);
            getThem();
            // The click listener is set after the request is issued. It reads the list the adapter
            // was given, so it only fires once items are shown.
            classifyAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    private void getThem() {
        // With no network it shows a toast and returns before any request, so the loading overlay
        // shown by initData stays up.
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to "guest" if no accountNo is stored. initData only calls this after finding
        // a non-empty one.
        String accountNo = (String) SpUtils.get(mContext, "accountNo", "guest");
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getMenu(accountNo)).build().execute(new MyCallBack(ClassifyInfo.class){
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseBean responseBean, int i) {
                // A null parsed response returns early, so the overlay stays visible and the grid
                // stays empty.
                if (responseBean ==null){
                    return;
                }
                loading_layout.setVisibility(View.GONE);
                ClassifyInfo classifyInfo = (ClassifyInfo) responseBean;
                List<ClassifyInfo.MenusBean> menusBeans = classifyInfo.getMenus();
                // The adapter is attached only once data arrives. Until then the grid has no
                // adapter.
                recycleView.setAdapter(classifyAdapter);
                classifyAdapter.notifyAdapter(menusBeans,false);
            }
        });
    }

    ClassifyAdapter.OnItemClickListener onItemClickListener = new ClassifyAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position, List<ClassifyInfo.MenusBean> mMenusBeans) {
            // The list and position come from the adapter, so each tap maps to the menu shown at
            // that slot.
            ClassifyInfo.MenusBean menusBean = mMenusBeans.get(position);
            int menuId = menusBean.getMenuid();
            String menuname = menusBean.getMenuname();
            Intent intent = new Intent(mContext, AlbumsActivity.class);
            intent.putExtra("menuName",menuname);
            intent.putExtra("menuId",menuId);
            startActivity(intent);
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.minefragment_activity;
    }
}
