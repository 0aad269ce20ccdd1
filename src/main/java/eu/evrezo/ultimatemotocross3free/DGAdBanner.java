/*
 * Manages one Google Mobile Ads banner view, placed as a child of the activity's RelativeLayout
 * wherever the renderer asks. SetPos (preset top or bottom) and SetPosSize (explicit rectangle)
 * rebuild the layout params only when the requested placement changes. On a change they recreate
 * the AdView at a matching ad size through CheckBannerSize, add it back, and then make it visible
 * and load it. The view, size, params and placement are static, so they outlive any one DGAdBanner
 * instance. Init must run first to set the activity the other methods use, and Destroy clears the
 * shared state so the next placement starts fresh.
 */
package eu.evrezo.ultimatemotocross3free;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public class DGAdBanner
{
    private ActivityPlay                      m_MainActivity;
    static  AdView                            m_BannerAd;
    static  AdSize                            m_AdSize;

    /**
     * Desired visibility, kept apart from the view so CheckBannerSize can give a freshly built
     * AdView the same state and decide whether to load it.
     */
    static int                                m_Visible = View.GONE;

    static RelativeLayout.LayoutParams     m_Layout;

    /**
     * -1 means no placement yet; SetPos stores its pos argument here and SetPosSize stores 2.
     */
    static int                                m_BannerPos = -1;
    /**
     * Pixel margins of the current placement, compared by SetPosSize to skip unchanged requests.
     */
    static int                                m_Px, m_Py;
    static int                                m_Dx, m_Dy; // Size previously requested

    final DGBannerAdListener m_Listener = new DGBannerAdListener();

    /**
     * Posted view work runs on the main thread through this handler.
     */
    private final Handler m_Handler = new Handler(Looper.getMainLooper());

    public class DGBannerAdListener implements AdLoadCallback<BannerAd> {
        @Override
        public void onAdLoaded(BannerAd ad) {
            // Re-applies the stored params to the view once an ad has loaded; skipped if Destroy
            // has cleared the view or params in the meantime.
            m_Handler.post(() -> {
                if (m_BannerAd != null && m_Layout != null) {
                    m_MainActivity.m_Layout.updateViewLayout(m_BannerAd, m_Layout);
                }
            });
        }
        @Override
        public void onAdFailedToLoad(LoadAdError e) {
        }
    }

    private int PixelsToDP(int pixels)
    {
        // Example: 1600 px at density 2.0 gives 800 dp; the int cast truncates any fraction.
        return (int) (pixels / m_MainActivity.stContext.getResources().getDisplayMetrics().density);
    }

    private int DPToPixels(int dp)
    {
        return (int) (dp * m_MainActivity.stContext.getResources().getDisplayMetrics().density);
    }

    private AdSize GetAdSize()
    {
        return AdSize.FULL_BANNER;
    }

    /**
     * m_BannerAd is static, so the view is created only once across instances; a later Init only
     * swaps the activity.
     */
    public void Init(final ActivityPlay activity)
    {
        m_MainActivity = activity;

        if (m_BannerAd == null)
        {
            m_BannerAd = new AdView(activity);
            m_AdSize    = GetAdSize();
            m_Visible   = View.GONE;
            m_BannerAd.setVisibility(View.GONE);
        }
    }

    public void LoadBanner()
    {
        final BannerAdRequest request =
                new BannerAdRequest.Builder("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", m_AdSize).build();
        m_BannerAd.loadAd(request, m_Listener);
    }

    /**
     * Recreates the AdView unless there is no view and the size matches the last request. A zero
     * dx or dy keeps the stored dimension and falls back to the fixed full-banner size. Otherwise
     * the stored pixel size is converted to dp, the width is capped at 728, and an inline adaptive
     * size is computed. Example: dx 1600, dy 250 at density 2.0 gives 800 capped to 728, by 125
     * dp.
     */
    public void CheckBannerSize(int dx, int dy)
    {
        if ( !((m_BannerAd == null)
            && (m_Dx == dx) && (m_Dy == dy))
        ) {
            if (dx != 0) m_Dx = dx;
            if (dy != 0) m_Dy = dy;

            // The old view is destroyed before it is replaced; callers remove it from the parent
            // beforehand and add the new one afterwards.
            if (m_BannerAd != null)
            {
                m_BannerAd.destroy();
                m_BannerAd = null;
            }

            m_BannerAd = new AdView(m_MainActivity);
            if ((dx == 0) || (dy == 0))
            {
                m_AdSize = AdSize.FULL_BANNER;
            }
            else
            {
                int ad_dx  = PixelsToDP(m_Dx);
                if (ad_dx > 728) ad_dx = 728;

                int ad_dy  = PixelsToDP(m_Dy);

                m_AdSize = AdSize.getInlineAdaptiveBannerAdSize(ad_dx, ad_dy);
            }

            // A hidden banner is rebuilt but not loaded; SetPos and SetPosSize load it when they
            // make it visible.
            m_BannerAd.setVisibility(m_Visible);
            if (m_Visible != View.VISIBLE) return;

            LoadBanner();
        }
    }

    /**
     * The width is m_GameResolDx and the height is m_GameResolDy * 125 / 1024 (1024 gives 125,
     * 2048 gives 250). pos 0 sets the top margin to -m_GameResolY; any other pos puts the bottom
     * edge at m_GameResolDy - m_GameResolY.
     */
    public void SetPos(int pos, int color)
    {
        if (m_BannerAd == null) return;

        if ((m_Layout == null) || (m_BannerPos != pos))
        {
            m_BannerPos = pos;

            int dx = DGRenderer.m_GameResolDx;
            int dy = DGRenderer.m_GameResolDy * 125 / 1024;

            m_Px = DGRenderer.m_GameResolX;

            if (pos == 0)
            {
                m_Py = -DGRenderer.m_GameResolY;
            }
            else
            {
                m_Py = DGRenderer.m_GameResolDy - dy - DGRenderer.m_GameResolY;
            }

            // Only a view already added (params not null) is removed. This must happen before
            // CheckBannerSize below replaces m_BannerAd, while the old view is still referenced.
            if (m_Layout != null) m_MainActivity.m_Layout.removeView(m_BannerAd);
            m_Layout = new RelativeLayout.LayoutParams(dx, dy);
            m_Layout.setMargins(m_Px, m_Py, 0, 0);
            CheckBannerSize(dx, dy);
            m_BannerAd.setBackgroundColor(color);

            m_MainActivity.m_Layout.addView(m_BannerAd, m_Layout);

            DGRenderer.BackFromJava(-100000);
        }

        // Runs even when the placement is unchanged, so a call after Hide shows and reloads the
        // banner.
        if (m_Visible != View.VISIBLE)
        {
            m_Visible = View.VISIBLE;
            m_BannerAd.setVisibility(m_Visible);
            LoadBanner();
        }
    }

    public void SetPosSize(int px, int py, int dx, int dy, int color)
    {
        if (m_BannerAd == null) return;

        // Any change to the rectangle, or a switch from a SetPos preset, triggers a rebuild.
        if ((m_Layout == null) || (m_BannerPos != 2) || (m_Px != px) || (m_Py != py) || (m_Dx != dx) || (m_Dy != dy))
        {
            m_BannerPos = 2;

            m_Px = px;
            m_Py = py;

            if (m_Layout != null) m_MainActivity.m_Layout.removeView(m_BannerAd);
            m_Layout = new RelativeLayout.LayoutParams(dx, dy);
            m_Layout.setMargins(m_Px, m_Py, 0, 0);
            CheckBannerSize(dx, dy);
            m_BannerAd.setBackgroundColor(color);

            m_MainActivity.m_Layout.addView(m_BannerAd, m_Layout);

            DGRenderer.BackFromJava(-100000);
        }

        if (m_Visible != View.VISIBLE)
        {
            m_Visible = View.VISIBLE;
            m_BannerAd.setVisibility(m_Visible);
            LoadBanner();
        }
    }


    public void Hide()
    {
        // Visibility is recorded even without a view, so a later rebuild stays hidden.
        m_Visible = View.GONE;
        if (m_BannerAd != null)
        {
            m_BannerAd.setVisibility(m_Visible);
            DGRenderer.BackFromJava(-200000);
        }
    }

    public void Pause()
    {
    }

    public void Resume()
    {
    }

    /**
     * Detaches the view from whatever ViewGroup holds it, destroys it, and resets params and
     * placement so the next SetPos or SetPosSize rebuilds from scratch; m_Dx and m_Dy are kept.
     */
    public void Destroy()
    {
        m_Visible = View.GONE;
        if (m_BannerAd == null) return;

        if (m_BannerAd.getParent() instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) (m_BannerAd.getParent());
            vg.removeView(m_BannerAd);
        }
        m_BannerAd.destroy();
        m_BannerAd  = null;

        m_Layout    = null;
        m_BannerPos = -1;
    }

}
