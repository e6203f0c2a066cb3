package com.minenia.emoji.base;

public class Constants {
    /** "0" turns the reward video before generating off; any other value lets it show. */
    public static String showAd = "1";
}
