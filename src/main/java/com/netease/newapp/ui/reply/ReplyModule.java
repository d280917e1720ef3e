/*
 * Dagger module that holds the view passed to its constructor and provides it as
 * ReplyContract.ReplyView.
 */
package com.netease.newapp.ui.reply;

import dagger.Module;
import dagger.Provides;

@Module
public class ReplyModule {
    private ReplyContract.ReplyView view;


    public ReplyModule(ReplyContract.ReplyView view) {
        this.view = view;
    }



    @Provides
    ReplyContract.ReplyView provideView(){
        return view;
    }
}
