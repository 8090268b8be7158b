/*
 * Adds the upcoming rides list, read from the data key, to the common feed response, and leaves it
 * null when the key is absent.
 */
package product.clicklabs.jugnoo.home.schedulerides

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mimevo.feed.models.FeedCommonResponse

class UpcomingRideResponse : FeedCommonResponse() {

    @Expose
    @SerializedName("data")
    var data : List<UpcomingRide>? = null
}
