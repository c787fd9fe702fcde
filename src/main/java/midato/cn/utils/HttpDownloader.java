package midato.cn.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.util.IOUtil;

/**
 * Saves a file from the web into a folder of the external storage.
 */
public class HttpDownloader {

    /**
     * @return -1 when the download failed, 0 when the file was saved, 1 when it was already there
     */
    public int downFile(String url, String dir, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(folder, fileName);
        // Checked before any network use, so a file already saved costs no request.
        if (file.exists()) {
            return 1;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns -1 before the folder or file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            // The result is ignored; if the folder can't be made, FileOutputStream throws and -1
            // is returned.
            folder.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                IOUtil.copy(in, out);
            } finally {
                IOUtil.closeQuietly(in);
                IOUtil.closeQuietly(out);
            }
            return 0;
        } catch (IOException e) {
            // A half-written file is removed so that the exists check does not later report it as
            // saved.
            file.delete();
            return -1;
        }
    }
}
