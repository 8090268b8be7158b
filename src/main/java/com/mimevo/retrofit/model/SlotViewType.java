package com.mimevo.retrofit.model;

/**
 * How a row of the delivery slot list is drawn: a slot's time.
 */
public enum SlotViewType {
	SLOT_TIME
}
