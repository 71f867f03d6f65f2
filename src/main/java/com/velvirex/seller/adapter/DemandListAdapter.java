/*
 * Lists buyer demands, each row showing description, relative creation time, first image with an
 * image-count tip, address, a closed marker and a reply status line. getView reuses rows through a
 * ViewHolder kept as the view's tag. It resets each field on every bind so a recycled row shows
 * only the current demand. The reply status text and its color both come from the BuyerDemand
 * itself.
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
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.view.CustomMarqueeTextView;

import java.util.List;

import la.velvirex.baibulibrary.util.DateUtil;

public class DemandListAdapter extends BaseAdapter {

    private List<BuyerDemand> items;
    /**
     * Used both for inflation and for resolving color resources during binding.
     */
    private Context context;

    public DemandListAdapter(Context context, List<BuyerDemand> objects        ) {
        this.context = context;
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
        final BuyerDemand buyerDemand = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_demand_list, parent, false);
            holder.img_demand_image       = (ImageView)  convertView.findViewById(R.id.demand_image);
            holder.tv_many_image_tip      = (TextView)  convertView.findViewById(R.id.many_image_tip_layout);
            holder.tv_time                = (TextView)  convertView.findViewById(R.id.tv_timeline);
            holder.tv_describe            = (TextView)  convertView.findViewById(R.id.tv_describe);
            holder.tv_demand_close_tip    = (TextView)  convertView.findViewById(R.id.demand_close_tip_layout);
            holder.tvPhoneAddress         = (TextView) convertView.findViewById(R.id.tv_phone_address);
            holder.tvReplyStatusDesc      = (CustomMarqueeTextView) convertView.findViewById(R.id.tv_reply_status_info);
            holder.iv_double_reward      = (ImageView) convertView.findViewById(R.id.double_reward_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        String demandDescribe = buyerDemand.getSampleDescribe();
        // Null or whitespace-only descriptions become a fixed placeholder, so the text view is
        // never left blank.
        if (demandDescribe == null || demandDescribe.trim().length() == 0) {
            demandDescribe = "暂无描述";
        }

        holder.tv_describe.setText(demandDescribe);
        holder.tv_time.setText(DateUtil.getCompareTime(buyerDemand.getCreateTime()));

        List<String> imageUrls = buyerDemand.getUrls();
        // For example, four urls show the tip as 4 plus its suffix and load the first url. One url
        // hides the tip, and a null or empty list hides it and shows the default picture.
        if (imageUrls != null  && imageUrls.size() > 0) {
            if (imageUrls.size() > 1) {
                holder.tv_many_image_tip.setText(imageUrls.size() + "张图");
                holder.tv_many_image_tip.setVisibility(View.VISIBLE);
            } else {
                holder.tv_many_image_tip.setVisibility(View.GONE);
            }
            PictureLoader.load(context, holder.img_demand_image, imageUrls.get(0));
        } else {
            holder.tv_many_image_tip.setVisibility(View.GONE);
            holder.img_demand_image.setImageResource(R.drawable.default_no_img);
        }

        // A null status counts as open; only a status equal to the close constant greys the
        // description and shows the close tip. Both branches set color and visibility, so a row
        // recycled from a closed demand does not stay grey.
        if (buyerDemand.getStatus() != null && buyerDemand.getStatus().intValue() == Contants.DEMAND_REPLY_PUSH_STATUS_CLOSE) {
            holder.tv_describe.setTextColor(context.getResources().getColor(R.color.text_color_normal));
            holder.tv_demand_close_tip.setVisibility(View.VISIBLE);
        } else {
            holder.tv_describe.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_demand_close_tip.setVisibility(View.GONE);
        }

        holder.tvPhoneAddress.setText(buyerDemand.getAddress());
        holder.tvReplyStatusDesc.setText(buyerDemand.getReplyStatusDesc());
        // getReplyStatusDescColor must return a color resource id, because it is resolved through
        // getResources().getColor and not used as a color value directly.
        holder.tvReplyStatusDesc.setTextColor(context.getResources().getColor(buyerDemand.getReplyStatusDescColor()));
        return convertView;
    }

    /**
     * Cached as the row's tag so view lookups happen only on first inflation.
     */
    public final class ViewHolder {
        public ImageView img_demand_image;
        public TextView tv_many_image_tip;
        public TextView tv_time;
        public TextView tv_describe;
        public TextView tv_demand_close_tip;
        public TextView tvPhoneAddress;
        public CustomMarqueeTextView tvReplyStatusDesc;
        public ImageView iv_double_reward;
    }
}
