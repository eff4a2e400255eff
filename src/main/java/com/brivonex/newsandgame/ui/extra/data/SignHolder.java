/*
 * Caches the views of a sign-in day row, meaning the day and value texts, the signed and unsigned
 * blocks and today's marker, for SignAdapter to fill and toggle on each bind.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

public class SignHolder extends RecyclerView.ViewHolder {
    TextView unsignDay, signedValue, unsignValue;
    /**
     * SignAdapter shows one of these two blocks according to the item's state.
     */
    RelativeLayout signed, unsign;
    ImageView signinToday;


    public SignHolder(@NonNull View view) {
        super(view);
        unsignDay = view.findViewById(R.id.unsign_day);
        signedValue = view.findViewById(R.id.signed_value);
        unsignValue = view.findViewById(R.id.unsign_value);
        signinToday = view.findViewById(R.id.signintoday);
        signed = view.findViewById(R.id.signed);
        unsign = view.findViewById(R.id.unsign);
    }
}
