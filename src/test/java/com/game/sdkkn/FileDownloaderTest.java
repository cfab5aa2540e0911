/*
 * Checks FileDownloader against a local HTTP server. A reply without a Content-Length must still
 * complete and write every byte. A URL that cannot be parsed must report exactly one failure.
 */
package com.game.sdkkn;

import static org.junit.Assert.assertEquals;

import com.fenrarix.wfatke.utils.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The downloader the slideshow and the float ball fetch their pictures with. */
public class FileDownloaderTest {

    /**
     * Calls run directly on the test thread, so every callback has happened before the list is
     * returned, in the order heard.
     */
    private static List<String> download(String url, File target) {
        List<String> heard = new ArrayList<>();
        new FileDownloader(url, target.getPath(), new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                heard.add("progress " + progress);
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        }).run();
        return heard;
    }

    @Test
    public void aChunkedReplyWithNoLengthCompletes() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic", exchange -> {
            // A length of 0 makes the JDK server send the body chunked with no Content-Length, so
            // the downloader cannot know the total size.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("picture".getBytes());
            }
        });
        server.start();
        try {
            File target = File.createTempFile("pic", ".tmpl");
            // The expected list holds no progress entries, only one completion, even though the
            // size is unknown.
            assertEquals("[complete]", download("http://127.0.0.1:" + server.getAddress().getPort() + "/pic", target).toString());
            assertEquals("picture", new String(Files.readAllBytes(target.toPath())));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void aMalformedUrlFailsOnce() throws Exception {
        // One failure and no progress: the malformed URL fails before any connection is made.
        assertEquals("[failure]", download("not a url", File.createTempFile("pic", ".tmpl")).toString());
    }
}
