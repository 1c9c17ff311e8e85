/*
 * A plain list of url strings, the data of the traffic and newspaper calls.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class UrlsModel {
    public List<String> urls;
}
