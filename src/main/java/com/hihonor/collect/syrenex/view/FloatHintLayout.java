/*
 * Shows float-panel hints in one of two styles chosen by bubbleState: 1 uses a single arrow
 * bubble, and 2 uses a bubble layout with text and a got-it button. setAndShowHints stores a stack
 * of HintInfo, and showNextHint pops one entry each time a click reaches onClick. When the stack
 * is empty, HintShowEndListener is notified. skipCount counts null entries that were popped and
 * trims the next stack passed in. setBubbleState touches the child views found in onFinishInflate,
 * so it must run after inflation.
 */
package com.hihonor.collect.syrenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.collect.R;

import java.util.Optional;
import java.util.Stack;

import app.collect.HnLog;

import app.value.HintInfo;

public class FloatHintLayout extends FrameLayout implements View.OnClickListener {
    public int bubbleState;

    public BubbleArrowLayout hintLayout;

    public BubbleArrowTextView hintBubble;

    public TextView hintText;

    public TextView gotItButton;

    public Stack<HintInfo> hintInfoStack;

    public HintInfo currentHintInfo;

    public HintShowEndListener hintShowEndListener;

    public int skipCount;

    public FloatHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public final void showNextHint() {
        // Reaching an empty stack resets skipCount and notifies the listener, if one is set.
        if (hintInfoStack.empty()) {
            skipCount = 0;
            Optional.ofNullable(hintShowEndListener).ifPresent(HintShowEndListener::onHintShowEnd);
            return;
        }

        HnLog.logDebug("FloatHintLayout", "hintInfoStack size = " + hintInfoStack.size());

        HintInfo hintInfo = hintInfoStack.pop();
        // A null entry shows nothing and ends this step; the count is carried into the next
        // setAndShowHints call.
        if (hintInfo == null) {
            skipCount++;
            return;
        }
        currentHintInfo = hintInfo;
        // Clears the text of the view that belongs to the current style; unknown states are only
        // logged.
        switch (bubbleState) {
            case 1:
                hintBubble.setText(null);
                break;
            case 2:
                hintText.setText(null);
                break;
            default:
                HnLog.logInfo("FloatHintLayout", "showHintInfoBubble invalid bubble state");
                break;
        }
        int dir = 0;
        // Direction 0 is passed to the bubble.
        hintBubble.setTriangleDirection(dir);

        int gap = getContext().getResources()
                .getDimensionPixelSize(R.dimen.panel_hint_bubble_margin_panel);
        int start = getContext().getResources()
                .getDimensionPixelSize(R.dimen.panel_hint_bubble_min_padding_left);
        int end = getContext().getResources()
                .getDimensionPixelSize(R.dimen.panel_hint_bubble_min_padding_right);
        throw new NullPointerException();
    }

    @Override
    public final void onClick(View v) {
        showNextHint();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        hintBubble = findViewById(R.id.tv_float_panel_hint);
        hintLayout = findViewById(R.id.layout_float_panel_hint);
        hintText = hintLayout.findViewById(R.id.tv_float_ball_hint);
        gotItButton = hintLayout.findViewById(R.id.btn_float_ball_hint_got_it);
        // The initial click wiring matches state 1: taps on the layout or the bubble advance the
        // hints.
        this.setOnClickListener(this);
        hintBubble.setOnClickListener(this);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The two bubbles are measured again with the parent's own specs.
        measureChild(hintBubble, widthMeasureSpec, heightMeasureSpec);
        measureChild(hintLayout, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        switch (bubbleState) {
            case 1:
                throw new NullPointerException();
            case 2:
                throw new NullPointerException();
            default:
                HnLog.logInfo("FloatHintLayout", "invalid bubble state");
                break;
        }
    }

    public void setAndShowHints(Stack<HintInfo> hintInfos) {
        if (hintInfos == null || hintInfos.empty()) {
            return;
        }

        // skipCount is decremented first, and the remainder is popped only if the stack is larger.
        // E.g. skipCount 3 and 5 hints: 2 are dropped, leaving 3. skipCount 1 drops none.
        // skipCount stays nonzero until a stack runs empty.
        if (skipCount > 0) {
            skipCount--;
            if (skipCount > 0 && hintInfos.size() > skipCount) {
                for (int i = 0; i < skipCount; i++) {
                    hintInfos.pop();
                }
            }
        }

        // The stack is kept by reference, so each pop consumes the caller's stack.
        this.hintInfoStack = hintInfos;
        showNextHint();
    }

    public void setBubbleState(int bubbleState) {
        this.bubbleState = bubbleState;
        // State 1 advances on taps on this layout or the bubble. State 2 advances only through the
        // got-it button, and the other listeners are cleared. Any other value leaves visibility
        // and listeners unchanged.
        if (bubbleState == 1) {
            hintBubble.setVisibility(VISIBLE);
            hintLayout.setVisibility(GONE);
            setOnClickListener(this);
            hintBubble.setOnClickListener(this);
            gotItButton.setOnClickListener(null);
        } else if (bubbleState == 2) {
            hintBubble.setVisibility(GONE);
            hintLayout.setVisibility(VISIBLE);
            setOnClickListener(null);
            hintBubble.setOnClickListener(null);
            gotItButton.setOnClickListener(this);
        } else {
            HnLog.logInfo("FloatHintLayout", "setBubbleState invalid bubble state");
        }
    }

    public void setOnHintShowEndListener(HintShowEndListener listener) {
        this.hintShowEndListener = listener;
    }

    public interface HintShowEndListener {
        void onHintShowEnd();
    }
}
