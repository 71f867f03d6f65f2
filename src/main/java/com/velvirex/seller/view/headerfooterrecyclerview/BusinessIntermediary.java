/*
 * Binds a list of BuyerDemand entries to RecyclerView item views in one of four layouts chosen by
 * a list-type constant. getViewHolder inflates the layout for the list type and wires card clicks
 * to the supplied listener; populateViewHolder fills description, time, image count, first image,
 * closed state and address, then applies per-layout tweaks. Image addresses get a size suffix
 * picked by getFirstImage from the list type and whether the device is on Wi-Fi. The demands list
 * is held by reference, so changes made by the caller are seen on the next count or bind.
 */
package com.velvirex.seller.view.headerfooterrecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import la.velvirex.baibulibrary.config.YPaiImageSize;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.DateUtil;

/**
 * 采购单的RecyclerView数据处理类
 */
public class BusinessIntermediary implements IRecyclerViewIntermediary {

    /**
     * List-type values passed to the constructor; together with MY_REPLY_LIST_ONE_COLUMN they pick
     * the item layout, the image size suffix and the description line limits.
     */
    public static final int DEMAND_SQUARE_TWO_COLUMN_QUILT = 2;// 两列的瀑布流形式
    public static final int DEMAND_SQUARE_TWO_COLUMN_MODULE = 3; // 两列的模块形式
    public static final int DEMAND_SQUARE_THREE_COLUMN_MODULE = 4; // 三列的模块形式

    public static final int MY_REPLY_LIST_ONE_COLUMN = 1;

    /**
     * Callback for taps on an item's card; position is the holder's getPosition at the time of the
     * click.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

    }

    /**
     * Read directly by getItemCount, getItem and binding, so it must not be null.
     */
    private List<BuyerDemand> demands;
    private Context mContext;
    /**
     * One of the list-type constants; unknown values fall back to the two-column layout and get no
     * per-layout text tweaks.
     */
    private int mListType;
    private MyItemClickListener mListener;


    public BusinessIntermediary(Context context, List<BuyerDemand> demands, int listType, MyItemClickListener myItemClickListener) {
        this.mContext = context;
        this.demands = demands;
        this.mListType = listType;
        this.mListener = myItemClickListener;
    }

    @Override
    public int getItemCount() {
        return demands.size();
    }

    @Override
    public Object getItem(int position) {
        return demands.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        View v;
        // The viewType argument is ignored; only mListType picks the layout. For example,
        // MY_REPLY_LIST_ONE_COLUMN (1) gives list_item_note, while both two-column types and any
        // unknown value give list_item_note_two.
        switch (mListType) {
            case MY_REPLY_LIST_ONE_COLUMN:
                // Inflating with a null parent means the layout_ attributes on the item's root
                // element are not applied.
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note, null);
                break;
            case DEMAND_SQUARE_TWO_COLUMN_QUILT:
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note_two, null);
                break;
            case DEMAND_SQUARE_TWO_COLUMN_MODULE:
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note_two, null);
                break;
            case DEMAND_SQUARE_THREE_COLUMN_MODULE:
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note_three, null);
                break;

            default:
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note_two, null);
                break;
        }
        return new DemandViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Types cycle 0 to 3 by position, so positions 1 and 5 both give 1; holders are then
        // recycled only among positions with the same remainder.
        return position % 4;
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DemandViewHolder demandViewHolder = (DemandViewHolder) viewHolder;
        BuyerDemand buyerDemand = demands.get(position);
        String demandDescribe = buyerDemand.getSampleDescribe();
        // Null, empty or whitespace-only descriptions are replaced by a fixed placeholder text.
        if (demandDescribe == null || demandDescribe.trim().length() == 0) {
            demandDescribe = "暂无描述";
        }
        demandViewHolder.tv_describe.setText(demandDescribe);
        // 设置需求时间
        demandViewHolder.tv_time.setText(DateUtil.getCompareTime(buyerDemand.getCreateTime()));
        List<String> buyerDemandImages = buyerDemand.getUrls();
        // The count badge shows only for two or more images, e.g. three URLs show 3 followed by a
        // fixed suffix; with zero or one image, or a null list, it is hidden.
        if (buyerDemandImages != null && buyerDemandImages.size() > 1) {

            demandViewHolder.tv_many_image_tip.setText(buyerDemandImages.size() + "张图");
            demandViewHolder.tv_many_image_tip.setVisibility(View.VISIBLE);
        } else {
            demandViewHolder.tv_many_image_tip.setVisibility(View.GONE);
        }

        // A non-empty list shows only its first image with a size suffix; a null or empty list
        // loads a fixed default image address.
        if (buyerDemandImages != null && buyerDemandImages.size() > 0) {
            String uri = getFirstImage(buyerDemandImages);
            demandViewHolder.img_demand_stagg_image.setImageURI(Uri.parse(uri));
        } else {
            String imageUrl = "http://img.cdn.example/default_no_demand_img.jpg";
            demandViewHolder.img_demand_stagg_image.setImageURI(Uri.parse(imageUrl));
        }

        // 采购单关闭后多处显示已关闭的提示
        if (buyerDemand.getStatus() != null && buyerDemand.getStatus() == Contants.DEMAND_REPLY_PUSH_STATUS_CLOSE) {
            demandViewHolder.tv_describe.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
            demandViewHolder.tv_demand_close_tip.setVisibility(View.VISIBLE);
        } else {
            demandViewHolder.tv_describe.setTextColor(mContext.getResources().getColor(R.color.black));
            demandViewHolder.tv_demand_close_tip.setVisibility(View.GONE);
        }

        demandViewHolder.tvPhoneAddress.setText(buyerDemand.getAddress());
        // Only the one-column reply list sets the reply status text and colour;
        // getReplyStatusDescColor must return a colour resource id, because it is resolved through
        // getResources.
        if (mListType == MY_REPLY_LIST_ONE_COLUMN) {
            demandViewHolder.tvReplyStatusDesc.setText(buyerDemand.getReplyStatusDesc());
            demandViewHolder.tvReplyStatusDesc.setTextColor(mContext.getResources().getColor(buyerDemand.getReplyStatusDescColor()));
        } else if (mListType == DEMAND_SQUARE_THREE_COLUMN_MODULE) {


        } else if (mListType == DEMAND_SQUARE_TWO_COLUMN_MODULE) {

            // setLines fixes the description at exactly two lines, while the quilt layout below
            // only caps it at seven, so quilt cards can differ in height.
            demandViewHolder.tv_describe.setLines(2);
        } else if (mListType == DEMAND_SQUARE_TWO_COLUMN_QUILT) {

            demandViewHolder.tv_describe.setMaxLines(7);
        }

        return;
    }

    /**
     * 设置给采购人奖励货币显示
     */
    public SpannableString getRewardSpannableString(String demandDescribe, final int rewardSize) {

        SpannableString msp = new SpannableString("#" + demandDescribe); // 首字符 "#" 由 drawable 替换显示
        DynamicDrawableSpan add;
        // ALIGN_BASELINE puts the bottom of the icon on the text baseline.
        add = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

            @Override
            public Drawable getDrawable() {
                Drawable d = mContext.getResources().getDrawable(R.drawable.demand_carry);
                int dpSize = Utils.dip2px(mContext, rewardSize);
                // The span sizes the icon from these bounds, so they must be set before the
                // drawable is returned.
                d.setBounds(0, 0, dpSize, dpSize);
                return d;
            }

        };
        // The span covers only index 0, the placeholder, and EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside it.
        msp.setSpan(add, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 如果服务器有返回多张图片，则只取第一张图片
     * 根据网络情况和列表类型给图片地址追加尺寸后缀
     */
    public String getFirstImage(List<String> buyerDemandImages) {
        // Callers must pass a non-empty list, because get(0) throws on an empty one.
        String uri = buyerDemandImages.get(0);
        // Off Wi-Fi every list type uses the 200 size at quality 95; on Wi-Fi the one-column and
        // three-column lists use 200 at quality 75, and the other types use the 500 size.
        String netStatus = YPaiImageSize.IMAGE_SIZE_200_QUALITY_95;
        if (CheckNetUtil.isNetWorkWifi(mContext)) {
            if (mListType == MY_REPLY_LIST_ONE_COLUMN) {
                netStatus = YPaiImageSize.IMAGE_SIZE_200_QUALITY_75;
            } else if (mListType == DEMAND_SQUARE_THREE_COLUMN_MODULE) {
                netStatus = YPaiImageSize.IMAGE_SIZE_200_QUALITY_75;
            } else {
                netStatus = YPaiImageSize.BIG_IMAGE_SIZE_500;
            }
        }

        // Addresses with this prefix get '@' plus the lower-cased suffix; any other address gets
        // the suffix appended unchanged. For example, a three-column item on Wi-Fi with such an
        // address ends in '@' followed by the lower-cased IMAGE_SIZE_200_QUALITY_75 value.
        if (uri.startsWith("http://img.cdn.example")) {
            uri = uri.concat("@" + netStatus.toLowerCase());
        } else {
            uri = uri.concat(netStatus);
        }
        return uri;
    }

    /**
     * Looks up the sub-views once per inflated item; each layout used must contain
     * card_view_layout and the views bound in populateViewHolder, since they are used without null
     * checks.
     */
    private class DemandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardViewLayout;
        public TextView tv_describe, tvPhoneAddress, tv_time, tvReplyStatusDesc;
        public TextView tv_many_image_tip, tv_demand_close_tip;
        public SimpleDraweeView img_demand_stagg_image;
        public ImageView iv_double_reward;

        public DemandViewHolder(View v) {
            super(v);
            cardViewLayout = (CardView) v.findViewById(R.id.card_view_layout);
            tv_many_image_tip = (TextView) v.findViewById(R.id.many_image_tip_layout);
            tv_describe = (TextView) v.findViewById(R.id.tv_describe);
            tv_time = (TextView) v.findViewById(R.id.tv_timeline);
            img_demand_stagg_image = (SimpleDraweeView) v.findViewById(R.id.demand_image);
            tv_demand_close_tip = (TextView) v.findViewById(R.id.demand_close_tip_layout);
            tvPhoneAddress = (TextView) v.findViewById(R.id.tv_phone_address);
            tvReplyStatusDesc = (TextView) v.findViewById(R.id.tv_reply_status_info);
            iv_double_reward = (ImageView) v.findViewById(R.id.double_reward_tip);

            // Only the card gets the click listener, not the item root.
            cardViewLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener is allowed; taps are then ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
