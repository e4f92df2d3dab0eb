package com.fenvarex.freefiretournament;

import android.os.Bundle;

/**
 * The Free Fire tournament screen: MainActivity_CodTournament's tabs with "freefire" as the selected
 * tournament, which its match fragments read when their views are created.
 */
public class MainActivity_FreefireTournament extends MainActivity_CodTournament {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("selectionPref", MODE_PRIVATE).edit().putString("TournamentSelection", "freefire").commit();
    }
}
