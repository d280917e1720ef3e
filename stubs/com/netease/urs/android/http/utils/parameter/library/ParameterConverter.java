// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.utils.parameter.library;

/** Turns a field value that is no string, number or boolean into a parameter value. */
public interface ParameterConverter {
    String convert(Object source);
}
