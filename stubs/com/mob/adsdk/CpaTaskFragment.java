// Stand-in for the Bloom ad SDK's CPA task page, which no registry serves: a page listing the
// tasks on offer to the user AdSdk was given. The stand-in has no ad network to take offers from,
// so its list is empty and says so.
package com.mob.adsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CpaTaskFragment extends Fragment {

    public static CpaTaskFragment newInstance() {
        return new CpaTaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = new TextView(inflater.getContext());
        page.setTextSize(16);
        page.setPadding(32, 32, 32, 32);
        String user = AdSdk.getInstance().userId();
        page.setText("任务列表\n用户: " + (user == null ? "-" : user) + "\n\n暂无可做的任务");
        return page;
    }
}
