/*
 * Callbacks from the search fragment to its host: fill the input with a keyword, or hide history.
 */
package com.netease.newapp.ui.search;

public interface SearchListener {

    public void setKeyword(String keyword);

    public void hideHistory();
}
