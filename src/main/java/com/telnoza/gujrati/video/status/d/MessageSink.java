/*
 * Offers three string setters whose bodies are empty, so calling them has no effect.
 */
package com.telnoza.gujrati.video.status.d;

public class MessageSink {

    public void setId(String id) {
    }

    public void setAppName(String appName) {
    }

    public void setAppPath(String appPath) {
    }
}
