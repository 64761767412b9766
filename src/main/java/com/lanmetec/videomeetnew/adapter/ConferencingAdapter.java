/*
 * Shows one row per RoomModel from a list the caller owns. Every tap goes through onAction, which
 * reads the holder's position at click time and passes that position, an action string and the
 * room at that position to the CallActionListener. Because the list is held by reference, the
 * caller must change it and call the matching notify method together, or positions and rooms fall
 * out of step.
 */
package com.lanmetec.videomeetnew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetec.videomeetnew.ActivityScheduleCallsList;
import com.lanmetec.videomeetnew.R;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.util.CallActionListener;

import java.util.List;

/**
 * Rows of the host's meetings. A tap on the row views the meeting; each button reports its
 * ActivityScheduleCallsList ACTION_* string to the listener with the row's position and room.
 */
public class ConferencingAdapter extends RecyclerView.Adapter<ConferencingAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list as given, without a copy; getItemCount and onAction
     * read it live.
     */
    private final List<RoomModel> conferencingList;
    /**
     * Receives every row and button tap through onItemClick.
     */
    private final CallActionListener<RoomModel> listener;

    public ConferencingAdapter(List<RoomModel> conferencingList, CallActionListener<RoomModel> listener) {
        this.conferencingList = conferencingList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row its layout params from the parent and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conference, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RoomModel model = conferencingList.get(position);
        holder.tvRoomName.setText(model.getRoomname());
        holder.tvTopic.setText(model.getTopic());
        // The schedule time is shown as the server's raw text, not through the CommonUtils date
        // formatting.
        holder.tvScheduleTime.setText(model.getConferencescheduletime());

        // The listeners capture the holder, not the bound position, so a recycled or shifted
        // holder still reports the right row.
        holder.itemView.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_VIEW_ITEM));
        holder.btnStart.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_START_CONFRENCE));
        holder.btnEdit.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_EDIT));
        holder.btnShare.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_SHARE));
        holder.btnDelete.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_DELETE));
        holder.btnChangePwd.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_CHANGE_PWD));
        holder.btnAddPanelist.setOnClickListener(v -> onAction(holder, ActivityScheduleCallsList.ACTION_ADD_PANELIST));
    }

    /**
     * The position is read at click time, so a row moved by an earlier removal reports its
     * current place.
     */
    private void onAction(ViewHolder holder, String action) {
        // getAdapterPosition is NO_POSITION while a removal or data change is still pending
        // layout; taps in that window are dropped.
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            // The room is taken from the list at that same position, so the position and the model
            // passed always match.
            listener.onItemClick(pos, action, conferencingList.get(pos));
        }
    }

    @Override
    public int getItemCount() {
        return conferencingList.size();
    }

    /**
     * Child views are looked up once per holder instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRoomName, tvTopic, tvScheduleTime;
        /**
         * The buttons are typed as View, so the layout may use any clickable view for them.
         */
        final View btnStart, btnEdit, btnShare, btnDelete, btnChangePwd, btnAddPanelist;

        ViewHolder(View itemView) {
            super(itemView);
            tvRoomName = itemView.findViewById(R.id.tvRoomName);
            tvTopic = itemView.findViewById(R.id.tvTopic);
            tvScheduleTime = itemView.findViewById(R.id.tvScheduleTime);
            btnStart = itemView.findViewById(R.id.btnStart);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnShare = itemView.findViewById(R.id.btnShare);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnChangePwd = itemView.findViewById(R.id.btnChangePwd);
            btnAddPanelist = itemView.findViewById(R.id.btnAddPanelist);
        }
    }
}
