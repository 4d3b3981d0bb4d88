/*
 * Sends a NetRequest over HttpURLConnection and repackages the reply as an Apache HttpResponse.
 * execute opens and configures the connection, adds the request's headers, writes the body as a
 * POST, then builds a status line, an entity over the response stream and a header list. Every
 * call through execute uses POST. An optional SSLSocketFactory, fixed at construction, is applied
 * to each HTTPS connection.
 */
package cn.evledex.net.request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import cn.evledex.net.http.base.NetRequest;

/**
 * 基于 {@link HttpURLConnection} 实现 HTTP 请求。
 */
public class HttpUrlConnRequester implements RequestExecutor {
    /**
     * Applied to HTTPS connections when non-null; null leaves the platform's default socket
     * factory in place.
     */
    private final SSLSocketFactory sslSocketFactory;

    /**
     * Creates a new request executor based on <code>HttpURLConnection</code>.
     */
    public HttpUrlConnRequester() {
        // Passes no factory, so HTTPS connections keep the default SSL setup.
        this(null);
    }

    public HttpUrlConnRequester(SSLSocketFactory ssf){
        sslSocketFactory = ssf;
    }

    private HttpURLConnection configureConnection(URL url, NetRequest request) throws IOException {

        HttpURLConnection urlConnection = openConnection(url);

        // Both values are in milliseconds: up to thirty seconds to connect and thirty seconds for
        // each wait on read data.
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(30000);
        // Caches are off so each call reaches the server; input stays enabled because execute
        // reads every response.
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        // The cast to HttpsURLConnection holds because URL.openConnection returns that type for an
        // https URL.
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            if(sslSocketFactory !=null){
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslSocketFactory);
            }else {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
        return urlConnection;
    }

    @SuppressWarnings("deprecation")
    private static HttpEntity toHttpEntity(HttpURLConnection urlConnection)
    {
        // If the status is an error, getInputStream throws IOException and the body is taken from
        // the error stream instead, so 4xx and 5xx bodies still reach the caller; getErrorStream
        // returns null when the server sent no body.
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            inputStream = urlConnection.getInputStream();
        } catch (IOException ioe) {
            inputStream = urlConnection.getErrorStream(); 
        }
        entity.setContent(inputStream);
        // getContentLength returns -1 when the length is unknown, and the entity keeps -1 as
        // unknown.
        entity.setContentLength(urlConnection.getContentLength());
        entity.setContentEncoding(urlConnection.getContentEncoding());
        entity.setContentType(urlConnection.getContentType());
        return entity;
    }

    @SuppressWarnings("deprecation")
    static void setPostMethod(HttpURLConnection urlConnection, NetRequest request) throws IOException {

        // The method is set before writeBody opens the output stream, because setRequestMethod
        // throws once the connection is established.
        urlConnection.setRequestMethod("POST");
        writeBody(urlConnection, request);

    }

    private static void writeBody(HttpURLConnection httpurlconnection, NetRequest request) throws IOException {

        // getBody() is dereferenced without a check, so every request sent here needs a body.
        byte[] body = request.getBody().getBytes();

        if(body!=null){
            // setDoOutput must come before getOutputStream; the finally block closes the stream
            // even when write fails.
            httpurlconnection.setDoOutput(true);
            httpurlconnection.addRequestProperty("Content-Type", "application/xml; charset=utf-8");
            DataOutputStream out = new DataOutputStream(httpurlconnection.getOutputStream());
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
    }


    /**
     * Overridable hook that supplies the connection; configureConnection applies timeouts and SSL
     * settings to whatever it returns.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {

        return (HttpURLConnection) url.openConnection();

    }

    @Override
    public HttpResponse execute(NetRequest request) throws IOException {
        URL parsedUrl = new URL(request.url);
        HttpURLConnection urlConnection = configureConnection(parsedUrl, request);

        Map<String, String> headers = request.headers;
        if (headers != null) {
            for (String headerName : headers.keySet()) {
                urlConnection.addRequestProperty(headerName, headers.get(headerName));
            }
        }
        // Headers must be added before this point, since writing the body connects and request
        // properties cannot be set afterwards.
        setPostMethod(urlConnection, request);

        // Initialize HttpResponse with data from the HttpURLConnection.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        // getResponseCode sends the request if needed and reads the status line; -1 means no valid
        // status line came back.
        int responseCode = urlConnection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        StatusLine responseStatus = new BasicStatusLine(protocolVersion,
                urlConnection.getResponseCode(), urlConnection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(toHttpEntity(urlConnection));
        // Only the first value of each header name is copied; the null key holds the raw status
        // line in HttpURLConnection's map and is skipped.
        for (Map.Entry<String, List<String>> header : urlConnection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                Header h = new BasicHeader(header.getKey(), header.getValue().get(0));
                response.addHeader(h);
            }
        }
        return response;
    }

}
