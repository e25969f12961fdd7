/*
 * Searches for R1 and R2 pairs that give a chosen output voltage for the regulator modelled by
 * Lm2576, keeping only pairs whose standard-value R2 lands within 1% of the target. Choosing Vout
 * in a VoltageDialog stores it on the shared regulator object, relabels the button and reruns the
 * search. Results go into arr_ans, which the result adapter shares, while a second list shows the
 * column titles. Saving needs at least one result, then asks for a file name, writes a CSV file
 * and shares it, and the regulator's settings are persisted when the view is destroyed.
 */
package app.switching.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norritec.act_switching_reg.Activity_sw_reg_tab;
import com.norritec.act_switching_reg.Lm2576;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.ArrayList;
import java.util.Locale;

import dialog.FileNameDialog;
import dialog.VoltageDialog;

import app.regulator.calc.E12Calculator;
import app.regulator.calc.ResistorMath;
import app.regulator.util.AlertHelper;
import app.regulator.util.AppConstants;
import app.regulator.util.DataExporter;
import app.regulator.util.LiteDialog;
import app.regulator.util.ResistorSettings;
import app.regulator.util.ShareUtil;

public class SwitchingRegFragment extends Fragment implements View.OnClickListener {
    final String tag = "regulator"; // 列印LOG用的標籤
    Context context;  // 全域變數context

    // view
    ListView listView, lv_header;       //listview variable
    ImageButton ibtn_save, ibtn_preference;
    Button btn_vout;
    CalcResultAdapter adapter_result;
    HeaderAdapter adapter_header;

    // data and data structure
    final int mode_id = 3;
    final double[] unit_multiply = {1, 1e3, 1e6};
    final double[] unit_real = {1e-6, 1e-9, 1e-12};
    final int default_option = 1;
    /**
     * The result adapter and arr_ans share one list object, so clearing or filling arr_ans changes
     * what the adapter shows once it is notified.
     */
    ArrayList arr_ans = new ArrayList<>();
    /**
     * Holds the chosen Vout between searches; it is created in onCreateView, so the click handlers
     * and onDestroyView rely on that having run.
     */
    Lm2576 regulator = null;
    Myapp myapp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(tag, "comp : onCreateView()");
        context = getActivity();
        myapp = (Myapp) getActivity().getApplicationContext();
        // inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_sw_reg_comp, null);

        initViews(rootView);

        adapter_header = new HeaderAdapter(getActivity());
        lv_header.setAdapter(adapter_header);

        adapter_result = new CalcResultAdapter(getActivity(), arr_ans);
        listView.setAdapter(adapter_result);

        regulator = new Lm2576(context, mode_id);

        // Must come after the regulator is built, since the button label is read from it.
        UpdateVoutButton();


        return rootView;
    }

    public void initViews(View rootView) {

        listView = (ListView) rootView.findViewById(R.id.listView1);
        lv_header = (ListView) rootView.findViewById(R.id.lv_header);
        ibtn_save = (ImageButton) rootView.findViewById(R.id.ibtn_save);
        btn_vout = (Button) rootView.findViewById(R.id.btn_vout);
        ibtn_preference = (ImageButton) rootView.findViewById(R.id.ibtn_preference);

        ibtn_save.setOnClickListener(this);
        btn_vout.setOnClickListener(this);
        ibtn_preference.setOnClickListener(this);
    }

    public void onPreferenceClick() {
        // The cast requires the hosting activity to be Activity_sw_reg_tab; in any other host this
        // throws instead of opening preferences.
        Activity_sw_reg_tab parent = (Activity_sw_reg_tab) getActivity();
        parent.openPreferences();
    }


    public void onSaveClick(View v) {
        // When a search has produced no results, an alert is shown in place of the file dialog.
        if (arr_ans.size() == 0) {
            AlertHelper.showAlert(getActivity(),getString(R.string.app_name),getString(R.string.NO_DATA_TO_SAVE));

            return;
        }
        showDialog_fm_save();
    }

    public void onVoutClick(View v) {
        VoltageDialog dialog = new VoltageDialog();
        dialog.configure(context, getActivity(), "Vout", regulator.vout);
        dialog.showDialog();
        // Only a positive result applies the entered value; any other result leaves Vout
        // unchanged.
        dialog.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String tag, int result) {
                if (result == VoltageDialog.positiveResult) {
                    onVoutChosen(dialog.getValue());
                }
            }
        });
    }

    public void SaveToCsv(String filename) {

        double vout = regulator.vout;
        // For a Vout of 5 the title ends in "Vout = 5.00", and the decimal separator follows the
        // device locale.
        String t = getString(R.string.switching_reg) + " LM2576  Vout = " + String.format(Locale.getDefault(), "%.2f", vout);
        DataExporter.exportLm2576Table(myapp, getActivity(), arr_ans, filename, t, regulator);

    }

    public void OnBtnCalculate_Click(View v) {
        // Clearing and notifying first empties the list on screen, so an out-of-range Vout leaves
        // no stale results behind.
        arr_ans.clear();
        adapter_result.notifyDataSetChanged();
        double vout = regulator.vout;
        int count;

        // A Vout below 1.23 cannot be reached, because the formula in step c gives 1.23 with R2 at
        // zero and more for any positive R2.
        if ((vout < 1.23) || (vout > 37)) {
            AlertHelper.showAlert(getActivity(),getString(R.string.app_name),getString(R.string.lm2576_range));
            return;
        }

        double r2, r2_ne12, vout_newcalc, error_percent;
        double r1 = 1000.0;   //start R1 = 1k

        //make a new E12 series calculator
        E12Calculator calc = new E12Calculator();

        //calc
        do {
            // A fresh Lm2576 is made on each pass because each kept entry is stored in arr_ans;
            // reusing one object would make every row show the last values.
            Lm2576 c = new Lm2576(context, mode_id);
            c.vout = vout;

            // a. calculate the required R2 for correction Vout.
            r2 = c.calcR2(r1);

            // b. change R2 to ne12 series
            r2_ne12 = ResistorMath.nearestStandard(r2);

            // c. calculate the new vout
            vout_newcalc = 1.23 * (1 + r2_ne12 / r1);

            // d. calculate the error%
            error_percent = (vout_newcalc - vout) / vout * 100.0;

            //save the answer
            if (Math.abs(error_percent) < 1.0) {
                // For example, Vout 5.3 with an R1 of 1000 and a standard R2 of 3300 gives 1.23 ×
                // 4.3 = 5.289 V, an error of about -0.21%, so the pair is kept. The same pair for
                // a Vout of 5.0 is off by about +5.8% and is dropped.
                c.setValues(r1, r2_ne12, vout_newcalc, error_percent);
                arr_ans.add(c);

            }

            count = arr_ans.size();
            // A lite build stops after five kept results, and the same count check after the loop
            // then shows the lite notice.
            if ((myapp.isLite()) && (count == 5))
                break;

            //update new R1
            double r1_new = calc.adjacent(ResistorSettings.getInstance().getResistorOne(), r1);
            // When adjacent returns r1 unchanged, this break is the only exit; without it the
            // loop would never end.
            if ((r1 == r1_new) || (r1_new > 5000.0))
                break;
            // This line is reached only when the next R1 differs from the current one and is at
            // most 5000, so each pass tries a new value.
            r1 = r1_new;

        } while (true);

        count = arr_ans.size();

        // 若沒有求解，則顯示No data available.
        if (count == 0) {
            Toast.makeText(getActivity(), getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
        }
        // 若資料項目數等於5則顯示Lite Version dialog.
        if ((myapp.isLite()) && (count == 5)) {
            LiteDialog.showLiteVersionDialog(context, getActivity());
        }
        // 回報給CalcResultAdapter,讓他去重繪圖面
        adapter_result.setItems(arr_ans);
        adapter_result.notifyDataSetChanged();
    }

    public void UpdateVoutButton() {
        CharSequence s = regulator.getLabel(0);
        btn_vout.setText(s);
    }

    public void showDialog_fm_save() {
        final FileNameDialog dialog = new FileNameDialog();
        String savelabel = getString(R.string.fm_SAVE);
        dialog.configure(getActivity(), getActivity(), savelabel, "");
        dialog.showDialog();
        dialog.setListener(new AppConstants.ValueListener() {
            @Override
            public void onValueChanged(String tag, int result) {
                if (result == FileNameDialog.positiveResult) {
                    onFileNameChosen(dialog.getFileName());
                }
            }
        });
    }

    public void onFileNameChosen(String f) {
        // A name such as "report" becomes "report.csv", while "report.csv" stays as it is; the
        // file then lands at the share path plus "/report.csv".
        if (f.endsWith(".csv") == false)
            f = f + ".csv";
        String folder = myapp.getSharePath();
        String fullpath = folder + "/" + f;
        SaveToCsv(fullpath);
        ShareUtil.shareFile(getActivity(), fullpath);
    }

    public void onVoutChosen(double value) {
        regulator.vout = value;
        UpdateVoutButton();
        // Choosing a value reruns the search at once; null is passed because the calculation never
        // reads its view argument.
        OnBtnCalculate_Click(null);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any handler runs, and the checks compare view identity, so
        // only the three buttons wired in initViews react.
        ShareUtil.hideSoftKeyboard(getActivity());
        if (v == btn_vout) {
            onVoutClick(null);
        }
        if (v == ibtn_save) {
            onSaveClick(null);
        }
        if (v == ibtn_preference) {
            onPreferenceClick();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(tag, "Frag_linear_comp : onDestroyView()");

        // Persists the regulator's current settings under mode_id as the view goes away, so they
        // outlive this view.
        regulator.savePrefs(context, mode_id);

    }
}
