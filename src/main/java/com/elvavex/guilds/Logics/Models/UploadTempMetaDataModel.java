/*
 * Envelope of an image upload answer; its data carries the tempUploadPath string from the server.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

public class UploadTempMetaDataModel extends OauthResponse<UploadTempMetaDataModel.UploadModel> {
    public static class UploadModel {
        public String tempUploadPath;
    }
}
