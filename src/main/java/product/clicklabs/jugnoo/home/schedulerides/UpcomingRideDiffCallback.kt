/*
 * Tells ListAdapter that rows with the same engagementId are the same ride, and redraws a row when
 * any data-class field differs.
 */
package product.clicklabs.jugnoo.home.schedulerides

import androidx.recyclerview.widget.DiffUtil

object UpcomingRideDiffCallback : DiffUtil.ItemCallback<UpcomingRide>() {
    override fun areItemsTheSame(oldItem: UpcomingRide, newItem: UpcomingRide): Boolean {
        return oldItem.engagementId == newItem.engagementId
    }

    override fun areContentsTheSame(oldItem: UpcomingRide, newItem: UpcomingRide): Boolean {
        return oldItem == newItem
    }
}
