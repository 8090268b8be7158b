package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * One page of media to show: an image (URL) and its text.
 */
public class MediaInfo {

	@SerializedName("image")
	private String image;
	@SerializedName("text")
	private String text;

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}
}
