// Stand-in for the unified access SDK's in-memory upload request
// (com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest): named byte
// streams as data files, optional metadata files and the metadata JSON.
package com.hihonor.intellianalytics.unifiedaccess.access;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class IntelliAccessByteRequest {
    private final List<FileBytesInfo> fileBytesInfoList;

    private final List<FileBytesInfo> metaDataFileList;

    private final String metaData;

    public IntelliAccessByteRequest(List<FileBytesInfo> fileBytesInfoList, List<FileBytesInfo> metaDataFileList,
            String metaData) {
        this.fileBytesInfoList = fileBytesInfoList;
        this.metaDataFileList = metaDataFileList;
        this.metaData = metaData;
    }

    public List<FileBytesInfo> getFileBytesInfoList() {
        return fileBytesInfoList;
    }

    public List<FileBytesInfo> getMetaDataFileList() {
        return metaDataFileList;
    }

    public String getMetaData() {
        return metaData;
    }

    public static class FileBytesInfo {
        private final String fileName;

        private final ByteArrayOutputStream byteArrayOutputStream;

        public FileBytesInfo(String fileName, ByteArrayOutputStream byteArrayOutputStream) {
            this.fileName = fileName;
            this.byteArrayOutputStream = byteArrayOutputStream;
        }

        public String getFileName() {
            return fileName;
        }

        public ByteArrayOutputStream getByteArrayOutputStream() {
            return byteArrayOutputStream;
        }
    }
}
