package com.standins;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the online game services (player sign-in and per-level leaderboards), which need a
 * games account and a network. Plain Java: it signs in at once, keeps the best score submitted per
 * level, and "shows" a leaderboard by printing it.
 */
public class GameServices
{
    private boolean signedIn;
    private final Map<Integer, Long> bestScores = new HashMap<Integer, Long>();

    public void signIn()
    {
        signedIn = true;
        System.out.println("[game services stand-in] signed in");
    }

    public void signOut()
    {
        signedIn = false;
        System.out.println("[game services stand-in] signed out");
    }

    public boolean isSignedIn()
    {
        return signedIn;
    }

    public void submitScore(int level, long score)
    {
        Long best = bestScores.get(level);
        if (best == null || score > best)
            bestScores.put(level, score);
        System.out.println("[game services stand-in] score " + score + " submitted for level " + level);
    }

    public void showLeaderboards()
    {
        System.out.println("[game services stand-in] showing all leaderboards " + bestScores);
    }

    public void showLeaderboard(int level)
    {
        System.out.println("[game services stand-in] showing level " + level + " leaderboard, best " + bestScores.get(level));
    }
}
