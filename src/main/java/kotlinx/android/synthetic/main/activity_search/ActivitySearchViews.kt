package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvofen.ideas.cooking.R
import com.telvofen.ideas.cooking.custom.LoadingDialog

// The views of activity_search under the names SearchActivity reads (it imports this package with
// a star import); each property looks its view up on the activity every time it is read.

val Activity.loadingImage: ImageView get() = findViewById<ImageView>(R.id.imgLoading)!!
val Activity.progressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressBar)!!
val Activity.loadingDialog: LoadingDialog get() = findViewById<LoadingDialog>(R.id.loadingDialog)!!
val Activity.toolbar: View get() = findViewById<View>(R.id.toolbar)!!
val Activity.swipeRefresh: SwipeRefreshLayout? get() = findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
val Activity.recyclerView: RecyclerView? get() = findViewById<RecyclerView>(R.id.recycler_view)
val Activity.loadMoreView: View? get() = findViewById<View>(R.id.progressLoadMore)
val Activity.retryButton: Button? get() = findViewById<Button>(R.id.btnRetry)
val Activity.emptyLayout: RelativeLayout? get() = findViewById<RelativeLayout>(R.id.layout_error)
val Activity.emptyText: TextView? get() = findViewById<TextView>(R.id.tvErrorMessage)
