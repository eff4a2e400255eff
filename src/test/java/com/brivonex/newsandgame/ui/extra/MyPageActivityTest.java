/*
 * Checks the invite code dialog on MyPageActivity. A code made by another account is sent and ends
 * up as the signed-in user's inviter in LLWData. An empty or too long code is refused with a
 * toast, and nothing is sent. openCodeDialog opens the page and taps the row that carries the
 * invite text. signUpElsewhere creates the inviter through the server's HTTP login endpoint, not
 * through the app's socket.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.CapturingSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {

    @Test
    public void boundCodeSetsTheInviter() throws Exception {
        // The inviter is a real account on the server, so binding its id can succeed.
        int inviter = signUpElsewhere("mypage-inviter");
        TestApp.signIn("mypage-invitee");
        Dialog dialog = openCodeDialog();

        ((EditText) dialog.findViewById(R.id.etCode)).setText(String.valueOf(inviter));
        dialog.findViewById(R.id.sure).performClick();
        // Passes once the server's answer has stored that id in LLWData; no toast is checked here.
        TestApp.await(() -> LLWData.getInstance().getInviter() == inviter);
    }

    @Test
    public void emptyOrOversizedCodeSendsNothing() {
        TestApp.signIn("mypage-empty");
        Dialog dialog = openCodeDialog();
        CapturingSocket client = new CapturingSocket();
        // Installed after the dialog is open, so only the two taps below could add to sent.
        TestApp.connectedService().client = client;

        dialog.findViewById(R.id.sure).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etCode)).setText("99999999999");
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("邀请码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(client.sent.isEmpty());
    }

    /** Opens my page and taps its invite code row. */
    private static Dialog openCodeDialog() {
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, "填写邀请码", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Another user signs up on another phone: the server's login endpoint gives the new user's id. */
    private static int signUpElsewhere(String openId) throws Exception {
        // Reads the whole response as UTF-8 and takes data.userId from the JSON;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(TestApp.server().httpAddress() + "/game/login?platId=" + openId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getInt("userId");
        }
    }
}
