package com.telnoza.gujrati.video.status.d;

public class MessageSink {

    public void publish(String message) {
    }

    public void accept(String message) {
    }

    public void receive(String message) {
    }
}
