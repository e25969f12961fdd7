/*
 * Edits the inputs of an adjustable linear regulator calculation held in one LinearData object.
 * Each value button opens a typed input dialog, and on OK the matching setter stores the field,
 * calls applyField with that field's index and relabels every button. onCreateView must set app
 * before binding views and build LinearData before the first refresh. onDestroyView saves the data
 * under calcType. A basic/advanced radio follows the app setting and enables twelve of the buttons
 * only in advanced mode, and the data can be exported as CSV and shared.
 */
package app.linear;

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

import com.norritec.act_linear.Activity_linear_tab;
import com.norritec.act_linear.LinearData;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import dialog.AdjustValueDialog;
import dialog.FileNameDialog;
import dialog.PowerDialog;
import dialog.ResistorDialog;
import dialog.TemperatureDialog;
import dialog.ThermalDialog;
import dialog.VoltageDialog;

import app.regulator.util.AlertHelper;
import app.regulator.util.AppConstants;
import app.regulator.util.DataExporter;
import app.regulator.util.ShareUtil;

public class LinearCalFragment extends Fragment implements View.OnClickListener {
final String logTag = "regulator";
Myapp app;
//global
final int calcType = 2;
// controls
public RadioGroup modeGroup;
Button voutButton,r1Button,r2Button,vinButton,ioutButton,iadjButton,vrefButton,powerButton,ambButton,tjmaxButton,rjaButton,rjcButton,rchsButton,hsButton,viodiffButton;
ImageView proImage;
RadioButton advRadio;
ImageButton saveButton, resetButton, prefButton;
/**
 * Both arrays are replaced in bindViews; allButtons' order is the label index order, so refreshAll
 * shows linearData.getLabel(i) on allButtons[i].
 */
Button[] allButtons = new Button[15];
/**
 * Holds the twelve buttons that updateAdvButtons enables only in advanced mode; vout, R1 and R2
 * are left out and are never disabled by it.
 */
Button[] advButtons = new Button[12];
LinearData linearData;
// Miscellaneous
Context context = null;

public LinearCalFragment() {
}

/**
 * Reads app.isLicensed(), so app must be assigned before this runs; without a license the pro
 * image is shown and the advanced radio is disabled.
 */
public void bindViews(View view) {
    modeGroup = view.findViewById(R.id.rg_mode);
    voutButton = view.findViewById(R.id.btn_vout);
    r1Button = view.findViewById(R.id.btn_r1);
    r2Button = view.findViewById(R.id.btn_r2);
    vinButton = view.findViewById(R.id.btn_vin);
    ioutButton = view.findViewById(R.id.btn_iout);
    iadjButton = view.findViewById(R.id.btn_iadj);
    viodiffButton = view.findViewById(R.id.btn_viodiff);
    vrefButton = view.findViewById(R.id.btn_vref);
    powerButton = view.findViewById(R.id.btn_power);
    ambButton = view.findViewById(R.id.btn_amb);
    tjmaxButton = view.findViewById(R.id.btn_tjmax);
    rjaButton = view.findViewById(R.id.btn_r_ja);
    rjcButton = view.findViewById(R.id.btn_r_jc);
    rchsButton = view.findViewById(R.id.btn_r_chs);
    hsButton = view.findViewById(R.id.btn_hs);
    proImage = view.findViewById(R.id.iv_pro);
    proImage.setVisibility(app.isLicensed() ? View.GONE : View.VISIBLE);
    advRadio = view.findViewById(R.id.rad_adv);
    advRadio.setEnabled(app.isLicensed());
    saveButton = view.findViewById(R.id.ibtn_save);
      resetButton = view.findViewById(R.id.ibtn_save);
    prefButton = view.findViewById(R.id.ibtn_preference);
    // The position of each button here must match its field index as used by getLabel and
    // applyField: vout 0, R1 1, R2 2, Vin 3, Iout 4, Iadj 5, Vref 6, Pdiss 7, Tamb 8, Tjmax 9, Rja
    // 10, Rjc 11, Rchs 12, hs 13, viodiff 14.
    allButtons = new Button[]{voutButton, r1Button, r2Button, vinButton, ioutButton, iadjButton, vrefButton, powerButton, ambButton, tjmaxButton, rjaButton, rjcButton, rchsButton, hsButton, viodiffButton};
    // The bound of 15 equals the array's length, so adding a button means changing both.
    for (int i=0; i<15; i++) {
        allButtons[i].setOnClickListener(this);
    }
    advButtons = new Button[]{vinButton, ioutButton, iadjButton, vrefButton, powerButton, ambButton, tjmaxButton, rjaButton, rjcButton, rchsButton, hsButton, viodiffButton};

    saveButton.setOnClickListener(this);
    prefButton.setOnClickListener(this);
    resetButton = view.findViewById(R.id.ibtn_reset);
    resetButton.setOnClickListener(this);
}

/**
 * The dialog is seeded with the current Iadj and also receives linearData; on OK it is the
 * dialog's value field, not the lambda's value argument, that reaches setIadj.
 */
public void editIadj() {
    final AdjustValueDialog dialog = new AdjustValueDialog();
    dialog.configure(context, getActivity(), "Iadj", linearData.iadj, linearData);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        // Applied only when the dialog ends with AppConstants.okCode; any other result leaves
        // linearData unchanged.
        if (result == AppConstants.okCode) {
            setIadj(dialog.value);
        }
    });
}

/**
 * Same flow as editIadj, applied to Iout through setIout.
 */
public void editIout() {
    final AdjustValueDialog dialog = new AdjustValueDialog();
    dialog.configure(context, getActivity(), "Iout", linearData.iout, linearData);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setIout(dialog.value);
        }
    });
}

/**
 * PowerDialog gets no linearData; on OK its power field is passed to setPdiss.
 */
public void editPdiss() {
    final PowerDialog dialog = new PowerDialog();
    dialog.configure(context, getActivity(), "Pdiss", linearData.pdiss);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setPdiss(dialog.power);
        }
    });
}

public void openPreferences() {
    // The cast throws ClassCastException if getActivity() does not return an Activity_linear_tab.
    Activity_linear_tab act = (Activity_linear_tab) getActivity();
    act.openPreferences();
}

/**
 * ResistorDialog is seeded with R1 and given linearData; on OK dialog.value is passed to setR1.
 */
public void editR1() {
    final ResistorDialog dialog = new ResistorDialog();
    dialog.configure(context, getActivity(), "R1", linearData.r1, linearData);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setR1(dialog.value);
        }
    });
}

public void editR2() {
    final ResistorDialog dialog = new ResistorDialog();
    dialog.configure(context, getActivity(), "R2", linearData.r2, linearData);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setR2(dialog.value);
        }
    });
}

/**
 * The three thermal editors all use ThermalDialog and differ only in title, seed value and setter;
 * on OK the dialog's thermal field is applied.
 */
public void editRchs() {
    final ThermalDialog dialog = new ThermalDialog();
    dialog.configure(context, getActivity(), "R chs", linearData.rCHS);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setRchs(dialog.thermal);
        }
    });
}

public void editRja() {
    final ThermalDialog dialog = new ThermalDialog();
    dialog.configure(context, getActivity(), "R ja", linearData.rJA);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setRja(dialog.thermal);
        }
    });
}

public void editRjc() {
    final ThermalDialog dialog = new ThermalDialog();
    dialog.configure(context, getActivity(), "R jc", linearData.rJC);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setRjc(dialog.thermal);
        }
    });
}

/**
 * Runs when the save button is pressed; the name prompt is in showSaveDialog and the writing and
 * sharing are in saveFile.
 */
public void startSave() {
    showSaveDialog();
}

/**
 * The two temperature editors share TemperatureDialog; on OK its temperature field goes to setTamb
 * or setTjmax.
 */
public void editTamb() {
    final TemperatureDialog dialog = new TemperatureDialog();
    dialog.configure(context, getActivity(), "T amb", linearData.tAmbient);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setTamb(dialog.temperature);
        }
    });
}

public void editTjmax() {
    final TemperatureDialog dialog = new TemperatureDialog();
    dialog.configure(context, getActivity(), "T jmax", linearData.tJMax);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setTjmax(dialog.temperature);
        }
    });
}

/**
 * On OK the value goes through setVin, which may refuse it with an alert and keep the old Vin.
 */
public void editVin() {
    final VoltageDialog dialog = new VoltageDialog();
    dialog.configure(context, getActivity(), "Vin", linearData.vin);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setVin(dialog.voltage);
        }
    });
}

public void editViodiff() {
    final VoltageDialog dialog = new VoltageDialog();
    dialog.configure(context, getActivity(), "Viodiff (min)", linearData.viodiff);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setViodiff(dialog.voltage);
        }
    });
}

/**
 * setVout may raise the entered value to Vref, so after OK the button can show more than was
 * typed.
 */
public void editVout() {
    final VoltageDialog dialog = new VoltageDialog();
    dialog.configure(context, getActivity(), "Vout", linearData.vout);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        // Runs for every result, not only okCode, because setVout itself does not call
        // setSoftInputMode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (result == AppConstants.okCode) {
            setVout(dialog.voltage);
        }
    });
}

/**
 * On OK, setVref stores the value as entered, with no bound like the ones in setVin and setVout.
 */
public void editVref() {
    final VoltageDialog dialog = new VoltageDialog();
    dialog.configure(context, getActivity(), "Vref", linearData.vref);
    dialog.showDialog();
    dialog.setListener((value, result) -> {
        if (result == AppConstants.okCode) {
            setVref(dialog.voltage);
        }
    });
}

/**
 * out_filename is a full path, since saveFile passes the share folder plus the name. The fixed
 * header, ending in two CRLF pairs, is handed with linearData to DataExporter.exportLinearSummary.
 */
public void writeCsv(String out_filename) {
    String header = "Adjustable voltage regulator\r\n\r\n";
    DataExporter.exportLinearSummary(getActivity(), linearData, out_filename, header);
}

/**
 * Pattern shared by the value setters: store the field, relabel its button, call applyField with
 * the field's index, relabel every button with refreshAll, then hide the soft keyboard the dialog
 * may have left open.
 */
public void setIadj(double val) {
    linearData.iadj = val;
    // Label index 5 must match iadjButton's place in allButtons, or refreshAll would overwrite it
    // with another field's label.
    iadjButton.setText(linearData.getLabel(5));
    linearData.applyField(5);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setIout(double val) {
    linearData.iout = val;
    ioutButton.setText(linearData.getLabel(4));
    linearData.applyField(4);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setPdiss(double val) {
    linearData.pdiss = val;
    powerButton.setText(linearData.getLabel(7));
    linearData.applyField(7);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setR1(double val) {
    linearData.r1 = val;
    r1Button.setText(linearData.getLabel(1));
    linearData.applyField(1);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setR2(double val) {
    linearData.r2 = val;
    r2Button.setText(linearData.getLabel(2));
    linearData.applyField(2);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setRchs(double val) {
    linearData.rCHS = val;
    iadjButton.setText(linearData.getLabel(12));
    linearData.applyField(12);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setRja(double val) {
    linearData.rJA = val;
    iadjButton.setText(linearData.getLabel(10));
    linearData.applyField(10);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setRjc(double val) {
    linearData.rJC = val;
    iadjButton.setText(linearData.getLabel(11));
    linearData.applyField(11);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setTamb(double val) {
    linearData.tAmbient = val;
    iadjButton.setText(linearData.getLabel(8));
    linearData.applyField(8);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

public void setTjmax(double val) {
    linearData.tJMax = val;
    iadjButton.setText(linearData.getLabel(9));
    linearData.applyField(9);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

/**
 * The value is accepted only when it is at least both Vref plus Viodiff and Vout plus Viodiff. For
 * example, with Vref 1.25, Vout 5 and Viodiff 2 the lower limit is 7: 6 is rejected and Vin keeps
 * its old value, while 7 passes, since the tests are negated strict less-than.
 */
public void setVin(double val) {
    // Vin must cover both Vref and Vout plus the minimum in/out difference
    if (!(val < linearData.vref + linearData.viodiff) && !(val < linearData.vout + linearData.viodiff)) {
        linearData.vin = val;
        vinButton.setText(linearData.getLabel(3));
        linearData.applyField(3);
        // At this point Vin is already stored and applied. If linearData then reports a
        // calculation error, the alert is shown while the new value and its label stay, and the
        // other labels and the keyboard state are not refreshed.
        if (!linearData.hasCalculationError()) {
            refreshAll();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            AlertHelper.showAlert(context, "Error", "Vin is too small.");
        }
    } else {
        AlertHelper.showAlert(context, "Error", "Vin is too small.");
    }
}

public void setViodiff(double val) {
    linearData.viodiff = val;
    viodiffButton.setText(linearData.getLabel(14));
    linearData.applyField(14);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

/**
 * Values below Vref are raised to Vref, so with Vref 1.25 an entry of 1.0 stores 1.25. There is no
 * keyboard call here, because editVout's listener hides the keyboard for any result.
 */
public void setVout(double val) {
    if (val < linearData.vref) {
        val = linearData.vref;
    }
    linearData.vout = val;
    voutButton.setText(linearData.getLabel(0));
    linearData.applyField(0);
    refreshAll();
}

@Override
public void onClick(View v) {
    // The clicked view is matched against the bound fields with equals; a view not listed here
    // falls through and does nothing.
    if (v.equals(voutButton)) {
        editVout();
    } else if (v.equals(r2Button)) {
        editR2();
    } else if (v.equals(r1Button)) {
        editR1();
    } else if (v.equals(vinButton)) {
        editVin();
    } else if (v.equals(ioutButton)) {
        editIout();
    } else if (v.equals(powerButton)) {
        editPdiss();
    } else if (v.equals(iadjButton)) {
        editIadj();
    } else if (v.equals(vrefButton)) {
        editVref();
    } else if (v.equals(ambButton)) {
        editTamb();
    } else if (v.equals(tjmaxButton)) {
        editTjmax();
    } else if (v.equals(rjaButton)) {
        editRja();
    } else if (v.equals(rjcButton)) {
        editRjc();
    } else if (v.equals(rchsButton)) {
        editRchs();
    } else if (v.equals(viodiffButton)) {
        editViodiff();
    } else if (v.equals(prefButton)) {
        openPreferences();
    } else if (v.equals(saveButton)) {
        startSave();
    } else if (v.equals(resetButton)) {
        // Reset restores linearData through reset(context), then makes the same applyField(13) and
        // refreshAll calls as onCreateView.
        linearData.reset(context);
        linearData.applyField(13);
        refreshAll();
    }
}

public void setVref(double val) {
    linearData.vref = val;
    iadjButton.setText(linearData.getLabel(6));
    linearData.applyField(6);
    refreshAll();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

/**
 * Reads the radio group rather than the app setting, so it reflects isLm317Advanced only after
 * refreshAll's check call.
 */
public void updateAdvButtons() {
    boolean isAdv = modeGroup.getCheckedRadioButtonId() == R.id.rad_adv;
    for (int i = 0; i < advButtons.length; i++) {
        advButtons[i].setEnabled(isAdv);
    }
}

/**
 * Relabels every button by its index, then sets the radio to the mode stored in app, replacing any
 * other selection, and updates which buttons are enabled.
 */
public void refreshAll() {
    for (int i = 0; i < allButtons.length; i++) {
        allButtons[i].setText(linearData.getLabel(i));
    }
    if (app.isLm317Advanced()) {
        modeGroup.check(R.id.rad_adv);
    } else {
        modeGroup.check(R.id.rad_basic);
    }
    updateAdvButtons();
}

/**
 * The name prompt starts empty; only FileNameDialog.positiveResult leads to saveFile, and any
 * other result saves nothing.
 */
public void showSaveDialog() {
    final FileNameDialog dialog = new FileNameDialog();
    dialog.configure(getActivity(), getActivity(), getString(R.string.fm_SAVE), "");
    dialog.showDialog();
    dialog.setListener((title, result) -> {
        if (result == FileNameDialog.positiveResult) {
            saveFile(dialog.getFileName());
        }
    });
}

/**
 * A name such as run1 becomes run1.csv, while run1.csv is kept as it is; the file is written under
 * app.getSharePath() and then passed to ShareUtil.shareFile.
 */
public void saveFile(String filename_short) {
    if (!filename_short.endsWith(".csv")) {
        filename_short = filename_short + ".csv";
    }
    String path = app.getSharePath() + "/" + filename_short;
    writeCsv(path);
    ShareUtil.shareFile(getActivity(), path);
}

/**
 * Order matters here: context and app are set before bindViews reads app.isLicensed(), and
 * linearData exists before refreshAll reads labels from it.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
    Log.v("regulator", "cal_ex2 : onCreateView()");
    View v = inflater.inflate(R.layout.activity_frag_linear_cal_ex2, (ViewGroup) null);
    context = getActivity();
    app = (Myapp) context.getApplicationContext();
    bindViews(v);
    linearData = new LinearData(context, calcType);
    // Field index 13 is applied once at creation, the same call the reset button makes, before the
    // first refresh.
    linearData.applyField(13);
    refreshAll();
    return v;
}

/**
 * Saves linearData under calcType, the same value used to build it in onCreateView, each time the
 * view is destroyed.
 */
@Override
public void onDestroyView() {
    super.onDestroyView();
    Log.v("regulator", "Frag_linear_cal_ex2 : onDestroyView()");
    linearData.save(context, calcType);
}

}
