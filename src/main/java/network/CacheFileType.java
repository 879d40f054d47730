/*
 * File kinds for cached downloads, each holding the filename extension that toString returns
 * unchanged.
 */
package network;

public enum CacheFileType {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

     CacheFileType(String extension) {
         this.extension=extension;
    }

    @Override
    public final String toString() {
        return this.extension;
    }
}
