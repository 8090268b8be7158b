/*
 * Shows one row per contact with its name and phone number, and hands a tapped row's position to
 * the activity's startChat. The list is held by reference. setContacts swaps it and redraws every
 * row. getContacts returns that same list.
 */
package com.mimevo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.datastructure.UserContactObject;
import com.mimevo.fatafatchatpay.NewConversationActivity;

import java.util.ArrayList;

import production.momo.customer.R;

/**
 * The contacts of the chat pay screen, name and number; tapping one starts a chat with them.
 */
public class UserContactAdapter extends RecyclerView.Adapter<UserContactAdapter.ViewHolder> {

	private final NewConversationActivity activity;
	/**
	 * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
	 * it.
	 */
	private ArrayList<UserContactObject> contacts;

	public UserContactAdapter(NewConversationActivity activity, ArrayList<UserContactObject> contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	public ArrayList<UserContactObject> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<UserContactObject> contacts) {
		this.contacts = contacts;
		// Redraws every row, since the new list may differ from the old one in size and order.
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_contact, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// position is always below contacts.size(), because getItemCount sets the row count.
		UserContactObject contact = contacts.get(position);
		holder.tvContactName.setText(contact.getName());
		holder.tvContactPhone.setText(contact.getPhoneNo());
	}

	@Override
	public int getItemCount() {
		return contacts == null ? 0 : contacts.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvContactName, tvContactPhone;

		ViewHolder(View itemView) {
			super(itemView);
			tvContactName = itemView.findViewById(R.id.tvContactName);
			tvContactPhone = itemView.findViewById(R.id.tvContactPhone);
			// The listener is set once per holder and reads the position at tap time, because a
			// holder is reused for other rows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row that is being removed or is not laid out has NO_POSITION (-1), which
					// matches no contact, so the tap is dropped.
					if (getAdapterPosition() != RecyclerView.NO_POSITION) {
						activity.startChat(getAdapterPosition());
					}
				}
			});
		}
	}
}
