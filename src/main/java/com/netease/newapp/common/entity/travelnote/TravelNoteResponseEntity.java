/*
 * Wraps the list of collected game entries, with no paging fields.
 */
package com.netease.newapp.common.entity.travelnote;

import java.util.List;

public class TravelNoteResponseEntity {

    public List<TravelNoteEntity> list;
}
