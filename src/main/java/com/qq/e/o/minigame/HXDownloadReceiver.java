/*
 * Installs a finished download when a download-complete broadcast arrives. The action is checked
 * on the receiving thread; the file lookup and install run as a task handed to RunUtil's executor.
 * A file is installed only if it exists and its canonical path lies inside the mini-game download
 * directory.
 */
package com.qq.e.o.minigame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.SupportUtil;

import java.io.File;
import java.io.IOException;

public class HXDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        
        final String action = intent.getAction();
        // Broadcasts without an action are dropped before any work is queued.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                // Any other action is ignored silently, as is a missing file name.
                if (action.equals("ACTION_DOWNLOAD_COMPLETE")) {
                    String filename = intent.getStringExtra("DOWNLOAD_KEY");
                    if (!TextUtils.isEmpty(filename)) {
                        File file = Utils.getDownloadFile(MiniGameConfig.DOWNLOAD_PATH, filename);
                        if (file != null && file.exists() && isInDownloadDir(file)) {
                            SupportUtil.install(context, file);
                        } else {
                            ILog.i("download file not exists");
                        }
                    }
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. The
     * appended separator stops a base "/dl" from matching "/dl2/x". An IOException counts as
     * outside.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(MiniGameConfig.DOWNLOAD_PATH).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
