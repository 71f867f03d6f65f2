/*
 * Lists product albums as cards showing a cover image, name, highlighted product count, status
 * icon and text, and browse count. A tap on a card goes to the GalleryItemListener given at
 * construction, together with the row position. Rows follow the ViewHolder pattern, so every bind
 * must reset each field, including the click listener, to the current album.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.ProductGallery;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

/**
 * 货号相册列表
 */
public class GoodShopAlbumListAdapter extends BaseAdapter {

    /**
     * Implemented by the screen that owns the list; it receives the tapped card view and its row
     * position.
     */
    public interface GalleryItemListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private List<ProductGallery> items;
    /**
     * Called directly from each card's click handler.
     */
    private GalleryItemListener mListener;

    public GoodShopAlbumListAdapter(Context context, List<ProductGallery> items, GalleryItemListener listener) {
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
        ProductGallery productGallery = items.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_good_shop_album_list, parent, false);

            holder.galleryItemLayout = (CardView) convertView.findViewById(R.id.gallery_item_layout);
            holder.albumPreImage = (ImageView) convertView.findViewById(R.id.album_pre_image);
            holder.albumName = (TextView) convertView.findViewById(R.id.album_name_tv);
            holder.albumProductNumber = (TextView) convertView.findViewById(R.id.album_products_number_tv);
            holder.albumBrowserNumberTxt = (TextView) convertView.findViewById(R.id.browser_number_txt);
            holder.albumStatusLock = (ImageView) convertView.findViewById(R.id.album_status_icon);
            holder.albumStatusTxt = (TextView) convertView.findViewById(R.id.album_status_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = productGallery.getImg();
        // A null URL sets the default drawable explicitly, which also replaces any image a
        // recycled row still shows; any other URL goes to PictureLoader.
        if (imageUrl == null) {
            holder.albumPreImage.setImageResource(R.drawable.default_no_img);
        } else {
            PictureLoader.load(mContext, holder.albumPreImage, imageUrl);
        }
        holder.albumName.setText(productGallery.getName());
        // The Html markup colours only the count. A count of 5 builds the string with 5 inside the
        // font tag, and Html.fromHtml renders it as styled text.
        String productNumberTxt = "共<font color='#f05050'>" + productGallery.getCount() + "</font>款产品";
        holder.albumProductNumber.setText(Html.fromHtml(productNumberTxt));

        // The status icon comes from the entity as a drawable resource id.
        holder.albumStatusLock.setImageResource(productGallery.getAlbumStatusLock());
        holder.albumStatusTxt.setText(productGallery.getAlbumStatusTxt());

        holder.albumBrowserNumberTxt.setText(productGallery.getBrowseCount() + "次浏览");
        // A new listener is attached on each bind so it captures this call's final position;
        // keeping the old one would report the position the recycled card first showed.
        holder.galleryItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position);
            }
        });

        return convertView;
    }

    private String getFormatContent(String keyword) {
        return keyword == null ? "无" : keyword;
    }

    public final class ViewHolder {
        public CardView galleryItemLayout;
        public ImageView albumPreImage;
        public TextView albumName;
        public TextView albumProductNumber;
        public ImageView albumStatusLock;
        public TextView albumStatusTxt;
        public TextView albumBrowserNumberTxt;
    }
}
