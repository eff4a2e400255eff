/*
 * Shows the user's nickname and avatar and, when an inviter is set, the bound invite code, all
 * read from the shared LLWData instance. inviteCodeClick opens a full-screen dialog whose sure
 * button parses the typed code and sends it to the server through SendMsg.bindInvite.
 */
package com.brivonex.newsandgame.ui.extra;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;

public class MyPageActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_mypage);

        getSupportActionBar().hide();

        initUI();
    }

    /**
     * Closes the page the same way as the system back key; the View argument is unused.
     */
    public void onBackClick(View v){
        onBackPressed();
    }

    private void initUI(){
        TextView etName = findViewById(R.id.name);
        etName.setText(LLWData.getInstance().getUserInfo().getNickName());

        TextView tvInviteCode = findViewById(R.id.invitecode);
        // An inviter of zero or less leaves the layout's own text in place.
        if (LLWData.getInstance().getInviter() > 0){
            tvInviteCode.setText(String.format("已绑定邀请码:%d",LLWData.getInstance().getInviter()));
        }

        SimpleDraweeView imageView = findViewById(R.id.icon);
        imageView.setImageURI(LLWData.getInstance().getUserInfo().getAvator());

    }
    /**
     * Builds the dialog on the activity that LLWApp.getCurActivity() returns. Touches outside do
     * not close it, and nothing in this method dismisses it after a code is sent.
     */
    public void inviteCodeClick(View v){
        View rootView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_mypage_invitecode,null,false);
        AlertDialog simpleDialog = new AlertDialog.Builder(LLWApp.getCurActivity())
                .setView(rootView).create();

        simpleDialog.setCanceledOnTouchOutside(false);
        EditText etCode = rootView.findViewById(R.id.etCode);
        Button btn = rootView.findViewById(R.id.sure);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invitecode = etCode.getText().toString();
                // Empty input, or a code that is no int, shows a toast and sends nothing. The
                // dialog stays open in every case.
                if (invitecode != null && invitecode.length()>0){
                    // The raw text is echoed before parsing, so a code that then fails to parse
                    // shows two toasts.
                    Toast.makeText(MyPageActivity.this,String.format("invitecode: %s", invitecode),Toast.LENGTH_SHORT).show();
                    try {
                        // parseInt accepts a sign and leading zeros, so "007" sends 7, while "12a"
                        // or a number beyond int range throws.
                        int nCode = Integer.parseInt(invitecode);
                        SendMsg.getInstance().bindInvite(nCode);
                    } catch (NumberFormatException e) {
                        Toast.makeText(MyPageActivity.this, "邀请码不正确", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(MyPageActivity.this, String.format("邀请码不能为空"),Toast.LENGTH_SHORT).show();
                }
            }
        });

        simpleDialog.show();
        // Background and size are set after show(), once the dialog's window exists, so the dialog
        // fills the screen on white.
        simpleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        simpleDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
