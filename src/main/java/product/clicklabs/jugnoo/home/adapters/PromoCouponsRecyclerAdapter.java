/*
 * Lists a checkout's offers in rows inflated from rowLayout and marks with a radio the one the
 * callback reports as applied. The callback owns the selection: each bind asks getSelectedCoupon
 * and compares it with matches, and a tap calls applyCoupon with the row's position or -1 and then
 * rebinds every row so the radio moves. setList swaps the list and rebinds, and a null list shows
 * no rows.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import production.momo.customer.R;

/**
 * The offers of a checkout, each with a radio that shows the applied one; a tap applies the
 * offer, a tap on the applied one removes it.
 */
public class PromoCouponsRecyclerAdapter extends RecyclerView.Adapter<PromoCouponsRecyclerAdapter.ViewHolder> {

	private final Activity activity;
	private final int rowLayout;
	/**
	 * Not final, because setList replaces it; it may be null, which getItemCount reads as zero
	 * rows.
	 */
	private ArrayList<PromoCoupon> coupons;
	private final PromoCouponDialog.Callback callback;

	/**
	 * rowLayout: the layout of a row, with the views tvOfferTitle and ivOfferRadio.
	 */
	public PromoCouponsRecyclerAdapter(Activity activity, int rowLayout, ArrayList<PromoCoupon> coupons,
									   PromoCouponDialog.Callback callback, RecyclerView recyclerView) {
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.coupons = coupons;
		this.callback = callback;
	}

	public void setList(ArrayList<PromoCoupon> coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(rowLayout, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		PromoCoupon coupon = coupons.get(position);
		holder.tvOfferTitle.setText(coupon.getTitle());
		// A null selection marks no row; otherwise the row is marked when the applied offer
		// matches this one.
		boolean selected = callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon);
		holder.ivOfferRadio.setImageResource(selected ? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_normal);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time rather than kept from the bind, since rows may
				// have moved since then; NO_POSITION, for a row being removed, ignores the tap.
				int pos = holder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					// a tap on the applied offer takes it off
					boolean applied = callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupons.get(pos));
					// Example: tapping row 2 while row 2 is applied passes -1, which means none;
					// tapping row 2 while another row is applied passes 2.
					callback.applyCoupon(applied ? -1 : pos);
					// Rebinds everything, because both the row that lost the selection and the row
					// that gained it must redraw their radio.
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return coupons == null ? 0 : coupons.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvOfferTitle;
		final ImageView ivOfferRadio;

		ViewHolder(View itemView) {
			super(itemView);
			tvOfferTitle = itemView.findViewById(R.id.tvOfferTitle);
			ivOfferRadio = itemView.findViewById(R.id.ivOfferRadio);
		}
	}
}
