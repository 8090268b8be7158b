package product.clicklabs.jugnoo.support.models;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * The support panel: a tree of items, each with its text and either sub-items or an answer.
 */
public class ShowPanelResponse extends FeedCommonResponse {

	@SerializedName("menu")
	private List<Item> menu;

	public List<Item> getMenu() {
		return menu;
	}

	public static class Item {
		@SerializedName("text")
		private String text;
		@SerializedName("description")
		private String description;
		@SerializedName("items")
		private List<Item> items;

		public String getText() {
			return text;
		}

		public String getDescription() {
			return description;
		}

		public List<Item> getItems() {
			return items;
		}
	}
}
