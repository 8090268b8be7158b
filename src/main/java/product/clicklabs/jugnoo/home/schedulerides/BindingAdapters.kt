/*
 * Maps a DataState to an image and exposes it as a data-binding attribute, so a layout can set
 * state on an ImageView.
 */
package product.clicklabs.jugnoo.home.schedulerides

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import production.momo.customer.R

object BindingAdapters {
    @BindingAdapter("state")
    @JvmStatic
    fun bindState(view: ImageView, state: DataState) {
        view.setImageDrawable(getStateDrawable(state, view.context))
    }

    fun getStateDrawable(
        state: DataState,
        context: Context
    ): Drawable? {
        // This when has no else branch, so its three branches must cover every DataState, and a
        // new state will not compile until it is mapped here.
        val resId = when (state) {
            DataState.LOADING -> R.drawable.ic_vehicle_loader
            DataState.EMPTY_DATA -> R.drawable.ic_no_items
            DataState.NO_INTERNET -> R.drawable.no_internet_icon
        }
        return ContextCompat.getDrawable(context, resId)
    }
}
