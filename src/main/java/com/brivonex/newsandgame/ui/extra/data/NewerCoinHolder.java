/*
 * Holds the views of one new-user reward row: four state blocks, one of which NewerCoinAdapter
 * shows, and the day and value texts inside them, all looked up once when the holder is created.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

public class NewerCoinHolder extends RecyclerView.ViewHolder {
    TextView ungetDay, gotDay, outdateDay, ungetValue,gotValue,cangetValue;

    /**
     * The four state blocks; each bind in NewerCoinAdapter makes one visible and hides the others.
     */
    RelativeLayout unget,got, canget, outdate;

    public NewerCoinHolder(@NonNull View view) {
        super(view);
        ungetValue = view.findViewById(R.id.unget_value);
        ungetDay = view.findViewById(R.id.unget_day);
        cangetValue = view.findViewById(R.id.canget_value);
        outdateDay = view.findViewById(R.id.outdate_day);
        gotValue = view.findViewById(R.id.got_value);
        gotDay = view.findViewById(R.id.got_day);
        outdate = view.findViewById(R.id.outdate);
        unget = view.findViewById(R.id.unget);
        got = view.findViewById(R.id.got);
        canget = view.findViewById(R.id.canget);
    }
}
