package com.zenbeno.nektarapps.CustomClasses.NektarClasses;

/**
 * List row with a title, a caption and a value; type tells the rows apart.
 */
public class GenericTitleCaptionValue {
    public String title;
    public String caption;
    public String value;
    public int type;

    public GenericTitleCaptionValue(String title, String caption, String value) {
        this(title, caption, value, 0);
    }

    public GenericTitleCaptionValue(String title, String caption, String value, int type) {
        this.title = title;
        this.caption = caption;
        this.value = value;
        this.type = type;
    }
}
