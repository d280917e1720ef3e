package com.netease.newapp;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's web engine for tests (Robolectric's WebView loads nothing): an http(s) URL is fetched
 * from the stand-in server, the page's title is its &lt;title&gt;, the client hears onPageFinished;
 * a tap on a link goes to the client's shouldOverrideUrlLoading first, as in a real WebView.
 * Use with {@code @Config(shadows = WebEngine.class)}.
 */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
    @RealObject
    private WebView real;
    private String html;
    private String pageTitle;

    public static WebEngine of(WebView view) {
        return Shadow.extract(view);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // only the stand-in server is reached; other hosts give no page
            String server = System.getProperty("newapp.server");
            html = server != null && url.startsWith(server) ? fetch(url) : null;
            pageTitle = html == null ? null : first("<title>(.*?)</title>", html);
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(real, url));
        }
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        html = data;
    }

    @Implementation
    @Override
    protected String getTitle() {
        return pageTitle;
    }

    /** The page's links (href values, entities undone). */
    public List<String> links() {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html == null ? "" : html);
        while (m.find()) {
            out.add(m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return out;
    }

    /** The first link whose href contains the text. */
    public String link(String part) {
        for (String l : links()) {
            if (l.contains(part)) {
                return l;
            }
        }
        throw new AssertionError("no link with " + part + " in " + links());
    }

    /** A tap on a link: the client may take it; else an http(s) link is loaded here. Returns whether the client took it. */
    public boolean click(String url) {
        boolean taken = getWebViewClient().shouldOverrideUrlLoading(real, url);
        if (!taken && (url.startsWith("http://") || url.startsWith("https://"))) {
            real.loadUrl(url);
        }
        return taken;
    }

    private static String first(String regex, String text) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            return null;
        }
    }
}
