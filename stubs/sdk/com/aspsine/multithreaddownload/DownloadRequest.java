// Stand-in for the multithreaddownload library: what to download (uri) and where (folder/title).
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    final CharSequence title;
    final String uri;
    final File folder;

    private DownloadRequest(CharSequence title, String uri, File folder) {
        this.title = title;
        this.uri = uri;
        this.folder = folder;
    }

    public static class Builder {

        private CharSequence title;
        private String uri;
        private File folder;

        /** The title is the name of the file written in the folder. */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(title, uri, folder);
        }
    }
}
