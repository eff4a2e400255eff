/*
 * Hosts a third-party novel reader inside this fragment's frame_novel container and turns each
 * reader reward into a coin grant and a per-day novel counter. onCreateView inflates the layout
 * and then builds the reader. Each reward callback sends the coin amount through SendMsg, then
 * updates or creates the TaskUser record that tracks today's novel rewards.
 */
package com.brivonex.newsandgame.ui.novels;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.iBookStar.views.YmWebView;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.utils.TimeUtil;
import com.mob.novelsdk.NovelFragment;

import java.util.Date;

public class NovelsFragment extends Fragment {

    private NovelsViewModel novalsViewModel;
    private View root;
    /**
     * Set in bloomNovel, so getNovelFragment returns null until onCreateView has run.
     */
    private NovelFragment mNovelFragment;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        novalsViewModel =
                ViewModelProviders.of(this).get(NovelsViewModel.class);
        root = inflater.inflate(R.layout.fragment_novels, container, false);
        bloomNovel();
        return root;
    }

    public NovelFragment getNovelFragment() {
        return mNovelFragment;
    }

    private void bloomNovel() {
        mNovelFragment = NovelFragment.newInstance();
        mNovelFragment.setRewardListener(new NovelFragment.RewardListener() {
            @Override
            public void onReward(String scene, float rewardNum) {
                Log.d("jdoe", String.format("noverls reward: %s, %.2f",scene,rewardNum));
                // The float amount is truncated toward zero, so a reward of 2.9 credits 2 coins.
                SendMsg.getInstance().getCoin(3,1,-1, (int) rewardNum);
                saveTaskData();
            }
        });
        // Applies the swap synchronously and skips the exception commitNow would raise if state
        // was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_novel,mNovelFragment).commitNowAllowingStateLoss();
    }

    private void novels(){
        YmWebView novals = new YmWebView(LLWApp.getMainActivity());
        FrameLayout novels = root.findViewById(R.id.frame_novel);
        novals.disableSwiperTouch();
        novels.addView(novals);
        novals.openBookStore();
    }

    /** 任务系统 **/
    private void saveTaskData() {
        TaskUser taskUser = TaskUserData.getInstance().getUser("TaskUser");
        if(null != taskUser){
            Date date = taskUser.getNoveltime();
            // A count from an earlier day is reset first, so yesterday's 5 becomes 0 and then 1
            // after the increment below.
            if(!TimeUtil.InSameDay(new Date(),date)){
                taskUser.setNovelcount(0);
            }
            taskUser.setNovelcount(taskUser.getNovelcount()+1);
            taskUser.setNoveltime(new Date());
        }else{
            // On the first reward, a new record is created under the same "TaskUser" key that
            // later lookups use, starting the count at 1.
            taskUser = new TaskUser();
            taskUser.setKey("TaskUser");
            taskUser.setNovelcount(1);
            taskUser.setNoveltime(new Date());
        }
        if(null != taskUser) TaskUserData.getInstance().insertorUpdateId(taskUser);
    }

}
