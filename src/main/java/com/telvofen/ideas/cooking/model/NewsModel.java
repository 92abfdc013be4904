package com.telvofen.ideas.cooking.model;

/**
 * A news page or a news category row. An instance without pageId and pageName is a native ad slot.
 */
public class NewsModel {
    public String pageId;
    public String pageName;
    public String pageImage;
    public String image;
}
