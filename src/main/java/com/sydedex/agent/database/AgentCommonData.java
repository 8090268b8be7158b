package com.sydedex.agent.database;

import com.sydedex.agent.model.FuguAgentGetMessageResponse;
import com.sydedex.agent.model.ListItem;
import com.sydedex.agent.model.LoginModel.UserData;
import com.sydedex.agent.model.UnreadCountData;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class AgentCommonData implements AgentPaperDbConstant {

    public static HashMap<Integer, FuguAgentGetMessageResponse> messageResponseMap = new HashMap<>();

    private static HashMap<String, UnreadCountData> unreadCountMap = new HashMap<>();
    private static HashMap<Integer, Integer> allUnreadCountMap = new HashMap<>();

    public static HashMap<Long, LinkedHashMap<String, JSONObject>> unsentJsonMessageMap = new HashMap<>();
    public static HashMap<Long, LinkedHashMap<String, ListItem>> sentMessageMap = new HashMap<>();
    public static HashMap<Long, LinkedHashMap<String, ListItem>> unsentMessageMap = new HashMap<>();
    public static UserData userData;


    public static void setUserData(UserData userdata) {
        userData = userdata;
        Paper.book(CATEGORY_KEY).write(USER_DATA, userData);
    }

    public static UserData getUserData() {
        if (userData == null) {
            try {
                userData = Paper.book(CATEGORY_KEY).read(USER_DATA);
            } catch (Exception e) {
            }
        }
        return userData;
    }

    public static boolean isUserAvailable() {
        try {
            return getUserData().isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLoginInitialized() {

        return Paper.book(CATEGORY_KEY).read(AGENT_LOGIN_INIT, false);
    }

    public static boolean isUserRegistered() {
        try {
            return getUserData().isRegistered();
        } catch (Exception e) {
            return false;
        }
    }

    public static void setLoginInitialized(boolean isLogin) {

        Paper.book(CATEGORY_KEY).write(AGENT_LOGIN_INIT, isLogin);
    }

    public static void setPagerOrder(boolean isOrder) {

        Paper.book(CATEGORY_KEY).write(AGENT_PAGER_ORDER, isOrder);
    }

    public static String getAgentTitle() {
        return Paper.book(CATEGORY_KEY).read(AGENT_TITLE, "Support Chat");
    }

    public static boolean isPagerOrder() {
        return Paper.book(CATEGORY_KEY).read(AGENT_PAGER_ORDER, false);
    }

    public static ArrayList<String> getAgentList() {
        return Paper.book(CATEGORY_KEY).read(AGENT_LIST, null);
    }

    public static void setTags(List<Object> objectList) {

        Paper.book(CATEGORY_KEY).write(TAGS, objectList);
    }

    public static void setUnreadCountMap(HashMap<String, UnreadCountData> hashMap) {

        Paper.book(CATEGORY_KEY).write(AGENT_UNREAD_COUNT, hashMap);
    }

    public static HashMap<String, UnreadCountData> getUnreadCountMap() {
        unreadCountMap = Paper.book(CATEGORY_KEY).read(AGENT_UNREAD_COUNT, new HashMap<String, UnreadCountData>());
        return unreadCountMap;
    }

    public static void setAllUnreadCount(HashMap<Integer, Integer> hashMap) {

        Paper.book(CATEGORY_KEY).write(AGENT_ALL_UNREAD_COUNT, hashMap);
    }

    public static HashMap<Integer, Integer> getAllUnreadCount() {
        allUnreadCountMap = Paper.book(CATEGORY_KEY).read(AGENT_ALL_UNREAD_COUNT, new HashMap<Integer, Integer>());
        return allUnreadCountMap;
    }

    public static void clearAllUnreadCount() {

        Paper.book(CATEGORY_KEY).delete(AGENT_ALL_UNREAD_COUNT);
    }

    public static void clearUnreadCount() {

        Paper.book(CATEGORY_KEY).delete(AGENT_UNREAD_COUNT);
    }

    public static HashMap<Integer, Integer> removeAllUnreadCount(Integer key) {

        allUnreadCountMap = getAllUnreadCount();
        allUnreadCountMap.remove(key);
        Paper.book(CATEGORY_KEY).write(AGENT_ALL_UNREAD_COUNT, allUnreadCountMap);
        return allUnreadCountMap;
    }

    public static UnreadCountData getUnreadCountData(String channelId) {
        return getUnreadCountMap().get(channelId);
    }

    public static HashMap<String, UnreadCountData> putUnreadCount(String channelId, UnreadCountData unreadCountData) {
        unreadCountMap = getUnreadCountMap();
        unreadCountMap.put(channelId, unreadCountData);
        Paper.book(CATEGORY_KEY).write(AGENT_UNREAD_COUNT, unreadCountMap);
        return unreadCountMap;
    }

    public static HashMap<Integer, Integer> putAllUnreadCount(Integer channelId, Integer count) {
        allUnreadCountMap = getAllUnreadCount();
        allUnreadCountMap.put(channelId, count);
        Paper.book(CATEGORY_KEY).write(AGENT_ALL_UNREAD_COUNT, allUnreadCountMap);
        return allUnreadCountMap;
    }

    public static Integer getAllUnreadCountValue(Integer channelId) {

        return getAllUnreadCount().get(channelId);
    }


    public static FuguAgentGetMessageResponse getMessageResponse(Integer channelId) {
        try {
            if (messageResponseMap.isEmpty())
                messageResponseMap = Paper.book(CATEGORY_KEY).read(AGENT_GET_MESSAGE_RESPONSE_MAP, new HashMap<Integer, FuguAgentGetMessageResponse>());

            return messageResponseMap.get(channelId);
        } catch (Exception e) {
            Paper.book(CATEGORY_KEY).delete(AGENT_GET_MESSAGE_RESPONSE_MAP);
            return new FuguAgentGetMessageResponse();
        }
    }

    public static void putMessageResponse(Integer channelId, FuguAgentGetMessageResponse agentGetMessageResponse) {
        if (messageResponseMap.isEmpty())
            messageResponseMap = Paper.book(CATEGORY_KEY).read(AGENT_GET_MESSAGE_RESPONSE_MAP, new HashMap<Integer, FuguAgentGetMessageResponse>());
        messageResponseMap.put(channelId, agentGetMessageResponse);
        Paper.book(CATEGORY_KEY).write(AGENT_GET_MESSAGE_RESPONSE_MAP, messageResponseMap);
    }

    public static LinkedHashMap<String, JSONObject> getUnsentJsonMessages(Long channelId) {
        unsentJsonMessageMap = Paper.book(CATEGORY_KEY).read(AGENT_UNSENT_MESSAGE_MAP, new HashMap<Long, LinkedHashMap<String, JSONObject>>());
        return unsentJsonMessageMap.get(channelId);
    }

    public static HashMap<Long, LinkedHashMap<String, JSONObject>> getUnsentJsonMessageMap() {
        unsentJsonMessageMap = Paper.book(CATEGORY_KEY).read(AGENT_UNSENT_MESSAGE_MAP, new HashMap<Long, LinkedHashMap<String, JSONObject>>());
        return unsentJsonMessageMap;
    }

    public static LinkedHashMap<String, ListItem> getSentMessages(Long channelId) {
        sentMessageMap = Paper.book(CATEGORY_KEY).read(SENT_MESSAGES, new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return sentMessageMap.get(channelId);
    }

    public static void setSentMessages(Long channelId, LinkedHashMap<String, ListItem> sentMessages) {

        sentMessageMap = getSentMessages();
        sentMessageMap.put(channelId, sentMessages);
        Paper.book(CATEGORY_KEY).write(SENT_MESSAGES, sentMessageMap);
    }

    public static HashMap<Long, LinkedHashMap<String, ListItem>> getSentMessages() {
        sentMessageMap = Paper.book(CATEGORY_KEY).read(SENT_MESSAGES, new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return sentMessageMap;
    }

    public static void addSentMessages(Long channelId, LinkedHashMap<String, ListItem> sentMessages) {

        LinkedHashMap<String, ListItem> oldMap = getSentMessages(channelId);
        if (oldMap == null) {
            oldMap = new LinkedHashMap<>();
        }
        oldMap.putAll(sentMessages);
        AgentCommonData.setSentMessages(channelId, oldMap);
    }

    public static LinkedHashMap<String, ListItem> getUnsentMessages(Long channelId) {
        unsentMessageMap = Paper.book(CATEGORY_KEY).read(UNSENT_MESSAGES, new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return unsentMessageMap.get(channelId);
    }

    public static void removeUnsentMessages(Long channelId) {
        unsentMessageMap = getUnsentMessageMap();
        unsentMessageMap.remove(channelId);
        Paper.book(CATEGORY_KEY).write(UNSENT_MESSAGES, unsentMessageMap);
    }

    public static HashMap<Long, LinkedHashMap<String, ListItem>> getUnsentMessageMap() {
        unsentMessageMap = Paper.book(CATEGORY_KEY).read(UNSENT_MESSAGES, new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return unsentMessageMap;
    }

    public static void saveUnsentMessages(Long channelId, LinkedHashMap<String, ListItem> itemList) {
        unsentMessageMap = getUnsentMessageMap();
        if (itemList == null || itemList.values().size() <= 0) return;
        unsentMessageMap.put(channelId, itemList);
        Paper.book(CATEGORY_KEY).write(UNSENT_MESSAGES, unsentMessageMap);
    }

    public static void saveUnsentJsonMessages(Long channelId, LinkedHashMap<String, JSONObject> jsonList) {
        unsentJsonMessageMap = getUnsentJsonMessageMap();
        if (jsonList == null || jsonList.values().size() <= 0) return;
        unsentJsonMessageMap.put(channelId, jsonList);
        Paper.book(CATEGORY_KEY).write(AGENT_UNSENT_MESSAGE_MAP, unsentJsonMessageMap);
    }

    public static void removeUnsentJsonMessages(Long channelId) {
        unsentJsonMessageMap = getUnsentJsonMessageMap();
        unsentJsonMessageMap.remove(channelId);
        Paper.book(CATEGORY_KEY).write(AGENT_UNSENT_MESSAGE_MAP, unsentJsonMessageMap);
    }

    public static void setConversationList(Integer channelId, ArrayList<Object> messageArrayList) {
        Paper.book(CATEGORY_KEY).write(AGENT_CONVERSATION_LIST + channelId, messageArrayList);
    }

    public static ArrayList<Object> getConversationList(Integer channelId) {
        try {
            return Paper.book(CATEGORY_KEY).read(AGENT_CONVERSATION_LIST + channelId, new ArrayList<>());
        } catch (Exception e) {
            Paper.book(CATEGORY_KEY).delete(AGENT_CONVERSATION_LIST + channelId);
            return new ArrayList<>();
        }
    }

    public static void putNameResponse(Long uuid, FuguAgentGetMessageResponse fuguAgentGetMessageResponse) {
        HashMap<Long, FuguAgentGetMessageResponse> hashMap = getNameData();
        hashMap.put(uuid, fuguAgentGetMessageResponse);
        Paper.book(CATEGORY_KEY).write(AGENT_NAME_DATA, hashMap);
    }

    public static FuguAgentGetMessageResponse getNameResponse(Long uuid) {
        return getNameData().get(uuid);
    }

    public static HashMap<Long, FuguAgentGetMessageResponse> getNameData() {
        return Paper.book(CATEGORY_KEY).read(AGENT_NAME_DATA, new HashMap<Long, FuguAgentGetMessageResponse>());
    }

    public static HashMap<Long, ArrayList<Integer>> getNotifications() {
        return Paper.book(CATEGORY_KEY).read(SDK_NOTIFICATIONS, new HashMap<Long, ArrayList<Integer>>());
    }

    public static ArrayList<Integer> getNotifications(Long channelId) {
        return getNotifications().get(channelId);
    }

    public static void addNotification(Long channelId, Integer value) {
        ArrayList<Integer> list = getNotifications(channelId);
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        list.add(value);
        HashMap<Long, ArrayList<Integer>> map = getNotifications();
        map.put(channelId, list);
        Paper.book(CATEGORY_KEY).write(SDK_NOTIFICATIONS, map);
    }

    public static void removeNotifications(Long channelId) {
        HashMap<Long, ArrayList<Integer>> map = getNotifications();
        map.remove(channelId);
        Paper.book(CATEGORY_KEY).write(SDK_NOTIFICATIONS, map);
    }


    public static void clearAll() {

        messageResponseMap = new HashMap<>();
        userData = new UserData();
        Paper.book(CATEGORY_KEY).delete(AGENT_CONVERSATION_LIST);
        Paper.book(CATEGORY_KEY).delete(AGENT_GET_MESSAGE_RESPONSE_MAP);
        Paper.book(CATEGORY_KEY).delete(AGENT_UNSENT_MESSAGE_MAP);
        Paper.book(CATEGORY_KEY).delete(AGENT_LOGIN_INIT);
        Paper.book(CATEGORY_KEY).delete(USER_DATA);
        Paper.book(CATEGORY_KEY).delete(TAGS);
        Paper.book(CATEGORY_KEY).delete(AGENT_LIST);
        Paper.book(CATEGORY_KEY).delete(AGENT_TITLE);
        Paper.book(CATEGORY_KEY).delete(AGENT_PAGER_ORDER);
        Paper.book(CATEGORY_KEY).delete(AGENT_UNREAD_COUNT);
        Paper.book(CATEGORY_KEY).destroy();

    }

}
