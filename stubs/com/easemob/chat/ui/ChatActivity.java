/*
 * Stand-in for the Easemob chat SDK's chat screen (a messaging service that can't be had here): a
 * plain screen that shows whom the chat is with (extra "userId"), what was sent there, and sends
 * a typed text. The extra "itemText", when given, is shown above the messages (what the chat is about).
 */
package com.easemob.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

public class ChatActivity extends Activity {
    private ArrayAdapter<String> adapter;
    private String toUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toUser = getIntent().getStringExtra("userId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText("与 " + toUser + " 的会话");
        root.addView(title);
        String item = getIntent().getStringExtra("itemText");
        if (item != null) {
            TextView itemView = new TextView(this);
            itemView.setPadding(24, 0, 24, 24);
            itemView.setText(item);
            root.addView(itemView);
        }
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, EMChatManager.getInstance().getConversation(toUser));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) return;
                EMChatManager.getInstance().sendMessage(toUser, text);
                input.setText("");
                adapter.clear();
                adapter.addAll(EMChatManager.getInstance().getConversation(toUser));
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }
}
