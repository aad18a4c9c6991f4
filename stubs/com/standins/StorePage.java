package com.standins;

/**
 * Stand-in for the app store: the game's store page and the in-app review dialog. Plain Java: it
 * opens nothing and prints the request.
 */
public class StorePage
{
    public void openStorePage()
    {
        System.out.println("[store page stand-in] store page opened");
    }

    public void requestReview()
    {
        System.out.println("[store page stand-in] review dialog requested");
    }
}
