package com.elvavex.guilds.Logics.Models;

/**
 * A place the user adds or edits; sent to the server with the same fields as SiteModel.
 */
public class AddPlaceModel extends SiteModel {
    {
        objectType = "Site";
    }
}
