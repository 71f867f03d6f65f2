/*
 * Binds Note entries to item views, choosing a one- or two-column layout by column count and
 * showing the image area only for long notes. getViewHolder inflates the layout and attaches the
 * click listener to the whole item view, and populateViewHolder sets the note text and image-area
 * visibility. The list is held by reference, and the Context argument is not stored.
 */
package com.velvirex.seller.view.headerfooterrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.Note;
import com.velvirex.seller.view.CustomMarqueeTextView;

import java.util.List;

public class ExampleIntermediary implements IRecyclerViewIntermediary {

    public interface MyItemClickListener {
        void onItemClick(View view, int position);

    }

    private List<Note> notes;
    /**
     * A value of 1 selects list_item_note; any other value, including 0 or a negative number,
     * selects list_item_note_two.
     */
    private int mColumNum;
    private MyItemClickListener mListener;


    public ExampleIntermediary(Context context, List<Note> notes, int columNum, MyItemClickListener myItemClickListener) {
        this.notes = notes;
        mColumNum = columNum;
        mListener = myItemClickListener;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        View v;
        // The viewType argument is ignored; only mColumNum picks the layout.
        switch (mColumNum) {
            case 1:
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note, null);
                break;

            default:
                v = View.inflate(viewGroup.getContext(), R.layout.list_item_note_two, null);
                break;
        }
        return new TestViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Types cycle 0 to 3 by position, so positions 2 and 6 share a recycling pool even though
        // every type inflates the same layout.
        return position % 4;
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TestViewHolder testViewHolder = (TestViewHolder) viewHolder;
        Note noteModel = notes.get(position);

        noteModel.getTitle();
        // getNote must not return null, since its length is read below.
        String noteStuff = noteModel.getNote();
        noteModel.getInfo();
        noteModel.getInfoImage();
        noteModel.getColor();

        testViewHolder.tv_describe.setText(noteStuff );

        // Notes over 50 characters show the image area: 51 characters shows it, exactly 50 hides
        // it. Both branches set visibility so a reused holder does not keep the previous item's
        // state.
        if (noteStuff.length() > 50) {
            testViewHolder.imgDemandImageLayout.setVisibility(View.VISIBLE);
        } else {
            testViewHolder.imgDemandImageLayout.setVisibility(View.GONE);
            return;
        }


    }


    private Note[] generateNotes(Context mContext, int numNotes){
        Note[] notes = new Note[numNotes];
        for( int i = 0; i < notes.length; i++ ){
            notes[i] = Note.randomNote( mContext );
        }
        return notes;
    }

    /**
     * Looks up the item's views once; unlike BusinessIntermediary, the click listener is set on
     * the item root.
     */
    private class TestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_describe, tvPhoneAddress, tv_time;
        public CustomMarqueeTextView tvReplyStatusDesc;
        public TextView tv_many_image_tip, tv_demand_close_tip;
        public RelativeLayout imgDemandImageLayout;
        public ImageView img_demand_image;

        public TestViewHolder(View v) {
            super(v);
            // demand_image_layout must exist in both layouts, because binding sets its visibility
            // without a null check.
            imgDemandImageLayout = (RelativeLayout) v.findViewById(R.id.demand_image_layout);
            tv_many_image_tip = (TextView) v.findViewById(R.id.many_image_tip_layout);
            tv_describe = (TextView) v.findViewById(R.id.tv_describe);
            tv_time = (TextView) v.findViewById(R.id.tv_timeline);
            img_demand_image = (ImageView) v.findViewById(R.id.demand_image);
            tv_demand_close_tip = (TextView) v.findViewById(R.id.demand_close_tip_layout);
            tvPhoneAddress = (TextView) v.findViewById(R.id.tv_phone_address);
            // The element with this id must be a CustomMarqueeTextView, or the cast throws a
            // ClassCastException when the holder is created.
            tvReplyStatusDesc = (CustomMarqueeTextView) v.findViewById(R.id.tv_reply_status_info);
            v.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was supplied.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }


}
