/*
 * Renders one coagulation test result from a JSON string passed in under the data argument. The
 * screen shows PT, Quick and INR values, the date and time, a bleeding flag, medication-change and
 * antiplatelet remarks, an aspirin or warfarin dosing schedule, and a note to the doctor.
 * onCreateView looks up every view, then calls parseRespponse, which walks the nested JSON and
 * hands pieces to showData, showMedication and showAnnotation in that order. JSON and date errors
 * are printed or swallowed, leaving the affected views with their layout contents.
 */
package com.zendalor.inrange.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCoagFragment extends Fragment {
    View rootView;
    FontTextView inrValue;
    FontTextView ptValue;
    FontTextView quickValue;
    FontTextView dateTimeText;
    TextView bleedingText, medicationText, noteToDoctorText, antiplateletRemarkText, medicationChangeRemarkText;
    LinearLayout doctorLayout, doctorLayoutText, remarksContentLayout, remarksImgLayout;
    private View mRemarksView;
    private View mCommentView;

    /**
     * The bundle starts empty; the caller must put the JSON string under data before the view is
     * created, because onCreateView reads it from there.
     */
    public static ResultCoagFragment newInstance() {
        Bundle arg = new Bundle();
        ResultCoagFragment fragment = new ResultCoagFragment();
        fragment.setArguments(arg);

        return fragment;
    }

    String responseData = null;

    private void parseRespponse(String response) {

        System.out.println("data result" + response);

        // Every key is read before any view is updated, so one missing or mistyped key anywhere
        // along this path leaves the whole screen unfilled; only the first element of each array
        // is used.
        try {
            JSONObject object = new JSONObject(response);
            JSONObject object1 = object.getJSONObject("data");
            JSONArray jsonArray = object1.getJSONArray("coagu_desc");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONArray presentArray = jsonObject.getJSONArray("Present value");
            JSONObject presentObj = presentArray.getJSONObject(0);
            JSONArray coagulationArray = presentObj.getJSONArray("bloodCoagulation");
            JSONObject coagulationObj = coagulationArray.getJSONObject(0);
            JSONArray annotation = presentObj.getJSONArray("Annotations");
            // Annotations is an array of arrays; only its first inner array is passed on, and an
            // empty outer array throws here.
            JSONArray annotationArray = annotation.getJSONArray(0);
            boolean hasbleeding = presentObj.getBoolean("bleeding");

            boolean isMedicationChange = presentObj.getBoolean("isMedicationChange");
            boolean isPlateletChange = presentObj.getBoolean("isPlateletChange");

            JSONObject medicationObj = presentObj.getJSONObject("medication");

            showData(coagulationObj.toString());
            showMedication(hasbleeding, medicationObj, isMedicationChange, isPlateletChange);
            showAnnotation(annotationArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reformats a yyyy-MM-dd date as day, abbreviated month and two-digit year in the default
     * locale, with the time on a second line; an unparseable date leaves dateTimeText unchanged.
     */
    private void settingDateFormat(String dateStr, String timeStr) {
        Date date;
        String str;

        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
            str = new SimpleDateFormat("dd MMM yy").format(date);
            dateTimeText.setText(str + "\n" + timeStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showAnnotation(JSONArray annotationArray) {
        try {
            // Only the first annotation is shown; an empty array instead hides the comment divider
            // and both doctor layouts, so no blank note box remains.
            if (annotationArray.length() != 0) {

                String notetodr = annotationArray.get(0).toString();

                noteToDoctorText.setText(notetodr);

            } else {
                mCommentView.setVisibility(View.GONE);
                doctorLayoutText.setVisibility(View.GONE);
                doctorLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showData(String coagulationObj) {
        try {
            JSONObject jsonObject = new JSONObject(coagulationObj);
            // PT is read as an integer while QUICK and INR are doubles, so an INR of 3 prints as
            // 3.0 and a fractional PT is cut to its whole part.
            ptValue.setText("" + jsonObject.getInt("PT"));
            quickValue.setText("" + jsonObject.getDouble("QUICK"));
            inrValue.setText("" + jsonObject.getDouble("INR"));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            SimpleDateFormat newDate = new SimpleDateFormat("HH:mm:ss");

            String time = jsonObject.getString("time");
            // parsing validates the time; an invalid time skips the date display
            Date doctorTime = newDate.parse(time);
            // settingDateFormat displays the time string as received, not the parsed Date.
            String date = jsonObject.getString("date");
            settingDateFormat(date, time);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void showMedication(boolean hasbleeding, JSONObject medicationObj, boolean isMedicationChange, boolean isPlateletChange) {
        if (hasbleeding) {
            bleedingText.setText("Bleeding");
        } else {
            bleedingText.setText("No bleeding");
        }
        // Remarks stay hidden unless at least one change flag is set; when shown, each true flag
        // makes its own bullet line visible.
        if (isMedicationChange == false && isPlateletChange == false) {
            remarksImgLayout.setVisibility(View.GONE);
            remarksContentLayout.setVisibility(View.GONE);
        } else {
            remarksImgLayout.setVisibility(View.VISIBLE);
            remarksContentLayout.setVisibility(View.VISIBLE);
            mRemarksView.setVisibility(View.VISIBLE);
            if (isMedicationChange == true) {
                medicationChangeRemarkText.setVisibility(View.VISIBLE);
                String remarkMedChange = "\u2022 Medication Change";
                medicationChangeRemarkText.setText(remarkMedChange);
            }
            if (isPlateletChange == true) {
                antiplateletRemarkText.setVisibility(View.VISIBLE);
                String remarkAntiplatelet = "\u2022 Antiplatelets";
                antiplateletRemarkText.setText(remarkAntiplatelet);
            }
        }

        // Any JSON error in here is swallowed without output, and because setText comes last in
        // each branch, the previous medication text stays.
        try {
            StringBuilder sequence = new StringBuilder();
            // An Aspirin key takes priority: Warfarin is read only when Aspirin is absent, and if
            // neither key exists getJSONArray throws and the text is left as it was.
            if (medicationObj.has("Aspirin")) {
                JSONArray warfarinArray = medicationObj.getJSONArray("Aspirin");

                for (int m = 0; m < warfarinArray.length(); m++) {
                    JSONObject warfarinObjaspirin = warfarinArray.getJSONObject(m);
                    int dose = warfarinObjaspirin.getInt("dose");
                    // A dose of -1 appends No Dosage and ends the loop, so entries after it are
                    // dropped while earlier ones stay in the text.
                    if (dose != -1) {
                        String aspirin = "Aspirin : \n";
                        sequence.append(aspirin);
                        sequence.append(dose + " mg on ");
                        JSONArray daysArray = warfarinObjaspirin.getJSONArray("days");
                        // Days are joined with commas, the word and before the last one, and a
                        // full stop after it; days Mon, Wed, Fri at dose 75 build 75 mg on Mon
                        // ,Wed  and Fri . while a single day Tue gives Tue .
                        for (int i = 0; i < daysArray.length(); i++) {
                            sequence.append(daysArray.getString(i) + " ");
                            if (i == daysArray.length() - 2) {
                                sequence.append(" and ");
                            } else if (i == daysArray.length() - 1) {
                                sequence.append(".");
                            } else {
                                sequence.append(",");
                            }
                        }
                        String nextLine = "\n\n";
                        sequence.append(nextLine);
                    } else {
                        String nodose = "No Dosage";
                        sequence.append(nodose);
                        break;
                    }
                }
                medicationText.setText(sequence.toString());

            } else {
                JSONArray warfarinArray = medicationObj.getJSONArray("Warfarin");
                for (int m = 0; m < warfarinArray.length(); m++) {
                    JSONObject warfarinObjaspirin = warfarinArray.getJSONObject(m);
                    // Warfarin doses are doubles, so a 2.5 dose keeps its fraction and prints as
                    // 2.5 followed by a tab and mg on.
                    double dose = warfarinObjaspirin.getDouble("dose");
                    if (dose == -1) {
                        String nodose = "No Dosage \n";
                        sequence.append(nodose);
                        break;
                    } else {

                        String warfarin = "Warfarin : \n";
                        sequence.append(warfarin);
                        sequence.append(dose + " \t mg on ");

                        JSONArray daysArray = warfarinObjaspirin.getJSONArray("days");

                        for (int i = 0; i < daysArray.length(); i++) {
                            sequence.append(daysArray.getString(i) + " ");
                            if (i == daysArray.length() - 2) {
                                sequence.append(" and ");
                            } else if (i == daysArray.length() - 1) {
                                sequence.append(".");
                            } else {
                                sequence.append(",");
                            }
                        }

                        String nextLine = "\n\n";
                        sequence.append(nextLine);
                    }
                }
                // An empty Warfarin array still yields No Dosage, whereas an empty Aspirin array
                // leaves the medication text blank.
                if (warfarinArray.length() == 0) {
                    String nodose = "No Dosage\n";
                    sequence.append(nodose);
                }
                medicationText.setText(sequence.toString());
            }
        } catch (JSONException e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before parsing because each show method writes straight into
        // these fields.
        rootView = inflater.inflate(R.layout.fragment_result_coag, container, false);

        inrValue = (FontTextView) rootView.findViewById(R.id.inrVal);
        ptValue = (FontTextView) rootView.findViewById(R.id.ResPtVal);
        quickValue = (FontTextView) rootView.findViewById(R.id.ResQckVal);
        dateTimeText = (FontTextView) rootView.findViewById(R.id.dispTime);
        bleedingText = (TextView) rootView.findViewById(R.id.coagSymDisp);
        medicationText = (TextView) rootView.findViewById(R.id.coagMedDisp);
        noteToDoctorText = (TextView) rootView.findViewById(R.id.coagNoteToDoctor);
        doctorLayout = (LinearLayout) rootView.findViewById(R.id.doctorLayout);
        doctorLayoutText = (LinearLayout) rootView.findViewById(R.id.doctorLayoutText);
        antiplateletRemarkText = (TextView) rootView.findViewById(R.id.remarkSymDispOne);
        medicationChangeRemarkText = (TextView) rootView.findViewById(R.id.remarkSymDisp);
        remarksContentLayout = (LinearLayout) rootView.findViewById(R.id.remarksContentLayout);
        remarksImgLayout = (LinearLayout) rootView.findViewById(R.id.remarksImgLayout);
        mRemarksView = rootView.findViewById(R.id.remarkView);
        mCommentView = rootView.findViewById(R.id.commentView);
        responseData = getArguments().getString("data");
        parseRespponse(responseData);
        return rootView;
    }
}
