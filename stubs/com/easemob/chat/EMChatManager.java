/*
 * Stand-in for the Easemob chat SDK (a messaging service that can't be had here): the
 * conversations, kept in memory. There is no chat server: a login with a user
 * name and a password succeeds, and a sent message stays in its conversation.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    /** chat partner -> the texts sent there, oldest first; the last used conversation last */
    private final Map<String, List<String>> conversations = new LinkedHashMap<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void login(String user, String password, EMCallBack callBack) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            callBack.onError(202, "用户名或密码错误");
            return;
        }
        callBack.onSuccess();
    }

    public synchronized void logout(EMCallBack callBack) {
        if (callBack != null) callBack.onSuccess();
    }

    public synchronized void sendMessage(String toUser, String text) {
        List<String> messages = getConversation(toUser);
        conversations.remove(toUser);
        conversations.put(toUser, messages);
        messages.add(text);
    }

    public synchronized List<String> getConversation(String toUser) {
        List<String> messages = conversations.get(toUser);
        return messages != null ? messages : new ArrayList<String>();
    }

    /** The partners with messages, the most recent first. */
    public synchronized List<String> getConversationUsers() {
        List<String> users = new ArrayList<>(conversations.keySet());
        java.util.Collections.reverse(users);
        return users;
    }
}
