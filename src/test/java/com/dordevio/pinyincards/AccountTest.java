package com.dordevio.pinyincards;

import static com.dordevio.pinyincards.TestSupport.click;
import static com.dordevio.pinyincards.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.UserInfoActivity;
import com.dordevio.pinyincards.backend.BackendStandIn;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sign-in, sign-up, password reset, user info and the field checks, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String P = "13800000000", NEW = "13900000000";
    final Context c = RuntimeEnvironment.getApplication();
    BackendStandIn b;
    /**
     * Static so the static open() can record screens; tearDown clears it, because a static list
     * outlives each test instance.
     */
    static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    @Before
    public void setUp() {
        b = TestSupport.backend();
    }

    @After
    public void tearDown() {
        // A send-code countdown ends once its screen is destroyed; wait for its last tick here, not in a later test.
        for (ActivityController<? extends Activity> screen : OPENED) {
            screen.pause().stop().destroy();
            TextView send = screen.get().findViewById(R.id.send_code);
            // Screens without a send_code view give null here and skip the wait.
            if (send != null) {
                waitFor(send::isEnabled);
            }
        }
        // Without this the next test would destroy these screens a second time.
        OPENED.clear();
        b.stop();
    }

    static String toast() {
        // String.valueOf turns the null that Robolectric returns when no toast was shown into the
        // text "null", so the equals and contains calls inside waitFor never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static Activity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Clicks id on a and builds the screen it starts. */
    static Activity open(Activity a, int id) throws Exception {
        // The clicked screen only records the Intent, so the started class is rebuilt from it by
        // name and given the same Intent, which keeps its extras.
        click(a.findViewById(id));
        Intent i = shadowOf(a).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                .asSubclass(Activity.class), i).setup();
        OPENED.add(screen);
        return screen.get();
    }

    static void fill(Activity a, int[] ids, String... v) {
        // Loops over the values, not the ids, so passing fewer values leaves the later fields as
        // they were; code() and the send checks in forgetChecks set only the phone this way.
        for (int k = 0; k < v.length; k++) {
            ((TextView) a.findViewById(ids[k])).setText(v[k]);
        }
    }

    /** Fills ids with v, clicks submit and expects the toast msg (a text or an R.string id). */
    static void expect(Activity a, int submit, int[] ids, Object msg, String... v) {
        fill(a, ids, v);
        click(a.findViewById(submit));
        // An Integer message is looked up as a string resource, anything else is compared as it
        // is; no wait is used, because these toasts come from local checks made on the click
        // itself.
        assertEquals(msg instanceof Integer ? a.getString((Integer) msg) : msg, toast());
    }

    static final int[] LOGIN = {R.id.usermame_et, R.id.password_et};

    /** Signs in as the backend() user through LoginActivity. */
    static void signInAsUser() {
        // The login request is asynchronous; the screen finishing is the sign of success.
        Activity l = login();
        fill(l, LOGIN, P, "secret1");
        click(l.findViewById(R.id.login));
        waitFor(l::isFinishing);
    }
    /**
     * Phone, code, password, nickname; the forgot-password form uses only the first three.
     */
    static final int[] FORM = {R.id.phone_et, R.id.code_et, R.id.password_et, R.id.nickname_et};

    /** Sends a code from a's send_code and returns it. */
    String code(Activity a, String phone) {
        fill(a, FORM, phone);
        click(a.findViewById(R.id.send_code));
        waitFor(() -> toast().contains("验证码发送成功"));
        return b.getCode(phone);
    }

    @Test
    public void signIn() {
        Activity a = login();
        // A wrong password must keep the screen open and leave no login state stored.
        fill(a, LOGIN, P, "wrong1");
        click(a.findViewById(R.id.login));
        waitFor(() -> toast().equals("账号或密码错误"));
        assertFalse(a.isFinishing() || UserInfoUtil.getLoginState(c));
        b.setVip(P, 1, 30, "2030-01-01", 1);
        fill(a, LOGIN, P, "secret1");
        click(a.findViewById(R.id.login));
        waitFor(a::isFinishing);
        assertEquals("登录成功！", toast());
        assertTrue(UserInfoUtil.getLoginState(c) && UserInfoUtil.getToken(c).length() > 0);
        // Phone, UID 1 and nickname are joined into one string, so a single assertion checks all
        // three.
        assertEquals(P + 1 + "小明", UserInfoUtil.getPhonenum(c) + UserInfoUtil.getUID(c) + UserInfoUtil.getUsername(c));
        assertEquals("1/30/2030-01-01/1", UserInfoUtil.getViptype(c) + "/" + UserInfoUtil.getVipdays(c) + "/"
                + UserInfoUtil.getVipdate(c) + "/" + UserInfoUtil.getStatus(c));
    }

    @Test
    public void signUp() throws Exception {
        Activity r = open(login(), R.id.register_text);
        String code = code(r, NEW);
        TextView send = r.findViewById(R.id.send_code);
        // Right after sending, the button is disabled and shows a countdown made of digits
        // followed by "s".
        assertTrue(code != null && !send.isEnabled() && send.getText().toString().matches("\\d+s"));
        // Appending "9" always gives a code that differs from the issued one.
        fill(r, FORM, NEW, code + "9", "secret2", "小红");
        click(r.findViewById(R.id.register));
        waitFor(() -> toast().equals("验证码错误"));
        assertFalse(r.isFinishing());
        fill(r, FORM, NEW, code, "secret2", "小红");
        click(r.findViewById(R.id.register));
        waitFor(r::isFinishing);
        assertEquals("注册成功，请登录！", toast());
    }

    @Test
    public void resetPassword() throws Exception {
        Activity l = login();
        Activity f = open(l, R.id.forgetpasswd);
        // The code() call runs while the arguments are evaluated, so the code is already sent when
        // fill then sets all three fields.
        fill(f, FORM, P, code(f, P), "newpass1");
        // The forgot-password screen's submit button has the same id as the link on the login
        // screen.
        click(f.findViewById(R.id.forgetpasswd));
        waitFor(f::isFinishing);
        fill(l, LOGIN, P, "newpass1");
        click(l.findViewById(R.id.login));
        waitFor(l::isFinishing);
        assertEquals("登录成功！", toast());
    }

    /** Submits a's form to a server that answers no JSON: the loading dialog closes on the toast msg. */
    static void unreadable(Activity a, int submit, int msg, int[] ids, String... v) {
        // Clears earlier toasts, so a message left by an earlier screen can't satisfy the wait.
        ShadowToast.reset();
        fill(a, ids, v);
        click(a.findViewById(submit));
        waitFor(() -> toast().equals(a.getString(msg)));
        // The latest dialog is the loading dialog the submit opened; it has to be closed once the
        // error toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadableReplyEndsTheLoading() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // The declared length 4 matches the four bytes of "oops", a body that is not JSON.
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("oops".getBytes());
            x.close();
        });
        s.start();
        try {
            Activity l = login(), r = open(l, R.id.register_text), f = open(l, R.id.forgetpasswd);
            // The property is set only after the three screens are built.
            System.setProperty("pinyincards.host", "http://127.0.0.1:" + s.getAddress().getPort());
            // Code "1" and a 7-character password pass the local checks, so each submit reaches
            // the server; register and reset expect regist_exception, login expects
            // analysis_exception.
            unreadable(r, R.id.register, R.string.regist_exception, FORM, NEW, "1", "secret2", "小红");
            unreadable(f, R.id.forgetpasswd, R.string.regist_exception, FORM, P, "1", "secret2");
            unreadable(l, R.id.login, R.string.analysis_exception, LOGIN, P, "secret1");
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void userInfoAndLogout() {
        // The stored fields are written directly, with no backend involved.
        UserInfoUtil.setUsername(c, "小明");
        UserInfoUtil.setViptype(c, 1);
        UserInfoUtil.setStatus(c, 1);
        UserInfoUtil.setVipdays(c, 30);
        UserInfoUtil.setLoginState(c, true);
        Activity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Type 1 with 30 days shows as the name, then "SVIP", then "30天".
        assertEquals("小明SVIP30天", "" + ((TextView) u.findViewById(R.id.userinfo_name)).getText()
                + ((TextView) u.findViewById(R.id.userinfo_vip)).getText()
                + ((TextView) u.findViewById(R.id.userinfo_vipdate)).getText());
        click(u.findViewById(R.id.logout));
        // Logout clears the login state at once, but the screen does not finish yet.
        assertFalse(UserInfoUtil.getLoginState(c) || u.isFinishing());
        // Moving the main looper's clock 2 s ahead lets the delayed toast and finish happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已退出", toast());
        assertTrue(u.isFinishing());
    }

    @Test
    public void loginChecks() {
        Activity a = login();
        expect(a, R.id.login, LOGIN, "账号不能为空", "", "x");
        // Twelve digits fail the length check, while the eleven-digit P passes it.
        expect(a, R.id.login, LOGIN, "电话号码长度非法", "123456789012", "x");
        // An account that is not all digits skips the phone length check and reaches the
        // empty-password check.
        expect(a, R.id.login, LOGIN, "密码不能为空", "someone@example.com", "");
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerChecks() throws Exception {
        Activity r = open(login(), R.id.register_text);
        // Each row breaks one field and expects that field's message: empty phone, empty code,
        // empty password, a 5-character password, a non-digit account, 12 digits, then an empty
        // nickname.
        expect(r, R.id.register, FORM, R.string.shuruphoneoremail, "", "1", "secret", "n");
        expect(r, R.id.register, FORM, R.string.shuruyanzhengma, NEW, "", "secret", "n");
        expect(r, R.id.register, FORM, R.string.shurumima, NEW, "1", "", "n");
        expect(r, R.id.register, FORM, R.string.mimaguoduan, NEW, "1", "12345", "n");
        // Unlike the login screen, registration rejects an account that is not all digits.
        expect(r, R.id.register, FORM, R.string.shoujihao, "a@b", "1", "secret", "n");
        expect(r, R.id.register, FORM, R.string.phone_length_err, "123456789012", "1", "secret", "n");
        expect(r, R.id.register, FORM, "昵称不能为空", NEW, "1", "secret", "");
    }

    @Test
    public void forgetChecks() throws Exception {
        Activity f = open(login(), R.id.forgetpasswd);
        // This form has no nickname field.
        int[] form = {R.id.phone_et, R.id.code_et, R.id.password_et};
        int go = R.id.forgetpasswd, send = R.id.send_code;
        expect(f, go, form, R.string.shuruphoneoremail, "", "1", "secret");
        expect(f, go, form, R.string.shuruyanzhengma, P, "", "secret");
        expect(f, go, form, R.string.shurumima, P, "1", "");
        expect(f, go, form, R.string.mimaguoduan, P, "1", "12345");
        expect(f, go, form, R.string.shoujihao, "a@b", "1", "secret");
        expect(f, go, form, R.string.phone_length_err, "123456789012", "1", "secret");
        // The send checks set only the phone; the code and password fields keep values from the
        // rows above.
        expect(f, send, form, R.string.phoneandemailweikong, "");
        expect(f, send, form, R.string.shoujihao, "a@b");
        expect(f, send, form, R.string.phone_length_err, "123456789012");
        // After the failed send checks the button is still enabled, so no countdown was started.
        assertTrue(f.findViewById(send).isEnabled());
    }
}
