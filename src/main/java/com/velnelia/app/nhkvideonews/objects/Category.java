/*
 * Plain holder for a category's code, name, source url, text colour and background colour, all set
 * by the constructor.
 */
package com.velnelia.app.nhkvideonews.objects;

public class Category {

    public int textColor;
    public int bgColor;

    public String url;
    public int code;
    public String name;

    public Category(int code, String name, String url, int textColor, int bgColor) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.textColor = textColor;
        this.bgColor = bgColor;
    }
}
