/*
 * Installed as the WebView shadow, it notes the WebView in loadUrl before passing the call on, and
 * it replaces postUrl so that a post is stored rather than loaded; tests read the public fields
 * afterwards.
 */
package com.dalrotia.merci.app.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * Keeps what a WebView is sent by POST, which Robolectric's WebView does not record, and the
 * last WebView that was told to load a page.
 */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public static WebView lastLoading;
    @RealObject
    private WebView real;
    public String postedUrl;
    public String postedData;

    @Override
    @Implementation
    protected void loadUrl(String url) {
        // lastLoading is static, so it keeps the latest WebView across instances until another one
        // loads a page.
        lastLoading = real;
        super.loadUrl(url);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        // super is not called, so ShadowWebView sees no load for a post; a null postData throws
        // here.
        postedData = new String(postData, StandardCharsets.UTF_8);
    }
}
