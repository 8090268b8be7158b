package com.sydedex.agent.model;

/**
 * Stand-in for the chat SDK's message row (com.sydedex), which no registry serves. The app only
 * keeps it.
 */
public class ListItem {
}
