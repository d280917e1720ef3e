package com.netease.newapp.share;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class SharePresenter {
    ShareContract.ShareView view;
    Repository repository;


    @Inject
    public SharePresenter(ShareContract.ShareView view, Repository repository){
        this.view = view;
        this.repository = repository;
    }

}
