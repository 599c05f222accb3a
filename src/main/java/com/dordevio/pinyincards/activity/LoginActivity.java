/*
 * Signs a user in with an account (a phone, or any text containing "@") and a password. login
 * checks the fields, posts LOGIN_START to show a loading dialog and calls request, which sends the
 * JSON as a POST on OkHttp's background thread. The reply goes to parseLogin. On code 200 it
 * copies the token, user and VIP fields into UserInfoUtil, marks the login state and posts
 * LOGIN_SUCESS. Every other outcome posts LOGIN_FAILED, and mHandler turns these codes into
 * dialog, toast and finish calls on the main thread.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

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

public class LoginActivity extends Activity implements View.OnClickListener {

  private LinearLayout back;
  private TextView tv_forget, tv_title, tv_register, tv_login, tv_xieyi;
  private EditText password_et, usermame_et;
  private PromptDialog promptDialog;
  private static final int LOGIN_START = 10010;
  private static final int LOGIN_SUCESS = 10011;
  private static final int LOGIN_FAILED = 10012;
  private String messages;
  private String username, password;

  /**
   * This and the fields below hold values parsed from a successful reply until they are passed to
   * UserInfoUtil.
   */
  private String expire_date;
  private String token;

    private String user_name;
    private String phone;

    private int uid;
  private int vip_type;
  private int vip_days;
    private int status;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtil.setFullscreen(this);
    setContentView(R.layout.activity_login);
    initView();

  }


  private void initView() {
    usermame_et = findViewById(R.id.usermame_et);
    password_et = findViewById(R.id.password_et);


    tv_title = findViewById(R.id.top_title);
    tv_title.setText("用户登录");
    tv_register = findViewById(R.id.register_text);
    tv_forget = findViewById(R.id.forgetpasswd);
    tv_login = findViewById(R.id.login);
    tv_xieyi = findViewById(R.id.login_xieyi);
    back = findViewById(R.id.back);
    back.setOnClickListener(this);
    tv_xieyi.setOnClickListener(this);
    tv_login.setOnClickListener(this);
    tv_forget.setOnClickListener(this);
    tv_register.setOnClickListener(this);


    promptDialog = new PromptDialog(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.forgetpasswd:
        enterActivity(ForgetPasswordActivity.class);
        break;
      case R.id.login:
        login();
        break;
      case R.id.register_text:
        enterActivity(RegisterActivity.class);
        break;

      case R.id.login_xieyi:
        goXieyiActivity();
        break;
      case R.id.back:
        finish();
        break;
    }
  }

  private void goXieyiActivity() {
    startActivity(new Intent(LoginActivity.this, PayKownActivity.class));
    overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
  }

  /**
   * Unlike the success path, this keeps the login screen open beneath the new one.
   */
  public void enterActivity(Class clazz) {
    Intent intent = new Intent(this, clazz);
    startActivity(intent);
  }

  private void login() {
    username = usermame_et.getText().toString();
    password = password_et.getText().toString();
    if (username.isEmpty()) {
      ToastUtil.showToast(LoginActivity.this, "账号不能为空");
      return;
    }
    if (!username.contains("@")) {
    if (username.length() < 0 || username.length() > 11) {
      ToastUtil.showToast(LoginActivity.this, "电话号码长度非法");
      return;
    }
    }
    if (password.isEmpty()) {
      ToastUtil.showToast(LoginActivity.this, "密码不能为空");
      return;
    }
    mHandler.sendEmptyMessage(LOGIN_START);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("account", username);
      jsonObject.put("password", password);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String url = Constants.getHost() + "/api/v1//users/signIn";
    request(url, jsonObject.toString(), 1);
  }

  /**
   * Enqueues the POST and returns at once. Both outcomes end with a LOGIN_* code posted to
   * mHandler from the callback thread.
   */
  public void request(String url, String json, int i) {
    MediaType JSON = MediaType.parse("text/x-markdown; charset=utf-8");
    Request request = new Request.Builder()
        .url(url)
        .post(RequestBody.create(JSON, json))
        .build();

    OkHttpClient client = new OkHttpClient();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Reached only when no response arrives. A reply with a non-200 code goes through
        // parseLogin instead.
        messages = "登录失败";
        mHandler.sendEmptyMessage(LOGIN_FAILED);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {

        String data = response.body().string();

        parseLogin(data);
      }
    });
  }

  /**
   * Expects
   * {"code","msg","data":{"token","userInfo":{"user_id","phone","user_name","vip_info":{"vip_type","days","expire_date","status"}}}}.
   * Every field is read before any is stored, so a missing field throws before any UserInfoUtil
   * setter runs. The failure then shows the analysis_exception text.
   */
  private void parseLogin(String result) {
    int code;
      try {
          JSONObject jsonObject = new JSONObject(result);
           code = jsonObject.getInt("code");
          messages = jsonObject.getString("msg");
          System.out.println("code========" + code);
          if (code == 200) {
              JSONObject object = jsonObject.getJSONObject("data").getJSONObject("userInfo");
              token = jsonObject.getJSONObject("data").getString("token");
              uid = object.getInt("user_id");
              phone = object.getString("phone");
              user_name = object.getString("user_name");
              System.out.println("uus======" + user_name);
              vip_type = object.getJSONObject("vip_info").getInt("vip_type");
              vip_days = object.getJSONObject("vip_info").getInt("days");
              expire_date = object.getJSONObject("vip_info").getString("expire_date");
              status = object.getJSONObject("vip_info").getInt("status");
              UserInfoUtil.setStatus(LoginActivity.this, status);
              UserInfoUtil.setToken(LoginActivity.this, token);
              UserInfoUtil.setUID(LoginActivity.this, uid);
              UserInfoUtil.setPhonenum(LoginActivity.this, phone);
              UserInfoUtil.setUsername(LoginActivity.this, user_name);
              UserInfoUtil.setViptype(LoginActivity.this, vip_type);
              UserInfoUtil.setVipdays(LoginActivity.this, vip_days);
              UserInfoUtil.setVipdate(LoginActivity.this, expire_date);
              // The login state is set last, after every other field has been stored.
              UserInfoUtil.setLoginState(LoginActivity.this, true);
              mHandler.sendEmptyMessage(LOGIN_SUCESS);
          } else {
              mHandler.sendEmptyMessage(LOGIN_FAILED);
          }
      } catch (JSONException e) {
          messages = getString(R.string.analysis_exception);
          mHandler.sendEmptyMessage(LOGIN_FAILED);
          e.printStackTrace();
      }
  }


  /**
   * Bound to the main thread at construction. LOGIN_FAILED shows messages, which holds the server
   * "msg", the text set in onFailure or the parse failure text.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case LOGIN_START:
          promptDialog.showLoading("登录中...");
          break;
        case LOGIN_SUCESS:
          promptDialog.dismiss();
          ToastUtil.showToast(LoginActivity.this, "登录成功！");
          // Success closes the login screen.
          finish();
          break;
        case LOGIN_FAILED:
          promptDialog.dismiss();
          ToastUtil.showToast(LoginActivity.this, messages);
          break;
      }
    }
  };
}
