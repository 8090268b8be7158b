package product.clicklabs.jugnoo.home.schedulerides

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import production.momo.customer.R

/**
 * The user's scheduled rides, opened from the rides screen: each ride's vehicle, pickup time,
 * addresses and status, with a cancel on the rides still modifiable. In place of the list the
 * state image shows while it loads, when it is empty, or when it could not be had.
 */
class UpcomingRidesActivity : AppCompatActivity(), UpcomingRidesContract.View {

    override lateinit var presenter: UpcomingRidesPresenter

    private lateinit var adapter: UpcomingRidesAdapter
    private lateinit var ivState: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_rides)
        ivState = findViewById(R.id.ivState)
        presenter = UpcomingRidesPresenter(this, this)
        adapter = UpcomingRidesAdapter(this, presenter)
        val rvUpcomingRides = findViewById<RecyclerView>(R.id.rvUpcomingRides)
        rvUpcomingRides.layoutManager = LinearLayoutManager(this)
        rvUpcomingRides.adapter = adapter

        BindingAdapters.bindState(ivState, DataState.LOADING)
        presenter.fetchUpcomingRides()
    }

    /**
     * Null rides are a list that could not be had; an empty list shows the empty state.
     */
    override fun showRides(rides: List<UpcomingRide>?) {
        adapter.submitList(rides)
        if (rides.isNullOrEmpty()) {
            BindingAdapters.bindState(ivState,
                if (rides == null) DataState.NO_INTERNET else DataState.EMPTY_DATA)
            ivState.visibility = View.VISIBLE
        } else {
            ivState.visibility = View.GONE
        }
    }

    /**
     * Shows the ride in place of the listed one with its pickup id; null shows nothing.
     */
    override fun showRide(ride: UpcomingRide?) {
        if (ride == null) {
            return
        }
        adapter.submitList(adapter.currentList.map {
            if (it.engagementId == ride.engagementId) ride else it
        })
    }
}
