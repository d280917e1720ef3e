/*
 * Builds the device-information request. The constructor turns off the ID check and encryption and
 * clears the id. onPreSerialize refuses to run once NEConfig.checkIfInit(1) reports true;
 * otherwise it fills every @ParamKey field from NEConfig and DeviceUtil just before serialization.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

public class DeviceInfoParams extends BaseParam {

    @ParamKey(name = "product")
    String product;

    @ParamKey(name = "pdtVersion")
    String pdtVersion;

    @ParamKey(name = "mac")
    String mac;

    @ParamKey(name = "deviceType")
    String deviceType;

    @ParamKey(name = "systemName")
    String systemName;

    @ParamKey(name = "systemVersion")
    String systemVersion;

    @ParamKey(name = "resolution")
    String resolution;

    @ParamKey(name = "uniqueID")
    String uniqueId;

    public DeviceInfoParams() {
        super(false);
        // Each setter in this chain returns the object the next one is called on, so the request
        // goes out unencrypted and with a null id.
        disableIDCheck()
                .setEncryptionEnabled(false) // 不加密网络
                .setId(null); //不带id
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // Error 2030 is raised as a runtime exception, so serialization stops before any field
        // below is filled.
        if (NEConfig.checkIfInit(1)) {
            throw URSException.ofRuntime(2030, "已经初始化");
        }
        Context context = URSdk.getContext();
        // 填充系统属性参数
        this.product = NEConfig.getProduct();
        this.pdtVersion = DeviceUtil.getAppVersion(context);
        this.mac = DeviceUtil.getWifiMacAddress(context);
        this.deviceType = DeviceUtil.getModel();
        this.systemName = DeviceUtil.getOsName();
        this.systemVersion = DeviceUtil.getSdkVersion();
        this.resolution = DeviceUtil.getScreenResolution(context);
        this.uniqueId = DeviceUtil.getUniqueDeviceId(context);
    }
}
