package com.dorrotix.ddw.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads a response body into destFileDir/destFileName, appending to any file already there,
 * and reports progress while it writes. parseNetworkResponse sends the body through the overridden
 * saveFile. saveFile streams it in chunks and, at most about once a second, hands the total bytes
 * and a speed to downloadInProgress on the client's delivery executor. onError, onResponse and
 * downloadInProgress do nothing here; subclasses override the ones they need.
 */
public abstract class DownloadFileCallback extends FileCallBack {
    /**
     * Kept here because saveFile builds the target path from these two values.
     */
    private String destFileDir;//下载目标文件存储的文件夹
    private String destFileName;//下载文件时，指定的文件名


    public DownloadFileCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        // Routing through the overridden saveFile gives append mode and throttled progress reports
        // instead of the library's default file handling.
        return saveFile(response, id);
    }

    @Override
    public void onResponse(File response, int id) {

    }

    /**
     * progress is the file's total size, including any bytes that were there before this download
     * started. speed is bytes per millisecond since the previous report.
     */
    public void downloadInProgress(long progress, long speed, int id) {
    }

    @Override
    public File saveFile(Response response, int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[8196];
        int len = 0;
        FileOutputStream fos = null;

        long lastReportTime = 0;
        long lastWriteBytes = 0;
        try {
            is = response.body().byteStream();

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                // Missing parent directories are created, but the return value is ignored. If
                // creation fails, the error surfaces as an IOException when the stream is opened.
                dir.mkdirs();
            }

            File file = new File(dir, destFileName);
            // Starts counting from the existing length, and the stream below opens in append mode,
            // so new bytes go after the old ones. Whether the request asked only for the remaining
            // range is up to the caller.
            long sumSize = file.length();
            fos = new FileOutputStream(file, true);

            while ((len = is.read(buf)) != -1) {

                fos.write(buf, 0, len);
                sumSize += len;

                // These final copies exist because the anonymous Runnable can only capture
                // effectively final locals.
                final long finalSumSize = sumSize;
                final long curTime = System.currentTimeMillis();
                // lastReportTime starts at 0, so the first chunk always triggers a report.
                // diffTime is at least 1000 inside this block, so the division below never divides
                // by zero.
                if (curTime - lastReportTime >= 1000) {
                    final long diffTime = curTime - lastReportTime;

                    // Bytes since the last report divided by elapsed milliseconds. For example,
                    // 512000 bytes over 1000 ms gives 512. On the first report diffTime is the
                    // whole current epoch time, so the speed comes out close to 0.
                    final long speed = (finalSumSize - lastWriteBytes) / diffTime;

                    // The report is posted to the library's delivery executor instead of being
                    // called inline, so downloadInProgress does not run inside the read loop.
                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadInProgress(finalSumSize, speed, id);
                        }
                    });

                    // The time is read again here instead of reusing curTime, so the time spent
                    // posting the report is not counted in the next interval.
                    lastReportTime = System.currentTimeMillis();
                    lastWriteBytes = finalSumSize;
                }
            }
            fos.flush();

            return file;

        } finally {
            // Closing happens in finally so the response body is released even if a read or write
            // throws. Exceptions on close are swallowed, but an exception from the copy loop still
            // reaches the caller.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }
    }
}
