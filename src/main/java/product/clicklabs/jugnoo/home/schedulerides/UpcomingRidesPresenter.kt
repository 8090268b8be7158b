package product.clicklabs.jugnoo.home.schedulerides

import android.app.Activity
import com.mimevo.feed.models.FeedCommonResponse
import com.mimevo.feed.ui.api.APICommonCallback
import com.mimevo.feed.ui.api.ApiCommon
import com.mimevo.feed.ui.api.ApiName

/**
 * Fetches the user's scheduled rides for the view, and cancels a ride when its row asks.
 */
class UpcomingRidesPresenter(
    activity: Activity,
    private val view: UpcomingRidesContract.View
) : UpcomingRidesContract.Presenter {

    private var rides: List<UpcomingRide> = emptyList()

    // The view's state image shows the loading, so the list fetch shows no loading dialog.
    private val apiUpcomingRides = ApiCommon<UpcomingRideResponse>(activity).setShowDialog(false)
    private val apiDeleteRide = ApiCommon<FeedCommonResponse>(activity)

    /**
     * Shows the rides, an empty list when the reply has none; null when they could not be had.
     */
    override fun fetchUpcomingRides() {
        apiUpcomingRides.fetch(HashMap(), ApiName.GET_UPCOMING_RIDES,
            object : APICommonCallback<UpcomingRideResponse>() {
                override fun onSuccess(commonResponse: UpcomingRideResponse, message: String?, flag: Int) {
                    rides = commonResponse.data ?: emptyList()
                    view.showRides(rides)
                }

                override fun onFailure(commonResponse: UpcomingRideResponse, message: String?, flag: Int): Boolean {
                    view.showRides(null)
                    return false
                }

                override fun onCancel() {
                    view.showRides(null)
                }
            })
    }

    /**
     * Cancels the scheduled ride; once the server has, the ride leaves the list. A refusal shows
     * the server's message and keeps the ride.
     */
    fun cancelRide(ride: UpcomingRide) {
        val params = HashMap<String, String>()
        params["pickup_id"] = ride.engagementId.orEmpty()
        apiDeleteRide.fetch(params, ApiName.DELETE_SCHEDULE_RIDE,
            object : APICommonCallback<FeedCommonResponse>() {
                override fun onSuccess(commonResponse: FeedCommonResponse, message: String?, flag: Int) {
                    rides = rides.filter { it.engagementId != ride.engagementId }
                    view.showRides(rides)
                }

                override fun onFailure(commonResponse: FeedCommonResponse, message: String?, flag: Int): Boolean {
                    return false
                }
            })
    }
}
