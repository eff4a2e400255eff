/*
 * Shows the news screen: a tab strip over a ViewPager with one TabFragment per channel, and a
 * search bar whose hint rotates through hot keywords. The keywords come from feed data requested
 * through NativeCPUManager, with this fragment as its listener, so onAdLoaded puts each result
 * into a HotAdapter that the search bar then samples. While the fragment is resumed, a background
 * thread picks a random keyword every four seconds and posts it through TimeHandler to the main
 * thread, which sets it as the hint; onPause stops that thread. Pressing Enter or tapping the
 * search label opens RecommendChannelActivity with the typed text, or with the hint when the box
 * is empty.
 */
package com.brivonex.newsandgame.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.network.CMDDefine;
import com.brivonex.newsandgame.tools.SharedPreUtils;
import com.brivonex.newsandgame.ui.navi.CategoryTabStrip;
import com.brivonex.newsandgame.ui.news.hot.HotActivity;
import com.brivonex.newsandgame.ui.news.hot.HotAdapter;
import com.brivonex.newsandgame.ui.news.hot.RecommendChannelActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewsFragment extends Fragment implements NativeCPUManager.CPUAdListener {
    private static final String TAG = "newslog";
    private CategoryTabStrip tabs;
    private View root;
    private NewsViewModel newsViewModel;
    private ViewPager pager;
    private List<TabFragment> fragmentList;
    /**
     * Tab labels; entry i pairs with channel[i], so both arrays must keep the same order and
     * length (18 entries each).
     */
    private String[] title = {CMDDefine.NEWSCHANNEL.RECOMMEND.getDesc(), CMDDefine.NEWSCHANNEL.ENTERTAINMENT.getDesc(),
            CMDDefine.NEWSCHANNEL.VIDEO.getDesc(), CMDDefine.NEWSCHANNEL.NEW.getDesc(),
            CMDDefine.NEWSCHANNEL.HEALTH.getDesc(), CMDDefine.NEWSCHANNEL.MILITARY.getDesc(),
            CMDDefine.NEWSCHANNEL.CHILD.getDesc(), CMDDefine.NEWSCHANNEL.LIFE.getDesc(),
            CMDDefine.NEWSCHANNEL.GAMES.getDesc(), CMDDefine.NEWSCHANNEL.CARS.getDesc(),
            CMDDefine.NEWSCHANNEL.FINANC.getDesc(), CMDDefine.NEWSCHANNEL.TECH.getDesc(),
            CMDDefine.NEWSCHANNEL.HOT.getDesc(), CMDDefine.NEWSCHANNEL.PICS.getDesc(),
            CMDDefine.NEWSCHANNEL.FUNNY.getDesc(), CMDDefine.NEWSCHANNEL.SPORT.getDesc(),
            CMDDefine.NEWSCHANNEL.FASHION.getDesc(), CMDDefine.NEWSCHANNEL.WOMEN.getDesc()};
    /**
     * Channel ids handed to each TabFragment, read at the same index as title in onCreateView, so
     * an entry missing here throws ArrayIndexOutOfBoundsException.
     */
    private int[] channel = { CMDDefine.NEWSCHANNEL.RECOMMEND.getId(), CMDDefine.NEWSCHANNEL.ENTERTAINMENT.getId(), CMDDefine.NEWSCHANNEL.VIDEO.getId(),
            CMDDefine.NEWSCHANNEL.NEW.getId(), CMDDefine.NEWSCHANNEL.HEALTH.getId(), CMDDefine.NEWSCHANNEL.MILITARY.getId(),
            CMDDefine.NEWSCHANNEL.CHILD.getId(), CMDDefine.NEWSCHANNEL.LIFE.getId(), CMDDefine.NEWSCHANNEL.GAMES.getId(),
            CMDDefine.NEWSCHANNEL.CARS.getId(), CMDDefine.NEWSCHANNEL.FINANC.getId(), CMDDefine.NEWSCHANNEL.TECH.getId(),
            CMDDefine.NEWSCHANNEL.HOT.getId(),CMDDefine.NEWSCHANNEL.PICS.getId(), CMDDefine.NEWSCHANNEL.FUNNY.getId(),
            CMDDefine.NEWSCHANNEL.SPORT.getId(), CMDDefine.NEWSCHANNEL.FASHION.getId(),CMDDefine.NEWSCHANNEL.WOMEN.getId()};
    private List<String> mTitles;
    private MyPagerAdapter adapter;
    private EditText editText;
    private TextView textView;
    private ImageView text_deleteIcon;
    private NativeCPUManager mCpuManager;
    private List<IBasicCPUData> nrAdList;
    private HotAdapter mHotAdapter;
    /**
     * Keyword thread started by the latest onResume; onPause interrupts it.
     */
    private volatile Thread thread;
    /**
     * Loop flag of the keyword thread, volatile so the worker sees the false written by onPause on
     * the main thread.
     */
    private volatile boolean isRunning = true;
    private TimeHandler mTimeHandler;
    /**
     * Channel id used by every loadAd request for hot keywords, separate from the per-tab ids.
     */
    private int mChannelId = 1090;


    public NewsFragment() {
        nrAdList = new ArrayList<>();
        // First page requested by loadAd from initHotSearch; the field itself is declared further
        // down the class.
        mPageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        newsViewModel =
                ViewModelProviders.of(this).get(NewsViewModel.class);
        root = inflater.inflate(R.layout.fragment_news, container, false);
        tabs = root.findViewById(R.id.category_strip);
        pager =  root.findViewById(R.id.view_pager);
        fragmentList = new ArrayList<>();
        mTitles = new ArrayList<>();
        // Titles and fragments are built in the same loop so the adapter's two lists line up by
        // position.
        for (int i = 0; i < title.length; i++) {
            mTitles.add(title[i]);
            fragmentList.add(new TabFragment(title[i],channel[i]));
        }
        // Uses this fragment's child FragmentManager, so the tab fragments are held by this
        // fragment and leave with it.
        adapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList, mTitles);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        initHotSearch();
        return root;
    }

    private void initHotSearch() {
        editText = root.findViewById(R.id.hot_et);
        textView = root.findViewById(R.id.hot_search);
        Button btn_hot = root.findViewById(R.id.btn_hot);
        text_deleteIcon = root.findViewById(R.id.hot_text_delete);
        // Hidden until the TextWatcher below sees text.
        text_deleteIcon.setVisibility(View.GONE);
        btn_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LLWApp.getCurActivity(), HotActivity.class);
                i.putExtra("isdark",false);
                i.putExtra("textSize",18);
                startActivity(i);
            }
        });
        text_deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                text_deleteIcon.setVisibility(View.GONE);
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is handled and consumed, so a search fires once
                // per press; ACTION_UP and all other keys return false and the EditText handles
                // them as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //点击搜索要操作的方法
                    InputMethodManager inputMethodManager = (InputMethodManager) LLWApp.getCurActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow( LLWApp.getCurActivity().getWindow().getDecorView().getWindowToken(), 0);
                    String inputCont = editText.getText().toString().trim();
                    // An empty box searches for the rotating hint instead; for example, typing
                    // only spaces trims to an empty string and sends the hot keyword currently
                    // shown.
                    if (TextUtils.isEmpty(inputCont)) {
                        inputCont = editText.getHint().toString().trim();
                    }
                    Intent intent = new Intent(LLWApp.getApp(),RecommendChannelActivity.class);
                    intent.putExtra("hotWord",inputCont);
                    //true表示夜间模式
                    intent.putExtra("isdark",false);
                    intent.putExtra("textSize",18);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon whenever the box holds any character, spaces included.
                if (s.length() > 0) {
                    text_deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    text_deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LLWApp.getCurActivity(), RecommendChannelActivity.class);
                String inputCont = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputCont)) {
                    inputCont = editText.getHint().toString().trim();
                }
                intent.putExtra("hotWord",inputCont);
                intent.putExtra("isdark",false);
                intent.putExtra("textSize",18);
                startActivity(intent);
            }
        });

        //信息流请求接入
        mCpuManager = new NativeCPUManager(LLWApp.getCurActivity(), BuildConfig.BD_APP_SID, this);
        // The same HotAdapter is filled by onAdLoaded and sampled both by the keyword thread and
        // by onAdLoaded for the hint.
        mHotAdapter = new HotAdapter(LLWApp.getCurActivity(), false, 18);
        // Created here on the main thread, so the no-argument Handler binds to the main looper and
        // handleMessage may touch the EditText.
        mTimeHandler = new TimeHandler(this);
        // Starts the first request; results arrive later in onAdLoaded or onAdError.
        loadAd(mPageIndex);

    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // Each return to the screen starts with an empty box, so the rotating hint is visible.
        editText.setText("");
        text_deleteIcon.setVisibility(View.GONE);
        // A new thread is made on each resume, since the previous one ended in onPause.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    if (mHotAdapter != null) {
                        String hotkeyStr = mHotAdapter.getRandomHotKey();
                        // With no keyword yet, page 1 is requested again, so requests repeat every
                        // four seconds until data arrives; the empty value is still posted as the
                        // hint.
                        if (TextUtils.isEmpty(hotkeyStr)) {
                            loadAd(1);
                        }
                        Message message = Message.obtain();
                        message.obj = hotkeyStr;
                        // The worker does not touch views itself; the keyword reaches the main
                        // thread through TimeHandler.
                        mTimeHandler.sendMessage(message);
                    }
                    try {
                        // 4 * 1000 ms gives one new hint every four seconds.
                        Thread.sleep(4 * 1000);
                    } catch (InterruptedException e) {
                        // Interrupted by onPause: this thread ends, even if onResume has already
                        // set the flag again and put the next thread in the field.
                        e.printStackTrace();
                        System.gc();
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the hint thread; onResume starts a new one.
        isRunning = false;
        // Wakes the thread from its sleep so it stops at once rather than up to four seconds
        // later.
        thread.interrupt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the stopped thread.
        thread = null;
    }





    /**
     * Serves the prebuilt TabFragments by position; titles are copied into catalogs and getCount
     * follows that copy, so fragmentList must hold at least as many entries.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> catalogs = new ArrayList();
        private List<TabFragment> mFragmentList;

        public MyPagerAdapter(FragmentManager fm, List<TabFragment> fragmentList, List<String> titles) {
            super(fm);
            mFragmentList = fragmentList;
            int len = titles.size();
            for (int i = 0; i < len; i++) {
                catalogs.add(titles.get(i));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


    }

    /**
     * Asks NativeCPUManager for one page of feed items on mChannelId; the result comes back to
     * this fragment's onAdLoaded or onAdError.
     */
    public void loadAd(int pageIndex) {
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        SharedPreUtils sharedPreUtils = SharedPreUtils.getInstance();
        String outerId = sharedPreUtils.getString("outerId");
        // The custom user id is made once and then reused from SharedPreUtils on later calls: a
        // UUID's 32 hex digits without dashes, cut to the first 16.
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sharedPreUtils.putString("outerId", outerId);
        }
        builder.setCustomUserId(outerId);
        builder.setListScene(19);
        mCpuManager.setRequestParameter(builder.build());
        // 10000 ms, a ten-second limit per request.
        mCpuManager.setRequestTimeoutMillis(10000);
        mCpuManager.loadAd(pageIndex, mChannelId, true);
    }

    /**
     * Static and holding the fragment weakly, so queued messages do not keep a destroyed fragment
     * alive; a message that arrives after the fragment is collected is dropped.
     */
    static class TimeHandler extends Handler {

        private WeakReference<NewsFragment> weakReference;

        public TimeHandler(NewsFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewsFragment newsFragment = weakReference.get();
            String hotKeyStr = (String) msg.obj;
            // The keyword may be empty and is set as the hint as is.
            if (newsFragment != null) {
                newsFragment.editText.setHint(hotKeyStr);
            }
        }
    }

    /**
     * Page for the hot-keyword request made from initHotSearch; set to 1 in the constructor and
     * never advanced in this class.
     */
    private int mPageIndex;

    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        if (list != null && list.size() > 0) {
            // Results pile up across calls in nrAdList, and the whole accumulated list is passed
            // to the adapter each time.
            nrAdList.addAll(list);
            mHotAdapter.addHotData(nrAdList);
        }
        // Runs even for an empty result, so the hint refreshes at once instead of waiting for the
        // next thread tick.
        editText.setHint(mHotAdapter.getRandomHotKey());
    }

    @Override
    public void onAdError(String message, int code) {
        // Errors are only logged; the keyword thread repeats the request while no keyword exists.
        Log.d(TAG, "loadaderror" + message + code);
    }

    /**
     * This and the following callbacks are required by CPUAdListener and do nothing here.
     */
    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onAdStatusChanged(String message) {

    }

    @Override
    public void onDisLikeAdClick(int reason, String message) {

    }
}
