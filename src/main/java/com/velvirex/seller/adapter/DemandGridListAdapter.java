/*
 * Fills a grid of buyer demands, each cell showing the demand's id, description, first image and a
 * status icon. Cells are reused through a ViewHolder stored as the view's tag. The LayoutInflater
 * is fetched once in the constructor and shared by every inflation.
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

import java.util.List;

public class DemandGridListAdapter extends BaseAdapter {

    private List<BuyerDemand> items;
    private Context context;
    private LayoutInflater layoutInflater;

    public DemandGridListAdapter(Context context, List<BuyerDemand> objects) {
        this.context = context;
        this.items = objects;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            convertView = layoutInflater.inflate(R.layout.adapter_demand_grid_list, parent, false);
            holder.iv                = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.demandNumberTv    = (TextView) convertView.findViewById(R.id.demand_number);
            holder.demandPinZhongTv  = (TextView) convertView.findViewById(R.id.demand_pinzhong);
            holder.ivStatus          = (ImageView) convertView.findViewById(R.id.ivStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The id is shown after a fixed prefix, so the text reads as that prefix followed by the
        // number.
        holder.demandNumberTv.setText("编号：" + buyerDemand.getId());
        holder.demandPinZhongTv.setText(buyerDemand.getSampleDescribe());

        // The status may be null (DemandListAdapter allows it too): no status shows finding.
        Integer status = buyerDemand.getStatus();
        // The null check runs first, so the comparison never touches a null status. Only a status
        // equal to the close constant shows the found icon, and either branch sets an icon so
        // recycled cells are reset.
        if(status != null && status == Contants.DEMAND_REPLY_PUSH_STATUS_CLOSE){
            holder.ivStatus.setImageResource(R.drawable.demand_finded);
        }else{
            holder.ivStatus.setImageResource(R.drawable.demand_finding);
        }

        List<String> imgs = buyerDemand.getUrls();
        // With a null or empty url list the loader is still called, with an empty string in place
        // of a url; otherwise the first url is used.
        String imageUrl = "";
        if (imgs == null || imgs.size() == 0) {
        } else {
            imageUrl = imgs.get(0);
        }
        PictureLoader.load(context, holder.iv, imageUrl);
        return convertView;
    }


    /**
     * Cached as the cell's tag so findViewById runs only when a cell is first inflated.
     */
    public final class ViewHolder {
        public ImageView iv;
        public ImageView ivStatus;
        public TextView demandNumberTv;
        public TextView demandPinZhongTv;

    }
}
