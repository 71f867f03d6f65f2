/*
 * Binds accounts to plain rows without swiping or actions, showing code, user name, mobile number
 * and a type marker. getView builds a new row from adapter_account_list2 on each call and fills it
 * from the account at that position.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.Account;

import java.util.List;

public class AccountListAdapter2 extends BaseAdapter {

    private List<Account> items;
    private Context mContext;

    public AccountListAdapter2(Context context, List<Account> objects) {
        mContext = context;
        // The caller's list is kept, not copied, so later changes to it are what getCount and
        // getItem read.
        this.items = objects;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Account account = items.get(position);
        ViewHolder holder = new ViewHolder();
        // The convertView passed in is ignored and replaced by a fresh inflation without a parent,
        // so no row is ever reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_account_list2, null);
        holder.accountId             = (TextView) convertView.findViewById(R.id.account_id);
        holder.accountName           = (TextView) convertView.findViewById(R.id.account_name);
        holder.accountMobile         = (TextView) convertView.findViewById(R.id.account_mobile);
        holder.accountType           = (CheckedTextView) convertView.findViewById(R.id.account_type);
        holder.accountId.setText(account.getCode());
        holder.accountName.setText(account.getUser());
        holder.accountMobile.setText(account.getMobile());
        // A parent id of 0 leaves the marker unchecked with the first label; any other id checks
        // it and shows the second.
        if(account.getParentId()   == 0){
            holder.accountType.setChecked(false);
            holder.accountType.setText("主");
        }else{
            holder.accountType.setChecked(true);
            holder.accountType.setText("副");
        }

        return convertView;
    }

    /**
     * Built anew on each getView and never set as a tag.
     */
    public final class ViewHolder {
        public TextView accountId;
        public TextView accountName;
        public TextView accountMobile;
        public CheckedTextView accountType;
    }
}
