package com.fenrimex.team.lexbst.ui.upload;

/**
 * The body of a share report (what was shared and its type): Gson writes its fields as the
 * request's JSON. Built with ShareUpload.Build.
 */
public class ShareUpload {
    private String id;
    private String type;

    private ShareUpload(Build build) {
        this.id = build.id;
        this.type = build.type;
    }

    public static class Build {
        private String id;
        private String type;

        public Build setId(String id) {
            this.id = id;
            return this;
        }

        public Build setType(String type) {
            this.type = type;
            return this;
        }

        public ShareUpload build() {
            return new ShareUpload(this);
        }
    }
}
