package com.netease.newapp.common.base;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the start-up plugins. A plugin names the plugins it depends on (by class name) in
 * dependency(); doInit runs those first, each once per application, then its own execute.
 */
public abstract class PluginBase implements AppInitializer {

    private static final Map<Application, Set<String>> INITIALIZED = new WeakHashMap<>();

    private final List<String> dependencies = new ArrayList<>();

    protected void dependsOn(String pluginClassName) {
        dependencies.add(pluginClassName);
    }

    public void doInit(Application application) {
        synchronized (INITIALIZED) {
            Set<String> done = INITIALIZED.get(application);
            if (done == null) {
                done = new HashSet<>();
                INITIALIZED.put(application, done);
            }
            if (!done.add(getClass().getName())) {
                return;
            }
        }
        dependencies.clear();
        dependency();
        for (String name : dependencies) {
            try {
                ((PluginBase) Class.forName(name).newInstance()).doInit(application);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("plugin " + name + " can't be started", e);
            }
        }
        execute(application);
    }
}
