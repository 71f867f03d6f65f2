/*
 * Keeps, in the local ActiveAndroid database, the product id most recently linked to each chat
 * partner's user name. It can also look that product id up by user name or wipe every link.
 */
package com.velvirex.seller.util;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.velvirex.seller.entity.ChatRelation;

import java.util.List;

public class ChatRelationDatabaseHelper {
    /**
     * Works as an upsert. If any rows exist for the user name, all of them get the new productId;
     * otherwise a single new row is saved.
     */
    public static void addChatRelation(String toChatUserName, int productId) {
        From from = new Select().from(ChatRelation.class).where("toUserName=?", toChatUserName);
        List<ChatRelation> crList = from.execute();
        if (crList != null && crList.size() > 0) {
            // productId is an int, so it is concatenated into the SET clause directly, while the
            // user name stays a bound parameter.
            Set set = new Update(ChatRelation.class).set("productId=" + productId).where("toUserName=?", toChatUserName);
            Logger.i(set.toSql());
            set.execute();
        } else {
            ChatRelation chatRelation = new ChatRelation();
            chatRelation.setToUserName(toChatUserName);
            chatRelation.setProductId(productId);
            chatRelation.save();
        }
    }

    /**
     * 删除所有聊天关联记录
     *
     */
    public static void deleteAllChatRelation() {
        // Deletes every ChatRelation row, with no filter.
        From from = new Delete().from(ChatRelation.class);
        Logger.i(from.toSql());
        from.execute();
    }

    /**
     * Returns the product id of the first matching row, or -1 when the user name has no link.
     */
    public static int getProductIdByUsername(String toChatUserName) {
        From from = new Select().from(ChatRelation.class).where("toUserName=?", toChatUserName);
        ChatRelation chatRelation = from.executeSingle();
        if (chatRelation != null) {
            return chatRelation.getProductId();
        }
        return -1;
    }
}
