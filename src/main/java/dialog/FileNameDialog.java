/*
 * Asks for a file name in a one-line field prefilled with the default from configure, which must
 * run first. OK stores the trimmed text, which may be empty, and passes it to the listener with
 * positiveResult. Cancel keeps the previous name and calls no listener.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norritec.regulator.R;

import app.regulator.util.AppConstants;

/**
 * Asks for a file name. After OK the listener gets positiveResult and getFileName() the trimmed text.
 */
public class FileNameDialog {
    Context context;
    String title;
    String fileName;
    EditText editText;
    private AppConstants.ValueListener listener;

    public static final int positiveResult = 0;

    /**
     * The default name is also the result that getFileName returns until OK is pressed.
     */
    public void configure(Context context, Activity activity, String title, String defaultName) {
        this.context = context;
        this.title = title;
        this.fileName = defaultName;
    }

    public void showDialog() {
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setText(fileName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(editText);
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The text is trimmed before it is stored, so "  data.txt " comes back as
                // "data.txt" from both the listener and getFileName.
                fileName = editText.getText().toString().trim();
                if (listener != null) listener.onValueChanged(fileName, positiveResult);
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), null);
        builder.create().show();
    }

    public String getFileName() {
        return fileName;
    }

    public void setListener(AppConstants.ValueListener listener) {
        this.listener = listener;
    }
}
