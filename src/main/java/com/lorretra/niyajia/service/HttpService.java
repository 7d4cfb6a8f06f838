/*
 * Blocking HTTP helpers built on HttpURLConnection: open connects with 10 second connect and read
 * timeouts and turns any status other than 200 into an exception, and copy streams bytes in 4 KB
 * chunks. The three public calls use these to parse an XML version list, save a firmware file or
 * read a text body, and report through OnResultCallBack. All callers share one lazily created
 * instance.
 */
package com.lorretra.niyajia.service;

import com.lorretra.niyajia.App;
import com.lorretra.niyajia.common.DomXmlParse;
import com.lorretra.niyajia.common.OnResultCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问厂商服务器。全部为阻塞调用，调用方在子线程中使用；失败时回调 (false, null)。
 */
public class HttpService {
    private static HttpService instance;

    /**
     * synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized HttpService getInstance() {
        if (instance == null) instance = new HttpService();
        return instance;
    }

    /** 下载好的固件文件，DeviceOtaDialog 从这里取 */
    public File getOTAFile() {
        // A fixed path in app-private storage, so each download overwrites the previous firmware.
        return new File(App.getInstance().getFilesDir(), "ota.zip");
    }

    /** 下载 version.xml，回调 List&lt;DomXmlParse.Image&gt; */
    public void downloadXml(String url, OnResultCallBack cb) {
        Object images;
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream in = open(url)) {
            images = DomXmlParse.parse(in);
        } catch (Exception e) {
            cb.onResult(false, null);
            return;
        }
        // The success callback runs outside the try, so an exception thrown inside it is not
        // reported as a failed download.
        cb.onResult(true, images);
    }

    /** 下载固件文件，回调保存后的 File */
    public void downloadOTAFile(String url, OnResultCallBack cb) {
        File file = getOTAFile();
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (Exception e) {
            // Deleting on failure keeps a partly written file from being taken for a complete
            // firmware.
            file.delete();
            cb.onResult(false, null);
            return;
        }
        cb.onResult(true, file);
    }

    /** GET 请求，回调响应文本 */
    public void get(String url, OnResultCallBack cb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String body;
        try (InputStream in = open(url)) {
            copy(in, out);
            // The body is decoded as UTF-8 whatever charset the server declares.
            body = out.toString("UTF-8");
        } catch (Exception e) {
            cb.onResult(false, null);
            return;
        }
        cb.onResult(true, body);
    }

    private InputStream open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        int code = conn.getResponseCode();
        // Any status but 200, including other 2xx codes such as 204, is treated as a failure.
        if (code != HttpURLConnection.HTTP_OK) throw new Exception("HTTP " + code);
        return conn.getInputStream();
    }

    private void copy(InputStream in, OutputStream out) throws Exception {
        // read returns -1 at end of stream; each pass writes only the n bytes actually read.
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }
}
