/*
 * Response wrapper whose payload is a SiteModel, used for events.
 */
package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

public class EventMetaDataModel extends OauthResponse<SiteModel> {
}
