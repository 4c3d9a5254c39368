/*
 * Lists hot search keywords: the first is bold and has no order badge, and each later keyword is
 * numbered by its position. The holder saves the keyword text's margins at creation, so later rows
 * can restore them after that holder was used for row 0 with a different left margin.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;

public class HotWordsAdapter extends RecyclerView.Adapter {
    private String[] keywords;

    private Context context;

    private LayoutInflater inflater;

    public HotWordsAdapter(Context context, String[] keywords) {
        this.context = context;
        this.keywords = keywords;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null keyword array gives an empty list instead of an exception.
        return keywords == null ? 0 : keywords.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final HotWordsViewHolder holder = (HotWordsViewHolder)holder1;

        String keyword = keywords[position];

        // Every row sets the order badge, bold text and margin, since holders are recycled
        // between row 0 and later rows.
        if (position==0) {
            holder.orderLayout.setVisibility(View.GONE);
            holder.keywordText.getPaint().setFakeBoldText(true);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.keywordText.getLayoutParams();
            // Row 0 gets only a dimen_10 left margin; top, right and bottom are zero.
            lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, 0, 0);
            holder.keywordText.setLayoutParams(lp);
        } else {
            holder.orderLayout.setVisibility(View.VISIBLE);
            holder.keywordText.getPaint().setFakeBoldText(false);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.keywordText.getLayoutParams();
            lp.setMargins(holder.defaultMargins[0], holder.defaultMargins[1], holder.defaultMargins[2], holder.defaultMargins[3]);
            holder.keywordText.setLayoutParams(lp);
            // Since row 0 carries no badge, numbering starts at 1: the keyword at position 3 shows
            // 3.
            holder.orderText.setText(String.valueOf(position));
        }

        holder.keywordText.setText(keyword);
        holder.keywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The same layout serves every row; view type i is ignored.
        return new HotWordsViewHolder(inflater.inflate(R.layout.layout_hotwords_item, null));
    }

    public class HotWordsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout orderLayout;

        TextView orderText;

        TextView keywordText;

        /**
         * Left, top, right and bottom margins of the keyword text as inflated, read before any
         * bind changes them.
         */
        int[] defaultMargins;

        public HotWordsViewHolder(View view) {
            super(view);
            orderLayout = (LinearLayout) view.findViewById(R.id.layout_hotwords_item_linearlayout_order);
            orderText = (TextView) view.findViewById(R.id.layout_hotwords_item_textview_order);
            keywordText = (TextView) view.findViewById(R.id.layout_hotwords_item_textview_keyword);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keywordText.getLayoutParams();
            defaultMargins = new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        };
    }

}
