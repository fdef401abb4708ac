/*
 * Shows one parameter's history as a landscape chart that is configured entirely from extras of
 * the starting Intent. onCreate copies the extras into fields and fills the normal-range and
 * doctor-range labels. It then passes the same settings either to the combined chart, for "Blood
 * Pressure" with two series, or to the single-line chart for every other parameter.
 * onConfigurationChanged closes the screen when the display returns to its natural rotation. Two
 * seconds after creation, the requested orientation is handed to the sensor.
 */
package com.zendalor.inrange.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.CustomCombinedChart;
import com.zendalor.inrange.utils.FontTextView;
import com.zendalor.inrange.utils.NewCustomLineChart;
import com.github.mikephil.charting.data.LineDataSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * This activity displays user historical data in the form of landscape graph
 * when user rotate the phone while user is watching the  historical  graph activity.
 **/
public class HistoryLandScapeActivity extends AppCompatActivity {
  /**
   * variables to be used in the activity.
   * These are the parameters which are must required for creating landscape graph instance.
   **/
  NewCustomLineChart lineChart;
  CircleImageView backImageView;
  /**
   * The series and marker arrays come from the Intent and are passed to the chart unchanged.
   * sysValues and diaValues are filled only for "Blood Pressure" and yValues only otherwise, so
   * the arrays that are not used stay null.
   */
  String[] borderValues;
  String[] yValues;
  String[] sysValues;
  String[] diaValues;
  String[] xValues;
  String[] alarmValues;
  TextView headingText;
  FontTextView toolbarText;
  CustomCombinedChart combinedChart;
  private TextView mNormalRange;
  private TextView mDoctorRange;
  private LinearLayout mNormalRangeLayout;
  private LinearLayout mDoctorRangeLayout;

  /**
   * These are the Y-axis bounds for the chart; each float extra defaults to 0 when it is absent.
   */
  float axisMax;
  float axisMin;
  /**
   * A standardUpperLimit of 0 means the normal-range label is neither made visible nor filled in.
   */
  float standardUpperLimit;
  float standardLowerLimit;
  String unitText;
  float doctorUpperLimit;
  float doctorLowerLimit;
  /**
   * Decides whether the doctor-range label is shown or hidden, and is also passed to the chart.
   */
  boolean doctorRangeEnabled;
  /**
   * The colour string from the Intent, in a form Color.parseColor accepts, such as "#RRGGBB".
   */
  String lineColor;
  private SharedPreferences preferences;

  /**
   * Shows the rotation angle, or closes the landscape graph when the device is back in portrait.
   **/
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // ROTATION_90 is reported as -90 and ROTATION_270 as 90. The only remaining value, ROTATION_0,
    // finishes the activity, so turning the device back to its natural orientation closes the
    // landscape graph.
    switch (getWindowManager().getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_90:
        Toast.makeText(this, "Angle " + -90, Toast.LENGTH_SHORT).show();
        break;
      case Surface.ROTATION_180:
        Toast.makeText(this, "Angle " + 180, Toast.LENGTH_SHORT).show();
        break;
      case Surface.ROTATION_270:
        Toast.makeText(this, "Angle " + 90, Toast.LENGTH_SHORT).show();
        break;
      default:
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_graph_landscape);
    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    //getting intent from the calling activity and also getting all the values required for	landscape graph
    Intent incomingIntent = getIntent();
    //fetching paremeter name to create title of landscape graph
    String parameterName = (String) incomingIntent.getCharSequenceExtra("parameter_value");
    /**
     * initializing values of xAxis,yAxis,sysAxis,diaAxis,borderValues,alarmValues for creating combined chart and line chart
     **/
    axisMax = incomingIntent.getFloatExtra("AxisMax", 0);
    axisMin = incomingIntent.getFloatExtra("AxisMin", 0);
    standardUpperLimit = incomingIntent.getFloatExtra("StdUpperLimit", 0);
    standardLowerLimit = incomingIntent.getFloatExtra("StdLowerLimit", 0);
    // Appended after each range label; a missing UnitText extra would appear as the text "null".
    unitText = (String) incomingIntent.getCharSequenceExtra("UnitText");
    doctorUpperLimit = incomingIntent.getFloatExtra("DocUpperLimit", 0);
    doctorLowerLimit = incomingIntent.getFloatExtra("DocLowerLimit", 0);
    doctorRangeEnabled = incomingIntent.getBooleanExtra("DoctorRangeEnabled", false);
    lineColor = (String) incomingIntent.getCharSequenceExtra("linecolor");
    xValues = incomingIntent.getStringArrayExtra("xValues");
    // parameter_value must be present, because it is dereferenced here and again when the chart is
    // chosen; a missing extra throws NullPointerException. The match ignores case.
    if(parameterName.equalsIgnoreCase("Blood Pressure")){
      sysValues = incomingIntent.getStringArrayExtra("sysValues");
      diaValues = incomingIntent.getStringArrayExtra("diaValues");
    } else {
      yValues = incomingIntent.getStringArrayExtra("yValues");
    }
    borderValues = incomingIntent.getStringArrayExtra("borderline");
    alarmValues = incomingIntent.getStringArrayExtra("alarm");
    headingText = (TextView) findViewById(R.id.heading);
    lineChart = (NewCustomLineChart) findViewById(R.id.landscapeLineGraph);
    combinedChart = (CustomCombinedChart) findViewById(R.id.landscapeCombinedGraph);
    toolbarText = (FontTextView) findViewById(R.id.toolbar_text);

    backImageView = (CircleImageView) findViewById(R.id.civ_back);
    // With the back button hidden, this screen is left by rotating back, handled in
    // onConfigurationChanged, or by the system back action.
    backImageView.setVisibility( View.GONE );
    mNormalRange = (TextView) findViewById(R.id.normalRange);
    mDoctorRange = (TextView) findViewById(R.id.doctorRange);
    mNormalRangeLayout = (LinearLayout) findViewById(R.id.normalRangeLayout);
    mDoctorRangeLayout = (LinearLayout) findViewById(R.id.doctorRangeLayout);

    //Set the toolbar title when it opens landscape view of historical graph
    toolbarText.setText(parameterName);
    float stdNormalRangeMax = standardUpperLimit;
    float stdNormalRangeMin = standardLowerLimit;
    float doctorRangeMax = doctorUpperLimit;
    float doctorRangeMin = doctorLowerLimit;
    // The normal range is only shown for parameters that have one
    if(standardUpperLimit != 0){
      mNormalRangeLayout.setVisibility(View.VISIBLE);
      // Setting of the range text depends whether the lower and upper range is decimal or not.
      if((stdNormalRangeMax % 1 == 0) && (stdNormalRangeMin % 1 == 0)) {
        String normalRangeString = "Normal Range : <big>" + String.format("%.0f", stdNormalRangeMin) + " - " + String
            .format("%.0f", stdNormalRangeMax) + "</big> " + unitText;
        // Html.fromHtml renders the big tag, so the numbers appear larger than the label text.
        mNormalRange.setText(Html.fromHtml(normalRangeString));
      } else{
        String normalRangeString = "Normal Range : <big>" + stdNormalRangeMin + " - " + stdNormalRangeMax + "</big> "+ unitText;
        mNormalRange.setText(Html.fromHtml(normalRangeString));
      }
    }
    if (doctorRangeEnabled) {
      mDoctorRangeLayout.setVisibility(View.VISIBLE);
      // Setting of the range text depends whether the lower and upper range is decimal or not.
      if((doctorRangeMax % 1 == 0) && (doctorRangeMin % 1 == 0)) {
        String doctorRangeString = "Doctor Range : <big><font color=\"#33a13e\">" + String.format("%.0f", doctorRangeMin) + " - " + String.format
            ("%.0f", doctorRangeMax) + "</font></big> "+ unitText;
        mDoctorRange.setText(Html.fromHtml(doctorRangeString));
      } else{
        String doctorRangeString = "Doctor Range : <big><font color=\"#33a13e\">" + doctorRangeMin + " - " + doctorRangeMax + "</font></big> "+ unitText;
        mDoctorRange.setText(Html.fromHtml(doctorRangeString));
      }
    } else {
      // Hidden explicitly when disabled, unlike the normal-range layout, which this code only ever
      // makes visible.
      mDoctorRangeLayout.setVisibility(View.GONE);
    }
    // Both branches apply the same settings; only the chart class and the series setters differ,
    // with the combined chart taking sysValues and diaValues as its two series.
    if(parameterName.equalsIgnoreCase("Blood Pressure")){
      combinedChart.setVisibility(View.VISIBLE);
      combinedChart.setSelected(false);
      combinedChart.setyValuesOne(sysValues);
      combinedChart.setyValuesTwo(diaValues);
      combinedChart.setxValues(xValues);
      // The normal range is enabled on the chart even when standardUpperLimit is 0, and both
      // limits are then passed unchanged.
      combinedChart.setNormalRangeEnabled(true);
      combinedChart.setNormalLowerLimit(standardLowerLimit);
      combinedChart.setNormalUpperLimit(standardUpperLimit);
      combinedChart.setDoctorRangeEnabled(doctorRangeEnabled);
      combinedChart.setDoctorLowerLimit(doctorLowerLimit);
      combinedChart.setDoctorUpperLimit(doctorUpperLimit);
      combinedChart.setBorderValues(borderValues);
      combinedChart.setAlarmValues(alarmValues);
      combinedChart.setAxismax(true);
      combinedChart.setYaxismax(axisMax);
      combinedChart.setYaxismin(axisMin);
      combinedChart.setDrawCircle(true);
      combinedChart.setLengend(false);
      combinedChart.setDrawFilled(false);
      // Color.parseColor throws IllegalArgumentException for a string it does not recognise, which
      // aborts onCreate.
      combinedChart.setLineColor(Color.parseColor(lineColor));
      combinedChart.setCircleRadius(6.0f);
      combinedChart.setXaxisyoffset(-10);
      combinedChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
      combinedChart.setGraph(this);
    }
    else {
      lineChart.setVisibility(View.VISIBLE);
      lineChart.setSelected(false);
      lineChart.setyValues(yValues);
      lineChart.setxValues(xValues);
      lineChart.setNormalRangeEnabled(true);
      lineChart.setNormalLowerLimit(standardLowerLimit);
      lineChart.setNormalUpperLimit(standardUpperLimit);
      lineChart.setDoctorRangeEnabled(doctorRangeEnabled);
      lineChart.setDoctorLowerLimit(doctorLowerLimit);
      lineChart.setDoctorUpperLimit(doctorUpperLimit);
      lineChart.setBorderValues(borderValues);
      lineChart.setAlarmValues(alarmValues);
      lineChart.setAxismax(true);
      lineChart.setYaxismax(axisMax);
      lineChart.setYaxismin(axisMin);
      lineChart.setDrawCircle(true);
      lineChart.setLengend(false);
      lineChart.setDrawFilled(false);
      lineChart.setLineColor(Color.parseColor(lineColor));
      lineChart.setCircleRadius(6.0f);
      lineChart.setXaxisyoffset(-10);
      lineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
      lineChart.setGraph(this);
    }

    // A Handler created here is tied to the main thread's looper, so the runnable runs on the UI
    // thread 2000 ms later.
    Handler h = new Handler();
    h.postDelayed(new Runnable() {
      @Override
      public void run() {
        //after a short delay let the sensor decide the orientation again
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      }
    }, 2000L);
  }

}
