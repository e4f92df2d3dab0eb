package com.fenvarex.freefiretournament;

import android.os.Bundle;

/**
 * The PUBG tournament screen: MainActivity_CodTournament's tabs with "pubg" as the selected
 * tournament, which its match fragments read when their views are created.
 */
public class MainActivity_PubgTournament extends MainActivity_CodTournament {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("selectionPref", MODE_PRIVATE).edit().putString("TournamentSelection", "pubg").commit();
    }
}
