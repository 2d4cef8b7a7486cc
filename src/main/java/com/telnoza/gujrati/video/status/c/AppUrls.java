/*
 * Holds two public, non-final static base URL strings that any class can read or reassign at
 * runtime.
 */
package com.telnoza.gujrati.video.status.c;

public class AppUrls {
    public static String videoBaseUrl = "http://www.status-feed.example/gujarativs/";
    public static String hairstyleBaseUrl = "http://www.app-vendor.example/hairstyle/";
}
