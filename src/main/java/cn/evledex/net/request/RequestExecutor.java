package cn.evledex.net.request;

import java.io.IOException;

import org.apache.http.HttpResponse;

import cn.evledex.net.http.base.NetRequest;

/**
 * An HTTP executor, which sends a request and returns its response.
 */
public interface RequestExecutor {

    /**
     * Issues a request and returns the HTTP response.
     *
     * @param request The HTTP request to execute.
     * @return the HTTP response to the request.
     * @throws IOException in case of a problem or the connection was aborted
     */
    public HttpResponse execute(NetRequest request) throws IOException;
}
