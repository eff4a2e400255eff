/*
 * Writes a real 60 by 40 PNG into a JUnit temporary folder using javax ImageIO, starts
 * ShareActivity with that file's path under "imgurl", and waits until the share ImageView has a
 * drawable.
 */
package com.brivonex.wechat;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheImageToShare() throws Exception {
        File png = folder.newFile("share.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);

        ShareActivity page = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("imgurl", png.getAbsolutePath())).setup().get();

        ImageView image = page.findViewById(R.id.iv_shareImg);
        // The image may be set only after layout or background work, so the test polls instead of
        // checking at once.
        TestApp.await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
