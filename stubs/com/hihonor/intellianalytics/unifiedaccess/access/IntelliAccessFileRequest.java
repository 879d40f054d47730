// Stand-in for the unified access SDK's file upload request
// (com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest): the files to send
// and the metadata JSON that goes with them.
package com.hihonor.intellianalytics.unifiedaccess.access;

import java.io.File;
import java.util.List;

public class IntelliAccessFileRequest {
    private final List<File> files;

    private final String metaData;

    public IntelliAccessFileRequest(List<File> files, String metaData) {
        this.files = files;
        this.metaData = metaData;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getMetaData() {
        return metaData;
    }
}
