package com.fenvarex.freefiretournament;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.HomPageNavFragments.WalletPage_NavFragment;

/**
 * The wallet as a screen of its own: it hosts WalletPage_NavFragment, which holds the whole
 * wallet.
 */
public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_WalletActivity, new WalletPage_NavFragment())
                    .commit();
        }
    }

    /**
     * Refreshes the shown coin exchange rate; safe to call when no wallet is shown.
     */
    public static void setExchangeRateValues() {
        WalletPage_NavFragment.setExchangeRateValues();
    }
}
