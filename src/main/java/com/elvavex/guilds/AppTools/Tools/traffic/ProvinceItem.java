package com.elvavex.guilds.AppTools.Tools.traffic;

/**
 * A province of the road traffic tool with its traffic map image.
 */
public class ProvinceItem {
    private static final String IMAGE_BASE = "https://cdn.transit-maps.example/Static/Img/Traffic/";
    public String title;
    private String imageName;

    public ProvinceItem(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return IMAGE_BASE + imageName;
    }
}
