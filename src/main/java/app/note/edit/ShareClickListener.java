/*
 * Builds and launches a system share sheet for the current note's HTML. A regex pass collects
 * plain text and src URLs to choose between single and multiple send actions. A second pass, using
 * Jsoup for video blocks, builds a content model of text, videos, snapshots and timeline tags,
 * which Gson serializes into the exportContent extra. Media URIs found in that second pass are
 * granted read access for each resolved target that is a system app. The chooser hides targets
 * from packages matching a fixed name substring and is started as a new task.
 */
package app.note.edit;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.content.ContentSource;
import app.content.ContentTag;
import app.content.ContentUnit;
import app.content.MediaResource;
import app.content.PackageInfo2;
import app.content.VideoContent;
import media.json.MediaJsonSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.collect.R;
import com.hihonor.collect.videonote.notes.note.NoteEditorActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the editor activity, whose note text is read at click time and which supplies the package
 * manager, string resources, URI grants and the startActivity call.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final NoteEditorActivity activity;

    public ShareClickListener(NoteEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The note HTML is read fresh on each click, so the share reflects the text at that
        // moment; an empty string still produces an intent, but the exportContent extra is then
        // null.
        String contentToShare = activity.noteText;
        StringBuilder contentStr = new StringBuilder();
        ArrayList<String> mediaList = new ArrayList<>();
        ArrayList<Uri> uriList = new ArrayList<>();
        // Group 1 spans the whole alternation, so each hit is a complete h-text element, a src
        // attribute with its value, or a textarea element; lazy quantifiers stop at the first
        // closing tag or delimiter, and without DOTALL a tag whose body crosses a line break is
        // not matched. For example '<h-text>Hi</h-text><img src="a.jpg">' yields
        // '<h-text>Hi</h-text>' and 'src="a.jpg"'.
        Pattern p = Pattern.compile("(<h-text.*?>(.*?)</h-text>|src=\"?(.*?)(\"|>|\\s+)|<textarea.*?>(.*?)</textarea>)");
        Matcher m = p.matcher(contentToShare);
        while (m.find()) {
            String txt = "";
            // Hits are kept in document order, which fixes the order of lines in the shared text
            // and of URIs in the stream list.
            if (!TextUtils.isEmpty(m.group(1))) {
                txt = m.group(1);
                mediaList.add(txt);
            }
        }
        for (String item : mediaList) {
            // Only items that begin exactly with '<h-text>' or '<textarea' contribute text, and
            // only the first string extracted from each element is appended, each followed by a
            // newline.
            if (item.startsWith("<h-text>") || item.startsWith("<textarea")) {
                ArrayList<String> matchList = new ArrayList<>();
                ArrayList<String> textList = CommonUtils.extractFontTags(item);
                ArrayList<String> textareaList = CommonUtils.extractTextareaTags(item);
                matchList.addAll(textList);
                matchList.addAll(textareaList);
                if (matchList.size() > 0) {
                    contentStr.append(matchList.get(0));
                    contentStr.append("\n");
                }
            } else if (item.startsWith("src=")) {
                ArrayList<String> matchList = new ArrayList<>();
                if (!TextUtils.isEmpty(item)) {
                    // Re-runs the src part of the pattern on the single item to pull out the bare
                    // value; for 'src="a.jpg"' group 1 is 'a.jpg', and only that first value
                    // becomes a stream URI.
                    Pattern ppp = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)");
                    Matcher mmm = ppp.matcher(item);
                    while (mmm.find()) {
                        if (!TextUtils.isEmpty(mmm.group(1))) {
                            matchList.add(mmm.group(1));
                        }
                    }
                }
                if (matchList.size() > 0) {
                    uriList.add(Uri.parse(matchList.get(0)));
                }
            }
        }

        Intent sendIntent = new Intent();
        String shareText = contentStr.toString();
        // Chooses the send action: text with no URIs goes as EXTRA_TEXT, exactly one URI with no
        // text goes as a single stream, and every other mix, including text plus one URI or
        // nothing at all, uses ACTION_SEND_MULTIPLE.
        if (!TextUtils.isEmpty(shareText) && uriList.isEmpty()) {
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        } else if (TextUtils.isEmpty(shareText) && uriList.size() == 1) {
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        } else {
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // In the multiple send, text is attached only when present, while the URI list is
            // always attached, even when empty.
            if (!TextUtils.isEmpty(shareText)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        // The wildcard type lets share targets resolve whatever the media type of the content.
        sendIntent.setType("*/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Resolves the send intent before the exportContent extra is added, to collect the package
        // names used later for URI grants; a package with several matching activities appears once
        // per activity.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(sendIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<String> shareHnThirdAppList = new ArrayList<>();
        for (ResolveInfo info : resInfo) {
            shareHnThirdAppList.add(info.activityInfo.packageName);
        }
        String text;
        // The export JSON is built only for non-empty note text; otherwise the exportContent extra
        // is null.
        if (!TextUtils.isEmpty(contentToShare)) {
            // mediaResources stays empty, and contentUnitLists receives exactly one unit holding
            // every parsed content in note order.
            PackageInfo2 packageInfo = new PackageInfo2();
            ArrayList<MediaResource> mediaResources = new ArrayList<>();
            ArrayList<ContentUnit> contentUnitLists = new ArrayList<>();
            if (!TextUtils.isEmpty(contentToShare)) {
                ContentUnit contentUnit = new ContentUnit();
                contentUnit.setUnitIdToOne();
                contentUnit.setUnitTypeToVideoExtracts();
                ArrayList<VideoContent> vContents = new ArrayList<>();
                ArrayList<Uri> artUriList = new ArrayList<>();
                ArrayList<String> mediaList2 = new ArrayList<>();
                if (!TextUtils.isEmpty(contentToShare)) {
                    // Second pass over the note: group 1 is either a whole h-text element or a hid
                    // attribute with its value, again in document order; textarea elements are not
                    // part of this pattern.
                    Pattern p2 = Pattern.compile("(<h-text.*?>(.*?)</h-text>|hid=\"?(.*?)(\"|>|\\s+))");
                    Matcher m2 = p2.matcher(contentToShare);
                    while (m2.find()) {
                        if (!TextUtils.isEmpty(m2.group(1))) {
                            mediaList2.add(m2.group(1));
                        }
                    }
                }
                for (String item2 : mediaList2) {
                    // Text items become plain-text contents holding the first string extracted
                    // from the element.
                    if (item2.startsWith("<h-text>") || item2.startsWith("<textarea")) {
                        ArrayList<String> vTexts = CommonUtils.extractFontTags(item2);
                        vTexts.addAll(CommonUtils.extractTextareaTags(item2));
                        if (vTexts.size() > 0) {
                            text = vTexts.get(0);
                            VideoContent vContent2 = new VideoContent();
                            vContent2.setType("text");
                            vContent2.setMimeType("text/plain");
                            vContent2.setText(text);
                            vContents.add(vContent2);
                        }
                    } else if (item2.contains("hid")) {
                        String hid = "";
                        ArrayList<String> hids = new ArrayList<>();
                        if (!TextUtils.isEmpty(item2)) {
                            // The first hid value in the item, e.g. 'abc' from 'hid="abc"', is the
                            // key used to locate the block it belongs to.
                            Pattern ppp2 = Pattern.compile("hid=\"?(.*?)(\"|>|\\s+)");
                            Matcher mmm2 = ppp2.matcher(item2);
                            while (mmm2.find()) {
                                if (!TextUtils.isEmpty(mmm2.group(1))) {
                                    hids.add(mmm2.group(1));
                                }
                            }
                        }
                        if (hids.size() > 0) {
                            hid = hids.get(0);
                            // Parse the whole note HTML into a document
                            Document document = Jsoup.parse(contentToShare);
                            Elements divList = document.select("div");
                            Element element = null;
                            // Takes the first div in document order whose hid attribute equals the
                            // key; a hid on any other element type is never found, and the item is
                            // then skipped by the continue below.
                            for (Element item3 : divList) {
                                if (item3.attr("hid").equals(hid)) {
                                    element = item3;
                                    break;
                                }
                            }
                            if (element == null) {
                                continue;
                            } else {
                                Element divNode = element;
                                // A block with a div.video-div becomes a video content built from
                                // the first such div; a block without one is treated as a single
                                // snapshot image.
                                Elements videoList = divNode.select("div.video-div");
                                if (videoList.size() > 0) {
                                    Element rVideo = videoList.get(0);
                                    VideoContent vContent2 = new VideoContent();
                                    vContent2.setType("video");
                                    vContent2.setMimeType("video/mp4");
                                    // attr on an empty selection returns an empty string, so a
                                    // missing video or poster leaves that URI empty and adds
                                    // nothing to the grant list.
                                    String videoUrl = rVideo.select("div.v-content video").attr("src");
                                    vContent2.setFileUri(videoUrl);
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        artUriList.add(Uri.parse(videoUrl));
                                    }
                                    String snapshotUrl = rVideo.select("div.v-content video").attr("poster");
                                    vContent2.setPosterUri(snapshotUrl);
                                    if (!TextUtils.isEmpty(snapshotUrl)) {
                                        artUriList.add(Uri.parse(snapshotUrl));
                                    }
                                    // Requires at least one span.video-duration under a div in the
                                    // video block, with text that parseFloat accepts; otherwise
                                    // get(0) or parseFloat throws and no share sheet opens. The
                                    // cast truncates toward zero, so '12.9' gives 12.
                                    String vDurationStr = rVideo.select("div span.video-duration").get(0).text();
                                    float f = Float.parseFloat(vDurationStr);
                                    long duration = (long) f;
                                    vContent2.setDuration(duration);
                                    // Collects all div.item elements under every timeline, in the
                                    // order first found. Elements.select keeps an element only once,
                                    // even when nested timelines reach it twice.
                                    Elements vTimelineList = rVideo.select("div.v-timeline");
                                    Elements selectElements = vTimelineList.select("div.item");
                                    ArrayList<ContentTag> vcTags = new ArrayList<>();
                                    // Each timeline item becomes one tag, so vcTags has one entry
                                    // per div.item, including items with neither text nor
                                    // snapshot.
                                    for (Element item3 : selectElements) {
                                        // Elements.attr returns the value from the first matching
                                        // div.time-normal that has time-label, or an empty string
                                        // if none does.
                                        String timeOffset = item3.select("div.time-normal").attr("time-label");
                                        Elements textareaList2 = item3.select("textarea.comment");
                                        StringBuilder sb = new StringBuilder();
                                        // Comment texts are joined with single spaces, so
                                        // textareas 'a' and 'b' give 'a b'.
                                        for (Element ta : textareaList2) {
                                            if (sb.length() != 0) {
                                                sb.append(" ");
                                            }
                                            sb.append(ta.text());
                                        }
                                        String textContent = sb.toString();
                                        // Only the first img.snapshot src counts, and a non-empty
                                        // one is also queued for the read grant.
                                        String picUrl = item3.select("img.snapshot").attr("src");
                                        if (!TextUtils.isEmpty(picUrl)) {
                                            artUriList.add(Uri.parse(picUrl));
                                        }
                                        ContentTag cts = new ContentTag();
                                        cts.setTimeOffset(timeOffset);
                                        // Tag type follows what is present: text and snapshot give
                                        // shotAndText, only text gives text, only snapshot gives
                                        // videoShot, neither gives emptyTag, and only the present
                                        // fields are set.
                                        if (!TextUtils.isEmpty(textContent) && !TextUtils.isEmpty(picUrl)) {
                                            cts.setTagType("shotAndText");
                                            cts.setTextContent(textContent);
                                            cts.setFileUri(picUrl);
                                        } else if (!TextUtils.isEmpty(textContent)) {
                                            cts.setTagType("text");
                                            cts.setTextContent(textContent);
                                        } else if (!TextUtils.isEmpty(picUrl)) {
                                            cts.setTagType("videoShot");
                                            cts.setFileUri(picUrl);
                                        } else {
                                            cts.setTagType("emptyTag");
                                        }
                                        vcTags.add(cts);
                                    }
                                    vContent2.setTags(vcTags);
                                    vContents.add(vContent2);
                                } else {
                                    // The snapshot is the src of the first img anywhere in the
                                    // block; if there is none, the content is still added with an
                                    // empty file URI.
                                    String snapshotUrl2 = divNode.select("img").attr("src");
                                    VideoContent vContent3 = new VideoContent();
                                    vContent3.setType("videoShot");
                                    vContent3.setMimeType("image/jpeg");
                                    vContent3.setFileUri(snapshotUrl2);
                                    if (!TextUtils.isEmpty(snapshotUrl2)) {
                                        artUriList.add(Uri.parse(snapshotUrl2));
                                    }
                                    vContents.add(vContent3);
                                }
                            }
                        }
                    }
                }
                // Only system apps get read access to the note's media files
                for (String packageName : shareHnThirdAppList) {
                    boolean isSystemApp;
                    if (TextUtils.isEmpty(packageName)) {
                        Log.e("Utils", "isNewHonorPrintEnabled, context is null");
                        isSystemApp = false;
                    } else {
                        try {
                            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageName, 0);
                            // A package counts as a system app when either the system flag or the
                            // updated-system-app flag is set, so an updated preinstalled app also
                            // qualifies; a package that cannot be found is treated as non-system.
                            isSystemApp = applicationInfo != null && (applicationInfo.flags
                                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("Utils", "NameNotFoundException in isSystemApp.");
                            isSystemApp = false;
                        }
                    }
                    // Every media URI is granted to each qualifying package, once per appearance
                    // of that package in the resolved list.
                    if (isSystemApp) {
                        for (Uri uri : artUriList) {
                            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                }
                contentUnit.setContents(vContents);
                contentUnitLists.add(contentUnit);
            } else {
                HnLog.logError("MaterialsUtils", "handleVideoExcerpt data.text is null or else.");
            }
            // Envelope fields: defaults first, then the current time in milliseconds, this app's
            // package name, the single content unit and the empty media list.
            packageInfo.setDefaults();
            packageInfo.setTimestamp(System.currentTimeMillis());
            packageInfo.setPackageName(activity.getPackageName());
            packageInfo.setContentUnits(contentUnitLists);
            packageInfo.setMediaResources(mediaResources);
            // Each model class is serialized by its own MediaJsonSerializer instance, chosen by
            // the integer passed to it; a model class with no registration here falls back to
            // Gson's default reflective serialization.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(PackageInfo2.class, new MediaJsonSerializer(2))
                    .registerTypeAdapter(MediaResource.class, new MediaJsonSerializer(0))
                    .registerTypeAdapter(ContentUnit.class, new MediaJsonSerializer(1))
                    .registerTypeAdapter(ContentSource.class, new MediaJsonSerializer(3))
                    .registerTypeAdapter(VideoContent.class, new MediaJsonSerializer(4))
                    .registerTypeAdapter(ContentTag.class, new MediaJsonSerializer(5)).create();
            text = gson.toJson(packageInfo);
        } else {
            HnLog.logWarn("SpecifiedShareUtils", "buildJson parameter is null.");
            text = null;
        }
        // The JSON rides on the inner send intent under the custom exportContent key, added after
        // the first resolution and before the chooser wraps the intent.
        sendIntent.putExtra("exportContent", text);
        Intent shareIntent = Intent.createChooser(sendIntent, activity.getString(R.string.Dialog_NoteDetail_ShareTo));
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            HnLog.logError("SpecifiedShareUtils", "filterSharePackage error, packageManager is null");
        } else {
            ArrayList<ComponentName> excludeComponents = new ArrayList<>();
            // This query passes no flags, so unlike the earlier one it also lists activities that
            // lack the default category.
            List<ResolveInfo> candidates = packageManager.queryIntentActivities(sendIntent, 0);
            if (candidates != null && !candidates.isEmpty()) {
                for (ResolveInfo candidate : candidates) {
                    if (candidate == null) {
                        HnLog.logError("SpecifiedShareUtils", "filterSharePackage error, candidate is null");
                        continue;
                    }
                    ActivityInfo activityInfo = candidate.activityInfo;
                    String packageName = activityInfo.packageName;
                    String className = activityInfo.name;
                    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                        HnLog.logError("SpecifiedShareUtils", "filterSharePackage error, packageName or className is empty");
                        continue;
                    }
                    // Targets whose lowercased package name contains a fixed package-name
                    // substring are hidden; entries with a null ResolveInfo or an empty package or
                    // class name are skipped.
                    if (packageName.toLowerCase().contains("com.hihonor.collectcenter")) {
                        excludeComponents.add(new ComponentName(packageName, className));
                    }
                }
                // The exclude extra goes on the chooser intent, not the send intent, and is set
                // even when nothing matched, as an empty array.
                shareIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeComponents.toArray(new ComponentName[0]));
            } else {
                HnLog.logError("SpecifiedShareUtils", "filterSharePackage error, candidate list is null");
            }
        }
        if (shareIntent == null) {
            HnLog.logError("Utils", "startActivitySafety context or intent is null ");
        } else {
            // NEW_TASK starts the chooser in a new task; if no activity handles it, the error is
            // only logged and the click has no visible effect.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                HnLog.logError("Utils", " startActivitySafety ActivityNotFoundException ");
            }
        }

    }
}
