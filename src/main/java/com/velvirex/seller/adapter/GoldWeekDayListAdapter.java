/*
 * Lists one row per GoldWeekDay, showing the day and six labelled reply and reward figures. Each
 * figure passes through getFormatContent, so a missing value shows a dash instead of the text
 * null. Views are inflated once and their children cached in a ViewHolder kept in the tag.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GoldWeekDay;

import java.util.List;

/**
 * 本周每天的历史
 */
public class GoldWeekDayListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Stored as passed; must be non-null, because getCount and getView read it directly.
     */
    private List<GoldWeekDay> items;

    public GoldWeekDayListAdapter(Context context, List<GoldWeekDay> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoldWeekDay goldWeekDay = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with attachToRoot false so the ListView, not the inflater, adds the row to
            // parent, while parent's layout params still apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gold_week_day_list, parent, false);

            holder.weekDayTv = (TextView) convertView.findViewById(R.id.week_day);
            holder.replyNumberTv = (TextView) convertView.findViewById(R.id.reply_number_tv);
            holder.invalidReplyNumberTv = (TextView) convertView.findViewById(R.id.invalid_reply_number_tv);
            holder.rewardBoxTv = (TextView) convertView.findViewById(R.id.box_reward_tv);
            holder.replyGoldNumberTv = (TextView) convertView.findViewById(R.id.reply_gold_number_tv);
            holder.rewardAddTv = (TextView) convertView.findViewById(R.id.reward_add_tv);
            holder.rewardRankTv = (TextView) convertView.findViewById(R.id.reward_rank_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each bind, which clears values left by the row's previous
        // position. getDay is set without the null guard that the other fields get.
        holder.weekDayTv.setText(goldWeekDay.getDay());
        holder.replyNumberTv.setText("回复单数：" + getFormatContent(goldWeekDay.getReplySum()));
        holder.invalidReplyNumberTv.setText("无效回复：" + getFormatContent(goldWeekDay.getInvalidReply()));
        holder.rewardBoxTv.setText("宝箱奖励：" + getFormatContent(goldWeekDay.getBoxReply()));
        holder.replyGoldNumberTv.setText("回复金币：" + getFormatContent(goldWeekDay.getGoldReply()));
        holder.rewardAddTv.setText("加成奖励：" + getFormatContent(goldWeekDay.getGoldReward()));
        holder.rewardRankTv.setText("排行奖励：" + getFormatContent(goldWeekDay.getGoldTop()));

        return convertView;
    }

    /**
     * Maps null to "-" and returns any other string unchanged, so "" stays empty and "12" stays
     * "12"; used for every figure in a row.
     */
    public String getFormatContent(String content) {
        return content == null ? "-" : content;
    }

    public final class ViewHolder {
        public TextView weekDayTv;
        public TextView replyNumberTv;
        public TextView invalidReplyNumberTv;
        public TextView rewardBoxTv;
        public TextView replyGoldNumberTv;
        public TextView rewardAddTv;
        public TextView rewardRankTv;
    }
}
