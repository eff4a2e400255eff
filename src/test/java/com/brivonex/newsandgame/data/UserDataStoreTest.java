/*
 * Tests the data stores: TaskUserData keeps one row per key and updates it in place, GoldUserData
 * counts the uses of each key, and HttpUtil.initConfig fills LLWData from an app asset.
 */
package com.brivonex.newsandgame.data;

import static org.junit.Assert.assertEquals;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.network.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {

    @Test
    public void taskUserIsInsertedThenUpdatedByKey() {
        TaskUser user = new TaskUser();
        user.setKey("TaskUser");
        user.setNewscount(1);
        TaskUserData.getInstance().insertorUpdateId(user);

        TaskUser stored = TaskUserData.getInstance().getUser("TaskUser");
        stored.setNewscount(2);
        // Saving the same key again is expected to update the row, not add a second one.
        TaskUserData.getInstance().insertorUpdateId(stored);

        assertEquals(2, TaskUserData.getInstance().getUser("TaskUser").getNewscount());
    }

    @Test
    public void goldUserCountsEachUseOfItsKey() {
        assertEquals(1, GoldUserData.getInstance().insertorUpdateId("news-1").getUseCount());
        // The count rises on each call for the same key, while a different key starts again at 1.
        assertEquals(2, GoldUserData.getInstance().insertorUpdateId("news-1").getUseCount());
        assertEquals(1, GoldUserData.getInstance().insertorUpdateId("news-2").getUseCount());
    }

    @Test
    public void initConfigFillsLLWDataFromTheAsset() {
        // Resetting first shows that the asserted values come from initConfig.
        LLWData.getInstance().setGameid(0);
        LLWData.getInstance().setChannelId(null);

        HttpUtil.getInstance().initConfig(LLWApp.getApp());

        assertEquals(33058, LLWData.getInstance().getGameid());
        assertEquals(100001, LLWData.getInstance().getVersion());
        assertEquals("bdss.qmazc", LLWData.getInstance().getChannelId());
    }
}
