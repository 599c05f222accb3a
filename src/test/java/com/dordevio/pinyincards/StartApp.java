package com.dordevio.pinyincards;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.dordevio.pinyincards.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the backend stand-in, points the app at
 * it, launches the manifest's launcher activity in Robolectric and prints the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the host property must be set before the
        // activity is built.
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty("pinyincards.host", backend.getHost());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Null here means the manifest declares no launcher activity for this package.
        assertNotNull(launcher);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("started " + type.getSimpleName() + " (backend " + backend.getHost() + ")");
        // Starting at the decor view covers the whole window, including views outside the
        // activity's content layout.
        print(activity.getWindow().getDecorView(), "");
        backend.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (getId() is -1) get no name; other ids are shown by their resource
        // entry name, such as pay_price.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Unnamed containers print nothing, but their children are still walked one indent deeper,
        // e.g. `  TextView title "Hello"`.
        if (view instanceof TextView || !name.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
