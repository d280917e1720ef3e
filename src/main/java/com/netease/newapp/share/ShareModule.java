package com.netease.newapp.share;

import dagger.Module;
import dagger.Provides;

@Module
public class ShareModule {
    ShareContract.ShareView view;
    public ShareModule(ShareContract.ShareView view){
        this.view = view;
    }
    @Provides
    ShareContract.ShareView provideView(){
        return view;
    }
}
