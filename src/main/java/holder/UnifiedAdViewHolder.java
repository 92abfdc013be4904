package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Holder of an ad_unified row, whose root view is the UnifiedNativeAdView.
 */
public class UnifiedAdViewHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    public UnifiedAdViewHolder(View itemView) {
        super(itemView);
        adView = (UnifiedNativeAdView) itemView;
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
