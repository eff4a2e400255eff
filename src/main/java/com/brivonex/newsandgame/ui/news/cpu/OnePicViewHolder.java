package com.brivonex.newsandgame.ui.news.cpu;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** A row with the title beside one picture (cpu_item_onepic). */
public class OnePicViewHolder extends AbstractViewHolder {
    private final SimpleDraweeView image;

    public OnePicViewHolder(View root) {
        super(root);
        image = root.findViewById(R.id.iv_image);
    }

    @Override
    public void initWidgetWithData(IBasicCPUData data, int position) {
        super.initWidgetWithData(data, position);
        // An article may come without pictures; the placeholder shows then.
        List<String> urls = pictures(data, 1);
        image.setImageURI(urls == null || urls.isEmpty() ? (String) null : urls.get(0));
    }
}
