package product.clicklabs.jugnoo.datastructure;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A place: a saved address of the user (id, name such as Home or Work) or a searched or
 * geocoded one (id null). Kept as JSON in the prefs as the last address.
 */
public class SearchResult {

	@SerializedName("id")
	private Integer id;
	@SerializedName("name")
	private String name;
	@SerializedName("address")
	private String address;
	@SerializedName("place_id")
	private String placeId;
	@SerializedName("latitude")
	private double latitude;
	@SerializedName("longitude")
	private double longitude;
	@SerializedName("is_confirmed")
	private int isConfirmed;

	public SearchResult(String name, String address, String placeId, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.placeId = placeId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPlaceId() {
		return placeId;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	/** 1 once the user has confirmed the place as the delivery address. */
	public void setConfirmed(int isConfirmed) {
		this.isConfirmed = isConfirmed;
	}
}
