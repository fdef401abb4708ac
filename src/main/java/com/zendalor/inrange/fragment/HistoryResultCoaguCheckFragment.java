/*
 * Shows one stored anticoagulation check result. The fragment inflates its layout, binds the
 * views, and passes the "message" argument string to parseData. parseData picks a branch by
 * matching text in that string: it logs the user out, shows the empty state, or walks the
 * COAGUCHECK JSON. The JSON path fills the bleeding, remarks, medication and note views and builds
 * a one-item reading list. showData then runs on every path and writes the reading's date, time
 * and INR, returning early when no reading was parsed. The date field and coaguModelArrayList are
 * the state that links the two methods.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.CoaguModel;
import com.zendalor.inrange.model.KeyValueModel;
import com.zendalor.inrange.model.PreviousDateModel;
import com.zendalor.inrange.utils.AllInOneGraph;
import com.zendalor.inrange.utils.AppUtils;
import com.zendalor.inrange.utils.FontTextView;
import com.github.mikephil.charting.charts.CombinedChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryResultCoaguCheckFragment extends Fragment {
    private static final String TAG = HistoryResultCoaguCheckFragment.class.getSimpleName();
    TextView noDataText;
    private String deviceDataId;
    ProgressBar progressCircle;
    LinearLayout progressLayout;
    TextView measureTimeText;
    TextView inrValueText;

    private AllInOneGraph thermoValueGraph;
    RelativeLayout tabLayout;
    LinearLayout dataLayout;
    LinearLayout noDataLayout;
    TextView symptomText;
    TextView medicationText;
    TextView noteToDoctorText;
    LinearLayout doctorLayout;
    LinearLayout doctorTextLayout;
    ScrollView dataCard;
    private SharedPreferences preferences;
    private View rootView;
    TextView remarkPlateletText;
    TextView remarkMedicationText;
    private Activity mActivity;
    ArrayList<KeyValueModel> keyValueModels = new ArrayList<>();
    ArrayList<PreviousDateModel> previousDateModels = new ArrayList<>();
    LinearLayout remarksContentLayout;
    LinearLayout remarksImgLayout;
    private String time;
    /**
     * Raw yyyy-MM-dd string from the last parsed bloodCoagulation entry; while it is null,
     * showData has nothing to display.
     */
    private String date;
    private String[] label;
    private String[] labels;
    ImageView playAudioView;
    private CombinedChart mBChart;
    private CombinedChart mLChart;

    private ImageView mShare;
    private String pid;
    private View mRemarksView;
    private View mCommentsView;
    /**
     * A single instance is reused for every bloodCoagulation entry, so after parsing it holds only
     * the values of the last entry.
     */
    private CoaguModel coaguModel;
    private FontTextView mComments;
    /**
     * Stays null until the COAGUCHECK branch reaches the blood coagulation step; once filled it
     * always holds exactly one model, which showData reads at index 0.
     */
    private ArrayList<CoaguModel> coaguModelArrayList;

    public HistoryResultCoaguCheckFragment() {
    }

    /**
     * The arguments Bundle starts empty, but onCreateView reads a "message" string from it and
     * parseData calls methods on that string, so a non-null message must be put into the arguments
     * before the view is created.
     */
    public static HistoryResultCoaguCheckFragment newInstance()
    {
        Bundle args = new Bundle();
        HistoryResultCoaguCheckFragment fragment = new HistoryResultCoaguCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_latest_coagucheck, container, false);
        mActivity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        playAudioView = (ImageView) rootView.findViewById(R.id.iv_play_audio);
        tabLayout = (RelativeLayout) (rootView.findViewById(R.id
                .ll_tab));
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.dataView);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        dataCard = (ScrollView) rootView.findViewById(R.id.dataCard);
        doctorLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayout);
        doctorTextLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayoutText);
        // The data view starts visible; only the no-data and JSON-error paths in parseData hide
        // it.
        dataLayout.setVisibility(View.VISIBLE);
        noDataText = (TextView) rootView.findViewById(R.id.noDataText);
        progressCircle = (ProgressBar) rootView.findViewById(R.id.progessCircle);
        mComments = (FontTextView) rootView.findViewById(R.id.comments);
        measureTimeText = (TextView) rootView.findViewById(R.id.measureTime);
        inrValueText = (TextView) rootView.findViewById(R.id.inrVal);
        symptomText = (TextView) rootView.findViewById(R.id.coagSymDisp);
        medicationText = (TextView) rootView.findViewById(R.id.coagMedDisp);
        noteToDoctorText = (TextView) rootView.findViewById(R.id.coagNoteToDoctor);
        doctorLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayout);
        doctorTextLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayoutText);
        remarkPlateletText = (TextView) rootView.findViewById(R.id.remarkSymDispOne);
        remarkMedicationText = (TextView) rootView.findViewById(R.id.remarkSymDisp);
        remarksContentLayout = (LinearLayout) rootView.findViewById(R.id.remarksContentLayout);
        remarksImgLayout = (LinearLayout) rootView.findViewById(R.id.remarksImgLayout);
        mRemarksView = rootView.findViewById(R.id.remarkView);
        mCommentsView = rootView.findViewById(R.id.commentsView);
        mShare = (ImageView)rootView.findViewById(R.id.share);
        pid = preferences.getString("pid", "");
        mShare.setVisibility(View.GONE);

        // Parsing runs inside onCreateView, so every view that parseData and showData touch must
        // already be bound above this call.
        parseData(getArguments().getString("message"));
        return rootView;
    }

    private void parseData(String data) {
        // The checks run in this order, so a payload containing both "No data available" and
        // "COAGUCHECK" shows the empty state instead of being parsed. A string that matches none
        // of them only prints a line and falls through to showData.
        if (data.equalsIgnoreCase("SessionExpired")) {
            Toast.makeText(getActivity(), "Session expired!", Toast.LENGTH_SHORT)
                    .show();
            AppUtils.logOutUser(mActivity);
        } else if (data.contains("No data available")) {
            progressCircle.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else if (data.contains("COAGUCHECK")) {
            System.out.println("coagu data"+data);

            try {
                JSONObject o = new JSONObject(data);
                JSONObject coagu = o.getJSONObject("COAGUCHECK");
                JSONObject op = coagu.getJSONObject("Analysis");
                JSONObject medications = op.getJSONObject("medication");
                JSONArray annotation = op.getJSONArray
                        ("Annotations");
                // Annotations is an array of arrays, and only the first string of the first inner
                // array is used as the note to the doctor. getJSONArray(0) throws on an empty
                // outer array, which sends control to the catch block.
                JSONArray note = annotation.getJSONArray(0);

                // An empty inner array and a note that is blank after trimming both hide the whole
                // comments and doctor section.
                if(note.length() != 0) {
                    String comt = note.get(0).toString().trim();
                    if (comt.length() > 0) {
                        noteToDoctorText.setText(comt);
                    } else {
                        mComments.setVisibility(View.GONE);
                        doctorTextLayout.setVisibility(View.GONE);
                        doctorLayout.setVisibility(View.GONE);
                        mCommentsView.setVisibility(View.GONE);
                    }
                }
                else {
                    mComments.setVisibility(View.GONE);
                    mCommentsView.setVisibility(View.GONE);
                    doctorTextLayout.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
                }

                boolean symptom = op.getBoolean("bleeding");

                if (symptom)
                    symptomText.setText("Bleeding");
                else
                    symptomText.setText("No bleeding");

                boolean medicationSymptom = op.getBoolean("isMedicationChange");
                // Either flag opens the remarks section, and each bullet is made visible only for
                // its own flag; with just isPlateletChange true, only the antiplatelets line
                // shows.
                if (medicationSymptom || op.getBoolean("isPlateletChange")) {
                    remarksImgLayout.setVisibility(View.VISIBLE);
                    remarksContentLayout.setVisibility(View.VISIBLE);
                    mRemarksView.setVisibility(View.VISIBLE);
                    if (medicationSymptom) {
                        remarkMedicationText.setVisibility(View.VISIBLE);
                        String medication = "\u2022 Medication Change";
                        remarkMedicationText.setText(medication);
                    }
                    if (op.getBoolean("isPlateletChange")) {
                        remarkPlateletText.setVisibility(View.VISIBLE);
                        String medication = "\u2022 Antiplatelets";
                        remarkPlateletText.setText(medication);
                    }
                }
                else {
                    remarksImgLayout.setVisibility(View.GONE);
                    remarksContentLayout.setVisibility(View.GONE);
                }

                StringBuilder medicationData = new StringBuilder();
                // Aspirin takes priority: Warfarin is read only when the medication object has no
                // Aspirin key, and a missing Warfarin key throws into the catch block.
                if(medications.has("Aspirin")){
                    JSONArray medication =
                            medications.getJSONArray("Aspirin");
                    for (int i = 0; i < medication.length(); i++) {
                        JSONObject jsonObject = medication.getJSONObject(i);
                        int dose = jsonObject.getInt("dose");
                        // A dose of -1 means no dosage: the text gets "No Dosage" and the loop
                        // stops, keeping any entries already appended before it.
                        if(dose == -1) {
                            medicationData.append("No Dosage");
                            break;
                        }
                        medicationData.append("Aspirin : \n\n");
                        medicationData.append(dose + " \t mg on ");
                        JSONArray days = jsonObject.getJSONArray
                                ("days");
                        // Days are joined with commas, " and " before the last one, and a closing
                        // period. For example, Mon, Tue, Wed gives "Mon,Tue and Wed." and a single
                        // day gives "Mon.".
                        for (int y = 0; y < days.length(); y++) {
                            medicationData.append(days.getString(y) + "");
                            if (y == days.length() - 2)
                                medicationData.append(" and ");
                            else if (y == days.length() - 1)
                                medicationData.append(".");
                            else
                                medicationData.append(",");
                        }
                        medicationData.append("\n");
                    }
                    medicationText.setText(medicationData.toString());
                }
                else {
                    JSONArray medication = medications.getJSONArray("Warfarin");
                    for (int i = 0; i < medication.length(); i++) {
                        JSONObject jsonObject = medication.getJSONObject(i);
                        // Warfarin doses are read as doubles, so a dose of 5 prints as "5.0" and
                        // 2.5 as "2.5", while Aspirin doses are read as ints.
                        double dose = jsonObject.getDouble("dose");
                        if(dose == -1) {
                            medicationData.append("No Dosage" + "\n");
                            break;
                        }
                        medicationData.append("Warfarin : \n");
                        medicationData.append(dose + "\t mg on ");
                        JSONArray days = jsonObject.getJSONArray
                                ("days");
                        for (int y = 0; y < days.length(); y++) {
                            medicationData.append(days.getString(y) + "");
                            if (y == days.length() - 2)
                                medicationData.append(" and ");
                            else if (y == days.length() - 1)
                                medicationData.append(".");
                            else
                                medicationData.append(",");
                        }
                        medicationData.append("\n\n");
                    }
                    // Unlike the Aspirin branch, an empty Warfarin array still yields "No Dosage"
                    // instead of empty text.
                    if(medication.length() == 0) {
                        medicationData.append("No Dosage"+" \n");
                    }
                    medicationText.setText(medicationData.toString());
                }

                JSONArray bloodCoagulation = op.getJSONArray("bloodCoagulation");
                JSONObject coagulation;
                coaguModelArrayList = new ArrayList<>();
                coaguModel = new CoaguModel();
                // Each pass overwrites date and the shared model, so with several entries only the
                // last one is shown. With no entries, date keeps its earlier value and an empty
                // model is added.
                for (int i = 0; i < bloodCoagulation.length(); i++) {
                    coagulation = bloodCoagulation.getJSONObject(i);
                    date = coagulation.getString("date");
                    coaguModel.setTime(coagulation.getString("time"));
                    coaguModel.setInr(coagulation.getString("INR"));
                    coaguModel.setProtime(coagulation.getString("PT"));
                    coaguModel.setQuick(coagulation.getString("QUICK"));
                }
                // The list receives exactly one model here, however many entries the array had.
                coaguModelArrayList.add(coaguModel);
            } catch (JSONException e) {
                e.printStackTrace();
                progressCircle.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            System.out.println("size else");
        }
        // Called on every branch, including logout and no-data; the guard in showData makes it do
        // nothing when no reading was parsed.
        showData();
    }

    /**
     * Writes the first and only parsed reading to the header views. The guard also stops it when
     * the bloodCoagulation array was empty on the first parse, because date is then still null.
     */
    private void showData() {
        // Nothing to show when no reading was parsed
        if (coaguModelArrayList == null || coaguModelArrayList.isEmpty() || this.date == null) {
            return;
        }
        String datetime = null;
        try {
            // The stored yyyy-MM-dd date is reformatted as day, abbreviated month and two-digit
            // year, then joined with the reading's time; month names follow the default locale.
            Date date = new SimpleDateFormat("yyyy-MM-dd")
                    .parse(this.date);
            datetime = new SimpleDateFormat("dd MMM yy").format(date);
            measureTimeText.setText(datetime + "  " + coaguModelArrayList.get(0).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        inrValueText.setText(coaguModelArrayList.get(0).getInr());

    }
}
