// Replacement for Glide's RequestManager: load(String) starts a request for that path.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Nothing is cached, unlike Glide.
     */
    public RequestBuilder load(String path) {
        return new RequestBuilder(context, path);
    }
}
