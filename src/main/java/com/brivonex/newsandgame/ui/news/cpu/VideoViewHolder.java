package com.brivonex.newsandgame.ui.news.cpu;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** A video row: the title over the video's cover with a play mark (cpu_item_video2). */
public class VideoViewHolder extends AbstractViewHolder {
    private final SimpleDraweeView cover;

    public VideoViewHolder(View root) {
        super(root);
        cover = root.findViewById(R.id.iv_cover);
    }

    @Override
    public void initWidgetWithData(IBasicCPUData data, int position) {
        super.initWidgetWithData(data, position);
        // A video may come without a cover; the placeholder shows then.
        List<String> urls = data.getImageUrls();
        cover.setImageURI(urls == null || urls.isEmpty() ? (String) null : urls.get(0));
    }
}
