package com.elvavex.guilds.Logics.WebService;

import com.elvavex.guilds.Logics.Models.Oauth2Model;

public class ApiStatics {
    /**
     * The token of the signed-in user or guest; null before login.
     */
    public static Oauth2Model oauthModel;

    /**
     * With the system property elvavex.server set (e.g. "http://127.0.0.1:43210/"), the url's
     * "scheme://host/" is replaced by it; otherwise the url is returned unchanged.
     */
    public static String resolve(String url) {
        String server = System.getProperty("elvavex.server");
        if (server == null)
            return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path + 1));
    }
}
