/*
 * Checks that a web-page share still gets a thumbnail when the app's launcher icon is an
 * AdaptiveIconDrawable. Robolectric's package manager shadow gives the app that icon before init.
 * The private api field is then replaced, through reflection, with a proxy that records each
 * request. The test expects exactly one request, with the given URL and non-empty thumbnail bytes.
 */
package com.brivonex.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatSDKTest {

    @Test
    public void webPageIsSharedWhenTheLauncherIconIsAdaptive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradientDrawable layer = new GradientDrawable();
        // A GradientDrawable reports an intrinsic size of -1 unless setSize is called, so the icon
        // gets 108 by 108.
        layer.setSize(108, 108);
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon(activity.getPackageName(),
                new AdaptiveIconDrawable(layer, layer));
        WechatSDK.getInstance().init(activity);
        // WeChat isn't here: the requests are kept instead of sent.
        List<Object> sent = new ArrayList<>();
        Field api = WechatSDK.class.getDeclaredField("api");
        api.setAccessible(true);
        // The handler adds each sendReq argument to sent and answers true, as a successful send
        // would.
        api.set(WechatSDK.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0])));

        // An empty image URL and a page URL in the JSON; the request that comes out of it carries
        // a WXWebpageObject.
        WechatSDK.getInstance().doShare(new JSONObject().put("type", 0).put("scene", 0).put("imgurl", "")
                .put("msg", "m").put("title", "t").put("url", "https://news.example/a").toString());

        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("https://news.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Thumbnail bytes exist even though the icon is not a bitmap.
        assertTrue(req.message.thumbData.length > 0);
    }
}
