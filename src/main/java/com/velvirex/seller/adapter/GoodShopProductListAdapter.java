/*
 * Fills the rows of a shop's product list: each row shows the first picture, the model number, the
 * keyword as the name, the formatted price and the browse count. getView inflates
 * adapter_good_shop_product_list only when no row is being recycled, and keeps the five views in a
 * ViewHolder held as the row's tag. Pictures go through PictureLoader, and a local default
 * drawable is used when the product has no urls.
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
import com.velvirex.seller.entity.MyProduct;
import com.velvirex.seller.util.ContentFormatUtil;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

/**
 * 旺铺产品列表
 */
public class GoodShopProductListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyProduct> items;

    public GoodShopProductListAdapter(Context context, List<MyProduct> items) {
        mContext = context;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyProduct product = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_good_shop_product_list, parent, false);
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
            holder.productModel = (TextView) convertView.findViewById(R.id.product_model_tv);
            holder.productName = (TextView) convertView.findViewById(R.id.product_name_tv);
            holder.productPrice = (TextView) convertView.findViewById(R.id.product_price_tv);
            holder.productBrowseNum = (TextView) convertView.findViewById(R.id.product_browse_number_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<String> urls = product.getUrls();
        // A null or empty url list sets the default drawable explicitly. Without this, a recycled
        // row would keep the previous product's picture, because PictureLoader is not called in
        // this branch.
        if (urls == null || urls.size() == 0) {
            holder.productImage.setImageResource(R.drawable.default_no_img);
        } else {
            // Only the first url is shown. PictureLoader turns a path that starts with "/" into a
            // file uri.
            PictureLoader.load(mContext, holder.productImage, urls.get(0));
        }
        holder.productModel.setText("货号：" + product.getModel());
        holder.productName.setText(product.getKeyword());
        // price is a String, and ContentFormatUtil.formatPrice decides how it is displayed.
        holder.productPrice.setText(ContentFormatUtil.formatPrice(product.getPrice()));
        // browseCount is an int, so it cannot be null; a count of 0 shows as "0次浏览".
        holder.productBrowseNum.setText(product.getBrowseCount() + "次浏览");
        return convertView;
    }

    public final class ViewHolder {
        public ImageView productImage;
        public TextView productModel;
        public TextView productName;
        public TextView productPrice;
        public TextView productBrowseNum;
    }
}
