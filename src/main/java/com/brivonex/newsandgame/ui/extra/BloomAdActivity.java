package com.brivonex.newsandgame.ui.extra;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brivonex.newsandgame.R;
import com.mob.adsdk.CpaTaskFragment;

/**
 * The CPA task page that the earn tab's TOTASK action opens: the Bloom ad SDK's task page fills
 * the screen. Tasks done there are counted by the server (the "cpaTaskCount" attribute).
 */
public class BloomAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_bloomad);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_task, CpaTaskFragment.newInstance())
                    .commit();
        }
    }
}
