// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.utils.parameter;

import com.netease.urs.android.http.NameValuePair;

import java.util.List;

/** Hooks of a Parameterizable around utils.parameter.Parameters.toNameValuePairs. */
public interface SerializeCallback {
    void onPreSerialize();

    List<NameValuePair> onSerialized(List<NameValuePair> list);
}
