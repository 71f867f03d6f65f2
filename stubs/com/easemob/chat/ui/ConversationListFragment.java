/*
 * Stand-in for the Easemob chat SDK's conversation list (a messaging service that can't be had
 * here): the partners of the signed-in user's conversations, most recent first; a tap opens the chat.
 */
package com.easemob.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

public class ConversationListFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText("消息");
        root.addView(title);
        TextView empty = new TextView(getActivity());
        empty.setPadding(24, 24, 24, 24);
        empty.setText("暂无会话");
        root.addView(empty);
        ListView list = new ListView(getActivity());
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", adapter.getItem(position)));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refresh();
    }

    private void refresh() {
        adapter.clear();
        adapter.addAll(EMChatManager.getInstance().getConversationUsers());
    }
}
