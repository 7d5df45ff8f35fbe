// Stand-in for UPYun's upload SDK (com.upyun.library), whose storage service can't be had here:
// formUpload posts the file to the API server's stand-in (POST {Consts.YOU_PAI_YUN_HOST}upload,
// raw body, the expanded "save-key" as the query field "path"), which stores it and serves it back
// from the image host; the listeners get progress and the server's JSON reply ({"code","url"}) on
// the main thread, as the SDK delivers them.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.fenrimex.team.lexbst.utils.Consts;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class UploadEngine {
    private static UploadEngine instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public static synchronized UploadEngine getInstance() {
        if (instance == null) {
            instance = new UploadEngine();
        }
        return instance;
    }

    public void formUpload(final File file, Map<String, Object> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        // The callers share and rewrite one params map between uploads: read it now.
        String path = savePath(String.valueOf(params.get("save-key")), file.getName());
        String host = Consts.YOU_PAI_YUN_HOST.replaceAll("/+$", "");
        String url;
        try {
            url = host + "/upload?path=" + URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Request request = new Request.Builder().url(url).post(new FileBody(file, progressListener)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(completeListener, false, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                boolean success = false;
                try {
                    success = response.isSuccessful() && new JSONObject(body).optInt("code") == 200;
                } catch (Exception ignored) {
                    // not JSON: a failure, reported with the body below
                }
                complete(completeListener, success, body, success ? null : new IOException("upload failed: HTTP " + response.code()));
            }
        });
    }

    private void complete(final UpCompleteListener listener, final boolean success, final String result, final Exception error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(success, result, error);
            }
        });
    }

    /** Expands the save-key's {year}{mon}{day}, {random32} and {.suffix} as the storage service does. */
    private String savePath(String saveKey, String fileName) {
        Calendar now = Calendar.getInstance();
        StringBuilder random32 = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            random32.append(Character.forDigit(random.nextInt(16), 16));
        }
        int dot = fileName.lastIndexOf('.');
        String suffix = dot >= 0 ? fileName.substring(dot).toLowerCase(Locale.ROOT) : "";
        return saveKey.replace("{year}", String.format(Locale.ROOT, "%04d", now.get(Calendar.YEAR)))
                .replace("{mon}", String.format(Locale.ROOT, "%02d", now.get(Calendar.MONTH) + 1))
                .replace("{day}", String.format(Locale.ROOT, "%02d", now.get(Calendar.DAY_OF_MONTH)))
                .replace("{random32}", random32)
                .replace("{.suffix}", suffix);
    }

    /** The file as the request body, reporting the bytes written to the progress listener. */
    private class FileBody extends RequestBody {
        private final File file;
        private final UpProgressListener listener;

        FileBody(File file, UpProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            long written = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    if (listener != null) {
                        final long done = written;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestProgress(done, total);
                            }
                        });
                    }
                }
            }
        }
    }
}
