/*
 * Finds resistor pairs R1 and R2 for an adjustable voltage regulator that give the Vout typed by
 * the user, from the stored Vref and Iadj. onCreateView inflates the layout, wires the buttons
 * through init and then loads LinearData for calcType. Every click handler dereferences
 * linearData, so it must exist before any click arrives. Calculate steps R1 through the standard
 * series chosen in ResistorSettings, snaps the ideal R2 to a series value and keeps pairs within
 * 1%, filling the results list that ResultListAdapter shows. Save exports those results to a CSV
 * file and shares it, and onDestroyView persists the edited values.
 */
package app.linear;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_linear.LinearData;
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
import dialog.AdjustValueDialog;
import dialog.FileNameDialog;
import dialog.VoltageDialog;
import app.regulator.calc.E12Calculator;

public class RegulatorCalcFragment extends Fragment implements View.OnClickListener {

    final String logTag = "regulator";
    final int ra = 1;

    final double[] unit_fsd = {1, 1000, 1000000};
    final double[] resolution = {1e-6, 1e-9, 1e-12};

    final int calcType = 1;

    /**
     * The same list object is handed to ResultListAdapter, so clear() and add() here change the
     * adapter's data directly, and a notifyDataSetChanged call must follow.
     */
    ArrayList results = new ArrayList();
    Context context;
    Myapp app;

    EditText et_vout;
    ListView lv;
    ListView lv_header;
    ResultListAdapter adapter_lv;
    HeaderListAdapter adapter_lv_header;
    Button btn_calc;
    ImageButton ibtn_save;
    ImageButton ibtn_preference;
    Button btn_iadj;
    Button btn_vref;
    LinearData linearData = null;

    /**
     * Takes the series value from nearest and the step next to it, then returns whichever is
     * closer. For example, if nearest gives 4.7 and adjacent gives 5.6 for a value of 5, the
     * differences are 0.3 and 0.6, so 4.7 is returned. A tie keeps the lower value because the
     * comparison is strict.
     */
    public double nearest_standard_value(double value) {
        E12Calculator e12 = new E12Calculator();
        double low, high;
        low = e12.nearest(ResistorSettings.getInstance().getResistorOne(), value);
        high = e12.adjacent(ResistorSettings.getInstance().getResistorOne(), low);
        double low_diff = Math.abs(value - low);
        double high_diff = Math.abs(value - high);
        return low_diff > high_diff ? high : low;
    }

    public void findViews(View v) {
        et_vout = (EditText) v.findViewById(R.id.et_vout);
        lv = (ListView) v.findViewById(R.id.listView1);
        lv_header = (ListView) v.findViewById(R.id.lv_header);
        btn_calc = (Button) v.findViewById(R.id.btn_calculate);
        ibtn_save = (ImageButton) v.findViewById(R.id.ibtn_save);
        btn_iadj = (Button) v.findViewById(R.id.btn_iadj);
        btn_vref = (Button) v.findViewById(R.id.btn_vref);
        ibtn_preference = (ImageButton) v.findViewById(R.id.ibtn_preference);
    }

    /**
     * Passes 0.0 to NumberParser.parseDoubleOrDefault as the fallback value, so the caller sees a number and
     * not an exception.
     */
    public double get_vout() {
        String strVout = et_vout.getText().toString();
        return NumberParser.parseDoubleOrDefault(strVout, 0.0);
    }

    public void init(View v) {
        findViews(v);
        // The field starts at 3.3 with one decimal, formatted for the device locale.
        et_vout.setText(String.format(Locale.getDefault(), "%.1f", 3.3));

        adapter_lv_header = new HeaderListAdapter(getActivity());
        lv_header.setAdapter(adapter_lv_header);

        // results is passed by reference, so later changes to it appear in this list view.
        adapter_lv = new ResultListAdapter(getActivity(), results);
        lv.setAdapter(adapter_lv);
        ibtn_save.setOnClickListener(this);
        btn_calc.setOnClickListener(this);
        btn_iadj.setOnClickListener(this);
        ibtn_preference.setOnClickListener(this);
        btn_vref.setOnClickListener(this);
    }

    //Show the dialog to edit Iadj
    public void showIadjPicker() {
        // The listener is attached after showDialog, and the value is read from d.value only when
        // the callback arrives.
        final AdjustValueDialog d = new AdjustValueDialog();
        d.configure(context, getActivity(), "Iadj", linearData.iadj, linearData);
        d.showDialog();
        // The value is applied only when the dialog reports AppConstants.okCode. Any other code
        // leaves Iadj unchanged.
        d.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String tag, int code) {
                if (code == AppConstants.okCode) {
                    setIadj(d.value);
                }
            }
        });
    }

    /**
     * An empty or unparsable field gives Vout 0.0, which is rejected below whenever Vref is above
     * zero.
     */
    public void OnBtnCalculate_Click(View view) {

        // The old results are cleared and shown as cleared before validation, so rejected input
        // leaves an empty list and not stale rows.
        results.clear();
        adapter_lv.notifyDataSetChanged();
        double vout = get_vout();
        // Vout below Vref would need a negative R2.
        if (vout < linearData.vref) {
            AlertHelper.showAlert(getActivity(), getString(R.string.app_name), "Vout must larger than " + linearData.vref + " v");
            return;
        }

        double vref = linearData.vref;
        // R1 starts at 1. Each pass moves it to the next value in the chosen series.
        double r1 = 1;
        double r2Ideal;
        double iadj = linearData.iadj;
        double voutActual, errorPercent;
        E12Calculator e12 = new E12Calculator();
        int j;
        Activity_linear_tab tabActivity = (Activity_linear_tab) getActivity();
        // Comes from the hosting activity's preferences and sets an upper bound on the product
        // Iadj·R2.
        double maxAllowed = tabActivity.preferenceData.getMaxAllowed();
        // Step R1 through the standard series, keeping pairs within 1% of Vout
        while (true) {

            // This solves Vout = Vref·(1 + R2/R1) + Iadj·R2 for R2. With Vout 5, Vref 1.25, Iadj 0
            // and R1 240, this gives 3.75 / (1.25/240) = 720.
            r2Ideal = (vout - vref) / (iadj + vref / r1);
            double r2 = nearest_standard_value(r2Ideal);
            // Vout is recomputed from the snapped R2. If 720 snapped to 680, the result would be
            // (1 + 680/240)·1.25 ≈ 4.79. That is an error of about −4.2%, so the pair would be
            // dropped.
            voutActual = (1 + r2 / r1) * vref + iadj * r2;

            errorPercent = 100.0 * ((voutActual - vout) / vout);

            // A pair is kept only if its signed error is strictly under 1% in size and Iadj·R2
            // stays below the preference maximum.
            if ((Math.abs(errorPercent) < 1.0) && (linearData.iadj * r2 < maxAllowed)) {
                LinearData ld = new LinearData(context, calcType);
                ld.setParameters(r1, r2, voutActual, errorPercent);
                results.add(ld);
            }

            // In the lite build the check comes right after a possible add, so the list stops at
            // exactly five kept pairs.
            j = results.size();
            if (app.isLite()) {
                if (j == 5) break;
            }

            // R1 advances through the same series used to snap R2.
            double nextR1 = e12.adjacent(ResistorSettings.getInstance().getResistorOne(), r1);
            // The loop ends only when adjacent returns the same value, meaning the series has no
            // higher step.
            if (r1 == nextR1) {
                break;
            }
            r1 = nextR1;
        }

        // The count is read again because the loop can also end through the series check, not only
        // through the lite cap.
        j = results.size();
        if (j == 0)
            Toast.makeText(getActivity(), "No data available ! ", Toast.LENGTH_SHORT).show();

        // The lite notice is shown only when the loop stopped at the five-result cap.
        if (app.isLite()) {
            if (j == 5) {
                LiteDialog.showLiteVersionDialog(context, getActivity());
            }
        }

        // setItems receives the same list the adapter already holds, so the notify call is what
        // redraws the rows.
        adapter_lv.setItems(results);
        adapter_lv.notifyDataSetChanged();
    }

    //clicking on Iadj button
    public void onIadjClick(View v) {
        showIadjPicker();
    }

    public void openPreference() {
        ((Activity_linear_tab) getActivity()).openPreferences();
    }

    /**
     * Action when Save button is clicked on
     * @param v  View
     */
    public void onSaveClick(View v) {

        // Saving is refused while no results exist, which also covers a calculation that was
        // rejected or found nothing.
        if (results.size() == 0) {
            AlertHelper.showAlert(getActivity(), getString(R.string.app_name), getString(R.string.NO_DATA_TO_SAVE));
            return;
        }
        showSaveDialog();
    }

    public void showVrefPicker(){
        final VoltageDialog d = new VoltageDialog();
        d.configure(context, getActivity(), "Vref", linearData.vref);
        d.showDialog();
        // Vref is updated only on AppConstants.okCode, the same rule as for the Iadj picker.
        d.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String tag, int code) {
                if (code == AppConstants.okCode) {
                    setVref(d.voltage);
                }
            }
        });
    }


    /**
     * Function when user clicks on OK button to save current data to a file
     * @param path
     */
    public void onCallBack_OkClicked(String path) {
        // The title reads the field as it is now, which may differ from the Vout used for the
        // stored results if the field was edited after calculating.
        double vout = get_vout();

        // title with Vout formatted to two decimals
        String title = "Adjustable voltage regulator Vout = " + String.format(Locale.getDefault(), "%.2f", vout);

        DataExporter.exportLinearTable(app, getActivity(), results, path, title, linearData);
    }

    /**
     * Set Iadj value
     * @param v current value
     */
    public void setIadj(double v) {
        linearData.iadj = v;
        btn_iadj.setText(linearData.getLabel(5));
        // refreshLabels sets both button labels from linearData, so the Vref label is redrawn as
        // well.
        refreshLabels();
        ShareUtil.hideSoftKeyboard(getActivity());
    }

    /**
     * Set Vref value
     * @param v voltage
     */
    public void setVref(double v){
        linearData.vref = v;
        btn_vref.setText(linearData.getLabel(6));
        refreshLabels();
        ShareUtil.hideSoftKeyboard(getActivity());
    }

    /**
     * Update the Iadj and Vref button labels from the stored data.
     */
    public void refreshLabels() {
        btn_iadj.setText(linearData.getLabel(5));
        btn_vref.setText(linearData.getLabel(6));
    }

    //Show and process FileNameDialog
    public void showSaveDialog() {
        final FileNameDialog d = new FileNameDialog();
        // The file name prompt starts empty.
        d.configure(getActivity(), getActivity(), getString(R.string.fm_SAVE), "");
        d.showDialog();
        d.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String tag, int code) {
                // This dialog reports success with FileNameDialog.positiveResult rather than
                // AppConstants.okCode.
                if (code == FileNameDialog.positiveResult) {
                    saveFile(d.getFileName());
                }
            }
        });
    }

    //Save file
    public void saveFile(String filename) {
        String fn;
        // The check is case-sensitive, so "data.CSV" becomes "data.CSV.csv".
        if (!filename.endsWith(".csv")) {
            fn = filename + ".csv";
        } else {
            fn = filename;
        }

        String fpath = app.getSharePath() + "/" + fn;
        // The table is written before shareFile is called on the same path.
        onCallBack_OkClicked(fpath);

        ShareUtil.shareFile(getActivity(), fpath);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, before the click is handled.
        ShareUtil.hideSoftKeyboard(getActivity());
        if (v == btn_calc) {
            // The handlers are called with null because none of them reads its View argument.
            OnBtnCalculate_Click(null);
        }
        if (v == btn_iadj) {
            onIadjClick(null);
        }
        if (v == ibtn_save) {
            onSaveClick(null);
        }
        if (v == ibtn_preference) {
            openPreference();
        }
        if (v == btn_vref){
            showVrefPicker();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(logTag, "comp : onCreateView()");
        // context and app are set before init and before the view is returned, so every handler
        // can use them.
        context = getActivity();
        app = (Myapp) getActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.activity_frag_linear_comp, null);
        init(rootView);     //call our own initialize function

        // This runs after init because refreshLabels needs both the buttons and linearData.
        linearData = new LinearData(context, calcType);
        refreshLabels();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The values are saved under the same calcType used to load them in onCreateView.
        super.onDestroyView();
        Log.v(logTag, "Frag_linear_comp : onDestroyView()");
        // Persists the Iadj and Vref values edited in this view under the same calcType used to
        // load them.
        linearData.save(context, calcType);
    }
}
