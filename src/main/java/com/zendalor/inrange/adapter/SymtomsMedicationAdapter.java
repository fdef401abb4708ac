/*
 * RecyclerView adapter that shows symptom and medication entries, with up to seven daily dose
 * lines per entry. It keeps the full list and a separate displayed list. filter and resetFilter
 * rebuild the displayed list and refresh the view, and getItemCount and onBindViewHolder read only
 * that displayed list. Tapping a row passes its model to the ListCallback.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.callbacks.ListCallback;
import com.zendalor.inrange.model.SymtomsMedicationModel;
import com.zendalor.inrange.utils.FontTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class SymtomsMedicationAdapter extends RecyclerView.Adapter<SymtomsMedicationAdapter.SymtomsMedicationViewHolder> {
    private Context context;
    /**
     * Full source list as given by the caller; filtering reads it but never changes it.
     */
    private ArrayList<SymtomsMedicationModel> symtomsMedicationList;
    /**
     * List that is actually shown, either the full list itself or a filtered copy of it.
     */
    private ArrayList<SymtomsMedicationModel> symtomsMedicationSearchList;
    private ListCallback callback;

    public SymtomsMedicationAdapter(Context context, ArrayList<SymtomsMedicationModel> symtomsMedicationList,
                                    ListCallback callback) {
        this.context = context;
        this.symtomsMedicationList = symtomsMedicationList;
        // At first both fields point to the same list, so every entry shows until filter or
        // resetFilter swaps in a new list.
        this.symtomsMedicationSearchList = symtomsMedicationList;
        this.callback = callback;
    }

    /**
     * Keeps entries where any text field contains the lowercased query. An empty query keeps every
     * entry. The search runs in list order, so matches keep their original order.
     */
    public void filter(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        // A fresh list is built so that adding matches never writes into the caller's list.
        symtomsMedicationSearchList = new ArrayList<>();
        if (searchText.length() == 0) {
            symtomsMedicationSearchList.addAll(symtomsMedicationList);
        } else {
            for (int i = 0; i < symtomsMedicationList.size(); i++) {
                final SymtomsMedicationModel model = symtomsMedicationList.get(i);
                if (model.getmDaysList().size() == 0) {
                    // The literal "mg" check lets queries such as "m", "g" or "mg" match every
                    // entry, because each dose line is shown with that unit.
                    if (model.getMedication().toLowerCase().contains(searchText) ||
                            model.getSymptoms().toLowerCase().contains(searchText) ||
                            model.getDate().toLowerCase().contains(searchText) ||
                            model.getDose().toLowerCase().contains(searchText) ||
                            model.getDoseTwo().toLowerCase().contains(searchText) ||
                            model.getDoseThree().toLowerCase().contains(searchText) ||
                            model.getDoseFour().toLowerCase().contains(searchText) ||
                            model.getDoseFive().toLowerCase().contains(searchText) ||
                            model.getDoseSix().toLowerCase().contains(searchText) ||
                            model.getDoseSeven().toLowerCase().contains(searchText) ||
                            model.getTime().toLowerCase().contains(searchText) ||
                            "mg".contains(searchText)) {
                        symtomsMedicationSearchList.add(model);
                    }
                } else {
                    // Entries that have a days list are also matched against that list's Gson JSON
                    // text, so a query found in any day value keeps the entry.
                    Gson gson = new Gson();
                    String json1 = gson.toJson(model.getmDaysList());
                    if (model.getMedication().toLowerCase().contains(searchText) ||
                            model.getSymptoms().toLowerCase().contains(searchText) ||
                            model.getDate().toLowerCase().contains(searchText) ||
                            model.getDose().toLowerCase().contains(searchText) ||
                            model.getDoseTwo().toLowerCase().contains(searchText) ||
                            model.getDoseThree().toLowerCase().contains(searchText) ||
                            model.getDoseFour().toLowerCase().contains(searchText) ||
                            model.getDoseFive().toLowerCase().contains(searchText) ||
                            model.getDoseSix().toLowerCase().contains(searchText) ||
                            model.getDoseSeven().toLowerCase().contains(searchText) ||
                            json1.toLowerCase().contains(searchText) ||
                            model.getTime().toLowerCase().contains(searchText) ||
                            "mg".contains(searchText)) {
                        symtomsMedicationSearchList.add(model);
                    }

                }
            }
        }
        // Redraws every row, since the displayed list may have changed size and order completely.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, not the full one, so a filter with no matches leaves the list
        // empty.
        return symtomsMedicationSearchList.size();
    }

    @Override
    public void onBindViewHolder(SymtomsMedicationViewHolder holder, int position) {
        // Each bind replays a 500 ms fade-in, so rows fade in again whenever they are scrolled
        // into view or rebound.
        setFadeAnimation(holder.itemView);
        // The position indexes the displayed list, which matches what getItemCount reported.
        SymtomsMedicationModel mModel = symtomsMedicationSearchList.get(position);
        settingDosageForAllDaysInWeek(mModel, holder);
        holder.mSymptoms.setText(mModel.getSymptoms());
        holder.mTime.setText(mModel.getTime());
        holder.mDate.setText(mModel.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound model, not the position, so the callback gets the right entry
                // even if the filter later changes.
                callback.onItemSelected(mModel);
            }
        });
    }

    /**
     * Fills the seven dose lines. Line n shows the n-th dose, "mg", the medication name, a tab,
     * and element n-1 of the days list. So the days list must hold an entry at each index whose
     * dose is shown.
     */
    private void settingDosageForAllDaysInWeek(SymtomsMedicationModel mModel, SymtomsMedicationViewHolder holder) {
        // The first dose line is never hidden. The exact text "no dosage", in any letter case, is
        // shown as it is, without the unit or day.
        if (mModel.getDose() != null)
            if (mModel.getDose().equalsIgnoreCase("no dosage")) {
                holder.mMedication.setText(mModel.getDose());
            } else {
                // Example: dose "5", medication "X" and first day "Mon" give "5 mg X\tMon".
                holder.mMedication.setText(mModel.getDose() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(0));
            }
        // Dose lines two to seven are hidden with GONE when their dose is null or empty, so unused
        // days take up no space. They are set back to VISIBLE because recycled holders may come
        // from an entry that hid them.
        if (mModel.getDoseTwo() != null && !mModel.getDoseTwo().equals("")) {
            holder.mMedicationTwo.setVisibility(View.VISIBLE);
            holder.mMedicationTwo.setText(mModel.getDoseTwo() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(1));
        } else {
            holder.mMedicationTwo.setVisibility(View.GONE);

        }
        if (mModel.getDoseThree() != null && !mModel.getDoseThree().equals("")) {
            holder.mMedicationThree.setVisibility(View.VISIBLE);
            holder.mMedicationThree.setText(mModel.getDoseThree() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(2));
        } else {
            holder.mMedicationThree.setVisibility(View.GONE);

        }
        if (mModel.getDoseFour() != null && !mModel.getDoseFour().equals("")) {
            holder.mMedicationFour.setVisibility(View.VISIBLE);
            holder.mMedicationFour.setText(mModel.getDoseFour() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(3));
        } else {
            holder.mMedicationFour.setVisibility(View.GONE);

        }
        if (mModel.getDoseFive() != null && !mModel.getDoseFive().equals("")) {
            holder.mMedicationFive.setVisibility(View.VISIBLE);
            holder.mMedicationFive.setText(mModel.getDoseFive() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(4));
        } else {
            holder.mMedicationFive.setVisibility(View.GONE);

        }
        if (mModel.getDoseSix() != null && !mModel.getDoseSix().equals("")) {
            holder.mMedicationSix.setVisibility(View.VISIBLE);
            holder.mMedicationSix.setText(mModel.getDoseSix() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(5));
        } else {
            holder.mMedicationSix.setVisibility(View.GONE);

        }
        if (mModel.getDoseSeven() != null && !mModel.getDoseSeven().equals("")) {
            holder.mMedicationSeven.setVisibility(View.VISIBLE);
            holder.mMedicationSeven.setText(mModel.getDoseSeven() + " " + "mg" + " " + mModel.getMedication() + "\t" + mModel.getmDaysList().get(6));
        } else {
            holder.mMedicationSeven.setVisibility(View.GONE);

        }
    }

    @Override
    public SymtomsMedicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches the row itself.
        View itemView = inflater.inflate(R.layout.item_symptoms_medicine_list, parent, false);
        return new SymtomsMedicationViewHolder(itemView);
    }

    /**
     * Shows the full list again as a new copy, so later filtering never aliases the caller's list.
     */
    public void resetFilter() {
        symtomsMedicationSearchList = new ArrayList<>();
        symtomsMedicationSearchList.addAll(symtomsMedicationList);
        notifyDataSetChanged();
    }

    /**
     * Fades the view from fully transparent (0.0) to fully opaque (1.0) over 500 milliseconds.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * Inner, non-static holder; its view fields are filled by the generated binding when
     * ButterKnife.bind runs in the constructor.
     */
    public class SymtomsMedicationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_symptoms)
        FontTextView mSymptoms;
        @BindView(R.id.tv_medication)
        FontTextView mMedication;
        @BindView(R.id.tv_time)
        FontTextView mTime;
        @BindView(R.id.tv_date)
        FontTextView mDate;
        @BindView(R.id.tv_medication_two)
        FontTextView mMedicationTwo;
        @BindView(R.id.tv_medication_three)
        FontTextView mMedicationThree;
        @BindView(R.id.tv_medication_four)
        FontTextView mMedicationFour;
        @BindView(R.id.tv_medication_five)
        FontTextView mMedicationFive;
        @BindView(R.id.tv_medication_six)
        FontTextView mMedicationSix;
        @BindView(R.id.tv_medication_seven)
        FontTextView mMedicationSeven;

        public SymtomsMedicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
