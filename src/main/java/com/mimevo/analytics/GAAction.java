package com.mimevo.analytics;

/**
 * Marks the screens that log analytics actions.
 */
public interface GAAction {
}
