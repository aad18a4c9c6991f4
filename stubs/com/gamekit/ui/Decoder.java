package com.gamekit.ui;

/**
 * Stand-in for the outside string decoder that ProductIds calls. It decodes nothing: each method
 * hands back the string it is given.
 */
public class Decoder
{
    public static String decode(String text)
    {
        return text;
    }

    public static String decodeAlternate(String text)
    {
        return text;
    }
}
