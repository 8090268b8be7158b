/*
 * setItems stores the entries and total count, then triggers a full rebind. getItemCount and
 * getItemViewType work out from those two values whether a footer row follows the entries.
 * onCreateViewHolder inflates a layout for the chosen type, and onBindViewHolder either fills an
 * entry row or wires the footer tap. Fonts are set once when each holder is created, while text is
 * set again on every bind.
 */
package product.clicklabs.jugnoo.promotion.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import product.clicklabs.jugnoo.R.id
import product.clicklabs.jugnoo.promotion.models.ReferralTxn
import product.clicklabs.jugnoo.promotion.models.ReferralUser
import product.clicklabs.jugnoo.utils.DateOperations
import product.clicklabs.jugnoo.utils.Fonts
import product.clicklabs.jugnoo.utils.Utils

import production.momo.customer.R

/**
 * Rows are ReferralTxn or ReferralUser entries; while the total count given to setItems is above
 * the entries shown, a footer row after them passes "show more" taps to the callback. Amounts are
 * formatted with the given currency.
 */
class ReferralTxnAdapter(private val context: Context,
						 private val currency: String,
						 private val callback: Callback)
	: RecyclerView.Adapter<RecyclerView.ViewHolder>() {


	companion object {
		internal const val TYPE_ITEM = 1
		internal const val TYPE_FOOTER = 2
	}

	/**
	 * While null, the list has no rows at all, not even a footer.
	 */
	private var items: List<Any>? = null
	/**
	 * Total number of entries available overall; it is only compared against the size of items.
	 */
	private var totalCount: Int = 0

	override fun getItemCount(): Int {
		if (items == null) {
			return 0
		}
		// Example: 10 items with totalCount 25 give 11 rows, and position 10 is the footer. With
		// totalCount 10 or less there are 10 rows and no footer.
		return if (totalCount > items!!.size) items!!.size + 1 else items!!.size
	}

	override fun getItemViewType(position: Int): Int {
		// getItemCount returns 0 while items is null, so no position reaches this check in that
		// state.
		return if (isFooterPosition(position)) {
			TYPE_FOOTER
		} else TYPE_ITEM
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is ViewHolder) {
			// Here position is below items.size, because the footer position always gets a
			// ViewFooterHolder.
			holder.bind(items!![position])
		} else if (holder is ViewFooterHolder) {
			holder.bindShowMoreClick()
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView: View
		// Any viewType other than TYPE_FOOTER gets an entry row.
		return if (viewType == TYPE_FOOTER) {
			itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_show_more, parent, false)
			ViewFooterHolder(itemView, context)
		} else {
			itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_view_referral_earnings, parent, false)
			ViewHolder(itemView, context)
		}
	}


	// The footer row sits right after the last item
	private fun isFooterPosition(position: Int): Boolean {
		// A position equal to the size only exists when getItemCount added the extra row.
		return position == items!!.size
	}

	/**
	 * The list reference is stored without copying. notifyDataSetChanged rebinds every row, so the
	 * footer appears or disappears according to the new count.
	 */
	fun setItems(items: List<Any>?, count: Int) {
		this.items = items
		this.totalCount = count
		this.notifyDataSetChanged()
	}


	inner class ViewHolder(convertView: View, context: Context) : RecyclerView.ViewHolder(convertView) {

		init {
			// tvTime holds the entry title, not a time; tvInfo holds the time part of the date.
			itemView.findViewById<AppCompatTextView>(id.tvTime).typeface = Fonts.defaultTypeface(context)
			itemView.findViewById<AppCompatTextView>(id.tvAmount).setTypeface(Fonts.defaultTypeface(context), Typeface.BOLD)
			itemView.findViewById<AppCompatTextView>(id.tvDate).typeface = Fonts.defaultTypeface(context)
			itemView.findViewById<AppCompatTextView>(id.tvInfo).typeface = Fonts.defaultTypeface(context)
		}

		internal fun bind(referralTxn: Any) {
			if (referralTxn is ReferralTxn) {
				itemView.findViewById<AppCompatTextView>(id.tvTime).text = referralTxn.title
				// The same date is converted twice: once for its time text in tvInfo and once for
				// its date text in tvDate.
				itemView.findViewById<AppCompatTextView>(id.tvInfo).text = DateOperations.formatTime(DateOperations.convertDate(referralTxn.date))
				itemView.findViewById<AppCompatTextView>(id.tvDate).text = DateOperations.formatDate(DateOperations.convertDate(referralTxn.date))
				// amount is asserted non-null, so a null amount throws during bind.
				itemView.findViewById<AppCompatTextView>(id.tvAmount).text = Utils.formatCurrencyAmount(currency, referralTxn.amount !!)
			} else if (referralTxn is ReferralUser) {
				itemView.findViewById<AppCompatTextView>(id.tvTime).text = referralTxn.title
				// The date is optional here, and both fields are cleared so a recycled row does
				// not keep the previous entry's date.
				if (referralTxn.date != null) {
					itemView.findViewById<AppCompatTextView>(id.tvDate).text = DateOperations.formatDate(DateOperations.convertDate(referralTxn.date))
					itemView.findViewById<AppCompatTextView>(id.tvInfo).text = DateOperations.formatTime(DateOperations.convertDate(referralTxn.date))
				} else {
					itemView.findViewById<AppCompatTextView>(id.tvDate).text = ""
					itemView.findViewById<AppCompatTextView>(id.tvInfo).text = ""
				}
				itemView.findViewById<AppCompatTextView>(id.tvAmount).text = Utils.formatCurrencyAmount(currency, referralTxn.amount !!)
			}
		}
	}

	inner class ViewFooterHolder(convertView: View, context: Context) : RecyclerView.ViewHolder(convertView) {

		init {
			itemView.findViewById<TextView>(id.textViewShowMore).typeface = Fonts.secondaryTypeface(context)
			// The footer label and its font are set once per holder, since they never change
			// between binds.
			itemView.findViewById<TextView>(id.textViewShowMore).text = context.resources.getString(R.string.show_more)
		}

		internal fun bindShowMoreClick() {
			// Each bind replaces the previous listener, and the callback receives no position or
			// data.
			itemView.findViewById<RelativeLayout>(id.relativeLayoutShowMore)
					.setOnClickListener { callback.onShowMore() }
		}
	}


	/**
	 * Implemented by the host to receive footer taps; the adapter passes nothing, so the host must
	 * track what to load next itself.
	 */
	interface Callback {
		fun onShowMore()
	}

}
