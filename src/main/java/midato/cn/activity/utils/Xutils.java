package midato.cn.activity.utils;

import android.app.Dialog;
import android.content.Context;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The app's requests over xUtils http. Replies come back on the main thread. get2 and post close
 * their dialog (which may be null) when the request ends and pass null when it fails; the others
 * call back on success only.
 */
public class Xutils {
    private static Xutils instance;

    public interface XCallBack {
        void onResponse(String result);
    }

    public static synchronized Xutils getInstance() {
        if (instance == null) {
            instance = new Xutils();
        }
        return instance;
    }

    /** GET with the map as query parameters. */
    public void get(String url, Map<String, ?> map, XCallBack callBack) {
        // A null dialog and no failure callback: a failed get is silent.
        request(HttpMethod.GET, null, url, map, callBack, false);
    }

    public void get2(Dialog dialog, Context context, String url, Map<String, String> map, XCallBack callBack) {
        request(HttpMethod.GET, dialog, url, map, callBack, true);
    }

    /** POST with the map as form fields. */
    public void post(Dialog dialog, Context context, String url, Map<String, String> map, XCallBack callBack) {
        request(HttpMethod.POST, dialog, url, map, callBack, true);
    }

    public void post2(String url, Map<String, String> map, XCallBack callBack) {
        request(HttpMethod.POST, null, url, map, callBack, false);
    }

    public void post3(String url, Map<String, String> map, XCallBack callBack) {
        request(HttpMethod.POST, null, url, map, callBack, false);
    }

    private void request(HttpMethod method, final Dialog dialog, String url, Map<String, ?> map,
                         final XCallBack callBack, final boolean reportFailure) {
        RequestParams params = new RequestParams(url);
        // map must not be null; pass an empty map for no parameters, as beitie1 does. GET sends
        // entries as query parameters, POST as form fields.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            params.addParameter(entry.getKey(), entry.getValue());
        }
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Runs on the main thread, so the callback may update views.
                callBack.onResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is true when the error was thrown inside onSuccess; the caller
                // already had its reply there, so it gets no second null.
                if (reportFailure && !isOnCallback) {
                    callBack.onResponse(null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the dialog closes in
                // every case.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
