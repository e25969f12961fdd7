package market;

import android.content.Context;
import android.content.Intent;

import com.norritec.act_about.activity_about;

/**
 * Opens the about screen, where the in-app upgrade to PRO is bought.
 */
public abstract class MarketHelper {

    public static void openProVersion(Context ctx) {
        ctx.startActivity(new Intent(ctx, activity_about.class));
    }
}
