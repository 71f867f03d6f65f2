/*
 * Lists search history rows, each showing the search text of one SearchHistory. getCount treats a
 * null list as empty. getView reuses a recycled row when there is one and looks its TextView up by
 * id on every call, since no holder is kept.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.SearchHistory;

import java.util.List;

/**
 * 搜索历史列表：每行显示一条搜索文字
 */
public class SearchHistoryListAdapter extends BaseAdapter {

    private Context context;
    private List<SearchHistory> items;

    public SearchHistoryListAdapter(Context context, List<SearchHistory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getItem and getView are not called for it.
        return items == null ? 0 : items.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_history_txt)).setText(items.get(position).getSearchTxt());
        return convertView;
    }
}
