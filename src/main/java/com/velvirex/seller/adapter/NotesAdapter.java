/*
 * Backs a RecyclerView with a fixed array of Note objects, one per requested item, built once in
 * the constructor. The column count picks between a one-column and a two-column row layout when
 * holders are created. Binding writes each note's text into the description view and shows the
 * image area only for long notes. Taps go through each ViewHolder to the MyItemClickListener.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.Note;
import com.velvirex.seller.view.CustomMarqueeTextView;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
    /**
     * Filled in the constructor and never resized, so getItemCount stays at the constructor's num.
     */
    private Note[] notes;
    private int mColumNum;
    private MyItemClickListener mListener;

    public NotesAdapter(Context context, int num, int columNum, MyItemClickListener myItemClickListener) {
        notes = generateNotes(context, num);
        mColumNum = columNum;
        mListener = myItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Only the value 2 picks the two-column layout; any other value, including 1 or 3, uses
        // the default row.
        if (mColumNum == 2) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_note_two, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_note, parent, false);
        }

        ViewHolder vh = new ViewHolder(v, mListener);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Note noteModel = notes[position];

        noteModel.getTitle();
        noteModel.getInfo();
        noteModel.getInfoImage();
        noteModel.getColor();
        String note = noteModel.getNote();


        //描述内容
        holder.tv_describe.setText(note);

        // The test is strictly greater than 50 characters: a 51-character note shows the image
        // layout and a 50-character one hides it. Both branches set visibility, so a recycled
        // holder never keeps its previous state.
        if (note.length() > 50) {
            holder.imgDemandImageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.imgDemandImageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return notes.length;
    }

    /**
     * Creates num slots, each filled by one Note.randomNote call; a negative num makes the array
     * allocation throw NegativeArraySizeException.
     */
    private Note[] generateNotes(Context context, int num) {
        Note[] notes = new Note[num];
        for (int i = 0; i < notes.length; i++)
            notes[i] = Note.randomNote(context);
        return notes;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout imgDemandImageLayout;
        public TextView tv_many_image_tip;
        public TextView tv_describe;
        public TextView tv_time;
        public ImageView img_demand_image;
        public TextView tv_demand_close_tip;
        public TextView tvPhoneAddress;
        public CustomMarqueeTextView tvReplyStatusDesc;

        private MyItemClickListener mListener;

        /**
         * Each holder keeps its own listener reference, and the whole item view is the click
         * target.
         */
        public ViewHolder(View view, MyItemClickListener myItemClickListener) {
            super(view);

            mListener = myItemClickListener;
            imgDemandImageLayout = (RelativeLayout) view.findViewById(R.id.demand_image_layout);
            tv_many_image_tip = (TextView) view.findViewById(R.id.many_image_tip_layout);
            tv_describe = (TextView) view.findViewById(R.id.tv_describe);
            tv_time = (TextView) view.findViewById(R.id.tv_timeline);
            img_demand_image = (ImageView) view.findViewById(R.id.demand_image);
            tv_demand_close_tip = (TextView) view.findViewById(R.id.demand_close_tip_layout);
            tvPhoneAddress = (TextView) view.findViewById(R.id.tv_phone_address);
            tvReplyStatusDesc = (CustomMarqueeTextView) view.findViewById(R.id.tv_reply_status_info);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    //define interface
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
