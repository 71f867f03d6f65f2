/*
 * Lists the weekly rank's sellers from fourth place on, one row each with its rank number, seller
 * name and reply count. getView inflates adapter_gold_week_rank_list only when no row is being
 * recycled, and keeps the three TextViews in a ViewHolder stored as the row's tag, so later calls
 * only refill the texts. The list passed in is kept as given and should hold only the sellers
 * after the top three, because position 0 is drawn as rank 4.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GoldWeekRankSeller;

import java.util.List;

/**
 * 排行榜第四名以后的商户，前三名显示在头部
 */
public class GoldWeekRankListAdapter extends BaseAdapter {
    private Context context;
    private List<GoldWeekRankSeller> items;

    public GoldWeekRankListAdapter(Context context, List<GoldWeekRankSeller> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids move whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoldWeekRankSeller seller = items.get(position);
        ViewHolder holder = null;
        // convertView is null only when there is no row to recycle; otherwise its tag is the
        // ViewHolder stored below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gold_week_rank_list, parent, false);
            holder.rankNumberTv = (TextView) convertView.findViewById(R.id.rank_number_tv);
            holder.sellerNameTv = (TextView) convertView.findViewById(R.id.rank_seller_name_tv);
            holder.replyNumberTv = (TextView) convertView.findViewById(R.id.rank_reply_number_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 前三名已移到头部，所以从第四名开始
        holder.rankNumberTv.setText("" + (position + 4));
        holder.sellerNameTv.setText(seller.getSellerName());
        // replyNum is a String and is appended as it is before the unit text; a null value shows
        // as "null".
        holder.replyNumberTv.setText(seller.getReplyNum() + "回复豆");
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    public final class ViewHolder {
        public TextView rankNumberTv;
        public TextView sellerNameTv;
        public TextView replyNumberTv;
    }
}
