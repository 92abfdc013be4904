/*
 * Groups the home screen's sections: one recipe list followed by four news lists.
 */
package com.telvofen.ideas.cooking.model;

import java.util.List;

/**
 * The home sections returned by randomNews.
 */
public class HomeModel {
    public List<RecipesModel> healthyRecipes;
    public List<NewsModel> weightLoss;
    public List<NewsModel> specialDiets;
    public List<NewsModel> mealPlans;
    public List<NewsModel> healthyEating101;
}
