/*
 * Guide panel that inflates a fixed layout into itself and exposes its gesture animation and four
 * text views as public fields for callers to fill in.
 */
package com.hihonor.collect.ui.lanlelia.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.collect.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class UserGuiderView extends LinearLayout {

    // 手势动画
    public LottieAnimationView handWritingAnime;

    // 介绍
    public HwTextView summaryView;

    // 标题
    public HwTextView titleView;

    // 弹窗介绍
    public HwTextView dialogSummaryView;

    // 弹窗标题
    public HwTextView dialogTitleView;

    public UserGuiderView(Context context) {
        super(context);
        // Passing this as root attaches the inflated children to this LinearLayout, so the
        // findViewById calls right after can find them. A field stays null if its id is missing
        // from the layout.
        LayoutInflater.from(context).inflate(R.layout.guide_fragment_follow_layout, this);
        handWritingAnime = findViewById(R.id.global_hand_writing_anime);
        titleView = findViewById(R.id.global_hand_writing_title);
        dialogTitleView = findViewById(R.id.global_hand_writing_dialog_title);
        summaryView = findViewById(R.id.global_hand_writing_summary);
        dialogSummaryView = findViewById(R.id.global_hand_writing_dialog_summary);

    }
}
