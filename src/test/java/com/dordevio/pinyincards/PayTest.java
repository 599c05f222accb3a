package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.TestSupport.click;
import static com.dordevio.pinyincards.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.backend.BackendStandIn;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The VIP screen: goods, order, Alipay answers and VIP binding, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String P = "13800000000";
    /**
     * The application context through which UserInfoUtil's local account state is read and set.
     */
    final Context c = RuntimeEnvironment.getApplication();
    BackendStandIn b;
    Activity a;

    @Before
    public void setUp() {
        b = TestSupport.backend();
        AccountTest.signInAsUser();
        ShadowToast.reset();
        a = Robolectric.buildActivity(PayActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.pay_goodslist)).getChildCount() == 3);
    }

    @After
    public void tearDown() {
        // The stub's answer is static and outlives the test, so it goes back to the unpaid "6001"
        // answer before the next test.
        PayTask.resetAnswerForTest();
        b.stop();
    }

    String price() {
        return ((TextView) a.findViewById(R.id.pay_price)).getText().toString();
    }

    /** Lets worker threads finish, then runs what they posted. */
    static void settle() throws InterruptedException {
        // The 300 ms sleep is a fixed allowance for network threads, not a wait on a condition;
        // idle then runs what they posted to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialog() {
        // Concatenating with "" makes a missing message read as "null" instead of throwing, so
        // callers can compare it with equals.
        return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void goodsAndUnpaidOrder() throws Exception {
        // Goods 1 (168) is selected at first; clicking row 1 selects goods 2 (108).
        assertEquals("¥168.0", price());
        click(((RecyclerView) a.findViewById(R.id.pay_goodslist)).getChildAt(1));
        assertEquals("¥108.0", price());
        b.setVip(P, 2, 365, "2031-01-01", 1);
        click(a.findViewById(R.id.pay_confirm));
        waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoUtil.getBind(c));
        assertEquals(0, UserInfoUtil.getViptype(c));
    }

    @Test
    public void refusals() {
        // Local type 1 with status 1 is refused at once with a dialog, before any request.
        UserInfoUtil.setViptype(c, 1);
        UserInfoUtil.setStatus(c, 1);
        click(a.findViewById(R.id.pay_confirm));
        assertEquals("您已经是SVIP用户了", dialog());
        UserInfoUtil.setStatus(c, 0);
        UserInfoUtil.setToken(c, "unknown");
        click(a.findViewById(R.id.pay_confirm));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("token失效，请重新登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnswers() throws Exception {
        PayTask.setAnswerForTest("9000", "ok");
        click(a.findViewById(R.id.pay_confirm));
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertFalse(UserInfoUtil.getBind(c));
        b.setVip(P, 2, 365, "2031-01-01", 1);
        // Clearing the toast lets the next wait see the second success toast, not the first.
        ShadowToast.reset();
        click(a.findViewById(R.id.pay_confirm));
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> UserInfoUtil.getBind(c) && dialog().equals("已经绑定vip！"));
        assertEquals(2, UserInfoUtil.getViptype(c));
        // WeChat: the images switch; its order (channel 1) reaches no Alipay and, without the app, nothing else.
        click(a.findViewById(R.id.pay_mothod_wechat));
        assertEquals(R.mipmap.pay_mothod_select,
                shadowOf(((ImageView) a.findViewById(R.id.pay_select2)).getDrawable()).getCreatedFromResId());
        // Counts earlier Alipay calls so that the WeChat order can be shown to add none.
        int paid = ShadowLog.getLogsForTag("msp").size();
        click(a.findViewById(R.id.pay_confirm));
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(paid, ShadowLog.getLogsForTag("msp").size());
    }
}
