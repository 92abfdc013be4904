/*
 * Builds a home screen that fetches one feed, turns the JSON reply into five titled sections in a
 * two-column grid, and opens a detail screen when an item is tapped. onViewCreated runs
 * setupViews, which wires the grid, the adapter and the retry button and then sends the request.
 * After that, the NetworkFragment callbacks onRequestStart, logResponse and logError switch
 * between the loader, the error panel and the list. The adapter field is shared by setupViews, the
 * grid's span lookup and logResponse, so it must exist before a response arrives. Taps go through
 * the application's ad step and navigate only once the ad is closed.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Objects;

import adapter.NewsSectionAdapter;
import adapter.RecipesSectionAdapter;
import api.ApiManager;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.MainActivity;
import com.telvofen.ideas.cooking.activity.NewsDetailsActivity;
import com.telvofen.ideas.cooking.activity.RecipesDetailActivity;
import com.telvofen.ideas.cooking.custom.LoadingDialog;
import com.telvofen.ideas.cooking.model.HomeModel;
import com.telvofen.ideas.cooking.model.NewsModel;
import com.telvofen.ideas.cooking.model.RecipesModel;
import section.HomeAdapter;
import ui.network.NetworkFragment;
import com.google.gson.Gson;

/**
 * Screen state lives in views looked up by id on each call rather than in fields, so almost every
 * lookup is guarded against getView() returning null.
 */
public final class HomeFragment extends NetworkFragment {
   /**
    * Created in setupViews and read by logResponse and the span lookup; while null, logResponse
    * adds no sections and every grid cell spans one column.
    */
   private HomeAdapter adapter;
   /**
    * Set to the inflated layout in onCreateView; the other methods reach their views through
    * getView() instead.
    */
   private View rootView;

   /**
    * Puts the screen into its error state: the failed request's message goes into tvErrorMessage
    * and the loader and refresh spinner stop. Once the view is gone, each lookup yields null and
    * only the superclass logging runs.
    */
   @Override
   public void logError(String url, String errorMessage, int errorCode) {
      super.logError(url, errorMessage, errorCode);
      View view = this.getView();
      RelativeLayout errorLayout;
      if (view == null) {
         errorLayout = null;
      } else {
         errorLayout = view.findViewById(R.id.layout_error);
      }

      if (errorLayout != null) {
         // The error panel with its retry button is shown.
         errorLayout.setVisibility(View.VISIBLE);
      }

      // Clears the refresh indicator; setupViews disables the pull gesture, so this only resets
      // the state.
      view = this.getView();
      SwipeRefreshLayout swipeRefresh;
      if (view == null) {
         swipeRefresh = null;
      } else {
         swipeRefresh = view.findViewById(R.id.swipe_layout);
      }

      if (swipeRefresh != null) {
         swipeRefresh.setRefreshing(false);
      }

      view = this.getView();
      TextView errorText;
      if (view == null) {
         errorText = null;
      } else {
         errorText = view.findViewById(R.id.tvErrorMessage);
      }

      if (errorText != null) {
         errorText.setText(errorMessage);
      }

      view = this.getView();
      LoadingDialog loading;
      if (view == null) {
         loading = null;
      } else {
         loading = view.findViewById(R.id.loadingDialog);
      }

      if (loading != null) {
         loading.setVisibility(View.GONE);
      }

   }

   /**
    * The loader is hidden before parsing, so it disappears whether or not the reply can be read.
    */
   @Override
   public void logResponse(String url, String data) {
      super.logResponse(url, data);
      View view = this.getView();
      LoadingDialog loading;
      if (view == null) {
         loading = null;
      } else {
         loading = view.findViewById(R.id.loadingDialog);
      }

      if (loading != null) {
         loading.setVisibility(View.GONE);
      }

      try {
         // Anything thrown from here to the end of the try skips the remaining sections, the
         // refresh and the hiding of the error panel, but not the isAutoMode check below.
         HomeModel model = new Gson().fromJson(data, HomeModel.class);
         // Healthy recipes is the only section built with RecipesSectionAdapter; a click yields a
         // RecipesModel whose recipesId becomes the recipes_detail_id extra.
         if (this.adapter != null) {
            this.adapter.addSection(new RecipesSectionAdapter(this.getActivity(), this.getString(R.string.title_healthy_reicpes), model.healthyRecipes, new RecipesSectionAdapter.OnRecipeSectionClickListener() {
               @Override
               public void onRecipeClick(RecipesModel recipesModel) {
                  // A click goes through the application's showAd; navigation waits for
                  // onAdClosed. If there is no application instance, the click does nothing.
                  MyAppication application = MyAppication.getInstance();
                  if (application != null) {
                     application.showAd(new MyAppication.ActionCallback() {
                        @Override
                        public void onProceed() {
                        }

                        @Override
                        public void onAdClosed() {
                           Intent intent = new Intent(HomeFragment.this.getActivity(), RecipesDetailActivity.class);
                           intent.putExtra("recipes_detail_id", recipesModel.recipesId);
                           HomeFragment.this.startActivity(intent);
                        }
                     });
                  }

               }
            }));
         }

         // The next four sections share one pattern, a NewsSectionAdapter over one HomeModel list,
         // and are added in the order weight loss, special diets, meal plans, healthy eating,
         // after the recipes section.
         if (this.adapter != null) {
            this.adapter.addSection(new NewsSectionAdapter(this.getActivity(), this.getString(R.string.title_weight_loss), model.weightLoss, new NewsSectionAdapter.OnNewsSectionClickListener() {
               @Override
               public void onNewsClick(NewsModel newsModel) {
                  // An item with a null pageId is ignored and no ad is shown. Otherwise pageId is
                  // read as a decimal int, so "57" becomes news_detail_id = 57.
                  if (newsModel.pageId != null) {
                     MyAppication application = MyAppication.getInstance();
                     if (application != null) {
                        application.showAd(new MyAppication.ActionCallback() {
                           @Override
                           public void onProceed() {
                           }

                           @Override
                           public void onAdClosed() {
                              Intent intent = new Intent(HomeFragment.this.getActivity(), NewsDetailsActivity.class);
                              String pageId = newsModel.pageId;
                              // pageId must be a whole number string, or parseInt throws
                              // NumberFormatException; this runs in the ad callback, outside
                              // logResponse's try.
                              intent.putExtra("news_detail_id", Integer.parseInt(pageId));
                              HomeFragment.this.startActivity(intent);
                           }
                        });
                     }

                  }
               }
            }));
         }

         if (this.adapter != null) {
            this.adapter.addSection(new NewsSectionAdapter(this.getActivity(), this.getString(R.string.title_special_diets), model.specialDiets, new NewsSectionAdapter.OnNewsSectionClickListener() {
               @Override
               public void onNewsClick(NewsModel newsModel) {
                  // Same click handling as the weight loss section, over model.specialDiets.
                  if (newsModel.pageId != null) {
                     MyAppication application = MyAppication.getInstance();
                     if (application != null) {
                        application.showAd(new MyAppication.ActionCallback() {
                           @Override
                           public void onProceed() {
                           }

                           @Override
                           public void onAdClosed() {
                              Intent intent = new Intent(HomeFragment.this.getActivity(), NewsDetailsActivity.class);
                              String pageId = newsModel.pageId;
                              intent.putExtra("news_detail_id", Integer.parseInt(pageId));
                              HomeFragment.this.startActivity(intent);
                           }
                        });
                     }

                  }
               }
            }));
         }

         if (this.adapter != null) {
            this.adapter.addSection(new NewsSectionAdapter(this.getActivity(), this.getString(R.string.title_meal_plans), model.mealPlans, new NewsSectionAdapter.OnNewsSectionClickListener() {
               @Override
               public void onNewsClick(NewsModel newsModel) {
                  // Same click handling again, over model.mealPlans.
                  if (newsModel.pageId != null) {
                     MyAppication application = MyAppication.getInstance();
                     if (application != null) {
                        application.showAd(new MyAppication.ActionCallback() {
                           @Override
                           public void onProceed() {
                           }

                           @Override
                           public void onAdClosed() {
                              Intent intent = new Intent(HomeFragment.this.getActivity(), NewsDetailsActivity.class);
                              String pageId = newsModel.pageId;
                              intent.putExtra("news_detail_id", Integer.parseInt(pageId));
                              HomeFragment.this.startActivity(intent);
                           }
                        });
                     }

                  }
               }
            }));
         }

         if (this.adapter != null) {
            this.adapter.addSection(new NewsSectionAdapter(this.getActivity(), this.getString(R.string.title_healthy_eating), model.healthyEating101, new NewsSectionAdapter.OnNewsSectionClickListener() {
               @Override
               public void onNewsClick(NewsModel newsModel) {
                  // Same click handling again, over model.healthyEating101.
                  if (newsModel.pageId != null) {
                     MyAppication application = MyAppication.getInstance();
                     if (application != null) {
                        application.showAd(new MyAppication.ActionCallback() {
                           @Override
                           public void onProceed() {
                           }

                           @Override
                           public void onAdClosed() {
                              Intent intent = new Intent(HomeFragment.this.getActivity(), NewsDetailsActivity.class);
                              String pageId = newsModel.pageId;
                              intent.putExtra("news_detail_id", Integer.parseInt(pageId));
                              HomeFragment.this.startActivity(intent);
                           }
                        });
                     }

                  }
               }
            }));
         }

         // A single notifyDataSetChanged after all five sections, so the grid redraws once.
         if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
         }

         // The error panel is hidden only on this path, after a successful parse and the section
         // updates; an earlier exception leaves a panel shown by logError visible.
         view = this.getView();
         RelativeLayout errorLayout;
         if (view == null) {
            errorLayout = null;
         } else {
            errorLayout = view.findViewById(R.id.layout_error);
         }

         if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
         }
      } catch (Exception ignored) {
         // an unparsable response leaves the list as it is
      }

      // If there is no application instance, requireNonNull below throws NullPointerException, so
      // logResponse ends with an exception instead of skipping the check.
      MyAppication application = MyAppication.getInstance();
      Boolean autoMode;
      if (application == null) {
         autoMode = null;
      } else {
         autoMode = application.isAutoMode();
      }

      Objects.requireNonNull(autoMode);
      // This runs after every response, even one that could not be read; when isAutoMode() is
      // true, screen 1 is shown with the healthy recipes title.
      if (autoMode) {
         if (this.getActivity() != null) {
            // The cast requires the host to be a MainActivity; any other host throws
            // ClassCastException.
            MainActivity activity = (MainActivity)this.getActivity();
            if (activity != null) {
               activity.showFragment(1, null, this.getString(R.string.title_healthy_reicpes));
            }
         }
      }

   }

   /**
    * Only btnRetry is handled. It sends the same getRandomNews request as setupViews, so
    * onRequestStart shows the loader again, and the error panel stays until a reply parses.
    * requireNonNull throws if the fragment has no activity.
    */
   @Override
   public void onClick(View view) {
      super.onClick(view);
      if (view.getId() == R.id.btnRetry) {
         FragmentActivity activity = this.getActivity();
         Objects.requireNonNull(activity);
         this.requestApi(ApiManager.Instance.getApiService(activity).getRandomNews(), true);
      }

   }

   /**
    * attachToRoot is false because the fragment manager attaches the returned view to container
    * itself.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
   }

   /**
    * Runs for each requestApi call, both the first one from setupViews and each retry.
    */
   @Override
   public void onRequestStart(String url) {
      super.onRequestStart(url);
      View view = this.getView();
      LoadingDialog loading;
      if (view == null) {
         loading = null;
      } else {
         loading = view.findViewById(R.id.loadingDialog);
      }

      if (loading != null) {
         // The loader appears before the request is sent.
         loading.setVisibility(View.VISIBLE);
      }

   }

   /**
    * setupViews needs getView(), which returns the view only after onCreateView has returned, so
    * it is called here.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.setupViews();
   }

   /**
    * Order matters: the layout manager and adapter are attached before requestApi, so the response
    * finds adapter set. Calling it again creates a new empty HomeAdapter and sends another
    * request.
    */
   public final void setupViews() {
      View view = this.getView();
      SwipeRefreshLayout swipeRefresh;
      if (view == null) {
         swipeRefresh = null;
      } else {
         swipeRefresh = view.findViewById(R.id.swipe_layout);
      }

      if (swipeRefresh != null) {
         swipeRefresh.setRefreshing(false);
      }

      // With the pull gesture disabled, the screen reloads only through the retry button.
      view = this.getView();
      SwipeRefreshLayout swipeRefreshToDisable;
      if (view == null) {
         swipeRefreshToDisable = null;
      } else {
         swipeRefreshToDisable = view.findViewById(R.id.swipe_layout);
      }

      if (swipeRefreshToDisable != null) {
         swipeRefreshToDisable.setEnabled(false);
      }

      // Two columns; for example getSpanSizeType 0 or 1 gives span 2 and fills a row, while 3
      // gives span 1, so two such items sit side by side.
      GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // Null until setupViews has created the adapter; every row then takes one column.
            HomeAdapter homeAdapter = adapter;
            Integer spanType;
            if (homeAdapter == null) {
               spanType = null;
            } else {
               spanType = homeAdapter.getSpanSizeType(position);
            }

            // types 0 and 1 take the full row, everything else half of it
            return spanType != null && spanType == 0 || spanType != null && spanType == 1 ? 2 : 1;
         }
      });
      view = this.getView();
      RecyclerView recycler;
      if (view == null) {
         recycler = null;
      } else {
         recycler = view.findViewById(R.id.recycler_view);
      }

      if (recycler != null) {
         recycler.setLayoutManager(layoutManager);
      }

      // Unlike the guarded lookups around it, a missing recycler_view or view makes requireNonNull
      // below throw NullPointerException.
      view = this.getView();
      RecyclerView nestedRecycler;
      if (view == null) {
         nestedRecycler = null;
      } else {
         nestedRecycler = view.findViewById(R.id.recycler_view);
      }

      Objects.requireNonNull(nestedRecycler);
      ViewCompat.setNestedScrollingEnabled(nestedRecycler, false);
      // A fresh adapter replaces any earlier one; the span lookup reads the field on every call,
      // so it always uses the current instance.
      this.adapter = new HomeAdapter();
      view = this.getView();
      RecyclerView adapterRecycler;
      if (view == null) {
         adapterRecycler = null;
      } else {
         adapterRecycler = view.findViewById(R.id.recycler_view);
      }

      if (adapterRecycler != null) {
         adapterRecycler.setAdapter(this.adapter);
      }

      // The fragment itself is the click listener, and its onClick acts only on btnRetry.
      view = this.getView();
      Button retryButton;
      if (view == null) {
         retryButton = null;
      } else {
         retryButton = view.findViewById(R.id.btnRetry);
      }

      if (retryButton != null) {
         retryButton.setOnClickListener(this);
      }

      // Throws NullPointerException if the fragment is detached; when called from onViewCreated it
      // has an activity.
      FragmentActivity activity = this.getActivity();
      Objects.requireNonNull(activity);
      // The request starts as soon as the views are set up; onRequestStart, logResponse and logError
      // update the screen afterwards.
      this.requestApi(ApiManager.Instance.getApiService(activity).getRandomNews(), true);
   }
}
