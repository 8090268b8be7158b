/*
 * Holds one scheduled ride as Gson reads it from the server's JSON keys. It also derives display
 * values from the raw fields: a formatted pickup time, a localized status label and a boolean from
 * the integer modifiable flag.
 */
package product.clicklabs.jugnoo.home.schedulerides

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.utils.DateOperations
import production.momo.customer.R

data class UpcomingRide(

    @Expose
    @SerializedName("pickup_id")
    var engagementId: String? = null,

    @Expose
    @SerializedName("pickup_location_address")
    var pickUpAddress: String? = null,

    @Expose
    @SerializedName("drop_location_address")
    var destinationAddress: String? = null,

    @Expose
    @SerializedName("vehicle_name")
    var vehicleName: String? = null,

    @Expose
    @SerializedName("pickup_time")
    var pickUpTime: String? = null,

    @Expose
    @SerializedName("modifiable")
    var modifiableFlag: Int = 0,

    @Expose
    @SerializedName("status")
    var status: Int = 0


) {
    val formattedPickupTime: String
        get() {
            // A null pickup time gives an empty string rather than null, so a binding never
            // receives null here.
            return pickUpTime?.let { DateOperations.formatDateTime(DateOperations.convertDate(it)) } ?: ""
        }

    val statusText: String
        get() = when (status) {
            0 -> MyApplication.getInstance().getmActivity()
                .resources.getString(R.string.ride_scheduled_status)
            1 -> MyApplication.getInstance().getmActivity()
                .resources.getString(R.string.in_progress_status)
            2 -> MyApplication.getInstance().getmActivity()
                .resources.getString(R.string.processed_status)
            else -> MyApplication.getInstance().getmActivity()
                .resources.getString(R.string.cancelled_status)
        }

    val modifiable: Boolean
        get() = modifiableFlag == 1
}
