/*
 * Runs one resource download. The body is appended to the temp file, the size is checked against
 * Content-Length, and the file is renamed to the target on success. The outcome is written to the
 * message's result as StatusCode or ErrorText. The finally block always runs super.run and then
 * the message callback, while destoryRunnable closes the streams from another thread.
 */
package com.dorravan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 广告资源请求的runnable
 */
class SoquAirResRunnable extends SoquAirRunnable {
    /**
     * The read buffer is Max_Cache_Size + 1, that is 65536 bytes.
     */
    protected final static int Max_Cache_Size = 1024 * 64 - 1;
    /**
     * Kept in fields rather than locals so destoryRunnable can close them while run is copying.
     */
    protected InputStream inputStream;
    protected BufferedInputStream reader;
    protected FileOutputStream outputStream;

    public SoquAirResRunnable(SoquAirResMessage resMessage){
        super(resMessage);
    }

    /**
     * An IOException from one close skips the closes after it; the exception itself is discarded.
     */
    @Override
    public void destoryRunnable() {
        super.destoryRunnable();

        try {
            if (reader != null) {
                reader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void run() {
        SoquAirResMessage resMessage = (SoquAirResMessage) msg;
        try {
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // The https scheme uses SNSSSLSocketFactory on port 443; plain http uses port 80.
            registry.register(new Scheme("https", new SNSSSLSocketFactory(), 443));

            HttpParams params = new BasicHttpParams();
            // Both the connect timeout and the read timeout are 5000 ms, so a stalled transfer
            // fails in the catch block instead of blocking this thread.
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);


            SingleClientConnManager ccm = new SingleClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);

            /*-----------------------一大堆的配置--------------------------*/
            HttpResponse httpResponse = client.execute(resMessage.createHttpRequest());
            int statusCode = httpResponse.getStatusLine ().getStatusCode ();
            resMessage.result.putInt("StatusCode", statusCode);
            // Any status under 400 goes on to write the body; 400 and above keep the server's code
            // in StatusCode and touch no files.
            if (statusCode < 400){
                File tempFile = new File(resMessage.tempURL);
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                // A Range was sent but the reply is not 206, so the body is the whole file: the
                // old partial data is discarded and cacheLength reset. For example, with a
                // 1000-byte temp file and a 200 reply of 5000 bytes, the file is recreated empty
                // rather than growing to 6000.
                if (resMessage.isNeedRange && statusCode != 206){
                    tempFile.delete();
                    tempFile.createNewFile();
                    resMessage.cacheLength = 0;
                }
                inputStream = httpResponse.getEntity().getContent();
                reader = new BufferedInputStream(inputStream);
                // Append mode puts the new bytes of a 206 reply after the cached prefix.
                outputStream = new FileOutputStream(tempFile, true);
                byte[] cache = new byte[Max_Cache_Size + 1];
                int count = 0;
                while ((count = reader.read(cache)) != -1) {
                    outputStream.write(cache, 0, count);
                }
                reader.close();
                inputStream.close();
                outputStream.close();
                Header contentLength = httpResponse.getFirstHeader("Content-Length");
                // Content-Length counts only the bytes sent this time. Without the header, the
                // length written this run is used instead, which makes the size check pass by
                // construction.
                int length = contentLength != null ? Integer.parseInt(contentLength.getValue())
                        : (int) (tempFile.length() - resMessage.cacheLength);
                // For example, cacheLength 1000 and Content-Length 4000 require a 5000-byte file.
                // Any other size, or an empty body, deletes the temp file, so the next try starts
                // from zero, and StatusCode is overwritten with 400.
                if (tempFile.length() != length + resMessage.cacheLength){
                    tempFile.delete();
                    resMessage.result.putInt("StatusCode", 400);
                } else if (length == 0){
                    tempFile.delete();
                    resMessage.result.putInt("StatusCode", 400);
                } else {
                    SoquAirLog.e(getClass(), "tempurl:" + resMessage.tempURL + "  target:" + resMessage.targetURL);
                    // On success StatusCode keeps the server's own value, such as 200 or 206.
                    tempFile.renameTo(new File(resMessage.targetURL));
                }
            }
        } catch (Exception e) {
            // Covers timeouts, stream errors, and a Content-Length that does not parse as int;
            // StatusCode may already hold the server's code or be absent.
            resMessage.result.putString("ErrorText", e.getLocalizedMessage());
        }finally {
            // Runs after success, after a server error and after an exception alike, so the
            // callback fires in every outcome.
            super.run();
            if (resMessage.callback != null) {
                resMessage.callback.onSoquAirMessageFinish(resMessage);
            }
        }
    }
    /**
     * Copies the whole source in 8192-byte chunks, replacing any existing destination content.
     */
    private void copyFile(File srcFile, File destFile) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(srcFile);
        BufferedInputStream reader = new BufferedInputStream(fileInputStream);
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
        byte[] cache = new byte[8192];
        int count = 0;
        while ((count = reader.read(cache)) != -1) {
            out.write(cache, 0, count);
        }

        reader.close();
        out.close();

        fileOutputStream.close();
        fileInputStream.close();
    }
}
