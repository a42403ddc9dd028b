/*
 * Stand-in for dsbridge's DWebView, which no registry serves. The page calls
 * _dsbridge.call("method", '{"data": ..., "_dscbstub": "callbackName"}'); the @JavascriptInterface
 * method of that name on the added object gets the data, and the answer it hands its
 * CompletionHandler (or returns) goes to window[callbackName] in the page.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class DWebView extends WebView {
    private Object javascriptObject;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObject = object;
    }

    private void callBack(final String callback, Object value) {
        if (callback == null) {
            return;
        }
        final String script = "window." + callback + "(" + JSONObject.quote(String.valueOf(value)) + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    public class Bridge {
        @JavascriptInterface
        public String call(String method, String args) throws Exception {
            Object target = javascriptObject;
            JSONObject json;
            try {
                json = new JSONObject(args == null ? "{}" : args);
            } catch (JSONException e) {
                json = new JSONObject();
            }
            Object data = json.has("data") ? json.opt("data") : JSONObject.NULL;
            final String callback = json.optString("_dscbstub", null);
            if (target == null) {
                return "";
            }
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            callBack(callback, retValue);
                        }
                    });
                    return "";
                }
                if (types.length == 1) {
                    Object ret = m.invoke(target, data);
                    return ret == null ? "" : ret.toString();
                }
            }
            return "";
        }
    }
}
