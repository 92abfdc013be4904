package util

/**
 * Fixed keys and values shared by the screens.
 */
object DetailTypes {
    /** Fragment argument holding the toolbar title. */
    fun titleKey(): String = "title"

    fun urlPart(): String = "/"

    /** Intent extra that, when present, resets the action count on a detail screen. */
    fun resetCountExtraKey(): String = "reset_count"

    /** Ad clicks older than this (one hour) no longer count. */
    fun adClickResetInterval(): Long = 60 * 60 * 1000L

    /** Bookmark type reopened on the recipe screen. */
    fun recipesType(): Int = 1

    /** Bookmark type reopened on the news screen. */
    fun newsType(): Int = 2
}
