package com.telvofen.ideas.cooking.model;

import java.util.List;

/**
 * One page of get_page_category results and the server's total count.
 */
public class ListNewsModel {
    public List<NewsModel> list;
    public int toTal;
}
