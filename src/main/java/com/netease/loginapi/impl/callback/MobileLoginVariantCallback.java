/*
 * Inherits the mobile login handling unchanged and adds no behaviour of its own.
 */
package com.netease.loginapi.impl.callback;

public class MobileLoginVariantCallback extends MobileLoginCallback {

}
