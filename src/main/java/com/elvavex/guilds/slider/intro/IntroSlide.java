package com.elvavex.guilds.slider.intro;

/**
 * One intro page: background colour, image (0 for none), title and message.
 */
public class IntroSlide {
    public int color;
    public int imageResource;
    public String title;
    public String message;

    public IntroSlide(int color, int imageResource, String title, String message) {
        this.color = color;
        this.imageResource = imageResource;
        this.title = title;
        this.message = message;
    }
}
