/*
 * Feeds a grid of album images. An item of type TYPE_PLUS shows the add icon, and every other item
 * loads its image path through PictureLoader. Cells are reused: the first call for a cell inflates
 * it and stores a ViewHolder as its tag, and later calls read that holder back instead of looking
 * views up again.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.AddAlbum;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddAlbum> mList;

    public AlbumGridAdapter(Context c, List<AddAlbum> list) {
        mContext = c;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_image_grid_item, null, false);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        AddAlbum addProduct = mList.get(position);


        // Both branches set the image, so a recycled cell never keeps the previous item's picture.
        if (AddAlbum.TYPE_PLUS == addProduct.type) {
            vh.image.setImageResource(R.drawable.icon_image_add);
        } else {
            String imageUrl = addProduct.getImgPath();
            PictureLoader.load(mContext, vh.image, imageUrl);
        }
        return convertView;
    }

    public class ViewHolder {
        String filePath;
        ImageView image;

    }

}
