/*
 * Renders one row per GoldSubBill inside a bill's nested list. It turns the consume type code into
 * a product label and a matching account or redemption-code line, then adds the date and the gold
 * spent. Rows reuse a cached ViewHolder taken from the view tag.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GoldSubBill;

import java.util.List;

import la.velvirex.baibulibrary.util.DateUtil;

/**
 * 金币流水单独的订单列表
 */
public class GoldSubBillListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, because getCount and getItem index into it directly.
     */
    private List<GoldSubBill> items;

    public GoldSubBillListAdapter(Context context, List<GoldSubBill> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GoldSubBill getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoldSubBill goldSubBill = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gold_bill_sub_list_item, parent, false);

            holder.sub_bill_name = (TextView) convertView.findViewById(R.id.sub_bill_name);
            holder.sub_bill_account_or_code = (TextView) convertView.findViewById(R.id.account_or_code);
            holder.sub_bill_date = (TextView) convertView.findViewById(R.id.sub_bill_date);
            holder.sub_bill_gold_number = (TextView) convertView.findViewById(R.id.sub_bill_gold_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the entry is null no text is set, so a recycled row keeps whatever the previous
        // entry wrote.
        if (goldSubBill != null) {
            String subBillName = "";
            String accountOrCode = "";

            // Code "1" pairs the amount with a phone top-up label and the consume account. Code
            // "2" uses a WeChat red-packet label and the change code, and "3" an Alipay red-packet
            // label and the consume account. Any other code, including null, leaves both strings
            // empty. For code "2" with amount 10, the name reads 10 followed by the WeChat label.
            String changeType = goldSubBill.getConsume_type();
            String amount = goldSubBill.getConsume_amount();
            if ("1".equals(changeType)) {
                subBillName = amount + "元话费";
                accountOrCode = "手机号：" + goldSubBill.getConsume_account();
            } else if ("2".equals(changeType)) {
                subBillName = amount + "元微信红包";
                accountOrCode = "兑换码：" + goldSubBill.getChange_code();
            } else if ("3".equals(changeType)) {
                subBillName = amount + "元支付宝红包";
                accountOrCode = "支付宝账号：" + goldSubBill.getConsume_account();
            }

            holder.sub_bill_name.setText(subBillName);
            holder.sub_bill_account_or_code.setText(accountOrCode);
            // The raw create time goes to DateUtil.getMMDD for display, and the gold count gets a
            // unit suffix.
            holder.sub_bill_date.setText(DateUtil.getMMDD(goldSubBill.getCreate_time()));
            holder.sub_bill_gold_number.setText(goldSubBill.getConsume_gold() + "金币");
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView sub_bill_name;
        public TextView sub_bill_account_or_code;
        public TextView sub_bill_date;
        public TextView sub_bill_gold_number;
    }
}
