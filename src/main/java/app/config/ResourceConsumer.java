package app.config;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.collect.service.VideoNoteMainService;

import java.io.File;
import java.util.function.Consumer;

import app.common.CommonUtils;

/**
 * Kind 1: the note app has finished a task, so the read grant given to it for each of the task's
 * files is taken back. The file stays: it is an attachment of the note, which links it.
 */
public final class ResourceConsumer implements Consumer {
    public final VideoNoteMainService service;
    public final int kind;

    public ResourceConsumer(VideoNoteMainService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        String path = (String) obj;
        try {
            Uri uri = FileProvider.getUriForFile(service, "com.hihonor.collect.fileProvider", new File(path));
            service.revokeUriPermission("com.hihonor.notepad", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CommonUtils.logDebug("NotePadExchangeUtil", "task finished, revoke " + uri);
        } catch (IllegalArgumentException e) {
            CommonUtils.logError("NotePadExchangeUtil", "revoke uri failed");
        }
    }
}
