/*
 * Starts one activity under Robolectric and prints the visible texts of its screen, rather than
 * asserting anything. The activity comes from the package's launch intent or from the activity
 * property, and extras are parsed from the extras property. The main looper then runs for about
 * two seconds so answers can land. Finally the view tree is walked from the decor view, and the
 * latest toast, if there is one, is printed last.
 */
package com.br.welviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in its host against a running backend stand-in (see README): starts the launcher,
 * or -Dactivity=Name with -Dextras="key=value,key:=intValue", and prints the texts its screen
 * shows. Not a test: surefire runs it only when named with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        // An empty or absent property falls back to the launch intent; otherwise the name is
        // resolved inside the activity package, and Class.forName throws for an unknown name.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.br.welviza")
                : new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.br.welviza.activity." + name));
        // Pairs are split on commas, and ":=" is tested first because "a:=5" also contains "=".
        // For example "merid=1,page:=2" puts the string "1" and the int 2. An entry with neither,
        // such as the single empty string from an absent property, is skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains(":=")) {
                intent.putExtra(extra.split(":=")[0], Integer.parseInt(extra.split(":=")[1]));
            } else if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // Read from the intent's component so the launcher case, whose class is not known up
        // front, goes the same way.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // One hundred rounds of idling plus 20 ms sleeps give background work about two seconds;
        // no condition is checked, so later answers are not printed.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + cls.getSimpleName());
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree; only text views with non-empty
     * text are printed, in child order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
