package com.telvofen.ideas.cooking.model;

/**
 * One search result: a recipe (recipesId) or a news page (pageId). Both ids stay -1 in a
 * placeholder row.
 */
public class SearchModel {
    public int recipesId = -1;
    public int pageId = -1;
    public String recipesName;
    public String recipesImage;
    public String pageName;
    public String pageImage;
}
