package guide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieDrawable;
import com.hihonor.collect.R;
import com.hihonor.collect.ui.lanlelia.views.UserGuiderView;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import app.collect.NotePadWindowUtils;
import app.common.CommonUtils;
import screenrecord.ServiceGuideCallback;
import ui.LanleLiaPagerAdapter;

import java.util.ArrayList;

/**
 * First-use guide of the collect tool. The service builds the dialog around the view that
 * initView fills: the tutorial pages in a pager, or, for the prompt guide, the first tutorial
 * above the "don't show again" box.
 * It has no no-argument constructor on purpose: Dependency.getProvider then gives null for it
 * until the service registers one, which is how the service knows the guide is still due.
 */
public final class VideoNoteUserGuider {
    private static final String TAG = "VideoNoteUserGuider";

    /**
     * true shows the prompt dialog (check box, "settings") instead of the pager dialog. Set by the
     * constructor: the guide is due only while the collect center is not enabled, and when it is
     * installed but turned off, the prompt leads to its settings to turn it on; when it is not
     * installed at all, the tutorial pages show.
     */
    public static boolean isPromptGuide;

    /**
     * Set once a guide dialog has closed in this process.
     */
    public static boolean guideShown;

    public static ServiceGuideCallback guideCallback;

    public final Context context;

    /**
     * The pager dialog, kept so the close-system-dialogs receiver can dismiss it.
     */
    public AlertDialog dialog;

    public VideoNoteUserGuider(Context context) {
        this.context = context;
        boolean installed;
        try {
            context.getPackageManager().getApplicationInfo("com.hihonor.collectcenter", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        isPromptGuide = installed;
    }

    public static boolean isGuideShown() {
        return guideShown;
    }

    public static void setGuideCallback(ServiceGuideCallback callback) {
        guideCallback = callback;
    }

    public void initView(View view) {
        int[] titles = isPromptGuide
                ? new int[] {R.string.video_collect_guide_title}
                : new int[] {R.string.video_collect_guide_title, R.string.global_collect_guide_video_title};
        String[] paths = NotePadWindowUtils.getTutorialVideoPaths(context, titles);
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            UserGuiderView page = new UserGuiderView(context);
            // In a dialog the page shows its dialog title; the pages have no summary text.
            page.dialogTitleView.setText(titles[i]);
            page.titleView.setVisibility(View.GONE);
            page.summaryView.setVisibility(View.GONE);
            page.dialogSummaryView.setVisibility(View.GONE);
            if (paths[i] != null) {
                final String path = paths[i];
                page.handWritingAnime.setFailureListener(error ->
                        CommonUtils.logError(TAG, "tutorial " + path + " not loaded: " + error.getMessage()));
                page.handWritingAnime.setAnimation(path);
                page.handWritingAnime.setRepeatCount(LottieDrawable.INFINITE);
                page.handWritingAnime.playAnimation();
            }
            pages.add(page);
        }
        HwViewPager pager = view.findViewById(R.id.guide_pager);
        if (pager != null) {
            pager.setAdapter(new LanleLiaPagerAdapter(pages));
            return;
        }
        ViewGroup content = view.findViewById(R.id.guide_content);
        if (content != null) {
            content.addView(pages.get(0), 0);
        }
    }
}
