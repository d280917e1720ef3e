/*
 * Lists email domain suggestions. updateSuggestions stores the matching suffixes through setData
 * along with the text typed before the "@", and each row shows that prefix followed by its suffix.
 */
package com.netease.newapp.ui.login.neteaselogin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

import java.util.List;

public class EmailPatternAdapter extends BaseHeaderFooterAdapter {
    /**
     * Shared by every row; it stays null until updateSuggestions first runs.
     */
    private String prefix;

    public EmailPatternAdapter(Context context) {
        super(context);
    }

    public void updateSuggestions(List<String> datas, String prefix){
        super.setData(datas);
        this.prefix = prefix;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every item holder comes from createItemViewHolder below.
        bindViewHolder((EmailMatchViewHolder)holder,position);
    }

    protected EmailMatchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_email_pattern,parent,false);
        return new EmailMatchViewHolder(rootView);
    }

    protected void bindViewHolder(EmailMatchViewHolder holder, int position) {
        String matchPattern = (String) getItemAt(position);
        // With prefix "ab" and a suffix starting with "@", the row reads "ab@...", which is the
        // full address the user gets by tapping it.
        holder.matchText.setText(prefix + matchPattern);
    }

    static class EmailMatchViewHolder extends RecyclerView.ViewHolder{
        TextView matchText;

        public EmailMatchViewHolder(View itemView) {
            super(itemView);
            matchText = (TextView) itemView.findViewById(R.id.tvEmailMatch);
        }
    }
}
