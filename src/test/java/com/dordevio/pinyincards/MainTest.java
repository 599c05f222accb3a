/*
 * Robolectric tests of MainActivity. Tab buttons and pager pages follow each other, and back must
 * be pressed twice within a short window to exit. A stored VIP state is refreshed from the backend
 * at start. Each tab's buttons open the expected screen, the mine tab's name follows the login
 * state on resume, and enterPlayer starts the video player. Permissions from WelcomeTest.PERMS are
 * granted before each test, and open() clicks a view and hands the started Intent back for further
 * checks.
 */
package com.dordevio.pinyincards;

import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.*;
import com.dordevio.pinyincards.api.PlayerActivity;
import com.dordevio.pinyincards.backend.BackendStandIn;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One BACK key-down event reused for every press.
     */
    final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK);

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WelcomeTest.PERMS);
    }

    @Test
    public void tabsFollowPagerAndBackTwiceExits() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.fragment_vp);
        ((RadioButton) a.findViewById(R.id.tab_mine)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.tab_com, ((RadioGroup) a.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());

        // The first press is consumed and only shows the hint toast.
        assertTrue(a.onKeyDown(KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // A press 3 s after the first counts as a new first press and does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.onKeyDown(KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        // A press 2 s after that one exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.onKeyDown(KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void storedVipIsRefreshedAtStart() throws Exception {
        // Stopped in finally, so a failing check still shuts it down.
        BackendStandIn b = TestSupport.backend();
        try {
            // Signing in stores the account that the refresh at start looks up.
            AccountTest.signInAsUser();
            UserInfoUtil.setLoginState(ctx, false);
            b.setVip("13800000000", 2, 30, "2030-01-01", 1);
            UserInfoUtil.setViptype(ctx, 1);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The refresh is asynchronous; the check waits until the stored days read 30.
            TestSupport.waitFor(() -> UserInfoUtil.getVipdays(ctx) == 30);
            assertEquals(2, UserInfoUtil.getViptype(ctx));
            assertEquals("2030-01-01", UserInfoUtil.getVipdate(ctx));
            assertEquals(1, UserInfoUtil.getStatus(ctx));
            // The refresh also stores the login state as true again.
            assertTrue(UserInfoUtil.getLoginState(ctx));
        } finally {
            b.stop();
        }
    }

    @Test
    public void tabsReachEveryScreen() {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ((RadioButton) a.findViewById(R.id.tab_com)).setChecked(true);
        // Idling lets the pager build the fragment whose buttons are clicked next.
        shadowOf(Looper.getMainLooper()).idle();
        open(a, R.id.com_cut, ChoseMusicActivity.class);
        open(a, R.id.com_pinjie, GetMusiciActivity.class);
        open(a, R.id.com_record, RecordActivity.class);
        ((RadioButton) a.findViewById(R.id.tab_mine)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = a.findViewById(R.id.mine_name);
        assertEquals("未登录", name.getText().toString());
        // While logged out, the name opens the login screen.
        open(a, R.id.mine_name, LoginActivity.class);
        open(a, R.id.mine_vip, PayActivity.class);
        // Built with no Intent, PayKownActivity shows the purchase notice.
        kown(null, "购买须知", R.string.pay_kown);
        kown(open(a, R.id.mine_xieyi, PayKownActivity.class), "用户协议", R.string.pay_xieyi);
        kown(open(a, R.id.mine_yinsi, PayKownActivity.class), "隐私政策", R.string.pay_yinsi);

        UserInfoUtil.setLoginState(ctx, true);
        UserInfoUtil.setUsername(ctx, "小明");
        // Pausing and resuming re-reads the stored name, and the name now opens the user info
        // screen.
        c.pause().resume();
        assertEquals("小明", name.getText().toString());
        open(a, R.id.mine_name, UserInfoActivity.class);

        // The player gets the video URI and shows the title "动画片".
        a.enterPlayer("http://video.example/v.mp4");
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("动画片", ((TextView) p.findViewById(R.id.player_title)).getText().toString());
        assertEquals("http://video.example/v.mp4", shadowOf((VideoView) p.findViewById(R.id.player_video)).getVideoURIString());
    }

    /**
     * The Intent returned by WelcomeTest.assertOpens is passed on, for example to kown().
     */
    static Intent open(MainActivity a, int id, Class<?> to) {
        TestSupport.click(a.findViewById(id));
        return WelcomeTest.assertOpens(a, to);
    }

    static void kown(Intent intent, String title, int content) {
        // A null intent is allowed here; the title and body must match the given string resource.
        PayKownActivity k = Robolectric.buildActivity(PayKownActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) k.findViewById(R.id.title)).getText().toString());
        assertEquals(k.getString(content), ((TextView) k.findViewById(R.id.content)).getText().toString());
    }
}
