package com.sydedex.agent.model.broadcastResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the chat SDK's conversation tag (com.sydedex), which no registry serves: an id, a
 * name, and whether the agent picked it in a tag list.
 */
public class Tag {

	@SerializedName("tag_id")
	private Integer tagId;

	@SerializedName("tag_name")
	private String tagName;

	private boolean isSelected;

	public Integer getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
