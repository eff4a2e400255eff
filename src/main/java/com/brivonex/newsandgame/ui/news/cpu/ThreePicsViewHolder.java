/*
 * Binds a news row with three pictures: the base class sets the title, author and time, then each
 * image view gets the URL at the same index.
 */
package com.brivonex.newsandgame.ui.news.cpu;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** A row with the title over three pictures (cpu_item_threepics). */
public class ThreePicsViewHolder extends AbstractViewHolder {
    private final SimpleDraweeView[] images = new SimpleDraweeView[3];

    public ThreePicsViewHolder(View root) {
        super(root);
        images[0] = root.findViewById(R.id.iv_image1);
        images[1] = root.findViewById(R.id.iv_image2);
        images[2] = root.findViewById(R.id.iv_image3);
    }

    @Override
    public void initWidgetWithData(IBasicCPUData data, int position) {
        super.initWidgetWithData(data, position);
        // Asks for three, so the small list is used when it holds at least three URLs and the
        // large list otherwise.
        List<String> urls = pictures(data, images.length);
        for (int i = 0; i < images.length; i++) {
            images[i].setImageURI(urls.get(i));
        }
    }
}
