/*
 * Lists transaction orders. Each row shows the first order image, the demand id, the total count
 * and amount, a relative time, and a status badge whose colour and text depend on the status code.
 * Views are inflated once per recycled row, and their children are cached in a ViewHolder held in
 * the tag.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.TransactionOrders;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

import la.velvirex.baibulibrary.util.DateUtil;

public class TransactionOrderListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored as passed; must be non-null, because getCount and getItem read it directly.
     */
    private List<TransactionOrders> items;

    public TransactionOrderListAdapter(Context context, List<TransactionOrders> items){
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TransactionOrders getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionOrders transactionOrders = getItem(position);

        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_transaction_order_list, parent, false);

            holder.transactionImag = (ImageView)convertView.findViewById(R.id.transaction_image);
            holder.demandId = (TextView)convertView.findViewById(R.id.demand_id);
            holder.transactionNum = (TextView)convertView.findViewById(R.id.transaction_num);
            holder.transactionMoney = (TextView)convertView.findViewById(R.id.transaction_money);
            holder.transactionTime = (TextView)convertView.findViewById(R.id.tv_timeline);
            holder.transactionStatus = (TextView)convertView.findViewById(R.id.transaction_status);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // A null entry leaves every field untouched, so a recycled row keeps the previous order's
        // content.
        if(transactionOrders != null){
            List<String> transaction_order_imgs = transactionOrders.getTransaction_order();
            String transaction_order_img = "";
            // Only the first image is shown; a null or empty list leaves the URL as an empty
            // string, which is still passed to PictureLoader.
            if(transaction_order_imgs != null && transaction_order_imgs.size() != 0){
                transaction_order_img = transaction_order_imgs.get(0);
            }
            PictureLoader.load(mContext, holder.transactionImag, transaction_order_img);

            holder.demandId.setText("需求编号:" + transactionOrders.getBuyer_demand_id());
            holder.transactionNum.setText("总交易量:" + transactionOrders.getTransaction_count());
            holder.transactionMoney.setText("总交易额:" + transactionOrders.getTransaction_amount());
            // The raw create time is formatted by DateUtil.getCompareTime.
            holder.transactionTime.setText(DateUtil.getCompareTime(transactionOrders.getCreate_time()));

            // Status "1" gives a green approved badge and "2" a pink rejected badge; any other
            // value, including null or "0", falls through to the orange under-review badge.
            // Background and text are set in every branch, so a recycled badge never keeps an old
            // colour.
            String status = transactionOrders.getStatus();
            if("1".equals(status)){
                holder.transactionStatus.setBackgroundResource(R.color.green_500);
                holder.transactionStatus.setText("审核通过");
            }else if("2".equals(status)){
                holder.transactionStatus.setBackgroundResource(R.color.pink_500);
                holder.transactionStatus.setText("审核不通过");
            }else{
                holder.transactionStatus.setBackgroundResource(R.color.orange_500);
                holder.transactionStatus.setText(" 审 核 中 ");
            }
        }

        return convertView;
    }

    /**
     * Holds the six child views found once at inflation, so later binds skip findViewById.
     */
    public final class ViewHolder {
        public ImageView transactionImag;
        public TextView demandId;
        public TextView transactionNum;
        public TextView transactionMoney;
        public TextView transactionTime;
        public TextView transactionStatus;
    }
}
