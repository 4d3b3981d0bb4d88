/*
 * Decides whether a failed request may be retried and, if so, pauses the calling thread for 1.5
 * seconds first. The exception class sets are static and shared by every instance, while the retry
 * limit is set per instance.
 */
package cn.evledex.net.request;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;

/**
 * <p>
 * Decides whether a failed request is retried, based on a whitelist/blacklist
 * of exception types.
 * </p>
 */
class RetryPolicy {

    private static HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();
    private static HashSet<Class<?>> nonRetryableExceptions = new HashSet<Class<?>>();
    private final int maxRetries;

    static {
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);

        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLException.class);
    }
    
    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Checks run in order: the count limit, then the non-retryable set, then everything else,
     * which retries. With maxRetries 3, an executionCount of 3 still retries and 4 does not.
     */
    public boolean retryRequest(IOException exception, int executionCount) {
        boolean retry = false;

        if (executionCount> maxRetries) {
            // Do not retry if over max retry count
            retry = false;
        } else if (containsInstanceOf(nonRetryableExceptions, exception)) {
            // Interrupted or SSL failure
            retry = false;
        } else if (containsInstanceOf(retryableExceptions, exception)) {
            // Retry on connection exceptions
            retry = true;
        } else {
            // Retry on other I/O errors
            retry = true;
        }

        // SystemClock.sleep blocks the calling thread for 1500 ms and ignores interrupts.
        if (retry) {
            // Pause before retry
            SystemClock.sleep(1500);
        } else {
            exception.printStackTrace();
        }

        return retry;
    }

    /**
     * Matches by isInstance, so subclasses count as well: a ConnectException matches the
     * SocketException entry.
     */
    protected boolean containsInstanceOf(HashSet<Class<?>> exceptionList, Throwable exception) {
        boolean result = false;
        Iterator<Class<?>> iter = exceptionList.iterator();
        while (iter.hasNext()) {
            Class<?> rule = iter.next();
            if (rule.isInstance(exception)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
