/*
 * Hosts a PlatformFragment in R.id.container after injecting its presenter through
 * DaggerPlatformActivityComponent, passing itself as the View2 that the presenter receives.
 * Injection runs before setContentView and before the fragment is set up. Both View2 callbacks are
 * empty here.
 */
package com.netease.newapp.ui.platform;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;

import javax.inject.Inject;

public class PlatformActivity extends BaseActivity implements PlatformContract.View2 {

    @Inject
    PlatformPresenter presenter;

    private PlatformFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerPlatformActivityComponent.builder().setAppComponent(MyApplication.getInstance().getAppComponent())
                .setPlatformModule(new PlatformModule(this)).build().inject(this);
        setContentView(R.layout.platform_activity);
        // After recreation the fragment manager may already hold a fragment, so it is looked up
        // first. If none is found, the block below creates one and installs it with replace, which
        // swaps out whatever is in the container.
        if (savedInstanceState != null) {
            fragment = (PlatformFragment) getSupportFragmentManager().findFragmentByTag("PlatformFragment");
        }

        if (fragment == null) {
            fragment = PlatformFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "PlatformFragment")
                    .commit();
        }
    }

    @Override
    public void onDataLoaded(Object o) {

    }

    @Override
    public void onError(Throwable e) {

    }

}
