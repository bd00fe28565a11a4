/*
 * Shows a two-column grid of broadcast radio entries fetched from the home-page endpoint for the
 * stored account. initView hides the loading view. initData either offers an activation button
 * when no account number is stored, or shows the loading view and calls getRadioData. The response
 * handler builds the grid and its adapter, and tapping an entry opens PlayingActivity for that
 * radio id and also requests its album info through getRadioAlbum. Both requests send a channel
 * header and the stored account number.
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
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.PlayingActivity;
import com.lorvivik.MusicApp.added.activity.RegisterActivity;
import com.lorvivik.MusicApp.added.adapter.RadioAdapter;
import com.lorvivik.MusicApp.added.bean.HomePagerBean;
import com.lorvivik.MusicApp.added.bean.RadioAlbumInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RadioFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    /**
     * Read from shared preferences in initData; an empty value means no account, and it is part of
     * both request URLs.
     */
    private String accountNo;

    private Button         activate_btn;
    private RelativeLayout loading_layout;

    @Override
    protected int setLayout() {
        return R.layout.radiofragment_activity;
    }

    @Override
    protected void initView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        activate_btn = (Button) view.findViewById(R.id.activate_btn);
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);

        // Stays hidden until initData finds an account and starts the request.
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        accountNo = (String) SpUtils.get(mContext, "accountNo", "");


        // With no account, the button routes to registration when no session id is stored, or to
        // the personal data screen when one is, and no request is made.
        if (accountNo.equals("")){
            activate_btn.setVisibility(View.VISIBLE);
            activate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sessionId = (String) SpUtils.get(mContext, "sessionId","");

                    if (sessionId.equals("")){
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, PersonageDataActivity.class);
                        startActivity(intent);
                    }
                }
            });

            return;
        }
        loading_layout.setVisibility(View.VISIBLE);
        getRadioData();
    }

    private void getRadioData() {
        // Without a connection only a toast is shown, using MainActivity.context rather than this
        // fragment's context.
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // MyCallBack is given HomePagerBean.class and hands back a ResponseBean, which the handler
        // casts to that type.
        OkHttpUtils.get()
                .addHeader("channel", "lorvivik")
                .url(UrlUtils.getHomePage(accountNo))
                .build()
                .execute(new MyCallBack(HomePagerBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseBean responseBean, int i) {
                        // A null result leaves the loading view showing and the grid unchanged.
                        if (responseBean == null) return;

                        loading_layout.setVisibility(View.GONE);
                        HomePagerBean homePagerBean = (HomePagerBean) responseBean;

                        // Flattens every menu's slider items and keeps only those of type
                        // broadcast; items typed broadcast, album and broadcast yield two entries.
                        List<HomePagerBean.MenusBean.SliderContentBean> sliderContentList = new ArrayList<>();
                        List<HomePagerBean.MenusBean> menus = homePagerBean.getMenus();

                        for (HomePagerBean.MenusBean menu : menus) {
                            List<HomePagerBean.MenusBean.SliderContentBean> sliderContent = menu.getSliderContent();
                            for (HomePagerBean.MenusBean.SliderContentBean s : sliderContent) {
                                String type = s.getType();
                                if (type.equals("broadcast")) {
                                    sliderContentList.add(s);
                                }
                            }
                        }

                        // A new layout manager and adapter are created on each response.
                        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
                        recyclerView.setLayoutManager(manager);

                        RadioAdapter radioAdapter = new RadioAdapter(mContext);
                        recyclerView.setAdapter(radioAdapter);

                        radioAdapter.notifyAdapter(sliderContentList, false);

                        radioAdapter.setOnItemClickListener(new RadioAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, List<HomePagerBean.MenusBean.SliderContentBean> sliderContents) {

                                // The content id goes to PlayingActivity as radioId with flag
                                // radio, and is reused for the album request.
                                long id = sliderContents.get(position).getContentId();

                                Intent intent = new Intent(mContext, PlayingActivity.class);
                                intent.putExtra("radioId", id);
                                intent.putExtra("flag", "radio");
                                startActivity(intent);

                                getRadioAlbum(id);

                            }
                        });
                    }
                });
    }

    /**
     * Requests album info for one radio id with the same header and account number, parsing the
     * body as RadioAlbumInfo.
     */
    private void getRadioAlbum(long id) {
        OkHttpUtils.get()
                .addHeader("channel", "lorvivik")
                .url(UrlUtils.geRadio(accountNo, id))
                .build()
                .execute(new MyCallBack(RadioAlbumInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(ResponseBean responseBean, int i) {
                        if (responseBean == null) return;
                        RadioAlbumInfo radioAlbumInfo = (RadioAlbumInfo) responseBean;
                        radioAlbumInfo.getAlbum();

                    }
                });
    }



}
