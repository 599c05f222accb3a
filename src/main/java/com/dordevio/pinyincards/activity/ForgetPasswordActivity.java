/*
 * Lets a user reset a password by phone: one button requests a verification code, and another
 * sends phone, code and new password to the server. Taps reach onClick, which calls getCode or
 * forgetPassword; these check the fields, post a start code to mHandler and call request. request
 * runs the call on OkHttp's background thread, and its callbacks or parseCode and parseReset leave
 * the text to show in messages and post a result code. mHandler then acts on that code on the main
 * thread. A separate thread started by fasong drives the send-code button countdown through the
 * same handler and the shared recLen counter.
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

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

  private LinearLayout back;
  private TextView tv_forgetpwd, tv_title, tv_register, tv_login, tv_xieyi;
  /**
   * Read again from the inputs on every tap, so they always hold the latest typed text.
   */
  private String phone, password;
  /**
   * forgetPassword overwrites this with the typed code before it is sent.
   */
  private String yanzheng = "123456";
  private EditText phoneEditText, codeEditText, pwdEditText;
  private PromptDialog promptDialog;
  /**
   * Text shown by the failure cases of mHandler. It is written on the network thread just before
   * the failure code is posted.
   */
  private String messages;
  /**
   * Message codes for mHandler. RESET_* drive the password reset request, and GET_CODE_* drive
   * the code request and the countdown on the send-code button.
   */
  private static final int RESET_START = 10010;
  private static final int RESET_SUCESS = 10011;
  private static final int RESET_FAILED = 10012;
  private static final int GET_CODE_FAILED = 10013;
  private static final int GET_CODE_SUCESS = 10014;
  private static final int GET_CODE_START = 10015;
  private static final int GET_CODE_ON = 10016;
  private static final int GET_CODE_OFF = 10017;


  /**
   * Seconds shown on the send-code button. getCode resets it to 60, and the countdown thread
   * lowers it after each one-second sleep.
   */
  private int recLen = 60;
  private TextView tv_getcode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtil.setFullscreen(this);
    setContentView(R.layout.activity_forgetpassword);
    initView();
  }

  private void initView() {
    back = findViewById(R.id.back);
    tv_forgetpwd = findViewById(R.id.forgetpasswd);
    tv_login = findViewById(R.id.login);
    tv_xieyi = findViewById(R.id.login_xieyi);
    back.setOnClickListener(this);
    tv_xieyi.setOnClickListener(this);
    tv_login.setOnClickListener(this);
    tv_forgetpwd.setOnClickListener(this);


    tv_title = findViewById(R.id.top_title);
    tv_title.setText("忘记密码");

    tv_register = findViewById(R.id.register);
    tv_register.setOnClickListener(this);

    phoneEditText = findViewById(R.id.phone_et);
    codeEditText = findViewById(R.id.code_et);
    pwdEditText = findViewById(R.id.password_et);

    tv_getcode = findViewById(R.id.send_code);
    tv_getcode.setOnClickListener(this);

    promptDialog = new PromptDialog(this);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on view id. initView registers this listener on each of the six views named in
    // the cases.
    switch (v.getId()) {
      case R.id.forgetpasswd:
        forgetPassword();
        break;
      case R.id.register:
        enterActivity(RegisterActivity.class);
        break;
      case R.id.login:
        enterActivity(LoginActivity.class);
        break;
      case R.id.login_xieyi:
        goXieyiActivity();
        break;

      case R.id.send_code:
        getCode();
        break;
      case R.id.back:
        finish();
        break;
    }
  }

  /**
   * Opens the given screen and finishes this one, so pressing back on the new screen does not
   * return here.
   */
  public void enterActivity(Class clazz) {
    Intent intent = new Intent(this, clazz);
    startActivity(intent);
    finish();
  }

  private void goXieyiActivity() {
    startActivity(new Intent(ForgetPasswordActivity.this, PayKownActivity.class));
    overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
  }

  /**
   * Once the phone passes its checks, this both starts the countdown and requests the code. The
   * countdown runs whether or not the request later succeeds.
   */
  private void getCode() {
    System.out.println("getCode==========1");
    recLen = 60;
    phone = phoneEditText.getText().toString();
    // An empty field only shows a toast, and nothing else happens.
    if (TextUtils.isEmpty(phone)) {
      Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.phoneandemailweikong),
          Toast.LENGTH_SHORT).show();
    }else{

      phone = phoneEditText.getText().toString();

    if (phone.contains("@")){
      ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.shoujihao));
      return;
    }
    // Up to 11 characters pass; "138000000001" (12) shows phone_length_err. An empty field cannot
    // reach here because the outer branch handled it.
    if(phone.length()<1||phone.length()>11){
      ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.phone_length_err));
      return;
    }

    // mHandler has no case for GET_CODE_START, so the button is first disabled by the countdown's
    // first GET_CODE_ON.
    fasong();
    mHandler.sendEmptyMessage(GET_CODE_START);

    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("phone",phone);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String url=Constants.getHost() + "/api/v1//sendCode";
    // Type 1 makes request send a POST and route the reply to parseCode.
    request(url,jsonObject.toString(),1);

   }
  }
  /**
   * Background countdown. It posts GET_CODE_ON once a second for 60 ticks, and each tick redraws
   * the label from recLen. Since recLen is reset to 60 just before this, the labels run "60s",
   * "59s" down to "1s". GET_CODE_OFF then re-enables the button. It ends early once the screen is
   * destroyed.
   */
  private void fasong(){
    new Thread(new Runnable() {
      @Override
      public void run() {
        int i=60;

        // isDestroyed lets the thread stop early once the activity is gone. It skips the remaining
        // ticks but still posts GET_CODE_OFF.
        while(i>0 && !isDestroyed()){
          mHandler.sendEmptyMessage(GET_CODE_ON);
          if (i<=0){
            break;
          }
          try {
            Thread.sleep(1000);
            recLen--;
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          i--;
        }
        mHandler.sendEmptyMessage(GET_CODE_OFF);
      }
    }).start();
  }

  /**
   * Runs on OkHttp's callback thread. Only a code of 200 counts as success. Any other code, a
   * missing field or non-JSON text is a failure, with messages holding either the server msg or
   * the analysis_exception text.
   */
  private void parseCode(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      messages = jsonObject.getString("msg");
      int code = jsonObject.getInt("code");
      if (code == 200) {
        mHandler.sendEmptyMessage(GET_CODE_SUCESS);
      } else {
        mHandler.sendEmptyMessage(GET_CODE_FAILED);
      }
    } catch (JSONException e) {
      messages = getString(R.string.analysis_exception);
      mHandler.sendEmptyMessage(GET_CODE_FAILED);
      e.printStackTrace();
    }
  }


  /**
   * Checks run in a fixed order, and each failing one shows its own toast and returns: empty
   * phone, empty code, empty password, a password under 6 characters, "@" in the phone, then a
   * phone over 11 characters. Example: phone 13800000000, code 1234 and password 12345 stop at
   * mimaguoduan.
   */
  private void forgetPassword() {
    phone = phoneEditText.getText().toString();
     yanzheng = codeEditText.getText().toString();
     password = pwdEditText.getText().toString();
    if (phone.isEmpty()) {
      Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.shuruphoneoremail),
          Toast.LENGTH_SHORT).show();
      return;
    }
    if (yanzheng.isEmpty()) {
      Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.shuruyanzhengma),
          Toast.LENGTH_SHORT).show();
      return;
    }
    if (password.isEmpty()) {
      Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.shurumima),
          Toast.LENGTH_SHORT).show();
      return;
    }

    if (phone.isEmpty()&&phone.length()<11&&yanzheng.isEmpty()&&password.isEmpty()) {
      Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.shuruphoneoremail),
          Toast.LENGTH_SHORT).show();
      return;
    }

    if (password.length() < 6) {
      Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.mimaguoduan),
          Toast.LENGTH_SHORT).show();
      return;

    }
    if (phone.contains("@")){
      ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.shoujihao));
      return;
    }
    if(phone.length()<1||phone.length()>11){
      ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.phone_length_err));
      return;
    }


    // The loading dialog opens before the request. RESET_SUCESS and RESET_FAILED dismiss it.
    mHandler.sendEmptyMessage(RESET_START);
    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("phone",phone);
      jsonObject.put("code",yanzheng);
      jsonObject.put("password",password);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String url=Constants.getHost() + "/api/v1//users/resetPassword";
    // Type 2 makes request send a PATCH and route the reply to parseReset.
    request(url,jsonObject.toString(),2);

  }
  /**
   * Same shape as parseCode, but it reads "code" before "msg". So a reply without msg fails with
   * the regist_exception text even when the code is 200.
   */
  private void parseReset(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      int code = jsonObject.getInt("code");
      messages = jsonObject.getString("msg");
      if (code == 200) {
        mHandler.sendEmptyMessage(RESET_SUCESS);
      } else {
        mHandler.sendEmptyMessage(RESET_FAILED);
      }
    } catch (JSONException e) {
      Message message = mHandler.obtainMessage();
      message.what = RESET_FAILED;
      messages = getString(R.string.regist_exception);
      mHandler.sendMessage(message);
      e.printStackTrace();
    }
  }

  /**
   * Created on the main thread during construction, so every message is handled there. The
   * countdown thread and the OkHttp callbacks only post codes to it.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case RESET_START:
          promptDialog.showLoading("修改中...");
          break;
        // On success this screen closes, which returns the user to whichever screen is beneath it.
        case RESET_SUCESS:
          promptDialog.dismiss();
          ToastUtil.showToast(ForgetPasswordActivity.this, "修改密码成功，请登录！");
          finish();
          break;
        case RESET_FAILED:
          promptDialog.dismiss();
          ToastUtil.showToast(ForgetPasswordActivity.this, messages);
          break;
        case GET_CODE_FAILED:
          ToastUtil.showToast(ForgetPasswordActivity.this, messages);
          break;

        case GET_CODE_SUCESS:
          ToastUtil.showToast(ForgetPasswordActivity.this, " 验证码发送成功！");
          break;
          // GET_CODE_ON disables the button and shows recLen, and GET_CODE_OFF re-enables it with
          // the fasongyanzheng label.
          case GET_CODE_ON:
            off();
          break;
        case GET_CODE_OFF:
          on();
          break;
      }
    }
  };

  /**
   * Builds a POST for type 1 or a PATCH for type 2, with json as the body, and enqueues it, so the
   * method returns at once. The type also picks the failure code and the parser that the callbacks
   * use.
   */
  public void request(String url, String json, final int type){
    System.out.println("uurl========"+url);
    MediaType JSON = MediaType.parse("text/x-markdown; charset=utf-8");
    Request request=null;
    if (type==1){
      request = new Request.Builder()
              .url(url)
              .post(RequestBody.create(JSON, json))
              .build();
    }else if (type==2){
      request = new Request.Builder()
              .url(url)
              .patch(RequestBody.create(JSON, json))
              .build();
    }

    OkHttpClient client=new OkHttpClient();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        System.out.println("onResponse========"+e.getMessage());

          if(type==1){
              messages="获取验证码失败";
              mHandler.sendEmptyMessage(GET_CODE_FAILED);
          }else if(type==2){
              messages="登录失败";
              mHandler.sendEmptyMessage(RESET_FAILED);
          }

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {

        // The whole body is read as a string. A reply with any HTTP status goes to the parser,
        // which decides only by the JSON "code" field.
        String data=response.body().string();
        System.out.println("onResponse========"+data);
          if(type==1){
              parseCode(data);
          }else if(type==2){
              parseReset(data);
          }

      }
    });
  }

  private void off() {
    tv_getcode.setEnabled(false);
    tv_getcode.setText(recLen + "s");
  }

  private void on() {
    tv_getcode.setEnabled(true);
    tv_getcode.setText(R.string.fasongyanzheng);
  }
}
