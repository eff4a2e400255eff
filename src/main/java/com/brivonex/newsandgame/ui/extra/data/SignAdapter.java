/*
 * Fills the day rows of the sign-in dialog from SigninInfo items with a day label and a reward
 * value, and picks which block shows from the item's state.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.SigninInfo;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignHolder> {
    private List<SigninInfo> mList;

    public SignAdapter(List mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_signin_item, parent, false);
        return new SignHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SignHolder holder, int position) {
        SigninInfo info = mList.get(position);
        holder.unsignDay.setText(String.format("第%d天", info.getId()));
        int value = info.getValue();
        // The same +value text goes on both blocks, so switching between them needs no new text.
        holder.unsignValue.setText(String.format("+%d", value));
        holder.signedValue.setText(String.format("+%d", value));
        //根据state显示相应的view。
        initInfo(holder, position);
    }

    /**
     * State 1 shows today's marker with the unsigned block, 2 shows the signed block, and 3 shows
     * the unsigned block without the marker. Any other state changes no visibility, so a recycled
     * holder keeps its earlier look.
     */
    private void initInfo(SignHolder holder, int position) {
        final SigninInfo info = mList.get(position);
        if (info.getState() == 1) {
            holder.signinToday.setVisibility(View.VISIBLE);
            holder.unsign.setVisibility(View.VISIBLE);
            holder.signed.setVisibility(View.GONE);
        }
        if (info.getState() == 2) {
            holder.signinToday.setVisibility(View.GONE);
            holder.unsign.setVisibility(View.GONE);
            holder.signed.setVisibility(View.VISIBLE);
        }
        if (info.getState() == 3) {
            holder.signinToday.setVisibility(View.GONE);
            holder.unsign.setVisibility(View.VISIBLE);
            holder.signed.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
