package com.elvavex.guilds.Logics.Models;

import com.elvavex.guilds.Logics.OauthResponse;

/**
 * An answer whose data, when there is one, is the id of what was created.
 */
public class SimpleResponseModel extends OauthResponse<Integer> {
}
