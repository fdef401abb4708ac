/*
 * Backs a RecyclerView of dosage rows, each with a dose field, seven weekday buttons, a select-all
 * checkbox and a remove button, and keeps each row's CoagMedDosModel in step with what the user
 * enters. onBindViewHolder labels the row by dosage mode and hands off to setUI, which restores
 * the saved dose and days and wires the listeners. Days chosen in any row are also pooled in
 * selectedDays, so a weekday held by one dosage cannot be added to another. Dose edits go through
 * a length and format filter and a per-row TextChangeModel before the OnEditTextChangedCoagu
 * listener is told. Day clicks end in MedDoseCoagAdapterCallback.onDayClick.
 */
package com.zendalor.inrange.CoaguCheckSdk.adaapters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalor.inrange.CoaguCheckSdk.models.CoagMedDosModel;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.CoagSymptomsDosageActivity;
import com.zendalor.inrange.interfaces.OnEditTextChangedCoagu;
import com.zendalor.inrange.utils.ParameterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads mDosageTypeEnabled to choose between the fixed or alternative layout (no calendar, no
 * numbering) and the variable layout (numbered rows with day buttons and removable rows from the
 * third on).
 */
public class MedDoseCoagAdapter extends RecyclerView.Adapter<MedDoseCoagAdapter.MyViewHolder> {

    private boolean isFirstAlternativeDaysDisabled = false;
    private CircleImageView btAddBtn;
    private boolean isSecondAlternativeDaysDisabled = false;
    private boolean isLastDosage = false;
    CoagSymptomsDosageActivity activity;
    /**
     * Backing data, one model per row; rows edit these models in place, and the remove button
     * deletes from this same list.
     */
    public ArrayList<CoagMedDosModel> list;

    /**
     * Union of weekdays assigned across all dosages, shared by every row; settingDaysList refuses
     * to add a day already in here, and the remove and select-all paths take days back out.
     */
    ArrayList<String> selectedDays = new ArrayList<>();

    private SharedPreferences preferences;
    private OnEditTextChangedCoagu onEditTextChangedCoagu;
    /**
     * Dosage mode compared against the ParameterUtils DOSAGE_FIXED, DOSAGE_ALTERNATIVE and
     * DOSAGE_VARIABLE constants during binding and day clicks.
     */
    private int mDosageTypeEnabled;
    /**
     * Per-row text history, indexed by adapter position, filled with seven entries by
     * initTextChangeModels.
     */
    TextChangeModel[] textChangeModels = new TextChangeModel[7];

    /**
     * Stores the collaborators and seeds textChangeModels so every slot starts with empty previous
     * and current text before any watcher reads it.
     */
    public MedDoseCoagAdapter(ArrayList<CoagMedDosModel> list, CoagSymptomsDosageActivity activity, CircleImageView btAddBtn, OnEditTextChangedCoagu onEditTextChangedCoagu, int dosageEn, MedDoseCoagAdapterCallback medDoseCoagAdapterCallback) {

        this.list = list;
        this.activity = activity;
        this.btAddBtn = btAddBtn;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.onEditTextChangedCoagu = onEditTextChangedCoagu;
        this.mDosageTypeEnabled = dosageEn;
        this.medDoseCoagAdapterCallback = medDoseCoagAdapterCallback;
        initTextChangeModels();
    }


    /**
     * Each row inflates row_med_dose without attaching to the parent, as RecyclerView requires.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_med_dose, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    /**
     * Notified at the end of every weekday button click, whether or not the day was actually added
     * or removed.
     */
    private MedDoseCoagAdapterCallback medDoseCoagAdapterCallback;

    public interface MedDoseCoagAdapterCallback {
        public void onDayClick();
    }


    /**
     * Caches the row's views once so binding does not repeat findViewById; doseTextWatcher keeps
     * the watcher currently attached so a rebind can detach it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton, sundayButton;
        EditText doseEditText;
        CircleImageView removeButton;
        CheckBox selectAllCheckBox;
        private TextView mDosageText;
        private LinearLayout mCalenderLayout;
        ViewStub weekdaysStub;
        TextWatcher doseTextWatcher;

        public MyViewHolder(View v) {
            super(v);

            weekdaysStub = (ViewStub) v.findViewById(R.id.weekdays_stub);
            mondayButton = (Button) v.findViewById(R.id.ModayButton);
            tuesdayButton = (Button) v.findViewById(R.id.TusedayButton);
            wednesdayButton = (Button) v.findViewById(R.id.WednesdayButton);
            thursdayButton = (Button) v.findViewById(R.id.ThursdayButton);
            fridayButton = (Button) v.findViewById(R.id.FridayButton);
            saturdayButton = (Button) v.findViewById(R.id.SaturdayButton);
            sundayButton = (Button) v.findViewById(R.id.SundayButton);
            mDosageText = (TextView) v.findViewById(R.id.textView5);
            removeButton = (CircleImageView) v.findViewById(R.id.removeItem);
            selectAllCheckBox = (CheckBox) v.findViewById(R.id.selctAllCheckBox);
            doseEditText = (EditText) v.findViewById(R.id.doseEditText);
            mCalenderLayout = (LinearLayout) v.findViewById(R.id.calenderLayout);

        }

    }

    /**
     * Last holder passed to onBindViewHolder; settingHolderDosage writes its text through this
     * field and settingDaysList toggles its select-all checkbox.
     */
    MyViewHolder holder;

    /**
     * Must assign this.holder before setUI, because settingHolderDosage reads the field rather
     * than a parameter.
     */
    @Override
    public void onBindViewHolder(final MedDoseCoagAdapter.MyViewHolder holder, final int position) {
        this.holder = holder;
        // Fixed and alternative modes hide the calendar and use a plain label, so their models get
        // no dosage number here.
        if (mDosageTypeEnabled == ParameterUtils.DOSAGE_FIXED || mDosageTypeEnabled == ParameterUtils.DOSAGE_ALTERNATIVE) {
            holder.mCalenderLayout.setVisibility(View.GONE);
            holder.mDosageText.setText("Dose :");
        } else {
            CoagMedDosModel coagMedDosModel = list.get(position);
            // Variable mode numbers rows from one, e.g. position 0 becomes "Dose \t1:" and
            // position 2 becomes "Dose \t3:".
            coagMedDosModel.setDosageNumber(position + 1);
            holder.mCalenderLayout.setVisibility(View.VISIBLE);
            list.set(position, coagMedDosModel);
            holder.mDosageText.setText("Dose \t" + list.get(position).getDosageNumber() + ":");

        }

        // Uses getAdapterPosition rather than the bound position, and the click listeners below
        // capture this value.
        setUI(holder, holder.getAdapterPosition());
    }

    /**
     * Rebuilds a recycled row completely: clears any old error, installs the dose filter, restores
     * dose and day state, and replaces every listener so none still point at the row's previous
     * position.
     */
    private void setUI(final MedDoseCoagAdapter.MyViewHolder holder, final int position) {

        holder.doseEditText.setError(null); //initially setting error to null
        holder.doseEditText.setFilters(getDoseInputFilters());

        //enabling delete button for dosage type 2 when position is more than 1.
        if (mDosageTypeEnabled == ParameterUtils.DOSAGE_VARIABLE && position > 1) {
            // Only the third and later rows of a variable schedule can be deleted; positions 0 and
            // 1 keep the remove button invisible but still taking space.
            holder.removeButton.setVisibility(View.VISIBLE);
            System.out.println("dosage data list" + list.get(position).getDose());
        } else {
            holder.removeButton.setVisibility(View.INVISIBLE);
        }

        //showing the stored dosage in the text box
        settingHolderDosage(holder.getAdapterPosition());

        //changing the background of button according to day is selected
        settingHolderDayslist(holder);


        //selecting monday button
        holder.mondayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "MON", holder.mondayButton);
            }
        });


        //selecting tuseday button
        holder.tuesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "TUE", holder.tuesdayButton);
            }
        });

        //selecting wednesday button
        holder.wednesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "WED", holder.wednesdayButton);
            }
        });

        //selecting thursday button
        holder.thursdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "THU", holder.thursdayButton);
            }
        });

        //selecting friday button
        holder.fridayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "FRI", holder.fridayButton);
            }
        });

        //selecting saturday button
        holder.saturdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "SAT", holder.saturdayButton);
            }
        });

        //selecting Sunday button
        holder.sundayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDaysList(position, "SUN", holder.sundayButton);
            }
        });

        //removing the dosage row, its days and renumbering the following dosages

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            // Frees this dosage's days from the shared pool, reports the removal, renumbers the
            // rows below, then deletes the model and animates the removal.
            @Override
            public void onClick(View v) {
                //removing this dosage's days from the selected days list
                ArrayList<String> databaseSelectedDays = list.get(holder.getAdapterPosition()).getDays();
                for (int i = 0; i < databaseSelectedDays.size(); i++) {
                    selectedDays.remove(databaseSelectedDays.get(i));
                }
                // The listener gets the position before the model is removed from the list.
                onEditTextChangedCoagu.onRemoveText(holder.getAdapterPosition());

                // isLastDosage is true only when the removed row is the final index.
                if (holder.getAdapterPosition() < list.size() - 1) {
                    isLastDosage = false;
                } else {
                    isLastDosage = true;
                }

                System.out.println("adapter position before deletion" + holder.getAdapterPosition());

                if (!isLastDosage) {

                    // Each following model gets number i, which is its new index plus one once the
                    // row above is gone; removing index 1 from four rows gives old rows 2 and 3
                    // the labels "Dose 2" and "Dose 3".
                    for (int i = holder.getAdapterPosition() + 1; i < list.size(); i++) {

                        CoagMedDosModel coagMedDosModel = list.get(i);
                        coagMedDosModel.setDosageNumber(i);
                        list.set(i, coagMedDosModel);
                        notifyItemChanged(i);
                    }
                }
                // Removal comes after renumbering so the loop indexes still refer to the old
                // layout.
                list.remove(holder.getAdapterPosition());

                notifyItemRemoved(holder.getAdapterPosition());
                System.out.println("adapter position after deletion" + holder.getAdapterPosition());

            }
        });


        // The select-all checkbox exists only outside variable mode and is cleared on each bind;
        // the saved days are not consulted for its state.
        if (mDosageTypeEnabled != ParameterUtils.DOSAGE_VARIABLE) {
            holder.selectAllCheckBox.setVisibility(View.VISIBLE);
            holder.selectAllCheckBox.setChecked(false);
        } else {
            holder.selectAllCheckBox.setVisibility(View.INVISIBLE);
        }
        holder.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all takes effect only if this row has a dose, with -1 and 0 both meaning
                // none; otherwise the click falls to the clearing branch and the box is forced
                // back off.
                if (holder.selectAllCheckBox.isChecked() && list.get(position).getDose() != -1 && list.get(position).getDose() != 0) {
                    Log.d("TAG", "checked");
                    holder.mondayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    holder.tuesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    holder.wednesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    holder.thursdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    holder.fridayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    holder.saturdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    holder.sundayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));

                    selectedDays.add("MON");
                    selectedDays.add("TUE");
                    selectedDays.add("WED");
                    selectedDays.add("THU");
                    selectedDays.add("FRI");
                    selectedDays.add("SAT");
                    selectedDays.add("SUN");

                    // Passing through a HashSet drops duplicates when some days were already
                    // pooled, at the cost of the list's order.
                    Set<String> hashSet = new HashSet<String>();
                    hashSet.addAll(selectedDays);
                    selectedDays.clear();
                    selectedDays.addAll(hashSet);

                    ArrayList<String> days = new ArrayList<>();
                    days.add("MON");
                    days.add("TUE");
                    days.add("WED");
                    days.add("THU");
                    days.add("FRI");
                    days.add("SAT");
                    days.add("SUN");

                    // Replaces the model's day list with a fresh list of all seven days.
                    list.get(position).setDays(days);
                } else {
                    holder.selectAllCheckBox.setChecked(false);
                    Log.d("TAG", "unchecked");
                    holder.mondayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
                    holder.tuesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
                    holder.wednesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
                    holder.thursdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
                    holder.fridayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
                    holder.saturdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
                    holder.sundayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));


                    // Each remove call drops one occurrence, and days held by other dosages are
                    // removed from the pool too.
                    selectedDays.remove("MON");
                    selectedDays.remove("TUE");
                    selectedDays.remove("WED");
                    selectedDays.remove("THU");
                    selectedDays.remove("FRI");
                    selectedDays.remove("SAT");
                    selectedDays.remove("SUN");
                    ArrayList<String> days = new ArrayList<>();
                    list.get(position).setDays(days);
                }

            }
        });


        // Detaching the previous watcher keeps a recycled EditText from reporting edits for two
        // rows.
        if (holder.doseTextWatcher != null) {
            holder.doseEditText.removeTextChangedListener(holder.doseTextWatcher);
        }
        holder.doseTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shifts current text into previous and records the new text, so the listener sees
                // both values.
                TextChangeModel textChangeModel = textChangeModels[holder.getAdapterPosition()];
                textChangeModel.setPreviousValue(textChangeModel.getCurrentValue());
                textChangeModel.setCurrentValue(s.toString());
                // Only reports a real change, ignoring case; setting the same "2" again does not
                // fire, while "1" to "1.5" does.
                if (!textChangeModel.getPreviousValue().equalsIgnoreCase(textChangeModel.getCurrentValue()))
                    onEditTextChangedCoagu.onTextChanged(holder.getAdapterPosition(), textChangeModel, holder);
            }
        };
        holder.doseEditText.addTextChangedListener(holder.doseTextWatcher);
    }

    /**
     * Holds the last two texts of one row's dose field so afterTextChanged can skip edits that
     * leave the value unchanged.
     */
    public class TextChangeModel {
        private String previousValue;
        private String currentValue;

        public String getPreviousValue() {
            return previousValue;
        }

        public void setPreviousValue(String previousValue) {
            this.previousValue = previousValue;
        }

        public String getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(String currentValue) {
            this.currentValue = currentValue;
        }
    }


    /**
     * Toggles one weekday for the dosage at position, updates the shared pool, the model and the
     * button background, then always notifies the callback.
     */
    private void settingDaysList(int position, String day, Button button) {
        /**
         * Manually Adding days to the list
         */
        //here if position is greater than size of array than decreasing the size by 1, changes occur with holder.getAdapterPosition()
        if (position >= list.size() && position != 0) {
            // A captured position equal to list.size() is stepped back by one, e.g. position 3
            // with three rows becomes 2.
            position = position - 1;
        }
        //storing in the selectedDaylist

        if (selectedDays.contains(day) || list.get(position).getDose() == -1 || list.get(position).getDose() == 0) {
            // day already selected or dosage not entered: only removal is possible
            if (list.get(position).getDays().contains(day) && mDosageTypeEnabled == ParameterUtils.DOSAGE_VARIABLE) {
                //if day is selected the no need to add it to the selectedDays  only remove it
                selectedDays.remove(day);
                // Removal happens only in variable mode and only if this dosage owns the day; a
                // day taken by another dosage just leaves the button as it is.
                list.get(position).getDays().remove(day);
                // Fewer than seven pooled days means the week is no longer fully covered, so
                // select-all is unchecked.
                if (selectedDays.size() < 7) {
                    holder.selectAllCheckBox.setChecked(false);

                }
                button.setBackground(activity.getDrawable(R.drawable.weekday_button));
            }

        } else {
            // if dosage is  entered than user can  click on days to select

            if (list.get(position).getDays().size() < 6) {
                //only adding while the dosage has fewer than six days
                selectedDays.add(day);
                // A single dosage may hold at most six days; a seventh click is ignored but
                // onDayClick still fires.
                list.get(position).getDays().add(day);
                // Once the pool covers all seven days the select-all checkbox is ticked.
                if (selectedDays.size() == 7) {
                    holder.selectAllCheckBox.setChecked(true);
                }
                button.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
            }

        }

        medDoseCoagAdapterCallback.onDayClick();

    }


    /**
     * Row count follows the backing list directly, so the list must be changed before notifying.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /*
    Method to set error for the item dosage
     */
    public void setErrorForDosage(MyViewHolder holder, String errorMsg) {
        // Shows the message on the field; setUI clears it again the next time this row is bound.
        holder.doseEditText.setError(errorMsg);
    }

    /*
    Method to reset error for the item dosage
     */
    public void resetErrorForDosage(MyViewHolder holder) {
        holder.doseEditText.setError(null);
    }


    /*
    Clears the selected weekDay list
     */
    public void notifyWeekList() {
        // Empties only the shared pool; days stored on each model stay as they are.
        selectedDays.clear();
    }

    /*
    Method to disable all days for fixed dose
     */

    public void disableAllDaysForFixed(MyViewHolder holder) {
        // Turns off clicks for the given row's seven day buttons without changing their
        // backgrounds or the saved days.
        holder.sundayButton.setEnabled(false);
        holder.mondayButton.setEnabled(false);
        holder.tuesdayButton.setEnabled(false);
        holder.wednesdayButton.setEnabled(false);
        holder.thursdayButton.setEnabled(false);
        holder.fridayButton.setEnabled(false);
        holder.saturdayButton.setEnabled(false);
    }

    /**
     * Turns back on all seven day buttons of the given row.
     */
    public void enableAllDaysForFixed(MyViewHolder holder) {
        holder.sundayButton.setEnabled(true);
        holder.mondayButton.setEnabled(true);
        holder.tuesdayButton.setEnabled(true);
        holder.wednesdayButton.setEnabled(true);
        holder.thursdayButton.setEnabled(true);
        holder.fridayButton.setEnabled(true);
        holder.saturdayButton.setEnabled(true);
    }

    /**
     * The new mode is read on later binds and day clicks; rows already on screen keep their layout
     * until rebound.
     */
    public void setmDosageTypeEnabled(int mDosageTypeEnabled) {
        this.mDosageTypeEnabled = mDosageTypeEnabled;
    }


    /**
     * Tests the text the edit would produce: up to two integer digits with no leading zero, then
     * an optional dot with at most one digit, so "12.5", "7" and ".5" pass but "123", "05" and
     * "1.25" do not.
     */
    InputFilter[] getDoseInputFilters() {
        return new InputFilter[]{
                new InputFilter() {

                    final int maxIntegerDigits = 2;
                    final int maxFractionDigits = 1;

                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                        String input = dest.toString();
                        // Splices the replacement src[start,end) into dest at [dstart,dend) to get
                        // the candidate text.
                        input = input.substring(0, dstart) + src.subSequence(start, end) + input.substring(dend, input.length());
                        String pattern = "(([1-9]{1})([0-9]{0," + (maxIntegerDigits - 1) + "})?)?(\\.[0-9]{0," + maxFractionDigits + "})?";
                        if (!input.matches(pattern)) {
                            // For a deletion that would leave invalid text, returning the removed
                            // span keeps it, e.g. deleting "1" from "10" is refused because "0"
                            // fails.
                            if (src.length() == 0) {
                                return dest.subSequence(dstart, dend);
                            }
                            // Returning "" drops an invalid insertion, while null accepts the edit
                            // as typed.
                            return "";
                        }
                        return null;
                    }
                }
        };
    }


    /**
     * Returns the live shared pool, so callers see later changes and can change it.
     */
    public ArrayList<String> getSelectedDays() {
        return selectedDays;
    }

    public ArrayList<CoagMedDosModel> getList() {
        return list;
    }


    /*
    Method to setting dosage in the holders according to their occurance
     */
    public void settingHolderDosage(int position) {

        if (list.get(position).getDose() != -1) {
            holder.doseEditText.setText(list.get(position).getDoseInString());
        } else {
            holder.doseEditText.setText("");
        }
    }

    /*
    Method to setting dayList in the holders according to their occurance
     */
    public void settingHolderDayslist(MyViewHolder holder) {

        //making all days unselected
        holder.sundayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
        holder.mondayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
        holder.tuesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
        holder.wednesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
        holder.thursdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
        holder.fridayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));
        holder.saturdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button));


        for (int i = 0; i < list.get(holder.getAdapterPosition()).getDays().size(); i++) {
            switch (list.get(holder.getAdapterPosition()).getDays().get(i)) {
                case "MON":
                    holder.mondayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
                case "TUE":
                    holder.tuesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
                case "WED":
                    holder.wednesdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
                case "THU":
                    holder.thursdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
                case "FRI":
                    holder.fridayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
                case "SAT":
                    holder.saturdayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
                case "SUN":
                    holder.sundayButton.setBackground(activity.getDrawable(R.drawable.weekday_button_selected));
                    break;
            }
        }
    }

    /**
     * Gives all seven slots empty strings so the first equalsIgnoreCase comparison in
     * afterTextChanged has non-null values.
     */
    public void initTextChangeModels() {
        for (int i = 0; i < 7; i++) {
            TextChangeModel textChangeModel = new TextChangeModel();
            textChangeModel.setCurrentValue("");
            textChangeModel.setPreviousValue("");
            textChangeModels[i] = textChangeModel;
        }
    }

}
