/*
 * Shows patients in a RecyclerView with a case-insensitive search, a favourite star and three
 * count badges per row. setPatientData must come first: it stores the full list and uses that same
 * list as the displayed one. filter() then builds a new displayed list from the full one.
 * removeItem() deletes from the displayed list only, which is the full list itself until a filter
 * has run. Row, delete and favourite taps each show a Toast from the inner ViewHolder, which reads
 * the adapter's context.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.PatientModel;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.ViewHolder> {

    private List<PatientModel> mPatientList;
    private List<PatientModel> mPatientSearchedList;
    private PatientListAdapterOnClickHandler mClickHandler;
    Context context;

    public PatientListAdapter(PatientListAdapterOnClickHandler mClickHandler, Context context) {
        this.context = context;
        this.mClickHandler = mClickHandler;

    }

    /**
     * mPatientList must be set by setPatientData before this runs, and charText must be non-null.
     * Name, age and gender are matched as lowercase substrings, so query "4" keeps ages "42" and
     * "14". An empty query copies the whole list.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        mPatientSearchedList = new ArrayList<>();
        if (charText.length() == 0) {
            mPatientSearchedList.addAll(mPatientList);
        } else {
            for (int i = 0; i < mPatientList.size(); i++) {
                PatientModel model = mPatientList.get(i);
                if (model.getName().toLowerCase().contains(charText) || model.getAge().toLowerCase().contains(charText) || model.getGender().toLowerCase().contains(charText)) {
                    mPatientSearchedList.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setPatientData(List<PatientModel> mPatientList) {
        this.mPatientList = mPatientList;
        this.mPatientSearchedList = mPatientList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Before setPatientData the displayed list is null, so the list shows no rows instead of
        // failing.
        if (null == mPatientSearchedList) return 0;
        return mPatientSearchedList.size();

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setFadeAnimation(holder.itemView);
        PatientModel patient = mPatientSearchedList.get(position);
        holder.mNameTextView.setText(patient.getName());
        // Age is shown with a " Y" suffix, so "42" appears as "42 Y".
        holder.mAgeTextView.setText(patient.getAge() + " Y");
        holder.mGenderTextView.setText(patient.getGender());
        // Both branches set the image because holders are recycled. Without restoring the default
        // drawable, a reused row would keep the previous patient's star.
        if (patient.isFavourite()) {
            holder.favouriteImageView.setImageDrawable(context.getDrawable(R.drawable.ic_star_selected));
        } else {
            holder.favouriteImageView.setImageDrawable(holder.defaultFavouriteDrawable);
        }
        int alarmCount = patient.getAlarmCount();
        int borderlineCount = patient.getBorderLineCount();
        int chatCount = patient.getChatCount();
        // Each badge shows only for a count above zero, so alarmCount 3 shows 3. A zero or
        // negative count hides it with GONE, so it takes no space.
        if (alarmCount > 0) {
            holder.alarmBadge.setBadgeCount(alarmCount);
            holder.alarmBadge.setVisibility(View.VISIBLE);
        } else {
            holder.alarmBadge.setVisibility(View.GONE);
        }

        if (borderlineCount > 0) {
            holder.borderlineBadge.setBadgeCount(borderlineCount);
            holder.borderlineBadge.setVisibility(View.VISIBLE);
        } else {
            holder.borderlineBadge.setVisibility(View.GONE);
        }
        if (chatCount > 0) {
            holder.chatBadge.setBadgeCount(chatCount);
            holder.chatBadge.setVisibility(View.VISIBLE);
        } else {
            holder.chatBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_list, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Removes the row from the displayed list and animates it out. The range change makes the
     * following rows rebind with their shifted positions.
     */
    public void removeItem(int position) {
        mPatientSearchedList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mPatientSearchedList.size());
    }


    public interface PatientListAdapterOnClickHandler {
        void onClick();
    }

    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_name)
        TextView mNameTextView;

        @BindView(R.id.tv_gender)
        TextView mGenderTextView;

        @BindView(R.id.tv_age)
        TextView mAgeTextView;

        @BindView(R.id.iv_favourite)
        ImageView favouriteImageView;

        @BindView(R.id.ll_delete)
        LinearLayout deleteRelativeLayout;

        @BindView(R.id.badge_border_line)
        MaterialBadgeTextView borderlineBadge;

        @BindView(R.id.badge_alarm)
        MaterialBadgeTextView alarmBadge;

        @BindView(R.id.badge_chat)
        MaterialBadgeTextView chatBadge;

        /**
         * Captured in the constructor from the layout's own image before any bind, so
         * onBindViewHolder can put it back for non-favourites.
         */
        Drawable defaultFavouriteDrawable;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            defaultFavouriteDrawable = favouriteImageView.getDrawable();
            // The whole row, the delete area and the star each get their own listener; the row's
            // listener is this holder's onClick.
            view.setOnClickListener(this);

            deleteRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "clicked", Toast.LENGTH_SHORT).show();
                }
            });

            favouriteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "clicked favourite", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(context, "clicked main", Toast.LENGTH_SHORT).show();
        }
    }
}
