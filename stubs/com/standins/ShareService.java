package com.standins;

/**
 * Stand-in for the phone's share sheet and the Facebook share dialog. Plain Java: every share
 * "succeeds" at once; the text is printed and kept.
 */
public class ShareService
{
    private String lastShared;

    public boolean shareBasic(String text)
    {
        lastShared = text;
        System.out.println("[share stand-in] shared: " + text);
        return true;
    }

    public boolean shareFacebook(String text)
    {
        lastShared = text;
        System.out.println("[share stand-in] shared on Facebook: " + text);
        return true;
    }

    public String getLastShared()
    {
        return lastShared;
    }
}
