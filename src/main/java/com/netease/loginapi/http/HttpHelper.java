/*
 * Declares an empty package-private class with no members.
 */
package com.netease.loginapi.http;

class HttpHelper {

}
