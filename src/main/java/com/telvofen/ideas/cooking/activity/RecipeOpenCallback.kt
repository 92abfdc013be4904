package com.telvofen.ideas.cooking.activity

import android.content.Intent
import com.telvofen.ideas.cooking.MyAppication

/**
 * Runs after the interstitial shown on an item tap. onAdClosed opens the row at that position.
 */
internal class RecipeOpenCallback(private val activity: SearchActivity, private val position: Int) : MyAppication.ActionCallback {

    override fun onProceed() {

    }

    override fun onAdClosed() {
        // A recipesId above 0 opens the recipe. Any other value opens the news page for pageId.
        val intent = if (activity.results[position].recipesId > 0) {
            Intent(activity, RecipesDetailActivity::class.java).putExtra("recipes_detail_id",
                    activity.results[position].recipesId)
        } else {
            Intent(activity, NewsDetailsActivity::class.java).putExtra("news_detail_id",
                    activity.results[position].pageId)
        }
        activity.startActivity(intent)
    }
}
