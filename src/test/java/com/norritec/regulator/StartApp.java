/*
 * Runs the app in Robolectric and prints a text outline of two screens: MainActivity's title and
 * visible buttons, then the same for the Activity_main2 that Start opens. print walks the window's
 * decor view through printButtons, which recurses depth-first and stops at any view that isn't
 * VISIBLE, so buttons inside a hidden group are skipped too.
 */
package com.norritec.regulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

/** Starts the app in Robolectric (see README): prints MainActivity's title and buttons, presses Start, prints the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles one second of main-looper time so the billing answer has set the title before it
        // is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(main);
        main.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity menu = Robolectric.buildActivity(Activity_main2.class, next).setup().get();
        print(menu);
    }

    static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + ": " + a.getTitle());
        printButtons(a.getWindow().getDecorView());
    }

    static void printButtons(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof Button) System.out.println("  [" + ((Button) v).getText() + "]");
        // An ImageButton has no text, so its content description is printed instead.
        if (v instanceof ImageButton) System.out.println("  [" + v.getContentDescription() + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printButtons(((ViewGroup) v).getChildAt(i));
    }
}
