package com.mimevo.analytics;

/**
 * The actions of the analytics events, for classes that log them.
 */
public interface GAAction {
}
