/*
 * Hosts a WebView that loads a page named in the intent extras, then injects script tags and runs
 * a script from those extras after each page finishes. Messages reaching myHandler from the
 * service bound through UiAidlManage forward whiteboard messages to the page, run scripts, or
 * close the activity. The page calls back through the tvBridge object. onNewIntent reuses the same
 * WebView and replaces intoList and script before the new load, so onPageFinished injects the new
 * ones.
 */
package pritero.business.browser.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;

import pritero.business.browser.aidl.UiAidlManage;
import pritero.business.tv.R;

/**
 * 网页与白板（浏览器进程）
 * 	webUrl 打开的网页（也可以是白板）；intoList 网页加载后引入的脚本地址；script 网页加载后执行的脚本；
 * 	didShow 为 false 时网页不显示（在后台运行）
 * 	网页通过 tvBridge 发送会话消息、同步会话成员；Handler：1 白板消息交给网页的 onWbMessage，20008 执行脚本，20010 关闭
 */
public class StrongWebViewActivity extends AppCompatActivity {
    private WebView wv_strong;
    private ArrayList<String> intoList;
    private String script;

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // JSONObject.quote turns the message into a quoted, escaped JavaScript string
                    // literal. The && guard skips the call when the page defines no onWbMessage.
                    runScript("window.onWbMessage && window.onWbMessage(" + JSONObject.quote((String) msg.obj) + ")");
                    break;
                case 20008:
                    runScript((String) msg.obj);
                    break;
                case 20010:
                    finish();
                    break;
            }
            // Returning false hands the message on to Handler.handleMessage as well, which adds
            // nothing here.
            return false;
        }
    });

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strong_webview);
        wv_strong = (WebView) findViewById(R.id.wv_strong);
        wv_strong.getSettings().setJavaScriptEnabled(true);
        wv_strong.getSettings().setDomStorageEnabled(true);
        // Bridge methods marked @JavascriptInterface can be called from page script as
        // tvBridge.sendMessageBySession and tvBridge.forceupdateMembers. They run on a WebView
        // background thread, not the main thread.
        wv_strong.addJavascriptInterface(new Bridge(), "tvBridge");
        wv_strong.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (intoList != null) {
                    for (String src : intoList) {
                        // Each source becomes a script element appended to the body, so these
                        // scripts load asynchronously and may finish after the script below has
                        // run.
                        runScript("var s=document.createElement('script');s.src=" + JSONObject.quote(src) + ";document.body.appendChild(s);");
                    }
                }
                if (script != null) runScript(script);
            }
        });
        // The handler is registered before loading so that messages from the bound service can
        // reach the page. It is cleared in onDestroy.
        UiAidlManage.getInstance().attemptToBindService(myHandler);
        load(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        load(intent.getExtras());
    }

    private void load(Bundle extras) {
        if (extras == null) return;
        intoList = extras.getStringArrayList("intoList");
        script = extras.getString("script");
        // A missing didShow means visible. INVISIBLE keeps the page loaded and running while it is
        // not shown.
        wv_strong.setVisibility(extras.getBoolean("didShow", true) ? View.VISIBLE : View.INVISIBLE);
        wv_strong.loadUrl(extras.getString("webUrl"));
    }

    private void runScript(String js) {
        wv_strong.evaluateJavascript(js, null);
    }

    /**
     * 网页调用的接口
     */
    private class Bridge {
        @JavascriptInterface
        public void sendMessageBySession(String sessionId, String msg) {
            UiAidlManage.getInstance().sendTvMessageBySession(sessionId, msg);
        }

        @JavascriptInterface
        public void forceupdateMembers(String sessionId) {
            UiAidlManage.getInstance().forceupdateMembers(sessionId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are cleared first, so none of them runs against the WebView after it is
        // destroyed.
        myHandler.removeCallbacksAndMessages(null);
        UiAidlManage.getInstance().attemptUnbindService();
        wv_strong.destroy();
    }
}
