/*
 * Shows upcoming rides in a RecyclerView through a ListAdapter, which diffs each submitted list
 * with UpcomingRideDiffCallback. Each row uses a data-bound layout. onCreateViewHolder inflates
 * that layout and attaches the shared presenter and typefaces. onBindViewHolder then sets the ride
 * on the row and flushes its bindings right away.
 */
package product.clicklabs.jugnoo.home.schedulerides

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import product.clicklabs.jugnoo.databinding.ListItemUpcomingRideBinding
import product.clicklabs.jugnoo.utils.Fonts
import production.momo.customer.R

class UpcomingRidesAdapter(
    private val context: Context,
    private val presenter: UpcomingRidesPresenter
) : ListAdapter<UpcomingRide, UpcomingRidesAdapter.ViewHolder>(UpcomingRideDiffCallback) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val upcomingRide: UpcomingRide = getItem(position)
        // The ride is also stored as the row view's tag, so it can be read back from the view
        // alone.
        holder.itemView.tag = upcomingRide
        holder.bind(upcomingRide)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Presenter and typefaces do not depend on the item, so they are set once per inflated row
        // rather than on every bind.
        val binding: ListItemUpcomingRideBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.list_item_upcoming_ride, parent, false)

        with(binding) {
            this.presenter = this@UpcomingRidesAdapter.presenter
            //Typefaces
            tvVehicleType.typeface = Fonts.regular(this@UpcomingRidesAdapter.context)
            tvDate.typeface = Fonts.regular(this@UpcomingRidesAdapter.context)
            tvDropAddress.typeface = Fonts.regular(this@UpcomingRidesAdapter.context)
            tvPickupAddress.typeface = Fonts.regular(this@UpcomingRidesAdapter.context)
            tvRideStatus.typeface = Fonts.regular(this@UpcomingRidesAdapter.context)

            return ViewHolder(this)
        }
    }

    class ViewHolder(private val binding: ListItemUpcomingRideBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(upcomingRide: UpcomingRide) {
            binding.run {
                this.upcomingRide = upcomingRide
                // Runs the pending bindings now instead of on the next frame, so a recycled row
                // does not briefly show the previous ride's values while scrolling.
                executePendingBindings()
            }
        }
    }
}
