// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

public class HttpPost extends HttpRequest {
    private HttpEntity entity;

    public HttpPost(String url) {
        super(url, HttpMethod.POST);
    }

    public void setHttpEntity(HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    HttpEntity getHttpEntity() {
        return entity;
    }
}
