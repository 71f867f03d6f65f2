/*
 * Feeds a sticky-header list where each GoldBill becomes one row plus one header: getHeaderView
 * shows the bill's date and total, and getView fills the row with a nested list of that bill's
 * sub-bills through a new GoldSubBillListAdapter. Both views follow the holder-in-tag pattern and
 * inflate only when no recycled view is passed in. The header and the row for a position read the
 * same list entry, so the list must not change between the two calls.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GoldBill;

import java.util.List;

import la.velvirex.baibulibrary.view.MyListView;
import la.velvirex.baibulibrary.view.stickLibrary.StickyListHeadersAdapter;

public class GoldBillStickAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    /**
     * Stored as passed, not copied, and shared by getView and getHeaderView; it must be non-null
     * because getCount calls size() on it.
     */
    private List<GoldBill> mGoldBillList;

    public GoldBillStickAdapter(Context context, List<GoldBill> goldBillList) {
        mContext = context;
        mGoldBillList = goldBillList;
    }

    @Override
    public int getCount() {
        return mGoldBillList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MainViewHolder mainHolder;
        if (convertView == null) {
            mainHolder = new MainViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gold_bill_parent_item, parent, false);

            mainHolder.listView = (MyListView) convertView.findViewById(R.id.gold_bill_listview);

            convertView.setTag(mainHolder);
        } else {
            mainHolder = (MainViewHolder) convertView.getTag();
        }

        // A recycled row still holds the previous bill's nested adapter, so a fresh sub-bill
        // adapter is set on every bind to show this bill's entries.
        GoldBill goldBill = mGoldBillList.get(position);

        //金币流水单独的订单列表
        GoldSubBillListAdapter subBillAdapter = new GoldSubBillListAdapter(mContext, goldBill.getList());
        mainHolder.listView.setAdapter(subBillAdapter);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder headHolder;

        GoldBill goldBill = mGoldBillList.get(position);
        if (convertView == null) {
            headHolder = new HeadViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gold_bill_list_stick_layout, parent, false);

            headHolder.titleTv = (TextView) convertView.findViewById(R.id.stick_title);
            headHolder.rightTipTv = (TextView) convertView.findViewById(R.id.stick_right_number_tip);
            convertView.setTag(headHolder);
        } else {
            headHolder = (HeadViewHolder) convertView.getTag();
        }

        headHolder.titleTv.setText(goldBill.getDate());
        // The total sits between a fixed prefix and the gold unit label, so a sum of 30 shows as
        // the prefix, then 30, then the unit.
        headHolder.rightTipTv.setText("共消费：" + goldBill.getSum() + "金币");

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return position;
    }

    //因为是 ListView 的 ListView 单独处理
    public class MainViewHolder {
        public MyListView listView;
    }

    public class HeadViewHolder {
        public TextView titleTv;
        public TextView rightTipTv;
    }

}
