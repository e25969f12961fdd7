/*
 * Drives a calculator screen whose buttons show and edit a Tl431Data model. A tap opens a voltage,
 * resistor or current dialog, and its OK callback runs the matching set method. That method writes
 * one model field, recomputes dependent values and calls refreshValues, which rewrites every label
 * from data.getInfoText. Vin, Rin and Iout changes first ask through a CalcDialog which other
 * quantity to recompute, and a Vout change builds R1/R2 candidates and may swap in a new model
 * object. The model is created in onCreateView and saved in onDestroyView, and it must pass
 * checkLimits before it can be exported to CSV and shared.
 */
package app.regulator.tl431ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.norritec.act_431.Activity_431_tab;
import com.norritec.act_431.Tl431Data;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.util.ArrayList;

import app.regulator.util.AlertHelper;
import app.regulator.util.AppConstants;
import app.regulator.util.AppConstants.ValueListener;
import app.regulator.util.DataExporter;
import app.regulator.util.ResistorSettings;
import app.regulator.util.ShareUtil;
import dialog.CalcDialog;
import dialog.FileNameDialog;
import dialog.VoltageDialog;

public class CalculatorFragment extends Fragment implements View.OnClickListener {
    final String TAG = "regulator";
    ImageButton ibtn_save, ibtn_reset, ibtn_preference;
    Button btn_vin, btn_vout, btn_r1, btn_r2, btn_iadj, btn_vref, btn_power, btn_iout, btn_rin, btn_valid;
    Button[] bv = new Button[9];
    /**
     * updateAdvancedButtons enables this subset only while the advanced radio button is checked;
     * in basic mode these four stay disabled.
     */
    Button[] bv_advanced = new Button[4];
    public RadioGroup rg_mode;
    RadioButton rad_adv;
    ImageView iv_pro;
    Context context = null;
    Myapp app;
    Tl431Data data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.v(TAG, "cal : onCreateView()");
        View v = inflater.inflate(R.layout.activity_frag_tl431_cal, null);
        context = getActivity();
        app = (Myapp) context.getApplicationContext();
        bindViews(v);
        // A new model is built on every view creation, so edits carry over only through savePrefs
        // in onDestroyView; recomputeVout runs before the first refreshValues, the same order the
        // reset button uses.
        data = new Tl431Data(context);
        data.recomputeVout();
        refreshValues();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "Frag_linear_cal_ex2 : onDestroyView()");
        // Saves whichever object data points to at this moment, which may be a candidate that
        // setVout swapped in rather than the one built in onCreateView.
        data.savePrefs(context);
    }

    /**
     * Bind all UI widgets and wire click listeners.
     */
    public void bindViews(View v) {
        rg_mode = v.findViewById(R.id.rg_mode);
        iv_pro = v.findViewById(R.id.iv_pro);
        // Without a licence the pro badge shows and the advanced radio button cannot be chosen, so
        // the user is left with basic mode.
        iv_pro.setVisibility(app.isLicensed() ? View.GONE : View.VISIBLE);
        rad_adv = v.findViewById(R.id.rad_adv);
        rad_adv.setEnabled(app.isLicensed() ? true : false);

        ibtn_save = v.findViewById(R.id.ibtn_save);
        ibtn_reset = v.findViewById(R.id.ibtn_reset);
        ibtn_preference = v.findViewById(R.id.ibtn_preference);
        btn_valid=v.findViewById(R.id.btn_valid);
        ibtn_save.setOnClickListener(this);
        ibtn_reset.setOnClickListener(this);
        ibtn_preference.setOnClickListener(this);
        btn_valid.setOnClickListener(this);
        btn_vout = (Button) v.findViewById(R.id.btn_vout);
        btn_r1 = (Button) v.findViewById(R.id.btn_r1);
        btn_r2 = (Button) v.findViewById(R.id.btn_r2);
        btn_rin = (Button) v.findViewById(R.id.btn_rin);
        btn_iout = (Button) v.findViewById(R.id.btn_iout);
        btn_vin = (Button) v.findViewById(R.id.btn_vin);
        btn_iadj = (Button) v.findViewById(R.id.btn_iadj);
        btn_vref = (Button) v.findViewById(R.id.btn_vref);
        btn_power = (Button) v.findViewById(R.id.btn_power);
        btn_valid = (Button) v.findViewById(R.id.btn_valid);

        // Position in this array is the info index, because refreshValues sets bv[i] from
        // getInfoText(i): Vin, Vout, R1, R2, Iadj, Vref, Iout, Rin and Power sit at 0 to 8, and
        // the set methods use the same numbers, so reordering here changes which text each button
        // shows.
        Button[] binding_arr = new Button[]{btn_vin, btn_vout, btn_r1, btn_r2, btn_iadj, btn_vref, btn_iout, btn_rin, btn_power};
        for (int i = 0; i < bv.length; i++) {
            bv[i] = binding_arr[i];
            bv[i].setOnClickListener(this);
        }

        Button[] advanced_binding_arr = new Button[]{btn_power, btn_vin, btn_rin, btn_iout};
        for (int i = 0; i < bv_advanced.length; i++) {
            bv_advanced[i] = advanced_binding_arr[i];
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_vout) {
            showVoutDialog();
        } else if (v == btn_r1) {
            showR1Dialog();
        } else if (v == btn_r2) {
            showR2Dialog();
        } else if (v == btn_rin) {
            showRinDialog();
        } else if (v == btn_vin) {
            showVinDialog();
        } else if (v == btn_iout) {
            showIoutDialog();
        } else if (v == btn_iadj) {
            showIrefDialog();
        } else if (v == btn_vref) {
            showVrefDialog();
        } else if (v == btn_valid) {
            onValidClicked();
        } else if (v == ibtn_save) {
            onSaveClicked();
        } else if (v == ibtn_preference) {
            openPreferences();
        } else if (v == ibtn_reset) {
            // Reset uses the same order as onCreateView: restore the defaults, derive Vout again,
            // then redraw every label.
            data.resetDefaults(context);
            data.recomputeVout();
            refreshValues();
        }
    }

    /**
     * Sync button texts with model values in fundamental or advanced mode.
     */
    public void refreshValues() {
        for (int i = 0; i < bv.length; i++) {
            bv[i].setText(data.getInfoText(i));
        }
        // The checked radio button comes from the app-wide isTl431Advanced flag, not from what was
        // last tapped in rg_mode; updateAdvancedButtons then reads that check back to enable or
        // disable the advanced buttons.
        int mode = app.isTl431Advanced() ? R.id.rad_adv : R.id.rad_basic;
        rg_mode.check(mode);
        updateAdvancedButtons();
    }

    public void updateAdvancedButtons() {
        int id = rg_mode.getCheckedRadioButtonId();
        boolean advanced_mode = (id == R.id.rad_adv);
        for (int i = 0; i < bv_advanced.length; i++) {
            bv_advanced[i].setEnabled(advanced_mode);
        }
    }

    /**
     * Propagate Vout change: validate, build candidates, refresh display.
     */
    public void setVout(double val) {
        // Vin is forced one volt above the new Vout before candidates are built, e.g. Vout 5.0
        // gives Vin 6.0; only the Vout label is rewritten here, so the other labels change only
        // when a candidate replaces data.
        data.vout = val;
        data.vin = val + 1.0;
        btn_vout.setText(data.getInfoText(1));
        //----------------build candidate R1 R2 list---------------------------------------
        ResistorSettings resistorSettings=ResistorSettings.getInstance();

        ErrorState es = new ErrorState();
        // Candidates are drawn from the resistor series chosen in ResistorSettings, and problems
        // come back through es rather than as exceptions; on an error or an empty list data is not
        // replaced and keeps the new Vout and Vin.
        ArrayList<Tl431Data> candidates = Tl431Data.buildCandidates(context, getActivity(), resistorSettings.getResistorOne(), data, es);
        if (es.hasError()) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), es.getErrorMessage(context));
        } else {//R1,R2 good
            if (candidates.size() > 0) {//get best selection
                // From here on, later dialogs, validation and savePrefs all work on the candidate
                // object.
                data = candidates.get(0);
                refreshValues();
            }
        }
    }

    /**
     * Propagate Vin change: validate, run ika vs rin calculation.
     */
    public void setVin(double val) {
        // A Vin below either Vref or Vout is refused with an alert and leaves the model untouched:
        // Vout 5.0 with Vin 4.5 stops here, while a Vin equal to Vout passes.
        if (val < data.vref || val < data.vout) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.ERR_VOUT_LARGER_THAN_VIN));
            return;
        }
        data.updateStatus();
        data.vin = val;
        btn_vin.setText(data.getInfoText(0));

        // The new Vin is already stored and shown before this dialog opens, and the listener acts
        // only on RESULT_OK, so cancelling leaves Vin changed with nothing recomputed.
        CalcDialog calc_dialog = new CalcDialog();
        calc_dialog.configure(context, getActivity(), getString(R.string.MESSAGE), getString(R.string.CALCULATE), getString(R.string.OK), getString(R.string.CANCEL), "Rin", "Ika");
        calc_dialog.showDialog();
        calc_dialog.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String input, int state) {
                if (state == CalcDialog.RESULT_OK) {
                    applyVinResult(calc_dialog.getSelection());
                }
            }
        });
    }

    /**
     * RESULT_ALTERNATE recomputes Rin and any other selection recomputes Ika; either way every
     * label is redrawn afterwards.
     */
    public void applyVinResult(int nChoice) {
        if (nChoice == CalcDialog.RESULT_ALTERNATE) {
            data.recalcRin();
        } else {
            data.recalcIka();
        }
        refreshValues();
    }

    /**
     * Propagate Rin change: run ika vs vin calculation.
     */
    public void setRin(double rin) {
        // Any Rin is stored and shown with no range check, and the CalcDialog then decides whether
        // Vin or Ika follows; on cancel only Rin has changed.
        data.updateStatus();
        data.rin = rin;
        btn_rin.setText(data.getInfoText(7));
        CalcDialog calc_dialog = new CalcDialog();
        calc_dialog.configure(context, getActivity(), getString(R.string.MESSAGE), getString(R.string.CALCULATE), getString(R.string.OK), getString(R.string.CANCEL), "Vin", "Ika");
        calc_dialog.showDialog();
        calc_dialog.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String input, int state) {
                if (state == CalcDialog.RESULT_OK) {
                    applyRinResult(calc_dialog.getSelection());
                }
            }
        });
    }

    /**
     * RESULT_ALTERNATE recomputes Vin and any other selection recomputes Ika, followed by a full
     * redraw.
     */
    public void applyRinResult(int nChoice) {
        if (nChoice == CalcDialog.RESULT_ALTERNATE) {
            data.recalcVin();
        } else {
            data.computeIka();
        }
        refreshValues();
    }

    /**
     * Apply Iref change and refresh display.
     */
    public void setIref(double val) {
        // The Iref, R1, R2 and Vref setters store the value as given, with no range check, and
        // derive Vout again before redrawing.
        data.iref = val;
        btn_iadj.setText(data.getInfoText(4));
        data.recomputeVout();
        refreshValues();
    }

    /**
     * Propagate Iout change: validate, run rin vs vin calculation.
     */
    public void setIout(double val) {
        // Both bounds are inclusive: with ikaMin 0.001 and ikaMax 0.1, a value of 0.1 is accepted
        // and 0.2 is refused, leaving the model untouched.
        if (val < data.ikaMin || val > data.ikaMax) {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.ERR_IKA_OUT_RANGE));
            return;
        }
        data.updateStatus();
        data.ika = val;
        btn_iout.setText(data.getInfoText(6));

        CalcDialog calc_dialog = new CalcDialog();
        calc_dialog.configure(context, getActivity(), getString(R.string.MESSAGE), getString(R.string.CALCULATE), getString(R.string.OK), getString(R.string.CANCEL), "Vin", "Rin");
        calc_dialog.showDialog();
        calc_dialog.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String input, int state) {
                if (state == CalcDialog.RESULT_OK) {
                    applyIoutResult(calc_dialog.getSelection());
                }
            }
        });
    }

    /**
     * RESULT_ALTERNATE recomputes Vin and any other selection recomputes Rin, followed by a full
     * redraw.
     */
    public void applyIoutResult(int nChoice) {
        if (nChoice == CalcDialog.RESULT_ALTERNATE) {
            data.computeVin();
        } else {
            data.computeRin();
        }
        refreshValues();
    }

    /**
     * Apply R1 change and refresh display.
     */
    public void setR1(double val) {
        data.r1 = val;
        btn_r1.setText(data.getInfoText(2));
        data.recomputeVout();
        refreshValues();
    }

    /**
     * Apply R2 change and refresh display.
     */
    public void setR2(double val) {
        data.r2 = val;
        btn_r2.setText(data.getInfoText(3));
        data.recomputeVout();
        refreshValues();
    }

    /**
     * Apply Vref change and refresh display.
     */
    public void setVref(double val) {
        data.vref = val;
        btn_iadj.setText(data.getInfoText(5));
        data.recomputeVout();
        refreshValues();
    }

    /**
     * Show Vout dialog, return immediately.
     */
    public void showVoutDialog() {
        // Every show method has the same shape: open the dialog seeded with the model's current
        // value, then on okCode pass the dialog's result field to the matching set method.
        VoltageDialog dlg = new VoltageDialog();
        dlg.configure(context, getActivity(), "Vout", data.vout);
        dlg.showDialog();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                // The host keyboard is hidden for any code; only AppConstants.okCode applies the
                // edited value.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setVout(dlg.voltage);
                }
            }
        });

    }

    /**
     * Show VIN dialog, return immediately.
     */
    public void showVinDialog() {
        VoltageDialog dlg = new VoltageDialog();
        dlg.configure(context, getActivity(), "Vin", data.vin);
        dlg.showDialog();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setVin(dlg.voltage);
                }
            }
        });
    }

    /**
     * Show R1 dialog, return immediately.
     */
    public void showR1Dialog() {
        // The model goes to the dialog so it can format the starting value with units; the result
        // is read back from dlg.resistance when okCode arrives.
        final ResistorDialog dlg = new ResistorDialog();
        dlg.init(context, getActivity(), "R1", data.r1, data);
        dlg.show();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setR1(dlg.resistance);
                }
            }
        });
    }

    public void showR2Dialog() {
        final ResistorDialog dlg = new ResistorDialog();
        dlg.init(context, getActivity(), "R2", data.r2, data);
        dlg.show();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setR2(dlg.resistance);
                }
            }
        });
    }

    public void showRinDialog() {
        final ResistorDialog dlg = new ResistorDialog();
        dlg.init(context, getActivity(), "Rin", data.rin, data);
        dlg.show();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setRin(dlg.resistance);
                }
            }
        });
    }

    /**
     * Show Iref pin current dialog.
     */
    public void showIrefDialog() {
        // The value comes back in dlg.current, already multiplied by the factor of the chosen
        // spinner unit.
        final CurrentDialog dlg = new CurrentDialog();
        dlg.init(context, getActivity(), "Iref", data.iref, data);
        dlg.show();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setIref(dlg.current);
                }
            }
        });
    }

    /**
     * Show Iout load current dialog.
     */
    public void showIoutDialog() {
        final CurrentDialog dlg = new CurrentDialog();
        // This dialog edits the model's ika field, and setIout then checks the result against
        // ikaMin and ikaMax.
        dlg.init(context, getActivity(), "Iout", data.ika, data);
        dlg.show();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setIout(dlg.current);
                }
            }
        });
    }

    /**
     * Delegate to activity to open preferences.
     */
    public void openPreferences() {
        // The host must be an Activity_431_tab; any other host makes this cast throw
        // ClassCastException.
        Activity_431_tab host = (Activity_431_tab) getActivity();
        host.openPreferences();
    }

    /**
     * Show Vref reference voltage dialog.
     */
    public void showVrefDialog() {
        VoltageDialog dlg = new VoltageDialog();
        dlg.configure(context, getActivity(), "Vref", data.vref);
        dlg.showDialog();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String sval, int code) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (code == AppConstants.okCode) {
                    setVref(dlg.voltage);
                }
            }
        });
    }

    public void onValidClicked() {
        // Validation and save share the same sequence: updateStatus first, then checkLimits, whose
        // ErrorState chooses between an error alert and the confirmation message.
        data.updateStatus();
        ErrorState state = data.checkLimits();
        if (state.hasError()) {
            AlertHelper.showAlert(context, getString(R.string.Error), state.getErrorMessage(context));
        } else {
            AlertHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.valid));
        }
    }
    /**
     * Open save dialog when data validation passes.
     */
    public void onSaveClicked() {
        data.updateStatus();
        ErrorState state = data.checkLimits();
        if (state.hasError()) {
            AlertHelper.showAlert(context, getString(R.string.Error), state.getErrorMessage(context));
            return;
        }
        // The file-name dialog opens only after the limits check passes, so export is reached only
        // from a model that passed checkLimits when save was tapped.
        showSaveDialog();
    }

    /**
     * Show save dialog and save on confirm.
     */
    public void showSaveDialog() {
        FileNameDialog dlg = new FileNameDialog();
        dlg.configure(getActivity(), getActivity(), getString(R.string.fm_SAVE), "");
        dlg.showDialog();
        dlg.setListener(new ValueListener() {
            @Override
            public void onValueChanged(String path, int state) {
                // Only the positive result writes a file; any other state closes without saving.
                if (state == FileNameDialog.positiveResult) {
                    saveCsv(dlg.getFileName());
                }
            }
        });
    }

    /**
     * Save data as CSV under the share path, then share the file.
     */
    public void saveCsv(String initial_fn) {
        String fn = initial_fn;
        // The suffix check is case-sensitive: run1 becomes run1.csv, run1.csv is kept as it is,
        // and run1.CSV becomes run1.CSV.csv.
        if (fn.endsWith(".csv") == false) {
            fn = fn + ".csv";
        }

        // The full path joins the app's share path and the name with a slash, and ShareUtil
        // receives that same path once saveToFile returns.
        fn = app.getSharePath() + "/" + fn;
        saveToFile(fn);

        ShareUtil.shareFile(getActivity(), fn);
    }

    public void saveToFile(String filename) {
        Log.d(TAG, "SaveFile_Heatsink_Handler: " + filename);
        // The title handed to the exporter is the localized heading followed by two CRLF pairs.
        String title = getString(R.string.adj_shunt_reg) + "\r\n\r\n";

        DataExporter.exportTl431Summary(getActivity(), data, filename, title);
    }
}
