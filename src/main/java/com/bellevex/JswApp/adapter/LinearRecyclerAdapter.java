/*
 * Feeds a RecyclerView from one flat list that mixes title rows and lesson rows. A record's
 * isTitle flag chooses its view type and also tells the pinned-header decoration which positions
 * to pin. Title rows show only the date part of beginLesperiod. Lesson rows show the name, a time
 * span cut from the begin and end times, the buyer count and the reservation state. Both click
 * handlers read the holder's position at the moment of the tap, and they ignore taps while the
 * holder has no position.
 */
package com.bellevex.JswApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.JswApp.R;
import com.bellevex.JswApp.entity.RespShortMoticeBean;
import com.bellevex.JswApp.views.pinnedheader.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Public-lesson list grouped by day: title rows (title set) show the date and stay pinned on top
 * (PinnedHeaderItemDecoration); lesson rows show name, time, buyers and a reserve button reading
 * "预约" or "已预约". A tap on the button passes the button to clickListener, a tap on the row
 * passes the name text; the position counts the title rows too.
 * Java, so listeners may declare the view nullable or not.
 */
public class LinearRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderAdapter {

    public interface MyClickListener {
        void clickListener(View v, int position);
    }

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_COURSE = 2;

    private List<RespShortMoticeBean.DataBean.RecordsBean> list;
    private final MyClickListener listener;

    public LinearRecyclerAdapter(List<RespShortMoticeBean.DataBean.RecordsBean> list, MyClickListener listener) {
        // A null list becomes an empty one, here and in setData, so getItemCount and
        // isPinnedPosition never meet null.
        this.list = list != null ? list : new ArrayList<RespShortMoticeBean.DataBean.RecordsBean>();
        this.listener = listener;
    }

    /** Shows {@code list} (the caller's list itself) from now on. */
    public void setData(List<RespShortMoticeBean.DataBean.RecordsBean> list) {
        this.list = list != null ? list : new ArrayList<RespShortMoticeBean.DataBean.RecordsBean>();
        notifyDataSetChanged();
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // The bounds check lets the decoration ask about any position, such as -1 or one past the
        // end, and simply get false.
        return position >= 0 && position < list.size() && list.get(position).isTitle();
    }

    @Override
    public int getItemViewType(int position) {
        return isPinnedPosition(position) ? TYPE_TITLE : TYPE_COURSE;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.ui_item_course_title : R.layout.ui_item_course_row;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An anonymous subclass is used because ViewHolder is abstract; the row's views are looked
        // up by id at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        RespShortMoticeBean.DataBean.RecordsBean bean = list.get(position);
        View item = holder.itemView;
        if (getItemViewType(position) == TYPE_TITLE) {
            ((TextView) item.findViewById(R.id.uiCourseDateTv)).setText(datePart(bean.getBeginLesperiod()));
            return;
        }
        final TextView nameTv = item.findViewById(R.id.uiCourseNameTv);
        final TextView orderTv = item.findViewById(R.id.uiCourseOrderTv);
        nameTv.setText(bean.getSkuName());
        ((TextView) item.findViewById(R.id.uiCourseTimeTv)).setText(timePart(bean.getBeginLesperiod()) + "-" + timePart(bean.getEndLesperiod()));
        ((TextView) item.findViewById(R.id.uiCourseBuyersTv)).setText(bean.getBuyers() + "人已预约");
        orderTv.setText(bean.isOrderFlag() ? "已预约" : "预约");
        // Listeners are set again on every bind, replacing those left by the record this view
        // showed before.
        orderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(orderTv, holder);
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(nameTv, holder);
            }
        });
    }

    private void report(View view, RecyclerView.ViewHolder holder) {
        // The position is read at tap time, so if the list changed after binding, the current row
        // is still the one reported.
        int position = holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) listener.clickListener(view, position);
    }

    /** "2021-06-01 19:00:00" gives "06-01". */
    private static String datePart(String time) {
        // Characters 5 to 9 hold the month and day. A string shorter than 10 characters is shown
        // whole, and null becomes empty text.
        return time != null && time.length() >= 10 ? time.substring(5, 10) : (time == null ? "" : time);
    }

    /** "2021-06-01 19:00:00" gives "19:00". */
    private static String timePart(String time) {
        // Characters 11 to 15 hold the hour and minute. A shorter string passes through whole, so
        // a bare "2021-06-01" would appear as the time.
        return time != null && time.length() >= 16 ? time.substring(11, 16) : (time == null ? "" : time);
    }
}
