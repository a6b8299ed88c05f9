/*
 * Either shows a web page in a WebView or sends a WeChat share, depending on the "type" extra of
 * the Intent that started it. The two FROM_SHARE types share straight from onCreate and then
 * finish. The REFERRAL types load a URL built from the share base URL, a help path segment and the
 * scene extra, and any other type loads the AD_URL extra. A loaded page can call the JavaScript
 * bridge to run the driver or passenger share with the same Intent. Every share reads its app ids,
 * page URL, scene and thumbnail from Intent extras, turns the bitmap into JPEG bytes through
 * bmpToByteArray, and hands the request to IWXAPI.sendReq.
 */
package com.garvoza.service.daijia.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garvoza.service.daijia.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AdvertiseActivity extends Activity {

    private WebView webView;

    /**
     * Intent extra key for the page loaded when the type matches none of the share or referral
     * values.
     */
    public static final String AD_URL = "ad_url";

    /**
     * Extra passed to WXAPIFactory.createWXAPI; WXAPPID below is passed to registerApp instead.
     */
    public static final String APP_ID = "app_id";
    // 账号开放平台注册的微信应用AppID
    public static final String WXAPPID = "wx_app_id";
    public static final String PAGE_URL = "page_url";

    public static final String SHARE_BASE_URL = "share_base_url";

    /**
     * Not an extra key: a path segment appended to the share base URL for REFERRAL_PASSENGER.
     */
    public final static String HELP_PASSENGER = "helpPassenger";

    /**
     * Path segment used in the same way for REFERRAL_EMPLOY.
     */
    public final static String HELP_DRIVER = "helpDriver";

    /**
     * Extra whose value becomes the mini program userName in shareActivityPassenger.
     */
    public final static String SRC_ID = "src_id";
    public static final String SCENE = "scene";

    public static final String ACTIVITY_RULE = "activity_rule";
    public static final String SHARE_BITMAP = "share_bitmap";

    /**
     * The extra under this key is compared with the four values below to choose what onCreate
     * does.
     */
    public static final String ACTIVITY_TYPE = "type";

    public static final String FROM_SHARE_PASSENGER = "from_share_passenger";

    public static final String FROM_SHARE_DRIVER = "from_share_driver";

    public static final String REFERRAL_PASSENGER = "referral_passenger";

    public static final String REFERRAL_EMPLOY = "referral_employ";

    /**
     * Boolean extra that defaults to false; when true, both share paths send to the timeline
     * through shareActivityFriend.
     */
    public static final String IS_SHARE_FRIEND = "is_share_friend";

    /**
     * Set once in onCreate and read again by the JavaScript bridge to choose the driver or
     * passenger share.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        webView = (WebView) findViewById(R.id.webView);
        //设置自适应屏幕，两者合用
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true); //支持放大缩小
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        // The page reaches the bridge as window.shareHelpEvent and calls its method of the same
        // name. The WebView invokes that method on a thread other than the UI thread.
        webView.addJavascriptInterface(new AndroidJs(), "shareHelpEvent");
        Intent intent = getIntent();
        if(intent==null) finish();
        mType = intent.getStringExtra(ACTIVITY_TYPE);
        if(FROM_SHARE_PASSENGER.equals(mType)){
            shareActivityPassenger(intent);
        }else if(FROM_SHARE_DRIVER.equals(mType)){
            shareActivityDriver(intent);
        }else{
            String url;
            if(REFERRAL_PASSENGER.equals(mType)){
                // Example: a SHARE_BASE_URL of "base/" and a SCENE of "?s=7" give
                // "base/helpPassenger?s=7". A missing extra is concatenated as the text "null", so
                // this URL is never empty.
                url = intent.getStringExtra(SHARE_BASE_URL) + HELP_PASSENGER + intent.getStringExtra(SCENE);
            }else if(REFERRAL_EMPLOY.equals(mType)){
                url = intent.getStringExtra(SHARE_BASE_URL) + HELP_DRIVER + intent.getStringExtra(SCENE);
            }else{
                // Only on this branch can url be null or empty, which the check below handles.
                url = intent.getStringExtra(AD_URL);
            }
            if (TextUtils.isEmpty(url)) {
                finish();
            }
            webView.loadUrl(url);
            final String finalUrl = url;
            // A new client replaces the default one for all later navigations of this WebView.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    // Each link is loaded inside this same WebView instead of being handed to
                    // another app, and true tells the WebView the request was handled here.
                    webView.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling aborts the load, so a page with a certificate error is never
                    // shown.
                    handler.cancel();
                }


                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // Ends the whole process, not just this activity, once the WebView is destroyed.
        System.exit(0);
    }

    public class AndroidJs {
        @JavascriptInterface
        public void shareHelpEvent() {
            // A REFERRAL_EMPLOY page gets the driver share. Any other type, including ad pages,
            // gets the passenger share, and both paths finish the activity.
            if(REFERRAL_EMPLOY.equals(mType)){
                shareActivityDriver(getIntent());
            }else{
                shareActivityPassenger(getIntent());
            }
        }
    }

    /**
     * 推荐得奖励分享图片
     */
    private void sharePic(Intent intent) {
        String appId = intent.getStringExtra(APP_ID);
        String wxAppId = intent.getStringExtra(WXAPPID);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(wxAppId);
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        String pageUrl = intent.getStringExtra(PAGE_URL);
        wxWebpageObject.webpageUrl = pageUrl;
        WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
        message.title = "分享得奖";
        message.description = "将APP分享给您的乘客,当TA首次使用时您将获得更多奖励哦";
        Bitmap data = intent.getParcelableExtra(SHARE_BITMAP);
        if(data == null){
            data  = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        message.thumbData = bmpToByteArray(data);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // With an empty prefix this is just the current time in milliseconds as text, which keys
        // the request.
        req.transaction = buildTransaction("");
        req.message = message;
        // Session scene sends to a chat; shareActivityFriend uses the timeline scene instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        finish();
    }

    /**
     * 推荐得奖励分享     乘客到乘客
     */
    private void shareActivityPassenger(Intent intent) {
        boolean isFriend = intent.getBooleanExtra(IS_SHARE_FRIEND,false);
        if(isFriend){
            shareActivityFriend(intent);
        }else{
            String appId = intent.getStringExtra(APP_ID);
            String wxAppId = intent.getStringExtra(WXAPPID);
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(wxAppId);

            // Sends a mini program card instead of a webpage. The webpageUrl here is the link
            // shown by clients that cannot open mini programs.
            WXMiniProgramObject wxMiniObject = new WXMiniProgramObject();
            wxMiniObject.webpageUrl = "https://www.baidu.com/"; // 兼容低版本的网页链接
            wxMiniObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            wxMiniObject.userName = intent.getStringExtra(SRC_ID);     // 小程序原始id
            String s = intent.getStringExtra(SCENE);
            // The scene extra is appended as is, so a SCENE of "?s=7" gives
            // "pages/invitation/Invited/Invited?s=7".
            wxMiniObject.path = "pages/invitation/Invited/Invited" + s;            //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(wxMiniObject);
            msg.title = "邀请乘客";                    // 小程序消息title
            Bitmap data = intent.getParcelableExtra(SHARE_BITMAP);

            // There is no launcher-icon fallback here: a missing bitmap leaves thumbData null. No
            // transaction is set on this request.
            msg.thumbData = bmpToByteArray(data);                      // 小程序消息封面图片，小于128k
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
        finish();
    }

    /**
     * Same flow as the passenger share, but sends a webpage card with driver wording and a
     * launcher-icon thumbnail fallback.
     */
    private void shareActivityDriver(Intent intent) {
        boolean isFriend = intent.getBooleanExtra(IS_SHARE_FRIEND,false);
        if(isFriend){
            shareActivityFriend(intent);
        }else{
            String appId = intent.getStringExtra(APP_ID);
            String wxAppId = intent.getStringExtra(WXAPPID);
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(wxAppId);
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            String pageUrl = intent.getStringExtra(PAGE_URL);
            wxWebpageObject.webpageUrl = pageUrl;
            WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
            message.title = "邀请司机";
            message.description = "将APP分享给您的司机,当TA首次使用时您将获得更多奖励哦";
            Bitmap data = intent.getParcelableExtra(SHARE_BITMAP);
            if(data == null){
                data  = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            message.thumbData = bmpToByteArray(data);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("");
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
        finish();
    }

    /**
     * Posts a webpage card to the timeline scene. It does not finish the activity itself; both of
     * its callers finish it after it returns.
     */
    private void shareActivityFriend(Intent intent){
        String appId = intent.getStringExtra(APP_ID);
        String wxAppId = intent.getStringExtra(WXAPPID);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(wxAppId);
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        String pageUrl = intent.getStringExtra(PAGE_URL);
        wxWebpageObject.webpageUrl = pageUrl;
        WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
        message.title = "分享得好礼";
        message.description = "推荐好友，获取奖励";
        Bitmap data = intent.getParcelableExtra(SHARE_BITMAP);
        message.thumbData = bmpToByteArray(data);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 图片转成byte
     */
    private static byte[] bmpToByteArray(Bitmap bmp) {
        // A null bitmap yields null thumbnail data. The inner check can never be true here.
        if (bmp == null) {
            if (bmp != null) {
                bmp.recycle();
            }
            return null;
        }
        ByteArrayOutputStream output = null;
        byte[] result = null;

        try {
            output = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG as large as possible, and the thumbData comment above
            // expects under 128k.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
            result = output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }

                if (bmp != null) {
                    // The bitmap is recycled even on success, so callers must not draw the bitmap
                    // they passed in afterwards, including one taken from Intent extras.
                    bmp.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when compress or the stream throws IOException.
        return result;
    }

    private static String buildTransaction(String type) {
        // A null type gives only the millisecond count, and any other type is used as a prefix to
        // it.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * URL编码
     */
    public static String encodeURIComponent(String s) {
        String result = null;

        try {
            // URLEncoder encodes for HTML forms, so the replacements turn "+" into "%20" and
            // restore ! ' ( ) ~. For example, "a b!" becomes "a+b%21" and then "a%20b!".
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so in practice the input is never returned unencoded. A
            // null input makes URLEncoder throw rather than return null.
            result = s;
        }

        return result;
    }

    /**
     * URL解码
     */
    private static String decodeURIComponent(String s) {
        if (s == null)
            return null;

        String result = null;

        try {
            // URLDecoder also turns "+" into a space, so "a+b%21" decodes to "a b!". Malformed
            // percent escapes throw IllegalArgumentException, which is not caught here.
            result = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = s;
        }

        return result;
    }

}
