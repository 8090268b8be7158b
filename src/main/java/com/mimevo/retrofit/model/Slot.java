package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery slot of a day. The day and the row type are set when the slots of all days are put
 * in one list. Two slots are equal when their ids are.
 */
public class Slot {
	@SerializedName("delivery_slot_id")
	private Integer slotId;
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;
	@SerializedName("time_text")
	private String timeText;
	@SerializedName("is_active")
	private int isActive;
	@SerializedName("day_name")
	private String dayName;

	private transient SlotViewType slotViewType;

	public Integer getSlotId() {
		return slotId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTimeText() {
		return timeText;
	}

	/**
	 * 1: the slot can still be chosen.
	 */
	public int getIsActive() {
		return isActive;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDay(String dayName) {
		this.dayName = dayName;
	}

	public void setSlotViewType(SlotViewType slotViewType) {
		this.slotViewType = slotViewType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Slot && slotId != null && slotId.equals(((Slot) o).slotId);
	}

	@Override
	public int hashCode() {
		return slotId == null ? 0 : slotId;
	}
}
