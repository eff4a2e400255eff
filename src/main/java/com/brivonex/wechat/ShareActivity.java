/*
 * A full-screen activity that shows an image loaded by URL and lets the user send it to a WeChat
 * chat or the timeline, or close the screen. onCreate registers the app id, loads the image named
 * by the imgurl intent extra into the view, and wires the three buttons. share reads the bitmap
 * back from that view on a worker thread, attaches a compressed 150×150 thumbnail and sends the
 * request.
 */
package com.brivonex.wechat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brivonex.zdfk.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareActivity extends AppCompatActivity {
    ImageView mIvShareImg;
    LinearLayout mLlShareWechat;
    LinearLayout mLlShareWechatCircle;
    TextView mTvBack;
    private IWXAPI api;
    private static final String TAG = "ricardo";
    private static final int THUMB_SIZE = 150;//微信分享图缩略图的大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_layout);
        //全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // IDDefine.WxAppId must already hold the real id when this activity starts, because it is
        // read only here.
        api = WXAPIFactory.createWXAPI(this, IDDefine.WxAppId, false);
        api.registerApp(IDDefine.WxAppId);

        String url = getIntent().getStringExtra("imgurl");

        mIvShareImg = findViewById(R.id.iv_shareImg);
        mLlShareWechat = findViewById(R.id.ll_shareWechat);
        mLlShareWechatCircle = findViewById(R.id.ll_shareWechatCircle);
        mTvBack = findViewById(R.id.tv_back);

        // Glide loads the image asynchronously, and share later takes its bitmap from this view
        // rather than from the URL.
        Glide.with(this).load(url).into(mIvShareImg); //引用网络加载


        mLlShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(0);
            }
        });

        mLlShareWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(1);
            }
        });

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * @param flag (0：分享到好友会话；其他：分享到朋友圈)
     */

    private void share(final int flag) {

        // Scaling the bitmap and running the repeated JPEG compression in bmpToByteArray happen
        // off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the view does not yet hold a BitmapDrawable, the next statement throws and
                // the catch below prints the exception, so nothing is sent.
                try {
                    //获取当前显示图片的Bitmap
                    Bitmap bitmap = ((BitmapDrawable) mIvShareImg.getDrawable()).getBitmap();
                    WXImageObject imageObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObj;
                    //分享缩略图：先强制缩放为正方形，再进行thumbData的设置
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = WechatSDK.bmpToByteArray(thumbBmp, true, 32);


                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    if (flag == 0) {//0：分享到好友会话
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else {//分享到朋友圈
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
