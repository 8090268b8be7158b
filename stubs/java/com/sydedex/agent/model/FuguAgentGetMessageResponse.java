package com.sydedex.agent.model;

/**
 * Stand-in for the chat SDK's agent reply with a conversation's messages (com.sydedex), which no
 * registry serves. The app only keeps it.
 */
public class FuguAgentGetMessageResponse {
}
