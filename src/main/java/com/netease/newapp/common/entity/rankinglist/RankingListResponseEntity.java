/*
 * Describes one ranking list (name, links, type, platforms) and bases equality and hashing on id
 * alone.
 */
package com.netease.newapp.common.entity.rankinglist;

import com.netease.newapp.common.entity.game.PlatformEntity;

import java.io.Serializable;
import java.util.List;

public class RankingListResponseEntity implements Serializable {

    private static final long serialVersionUID = 8879977579990141788L;

    public int id;
    public String name;
    public String linkUrl;
    public String description;
    public String explainUrl;
    public int type;
    public List<PlatformEntity> platformList;


    /**
     * Two lists with the same id are equal even if names or platforms differ, so sets and maps
     * keep one per id; hashCode returns id to match.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof RankingListResponseEntity && (((RankingListResponseEntity) o).id == this.id);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
