/*
 * Presenter whose loadInviteCodes uses Observable.just to emit one ApiResponse wrapping four fixed
 * InviteCodeEntity items and then complete. The View2 and Repository arrive through the @Inject
 * constructor.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InviteCodePresenter2 {

  private InviteCodeContract.View2 view;
  private Repository repository;

  @Inject
  public InviteCodePresenter2(InviteCodeContract.View2 view, Repository repository) {
    this.view = view;
    this.repository = repository;
  }

  public Observable<ApiResponse<List<InviteCodeEntity>>> loadInviteCodes(int pageIndex, int pageSize) {
    // 目前返回模拟数据，不使用分页参数
    return createMockResponse();
  }

  private Observable<ApiResponse<List<InviteCodeEntity>>> createMockResponse() {
    ApiResponse<List<InviteCodeEntity>> response = new ApiResponse<>();
    List<InviteCodeEntity> list = new ArrayList<>();

    // Only this first entry has an invite code, so in InviteCodeAdapter it is the only row that
    // shows the code and the copy action; the others show the empty label.
    InviteCodeEntity entity = new InviteCodeEntity();
    entity.inviteCode = "ABCDEFGHIJKLMNOP";
    entity.totalNum = 100;
    entity.likeNum = 100;
    list.add(entity);

    entity = new InviteCodeEntity();
    entity.totalNum = 200;
    entity.likeNum = 100;
    list.add(entity);

    entity = new InviteCodeEntity();
    entity.totalNum = 500;
    entity.likeNum = 100;
    list.add(entity);

    // The last entry sets only likeNum, so totalNum keeps its field default.
    entity = new InviteCodeEntity();
    entity.likeNum = 0;
    list.add(entity);

    response.info = list;
    response.code = 0;
    return Observable.just(response);
  }

}
