/*
 * Registers a new account from a phone number, a verification code, a password and a nickname.
 * Tapping the code button checks the phone, starts a 60-second countdown thread that disables the
 * button, and posts the phone to the send-code endpoint. Tapping register checks every field and
 * posts them all to the sign-up endpoint. Both requests go through request(), whose OkHttp
 * callbacks run off the main thread, so results become message codes sent to mHandler, which does
 * all dialog, toast and button work. The shared messages field carries the text to show and is set
 * before the matching failure code is sent.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;

import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes for mHandler; only their distinctness matters here, and the equal values in
     * UserInfoActivity do not clash because each Handler only receives messages sent to it.
     */
    private static final int REGISTER_START=10010;
    private static final int REGISTER_SUCESS=10011;
    private static final int REGISTER_FAILED=10012;
    private static final int GET_CODE_FAILED=10013;
    private static final int GET_CODE_SUCESS=10014;
    private static final int GET_CODE_START=10015;
    private static final int GET_CODE_ON=10016;
    private static final int GET_CODE_OFF=10017;
    private LinearLayout back;
    private TextView tv_title;
    private TextView tv_login;
    private TextView tv_forgetpwd;
    private TextView tv_getcode;
    private TextView tv_xieyi;
    private TextView tv_register;
    /**
     * Overwritten with the code field's text at the start of register(), so this initial value is
     * never sent by this class.
     */
    private String yanzheng="123456";
    private String password;
    private String phone,theuser;
    private EditText phoneEditText,codeEditText,pwdEditText,userEditText;
    private String message;
    private PromptDialog promptDialog;
    /**
     * Text for the next failure toast, written on a background thread by the parse methods or the
     * network failure callback and read by mHandler on the main thread.
     */
    private String messages;
    /**
     * Seconds left in the send-code countdown; reset to 60 by getCode(), decremented once per
     * second by the countdown thread and shown by on().
     */
    private int recLen = 60;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        back=findViewById(R.id.back);
        tv_forgetpwd=findViewById(R.id.forgetpasswd);
        tv_login=findViewById(R.id.login);
        tv_xieyi=findViewById(R.id.login_xieyi);
        back.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        tv_title=findViewById(R.id.top_title);
        tv_title.setText("用户注册");
        tv_register=findViewById(R.id.register);
        tv_register.setOnClickListener(this);
        phoneEditText=findViewById(R.id.phone_et);
        codeEditText=findViewById(R.id.code_et);
        pwdEditText=findViewById(R.id.password_et);
        userEditText=findViewById(R.id.nickname_et);
        tv_getcode=findViewById(R.id.send_code);
        tv_getcode.setOnClickListener(this);

        // Loading dialog shown for REGISTER_START and dismissed on either register outcome.
        promptDialog=new PromptDialog(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.forgetpasswd:
                enterActivity(ForgetPasswordActivity.class);
                break;
            case R.id.register:
                register();
                break;
            case R.id.send_code:
                getCode();
                break;
            case R.id.login:
                enterActivity(LoginActivity.class);
                break;
            case R.id.login_xieyi:
                goXieyiActivity();
                break;
        }
    }


    /**
     * Finishes this screen after starting the target, so going back from there does not return to
     * registration.
     */
    public void enterActivity(Class targetActivity){
        Intent intent=new Intent(this,targetActivity);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike enterActivity, keeps this screen on the back stack and replaces the default
     * transition with the two alpha animations.
     */
    private void goXieyiActivity() {
        Intent intent=new Intent(this, PayKownActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
    }


    private void getCode() {
        System.out.println("getCode==========1");
        // Reset here so each countdown shown by on() starts at 60s.
        recLen = 60;
        phone=phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this, getResources().getString(R.string.phoneandemailweikong), Toast.LENGTH_SHORT).show();
            return ;
        }else{
            phone=phoneEditText.getText().toString();
            if (phone.contains("@")){
                ToastUtil.showToast(this, getString(R.string.shoujihao));
                return;
            }
            // Empty input has already returned above, so in practice this rejects input over 11
            // characters, e.g. a 12-digit string.
            if (phone.length()<1||phone.length()>11){
                ToastUtil.showToast(this, getString(R.string.phone_length_err));
                return;
            }
            // The countdown and button lock start before the request is sent and run the full 60
            // seconds whether or not sending succeeds.
            fasong();
            mHandler.sendEmptyMessage(GET_CODE_START);
            JSONObject obj=new JSONObject();
            try {
                obj.put("phone",phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Position 1 makes request() route the reply to parseCode and a network failure to
            // GET_CODE_FAILED.
            request(Constants.getHost() + "/api/v1//sendCode",obj.toString(),1);
        }
    }

    /**
     * Posts GET_CODE_ON before each one-second sleep and GET_CODE_OFF at the end, e.g. the button
     * shows 60s, then 59s after the first sleep, down to 1s, and is re-enabled after the 60th
     * sleep. The loop also stops once the activity is destroyed, and GET_CODE_OFF is still posted
     * then.
     */
    private void fasong() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 60; i>0 && !isDestroyed(); i--) {

                    mHandler.sendEmptyMessage(GET_CODE_ON);
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        recLen--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                mHandler.sendEmptyMessage(GET_CODE_OFF);
            }
        }).start();
    }

    /**
     * Expects a JSON object with a string msg and an int code; msg is read first, so a reply
     * without msg takes the exception path even when code is 200. Code 200 toasts success, any
     * other code toasts the server's msg.
     */
    private void parseCode(String string) {
        try {
            JSONObject object=new JSONObject(string);
            messages=object.getString("msg");
            int code=object.getInt("code");
            if (code==200){
                mHandler.sendEmptyMessage(GET_CODE_SUCESS);
            }else {
                mHandler.sendEmptyMessage(GET_CODE_FAILED);
            }
        } catch (JSONException e) {
            messages=getString(R.string.analysis_exception);
            mHandler.sendEmptyMessage(GET_CODE_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * Reads all four fields and checks them in order, stopping at the first failure with a toast:
     * phone, code and password non-empty, password at least 6 characters, phone without '@' and at
     * most 11 characters, nickname non-empty. Only then does it show the loading dialog and post
     * the JSON body.
     */
    private void register() {
        phone=phoneEditText.getText().toString();
        yanzheng=codeEditText.getText().toString();
        password=pwdEditText.getText().toString();
        theuser=userEditText.getText().toString();
        System.out.println("yanzheng=============="+yanzheng);

        if (phone.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (yanzheng.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shuruyanzhengma), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.isEmpty()&&phone.length()<11&&yanzheng.isEmpty()&&password.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        }
        // For example "12345" is rejected here and "123456" passes.
        if (password.length()<6){
            Toast.makeText(this, getResources().getString(R.string.mimaguoduan), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.contains("@")){
            ToastUtil.showToast(this, getString(R.string.shoujihao));
            return;
        }
        if (phone.length()<1||phone.length()>11){
            ToastUtil.showToast(this, getString(R.string.phone_length_err));
            return;
        }
        if (theuser.isEmpty()){
            ToastUtil.showToast(this,"昵称不能为空");
            return;
        }
        mHandler.sendEmptyMessage(REGISTER_START);
        JSONObject obj=new JSONObject();
        try {
            obj.put("phone",phone);
            obj.put("code",yanzheng);
            obj.put("password",password);
            obj.put("user_name",theuser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Position 2 makes request() route the reply to parseRegister and a network failure to
        // REGISTER_FAILED.
        request(Constants.getHost() + "/api/v1//users/signUp",obj.toString(),2);
    }

    /**
     * Reads code before msg; 200 sends REGISTER_SUCESS, which closes this screen, and any other
     * code toasts the server's msg. A body that is not JSON or lacks either field shows the
     * regist_exception string instead.
     */
    private void parseRegister(String string) {
        try {
            JSONObject object=new JSONObject(string);

            int code=object.getInt("code");
            messages=object.getString("msg");
            if (code==200){
                mHandler.sendEmptyMessage(REGISTER_SUCESS);
            }else {
                mHandler.sendEmptyMessage(REGISTER_FAILED);
            }
        } catch (JSONException e) {
            // obtainMessage takes a pooled Message; setting what and sending it has the same
            // effect as sendEmptyMessage(REGISTER_FAILED).
            Message message = mHandler.obtainMessage();
            message.what=REGISTER_FAILED;
            messages = getString(R.string.regist_exception);
            mHandler.sendMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * Runs only through GET_CODE_ON on the main thread; a disabled view ignores clicks, so getCode
     * cannot start again while the countdown shows.
     */
    private void on() {
        tv_getcode.setEnabled(false);
        tv_getcode.setText(recLen+"s");
    }
    //获取短信验证码结束
    private void off() {
        tv_getcode.setEnabled(true);
        tv_getcode.setText(R.string.fasongyanzheng);
    }

    /**
     * Posts json to url asynchronously with a new OkHttpClient per call; position picks the
     * handling, 1 for send-code and 2 for sign-up, and any other value leaves both callbacks
     * without visible effect.
     */
    public void request(String url, String json,int position){
        System.out.println("uurl========"+url);
        MediaType mediaType=MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType,json))
                .build();
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onResponse========"+e.getMessage());
                if (position==1){
                    messages="获取验证码失败";
                    mHandler.sendEmptyMessage(GET_CODE_FAILED);
                }else if (position==2){
                    messages="登录失败";
                    mHandler.sendEmptyMessage(REGISTER_FAILED);
                }

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse is called for any HTTP status, so error pages also reach the parse
                // methods, where a non-JSON body takes the exception path; string() reads the
                // whole body and closes it.
                String string = response.body().string();
                System.out.println("onResponse========"+string);
                if (position==1){
                    parseCode(string);

                }else if (position==2){
                    parseRegister(string);
                }

            }
        });
    }

    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's Looper; every UI change from the request callbacks and the countdown thread happens
     * here.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REGISTER_START:
                    promptDialog.showLoading("注册中...");
                    break;
                case REGISTER_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(RegisterActivity.this,"注册成功，请登录！");
                    finish();
                    break;
                case REGISTER_FAILED:
                    promptDialog.dismiss();
                    ToastUtil.showToast(RegisterActivity.this, messages);
                    break;
                case GET_CODE_FAILED:
                    ToastUtil.showToast(RegisterActivity.this, messages);
                    break;
                case GET_CODE_SUCESS:
                    ToastUtil.showToast(RegisterActivity.this, " 验证码发送成功！");
                    break;
                case GET_CODE_ON:
                    on();
                    break;
                case GET_CODE_OFF:
                    off();
                    break;
                default:
                    break;
            }
        }
    };
}
