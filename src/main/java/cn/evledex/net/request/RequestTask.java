/*
 * Runs one NetRequest on the current thread through a RequestExecutor and reports the outcome on
 * the request itself, by setting its status string and calling onSuccess or onError. doExecute,
 * the NetTask hook, runs executeWithRetry, which repeats doRequest until it returns normally or
 * the retry rules stop it. A final failure surfaces as a ConnectException; run turns the exception
 * into a status through onException and calls onError with code 0. When the thread is interrupted,
 * doRequest returns quietly with no callback.
 */
package cn.evledex.net.request;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import cn.evledex.net.http.base.NetRequest;
import cn.evledex.net.http.base.NetTask;

class RequestTask extends NetTask implements Runnable {

    private final RequestExecutor requester;
    /**
     * Counts failed attempts on this task; once it reaches 3, executeWithRetry sends no more
     * requests.
     */
    private int retryCount;

    public RequestTask(final RequestExecutor requester, NetRequest network) {
        super(network);
        this.requester = requester;
    }

    // =========================================================================
    // Private
    // =========================================================================

    private void doRequest() throws IOException {

        // Skips sending entirely if the thread was interrupted before the attempt.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        try {
            HttpResponse httpResponse = requester.execute(this.request);
            String resposeString=null;
            // An interrupt that arrives while the request is in flight discards the response
            // without any callback.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if(request==null){
                return;
            }
            StatusLine statusLine = httpResponse.getStatusLine();
            HttpEntity entity = httpResponse.getEntity();
            if(entity!=null){
                // BufferedHttpEntity reads the whole body into memory, which consumes the
                // connection stream before it is decoded as UTF-8.
                BufferedHttpEntity bufferEntity = new BufferedHttpEntity(entity);
                resposeString = EntityUtils.toString(bufferEntity, "UTF-8");
            }
            // Only 200 counts as success; 401 gets its own status, and every other code, including
            // other 2xx codes, is reported as 500 with ERROR_SERVER.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                System.out.print(resposeString);
                // responseBody is set before onSuccess runs, but status becomes SUCCESS only after
                // the callback returns.
                request.responseBody = resposeString;
                request.onSuccess(resposeString);
                request.status = "SUCCESS";

            } else if(statusLine.getStatusCode()==HttpStatus.SC_UNAUTHORIZED){
                request.status = "ERROR_AUTHORIZATION";
                request.onError(HttpStatus.SC_UNAUTHORIZED,request.status);
            } else {
                request.status = "ERROR_SERVER";
                request.onError(HttpStatus.SC_INTERNAL_SERVER_ERROR,request.status);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // Failures caused by an interrupt are swallowed; all other I/O errors go back to
            // executeWithRetry.
            if (Thread.currentThread().isInterrupted()) {
                return;
            } else {
                throw exception;
            }
        }
    }

    /**
     * Trace with generic IOExceptions: failure one sets retryCount to 1 and the policy allows a
     * retry; failure two sets it to 2; failure three sets it to 3, and the retryCount < 3 gate
     * then ends the loop. That gives at most three attempts.
     */
    private void executeWithRetry() throws ConnectException {
        boolean doRetry = true;

        IOException retryException = null;
        RetryPolicy retryPolicy = new RetryPolicy(3);
        while ( doRetry ) {
            try {
                if (retryCount < 3) {
                    doRequest();
                    return;
                }
                // Retries exhausted
                doRetry = false;
            } catch (UnknownHostException ex) {
                // Unknown-host, socket and timeout failures end the loop at once without asking
                // the policy; ConnectException is a SocketException and also lands here.
                retryException = ex;
                doRetry = false;
                break;
            } catch (SocketException ex) {
                retryException = ex;
                doRetry = false;
                break;
            } catch (SocketTimeoutException ex) {
                retryException = ex;
                doRetry = false;
                break;
            } catch (IOException ex) {
                // Other IOExceptions, such as an SSLException, count as a failed attempt; the
                // policy then decides whether to try again and sleeps before a retry.
                retryException = ex;
                retryCount++;
                doRetry = retryPolicy.retryRequest(retryException,retryCount);
            } catch (NullPointerException ex) {
                // An NPE from the HTTP stack is treated as an I/O failure
                retryException = new IOException("NPE in HttpClient" + ex.getMessage());
                retryCount++;
                doRetry = retryPolicy.retryRequest(retryException,retryCount);
            }
        }
        // The last failure becomes the cause, so callers see a ConnectException whatever actually
        // went wrong.
        ConnectException e = new ConnectException();
        e.initCause(retryException);
        throw e;
    }

    // =========================================================================
    // Extension
    // =========================================================================

    @Override
    protected void doExecute() throws IOException {
        this.executeWithRetry();
    }

    @Override
    protected void onException(IOException ex) {
        // Sorts errors by message text: timeouts become TIMEOUT, refusals ERROR_SERVER, everything
        // else ERROR_NET. An exception with no message, such as the ConnectException built in
        // executeWithRetry, falls to ERROR_NET.
        String errorFlag = ex.getMessage();
        if(errorFlag!=null && errorFlag.indexOf("Connection timed out")>-1){
        	request.status = "TIMEOUT";
        }else if(errorFlag!=null && errorFlag.indexOf("Connection refused")>-1){
        	request.status = "ERROR_SERVER";
        }else{
        	request.status = "ERROR_NET";
        }
    }

    // =========================================================================
    // Implementation
    // =========================================================================

    @Override
    public void run() {
        try {
            execute();
        } catch (IOException e) {
            // The status is set before onError so the callback receives the classified value.
            onException(e);
            request.onError(0,request.status);
        }
    }
}
