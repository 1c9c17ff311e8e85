/*
 * Envelope whose data is the list of photos returned by the photo call.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

import java.util.List;

public class PhotoMetaDataModel extends OauthResponse<List<PhotoModel>> {
}
