/*
 * Data of the checkUpdate answer: two version codes, a change note and titled download links.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class UpdateModel {
    public int versionCode;
    public int minimumVersionCode;
    public String changeDescription;
    public List<UpdateDownloadLinkModel> downloadLinks;

    public static class UpdateDownloadLinkModel {
        public String title;
        public String url;
    }
}
