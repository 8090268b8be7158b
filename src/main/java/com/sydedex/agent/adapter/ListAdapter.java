package com.sydedex.agent.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.HippoColorConfig;
import com.sydedex.R;
import com.sydedex.agent.model.broadcastResponse.Tag;
import com.sydedex.database.CommonData;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {


    private List<Tag> tags;
    private LayoutInflater inflater;
    private SelectedId listener;
    private HippoColorConfig hippoColorConfig;


    public ListAdapter(Context context, List<Tag> tags,
                       SelectedId listener) {
        this.tags = tags;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.hippoColorConfig = CommonData.getColorConfig();

    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tag item = tags.get(position);
        holder.textView.setText(item.getTagName());
        holder.textView.setTextColor(hippoColorConfig.getListItemTextColor());
        holder.radioButton.setChecked(item.isSelected());
        holder.textView.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hippo_textview_for_spinner, parent, false);
        return new ViewHolder(view);
    }

    public interface SelectedId {

        public void onTagSelected(int tagId, Tag item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        CheckBox checkBox;
        RadioButton radioButton;
        LinearLayout mainLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.item_textview);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_view);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_item_view);

            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);

            radioButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only user taps are forwarded to the row click handler
                    if (compoundButton.isPressed()) {
                        mainLayout.performClick();
                    }

                }
            });

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    int tagId = -2;



                    if (position == 0) {
                        // The first entry toggles every tag at once

                        boolean value = tags.get(0).isSelected();
                        value = !value;

                        for (int i = 0; i < tags.size(); i++) {
                            tags.get(i).setSelected(value);
                        }
                        tagId = tags.get(0).isSelected() ? -1 : -2;
                        if (listener != null)
                            listener.onTagSelected(tagId, tags.get(0));
                    } else {
                        if (tags.get(position).isSelected()) {
                            boolean value = tags.get(0).isSelected();
                            for (int i = 0; i < tags.size(); i++) {
                                tags.get(i).setSelected(false);
                            }
                            if (value) {
                                tags.get(position).setSelected(!tags.get(position).isSelected());
                                tagId = tags.get(position).getTagId();
                            }
                        } else {
                            for (int i = 0; i < tags.size(); i++) {
                                tags.get(i).setSelected(false);
                            }
                            tags.get(position).setSelected(!tags.get(position).isSelected());
                            tagId = tags.get(position).getTagId();
                        }
                        if (listener != null)
                            listener.onTagSelected(tagId, tags.get(getAdapterPosition()));
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }
}
