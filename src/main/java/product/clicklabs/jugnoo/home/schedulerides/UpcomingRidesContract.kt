/*
 * Defines the two roles of the upcoming rides screen: the presenter fetches rides, and the view
 * shows a list of rides or a single ride.
 */
package product.clicklabs.jugnoo.home.schedulerides

import product.clicklabs.jugnoo.home.BasePresenter
import product.clicklabs.jugnoo.home.BaseView

interface UpcomingRidesContract {

    interface View : BaseView<Presenter> {

        fun showRides(rides: List<UpcomingRide>?)

        fun showRide(ride: UpcomingRide?)

    }

    interface Presenter : BasePresenter {

        fun fetchUpcomingRides()
    }
}
