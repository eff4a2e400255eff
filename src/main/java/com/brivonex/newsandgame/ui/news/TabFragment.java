/*
 * Shows a scrolling news feed for one content channel, filled page by page from the Baidu
 * NativeCPUManager, and opens each tapped item in NewsDetailActivity. onCreateView reads the title
 * and channel id from the arguments, prepares the list, creates the manager with this fragment as
 * its listener and requests the first page. Results arrive in onAdLoaded, which appends them to
 * nrAdList. nrAdList is the one store shared by the adapter, the click handler and the dislike
 * callback, so list positions index straight into it. The list container stays hidden behind a
 * loading area until the first load calls showAdList.
 */
package com.brivonex.newsandgame.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GoldAddEvent;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.data.EnumDefine;
import com.brivonex.newsandgame.tools.RefreshAndLoadMoreView;
import com.brivonex.newsandgame.tools.SharedPreUtils;
import com.brivonex.newsandgame.ui.news.cpu.AbstractViewHolder;
import com.brivonex.newsandgame.ui.news.cpu.OnePicViewHolder;
import com.brivonex.newsandgame.ui.news.cpu.ThreePicsViewHolder;
import com.brivonex.newsandgame.ui.news.cpu.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class TabFragment extends Fragment implements NativeCPUManager.CPUAdListener {
    private static final String TAG = "newsdev";
    private View view;
    private ListView listView;
    private MyAdapter adapter;
    private NativeCPUManager mCpuManager;
    private CpuAdView mCpuView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CpuLpFontSize mDefaultCpuLpFontSize = CpuLpFontSize.REGULAR;
    /**
     * Default only; onCreateView replaces it with the "channelId" argument before any request is
     * made.
     */
    private int mChannelId = 1001;
    private int mPageIndex = 1; // 广告请求的页数索引
    private RefreshAndLoadMoreView mRefreshLoadView;
    private View cpuDataContainer;
    /**
     * Items in display order: cleared when the load view refreshes, appended on every load and
     * shrunk by dislikes.
     */
    private List<IBasicCPUData> nrAdList = new ArrayList<>();
    /**
     * False until the first load attaches the adapter; initAdListView resets it so a rebuilt list
     * is shown again.
     */
    private boolean firstLoaded = false;
    /**
     * Number of items asked for per page through setPageSize.
     */
    private int NewsPageSize = 12;
    private RelativeLayout rlRefresh;
    private TextView tips;
    private String mTitle;
    private boolean isDark;

    /** For the system, which recreates the fragment with the arguments the other constructor set. */
    public TabFragment() {
    }

    /**
     * Keeps the title and channel id in the arguments Bundle rather than in fields, so they
     * survive the system recreating the fragment through the empty constructor and can be read
     * back in onCreateView.
     */
    public TabFragment(String title, int channelId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("channelId", channelId);
        setArguments(args);
    }

    private void showSelectedCpuWebPage(int cpuChannelId) {
        SharedPreUtils cache = SharedPreUtils.getInstance();
        String userId = cache.getString("outerId");
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            cache.putString("outerId", userId);
        }
        // 设置详情页本地化效果
        CPUWebAdRequestParam requestParam =
                new CPUWebAdRequestParam.Builder()
                        .setLpFontSize(mDefaultCpuLpFontSize)
                        .setLpDarkMode(false)
                        .setCityIfLocalChannel("深圳")
                        .setCustomUserId(userId)
                        .build();
        mCpuView =
                new CpuAdView(LLWApp.getApp(), BuildConfig.BD_APP_SID, cpuChannelId, requestParam,
                        new CpuAdView.CpuAdViewInternalStatusListener() {
                            @Override
                            public void loadDataError(String message) {
                                Log.d(TAG, "loadDataError: " + message);
                            }

                            @Override
                            public void onAdClick() {
                                Log.d(TAG, "onAdClick: ");
                            }

                            @Override
                            public void onAdImpression(String nums) {
                                Log.d(TAG, "onAdImpression: impressionAdNums " + nums);
                            }

                            @Override
                            public void onContentImpression(String nums) {
                                Log.d(TAG, "onContentImpression: impressionContentNums = " + nums);
                            }

                            @Override
                            public void onContentClick() {
                                Log.d(TAG, "onContentClick: ");
                            }
                        });
        mCpuView.requestData();
        RelativeLayout parentLayout;
        parentLayout = view.findViewById(R.id.parent_block);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mCpuView, lp);
    }

    /**
     * Must run before loadAd, which uses mCpuManager without a null check; results come back to
     * this fragment's CPUAdListener methods.
     */
    private void initNativeAd() {
        mCpuManager = new NativeCPUManager(LLWApp.getCurActivity(), BuildConfig.BD_APP_SID, this);
        mCpuManager.setLpFontSize(CpuLpFontSize.REGULAR);
        mCpuManager.setLpDarkMode(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments() must be non-null here, so the fragment has to be built with the
        // two-argument constructor or be given a Bundle with the same keys.
        mTitle = getArguments().getString("title");
        mChannelId = getArguments().getInt("channelId");
        view = inflater.inflate(R.layout.fragment_tab, container, false);
        Log.d(TAG, "tabfragment oncreateview");
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        rlRefresh = view.findViewById(R.id.rlRefresh);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.royalblue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed 3000 ms, whether or not the request has
                // answered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
                // Requests the current page again without advancing mPageIndex, unlike the load
                // view's own refresh and load-more, which increment it first.
                loadAd(mPageIndex);
            }
        });
        tips = view.findViewById(R.id.tv_tips);
        // The list is set up before the first request so that onAdLoaded finds mRefreshLoadView
        // and adapter in place.
        initAdListView();
        initNativeAd();
        loadAd(mPageIndex);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list and sends a fresh request only when the adapter or list reference is
        // missing; otherwise it only logs the item count and the list visibility.
        if (null == adapter || listView == null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            initAdListView();
            initNativeAd();
            loadAd(mPageIndex);
        } else {
            int nAdapterSize = adapter.getCount();
            int visb = listView.getVisibility();
            Log.d(TAG, String.format("count: %d visible %d", nAdapterSize, visb));
        }
    }

    private void initAdListView() {
        firstLoaded = false;
        cpuDataContainer = view.findViewById(R.id.cpuDataContainer);
        mRefreshLoadView = view.findViewById(R.id.native_list_view);
        mRefreshLoadView.setLoadAndRefreshListener(new RefreshAndLoadMoreView
                .LoadAndRefreshListener() {
            @Override
            public void onRefresh() {
                // Both refresh and load-more advance to the next page before asking, so with
                // mPageIndex at 1 either gesture loads page 2.
                loadAd(++mPageIndex);
            }

            @Override
            public void onLoadMore() {
                loadAd(++mPageIndex);
            }
        });
        listView = mRefreshLoadView.getListView();
        listView.setCacheColorHint(Color.WHITE);
        adapter = new MyAdapter(LLWApp.getCurActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position is used directly as the index into nrAdList.
                IBasicCPUData basicCPUData = nrAdList.get(position);
                GoldAddEvent event = new GoldAddEvent(EnumDefine.GoldAddType.SaveGoldId.getId());
                // The key joins the update time and the author as strings, and the same value goes
                // into the intent's "key" extra.
                event.setKey(basicCPUData.getUpdateTime() + basicCPUData.getAuthor());
                EventBus.getDefault().post(event);
                String url = basicCPUData.getContentClickUrl();
                Intent intent = new Intent();
                intent.putExtra("contenturl", url);
                intent.putExtra("key",
                        basicCPUData.getUpdateTime() + basicCPUData.getAuthor());
                intent.putExtra("title", basicCPUData.getTitle());
                intent.putExtra("desc", basicCPUData.getDesc());
                // Only the first large image is passed on; getImageUrls() must not return null
                // here.
                if (basicCPUData.getImageUrls().size() > 0) {
                    intent.putExtra("img", basicCPUData.getImageUrls().get(0));

                }
                intent.setClass(LLWApp.getMainActivity(), NewsDetailActivity.class);
                startActivity(intent);
                basicCPUData.getDesc();
                Log.i(TAG, "NativeCPUAdActivity.onItemClick:" + basicCPUData.getUpdateTime() + "" + basicCPUData.getAuthor());
            }
        });
        // The container stays hidden until showAdList makes it visible after the first load.
        cpuDataContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the loading area, shows the list and attaches the adapter; onAdLoaded calls it once
     * for each firstLoaded cycle.
     */
    public void showAdList() {
        rlRefresh.setVisibility(View.GONE);
        cpuDataContainer.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    public void loadAd(int pageIndex) {
        // 信息流广告请求参数设定
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        // 设置应用下载类广告下载前的确认弹窗策略
        builder.setDownloadAppConfirmPolicy(1);
        // 设置下载对话框
        builder.setPopDialogIfDownloadAd(true);
        // Reuses one id per install. The first call builds a random UUID, drops its hyphens to
        // leave 32 hex digits, keeps the first 16 and stores them under "outerId", so later
        // requests send the same id.
        SharedPreUtils cache = SharedPreUtils.getInstance();
        String userId = cache.getString("outerId");
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            cache.putString("outerId", userId);
        }
        builder.setCustomUserId(userId); // 设置用户的id
        // Only channel 1080 gets a city name.
        if (mChannelId == 1080) {
            builder.setCityIfLocalChannel("深圳市"); // 设置地域名称
        }
        // The request parameters, timeout and page size are set again on every call before loadAd,
        // so each page request carries the stored user id.
        mCpuManager.setRequestParameter(builder.build());
        mCpuManager.setRequestTimeoutMillis(5000);
        mCpuManager.setPageSize(NewsPageSize); // 设置 pageSize
        mCpuManager.loadAd(pageIndex, mChannelId, true);
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> ads) {
        // A refresh of the load view replaces the list instead of extending it; this checks the
        // load view's state, not the SwipeRefreshLayout's.
        if (mRefreshLoadView.isRefreshing()) {
            nrAdList.clear();
        }
        if (ads != null && ads.size() > 0) {
            nrAdList.addAll(ads);
            // The sizes are equal only when the list held nothing before this batch, as on the
            // first page or after a refresh clear; only then is the adapter notified here.
            // Example: 12 new items on an empty list give 12 == 12, while 12 items added to 12
            // give 24 and no notify here.
            if (nrAdList.size() == ads.size()) {
                adapter.notifyDataSetChanged();// 通知数据的变化
            }
        }
        // Ends the load view's loading state whether or not any items came back.
        mRefreshLoadView.onLoadFinish();
        // An empty or null result still counts as the first load and shows the list.
        if (!firstLoaded) {
            showAdList();
            firstLoaded = true;
        }
    }

    @Override
    public void onAdError(String message, int code) {
        // 加载失败，设置为已加载状态
        mRefreshLoadView.onLoadFinish();
        // The hint text changes only while the loading area is still visible, that is, before
        // showAdList has run.
        if (rlRefresh.getVisibility() == View.VISIBLE) {
            tips.setText("加载失败，请下拉页面重试...");
        }
        Log.w(TAG, "onAdError reason:" + message);
    }

    @Override
    public void onAdStatusChanged(String appPackageName) {
        if (TextUtils.isEmpty(appPackageName) || null == nrAdList) {
            return;
        }
        int count = nrAdList.size();
        for (int i = 0; i < count; i++) {
            IBasicCPUData iBasicCPUData = nrAdList.get(i);
            if (iBasicCPUData != null && iBasicCPUData.isNeedDownloadApp()) {
                String iBasicPackageName = iBasicCPUData.getAppPackageName();
                appPackageName.equals(iBasicPackageName);
            }
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onDisLikeAdClick(int position, String reason) {
        Log.d(TAG, "onMisLikeAdClick: position = " + position + ", reaason = " + reason);
        // position must lie within nrAdList; an out-of-range value throws from List.remove.
        nrAdList.remove(position); //删除该条
        adapter.notifyDataSetChanged();// 通知数据的变化
        Toast.makeText(LLWApp.getCurActivity(), "将为你减少类似推荐内容", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads nrAdList live, so getCount and getItem follow every change to it. The rows on screen
     * update only after notifyDataSetChanged is called.
     */
    class MyAdapter extends BaseAdapter {
        public static final int THREE_PIC_LAYOUT = 0;
        public static final int VIDEO_LAYOUT = 1;
        public static final int ONE_PIC_LAYOUT = 2;
        LayoutInflater inflater;
        AQuery aq;
        private int bg = Color.WHITE;
        private int textSize = 18;
        private Context mCtx;

        public MyAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aq = new AQuery(context);
            mCtx = context;
        }

        /**
         * Applies a new background colour and text size to every row by rebinding the visible
         * items.
         */
        public void setStyleParam(int bg1, int size1) {
            bg = bg1;
            textSize = size1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return nrAdList.size();
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return nrAdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position also serves as the id, so ids shift when an item above is removed.
            return position;
        }

        /**
         * 根据内容类型与图片数量返回布局类型
         *
         * @param position 广告展现位置
         * @return 对应布局类型
         */
        @Override
        public int getItemViewType(int position) {
            IBasicCPUData adData = getItem(position);
            // getType() must be non-null, since equals is called on it.
            String iBasicType = adData.getType();
            List<String> largeList = adData.getImageUrls(); // 大图来组图
            List<String> smallList = adData.getSmallImageUrls(); // 小图来组图
            // Video takes priority over pictures: an item of type "video", or an "ad" with a video
            // url, gets VIDEO_LAYOUT even when it has three or more images.
            if (iBasicType.equals("video") || (iBasicType.equals("ad") && !TextUtils
                    .isEmpty(adData.getVUrl()))) { //判断是否为视频
                return VIDEO_LAYOUT;
            } else {
                // Either list with at least 3 urls is enough; for example, 3 small images and 0
                // large ones give THREE_PIC_LAYOUT.
                if ((smallList != null && smallList.size() >= 3) ||
                        (largeList != null && largeList.size() >= 3)) {
                    return THREE_PIC_LAYOUT;
                }
            }

            if ((smallList != null && smallList.size() == 1) ||
                    (largeList != null && largeList.size() == 1)) {
                return ONE_PIC_LAYOUT;
            }
            // Any other shape, such as an article with 2 images or none, also takes the one-picture
            // layout, which shows its first image, if any.
            return ONE_PIC_LAYOUT;
        }

        /**
         * 需指定viewType总数
         *
         * @return 布局类型数目
         */
        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns (0, 1 and 2),
            // because ListView keeps one recycle pool for each type.
            return 3;
        }

        /**
         * 根据每个广告下的素材个数不同，展现不同的布局
         *
         * @param position 广告展现位置
         * @param rowView  可复用布局
         * @param adapter  父布局
         * @return 条目视图
         */
        @Override
        public View getView(int position, View rowView, ViewGroup adapter) {
            // The type decides both the layout that is inflated and the holder class expected on a
            // recycled row.
            int type = getItemViewType(position);
            AbstractViewHolder holder;
            IBasicCPUData adData = getItem(position);
            if (rowView == null) { // 新建视图
                switch (type) {
                    case THREE_PIC_LAYOUT:
                        rowView = inflater.inflate(R.layout.cpu_item_threepics, adapter, false);
                        holder = new ThreePicsViewHolder(rowView);
                        rowView.setTag(holder);
                        break;
                    case VIDEO_LAYOUT:
                        rowView = inflater.inflate(R.layout.cpu_item_video2, adapter, false);
                        holder = new VideoViewHolder(rowView);
                        rowView.setTag(holder);
                        break;

                    case ONE_PIC_LAYOUT:
                        rowView = inflater.inflate(R.layout.cpu_item_onepic, adapter, false);
                        holder = new OnePicViewHolder(rowView);
                        rowView.setTag(holder);
                        break;

                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            } else { // 复用视图
                // ListView hands back only rows of the same view type, so the tag holds the holder
                // class created for this type.
                switch (type) {
                    case THREE_PIC_LAYOUT:
                        holder = (ThreePicsViewHolder) rowView.getTag();
                        break;
                    case VIDEO_LAYOUT:
                        holder = (VideoViewHolder) rowView.getTag();
                        break;

                    case ONE_PIC_LAYOUT:
                        holder = (OnePicViewHolder) rowView.getTag();
                        break;

                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            }
            // Binds the item's data first and then applies the adapter's current background and
            // text size. The impression below is reported on every bind, so a row scrolled back
            // into view reports again.
            holder.initWidgetWithData(adData, position);
            holder.setAttribute(bg, textSize);

            // 上报曝光
            adData.onImpression(rowView);
            return rowView;
        }
    }
}
