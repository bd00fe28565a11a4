/*
 * Shows the VIP membership screen: on every resume it fetches the account's membership info, sorts
 * the offered packages into four lists by duration, and shows one slice of them in a RecyclerView
 * chosen by the selected tab. Two shared fields drive the display: tabPosition picks which index
 * is taken from each duration list, and position picks the highlighted row within that slice. The
 * expiry label is recomputed as either the service end date or today plus the chosen number of
 * months. Buying takes the highlighted package, converts its price to cents, posts an order
 * request and passes the returned payment fields to the WeChat SDK as a PayReq.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.VipContentAdapter;
import com.lorvivik.MusicApp.added.bean.VipInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.LoadingDialogUtils;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.added.view.CustomLinearLayoutManager;
import com.lorvivik.MusicApp.data.Config;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register the activity itself as their click listener, and onClick calls super first, so
 * BaseActivity's own click handling still runs before the cases here.
 */
public class VipInfoActivity extends BaseActivity{

    private RelativeLayout back, header_bg, to_home;
    private RelativeLayout vip_info_column;
    private TextView nickname, downloadable_num, vip_expire, audition_text, noVipText;
    private Button buy;
    private RecyclerView recyclerView;
    private VipContentAdapter vipContentAdapter;
    private VipInfo vipInfo;
    private BitmapDrawable bitmapDrawable;
    /**
     * position is the highlighted row inside the current tab's slice and tabPosition is the
     * selected tab; both start at 0 and are kept across resumes, so a refreshed response keeps the
     * same selection.
     */
    private int position = 0, tabPosition = 0;
    private TabLayout tab;
    /**
     * Today's date as yyyy-MM-dd, fixed once in initData; used as the base for the expiry label
     * when the account has no active service.
     */
    private String nowDate;
    /**
     * Packages of 1, 3, 6 and 12 months respectively, each sorted by ascending download count and
     * rebuilt from scratch on every response.
     */
    private List<VipInfo.NewMonthlySetBean> month1, month2, month3, month4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.vipinfo_activity);
        setGonePlayColumn();
        // initView must run first because initData adds tabs to the TabLayout looked up here, and
        // the selection listener has to be attached before those tabs exist.
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        to_home = findViewById(R.id.to_home);
        recyclerView = findViewById(R.id.recyclerView);
        tab = findViewById(R.id.tab);
        audition_text = findViewById(R.id.audition_text);
        vip_expire = findViewById(R.id.vip_expire);
        buy = findViewById(R.id.buy);
        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
        buy.setOnClickListener(this);
        tab.addOnTabSelectedListener(tabSelectedListener);

    }

    private void initData() {
        // The lists are created before the tabs are added because adding the first tab to an empty
        // TabLayout selects it, which fires onTabSelected and reads these lists; with them empty,
        // tabUpData sets nothing.
        month1 = new ArrayList<>();
        month2 = new ArrayList<>();
        month3 = new ArrayList<>();
        month4 = new ArrayList<>();
        // Three tabs, so tabPosition ranges over 0 to 2 and picks the first, second or third
        // lowest download tier of each duration.
        String[] tabs = new String[]{getResources().getString(R.string.package1), getResources().getString(R.string.package2),
                getResources().getString(R.string.package3)};
        for (int i = 0; i < tabs.length; i++) {
            tab.addTab(tab.newTab());
            tab.getTabAt(i).setText(tabs[i]);
        }

        // Formatted with the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        nowDate = sdf.format(new Date());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on each resume rather than in onCreate, so the screen reflects the current
        // membership whenever it comes back to the foreground.
        getVipInfo();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.to_home:
                // MainActivity is started without flags, so this activity stays on the back stack
                // underneath it.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.buy:    //Buy
                buyVip();
                break;
            default:
                break;
        }
    }


    // Orders packages by ascending download count
    class SortDownloadTimes implements Comparator {
        /**
         * Elements are cast to NewMonthlySetBean, so the lists sorted with this comparator must
         * hold only that type.
         */
        @Override
        public int compare(Object o, Object t1) {
            VipInfo.NewMonthlySetBean vipPackage = (VipInfo.NewMonthlySetBean) (o);
            VipInfo.NewMonthlySetBean vipPackage1 = (VipInfo.NewMonthlySetBean) (t1);
            if (vipPackage.getDownloadTimes() > vipPackage1.getDownloadTimes()) {
                return 1;
            } else {
                return -1;
            }

        }
    }

    /**
     * Builds one tab's slice by taking the element at index tabPosition from each duration list,
     * in 1, 3, 6, 12 month order; a list too short is skipped. Example: tabPosition 1 with list
     * sizes 3, 1, 2, 2 gives [month1[1], month3[1], month4[1]], three rows. The result is never
     * null and holds 0 to 4 entries.
     */
    private List<VipInfo.NewMonthlySetBean> getPageFormMonth(int tabPosition) {
        List<VipInfo.NewMonthlySetBean> list = new ArrayList<>();
        if (month1.size() > tabPosition) {
            list.add(month1.get(tabPosition));
        }
        if (month2.size() > tabPosition) {
            list.add(month2.get(tabPosition));
        }
        if (month3.size() > tabPosition) {
            list.add(month3.get(tabPosition));
        }
        if (month4.size() > tabPosition) {
            list.add(month4.get(tabPosition));
        }
        return list;
    }

    /**
     * Pushes the slice to the adapter, when one exists yet, and rewrites the download label. The
     * label appears only when the slice has more rows than the selected position, and it always
     * uses row 0's download count, which comes from the 1-month list whenever that list reaches
     * this index.
     */
    private void tabUpData(int tabPosition) {
        List<VipInfo.NewMonthlySetBean> newMonthlySetBeans = getPageFormMonth(tabPosition);

        if (vipContentAdapter != null && newMonthlySetBeans != null) {
            vipContentAdapter.notifyAdapter(newMonthlySetBeans, false);
        }
        if (newMonthlySetBeans.size() > position) {
            String vip_expire_text = newMonthlySetBeans.get(0).getDownloadTimes() + getResources().getString(R.string.privilege_text5);
            audition_text.setText(getResources().getString(R.string.privilege_text4) + " " + vip_expire_text);
        }

    }

    /**
     * Only selection matters; the selected index is stored so later refreshes and buyVip rebuild
     * the same slice.
     */
    TabLayout.BaseOnTabSelectedListener tabSelectedListener = new TabLayout.BaseOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tabPosition = tab.getPosition();
            System.out.println(" tabPosition : " + tabPosition);
            tabUpData(tabPosition);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    private void getVipInfo() {
        // Account number from shared preferences, empty when none is stored, and passed into the
        // request URL.
        String accountNo = (String) SpUtils.get(this, "accountNo", "");
        OkHttpUtils.get().addHeader("channel", "lorvivik")
                .url(UrlUtils.getVipInfo(accountNo))
                .build().execute(new MyCallBack(VipInfo.class) {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(VipInfoActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseBean response, int i) {
                // Stops when there is no parsed body or the activity is already finishing, so no
                // views are touched after finish.
                if (response == null || isFinishing()) {
                    return;
                }

                vipInfo = (VipInfo) response;
                String inService = vipInfo.getInService();
                String endDate = vipInfo.getEndDate();
                // An active service ("Y") is extended from its end date; otherwise the new period
                // starts today. Row 0 corresponds to one month, hence 1 here.
                if (inService.equals("Y")) {
                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(endDate, 1));
                } else {
                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(nowDate, 1));
                }

                List<VipInfo.NewMonthlySetBean> newMonthlySet = vipInfo.getNewMonthlySet();
                // Cleared before refilling so repeated resumes do not accumulate duplicate
                // packages.
                month1.clear();
                month2.clear();
                month3.clear();
                month4.clear();
                for (int index = 0; index < newMonthlySet.size(); index++) {
                    VipInfo.NewMonthlySetBean newMonthlySetBean = newMonthlySet.get(index);
                    int month = newMonthlySetBean.getMonth();
                    // Durations other than 1, 3, 6 or 12 months fall through to default and are
                    // not shown.
                    switch (month) {
                        case 1:
                            month1.add(newMonthlySetBean);
                            break;
                        case 3:
                            month2.add(newMonthlySetBean);
                            break;
                        case 6:
                            month3.add(newMonthlySetBean);
                            break;
                        case 12:
                            month4.add(newMonthlySetBean);
                            break;
                        default:
                            break;
                    }
                }
                // Ascending download order is what makes index tabPosition select the same tier in
                // every duration list.
                Collections.sort(month1, new SortDownloadTimes());
                Collections.sort(month2, new SortDownloadTimes());
                Collections.sort(month3, new SortDownloadTimes());
                Collections.sort(month4, new SortDownloadTimes());

                // The adapter and layout manager are recreated on every response; scrolling is
                // turned off on the custom layout manager.
                vipContentAdapter = new VipContentAdapter(VipInfoActivity.this);
                CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(VipInfoActivity.this);
                layoutManager.setScrollEnabled(false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(vipContentAdapter);
                // The adapter gets the stored position before tabUpData fills it, so the
                // highlighted row survives a refresh.
                vipContentAdapter.setThisPosition(position);
                tabUpData(tabPosition);
                vipContentAdapter.setOnItemClickListener(new VipContentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int itemPosition, List<VipInfo.NewMonthlySetBean> newMonthlySetBeans) {
                        // Row index is read as a duration, 0 to 3 mapping to 1, 3, 6 and 12
                        // months; this matches the rows only when every duration list reaches
                        // tabPosition, since getPageFormMonth skips short lists.
                        position = itemPosition;
                        vipContentAdapter.setThisPosition(position);
                        vipContentAdapter.notifyDataSetChanged();
                        switch (position) {
                            case 0:
                                if (inService.equals("Y")) {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(endDate, 1));
                                } else {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(nowDate, 1));
                                }
                                break;
                            case 1:
                                if (inService.equals("Y")) {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(endDate, 3));
                                } else {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(nowDate, 3));
                                }
                                break;
                            case 2:
                                if (inService.equals("Y")) {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(endDate, 6));
                                } else {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(nowDate, 6));
                                }
                                break;
                            case 3:
                                if (inService.equals("Y")) {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(endDate, 12));
                                } else {
                                    vip_expire.setText(getResources().getString(R.string.privilege_text7) + " " + addMonthGetDate(nowDate, 12));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string, adds the months with Calendar.add and formats it back. Calendar
     * clamps the day, so the 31st of a month plus one month lands on the last day of a shorter
     * month. Input must use the yyyy-MM-dd pattern.
     */
    public String addMonthGetDate(String dates, int month) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dates);
        } catch (Exception e) {
        }
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, month);
        Date dt1 = calendar.getTime();
        return sdf.format(dt1);
    }

    private void buyVip() {

        // Rebuilds the same slice the adapter shows, so position indexes the highlighted package.
        List<VipInfo.NewMonthlySetBean> newMonthlySetBeans = getPageFormMonth(tabPosition);

        // The connectivity check runs before anything else is read; the toast uses MainActivity's
        // context.
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        VipInfo.NewMonthlySetBean newMonthlySetBean = newMonthlySetBeans.get(position);
        if (newMonthlySetBean == null) {
            Toast.makeText(this, R.string.request_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        // Math.round absorbs floating-point error: 19.9 × 100 is 1989.9999999999998 in double
        // arithmetic and rounds to 1990.
        double price = newMonthlySetBean.getPrice();
        // price is sent in cents
        String priceStr = String.valueOf(Math.round(price*100.00));
        getOrderId(newMonthlySetBean.getProductid(), newMonthlySetBean.getName(), priceStr);
    }

    /**
     * Posts the order as form parameters and, on success, builds a payment request from the reply.
     * Token and session come from shared preferences and are empty when not stored.
     */
    private void getOrderId(int productid, String productname, String price){

        String appToken = (String) SpUtils.get(this, "appToken", "");
        String sessionId = (String) SpUtils.get(this, "sessionId", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "lorvivik");
        params.put("appToken", appToken);
        params.put("sessionId", sessionId);
        params.put("tradeType", "APP");
        params.put("productId", String.valueOf(productid));
        params.put("productType", String.valueOf(1));
        params.put("productName", productname);
        params.put("price", price);
        params.put("terminalIP", Util.getIP());

        // The loading dialog stays up for the whole request and is closed in both the success and
        // the error callback.
        final Dialog LoadingDialog = LoadingDialogUtils.createLoadingDialog(this, "");
        OkHttpUtils.post().url("http://openwin.vendor.example:9000/vendor-api/api/order/wxpay/place").params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (LoadingDialog != null) {
                    LoadingDialogUtils.closeDialog(LoadingDialog);
                }
                try {
                    // data and payInfo are each read as text and parsed again, which works whether
                    // they arrive as nested objects or as JSON strings; any missing key throws
                    // JSONException and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    String payInfo = new JSONObject(data).getString("payInfo");
                    JSONObject jsonObject1 = new JSONObject(payInfo);
                    // The PayReq fields are copied from the payInfo keys; only packageValue is a
                    // fixed literal.
                    PayReq request = new PayReq();
                    request.appId = jsonObject1.getString("appid");
                    request.partnerId = jsonObject1.getString("partnerid");
                    request.prepayId = jsonObject1.getString("prepayid");
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject1.getString("noncestr");
                    request.timeStamp = jsonObject1.getString("timestamp");
                    request.sign = jsonObject1.getString("sign");

                    // The payment request is sent only when the WeChat app is installed; otherwise
                    // the user gets a toast.
                    if (Config.wx_api.isWXAppInstalled()) {
                        if (Config.wx_api == null) {
                            SendAuth.Req req1 = new SendAuth.Req();
                            req1.scope = "snsapi_userinfo";
                            req1.state = "diandi_wx_login";
                            Config.wx_api.sendReq(req1);
                        } else {
                            Config.wx_api.sendReq(request);
                        }
                    } else {
                        Toast.makeText(VipInfoActivity.this, R.string.uninstalled_wechat, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    // Covers malformed JSON as well as missing keys, with the same generic message
                    // the network error path shows.
                    Toast.makeText(VipInfoActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path closes the dialog before it logs and shows a toast, so a failed
                // request does not leave the spinner open.
                if (LoadingDialog != null) {
                    LoadingDialogUtils.closeDialog(LoadingDialog);
                }
                System.out.println("e : "+e.getMessage());

                Toast.makeText(VipInfoActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
