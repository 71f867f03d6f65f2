/*
 * Lists buyer demands together with the seller's reply, one row per DemandAndReplys item. getView
 * reuses rows through a tagged ViewHolder and fills in the demand's description, relative creation
 * time, first image, image count and address. It then shows the reply's images in a nested grid
 * through a new DetailImageAdapter. Tapping a row's main layout passes that row's item to the
 * IOnItemClickListener given to the constructor.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.DemandAndReplys;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.view.ListGridView;

public class DemandAndReplyListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DemandAndReplys> items;
    /**
     * Called on every row tap without a null check, so it must be set whenever rows can be
     * clicked.
     */
    private IOnItemClickListener mListener = null;

    public DemandAndReplyListAdapter(Context context, List<DemandAndReplys> items, IOnItemClickListener listener) {
        mContext = context;
        this.items = items;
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each item needs a non-null buyer demand and a non-null reply, since both getters are
        // dereferenced below without checks.
        final DemandAndReplys demandAndReplys = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder  = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_demand_and_replys, parent, false);
            holder.demandReplysLayout     = (LinearLayout)convertView.findViewById(R.id.demand_replys_layout);
            holder.img_demand_image       = (ImageView)  convertView.findViewById(R.id.demand_image);
            holder.tv_many_image_tip      = (TextView)  convertView.findViewById(R.id.many_image_tip_layout);
            holder.tv_time                = (TextView)  convertView.findViewById(R.id.tv_timeline);
            holder.tv_describe            = (TextView)  convertView.findViewById(R.id.tv_describe);
            holder.tvPhoneAddress         = (TextView) convertView.findViewById(R.id.tv_phone_address);
            holder.listGridView           = (ListGridView)convertView.findViewById(R.id.gridViewFromMediaChooser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The click listener is replaced on each bind, so a recycled row reports the item it now
        // shows and not the one it was first built for.
        holder.demandReplysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.selectItem(demandAndReplys);
            }
        });

        String  demandDescribe = demandAndReplys.getBuyerDemand().getSampleDescribe();
        // A null or whitespace-only description is replaced by a fixed placeholder text.
        if (demandDescribe == null || demandDescribe.trim().length() == 0) {
            demandDescribe = "暂无描述";
        }
        holder.tv_describe.setText(demandDescribe);
        holder.tv_time.setText(DateUtil.getCompareTime(demandAndReplys.getBuyerDemand().getCreateTime()));

        List<String> imageUrls = demandAndReplys.getBuyerDemand().getUrls();
        // More than one image shows the count tip, so three urls show 3 followed by the suffix
        // text. Exactly one image hides the tip, and no images hide it and show the default
        // picture. Each branch sets the tip's visibility, so a recycled row drops stale state.
        if (imageUrls != null  && imageUrls.size() > 0) {
            if (imageUrls.size() > 1) {
                holder.tv_many_image_tip.setText(imageUrls.size() + "张图");
                holder.tv_many_image_tip.setVisibility(View.VISIBLE);
            } else {
                holder.tv_many_image_tip.setVisibility(View.GONE);
            }
            PictureLoader.load(mContext, holder.img_demand_image, imageUrls.get(0));
        } else {
            holder.tv_many_image_tip.setVisibility(View.GONE);
            holder.img_demand_image.setImageResource(R.drawable.default_no_img);
        }

        holder.tvPhoneAddress.setText(demandAndReplys.getBuyerDemand().getAddress());

        List<String> imgUrls = demandAndReplys.getReply().getUrls();
        // A new nested adapter is built on every bind, so the reply grid always shows this row's
        // urls.
        DetailImageAdapter detailImageAdapter = new DetailImageAdapter(mContext, imgUrls, true);
        holder.listGridView.setAdapter(detailImageAdapter);
        return convertView;
    }

    /**
     * Implemented by the screen to act on the tapped demand-and-reply pair.
     */
    public interface IOnItemClickListener {
        public void selectItem(DemandAndReplys demandAndReplys);
    }

    public final class ViewHolder {
        public LinearLayout demandReplysLayout;
        public ImageView img_demand_image;
        public TextView tv_many_image_tip;
        public TextView tv_time;
        public TextView tv_describe;
        public TextView tvPhoneAddress;
        public ListGridView listGridView;
    }
}
