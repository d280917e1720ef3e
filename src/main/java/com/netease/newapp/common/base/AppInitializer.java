/*
 * Contract for a startup step: a dependency hook, plus execution given the Application.
 */
package com.netease.newapp.common.base;

import android.app.Application;

public interface AppInitializer {

    void dependency();

    void execute(Application context);
}
