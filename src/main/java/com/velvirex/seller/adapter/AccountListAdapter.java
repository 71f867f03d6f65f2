/*
 * Binds a list of accounts to swipeable rows, each showing code, user name, mobile number and a
 * two-state type marker, with modify and delete actions revealed by swiping. The swipe base class
 * calls generateView to build and fill every row, which is why fillValues stays empty.
 * getSwipeLayoutResourceId tells the base class which child is the swipe layout. Clicking an
 * action closes the swipe and, 200 ms later, hands the row's account to the
 * IOnItemRightClickListener given to the constructor.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.AccountListActivity;
import com.velvirex.seller.entity.Account;

import java.util.List;

import la.velvirex.baibulibrary.view.swipe.BaseSwipeAdapter;
import la.velvirex.baibulibrary.view.swipe.SwipeLayout;

public class AccountListAdapter  extends BaseSwipeAdapter {

    /**
     * The caller's list is kept, not copied, so getCount, getItem and the admin check in
     * generateView always read its current contents.
     */
    private List<Account> items;

    private LayoutInflater layoutInflater;

    private Context mContext;
    /**
     * Called from both action clicks without a null check, so a listener must be supplied before
     * any action can be clicked.
     */
    private IOnItemRightClickListener mListener = null;

    public AccountListAdapter(Context context, List<Account> objects, IOnItemRightClickListener listener) {
        mContext = context;
        this.items = objects;
        layoutInflater = LayoutInflater.from(context);
        mListener = listener;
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
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which must name the SwipeLayout inside adapter_account_list
        // or the cast in generateView fails.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final Account account = items.get(position);
        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated on every call, with no reuse and no parent, so each row starts
        // from the layout's own defaults before the settings below.
        View convertView = layoutInflater.inflate(R.layout.adapter_account_list, null);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.open(false);
        holder.accountId             = (TextView) convertView.findViewById(R.id.account_id);
        holder.accountName           = (TextView) convertView.findViewById(R.id.account_name);
        holder.accountMobile         = (TextView) convertView.findViewById(R.id.account_mobile);
        holder.accountType           = (CheckedTextView) convertView.findViewById(R.id.account_type);
        holder.accountModify         = (TextView) convertView.findViewById(R.id.account_modify);
        holder.accountDelete         = (TextView) convertView.findViewById(R.id.account_delete);
        holder.accountId.setText(account.getCode());
        holder.accountName.setText(account.getUser());
        holder.accountMobile.setText(account.getMobile());
        // A parent id of 0 leaves the marker unchecked with the first label; any other value
        // checks it and shows the second label.
        if(account.getParentId()   == 0){
            holder.accountType.setChecked(false);
            holder.accountType.setText("主");
        }else{
            holder.accountType.setChecked(true);
            holder.accountType.setText("副");
        }

        // Visibility is decided by the first list entry. If it is an admin account, admin rows get
        // modify only and every other row gets modify and delete. Otherwise every row gets modify
        // only, and delete keeps the visibility the layout gives it.
        if (null != items && items.size() > 0 && AccountListActivity.isAdminAccount(items.get(0))) {
            if (AccountListActivity.isAdminAccount(account)) {
                holder.accountModify.setVisibility(View.VISIBLE);
            } else {
                holder.accountModify.setVisibility(View.VISIBLE);
                holder.accountDelete.setVisibility(View.VISIBLE);
            }
        } else {
            holder.accountModify.setVisibility(View.VISIBLE);
        }

        holder.accountModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                swipeLayout.close();
                // The Handler is created on the click's thread, the main thread, so the delayed
                // call also runs there; the 200 ms wait lets the swipe start closing before the
                // listener acts on the captured account.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListener.onModifyClick(account);
                    }
                }, 200);
            }
        });

        holder.accountDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                swipeLayout.close();
                // Same delayed hand-off as modify, passing the account captured when this row was
                // built.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListener.onDeleteClick(account);
                    }
                }, 200);
            }
        });
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {

    }

    /**
     * Implemented by the owner of the list to act on a row's account once its swipe action is
     * clicked.
     */
    public interface IOnItemRightClickListener {
        public void onModifyClick(Account account);
        public void onDeleteClick(Account account);
    }

    /**
     * Holds the row's views only while generateView runs; it is never stored as a tag.
     */
    public final class ViewHolder {
        public TextView accountId;
        public TextView accountName;
        public TextView accountMobile;
        public CheckedTextView accountType;
        public TextView accountModify;
        public TextView accountDelete;
    }
}
