/*
 * Builds the Discover → Recommend page. The page is a list whose header is an auto-advancing
 * three-image banner and whose rows come from a home-page request. initData branches on the stored
 * "accountNo". If it is empty, only an activation button is shown, and it opens registration or
 * the personal-data screen depending on the stored "sessionId". Otherwise the banner is built, a
 * single-thread scheduler advances it and the home-page data is fetched. The timer thread only
 * changes currentItem and posts a message, mHandler moves the ViewPager, and onPageSelected keeps
 * the dots and currentItem in step.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.RegisterActivity;
import com.lorvivik.MusicApp.added.adapter.AdvertisingViewpagerAdapter;
import com.lorvivik.MusicApp.added.adapter.RecommendAdapter;
import com.lorvivik.MusicApp.added.bean.HomePagerBean;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * 发现  ---->推荐
 *
 */

public class RecommendFragment extends BaseLazyFragment implements View.OnClickListener {

    //碎片填充页面
    private RecyclerView recyclerView;
    //头部广告布局
    private View headerView;
    //广告条布局
    private ViewPager mViewPaper;
    //广告图片集合
    private List<ImageView> images;
    //广告点坐标
    private List<View> dots;

    /**
     * Pages are the ImageViews built in initData. This field is only assigned when an account
     * number is stored.
     */
    private AdvertisingViewpagerAdapter adapter;

    //图片控件id
    private int[] ids= new int[]{R.id.bn1, R.id.bn2, R.id.bn3};
    //图片路径
    private int[] urls = new int[]{R.drawable.b1, R.drawable.b2, R.drawable.b3};
    /**
     * Created in initData on the account path only, so it stays null when no account is stored.
     * onDestroyView shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the banner page to show. It is written by the timer thread in ViewPageTask and by
     * onPageSelected on the main thread.
     */
    private int currentItem = 0;
    /**
     * Page whose dot is currently highlighted, so onPageSelected can reset it to normal. It starts
     * at 0, matching the first page.
     */
    private int oldPosition = 0;
    //激活按钮
    private Button activate_btn;
    //加载loading布局
    private RelativeLayout loading_layout;

    @Override
    protected int setLayout() {
        return R.layout.recommendfragment_activity;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        activate_btn = rootView.findViewById(R.id.activate_btn);
        loading_layout = rootView.findViewById(R.id.loading_layout);
        // Hidden until initData finds a stored account number. It then stays visible until the
        // home-page response arrives.
        loading_layout.setVisibility(View.GONE);
        // Inflated with no parent and not added to this layout. It reaches the screen only when
        // RecommendAdapter receives it as its header view after data arrives.
        headerView = View.inflate(mContext, R.layout.recommend_header, null);
        mViewPaper = headerView.findViewById(R.id.viewpager);
        // Dots are added in page order, so dots.get(position) matches the banner page at that
        // position: three dots for the three images.
        dots = new ArrayList<>();
        dots.add(headerView.findViewById(R.id.dot_0));
        dots.add(headerView.findViewById(R.id.dot_1));
        dots.add(headerView.findViewById(R.id.dot_2));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

    }

    @Override
    protected void initData() {
        // An empty account number skips the banner, the timer and the network request entirely.
        String accountNo = (String) SpUtils.get(mContext, "accountNo", "");
        if(accountNo.equals("")){
            activate_btn.setVisibility(View.VISIBLE);
            activate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从SP中获取sessionId  如果有则直接进入个人资料页面
                    String sessionId = (String) SpUtils.get(mContext, "sessionId", "");
                    // Without a stored session the user goes to registration; with one, straight
                    // to the personal data page.
                    if(sessionId.equals("")){
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, PersonageDataActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }
        else{
            loading_layout.setVisibility(View.VISIBLE);
            //imageUrl的对应view对象要一一对应
            /**
             * 广告条布局初始化
             * 1、图片集合中数据初始化
             * 2、适配器初始化
             */
            images = new ArrayList<>();
            // ids and urls are read with the same index, so the two arrays must stay the same
            // length. The tag is the page index that onClick later shows.
            for (int i = 0; i < urls.length; i++){
                ImageView imageView = new ImageView(mContext);
                imageView.setId(ids[i]);
                imageView.setOnClickListener(this);
                imageView.setBackgroundResource(urls[i]);
                imageView.setTag(i);
                images.add(imageView);
            }
            adapter = new AdvertisingViewpagerAdapter(mContext,images);
            //为viewpager设置adapter
            mViewPaper.setAdapter(adapter);
            //注册viewpager事件

            mViewPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    // Example: moving from page 0 to page 1 highlights dots[1], resets dots[0] and
                    // records 1 in both oldPosition and currentItem.
                    dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                    dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                    oldPosition = position;
                    // Syncing currentItem here lets the timer continue from a page the user swiped
                    // to, instead of jumping back.
                    currentItem = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes after 2 seconds, then 3 seconds after each run finishes.
            scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 2, 3, TimeUnit.SECONDS);

            /**
             * 获取首页网络数据设置数据适配器
             */
            getHomePagerData();
        }


    }

    @Override
    public void onClick(View v) {
        // The tag holds the page index set in initData, so tapping the first banner image shows
        // "0".
        String str = v.getTag().toString();
        switch (v.getId()){
            case R.id.bn1:
                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                break;
            case R.id.bn2:
                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                break;
            case R.id.bn3:
                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                break;
        }
    }
    private class ViewPageTask implements Runnable{

        @Override
        public void run() {
            // Wraps around the banner: 0→1→2→0. The page change itself is posted to mHandler
            // because this runs on the scheduler thread, not the UI thread.
            currentItem = (currentItem + 1) % urls.length;
            mHandler.sendEmptyMessage(0);
        }
    }
    /**
     * A Handler built without a Looper belongs to the thread that creates the fragment, so
     * handleMessage runs there. The message content is ignored; only currentItem is read.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mViewPaper.setCurrentItem(currentItem);
        }
    };
    /**
     * Stops the banner timer with the view; initData starts a new one when the view is made again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    private void getHomePagerData(){
        // With no connection a toast is shown and no request is made, so the loading layout stays
        // visible.
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        String accountNo = (String) SpUtils.get(mContext, "accountNo", "");
        // The request sends the "channel" header and the stored account number in the URL.
        // MyCallBack is given HomePagerBean so onResponse receives that type.
        OkHttpUtils.get().addHeader("channel", "lorvivik")
                .url(UrlUtils.getHomePage(accountNo))
                .build().execute(new MyCallBack(HomePagerBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseBean responseBean, int id) {
                        // A null body returns before hiding the loading layout, leaving the list
                        // without an adapter.
                        if (null == responseBean) {
                            return;
                        }
                        loading_layout.setVisibility(View.GONE);
                        List<HomePagerBean.MenusBean> menus = ((HomePagerBean) responseBean).getMenus();
                        // Menu entries named "电台" are removed before the list reaches the adapter.
                        for (int i =0;i<menus.size();i++){
                          if(menus.get(i).getMenuname().equals("电台")){
                              menus.remove(menus.get(i));
                          }
                        }
                        // A new adapter is made for each response. The banner header must be set
                        // on it to appear above the menu rows.
                        RecommendAdapter adapter = new RecommendAdapter(mContext, menus);
                        recyclerView.setAdapter(adapter);
                        //设置网络数据给适配器
                        adapter.setHeaderView(headerView);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

}
