/*
 * Fetches one page of search results through Repository, first switching it to local or remote
 * reading.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.search.SearchResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SearchDataSource {
    private SearchServiceHolder.SearchService searchService;
    private Repository repository;

    @Inject
    public SearchDataSource(SearchServiceHolder.SearchService searchService,Repository repository){
        this.searchService=searchService;
        this.repository=repository;
    }


    /**
     * The read mode is set on the repository just before searchContent is called, so that call
     * sees it, and the returned Observable carries the page for the given page number, page size
     * and keyword.
     */
    public Observable<ApiResponse<SearchResponseEntity>> search(int page,int pageSize, String keyword, boolean isFromcache){
        if (isFromcache){
            repository.readFromLocal();
        }else {
            repository.readFromRemote();
        }
        return repository.searchContent(page,pageSize,keyword);
    }
}
