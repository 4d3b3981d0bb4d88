package cn.evledex.net.http.base;

import java.io.IOException;

/**
 * Runs one NetRequest. Subclasses send it in doExecute and turn a failure into the request's
 * status in onException.
 */
public abstract class NetTask {
    protected NetRequest request;

    public NetTask(NetRequest request) {
        this.request = request;
    }

    public void execute() throws IOException {
        doExecute();
    }

    protected abstract void doExecute() throws IOException;

    protected abstract void onException(IOException ex);
}
