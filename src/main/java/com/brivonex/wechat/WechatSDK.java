/*
 * Wraps the WeChat open SDK behind a lazily created singleton for login and sharing. init must run
 * first: it stores the activity and registers the app id, and every later call uses both. doLogin
 * sends an auth request and keeps the callback; onResume then reads the result from shared
 * preferences, reports it once, and clears both the stored response and the callback. doShare
 * parses a JSON parameter string and dispatches to web page, text or image sharing, and
 * bmpToByteArray shrinks thumbnails by lowering JPEG quality.
 */
package com.brivonex.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatSDK {
    private static WechatSDK _instance;
    private IWXAPI api;
    private static final String TAG = "ricardo";
    private static final int PERMISSIONREQUESTCODE=100;
    /**
     * These hold the profile from the most recent login parsed in onResume.
     */
    private String openid,unionid,nickname,headimgurl,userid,makers;
    private Activity mActivity=null;
    /**
     * Set by doLogin and cleared by onResume, so each login request gets one result.
     */
    public LLWCallback mLoginCallback;
    /**
     * onResume dismisses this dialog, but only when a login callback is pending, because the
     * method returns early otherwise.
     */
    public Dialog mShareDialog;
    private static final int THUMB_SIZE = 150;//微信分享图缩略图的大小

    public static WechatSDK getInstance(){
        if(_instance==null){
            _instance = new WechatSDK();
        }
        return _instance;
    }
    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void init(Context con){
        mActivity = (Activity)con;
        api = WXAPIFactory.createWXAPI(mActivity, IDDefine.WxAppId, false);
        api.registerApp(IDDefine.WxAppId);
    }
    // @方法名 ：doLogin()
    // @注释 ：微信登录
    // @参数 ：  LLWCallback //登录完成后回调
    public  void doLogin(LLWCallback lsner){
        mLoginCallback = lsner;
        Log.d(TAG, "doLogin: wechat"+mLoginCallback.toString());
        // When WeChat is missing, only a toast appears and the callback stays set, so the next
        // onResume finds no stored response and reports status -1.
        if(!api.isWXAppInstalled()){
            Toast.makeText(mActivity,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
        }else {
            final SendAuth.Req req = new SendAuth.Req();
            // The scope snsapi_userinfo asks WeChat for access to the user's profile rather than
            // only the openid.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
    // @方法名 ：onResume()
    // @注释 ：读取登录结果并回调
    // @参数 ：  Activity
    public void onResume(Activity mainActivity) {
        if(mLoginCallback==null){
            return;
        }
        // The login result is taken from preferences file userInfo, key responseInfo, and the user
        // id from file userId, key userid, with "" as the default for both.
        SharedPreferences getUser = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String responseInfo = getUser.getString("responseInfo","");
        SharedPreferences getUserID = mActivity.getSharedPreferences("userId", Context.MODE_PRIVATE);
        String userID  = getUserID.getString("userid","");
        // An empty response leads to onFinished(-1, {}), while a non-empty one is parsed and
        // reported.
        if(!responseInfo.isEmpty()){
            try {
                JSONObject userInfo = new JSONObject(responseInfo);
                Log.d(TAG, "onResume: "+responseInfo);
                // These four fields are required. If any of them is missing, the JSONException
                // goes to the callback's onError, and the callback is still cleared below.
                nickname = userInfo.getString("nickname");
                headimgurl  =  userInfo.getString("headimgurl");
                openid = userInfo.getString("openid");
                unionid =userInfo.getString("unionid");
                // The imei field is optional and defaults to "".
                String imei =   userInfo.optString("imei","");
                userid = userID;

                Log.d(TAG, "onResumeUserid"+userid);
                if(userid==null){
                    userid = "";
                }
                if(imei==null){
                    imei = "";
                }
                // For example {"nickname":"A","openid":"o1",...} becomes
                // {"nickname":"A",...,"imei":"","oaid":"","idfa":"","userid":"7"}. Here oaid is
                // always "", idfa repeats imei, and status 1 marks success.
                JSONObject out = new JSONObject();

                    out.put("nickname",nickname);
                    out.put("headimgurl", headimgurl);
                    out.put("openid", openid);
                    out.put("unionid", unionid);
                    out.put("imei", imei);
                    out.put("oaid", "");
                    out.put("idfa",imei);
                    out.put("userid",userid);
                Log.d(TAG, "onResume: "+out);
                mLoginCallback.onFinished(1,out);
            } catch (JSONException e) {
                e.printStackTrace();
                mLoginCallback.onError(e.getMessage());
           }
            // The stored response is cleared after both a success and a parse failure, so an old
            // response cannot be reported again on a later resume.
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("userInfo", 0).edit();
            editor.clear();
            editor.commit();
        }else{
            if(mLoginCallback!=null) {
                mLoginCallback.onFinished(-1,new JSONObject());
            }
        }
        if(mLoginCallback!=null) {
            mLoginCallback =null;

        }

        if(mShareDialog!=null){
            mShareDialog.dismiss();
        }
    }
    // @方法名 ：doShare()
    // @注释 ：微信分享
    // @参数 ：  String //JSON格式的分享参数
    public void doShare(String params){
        String msg = "";
        int type = 0; //0=share web page 1=share text  2=share img
        String title = "";
        String thumb="";
        String url="";
        int scene = 0;

        // An empty string is skipped without any callback or error.
        if(!params.isEmpty()) {
            try {
                JSONObject prm = new JSONObject(params);
                thumb = prm.getString("imgurl");
                type = prm.getInt("type");
                scene =prm.getInt("scene");
                msg = prm.getString("msg");
                url = prm.getString("url");
                title = prm.getString("title");
                if (type == 0) {
                    shareWebPage(url, title, msg, scene);//
                } else if (type == 1) {
                    shareText(thumb, scene);//
                } else if (type == 2) {
                    shareImg(thumb, scene);//
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A scene of 0 sends to a chat, and any other value sends to the timeline.
     */
    private void shareWebPage(String url,String title,String description,int scene){
        // 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title=title;
        msg.description=description;
        PackageManager localPackageManager;
        Bitmap icon = null;
        try {
            localPackageManager =mActivity.getPackageManager();
            // The web page thumbnail is the app's own launcher icon, drawn into a bitmap, since an
            // adaptive icon is no BitmapDrawable.
            Drawable drawable = localPackageManager.getApplicationInfo(mActivity.getPackageName(), 0).loadIcon(localPackageManager);
            icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
            drawable.draw(new Canvas(icon));
        } catch (final PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
        }
        // The launcher-icon bitmap is compressed toward 32 bytes and is not recycled here.
        msg.thumbData=bmpToByteArray(icon,false,32);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if(scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession; //  WXSceneSession是分享到好友会话， WXSceneTimeline是分享到朋友圈
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline; //  WXSceneSession是分享到好友会话， WXSceneTimeline是分享到朋友圈
        }
        api.sendReq(req);
    }
    private void shareText(String text,int scene){

        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text is used both as the object's content and as the message description.
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if(scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession; //  WXSceneSession是分享到好友会话， WXSceneTimeline是分享到朋友圈
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline; //  WXSceneSession是分享到好友会话， WXSceneTimeline是分享到朋友圈
        }
         api.sendReq(req);
    }
    /**
     * The path must point to a local file, because BitmapFactory.decodeFile reads from the file
     * system.
     */
    private void shareImg(String path,int scene){
        //根据本地路径获得图片的Bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        WXImageObject imageObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        //分享缩略图：先强制缩放为正方形，再进行thumbData的设置
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true, 32);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if(scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession; //  WXSceneSession是分享到好友会话， WXSceneTimeline是分享到朋友圈
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline; //  WXSceneSession是分享到好友会话， WXSceneTimeline是分享到朋友圈
        }
        api.sendReq(req);
    }
    // 通过压缩图片来减小bitmap的大小
    /**
     * 功能:将Bitmap转化为Byte，逐步降低JPEG质量直到不超过size字节或质量降到20
     *
     * @param bmp
     * @param needRecycle
     * @param size
     * @return byte[]
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int size) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        //此处100代表不进行压缩，将原图存储到output

        //循环判断如果压缩后图片是否大于size,大于继续压缩
        while (output.toByteArray().length > size && quality != 10) {
            output.reset();
            //重置output即清空output

            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            //按当前质量压缩，把压缩后的数据存放到output中
            quality -= 10;
        }

        //如果需要回收
        if (needRecycle) {
            // 回收位图实例
            bmp.recycle();

        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public void doPay(LLWCallback lsner){
    }

    public void  onStart(Activity act) {
    }

}
