// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.message;

import com.netease.urs.android.http.Header;

public class BasicHttpHeader extends BasicNameValuePair implements Header {

    public BasicHttpHeader(String name, String value) {
        super(name, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Header && String.valueOf(getName()).equalsIgnoreCase(((Header) o).getName())
                && String.valueOf(getValue()).equals(((Header) o).getValue());
    }

    @Override
    public int hashCode() {
        return String.valueOf(getName()).toLowerCase().hashCode();
    }
}
