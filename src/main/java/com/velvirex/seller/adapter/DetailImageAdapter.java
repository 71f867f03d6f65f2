package com.velvirex.seller.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvirex.seller.R;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

/**
 * Grid of remote pictures (a demand's, a reply's or a transaction slip's). The small form is for
 * grids nested in a list row.
 */
public class DetailImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mUrls;
    private boolean isSmall;

    public DetailImageAdapter(Context context, List<String> urls) {
        this(context, urls, false);
    }

    public DetailImageAdapter(Context context, List<String> urls, boolean isSmall) {
        mContext = context;
        mUrls = urls;
        this.isSmall = isSmall;
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_image_grid_item, parent, false);
            if (isSmall) {
                View image = convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                image.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                        mContext.getResources().getDisplayMetrics());
            }
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
        PictureLoader.load(mContext, image, mUrls.get(position));
        return convertView;
    }
}
