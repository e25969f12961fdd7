/*
 * Calculates resistor pairs for an adjustable shunt regulator and lets the user save them as CSV.
 * onCreateView builds a fresh Tl431Data for the inputs and reference values, then setupViews binds
 * the widgets and attaches both list adapters. Every button click goes through onClick, which
 * routes it to the calculation, the Iref or Vref dialog, preferences or saving.
 * OnBtnCalculate_Click fills the shared results list, which ResultListAdapter shows and the CSV
 * export writes out.
 */
package app.regulator.tl431ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norritec.act_431.Activity_431_tab;
import com.norritec.act_431.Tl431Data;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.ArrayList;
import java.util.Locale;

import app.regulator.util.AlertHelper;
import app.regulator.util.AppConstants;
import app.regulator.util.DataExporter;
import app.regulator.util.LiteDialog;
import app.regulator.util.NumberParser;
import app.regulator.util.ResistorSettings;
import app.regulator.util.ShareUtil;

import dialog.FileNameDialog;
import dialog.VoltageDialog;

import app.regulator.calc.E12Calculator;

public class CompFragment extends Fragment implements View.OnClickListener {
    final String logTag = "regulator";
    final int tabIndex = 1;
    Context context;
    Myapp app;
    final double[] multipliers = {1f, 1e3, 1e6};
    final double[] divisors = {1e-6, 1e-9, 1e-12};
    final int mode = 1;
    ListView resultList, headerList;
    ResultListAdapter resultAdapter;
    HeaderListAdapter headerAdapter;
    /**
     * Shared by reference with resultAdapter, so clearing it or adding to it changes what the list
     * shows once the adapter is notified.
     */
    ArrayList results = new ArrayList<Tl431Data>();
    EditText vinEdit, voutEdit;
    Button calcButton, iadjButton, vrefButton;
    ImageButton saveButton, prefButton;
    Tl431Data data; // Inputs and design values, saved when the view is destroyed

    /** Finds the nearest standard resistor value for an ideal value. */
    public double nearestStandardValue(double ideal) {
        E12Calculator calc = new E12Calculator();
        ResistorSettings.ESeries resistorOne = ResistorSettings.getInstance().getResistorOne();
        double low = calc.nearest(resistorOne, ideal);
        double high = calc.adjacent(resistorOne, low);
        // Both candidates come from the first resistor series: the value nearest returns and the
        // one adjacent gives from it. The one closer to ideal wins, and a tie keeps the first. For
        // ideal 1000.8 with candidates 1000 and 1200, distances 0.8 and 199.2 select 1000.
        return (Math.abs(ideal - low) > Math.abs(ideal - high)) ? high : low;
    }

    /**
     * Binds view references.
     */
    public void bindViews(View v) {
        resultList = v.findViewById(R.id.listView1);
        headerList = v.findViewById(R.id.lv_header);
        vinEdit = v.findViewById(R.id.et_vin);
        voutEdit = v.findViewById(R.id.et_vout);
        calcButton = v.findViewById(R.id.btn_calculate);
        saveButton = v.findViewById(R.id.ibtn_save);
        iadjButton = v.findViewById(R.id.btn_iadj);
        prefButton = v.findViewById(R.id.ibtn_preference);
        vrefButton = v.findViewById(R.id.btn_vref);
    }

    public double readVin() {
        // Empty or unparsable text yields 0 instead of an exception.
        return NumberParser.parseDoubleOrDefault(vinEdit.getText().toString(), 0);
    }

    public double readVout() {
        return NumberParser.parseDoubleOrDefault(voutEdit.getText().toString(), 0);
    }

    /**
     * Sets up the UI views.
     */
    public void setupViews(View v) {
        bindViews(v);
        vinEdit.setText(String.format(Locale.getDefault(),"%.1f", data.vin));
        voutEdit.setText(String.format(Locale.getDefault(),"%.1f", data.vout));
        headerAdapter = new HeaderListAdapter(getActivity());
        headerList.setAdapter(headerAdapter);
        resultAdapter = new ResultListAdapter(getActivity(), results);
        resultList.setAdapter(resultAdapter);
        saveButton.setOnClickListener(this);
        calcButton.setOnClickListener(this);
        iadjButton.setOnClickListener(this);
        prefButton.setOnClickListener(this);
        vrefButton.setOnClickListener(this);
    }

    /**
     * Calculates the list of possible resistor pairs.
     */
    public void OnBtnCalculate_Click(View v) {
        // Old results are cleared and redrawn before validation, so a rejected input leaves an
        // empty list.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        double vin = readVin();
        double vout = readVout();
        // The entered values are stored in data even when a check below rejects them, so they are
        // still saved when the view is destroyed.
        data.vin = vin;
        data.vout = vout;
        // Checks run in this order: Vout at least Vref, Vout at most voutMax, Vout not above Vin.
        // The first failure shows an alert and stops.
        if (vout < data.vref) {
            String strMsg = "Vout must larger than " + data.vref + " v";
            AlertHelper.showAlert(getActivity(), getString(R.string.app_name), strMsg);
            return;
        }
        if (vout > data.voutMax) {
            String strMsg = "Vout must smaller than " + data.voutMax + " v";
            AlertHelper.showAlert(getActivity(), getString(R.string.app_name), strMsg);
            return;
        }
        if (vout > vin) {
            String strMsg = "Vout must smaller than " + vin + " v";
            AlertHelper.showAlert(getActivity(), getString(R.string.app_name), strMsg);
            return;
        }

        double iref = data.iref;
        E12Calculator calc = new E12Calculator();
        // Requires the host activity to be Activity_431_tab; its preferences supply the ceiling on
        // the Iref drop across Rb.
        double max_iref = ((Activity_431_tab) getActivity()).preferenceData.getMaxIref();
        double rb = 1d;
        // rb walks up the standard series. For each Rb, Ra is solved from
        // Vout = (1 + Rb/Ra)·Vref + Iref·Rb and then snapped to a standard value.
        while (true) {
            double irefDrop = rb * iref;
            double ra = rb * data.vref / (vout - data.vref - irefDrop);
            // The exact Ra is rarely a standard part, so the real output below is computed from
            // the snapped value.
            ra = nearestStandardValue(ra);
            // Example: Vref 2.5, Iref 2e-6, Vout 5, Rb 1000 gives irefDrop 0.002 and
            // Ra = 2500/2.498 ≈ 1000.8. If that snaps to 1000, vo_real is 5.002 and diff is 0.04%.
            double vo_real = (rb / ra + 1.0) * data.vref + irefDrop;
            /* Discard this result if Vo is over voutMax */
            if (vo_real > data.voutMax) {

            } else {
                // Reached only when the snapped pair keeps vo_real within voutMax. diff is the
                // signed percentage error against the requested Vout, so an output below the
                // target is negative.
                double diff = 100.0 * ((vo_real - vout) / vout);
                // A pair is kept only when its error is under 1 % either way and the Iref drop
                // across Rb stays below the preference limit.
                if (Math.abs(diff) < 1 && (data.iref * rb) < max_iref) { //must smaller than 1 percent
                    // Each candidate is a separate Tl431Data that holds copies of the inputs plus
                    // its own Rb, Ra, real Vout and error, so later changes to data fields do not
                    // alter listed rows.
                    Tl431Data candidate = new Tl431Data(context);
                    candidate.vin = data.vin;
                    candidate.vout = data.vout;
                    candidate.vref = data.vref;
                    candidate.iref = data.iref;
                    candidate.setDesign(rb, ra, vo_real, diff);
                    candidate.recomputeVout();
                    results.add(candidate);
                }
                int size = results.size();
                // In the lite build the search stops at five results. At most one result is added
                // per pass, so the count reaches exactly five. Passes whose vo_real exceeds
                // voutMax skip this check but add nothing.
                if (app.isLite() && size == 5)
                    break;
            }
            // The loop ends only when adjacent returns rb unchanged.
            double nextRb = calc.adjacent(ResistorSettings.getInstance().getResistorOne(), rb);

            if (rb == nextRb)
                break;

            rb = nextRb;
        }

        int size = results.size();
        if (size == 0)
            Toast.makeText(getActivity(), "No data available ! ", Toast.LENGTH_SHORT).show();

        // Exactly five results in the lite build opens the upgrade dialog, whether the cap stopped
        // the search or five pairs happened to qualify.
        if (app.isLite() && size == 5) {
            LiteDialog.showLiteVersionDialog(context, getActivity());
        }
        // setItems passes the same list the adapter already holds; the notify call is what redraws
        // the list.
        resultAdapter.setItems(results);
        resultAdapter.notifyDataSetChanged();
    }

    public void showIrefDialog() {
        CurrentDialog curd = new CurrentDialog();
        curd.init(context, getActivity(), "Iref", data.iref, data);
        curd.show();
        curd.setListener((value, resultCode) -> {
            // Only okCode applies the new value; any other code leaves Iref unchanged.
            if (resultCode == AppConstants.okCode) {
                setIref(curd.current);
            }
        });
    }

    public void openPreferences() {
        ((Activity_431_tab) getActivity()).openPreferences();
    }

    public void onSaveClick(View v) {
        // Saving needs at least one calculated result; otherwise an alert is shown and no file
        // dialog opens.
        if (results.size() == 0) {
            AlertHelper.showAlert(getActivity(), getString(R.string.app_name), getString(R.string.NO_DATA_TO_SAVE));
            return;
        }
        showSaveDialog();
    }

    public void saveCsv(String strFile) {
        double vin = readVin();
        double vout = readVout();
        // The title reads the fields at save time, so it can differ from the inputs behind the
        // listed results if the fields were edited afterwards.
        String strTitle = "Adjustable shunt regulator Vin = " + String.format(Locale.getDefault(),"%.2f", vin) + ", Vout = " + String.format(Locale.getDefault(),"%.2f", vout);
        DataExporter.exportTl431Table(app, getActivity(), results, strFile, strTitle, this.data);
    }

    /**
     * Sets the adjustment current (Iref) and updates the button text.
     * @param cur the current value.
     */
    public void setIref(double cur) {
        // Changing data does not change the listed results; the new Iref applies from the next
        // calculation.
        data.iref = cur;
        iadjButton.setText(data.getSummaryText(4));
        refreshLabels();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setVref(double vref) {
        data.vref = vref;
        vrefButton.setText(data.getSummaryText(5));
        refreshLabels();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Refreshes the Iref and Vref button texts.
     */
    public void refreshLabels() {
        iadjButton.setText(data.getSummaryText(4));
        vrefButton.setText(data.getSummaryText(5));
    }

    public void showSaveDialog() {
        FileNameDialog fileDialog = new FileNameDialog();
        fileDialog.configure(getActivity(), getActivity(), getString(R.string.fm_SAVE), "");
        fileDialog.showDialog();
        fileDialog.setListener((value, resultCode) -> {
            if (resultCode == FileNameDialog.positiveResult) {
                saveFile(fileDialog.getFileName());
            }
        });
    }

    /**
     * Shows the Vref dialog for editing and stores results.
     */
    public void showVrefDialog() {
        VoltageDialog voltDlg = new VoltageDialog();
        voltDlg.configure(context, getActivity(), "Vref", this.data.vref);
        voltDlg.showDialog();
        voltDlg.setListener((value, resultCode) -> {
            if (resultCode == AppConstants.okCode) {
                setVref(voltDlg.voltage);
            }
        });
    }

    public void saveFile(String strFile) {
        // A name ending in .csv is kept as it is; any other name gets .csv appended, so report
        // becomes report.csv and report.txt becomes report.txt.csv.
        if (!strFile.endsWith(".csv")) {
            strFile = strFile + ".csv";
        }
        String strPath = app.getSharePath() + "/" + strFile;
        saveCsv(strPath);
        ShareUtil.shareFile(getActivity(), strPath);
    }

    @Override
    public void onClick(View v) {
        ShareUtil.hideSoftKeyboard(getActivity());
        if (v == calcButton) {
            // Each handler gets null because none of them reads its view argument.
            OnBtnCalculate_Click(null);
        }
        if (v == iadjButton) {
            showIrefDialog();
        }
        if (v == saveButton) {
            onSaveClick(null);
        }
        if (v == prefButton) {
            openPreferences();
        }
        if (v == vrefButton) {
            showVrefDialog();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(logTag, "comp : onCreateView()");
        context = getActivity();
        // Requires the application object to be Myapp, which supplies the lite flag and the share
        // path.
        app = (Myapp) getActivity().getApplicationContext();
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.activity_frag_tl431_comp, null);

        // A new data object is built on every view creation. Vin and Vout are then set to 5.0 and
        // 3.3 whatever the constructor gave them, while Vref and Iref keep their constructed
        // values.
        data = new Tl431Data(context);
        data.vin = 5.0;
        data.vout = 3.3;

        setupViews(v);

        // Fills the Iref and Vref button texts from data, which setupViews does not do.
        refreshLabels();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(logTag, "Frag_tl431_comp : onDestroyView()");
        // Saves data as it stands, including inputs entered for a calculation that was rejected.
        data.savePrefs(context);
    }
}
