/*
 * Turns a FilterEvent plus sort and date settings into a repository query for one page of filtered
 * games, and unwraps the response into its row list. queryResults first switches the Repository
 * between local and remote reads, then calls getFilterResult with the assembled parameters.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.filterresult.FilterResultResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.ui.filter.LabelUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class FilterResultService {
    private FilterResultContract.FilterResultView view;
    private Repository repository;

    @Inject
    public FilterResultService(FilterResultContract.FilterResultView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public Observable<ApiResponse<FilterResultResponseEntity>> queryResults(int page, int pageSize,
                                                                            FilterEvent filterEvent,
                                                                            String sortBy, String sortOrder, boolean readFromCache, String dateOperator, boolean isDateFilterEnabled) {
        // FilterResultFragment passes true for next pages and false for the first page.
        if (readFromCache) {
            repository.readFromLocal();
        } else {
            repository.readFromRemote();
        }
        // Concatenates four parts in a fixed order: type ids, checked label ids, all impression
        // ids, then the platform id, which is empty when no platform is set. The format of each
        // part comes from LabelUtils.
        String labelIds = LabelUtils.joinLabelIds(filterEvent.mTypeList) +
                LabelUtils.joinCheckedLabelIds(filterEvent.mLabelList) +
                LabelUtils.joinAllLabelIds(filterEvent.mImpressionList) +
                (filterEvent.mPlatformEntity == null ? "" : filterEvent.mPlatformEntity.platformId);
        String startDate = filterEvent.getStartDate();
        String endDate = filterEvent.getEndDate();

        // Passes the event's value through unchanged, so this is null when it is unset.
        Integer isChinese = filterEvent.getIsChinese() != null ? filterEvent.getIsChinese() : null;
        // Null when the date filter is off; otherwise the fragment's "gte" or "lt" phase.
        String promotion = (isDateFilterEnabled)?dateOperator:null;
        return repository.getFilterResult(page, pageSize, labelIds, isChinese, startDate, endDate, filterEvent.mStartTime,
                filterEvent.mEndTime, sortBy, sortOrder, promotion);
    }

    /**
     * On success it returns info.list. Otherwise it throws DataErrorException inside map, which
     * RxJava delivers to the subscriber as an error.
     */
    public Observable<List<RankListFragGameResponseEntity>> mapToList(Observable<ApiResponse<FilterResultResponseEntity>> observable) {
        return observable.map(new Function<ApiResponse<FilterResultResponseEntity>, List<RankListFragGameResponseEntity>>() {
            @Override
            public List<RankListFragGameResponseEntity> apply(
                    ApiResponse<FilterResultResponseEntity> apiResponse)
                    throws Exception {
                if(apiResponse.isSuccess()) {
                    FilterResultResponseEntity listEntity = apiResponse.info;
                    return listEntity.list;
                } else {
                    throw new DataErrorException();
                }

            }
        });
    }
}
