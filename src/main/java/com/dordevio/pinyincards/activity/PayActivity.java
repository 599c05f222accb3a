/*
 * Sells VIP memberships: on creation it fetches the goods list from the server, shows it in a
 * horizontal list and keeps the price label in step with the chosen item, and lets the user pick
 * Alipay or WeChat Pay. Pressing pay posts a pre-order for the selected goods and channel, and the
 * reply is parsed on the network thread. That reply is either handed to the Alipay SDK on a worker
 * thread or sent to WeChat as a PayReq. Network callbacks never touch views directly; they post
 * what-codes to mHandler, which does all UI work.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.GalleryAdapter;
import com.dordevio.pinyincards.bean.GoodsBean;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.paysdk.zfbsdk.PayResult;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CommomDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {
    /**
     * Which payment row is highlighted, 0 for Alipay and 1 for WeChat; onClick compares against it
     * so tapping the already selected row does nothing.
     */
    private int flag=0;
    private LinearLayout back;
    private LinearLayout btn_pay,layout_wechat,layout_zfb;
    private TextView tv_title,tv_right,tv_price;
    private ImageView im_select1,im_select2;
    private List<GoodsBean> goodsBeans=new ArrayList<>();
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    /**
     * Price of the first goods item, shown when the screen opens and again after the list loads;
     * it stays 0 until parseGoodList sets it.
     */
    private float default_price=0;
    /**
     * Chooses both the pre-order channel and the reply parser: 0 sends channel 2 and parses an
     * Alipay order, 1 sends channel 1 and parses a WeChat order.
     */
    private int PAYFLAG=0;
    private PromptDialog promptDialog;
    /**
     * What-codes for mHandler; each one maps to a single UI action in handleMessage.
     */
    private static final int GET_GOODS_START=10010;
    private static final int GET_GOODS_SUCESS=10011;
    private static final int GET_GOODS_FAILED=10012;
    private static final int GET_ORDER_START=10013;
    private static final int GET_ORDER_SUCESS=10014;
    private static final int GET_ORDER_FAILED=10015;
    private static final int SEARCH_START=10016;
    private static final int SEARCH_SUCESS=10017;
    private static final int SEARCH_FAILED=10018;
    private static final int ZFB_PAY=10019;
    private static final int SEARCH_ING=10020;
    private static final int RELOGIN=10021;
    /**
     * Scratch fields overwritten by the parsers on OkHttp threads; parseGoodList copies each
     * entry's values into a fresh GoodsBean, so only the last entry's values remain here.
     */
    private int id,vip_type,vip_days,status;
    private float goods_price,original_price;
    private String goods_badge,goods_name,order_no,order_string,messages,phone,user_name,token,expire_date;
    private int uid;
    /**
     * selectProduct is the item whose id goes into the pre-order; it is set to the first loaded
     * item and replaced on each tap.
     */
    private GoodsBean goodsBean,selectProduct;
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_pay);
        initView();
        queryGoodList();
        registerWX();
    }

    /**
     * Appends three fixed goods to goodsBeans, reusing the goodsBean field as the builder for each
     * entry.
     */
    private void initData(){
        goodsBean=new GoodsBean();
        goodsBean.setId(1);
        goodsBean.setGoods_name("永久VIP");
        goodsBean.setGoods_price(168);
        goodsBean.setOriginal_price(288);
        goodsBean.setGoods_badge("最划算");
        goodsBeans.add(goodsBean);
        goodsBean=new GoodsBean();
        goodsBean.setId(2);
        goodsBean.setGoods_name("年度VIP");
        goodsBean.setGoods_price(108);
        goodsBean.setOriginal_price(188);
        goodsBean.setGoods_badge("亏本甩卖");
        goodsBeans.add(goodsBean);
        goodsBean=new GoodsBean();
        goodsBean.setId(3);
        goodsBean.setGoods_name("季度VIP");
        goodsBean.setGoods_price(68);
        goodsBean.setOriginal_price(88);
        goodsBean.setGoods_badge("强烈推荐");
        goodsBeans.add(goodsBean);

    }

    /**
     * Creates the WeChat API instance that check_wx_installed and parseWECHATOrder use, so it must
     * run before either of them.
     */
    public void registerWX(){
        iwxapi= WXAPIFactory.createWXAPI(this,null);
        iwxapi.registerApp("");//替换成自己的
    }

    public boolean check_wx_installed(){
        // Treats WeChat as present only if the SDK sees it installed and its supported API level
        // is at least the level required for payments.
        boolean hasWeixin = iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!hasWeixin) {
            //没有安装过微信，遍历已安装的应用包名，看是否有微信
            List<PackageInfo> packageInfoList = this.getPackageManager().getInstalledPackages(0);
            boolean hasWX=false;
            if (packageInfoList != null && packageInfoList.size() > 0) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    String packageName = packageInfoList.get(i).packageName;
                    if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                        hasWX=true;
                        break;
                    }
                }
                if (hasWX){
                    return true;
                }
            }
            return false;
        }else{
            return true;
        }
    }

    /**
     * Binds the views and click handlers; the adapter receives the goodsBeans list itself, so
     * parseGoodList refills that same list and a later notifyDataSetChanged shows the new items.
     */
    private void initView() {
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_pay=findViewById(R.id.pay_confirm);
        btn_pay.setOnClickListener(this);
        layout_wechat=findViewById(R.id.pay_mothod_wechat);
        layout_zfb=findViewById(R.id.pay_mothod_zfb);
        layout_zfb.setOnClickListener(this);
        layout_wechat.setOnClickListener(this);
        tv_title=findViewById(R.id.top_title);
        tv_title.setText("会员");
        tv_right=findViewById(R.id.top_right);
        tv_right.setText("购买须知");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        tv_price=findViewById(R.id.pay_price);
        tv_price.setText("¥"+default_price);
        im_select1=findViewById(R.id.pay_select1);
        im_select2=findViewById(R.id.pay_select2);
        recyclerView=findViewById(R.id.pay_goodslist);
        adapter=new GalleryAdapter(PayActivity.this,goodsBeans);
        // One span in horizontal orientation gives a single row of goods that scrolls sideways.
        StaggeredGridLayoutManager managers=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        managers.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(managers);
        adapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, GoodsBean goodsBean, int position) {
                // A tap replaces the item used for the pre-order and updates the price label, so
                // what is shown and what is ordered stay in step.
                selectProduct =goodsBeans.get(position);
                changePrice(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Created after the views so that handler messages can show and dismiss loading prompts on
        // it.
        promptDialog=new PromptDialog(PayActivity.this);
    }

    private void changePrice(int pos) {
        tv_price.setText("¥"+goodsBeans.get(pos).getGoods_price());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.pay_confirm:
                getPayOrder();
                break;
            case R.id.pay_mothod_wechat:
                // The guard keeps repeated taps on the same row from resetting the icons;
                // im_select1 marks Alipay and im_select2 marks WeChat.
                if (flag==1){
                    return;
                }
                flag=1;
                PAYFLAG=1;
                im_select1.setImageResource(R.mipmap.pay_mothod_unselect);
                im_select2.setImageResource(R.mipmap.pay_mothod_select);
                break;
            case R.id.pay_mothod_zfb:
                if (flag==0){
                    return;
                }
                flag=0;
                PAYFLAG=0;
                im_select1.setImageResource(R.mipmap.pay_mothod_select);
                im_select2.setImageResource(R.mipmap.pay_mothod_unselect);
                break;
            case R.id.top_right:
                Intent intent=new Intent(PayActivity.this,PayKownActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity and handleMessage runs there; background callbacks post here instead of touching
     * views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_GOODS_START:
                    promptDialog.showLoading(getResources().getString(R.string.jiazaizhong));
                    break;
                case GET_GOODS_SUCESS:
                    promptDialog.dismiss();
                    // parseGoodList has already refilled the shared list on the network thread;
                    // this redraws it and shows the first item's price.
                    adapter.notifyDataSetChanged();
                    tv_price.setText("¥"+default_price);
                    break;
                case GET_GOODS_FAILED:
                    promptDialog.dismiss();
                    ToastUtil.showToast(PayActivity.this,"获取订单失败！");
                    break;
                case GET_ORDER_START:
                    promptDialog.showLoading("获取订单中...");
                    break;
                case GET_ORDER_SUCESS:
                    promptDialog.dismiss();
                    break;
                case GET_ORDER_FAILED:
                    promptDialog.dismiss();
                    // Shows the msg text that the last parsed server reply stored in messages.
                    ToastUtil.showToast(PayActivity.this,messages);
                    break;
                case SEARCH_START:
                    promptDialog.showLoading("VIP绑定中...");
                    break;
                case SEARCH_SUCESS:
                    promptDialog.dismiss();
                    CommomDialog.showAlertDialog(PayActivity.this,"已经绑定vip！");
                    break;
                case SEARCH_ING:
                    // Delayed step of aliPaySuccess: starts the VIP lookup six seconds after the
                    // success toast.
                    searchVip();
                    break;
                case SEARCH_FAILED:
                    promptDialog.dismiss();
                    CommomDialog.showAlertDialog(PayActivity.this,"绑定vip失败！");
                    break;
                case RELOGIN:
                    ToastUtil.showToast(PayActivity.this,"token失效，请重新登录!");
                    // Sent when a pre-order reply carries code 602; opens the login screen without
                    // finishing this activity.
                    Intent intent1=new Intent(PayActivity.this,LoginActivity.class);
                    startActivity(intent1);
                    break;
                case ZFB_PAY:
                    // msg.obj is the result map posted from payV2's worker thread; only
                    // resultStatus "9000" is treated as success and starts the VIP binding check.
                    Map<String,String> paymap=(Map<String,String>)msg.obj;
                    PayResult pay=new PayResult(paymap);
                    String payresult = pay.getResult();
                    String paystatus = pay.getResultStatus();
                    if (TextUtils.equals(paystatus, "9000")) {
                        ToastUtil.showToast(PayActivity.this,"支付成功");
                        aliPaySuccess();
                    }else if (TextUtils.equals(paystatus, "6001")){
                    }
                    break;
            }
        }
    };

    /**
     * Shows the loading prompt, then issues an async GET whose body getRequest passes to
     * parseGoodList.
     */
    private void queryGoodList() {
        mHandler.sendEmptyMessage(GET_GOODS_START);
        String url=Constants.getHost() + "/api/v1//goods?channel=1";
        getRequest(url,1);
    }

    /**
     * Runs on an OkHttp thread. On code 200 it clears the shared list and rebuilds it in reply
     * order, and the first entry becomes both the default price and the selected item. For
     * example, prices 168, 108, 68 give default_price 168 and select the 168 entry. Any other
     * code, or a missing field, sends GET_GOODS_FAILED.
     */
    public void parseGoodList(String result){
        try {
            JSONObject jsobj=new JSONObject(result);
            int code=jsobj.getInt("code");
            if (code==200){
                if (goodsBeans!=null){
                    goodsBeans.clear();
                }
                JSONObject jdata=jsobj.getJSONObject("data");
                JSONArray jarray=jdata.getJSONArray("list");
                for (int k=0;k<jarray.length();k++){
                    id=jarray.getJSONObject(k).getInt("id");
                    goods_name=jarray.getJSONObject(k).getString("goods_name");
                    goods_badge=jarray.getJSONObject(k).getString("goods_badge");
                    goods_price=(float)jarray.getJSONObject(k).getDouble("goods_price");
                    if (k==0){
                        default_price=goods_price;
                        System.out.println("default_price======"+default_price);
                    }
                    // Read with getLong, so a fractional original price is truncated: 288.9
                    // becomes 288.0.
                    original_price=jarray.getJSONObject(k).getLong("original_price");
                    vip_type=jarray.getJSONObject(k).getInt("vip_type");
                    GoodsBean goodsBean=new GoodsBean();
                    goodsBean.setGoods_badge(goods_badge);
                    goodsBean.setId(id);
                    goodsBean.setGoods_price(goods_price);
                    goodsBean.setGoods_name(goods_name);
                    goodsBean.setOriginal_price(original_price);
                    goodsBean.setVip_type(vip_type);
                    if (k==0){
                        selectProduct =goodsBean;
                    }
                    goodsBeans.add(goodsBean);
                }
                mHandler.sendEmptyMessage(GET_GOODS_SUCESS);
            }else{
                mHandler.sendEmptyMessage(GET_GOODS_FAILED);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(GET_GOODS_FAILED);
        }
    }

    /**
     * Every successful response body goes to parseGoodList, whatever url or state is passed. A
     * network failure only prints a line and posts no handler message.
     */
    public void getRequest(String url, int state){
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        OkHttpClient okHttpClient=new OkHttpClient();
        Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                System.out.println("res============" + res);
                parseGoodList(res);
            }
        });
    }

    public void getPayOrder() {
        boolean isbind= UserInfoUtil.getBind(PayActivity.this);
        int viptype=UserInfoUtil.getViptype(PayActivity.this);
        int status =UserInfoUtil.getStatus(PayActivity.this);
        // A user whose stored vip type and status are both 1 is stopped here, before any request
        // is sent; these values come from parseUsrinfo.
        if (viptype==1&&status==1){
            CommomDialog.showAlertDialog(PayActivity.this,"您已经是SVIP用户了");
            return;
        }
        // Reuses the goods-loading code to show the loading prompt while the pre-order is created.
        mHandler.sendEmptyMessage(GET_GOODS_START);
        String requestUrl=Constants.getHost() + "/api/v1//pay/preOrder";
        JSONObject jsobj=new JSONObject();
        try {
            // PAYFLAG 0 (Alipay) maps to channel 2, and any other value maps to channel 1
            // (WeChat).
            if (PAYFLAG==0){
                jsobj.put("channel",2);
            }else{
                jsobj.put("channel",1);
            }
            jsobj.put("goods_id", selectProduct.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(requestUrl,jsobj.toString(),PAYFLAG);
    }

    /**
     * Posts the JSON with the stored token in a "token" header. On response it picks the parser
     * from the PAYFLAG field at that moment, not from the payFlag argument.
     */
    public void request(String requestUrl,String json,int payFlag){
            MediaType MEDIA_TYPE_MARKDOWN =MediaType.parse("text/x-markdown; charset=utf-8");
            Request.Builder reqBuilder = new Request.Builder().url(requestUrl).addHeader("token", UserInfoUtil.getToken(this));
            RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, json);
            reqBuilder.post(body);
            Request mRequest = reqBuilder.build();
            OkHttpClient okHttpClient=new OkHttpClient();
            Call call = okHttpClient.newCall(mRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure toasts messages, which still holds the msg of whichever
                    // reply was parsed last.
                    mHandler.sendEmptyMessage(GET_ORDER_FAILED);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String res = response.body().string();
                    System.out.println("onResponse========" + res);
                    if (PAYFLAG==0){
                        parseZFBOrder(res);
                    }else{
                        parseWECHATOrder(res);
                    }
                }
            });
    }

    private void parseZFBOrder(String res) {
        try {
            JSONObject jsonObject=new JSONObject(res);
            int code=jsonObject.getInt("code");
            // msg and data are read before the code check. A reply without them throws into the
            // catch, which only prints the trace and sends no message.
            messages=jsonObject.getString("msg");
            JSONObject jobj=jsonObject.getJSONObject("data");
            if (code==200){
                mHandler.sendEmptyMessage(GET_ORDER_SUCESS);
                order_string=jobj.getString("order_string");
                order_no=jobj.getString("order_no");
                goods_name=jobj.getString("goods_name");
                // getLong truncates a fractional price, so 68.5 is stored as 68.0.
                goods_price=jobj.getLong("goods_price");
                // Called on the OkHttp thread; payV2 moves the SDK call to its own thread.
                payV2(order_string);
            }else if (code==602) {
                mHandler.sendEmptyMessage(RELOGIN);
            }else{
                mHandler.sendEmptyMessage(GET_ORDER_FAILED);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.payV2 blocks until the user leaves the payment flow, so it runs on a new thread. Its
     * result map goes back to the main thread as a ZFB_PAY message.
     */
    public void payV2(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = ZFB_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void pay() {

    }


    private void parseWECHATOrder(String res) {
        try {
            JSONObject jsonObject=new JSONObject(res);
            int code=jsonObject.getInt("code");
            messages=jsonObject.getString("msg");
            if (code==200){
                mHandler.sendEmptyMessage(GET_ORDER_SUCESS);
                JSONObject jobj=jsonObject.getJSONObject("data");
                // Copies the signed fields from the server's data object into a PayReq; sendReq
                // passes it to the WeChat app, which carries out the payment.
                PayReq req = new PayReq();
                req.appId = jobj.getString("appid");
                req.partnerId = jobj.getString("partnerid");
                req.prepayId = jobj.getString("prepayid");
                req.packageValue = jobj.getString("package");
                req.nonceStr = jobj.getString("noncestr");
                req.timeStamp = jobj.getString("timestamp");
                req.sign = jobj.getString("sign");
                iwxapi.sendReq(req);
            }else if (code==602) {
                mHandler.sendEmptyMessage(RELOGIN);
            }else{
                mHandler.sendEmptyMessage(GET_ORDER_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the stored profile right away and shows the binding prompt. The confirming lookup
     * is posted 6000 ms later as SEARCH_ING.
     */
    private void aliPaySuccess() {
        getUserInfo();
        mHandler.sendEmptyMessage(SEARCH_START);
        mHandler.sendEmptyMessageDelayed(SEARCH_ING,6000);
    }

    public void searchVip() {
        Request request = new Request.Builder()
                .url(Constants.getHost() + "/api/v1//users/getUserInfo")
                .addHeader("token", UserInfoUtil.getToken(this))
                .build();
        OkHttpClient okHttpClient=new OkHttpClient();
        // A non-successful HTTP status falls through without posting any message; only transport
        // failures send SEARCH_FAILED.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(SEARCH_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String res = response.body().string();
                    System.out.println("res====="+res);
                    parseSearch(res);
                }
            }
        });
    }

    private void parseSearch(String res) {
        try {
            JSONObject jobj=new JSONObject(res);
            int code=jobj.getInt("code");
            messages=jobj.getString("msg");
            if (code==200){
                JSONObject jdata=jobj.getJSONObject("data");
                JSONObject jvipInfo=jdata.getJSONObject("vip_info");
                int type=jvipInfo.getInt("vip_type");
                // Binding succeeds only for a nonzero vip_type; in that case the bound flag is
                // saved before the success dialog is shown.
                if (type!=0){
                    UserInfoUtil.setBind(PayActivity.this,true);
                    mHandler.sendEmptyMessage(SEARCH_SUCESS);
                }
            }else{
                mHandler.sendEmptyMessage(SEARCH_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile with the stored token and passes the body to parseUsrinfo; a failure
     * only prints a line.
     */
    public void getUserInfo(){
        Request.Builder builder = new Request.Builder();
        builder.url(Constants.getHost() + "/api/v1//users/getUserInfo").addHeader("token", UserInfoUtil.getToken(PayActivity.this));
        okhttp3.OkHttpClient okHttpClient=new OkHttpClient();
        okhttp3.Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                System.out.println("ressss============" + res);
                parseUsrinfo(res);
            }
        });
    }

    private void parseUsrinfo(String result) {
        try {
            JSONObject jsob=new JSONObject(result);
            int code=jsob.getInt("code");
            System.out.println("code========"+code);
            if (code==200){
                JSONObject jdata=jsob.getJSONObject("data");
                // Each vip_info value is saved through UserInfoUtil, which getPayOrder reads for
                // its SVIP check; the login state is also set to true.
                vip_type = jdata.getJSONObject("vip_info").getInt("vip_type");
                vip_days = jdata.getJSONObject("vip_info").getInt("days");
                System.out.println("vipdays=========="+vip_days);
                expire_date=jdata.getJSONObject("vip_info").getString("expire_date");
                status=jdata.getJSONObject("vip_info").getInt("status");
                UserInfoUtil.setViptype(PayActivity.this,vip_type);
                UserInfoUtil.setVipdays(PayActivity.this,vip_days);
                UserInfoUtil.setVipdate(PayActivity.this,expire_date);
                UserInfoUtil.setStatus(PayActivity.this,status);
                UserInfoUtil.setLoginState(PayActivity.this,true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
