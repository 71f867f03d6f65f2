/*
 * Fills a grid of the seller's products with model name, browse count and first image, loading the
 * image by URI into a SimpleDraweeView. Cells are reused through a tagged ViewHolder. Tapping a
 * cell's card hands only the cell's position to the MyItemClickListener from the constructor,
 * which looks the product up itself.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.MyProduct;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GalleryProductGridListAdapter extends BaseAdapter {

    private List<MyProduct> items;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Invoked on every card tap without a null check, so a listener must be given.
     */
    private MyItemClickListener mListener;

    public GalleryProductGridListAdapter(Context context, List<MyProduct> objects,   MyItemClickListener itemClickListener) {
        this.context = context;
        this.items = objects;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = itemClickListener;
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
        final MyProduct product = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_gallery_product_grid_list, parent, false);
            holder.productItemLayout           =   (CardView)convertView.findViewById(R.id.product_item_layout);
            holder.iv                          =   (SimpleDraweeView)convertView.findViewById(R.id.product_image);
            holder.productNameTv               =   (TextView)convertView.findViewById(R.id.product_name_tv);
            holder.productBrowseNumTv          =   (TextView)convertView.findViewById(R.id.product_browse_number_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Rebound on each getView so a recycled card reports its current position and not an
        // earlier one.
        holder.productItemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position);
            }
        });

        // Concatenating with an empty string turns the model into text, and a null model shows as
        // the word null.
        holder.productNameTv.setText("" + product.getModel());
        // The count is followed by a fixed suffix, so 12 views show as 12 plus that suffix.
        holder.productBrowseNumTv.setText(product.getBrowseCount() + "次浏览");
        List<String> imgs = product.getUrls();
        String imageUrl = "";
        // A missing or empty list leaves the url empty; otherwise the first url is parsed into the
        // Uri handed to the view.
        if (imgs == null || imgs.size() == 0) {
        } else {
            imageUrl = imgs.get(0);
        }
        Uri uri = Uri.parse(imageUrl);
        holder.iv.setImageURI(uri);
        return convertView;
    }

    public interface MyItemClickListener {
        public void onItemClick(int position);
    }

    public final class ViewHolder {
        public CardView productItemLayout;
        public SimpleDraweeView iv;
        public TextView productNameTv;
        public TextView productBrowseNumTv;

    }
}
