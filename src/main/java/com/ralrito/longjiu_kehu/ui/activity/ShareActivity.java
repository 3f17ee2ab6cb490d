/*
 * Shows a user's share QR code with a reward message, and lets the user send a poster image to
 * Wechat friends or Moments through JShare. processLogic fetches the QR image address, poster
 * address and reward amount. On success Glide shows the QR code and DownLoadThread fetches the
 * poster as a 300x300 bitmap on a background thread. The share button does nothing until qrBitmap
 * is set, so the share dialog opens only after the poster has arrived. The download thread and
 * onDestroy both touch qrBitmap under the activity's monitor, so a bitmap that arrives after
 * destruction is recycled instead of kept.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.view.ShareDialog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareActivity extends BaseActivity {
    /**
     * 用户-分享 UI
     */
    private Context context=this;
    private ImageView backBtn, shareBtn,shareImg;
    private TextView  shareMoneyTx;

    private ShareDialog shareDialog;  //圈选分享类型弹框
    /**
     * volatile so the main thread's null check in onClick sees the download thread's write. The
     * field is null until the poster arrives and again after onDestroy.
     */
    private volatile Bitmap  qrBitmap;  //海报bitmap格式数据

    private String qrCodeImg;  //二维码图片
    private String qrCodeHaibaiImg;  //海报图片
    private String qrCodeMoney; //朋友圈红包数额

    public static String share_url = "https://www.jiguang.cn";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        backBtn = (ImageView) findViewById(R.id.shareUI_backBtn);
        shareBtn = (ImageView) findViewById(R.id.shareUI_shareBtn);
        shareImg = (ImageView) findViewById(R.id.shareUI_qrCodeImg);
        shareMoneyTx = (TextView) findViewById(R.id.shareUI_shareMoneyTx);
    }

    @Override
    protected void setListener() {
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        getQrCode(userModel.getUser_id());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shareUI_backBtn:
                //返回按钮
                finish();
                break;
            case R.id.shareUI_shareBtn:
                //分享按钮
                if(qrBitmap!=null){
                    openConfirmDialog();
                }
                break;
        }
    }

    /***
     * 分享类型弹框
     */
    private void openConfirmDialog(){
        // The dialog and its listener are built once on first use and reused on later taps.
        if (shareDialog==null){
            shareDialog = new ShareDialog(context);
            shareDialog.setCancelable(true);
            shareDialog.setClicklistener(new ShareDialog.ClickListenerInterface() {
                @Override
                public void doFriend() {
                    //分享到微信朋友
                    shareDialog.dismiss();
                    if (JShareInterface.isClientValid(Wechat.Name)) {

                        ShareParams weChat = new ShareParams();

                        weChat.setShareType(2);
                        weChat.setTitle("示例应用"); //标题
                        weChat.setText("内容");

                        // The shared image is the downloaded poster bitmap, not the QR code shown
                        // in shareImg. The Moments branch below builds the same parameters for a
                        // different platform name.
                        weChat.setImageData(qrBitmap);

                        JShareInterface.share(Wechat.Name, weChat, mShareListener);
                    }else {

                        showToast("微信分享无效");
                    }
                }

                @Override
                public void doTimeline() {
                    //分享到微信朋友圈
                    shareDialog.dismiss();
                    if (JShareInterface.isClientValid(WechatMoments.Name)) {
                        ShareParams weChatMoments = new ShareParams();
                        weChatMoments.setShareType(2);
                        weChatMoments.setTitle("示例应用"); //标题
                        weChatMoments.setText("内容");

                        weChatMoments.setImageData(qrBitmap);
                        JShareInterface.share(WechatMoments.Name, weChatMoments, mShareListener);
                    }else{
                        showToast("微信朋友圈分享无效");
                    }
                }

                @Override
                public void doCancel() {
                    //取消
                    shareDialog.dismiss();

                }
            });
        }
        shareDialog.show();
    }


    /**
     * 获取二维码图片地址
     * @param userId  用户编号
     */
    private void getQrCode(String userId){
        mEngine.qrcode(userId).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response stops here, before the body is read.
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String string = response.body().string();
                    JSONObject obj=new JSONObject(string);
                    int status= obj.getInt("status");
                    String msg= obj.getString("msg");
                    if(status==200){
                        // Unlike the other screens' responses, these values sit at the top level
                        // of the JSON object. "result" holds the QR code address rather than a
                        // nested object.
                        qrCodeImg= obj.getString("result");   //二维码图片
                        qrCodeHaibaiImg= obj.getString("haibao");  //海报图片
                        qrCodeMoney= obj.getString("money");   //朋友圈红包数额

                        // The amount is placed inside a red font tag, so a money value of "5"
                        // renders the 5 in red within the sentence once Html.fromHtml parses it.
                        String text="分享二维码至朋友圈，微信好友识别二维码成功叫代驾得<font color='#FF0000' size='20'>"+qrCodeMoney+"</font>元红包";
                        shareMoneyTx.setTextSize(18);
                        shareMoneyTx.setText(Html.fromHtml(text));

                        //加载朋友分享二维码图片
                        Glide.with(context).load(qrCodeImg).error(R.mipmap.ic_default_image).placeholder(R.mipmap.ic_default_image).dontAnimate().skipMemoryCache(false).into(shareImg);
                        // Started only after qrCodeHaibaiImg is assigned, because the thread reads
                        // that field when it runs.
                        new DownLoadThread().start();
                    }else{
                        showToast(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 返回失败
                showNetErrToast();

            }
        });
    }

    /***
     * 分享插件回调状态
     */
    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        }

        @Override
        public void onError(
                Platform platform, int action, int errorCode, Throwable error) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    };

    // 后台下载海报图片为分享用的bitmap
    class DownLoadThread extends Thread{
        @Override
        public void run () {
            try {
                // An empty poster address means nothing is downloaded, qrBitmap stays null and
                // sharing stays disabled.
                if (!TextUtils.isEmpty(qrCodeHaibaiImg)) {
                    // get() blocks until Glide has fetched and decoded the image at 300x300, which
                    // is why this runs off the main thread.
                    Bitmap bitmap = Glide.with(context).load(qrCodeHaibaiImg).asBitmap().into(300, 300).get();
                    // Uses the same monitor as the synchronized onDestroy. If destruction has
                    // already happened, the new bitmap is recycled here; otherwise it is stored
                    // and onDestroy will recycle it later.
                    synchronized (ShareActivity.this) {
                        if (isDestroyed()) bitmap.recycle(); else qrBitmap = bitmap;
                    }
                }
            }catch (Exception exc){
                // Any failure, including an interrupted or failed load, is only logged, and
                // qrBitmap stays null.
                exc.printStackTrace();
            }
        }
    }

    /**
     * Holding the activity lock keeps the download thread from storing a bitmap between the
     * recycle check and the reset to null.
     */
    @Override
    protected synchronized void onDestroy() { // activity被销毁时，回收bitmap内存
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }
}
