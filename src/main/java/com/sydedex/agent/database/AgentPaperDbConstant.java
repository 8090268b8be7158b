package com.sydedex.agent.database;

public interface AgentPaperDbConstant {

    String AGENT_NAME_DATA = "hippo_agent_name_data";
    String SDK_NOTIFICATIONS = "hippo_sdk_notifications";
    String CATEGORY_KEY = "hippo.paperdb";
    String USER_DATA = "hippo_user_data";
    String AGENT_GET_MESSAGE_RESPONSE_MAP = "hippo_agent_get_message_response_map";
    String AGENT_CONVERSATION_LIST = "hippo_agent_conversation_list";
    String AGENT_PAGER_ORDER = "hippo_agent_pager_order";
    String AGENT_LOGIN_INIT = "hippo_agent_login_init";
    String AGENT_LIST = "hippo_agent_list";
    String AGENT_TITLE = "hippo_agent_title";
    String AGENT_UNREAD_COUNT = "hippo_agent_unread_count";
    String AGENT_ALL_UNREAD_COUNT = "hippo_agent_all_unread_count";
    String TAGS = "hippo_tags";
    String AGENT_UNSENT_MESSAGE_MAP = "hippo_agent_unsent_message_map";
    String SENT_MESSAGES = "hippo_sent_messages";
    String UNSENT_MESSAGES = "hippo_unsent_messages";
}
