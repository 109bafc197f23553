/*
 * Process-wide singleton created eagerly. config stores both values, and the getters can read them
 * from any thread.
 */
package pushdata;

/**
 * The push SDK's configuration: the push server's token upload address and the request data
 * sent with a token. Both are null until config is called.
 */
public class PushConfig {
    private static final PushConfig sInstance = new PushConfig();

    /**
     * volatile, so a value that config writes on one thread is seen by readers on other threads.
     */
    private volatile String mTokenUrl;
    private volatile RequestData mRequestData;

    public static PushConfig getInstance() {
        return sInstance;
    }

    /**
     * A later call replaces both values.
     */
    public void config(String tokenUrl, RequestData requestData) {
        mTokenUrl = tokenUrl;
        mRequestData = requestData;
    }

    public String getTokenUrl() {
        return mTokenUrl;
    }

    public RequestData getRequestData() {
        return mRequestData;
    }
}
