package com.fenvarex.freefiretournament.Util;

import android.content.Context;

/**
 * The game picked in selectionPref:TournamentSelection ("pubg", "freefire", else "cod"), as the
 * suffix of its tournament nodes (e.g. OnGoingMatches_PUBG).
 */
public class TournamentSelection {

    public static String selectedGame(Context context) {
        switch (context.getSharedPreferences("selectionPref", Context.MODE_PRIVATE).getString("TournamentSelection", "cod")) {
            case "pubg":
                return "PUBG";
            case "freefire":
                return "FreeFire";
            default:
                return "COD";
        }
    }
}
