/*
 * Collects a symptom and warfarin dosage form and hands the result back over EventBus as a JSON
 * string. onCreate seeds symptomsJson from the "data" intent extra and builds the dosage rows in a
 * RecyclerView through MedDoseCoagAdapter; the dosage-type radio group rebuilds those rows through
 * showList. The adapter calls back into onTextChanged, onDayClick and onRemoveText, which update
 * the shared dosageList and the isOkButtonDisabled flag. The OK click reads that flag, checks the
 * rows again, writes bleeding, medication, platelet, dosage and annotation entries into
 * symptomsJson, posts EVENT_OK and finishes. Skip and Back both go through a confirmation dialog
 * that posts EVENT_CANCEL with an empty payload.
 */
package com.zendalor.inrange.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zendalor.inrange.CoaguCheckSdk.adaapters.MedDoseCoagAdapter;
import com.zendalor.inrange.CoaguCheckSdk.models.CoagMedDosModel;
import com.zendalor.inrange.R;
import com.zendalor.inrange.eventBus.SymptomsResultEvent;
import com.zendalor.inrange.eventBus.SymptomsResultEventUtil;
import com.zendalor.inrange.interfaces.OnEditTextChangedCoagu;
import com.zendalor.inrange.utils.ParameterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter-facing interfaces so the dosage rows can report day taps, row removals
 * and text edits back to this activity; settingSelectedDosage passes the activity itself for every
 * callback argument.
 */
public class CoagSymptomsDosageActivity extends AppCompatActivity implements View.OnClickListener,
        MedDoseCoagAdapter.MedDoseCoagAdapterCallback, OnEditTextChangedCoagu {
    /**
     * Keys written into symptomsJson on OK: MEDICATION holds the per-drug object, and DAYS and
     * DOSE sit inside each dose entry of its array.
     */
    private static final String MEDICATION = "medication";
    private static final String DAYS = "days";
    public static final String DOSE = "dose";
    public static final String BLEEDING = "bleeding";
    public static final String MEDICATION_CHANGE = "isMedicationChange";
    public static final String PLATELET_CHANGE = "isPlateletChange";

    CircleImageView addDoseButton;
    RecyclerView medDoseRecyclerView;
    MedDoseCoagAdapter medDoseAdapter;
    Button skipButton;
    Button okButton;
    SharedPreferences sharedPreferences;
    /**
     * Set to this activity in onCreate and handed to the adapter constructor as its callback.
     */
    private MedDoseCoagAdapter.MedDoseCoagAdapterCallback medDoseCoagAdapterCallback;
    /*updating dynamically*/
    private ArrayList<CoagMedDosModel> dosageList;

    EditText annotationEditText;

    RadioGroup bleedingRadioGroup;
    RadioGroup medicationChangeRadioGroup;
    RadioGroup dosageRadioGroup;
    RadioGroup plateletChangeRadioGroup;

    RadioButton bleedingButton;
    RadioButton medicationChangeButton;
    RadioButton plateletChangeButton;
    private RecyclerView.LayoutManager mLayoutManager;
    private ScrollView mScrollview;
    /**
     * Set only by the enable*Dosage methods, which the radio listener calls; the add-dose checks
     * and the day list in the JSON read this field, while validation reads selectedMedicationType,
     * so the two must change together.
     */
    private int mSelectedDosageType;
    public static boolean falgDosage = false;
    ProgressBar progressBar;
    /**
     * Starts as the parsed intent payload; the OK path adds its keys on top, so any other keys the
     * caller sent are carried into the posted result.
     */
    JSONObject symptomsJson = new JSONObject();
    /**
     * Gate for the OK click, separate from the button's enabled state: callbacks often set it true
     * without greying the button, so a tap still reaches onClick and lands in the error branch
     * instead of submitting.
     */
    private boolean isOkButtonDisabled = false;
    /**
     * Result codes from validateDosage.
     */
    private static final int RANGE_VALIDATION_FAILURE = 1;
    private static final int DUPLICATE_VALUE_VALIDATION_FAILURE = 2;
    private static final int VALIDATION_SUCCESS = 3;
    /**
     * When true, onCreate skips the intent extra and symptomsJson stays the empty object built at
     * construction.
     */
    boolean ignoreIntentData = false;
    /**
     * Starts as fixed to match the single row showList builds in onCreate; the radio listener
     * updates it after calling the matching enable method.
     */
    private int selectedMedicationType = ParameterUtils.DOSAGE_FIXED;
    /**
     * Static, so one value is shared by all instances; onCreate sets it to true.
     */
    public static boolean isCoagSymptomsVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coag_dosage_symptoms);
        isCoagSymptomsVisible = true;
        dosageContainer = (LinearLayout) findViewById(R.id.dosageContainer);
        addDoseButton = (CircleImageView) findViewById(R.id.addDoseButton);
        addDoseButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        skipButton = (Button) findViewById(R.id.skipSymButton);
        okButton = (Button) findViewById(R.id.okSymButton);
        annotationEditText = (EditText) findViewById(R.id.edit_text_annotation);

        /*dynamic updation*/
        medDoseRecyclerView = (RecyclerView) findViewById(R.id.medDoseList);
        mLayoutManager = new LinearLayoutManager(this
                .getApplicationContext());
        medDoseRecyclerView.setLayoutManager(mLayoutManager);

        okButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        medDoseCoagAdapterCallback = this;

        dosageList = new ArrayList<>();

        bleedingRadioGroup = (RadioGroup) findViewById(R.id.bleedingRadiogroup);
        medicationChangeRadioGroup = (RadioGroup) findViewById(R.id.medicationChange);
        plateletChangeRadioGroup = (RadioGroup) findViewById(R.id.plateletChange);
        mScrollview = (ScrollView)findViewById(R.id.scrollViewParent);
        // Expects an extras Bundle carrying a "data" string. An empty string leaves symptomsJson
        // as the empty object, and a parse error is only printed, which also leaves it unchanged
        // because the assignment never happens.
        if (!ignoreIntentData) {
            Bundle intent = getIntent().getExtras();
            String dataString = intent.getString("data");
            if (!dataString.equals("")) {
                try {
                    symptomsJson = new JSONObject(dataString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // settingSelectedDosage has to run after the RecyclerView and layout manager are bound,
        // since it creates the adapter that showList then fills.
        enableOkButton();
        settingSelectedDosage();

        annotationEditText.setOnTouchListener(mOnTouchListener);

    }

    /**
     * Lets the multi-line annotation field scroll its own text inside the outer ScrollView.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops the parent ScrollView from taking over this gesture; returning false still
            // lets the EditText handle the touch normally.
            mScrollview.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Back goes through the same confirmation as Skip, so leaving always posts the EVENT_CANCEL
     * result.
     */
    @Override
    public void onBackPressed() {
        showDialogForClosingDataUpload();
    }

    @Override
    public void onClick(View v) {
        // Adding a row is allowed only when the existing rows are complete enough; in variable
        // mode every row is checked, and the first failing row does not stop the loop.
        if (v.getId() == addDoseButton.getId()) {
            boolean checkDosageData = true;
            // An empty list means no row exists to extend, so the user is asked for a dose first.
            if (dosageList.size() == 0) {
                checkDosageData = false;
                Toast.makeText(this, "Please enter dose", Toast.LENGTH_SHORT).show();
            } else if(mSelectedDosageType == ParameterUtils.DOSAGE_VARIABLE){
                int mTotal = 0;
                for (int i = 0; i < dosageList.size(); i++) {
                    mTotal = mTotal + dosageList.get(i).getDays().size();
                    if ((dosageList.get(i).getDays().size() == 0)) {
                        checkDosageData = false;
                        Toast.makeText(this, "Please select atleast one day for all doses", Toast.LENGTH_SHORT).show();
                    } else if (dosageList.get(i).getDays().size() == 7) {
                        checkDosageData = false;
                    } else if (dosageList.get(i).getDays().size() == 7) {
                        checkDosageData = false;
                    } else if (mTotal == 7) {
                        checkDosageData = false;
                    } else if (dosageList.get(i).getDose() == -1) {
                        checkDosageData = false;
                        Toast.makeText(this, "Please select atleast one dose", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            if (checkDosageData) {

                    // At most seven rows are kept, one per weekday.
                    if (dosageList.size() == 7) {
                        Toast.makeText(this, "one week completed", Toast.LENGTH_SHORT).show();
                    } else {
                        // The new row is empty (dose -1) and goes at the end, so only the last
                        // position is announced to the adapter.
                        dosageList.add(addNewDosageRow());

                        for(int i = 0; i<dosageList.size();i++){
                            System.out.println("dosage data"+dosageList.get(i).getDose());
                        }
                        medDoseAdapter.notifyItemInserted(dosageList.size() - 1);

                    }

            }

        } else if (v.getId() == skipButton.getId()) {
            // Disabled while the confirmation dialog is open; the dialog's Cancel button turns it
            // back on.
            skipButton.setEnabled(false);
            showDialogForClosingDataUpload();


        }

        else if (v.getId() == okButton.getId()) {

            Log.e("calling ok button", "size of selecteddays" + medDoseAdapter.getSelectedDays().size());
            Log.e("Dosagelis" +dosageList.size(),"sdff" );
            // The flag, not the button state, decides whether this tap submits; when it is set the
            // tap falls through to the error branch below.
            if (!isOkButtonDisabled) {
                // Greys the button before checking, so a failed check leaves it disabled until a
                // type change, day tap or dose edit calls enableOkButton again.
                disableOkButton();
                // Each group is read by looking up its checked button and comparing its label with
                // "Yes"; any other label counts as false.
                int statusBleeding = bleedingRadioGroup.getCheckedRadioButtonId();
                bleedingButton = (RadioButton) findViewById(statusBleeding);
                String selectedTextBleeding = bleedingButton.getText().toString();
                boolean selectedStatusBleeding = selectedTextBleeding.equals("Yes");

                int statusMedicationChange = medicationChangeRadioGroup.getCheckedRadioButtonId();
                medicationChangeButton = (RadioButton) findViewById(statusMedicationChange);
                String selectedTextMedicationChange = medicationChangeButton.getText().toString();
                boolean selectedStatusMedicationChange = selectedTextMedicationChange.equals("Yes");

                int statusPlateletChange = plateletChangeRadioGroup.getCheckedRadioButtonId();
                plateletChangeButton = (RadioButton) findViewById(statusPlateletChange);
                String selectedTextPlateletChange = plateletChangeButton.getText().toString();
                boolean selectedStatusPlateletChange = selectedTextPlateletChange.equals("Yes");

                boolean validate = true;

                // Range check at submit time: any dose outside 1 to 15 fails, except -1, which
                // marks an empty row. For example, 0.5 fails and shows the toast, while 15 and -1
                // pass.
                for (int i = 0; i < dosageList.size(); i++) {
                    if("Warfarin".equalsIgnoreCase("Warfarin")) {
                        double warfarinDosage = dosageList.get(i).getDose();
                        if (warfarinDosage < 1 || warfarinDosage > 15) {
                            if(warfarinDosage == -1) {
                                continue;
                            }
                            validate = false;
                            Toast.makeText(this, "Warfarin dose should be between 1 and 15", Toast.LENGTH_SHORT).show();

                        }
                    }

                }
                // With no rows there is nothing to check, so the form submits with an empty dose
                // array.
                if (dosageList.size() == 0) {
                    validate = true;
                } else {
                    for (int i = 0; i < dosageList.size(); i++) {

                        // Variable mode: the condition reduces to dose != -1, so a row with a dose
                        // but no days fails, while a fully empty row passes.
                        if (selectedMedicationType == ParameterUtils.DOSAGE_VARIABLE) {
                            if (dosageList.get(i).getDays().size() == 0) {
                                if (dosageList.get(i).getDose() == 0 || dosageList.get(i).getDose() != -1) {
                                    validate = false;
                                    Toast.makeText(this, "Please select atleast one day for all doses", Toast.LENGTH_LONG).show();
                                }
                            }
                        }


                        // In every mode, a row with days selected but no dose fails.
                        if (dosageList.get(i).getDays().size() != 0) {
                            if (dosageList.get(i).getDose() == -1) {
                                validate = false;
                                Toast.makeText(this, "Please select atleast one dose", Toast.LENGTH_LONG).show();

                            }

                        }

                    }

                }

                if (validate) {

                    try {
                        symptomsJson.put(BLEEDING, selectedStatusBleeding);
                        symptomsJson.put(MEDICATION_CHANGE, selectedStatusMedicationChange);
                        symptomsJson.put(PLATELET_CHANGE, selectedStatusPlateletChange);

                        JSONArray medicineArray = new JSONArray();

                        for (int i = 0; i < dosageList.size(); i++){
                            JSONObject dosageObject = new JSONObject();
                            dosageObject.put(DOSE, dosageList.get(i).getDose());
                            JSONArray daysArray = new JSONArray();
                            // Fixed and alternate doses apply to the whole week, so every entry
                            // gets all seven days; with two alternate rows, both list SUN through
                            // SAT.
                            if (mSelectedDosageType == ParameterUtils.DOSAGE_FIXED || mSelectedDosageType == ParameterUtils.DOSAGE_ALTERNATIVE) {
                                for (String day : weekdayListFixedAlternate()) {
                                    daysArray.put(day);
                                }
                            } else {
                                // Variable rows keep only their own selected days, put in
                                // SUN-to-SAT order.
                                ArrayList<String> selectedDays = sortingWeekdayList(dosageList.get(i).getDays());
                                for (String day : selectedDays) {
                                    daysArray.put(day);
                                }
                            }

                            dosageObject.put(DAYS, daysArray);
                            medicineArray.put(dosageObject);
                        }

                        // Resulting shape: {"Warfarin": [{"dose": 5.0, "days": ["MON", "WED"]},
                        // ...]}, with empty rows written as dose -1.
                        JSONObject medicineObject = new JSONObject();
                        medicineObject.put("Warfarin", medicineArray);

                        symptomsJson.put(MEDICATION, medicineObject);

                        // Annotations is always present; an empty text box gives [[]].
                        symptomsJson.put("Annotations",settingAnnotationArray());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("TAG", "DATA : " + symptomsJson.toString());
                    // EVENT_OK carries the filled JSON. The close dialog posts EVENT_CANCEL with an
                    // empty payload instead.
                    EventBus.getDefault().post(new SymptomsResultEvent(SymptomsResultEventUtil.EVENT_OK, symptomsJson.toString()));
                    finish();

                }

            } else {
                // Reached when a callback has set the flag: variable mode explains the problem in
                // a dialog, the other modes in a toast.
                if (selectedMedicationType == ParameterUtils.DOSAGE_VARIABLE) {

                    showDialogForErrorInUploading();
                } else {
                    Toast.makeText(CoagSymptomsDosageActivity.this, "Incorrect value added. Please check dosage values again.", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Wraps the annotation text in a nested array: "tired" gives [["tired"]] and empty text gives
     * [[]].
     */
    private JSONArray settingAnnotationArray() {
        JSONArray mainArray = new JSONArray();
        JSONArray internalArray = new JSONArray();
        String annotationString = annotationEditText.getText().toString();
        if(!TextUtils.isEmpty(annotationString)){
            internalArray.put(annotationString);
        }
        mainArray.put(internalArray);

        return mainArray;
    }

    /**
     * Same SUN-to-SAT order as the reference list in sortingWeekdayList, so fixed and variable
     * payloads order days alike.
     */
    private ArrayList<String> weekdayListFixedAlternate() {
        ArrayList<String> weekdayList = new ArrayList<>();
        weekdayList.add("SUN");
        weekdayList.add("MON");
        weekdayList.add("TUE");
        weekdayList.add("WED");
        weekdayList.add("THU");
        weekdayList.add("FRI");
        weekdayList.add("SAT");
        return weekdayList;
    }

    /**
     * The add-dose button is visible only in variable mode; fixed and alternate use the set number
     * of rows that showList builds.
     */
    private void enableFixedDosage() {
        mSelectedDosageType = ParameterUtils.DOSAGE_FIXED;
        addDoseButton.setVisibility(View.GONE);
    }

    private void enableVariableDosage() {
        mSelectedDosageType = ParameterUtils.DOSAGE_VARIABLE;
        addDoseButton.setVisibility(View.VISIBLE);
    }

    private void enableAlternateDosage() {
        mSelectedDosageType = ParameterUtils.DOSAGE_ALTERNATIVE;
        addDoseButton.setVisibility(View.GONE);
    }

    /**
     * The adapter starts in fixed mode with one empty row; the radio listener is attached here, so
     * later type changes go through showList with this adapter.
     */
    private void settingSelectedDosage() {

        /*Changing dynamically dosage*/
        /*Dynamic updation of view*/
        dosageRadioGroup = (RadioGroup) findViewById(R.id.dosageRadioGroup);
        dosageRadioGroup.setOnCheckedChangeListener(mCheckChangeListener);

        medDoseAdapter = new MedDoseCoagAdapter(dosageList, this, addDoseButton, this, ParameterUtils.DOSAGE_FIXED, medDoseCoagAdapterCallback);
        medDoseRecyclerView.setAdapter(medDoseAdapter);
        showList(ParameterUtils.DOSAGE_FIXED);

    }

    private RadioGroup.OnCheckedChangeListener mCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Order matters: the enable method sets mSelectedDosageType and the add-button
            // visibility, showList rebuilds the rows, then selectedMedicationType follows.
            // enableOkButton restores the button's look but leaves isOkButtonDisabled as it was.
            switch (i) {
                case R.id.fixedRadioButton:
                    enableFixedDosage();
                    showList(ParameterUtils.DOSAGE_FIXED);
                    selectedMedicationType = ParameterUtils.DOSAGE_FIXED;
                    enableOkButton();
                    break;
                case R.id.alternateRadioButton:
                    enableAlternateDosage();
                    showList(ParameterUtils.DOSAGE_ALTERNATIVE);
                    selectedMedicationType = ParameterUtils.DOSAGE_ALTERNATIVE;
                    enableOkButton();
                    break;
                case R.id.variableRadioButton:
                    enableVariableDosage();
                    showList(ParameterUtils.DOSAGE_VARIABLE);
                    selectedMedicationType = ParameterUtils.DOSAGE_VARIABLE;
                    enableOkButton();
                    break;
            }
        }
    };

    //Methods : List of days fixed, variable, alternative
    private void showList(int type) {

        // Cleared in place, so the list instance handed to the adapter in settingSelectedDosage is
        // the one refilled; any doses and days already entered are discarded.
        dosageList.clear();
        medDoseAdapter.notifyWeekList();
        // Fixed starts with one empty row, alternate with two, and variable with two that can grow
        // to seven through the add button.
        if (type == ParameterUtils.DOSAGE_FIXED) {
            dosageList.add(addNewDosageRow());
        } else if (type == ParameterUtils.DOSAGE_ALTERNATIVE) {
            dosageList.add(addNewDosageRow());
            dosageList.add(addNewDosageRow());
        } else if (type == ParameterUtils.DOSAGE_VARIABLE) {
            dosageList.add(addNewDosageRow());
            dosageList.add(addNewDosageRow());
        }

        // The adapter gets the new type before the full refresh, so the rows are redrawn for the
        // new mode.
        medDoseAdapter.setmDosageTypeEnabled(type);
        medDoseAdapter.notifyDataSetChanged();
    }

    /**
     * Builds an empty row: dose -1 and text "-1.0" are the values the validation code treats as
     * "no dose entered". Every row gets id 1.
     */
    private CoagMedDosModel addNewDosageRow() {
        CoagMedDosModel mMedicationModel = new CoagMedDosModel();
        mMedicationModel.setId(1);
        mMedicationModel.setDose(-1);
        mMedicationModel.setDoseInString("-1.0");
        return mMedicationModel;

    }
    //Methods : List of days fixed, variable, alternative ending

    LinearLayout dosageContainer;




    @Override
    public void onDayClick() {

        // Counts the days selected across all rows in the adapter: a full week (7) or none
        // re-enables OK, while a partial selection such as 3 days sets the flag without greying
        // the button.
        if (medDoseAdapter.getSelectedDays().size() == 7 || medDoseAdapter.getSelectedDays().size() == 0) {
            isOkButtonDisabled = false;
            enableOkButton();
        } else {
            isOkButtonDisabled = true;
        }
    }

    @Override

    public void onRemoveText ( int position){
        // A removal frees a slot, so adding rows is allowed again; in variable mode OK stays
        // blocked unless the remaining days still total exactly 7.
        addDoseButton.setClickable(true);

        if (selectedMedicationType == ParameterUtils.DOSAGE_VARIABLE) {
            if (medDoseAdapter.getSelectedDays().size() == 7) {
                isOkButtonDisabled = false;
            } else {
                isOkButtonDisabled = true;
            }
        }
            else{
                isOkButtonDisabled = false;
            }
    }


    @Override
    public void onTextChanged (int position, MedDoseCoagAdapter.TextChangeModel model, MedDoseCoagAdapter.MyViewHolder
            holder){
        // Each keystroke in a dose field is checked at once, keeping dosageList and the OK flag in
        // step with the text.
        validateDosageDynamically(position, model, holder);
    }

    /**
     * Enabled state, clickability and alpha change together so the button looks and acts disabled.
     */
    public void disableOkButton(){
        okButton.setEnabled(false);
        okButton.setClickable(false);
        okButton.setAlpha(0.5F);

    }
    public void enableOkButton(){
        okButton.setEnabled(true);
        okButton.setClickable(true);
        okButton.setAlpha(1);

    }
    /*validation*/
    public void validateDosageDynamically(int position, MedDoseCoagAdapter.TextChangeModel
            currSelectedMedicineModel, MedDoseCoagAdapter.MyViewHolder holder){
        CoagMedDosModel medicatdosageEntry = new CoagMedDosModel();
        String errorMessage= "";
        // Three paths: a value to check, an empty field, or a lone "." which matches neither
        // branch and changes nothing.
        if (!currSelectedMedicineModel.getCurrentValue().equals("") && !currSelectedMedicineModel.getCurrentValue().equals(".") ) {
            // The returned code selects the message shown under the field.
            int isValidateDosage = validateDosage(currSelectedMedicineModel.getCurrentValue(), position);
            medicatdosageEntry.setDoseInString(currSelectedMedicineModel.getCurrentValue());
            switch (isValidateDosage) {
                case RANGE_VALIDATION_FAILURE:
                    errorMessage = "Range Validation Error!";
                    break;
                case DUPLICATE_VALUE_VALIDATION_FAILURE:
                    errorMessage = "Duplicate Value Error!";
                    break;
                case VALIDATION_SUCCESS:
                    errorMessage = "Success";
                    break;
            }

            if (isValidateDosage != VALIDATION_SUCCESS) {
                // The error is shown unless the text is literally "-1.0", the string used for
                // empty rows.
                if(!medicatdosageEntry.getDoseInString().equalsIgnoreCase("-1.0")) {
                    medDoseAdapter.setErrorForDosage(holder, errorMessage);
                }
                // While a value is invalid, new rows and day picking on this row are blocked.
                addDoseButton.setClickable(false);
                medDoseAdapter.disableAllDaysForFixed(holder);
                boolean daysOk = false;
                boolean dosesOk = false;

                // On failure, fixed and alternate always set the flag; variable ends up depending
                // only on the day total, because isAllEmptyOrIsAllNonEmpty returns true outside
                // alternate mode.
                if (selectedMedicationType == ParameterUtils.DOSAGE_VARIABLE) {                //variable
                    daysOk = medDoseAdapter.getSelectedDays().size() == 7;
                } else {                                          //fixed or alternate
                    daysOk = false;
                }

                if (selectedMedicationType != ParameterUtils.DOSAGE_FIXED) {                //variable or alternate
                    dosesOk = isAllEmptyOrIsAllNonEmpty();
                } else {                                          //fixed
                    dosesOk = false;
                }

                if (daysOk && dosesOk) {
                    isOkButtonDisabled = false;
                    enableOkButton();
                } else {
                    isOkButtonDisabled = true;
                }

                // For fixed and alternate, the invalid value is still stored as the row's dose, so
                // the submit-time range check rejects it; a variable row keeps its previous dose.
                if(selectedMedicationType != ParameterUtils.DOSAGE_VARIABLE) {              //fixed or alternate
                    CoagMedDosModel modelTemp = dosageList.get(position);
                    modelTemp.setDose(Double.parseDouble(currSelectedMedicineModel.getCurrentValue()));
                    dosageList.set(position, modelTemp);
                }

            } else if (!currSelectedMedicineModel.getCurrentValue().equalsIgnoreCase(currSelectedMedicineModel.getPreviousValue())) {
                CoagMedDosModel model = dosageList.get(position);
                model.setDose(Double.parseDouble(currSelectedMedicineModel.getCurrentValue()));
                model.setDoseInString(currSelectedMedicineModel.getCurrentValue());
                dosageList.set(position, model);
                medDoseAdapter.resetErrorForDosage(holder);
                addDoseButton.setClickable(true);
                medDoseAdapter.enableAllDaysForFixed(holder);
                boolean daysOk = false;
                boolean dosesOk = false;

                // After a valid edit: variable needs exactly 7 days in total, alternate needs both
                // rows filled or both empty, and fixed always passes.
                if (selectedMedicationType == ParameterUtils.DOSAGE_VARIABLE) {                //variable
                    daysOk = medDoseAdapter.getSelectedDays().size() == 7;
                } else {                                          //fixed or alternate
                    daysOk = true;
                }

                if (selectedMedicationType != ParameterUtils.DOSAGE_FIXED) {                //variable or alternate
                    dosesOk = isAllEmptyOrIsAllNonEmpty();
                } else {                                          //fixed
                    dosesOk = true;
                }

                if(daysOk && dosesOk) {
                    enableOkButton();
                    isOkButtonDisabled = false;
                }
                else {
                    isOkButtonDisabled = true;
                }

            }
        } else if (currSelectedMedicineModel.getCurrentValue().equals("")) {
            CoagMedDosModel model = dosageList.get(position);
            model.setDose(Double.parseDouble("-1.0"));
            model.setDoseInString("-1.0");
            dosageList.set(position, model);
            boolean daysOk = false;
            boolean dosesOk = false;

            if(selectedMedicationType == ParameterUtils.DOSAGE_VARIABLE) {                //variable
                daysOk = (medDoseAdapter.getSelectedDays().size() == 7 || medDoseAdapter.getSelectedDays().size() == 0);
            }
            else {                                           //fixed or alternate
                daysOk = true;
            }

            if(selectedMedicationType != ParameterUtils.DOSAGE_FIXED) {                //variable or alternate
                dosesOk = isAllEmptyOrIsAllNonEmpty();
            }
            else {                                           //fixed
                // Fixed mode has one row, so OK is allowed only when that row is now empty;
                // otherwise the flag is set.
                dosesOk = dosageList.get(0).getDose() == -1;
            }

            if(daysOk && dosesOk) {
                enableOkButton();
                isOkButtonDisabled = false;
            }
            else {
                isOkButtonDisabled = true;
            }

        }

    }


    /**
     * Only meaningful in alternate mode, where the rows must be all filled or all empty: doses 5
     * and -1 return false, 5 and 7 return true, -1 and -1 return true. Any other mode returns
     * true.
     */
    private boolean isAllEmptyOrIsAllNonEmpty() {
        boolean isAllEmpty = true;
        boolean isAllNonEmpty = false;
        if(selectedMedicationType == ParameterUtils.DOSAGE_ALTERNATIVE) {

            for (int i = 0; i < dosageList.size(); i++) {
                if (dosageList.get(i).getDose() != -1) {
                    isAllEmpty = false;
                }
            }
        }
        if (!isAllEmpty && selectedMedicationType == ParameterUtils.DOSAGE_ALTERNATIVE) {
            isAllNonEmpty = true;
            for (int i = 0; i < dosageList.size(); i++) {
                if (dosageList.get(i).getDose() == -1) {
                    isAllNonEmpty = false;
                }
            }
        }

        if(isAllEmpty || isAllNonEmpty)
            return true;
        else return false;
    }

    /**
     * Range is checked first, so "20" reports a range error even if another row already holds 20.
     */
    private int validateDosage(String s, int position) {
        String dosageStr = s;
        if(isValidDosageAmount(dosageStr)){
            if (!isDosageAlreadyUsed(dosageStr, position)){
                return VALIDATION_SUCCESS;
            } else {
                return DUPLICATE_VALUE_VALIDATION_FAILURE;
            }
        } else {
            return RANGE_VALIDATION_FAILURE;
        }
    }

    /**
     * Accepts 1 to 15 inclusive plus the empty marker -1: "0.5" fails, "15" and "-1" pass.
     */
    private boolean isValidDosageAmount(String dosage) {
        double dosageInDouble = Double.parseDouble(dosage);
        if (dosageInDouble < 1 || dosageInDouble > 15) {
            if(dosageInDouble != -1)
                return false;
        }

        return true;
    }

    /**
     * Compares the parsed value with every other row's stored dose as a double: with rows [5, -1],
     * typing "5.0" into row 1 is a duplicate. Empty rows hold -1, so typing "-1" matches any other
     * empty row.
     */
    private boolean isDosageAlreadyUsed (String dosage, int position){
        double dosageInDouble = Double.parseDouble(dosage);
        for (int i = 0; i < dosageList.size(); i++) {
            if (i == position){
                // Ignore check value of current edittext
            }
            else {
                if (dosageList.get(i).getDose() == dosageInDouble) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Walks the SUN-to-SAT reference list and keeps each day found in the input, so
     * ["WED","MON","WED"] becomes ["MON","WED"]; strings that are not one of the seven codes are
     * dropped.
     */
    private ArrayList<String> sortingWeekdayList(ArrayList<String> unsortedListOfDays){
        ArrayList<String> sortedList = new ArrayList<>();
        ArrayList<String> dummyList = new ArrayList<>();
        ArrayList<String> days = new ArrayList<>();
        dummyList.add("SUN");
        dummyList.add("MON");
        dummyList.add("TUE");
        dummyList.add("WED");
        dummyList.add("THU");
        dummyList.add("FRI");
        dummyList.add("SAT");
        for (int i = 0; i < dummyList.size(); i++) {
            for (int j = 0; j < unsortedListOfDays.size(); j++) {
                if (dummyList.get(i).equals(unsortedListOfDays.get(j))){
                    sortedList.add(dummyList.get(i));
                    break;
                }
            }
        }
        return sortedList;
    }

    /**
     * Ok posts EVENT_CANCEL with an empty payload and closes the screen. Cancel keeps the screen
     * and re-enables Skip.
     */
    public void showDialogForClosingDataUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This may cause the data in use to be lost. Do you want to continue?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EventBus.getDefault().post(new SymptomsResultEvent(SymptomsResultEventUtil.EVENT_CANCEL, ""));
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                skipButton.setEnabled(true);
            }
        });
        builder.create().show();
    }

    /**
     * The dialog cannot be dismissed by Back or an outside tap; its Ok button only closes it and
     * leaves the OK flag unchanged.
     */
    public void showDialogForErrorInUploading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.error_symptoms_page);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
