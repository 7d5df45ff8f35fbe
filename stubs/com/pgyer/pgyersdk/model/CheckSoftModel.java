// Stand-in for the Pgyer SDK (com.pgyer.pgyersdk): a newer build on offer. The stand-in update
// check never offers one, so none is made.
package com.pgyer.pgyersdk.model;

public class CheckSoftModel {
    private String downloadURL;
    private String buildUpdateDescription;
    private String buildName;
    private String buildVersion;

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public String getBuildName() {
        return buildName;
    }

    public String getBuildVersion() {
        return buildVersion;
    }
}
