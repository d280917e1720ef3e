/*
 * Hosts the sample screen. Dagger injects its presenter and RxPermissions, it inflates the layout
 * and finds the pager fragment, then it asks for storage and camera permissions with a toast for
 * each outcome. Last, it has the presenter load a value that comes back through showMessage. The
 * activity is itself the SampleView, so the presenter's callbacks land here.
 */
package com.netease.newapp.common.sample;

import android.Manifest;
import android.os.Bundle;
import android.widget.Toast;

import com.netease.newapp.common.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.base.BasePagerFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.android.AndroidInjection;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public class SampleActivity extends BaseActivity implements SampleContract.SampleView {

    @Inject
    SamplePresenter presenter;

    @Inject
    RxPermissions rxPermissions;

    BasePagerFragment pagerFragment;

    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so presenter and rxPermissions are set before the
        // rest of this method uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_activity);
        // The cast throws ClassCastException if the fragment in barContainer is of another type; a
        // missing fragment leaves the field null.
        pagerFragment = (BasePagerFragment) getSupportFragmentManager().findFragmentById(R.id.barContainer);
        // request emits one Boolean that is true only when every permission in the array is
        // granted.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Toast.makeText(SampleActivity.this, "camera granted", Toast.LENGTH_LONG).show();
                } else {
                    // Oups permission denied
                    Toast.makeText(SampleActivity.this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(SampleActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                Toast.makeText(SampleActivity.this, "complete", Toast.LENGTH_LONG).show();
            }
        });
        // Runs right after the request is subscribed, without waiting for the user's permission
        // answer.
        presenter.loadAndShow();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(Throwable error) {

    }
}
