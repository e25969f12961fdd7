/*
 * Holds one error code and turns it into a localized message. Code 0 means no error and maps to an
 * empty string, and codes 1 to 3 map to string resources.
 */
package app.regulator.tl431ui;

import android.content.Context;

import com.norritec.regulator.R;

public class ErrorState {
    public int errorCode = 0;
    public ErrorState() {

    }

    public String getErrorMessage(Context ctx) {
        String strMsg[] ={
                "",
                ctx.getString(R.string.ERR_VOUT_LARGER_THAN_VIN),
                ctx.getString(R.string.ERR_VO_OUT_OF_RANGE),
                ctx.getString(R.string.ERR_IKA_OUT_RANGE)
        };
        return strMsg[errorCode];
    }

    public boolean hasError() {
        if (errorCode == 0)
            return false;
        return true;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }
}
