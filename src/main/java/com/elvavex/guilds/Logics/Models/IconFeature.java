/*
 * Plain holder pairing a feature title with its list of value strings.
 */
package com.elvavex.guilds.Logics.Models;

import java.util.List;

public class IconFeature {
    public String title;
    public List<String> values;
}
