package com.mimevo.analytics;

/**
 * The categories of the analytics events, for classes that log them.
 */
public interface GACategory {
}
