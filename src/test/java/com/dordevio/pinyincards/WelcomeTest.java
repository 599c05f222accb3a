/*
 * Checks the first-launch welcome pager and what later launches do instead, in one test, because
 * the second launch depends on what the first one left behind. Storage permissions are granted up
 * front. Each page's button moves the pager on, and the four dots follow the current page. The
 * last button finishes the activity and opens MainActivity. A later WelcomeActivity finishes at
 * once and opens SplashActivity, which opens MainActivity only after 1.5 s of looper time.
 */
package com.dordevio.pinyincards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.*;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int[] DOTS = {R.id.wel_point1, R.id.wel_point2, R.id.wel_point3, R.id.wel_point4};
    static final int[] BUTTONS = {R.id.tv_button1, R.id.tv_button2, R.id.tv_button3, R.id.tv_button4};

    @Test
    public void firstLaunchPagesThenSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first launch stays on the pager and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        ViewPager pager = a.findViewById(R.id.wel_pager);
        for (int p = 0; p < 3; p++) {
            TestSupport.click(pager.findViewById(BUTTONS[p]));
            // The button on page p moves to page p + 1, and only dot p + 1 shows as selected.
            assertEquals(p + 1, pager.getCurrentItem());
            dots(a, p + 1);
        }
        // Setting the page directly updates the dots too, also when going back.
        pager.setCurrentItem(0);
        dots(a, 0);
        pager.setCurrentItem(3);
        TestSupport.click(pager.findViewById(BUTTONS[3]));
        assertTrue(a.isFinishing());
        assertOpens(a, MainActivity.class);

        // Same test, so the state left by the first launch is still there: this launch finishes at
        // once and goes to the splash screen.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(later.isFinishing());
        Intent splash = assertOpens(later, SplashActivity.class);
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Nothing is started before the splash delay has run.
        assertNull(shadowOf(s).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertOpens(s, MainActivity.class);
    }

    static void dots(Activity a, int page) {
        // Idling first runs the page-change updates that were posted, so the dots are read after
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            ImageView dot = a.findViewById(DOTS[i]);
            assertEquals(i == page ? R.mipmap.xuanzhong : R.mipmap.weixuan,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    static Intent assertOpens(Activity from, Class<?> to) {
        // Takes the recorded intent off the shadow's queue, so each started activity is checked
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }
}
