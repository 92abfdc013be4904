package com.telvofen.ideas.cooking.model;

import java.util.List;

/**
 * One page of search_name_eat results and the server's total count.
 */
public class ListSearchModel {
    public List<SearchModel> list;
    public Integer toTal;
}
