/*
 * Downloads one URL with an HTTP GET into a local file on whichever thread runs it, and reports
 * progress, completion or failure to an optional listener. run streams the body in 1 KB chunks
 * into the file from offset 0. It then compares the bytes written with the reported Content-Length
 * to decide whether to signal completion.
 */
package com.fenrarix.wfatke.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {
    private String url = "";
    private String filePath;
    /**
     * These byte counters accumulate and are never reset in run, so each instance serves a single
     * download.
     */
    private int progressBytes = 0;
    private int contentLength = 0;
    private int downloaded;
    private FileDownloader.DownloadListener listener;

    public FileDownloader(String url, String filePath, FileDownloader.DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection)(new URL(this.url)).openConnection();
            connection.setRequestMethod("GET");
            // Only the connect timeout is set, to 10 seconds; reads use the connection's default
            // timeout.
            connection.setConnectTimeout(10000);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFailure();
            }
            return;
        }

        InputStream is = null;
        RandomAccessFile randomAccessFile = null;

        try {
            // Any status but 200 ends in onFailure without opening the file.
            if (connection.getResponseCode() == 200) {
                // getContentLength returns -1 when the header is missing or the length exceeds an
                // int.
                this.contentLength = connection.getContentLength();
                is = connection.getInputStream();
                // Mode "rwd" writes each chunk's content synchronously to storage. Seeking to 0
                // overwrites from the start, and bytes past the new length of an older, longer
                // file remain because nothing truncates it.
                randomAccessFile = new RandomAccessFile(this.filePath, "rwd");
                randomAccessFile.seek(0L);
                byte[] buffer = new byte[1024];

                int len;
                while((len = is.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    if (this.listener != null && this.contentLength > 0) {
                        this.progressBytes += len;
                        // Percent of the reported length. For example, 512 of 2048 bytes gives 25.
                        // Progress is only counted when a listener exists and the length is known.
                        int progress = (int)((float)this.progressBytes / (float)this.contentLength * 100.0F);
                        this.listener.onProgress(progress);
                    }

                    // Counted even without a listener, because the completion check below depends
                    // on it.
                    this.downloaded += len;
                }

                is.close();
                randomAccessFile.close();
                // Completion requires the streamed byte count to equal the reported
                // Content-Length, when the server reports one (-1 when it does not).
                if ((this.contentLength == -1 || this.downloaded == this.contentLength) && this.listener != null) {
                    // When the counts differ, for example 1500 bytes read against a reported 2048,
                    // neither onComplete nor onFailure is called.
                    this.listener.onComplete();
                }
            } else if (this.listener != null) {
                this.listener.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFailure();
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                    // Only an incomplete download is left to be removed.
                    if (this.contentLength != -1 && this.downloaded != this.contentLength) {
                        (new File(this.filePath)).deleteOnExit();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Callbacks run on the downloading thread, not the UI thread, so any UI work needs a hop back
     * to it.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onComplete();

        void onFailure();
    }
}
