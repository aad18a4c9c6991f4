package com.standins;

/**
 * Stand-in for the app store: the game's store page and the in-app review dialog. Plain Java: it
 * opens nothing and counts the requests.
 */
public class StorePage
{
    private int pageOpened;
    private int reviewRequested;

    public void openStorePage()
    {
        pageOpened++;
        System.out.println("[store page stand-in] store page opened");
    }

    public void requestReview()
    {
        reviewRequested++;
        System.out.println("[store page stand-in] review dialog requested");
    }

    public int getPageOpened()
    {
        return pageOpened;
    }

    public int getReviewRequested()
    {
        return reviewRequested;
    }
}
