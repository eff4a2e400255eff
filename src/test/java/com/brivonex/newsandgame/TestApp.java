package com.brivonex.newsandgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.brivonex.newsandgame.dao.DaoManager;
import com.brivonex.newsandgame.dao.DaoUtilsStore;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.HttpUtil;
import com.brivonex.newsandgame.network.ParseMsgMgr;
import com.brivonex.newsandgame.network.WebSocketService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The host's part in tests: Robolectric keeps the app's singletons from one test's Application to
 * the next, so they are dropped before LLWApp starts; and the system's binding of WebSocketService,
 * which Robolectric leaves to the run, is played here.
 */
public class TestApp extends LLWApp {

    @Override
    public void onCreate() {
        for (Class<?> c : new Class<?>[]{EventBus.class, ParseMsgMgr.class, LLWData.class, DaoManager.class,
                TaskUserData.class, GoldUserData.class, HttpUtil.class}) {
            setSingleton(c, null);
        }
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
