/*
 * Every export follows the same sequence: a table export first rejects an empty row list, then the
 * method checks that external storage is mounted, makes sure the Voltage_Regulator folder exists,
 * and writes a byte order mark, the caller's header and the formatted lines into the file at
 * filePath. Problems are shown to the user as a toast and also reported through the return value:
 * -1 for no rows, -2 for unmounted storage, -4 for any exception while writing, and 0 on success.
 * Table exports take the row list plus a separate data object whose values fill the lines between
 * the header and the column headings. All five exports rely on the two helpers at the end.
 */
package app.regulator.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.norritec.act_431.Tl431Data;
import com.norritec.act_linear.LinearData;
import com.norritec.act_switching_reg.Lm2576;
import com.norritec.regulator.Myapp;
import com.norritec.regulator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes formatted regulator table / summary data as UTF-16LE text files on external storage for
 * the linear, TL431 and LM2576 regulator types. Each public method accepts a pre-built header and
 * formats data rows internally, handling the lite-mode row limit, SD-card availability check, and
 * error reporting.
 */
public abstract class DataExporter {

    // ─── Linear Regulator ────────────────────────────────────────────────────────

    public static int exportLinearTable(
            Myapp myApp, Context ctx, ArrayList<LinearData> db,
            String filePath, String header, LinearData data) {
        // An empty list returns -1 before the storage check, so no toast is shown and no file is
        // created or truncated.
        if (db.size() == 0) return -1;
        if (!isSdCardMounted()) {
            Toast.makeText(ctx, ctx.getString(R.string.SDCardNotFound), Toast.LENGTH_LONG).show();
            return -2;
        }
        // Runs only after storage is confirmed mounted; its boolean result is not checked here,
        // and the write goes ahead either way.
        ensureExternalFolder("Voltage_Regulator");
        try {
            File f = new File(filePath);
            // createNewFile returns false for an existing file without throwing. The
            // FileOutputStream opened next then truncates that file, so an earlier export at the
            // same path is replaced.
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // These two bytes are the UTF-16 little-endian byte order mark. The UTF-16LE charset
            // writes no mark of its own, so the bytes go straight to the stream before the writer
            // wraps it.
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter oWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            // Every line ends in CR LF and columns are separated by tabs, so the file is
            // tab-separated text.
            oWriter.append(header + "\r\n");
            // Between the header and the column headings sits one line with the value at index 5
            // of the data object, under a localized label.
            oWriter.append(ctx.getString(R.string.ADJ_PIN_CURRENT) + "\t" + data.getValueText(5) + "\r\n");
            StringBuilder str = new StringBuilder();
            str.append("Item" + "\t");
            str.append("R1 (kΩ)" + "\t");
            str.append("R2 (kΩ)" + "\t");
            str.append("Delta %" + "\t");
            str.append("Vout" + "\r\n");
            oWriter.append(str.toString());
            int i_max = db.size();
            int i = 0, index = 0;
            // The limit applies only in lite mode. With fewer than five rows the loop reaches the
            // end of the list first, so the size check does not change the output. Example: lite
            // mode with 12 rows writes rows 1 to 5, and the full version writes all 12.
            boolean bLimit5 = (myApp.isLite() && (i_max >= 5)) ? true : false;
            while (i < db.size()) {
                LinearData dt = db.get(i);
                // i is incremented before it is formatted, so the Item column is 1-based and the
                // first element prints as 1.
                i++;
                str = new StringBuilder();
                str.append(String.format(Locale.getDefault(), "%d", i) + "\t");
                // Resistances are divided by 1000 for the kΩ columns and printed with three
                // decimals in the default locale. So 4700 prints as 4.700, or as 4,700 where the
                // comma is the decimal separator.
                str.append(String.format(Locale.getDefault(), "%.3f", dt.r1 / 1000.0) + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.r2 / 1000.0) + "\t");
                // The Delta column takes its text ready-made from the row object instead of
                // formatting a number here.
                str.append(dt.formatDeltaPercent() + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.vout) + "\r\n");
                oWriter.append(str.toString());
                index++;
                // index counts the rows already written, so the loop breaks right after the fifth
                // row when the lite limit is on.
                if (bLimit5) {
                    if (index >= 5) {
                        break;
                    }
                }
            }
            // Closing the writer flushes its buffered characters into fOut and closes that stream
            // too, so the following close of fOut has no further effect.
            oWriter.close();
            fOut.close();
        } catch (Exception e) {
            // Any exception, whether from file I/O or from formatting a row, ends the export with
            // the exception message in a short toast. The file may be left partly written.
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }

    /**
     * Writes one label and value pair per line. There is no row list, so this method never returns
     * -1. Each of the getValueText indices 0 to 14 appears exactly once, in label order rather
     * than index order: Vin uses index 3 and Vout index 0.
     */
    public static int exportLinearSummary(
            Context ctx, LinearData data, String filePath, String header) {
        if (!isSdCardMounted()) {
            Toast.makeText(ctx, ctx.getString(R.string.SDCardNotFound), Toast.LENGTH_LONG).show();
            return -2;
        }
        ensureExternalFolder("Voltage_Regulator");
        try {
            File f = new File(filePath);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter oWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            oWriter.append(header + "\r\n");
            StringBuilder str = new StringBuilder();
            // The "%s%s%s" pattern only joins label, tab and value; it has no numeric conversion,
            // so the locale argument changes nothing.
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Vin", "\t", data.getValueText(3)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Vout", "\t", data.getValueText(0)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "R1", "\t", data.getValueText(1)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "R2", "\t", data.getValueText(2)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Iout", "\t", data.getValueText(4)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Pdiss", "\t", data.getValueText(7)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Iadj", "\t", data.getValueText(5)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Vref", "\t", data.getValueText(6)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", "Viodiff (min)", "\t", data.getValueText(14)));
            // Thermal rows use localized labels from resources, some with a fixed suffix added;
            // appending "" adds nothing.
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", ctx.getString(R.string.AMB_TEMP) + "", "\t", data.getValueText(8)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", ctx.getString(R.string.MAX_JUNCTION_TEMP) + " (T jmax)", "\t", data.getValueText(9)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", ctx.getString(R.string.THERMAL_RES_JA) + "", "\t", data.getValueText(10)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", ctx.getString(R.string.THERMAL_RES_JC) + "", "\t", data.getValueText(11)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", ctx.getString(R.string.THERMAL_RES_CHS) + "", "\t", data.getValueText(12)));
            str.append(String.format(Locale.getDefault(), "%s%s%s\r\n", ctx.getString(R.string.THERMAL_RES_HS) + " (R heatsink)", "\t", data.getValueText(13)));
            oWriter.append(str.toString());
            oWriter.close();
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }

    // ─── TL431 Regulator ─────────────────────────────────────────────────────────

    public static int exportTl431Table(
            Myapp myApp, Context ctx, ArrayList<Tl431Data> db,
            String filePath, String header, Tl431Data data) {
        // Same checks and return codes as exportLinearTable.
        if (db.size() == 0) return -1;
        if (!isSdCardMounted()) {
            Toast.makeText(ctx, ctx.getString(R.string.SDCardNotFound), Toast.LENGTH_LONG).show();
            return -2;
        }
        ensureExternalFolder("Voltage_Regulator");
        try {
            File f = new File(filePath);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter oWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            oWriter.append(header + "\r\n");
            // Two lines with the values at indices 5 and 4 of the data object come before the
            // column headings.
            oWriter.append("Vref" + "\t" + data.getValueText(5) + "\r\n");
            oWriter.append("Iref" + "\t" + data.getValueText(4) + "\r\n");
            StringBuilder str = new StringBuilder();
            str.append("Item" + "\t");
            str.append("R1 (kΩ)" + "\t");
            str.append("R2 (kΩ)" + "\t");
            str.append("Rin (kΩ)" + "\t");
            str.append("Ika (mA)" + "\t");
            str.append("Delta %" + "\t");
            str.append("Vout" + "\r\n");
            oWriter.append(str.toString());
            int i_max = db.size();
            int i = 0, index = 0;
            // Same lite-mode limit of five rows as the linear table.
            boolean bLimit5 = (myApp.isLite() && (i_max >= 5)) ? true : false;
            while (i < db.size()) {
                Tl431Data dt = db.get(i);
                i++;
                str = new StringBuilder();
                str.append(String.format(Locale.getDefault(), "%d", i) + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.r1 / 1000.0) + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.r2 / 1000.0) + "\t");
                // Rin is converted to kΩ the same way as R1 and R2.
                str.append(String.format(Locale.getDefault(), "%.3f", dt.rin / 1000.0) + "\t");
                // ika is multiplied by 1000 for the mA column, so 0.0015 prints as 1.500.
                str.append(String.format(Locale.getDefault(), "%.3f", dt.ika * 1000.0) + "\t");
                // Here the Delta column formats errorPercent as a number with three decimals; the
                // other two tables take ready-made text from the row object.
                str.append(String.format(Locale.getDefault(), "%.3f", dt.errorPercent) + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.vout) + "\r\n");
                oWriter.append(str.toString());
                index++;
                if (bLimit5) {
                    if (index >= 5) {
                        break;
                    }
                }
            }
            oWriter.close();
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }

    /**
     * The body is nine lines, getTabText(0) through getTabText(8), each already formatted by the
     * data object. There is no row list and so no -1 result.
     */
    public static int exportTl431Summary(
            Context ctx, Tl431Data data, String filePath, String header) {
        if (!isSdCardMounted()) {
            Toast.makeText(ctx, ctx.getString(R.string.SDCardNotFound), Toast.LENGTH_LONG).show();
            return -2;
        }
        ensureExternalFolder("Voltage_Regulator");
        try {
            File f = new File(filePath);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter oWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            oWriter.append(header + "\r\n");
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < 9; i++) {
                str.append(data.getTabText(i) + "\r\n");
            }
            oWriter.append(str.toString());
            oWriter.close();
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }

    // ─── LM2576 Regulator ────────────────────────────────────────────────────────

    public static int exportLm2576Table(
            Myapp myApp, Context ctx, ArrayList<Lm2576> db,
            String filePath, String header, Lm2576 data) {
        // Same checks and return codes as the other tables, but no extra line is written between
        // the header and the column headings.
        if (db.size() == 0) return -1;
        if (!isSdCardMounted()) {
            Toast.makeText(ctx, ctx.getString(R.string.SDCardNotFound), Toast.LENGTH_LONG).show();
            return -2;
        }
        ensureExternalFolder("Voltage_Regulator");
        try {
            File f = new File(filePath);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter oWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            oWriter.append(header + "\r\n");
            StringBuilder str = new StringBuilder();
            str.append("Item" + "\t");
            str.append("R1 (kΩ)" + "\t");
            str.append("R2 (kΩ)" + "\t");
            str.append("Delta %" + "\t");
            str.append("Vout" + "\r\n");
            oWriter.append(str.toString());
            int i_max = db.size();
            int i = 0, index = 0;
            // Same lite-mode limit of five rows as the other tables.
            boolean bLimit5 = (myApp.isLite() && (i_max >= 5)) ? true : false;
            while (i < db.size()) {
                Lm2576 dt = db.get(i);
                i++;
                str = new StringBuilder();
                str.append(String.format(Locale.getDefault(), "%d", i) + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.r1 / 1000.0) + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.r2 / 1000.0) + "\t");
                // The Delta column text comes from getDeltaText on each row.
                str.append(dt.getDeltaText() + "\t");
                str.append(String.format(Locale.getDefault(), "%.3f", dt.vout) + "\r\n");
                oWriter.append(str.toString());
                index++;
                if (bLimit5) {
                    if (index >= 5) {
                        break;
                    }
                }
            }
            oWriter.close();
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            return -4;
        }
        return 0;
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────────

    /**
     * Returns true if the external storage is mounted.
     */
    public static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts. MEDIA_MOUNTED_READ_ONLY returns false, which makes
        // the exports return -2.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates a folder on external storage if it does not exist. Returns true on success.
     */
    public static boolean ensureExternalFolder(String folder_name) {
        // The path is the external storage root plus "/" plus the folder name. An existing path
        // returns true without calling mkdirs; otherwise the result is whatever mkdirs returns.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + folder_name);
        if (!folder.exists()) {
            return folder.mkdirs();
        }
        return true;
    }
}
