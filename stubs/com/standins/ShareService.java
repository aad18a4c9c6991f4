package com.standins;

/**
 * Stand-in for the phone's share sheet and the Facebook share dialog. Plain Java: every share
 * "succeeds" at once and the text is printed.
 */
public class ShareService
{
    public boolean shareBasic(String text)
    {
        System.out.println("[share stand-in] shared: " + text);
        return true;
    }

    public boolean shareFacebook(String text)
    {
        System.out.println("[share stand-in] shared on Facebook: " + text);
        return true;
    }
}
