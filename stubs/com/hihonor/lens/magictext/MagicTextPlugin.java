/*
 * Stand-in for the text-recognition plugin of the lens app (package com.hihonor.lens), another
 * program on the device that the app loads into its process (magictext.PluginHandle) and drives by
 * reflection: init, isSupportedMediaSize, createSession, setParam, detectWithUi,
 * updateMaskViewRect, closeSession, release. Only those members.
 *
 * It does plain work on the image it is given: it finds the lines of printed text in the bitmap
 * (light-on-dark and dark-on-light glyphs, split from the background by Otsu's threshold, grouped
 * into lines along a shared baseline) and reads each glyph by comparing its shape with the letters
 * and digits of the default typeface rendered here. Then, as the device's plugin does, it draws
 * its selection UI into the session's view group (a box over each line it read, and a card with
 * the text) and gives the text, lines joined by '\n', to the result callback ("" when it read
 * nothing); a failure goes to the error callback.
 */
package com.hihonor.lens.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

public class MagicTextPlugin {
    /** Smallest and largest image side the recognizer takes. */
    private static final int MIN_SIDE = 16;
    private static final int MAX_SIDE = 8192;

    private static final String CHARSET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int GRID_W = 10;
    private static final int GRID_H = 14;
    /** A glyph is read only when its best match scores at least this. */
    private static final float MIN_GLYPH_SCORE = 0.62f;
    /** A line is kept only when its glyphs score this on average. */
    private static final float MIN_LINE_SCORE = 0.72f;

    private static volatile List<Template> templates;

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    /** One line of text read from an image, in the image's pixels. */
    private static final class TextLine {
        public final String text;
        public final Rect bounds;
        public final float score;

        TextLine(String text, Rect bounds, float score) {
            this.text = text;
            this.bounds = bounds;
            this.score = score;
        }

        @Override
        public String toString() {
            return "\"" + text + "\" at " + bounds.toShortString();
        }
    }

    private static final class Session {
        final ViewGroup parent;
        final boolean showUi;
        final Map<String, String> params = new HashMap<>();
        final List<View> shownViews = new ArrayList<>();
        volatile Rect maskRect;
        volatile List<TextLine> lines = Collections.emptyList();

        Session(ViewGroup parent, boolean showUi) {
            this.parent = parent;
            this.showUi = showUi;
        }
    }

    public MagicTextPlugin() {
    }

    public void init(Context context, String version) {
        this.context = context;
        loadTemplates();
    }

    public boolean isSupportedMediaSize(int width, int height, boolean isVideo) {
        return width >= MIN_SIDE && height >= MIN_SIDE && width <= MAX_SIDE && height <= MAX_SIDE;
    }

    /**
     * A new session drawing into parent; its id.
     */
    public String createSession(ViewGroup parent, boolean showUi, boolean selectable) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session(parent, showUi));
        return id;
    }

    public void setParam(String value, String sessionId, String key) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null && key != null) {
            session.params.put(key, value);
        }
    }

    /**
     * The part of the session's view where results show; lines outside it are not drawn.
     */
    public void updateMaskViewRect(String sessionId, Rect maskRect, Rect viewRect) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null) {
            session.maskRect = maskRect == null ? null : new Rect(maskRect);
        }
    }

    /**
     * Reads the text of bitmap, shows it in the session's view and answers onResult with it.
     */
    public void detectWithUi(String sessionId, Bitmap bitmap, String bitmapHash, int rotation,
                             Function<Object, Object> onResult, Consumer<Object> onError, boolean showUi) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null || bitmap == null || bitmap.isRecycled()) {
            if (onError != null) {
                onError.accept(session == null ? "no session " + sessionId : "no image");
            }
            return;
        }
        List<TextLine> lines = recognize(bitmap);
        session.lines = lines;
        StringBuilder text = new StringBuilder();
        for (TextLine line : lines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.text);
        }
        if (showUi && session.showUi && session.parent != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            mainHandler.post(() -> show(session, lines, imageWidth, imageHeight));
        }
        if (onResult != null) {
            onResult.apply(text.toString());
        }
    }

    public void closeSession(String sessionId) {
        Session session = sessionId == null ? null : sessions.remove(sessionId);
        if (session != null) {
            mainHandler.post(() -> clear(session));
        }
    }

    public void release() {
        for (String id : new ArrayList<>(sessions.keySet())) {
            closeSession(id);
        }
        context = null;
    }

    private void clear(Session session) {
        for (View view : session.shownViews) {
            if (view.getParent() == session.parent) {
                session.parent.removeView(view);
            }
        }
        session.shownViews.clear();
    }

    /** Draws a box over each line read and a card with the text at the bottom of the view. */
    private void show(Session session, List<TextLine> lines, int imageWidth, int imageHeight) {
        clear(session);
        ViewGroup parent = session.parent;
        Context viewContext = parent.getContext();
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : imageWidth;
        int parentHeight = parent.getHeight() > 0 ? parent.getHeight() : imageHeight;
        float sx = (float) parentWidth / imageWidth;
        float sy = (float) parentHeight / imageHeight;
        float density = viewContext.getResources().getDisplayMetrics().density;
        StringBuilder text = new StringBuilder();
        for (TextLine line : lines) {
            Rect box = new Rect(Math.round(line.bounds.left * sx) - 2, Math.round(line.bounds.top * sy) - 2,
                    Math.round(line.bounds.right * sx) + 2, Math.round(line.bounds.bottom * sy) + 2);
            if (session.maskRect != null && !Rect.intersects(session.maskRect, box)) {
                continue;
            }
            View highlight = new View(viewContext);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.argb(90, 64, 140, 255));
            drawable.setStroke(Math.max(1, Math.round(density)), Color.rgb(64, 140, 255));
            drawable.setCornerRadius(2 * density);
            highlight.setBackground(drawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(box.width(), box.height());
            params.leftMargin = box.left;
            params.topMargin = box.top;
            params.gravity = Gravity.TOP | Gravity.START;
            parent.addView(highlight, params);
            session.shownViews.add(highlight);
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.text);
        }
        TextView card = new TextView(viewContext);
        card.setText(text.length() > 0 ? text.toString() : "No text found");
        card.setTextColor(Color.BLACK);
        card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = Math.round(6 * density);
        card.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.argb(235, 255, 255, 255));
        cardBackground.setCornerRadius(6 * density);
        card.setBackground(cardBackground);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card goes to the half of the view with less text in it.
        int textCenter = 0;
        for (TextLine line : lines) {
            textCenter += Math.round(line.bounds.centerY() * sy);
        }
        boolean textBelow = !lines.isEmpty() && textCenter / lines.size() > parentHeight / 2;
        cardParams.gravity = (textBelow ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        cardParams.topMargin = padding;
        cardParams.bottomMargin = padding;
        parent.addView(card, cardParams);
        session.shownViews.add(card);
    }

    // ---- recognition ----

    /** The glyph of one character of the default typeface, as the recognizer compares it. */
    private static final class Template {
        final char c;
        final Features features;

        Template(char c, Features features) {
            this.c = c;
            this.features = features;
        }
    }

    /** A glyph's shape on a small grid, with its size and place against the line's baseline. */
    private static final class Features {
        final float[] grid;
        final float aspect;
        final float height;
        final float bottom;

        Features(float[] grid, float aspect, float height, float bottom) {
            this.grid = grid;
            this.aspect = aspect;
            this.height = height;
            this.bottom = bottom;
        }
    }

    /** A connected blob of ink (or several merged ones), in image pixels. */
    private static final class Blob {
        int left;
        int top;
        int right;
        int bottom;
        int pixels;
        final List<Integer> labels = new ArrayList<>();

        int width() {
            return right - left + 1;
        }

        int height() {
            return bottom - top + 1;
        }

        void merge(Blob other) {
            left = Math.min(left, other.left);
            top = Math.min(top, other.top);
            right = Math.max(right, other.right);
            bottom = Math.max(bottom, other.bottom);
            pixels += other.pixels;
            labels.addAll(other.labels);
        }
    }

    private static List<Template> loadTemplates() {
        List<Template> loaded = templates;
        if (loaded != null) {
            return loaded;
        }
        synchronized (MagicTextPlugin.class) {
            if (templates != null) {
                return templates;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(Color.WHITE);
            paint.setTextSize(96f);
            int size = 160;
            int baseline = 120;
            Rect capBounds = inkBounds(renderGlyph(paint, 'H', size, baseline), 128);
            float capHeight = capBounds == null ? 70f : capBounds.height();
            List<Template> list = new ArrayList<>();
            for (int i = 0; i < CHARSET.length(); i++) {
                char c = CHARSET.charAt(i);
                Bitmap glyph = renderGlyph(paint, c, size, baseline);
                Rect bounds = inkBounds(glyph, 128);
                if (bounds == null) {
                    continue;
                }
                boolean[] ink = new boolean[size * size];
                int[] pixels = new int[size * size];
                glyph.getPixels(pixels, 0, size, 0, 0, size, size);
                for (int p = 0; p < pixels.length; p++) {
                    ink[p] = Color.alpha(pixels[p]) >= 128;
                }
                float[] grid = grid(ink, size, bounds);
                list.add(new Template(c, new Features(grid, (float) bounds.width() / bounds.height(),
                        bounds.height() / capHeight, (bounds.bottom - 1 - baseline) / capHeight)));
                glyph.recycle();
            }
            templates = list;
            return list;
        }
    }

    private static Bitmap renderGlyph(Paint paint, char c, int size, int baseline) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(String.valueOf(c), 20, baseline, paint);
        return bitmap;
    }

    private static Rect inkBounds(Bitmap bitmap, int minAlpha) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) >= minAlpha) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /** Share of ink in each cell of a GRID_W x GRID_H grid laid over bounds. */
    private static float[] grid(boolean[] ink, int stride, Rect bounds) {
        float[] cells = new float[GRID_W * GRID_H];
        int w = bounds.width();
        int h = bounds.height();
        for (int gy = 0; gy < GRID_H; gy++) {
            int y0 = bounds.top + gy * h / GRID_H;
            int y1 = Math.max(y0 + 1, bounds.top + (gy + 1) * h / GRID_H);
            for (int gx = 0; gx < GRID_W; gx++) {
                int x0 = bounds.left + gx * w / GRID_W;
                int x1 = Math.max(x0 + 1, bounds.left + (gx + 1) * w / GRID_W);
                int count = 0;
                int inked = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        count++;
                        if (ink[y * stride + x]) {
                            inked++;
                        }
                    }
                }
                cells[gy * GRID_W + gx] = (float) inked / count;
            }
        }
        return cells;
    }

    /**
     * The lines of text read from bitmap, top to bottom.
     */
    private static List<TextLine> recognize(Bitmap bitmap) {
        List<Template> glyphs = loadTemplates();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] luma = new int[w * h];
        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int l = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            luma[i] = l;
            histogram[l]++;
        }
        int threshold = otsu(histogram, pixels.length);
        List<TextLine> found = new ArrayList<>();
        for (int polarity = 0; polarity < 2; polarity++) {
            boolean[] ink = new boolean[w * h];
            for (int i = 0; i < luma.length; i++) {
                ink[i] = polarity == 0 ? luma[i] > threshold : luma[i] <= threshold;
            }
            found.addAll(readLines(ink, w, h, glyphs));
        }
        // Where lines of the two polarities overlap, the better read stays.
        found.sort((a, b) -> Float.compare(b.score, a.score));
        List<TextLine> kept = new ArrayList<>();
        for (TextLine line : found) {
            boolean overlaps = false;
            for (TextLine other : kept) {
                if (Rect.intersects(line.bounds, other.bounds)) {
                    overlaps = true;
                    break;
                }
            }
            if (!overlaps) {
                kept.add(line);
            }
        }
        kept.sort((a, b) -> a.bounds.top != b.bounds.top ? Integer.compare(a.bounds.top, b.bounds.top)
                : Integer.compare(a.bounds.left, b.bounds.left));
        return kept;
    }

    private static int otsu(int[] histogram, int total) {
        double sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (double) i * histogram[i];
        }
        double sumBackground = 0;
        int weightBackground = 0;
        double best = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            weightBackground += histogram[t];
            if (weightBackground == 0) {
                continue;
            }
            int weightForeground = total - weightBackground;
            if (weightForeground == 0) {
                break;
            }
            sumBackground += (double) t * histogram[t];
            double meanBackground = sumBackground / weightBackground;
            double meanForeground = (sum - sumBackground) / weightForeground;
            double between = (double) weightBackground * weightForeground
                    * (meanBackground - meanForeground) * (meanBackground - meanForeground);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }

    private static List<TextLine> readLines(boolean[] ink, int w, int h, List<Template> glyphs) {
        int[] labels = new int[w * h];
        List<Blob> blobs = blobs(ink, labels, w, h);
        // Glyph-sized blobs only: not the background, not specks.
        List<Blob> candidates = new ArrayList<>();
        for (Blob blob : blobs) {
            if (blob.height() >= 2 && blob.height() <= h / 2 && blob.width() <= Math.max(6, blob.height() * 2)
                    && blob.pixels >= 3 && blob.width() < w / 2) {
                candidates.add(blob);
            }
        }
        // Lines seeded by the tallest glyphs; a blob joins the line whose band it overlaps.
        candidates.sort((a, b) -> Integer.compare(b.height(), a.height()));
        List<List<Blob>> lines = new ArrayList<>();
        List<int[]> bands = new ArrayList<>();
        for (Blob blob : candidates) {
            int index = -1;
            for (int i = 0; i < bands.size(); i++) {
                int[] band = bands.get(i);
                int overlap = Math.min(band[1], blob.bottom) - Math.max(band[0], blob.top) + 1;
                if (overlap >= Math.min(blob.height(), band[1] - band[0] + 1) / 2 && overlap > 0) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                if (blob.height() < 6) {
                    continue;
                }
                lines.add(new ArrayList<>());
                bands.add(new int[] {blob.top, blob.bottom});
                index = lines.size() - 1;
            }
            lines.get(index).add(blob);
        }
        List<TextLine> result = new ArrayList<>();
        for (List<Blob> line : lines) {
            TextLine read = readLine(line, labels, w, glyphs);
            if (read != null) {
                result.add(read);
            }
        }
        return result;
    }

    private static TextLine readLine(List<Blob> line, int[] labels, int w, List<Template> glyphs) {
        line.sort((a, b) -> Integer.compare(a.left, b.left));
        // Parts of one glyph (the dot of an i, the halves of a broken stroke) stacked over each
        // other become one.
        List<Blob> merged = new ArrayList<>();
        for (Blob blob : line) {
            Blob last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null) {
                int overlap = Math.min(last.right, blob.right) - Math.max(last.left, blob.left) + 1;
                if (overlap >= Math.min(last.width(), blob.width()) * 0.6f) {
                    last.merge(blob);
                    continue;
                }
            }
            merged.add(blob);
        }
        if (merged.size() < 2) {
            return null;
        }
        // The baseline is where most glyphs end; the reference height is the tallest of those.
        List<Integer> bottoms = new ArrayList<>();
        for (Blob blob : merged) {
            bottoms.add(blob.bottom);
        }
        Collections.sort(bottoms);
        int baseline = bottoms.get(bottoms.size() / 2);
        int tolerance = Math.max(1, (merged.get(0).height()) / 8);
        int tallest = 0;
        for (Blob blob : merged) {
            if (Math.abs(blob.bottom - baseline) <= tolerance + 1) {
                tallest = Math.max(tallest, blob.height());
            }
        }
        if (tallest < 6) {
            return null;
        }
        List<Features> shapes = new ArrayList<>();
        for (Blob blob : merged) {
            Rect box = new Rect(blob.left, blob.top, blob.right + 1, blob.bottom + 1);
            boolean[] glyphInk = new boolean[box.width() * box.height()];
            for (int y = box.top; y < box.bottom; y++) {
                for (int x = box.left; x < box.right; x++) {
                    glyphInk[(y - box.top) * box.width() + (x - box.left)] =
                            blob.labels.contains(labels[y * w + x]);
                }
            }
            shapes.add(new Features(grid(glyphInk, box.width(), new Rect(0, 0, box.width(), box.height())),
                    (float) box.width() / box.height(), 0, 0));
        }
        // First read against the tallest glyph; the capital height the good reads imply then
        // scales the second read.
        float reference = tallest;
        char[] chars = new char[merged.size()];
        float[] scores = new float[merged.size()];
        for (int pass = 0; pass < 2; pass++) {
            List<Float> capHeights = new ArrayList<>();
            for (int i = 0; i < merged.size(); i++) {
                Blob blob = merged.get(i);
                Features shape = shapes.get(i);
                Features features = new Features(shape.grid, shape.aspect, blob.height() / reference,
                        (blob.bottom - baseline) / reference);
                chars[i] = 0;
                scores[i] = -1;
                Template bestTemplate = null;
                for (Template template : glyphs) {
                    float score = similarity(features, template.features);
                    if (score > scores[i]) {
                        scores[i] = score;
                        chars[i] = template.c;
                        bestTemplate = template;
                    }
                }
                if (bestTemplate != null && scores[i] >= MIN_GLYPH_SCORE) {
                    capHeights.add(blob.height() / bestTemplate.features.height);
                }
            }
            if (capHeights.isEmpty()) {
                break;
            }
            Collections.sort(capHeights);
            reference = capHeights.get(capHeights.size() / 2);
        }
        // Words are apart by clearly more than the usual gap between letters.
        List<Integer> gaps = new ArrayList<>();
        for (int i = 1; i < merged.size(); i++) {
            gaps.add(merged.get(i).left - merged.get(i - 1).right - 1);
        }
        Collections.sort(gaps);
        float wordGap = Math.max(2f * gaps.get(gaps.size() / 2), 0.15f * reference);
        StringBuilder text = new StringBuilder();
        float total = 0;
        int read = 0;
        Rect bounds = null;
        Blob previous = null;
        for (int i = 0; i < merged.size(); i++) {
            Blob blob = merged.get(i);
            if (scores[i] < MIN_GLYPH_SCORE) {
                continue;
            }
            if (previous != null && blob.left - previous.right - 1 > wordGap) {
                text.append(' ');
            }
            char c = chars[i];
            // A plain bar: with a dot over it, i; after a small letter of the same word, l.
            int last = text.length() - 1;
            if (c == 'I' || c == 'l' || c == 'i') {
                if (blob.labels.size() >= 2) {
                    c = 'i';
                } else if (last >= 0 && Character.isLowerCase(text.charAt(last))) {
                    c = 'l';
                }
            }
            text.append(c);
            total += scores[i];
            read++;
            previous = blob;
            Rect box = new Rect(blob.left, blob.top, blob.right + 1, blob.bottom + 1);
            if (bounds == null) {
                bounds = box;
            } else {
                bounds.union(box);
            }
        }
        if (read < 2 || total / read < MIN_LINE_SCORE) {
            return null;
        }
        return new TextLine(text.toString().trim(), bounds, total / read);
    }

    private static float similarity(Features a, Features b) {
        float diff = 0;
        for (int i = 0; i < a.grid.length; i++) {
            diff += Math.abs(a.grid[i] - b.grid[i]);
        }
        float shape = 1f - diff / a.grid.length;
        float size = Math.abs(a.height - b.height) + Math.abs(a.bottom - b.bottom);
        float aspect = Math.abs((float) Math.log(a.aspect / b.aspect));
        return shape - 0.5f * size - 0.25f * aspect;
    }

    /** 4-connected blobs of ink; labels gets each pixel's blob number (from 1). */
    private static List<Blob> blobs(boolean[] ink, int[] labels, int w, int h) {
        List<Blob> blobs = new ArrayList<>();
        int[] stack = new int[w * h];
        for (int start = 0; start < ink.length; start++) {
            if (!ink[start] || labels[start] != 0) {
                continue;
            }
            Blob blob = new Blob();
            blob.left = w;
            blob.top = h;
            blob.right = -1;
            blob.bottom = -1;
            int label = blobs.size() + 1;
            blob.labels.add(label);
            int top = 0;
            stack[top++] = start;
            labels[start] = label;
            while (top > 0) {
                int p = stack[--top];
                int x = p % w;
                int y = p / w;
                blob.left = Math.min(blob.left, x);
                blob.right = Math.max(blob.right, x);
                blob.top = Math.min(blob.top, y);
                blob.bottom = Math.max(blob.bottom, y);
                blob.pixels++;
                if (x > 0 && ink[p - 1] && labels[p - 1] == 0) {
                    labels[p - 1] = label;
                    stack[top++] = p - 1;
                }
                if (x < w - 1 && ink[p + 1] && labels[p + 1] == 0) {
                    labels[p + 1] = label;
                    stack[top++] = p + 1;
                }
                if (y > 0 && ink[p - w] && labels[p - w] == 0) {
                    labels[p - w] = label;
                    stack[top++] = p - w;
                }
                if (y < h - 1 && ink[p + w] && labels[p + w] == 0) {
                    labels[p + w] = label;
                    stack[top++] = p + w;
                }
            }
            blobs.add(blob);
        }
        return blobs;
    }
}
