package com.brivonex.newsandgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brivonex.newsandgame.config.BuildConfig;

import com.brivonex.newsandgame.dao.DaoManager;
import com.brivonex.newsandgame.dao.DaoUtilsStore;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.download.DownloadMgr;
import com.brivonex.newsandgame.network.HttpUtil;
import com.brivonex.newsandgame.network.ParseMsgMgr;
import com.brivonex.newsandgame.network.WebSocketService;
import com.brivonex.newsandgame.wxapi.WXEntryActivity;
import com.brivonex.wechat.LLWCallback;
import com.brivonex.wechat.WechatSDK;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.GameServer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: Robolectric keeps the app's singletons from one test's Application to
 * the next, so they are dropped before LLWApp starts; the app is pointed at the stand-in game server;
 * and the system's binding of WebSocketService, which Robolectric leaves to the run, is played here.
 */
public class TestApp extends LLWApp {
    private static GameServer server;

    public static GameServer server() {
        return server;
    }

    /** Idles the main looper, where socket replies are handled, until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The live threads that run code of the given class's inner (and anonymous) classes. */
    public static Set<Thread> threadsIn(Class<?> c) {
        Set<Thread> found = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(c.getName() + "$")) {
                    found.add(thread);
                }
            }
        });
        return found;
    }

    /** Waits for a thread, not among {@code earlier}, that runs code of the given class's inner classes, and gives it. */
    public static Thread awaitNewThreadIn(Class<?> c, Set<Thread> earlier) {
        Set<Thread> found = new HashSet<>();
        await(() -> {
            found.addAll(threadsIn(c));
            found.removeAll(earlier);
            return !found.isEmpty();
        });
        return found.iterator().next();
    }

    /** Waits until the app's socket to the stand-in server is open, and gives its service. */
    public static WebSocketService connectedService() {
        await(() -> LLWData.getInstance().getWebSocketService() != null
                && LLWData.getInstance().getWebSocketService().client != null
                && LLWData.getInstance().getWebSocketService().client.isOpen());
        return LLWData.getInstance().getWebSocketService();
    }

    /**
     * Signs a new user in by replaying what the earn tab's login dialog starts (SignInSessionTest
     * goes through the dialog itself): WeChat's answer with this code, then WechatSDK.onResume,
     * HttpUtil.webLogin and the socket login; and waits for the user's data.
     */
    public static void signIn(String code) {
        connectedService();
        // The socket's own first login (no user yet) ends with its user data; the user's own
        // data is told apart by clearing it first.
        if (LLWData.getInstance().getUserId() == -1) {
            await(() -> LLWData.getInstance().getUserData() != null);
        }
        LLWData.getInstance().setUserData(null);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WechatSDK.getInstance().init(entry);
        WechatSDK.getInstance().doLogin(new LLWCallback() {
            @Override
            public void onFinished(int status, JSONObject user) {
                if (status == 1) {
                    LLWData.getInstance().saveWechatInfo(user.toString());
                    HttpUtil.getInstance().webLogin(user.optString("openid"), user.optString("nickname"),
                            user.optString("headimgurl"), user.optString("unionid"));
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        entry.onResp(resp);
        await(entry::isFinishing);
        WechatSDK.getInstance().onResume(entry);
        await(() -> LLWData.getInstance().getUserId() != -1 && LLWData.getInstance().getUserData() != null);
    }

    @Override
    public void onCreate() {
        if (server == null) {
            server = new GameServer();
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        BuildConfig.HTTP_ADDRESS = server.httpAddress();
        BuildConfig.WX_API_ADDRESS = server.httpAddress();
        BuildConfig.WSS_ADDRESS = server.wsAddress();
        for (Class<?> c : new Class<?>[]{EventBus.class, ParseMsgMgr.class, LLWData.class, DaoManager.class,
                TaskUserData.class, GoldUserData.class, HttpUtil.class, DownloadMgr.class}) {
            setSingleton(c, null);
        }
        // The device's shared storage (1 GB, half of it free), and the manifest's content
        // providers, which the system creates before the Application starts. FileProvider keeps
        // the storage roots it read in a static cache, which would name the last test's storage.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        clearStaticMap(FileProvider.class, "sCache");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, WebSocketService.class), service.onBind(null));
        super.onCreate();
        setSingleton(DaoUtilsStore.class, create(DaoUtilsStore.class));
    }

    private static void setSingleton(Class<?> c, Object value) {
        try {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStaticMap(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object create(Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
