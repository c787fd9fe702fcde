package midato.cn.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.xutils.common.util.IOUtil;

/**
 * POSTs one value, as the form field "data", to a URL off the main thread, then sends "what" to
 * the handler with the reply as the Bundle string "res". Nothing is sent when the request fails.
 */
public class CommonThread extends Thread {
    private final int what;
    private final Handler handler;
    private final String url;
    private final String param;

    public CommonThread(int what, Handler handler, String url, Context context, String param) {
        this.what = what;
        this.handler = handler;
        this.url = url;
        this.param = param;
    }

    @Override
    public void run() {
        try {
            // Each run opens its own connection, and a Thread can be started only once, so make a
            // new CommonThread per request.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // The value is URL-encoded as UTF-8, so for example "a b&c" goes out as data=a+b%26c.
            IOUtil.writeStr(out, "data=" + URLEncoder.encode(param, "UTF-8"), "UTF-8");
            out.close();
            // Reading the reply is what sends the request, and it throws IOException on an error
            // status, so no message is sent then.
            String reply = IOUtil.readStr(conn.getInputStream(), "UTF-8");
            // obtainMessage binds the message to this handler, so it is delivered on the handler's
            // own looper thread, not this one.
            Message msg = handler.obtainMessage(what);
            Bundle data = new Bundle();
            data.putString("res", reply);
            msg.setData(data);
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
