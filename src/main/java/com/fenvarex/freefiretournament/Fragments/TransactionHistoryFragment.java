/*
 * Shows one of three histories for the stored mobile number, switched by three chips that
 * selectChip keeps mutually exclusive. The deposit and coin-sharing chips each put a fresh child
 * fragment into the frame layout. The withdrawal chip hides that frame and shows a list backed by
 * a Firebase recycler adapter. That list is set up on the first withdrawal tap, guarded by
 * isWithdrawalHistoryRead, and a listener on the account node chooses between the list and an
 * empty-state layout. onDestroyView removes that listener, stops the adapter and resets the flag,
 * so a recreated view builds them again.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.WithdrawalHistoryListAdapter;
import com.fenvarex.freefiretournament.DataHolder.WithdrawalHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * The wallet's history page. Three chips switch between the deposit history, the coin-sharing
 * history (both child fragments) and the withdrawal history (Accounts/<number>/WithdrawalHistory).
 */
public class TransactionHistoryFragment extends Fragment {

    Chip depositHistoryChip, coinSharingHistoryChip, withdrawalHistoryChip;
    FrameLayout historyFrameLayout;
    LinearLayout withdrawalHistoryLayout, emptyWithdrawalHistoryLayout;
    RecyclerView withdrawalRecyclerView;
    ProgressBar progressBar;
    WithdrawalHistoryListAdapter withdrawalHistoryListAdapter;
    /**
     * Set on the first withdrawal tap of this view, so later taps only switch visibility instead
     * of adding another listener and adapter.
     */
    boolean isWithdrawalHistoryRead = false;
    /**
     * Kept so onDestroyView can remove the same listener from the same reference it was added to.
     */
    DatabaseReference accountRef;
    ValueEventListener accountListener;

    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();

        depositHistoryChip = rootView.findViewById(R.id.depositHistoryChip_transactionHistory);
        coinSharingHistoryChip = rootView.findViewById(R.id.coinSharingHistoryChip_transactionHistory);
        withdrawalHistoryChip = rootView.findViewById(R.id.withdrawalHistoryChip_transactionHistory);
        historyFrameLayout = rootView.findViewById(R.id.frameLayout_transactionHistory);
        withdrawalHistoryLayout = rootView.findViewById(R.id.withdrawalHistoryLayout);
        withdrawalRecyclerView = rootView.findViewById(R.id.recyclerView_withdrawalHistory);
        progressBar = rootView.findViewById(R.id.progressbar_withdrawalHistory);
        emptyWithdrawalHistoryLayout = rootView.findViewById(R.id.withdrawalHistoryNotFoundLayout);

        // Each tap builds a new child fragment instance, and replace drops the previous one.
        depositHistoryChip.setOnClickListener(v -> {
            loadFragment(new DepositTransactionHistoryFragment());
            selectChip(depositHistoryChip);
        });
        coinSharingHistoryChip.setOnClickListener(v -> {
            loadFragment(new CoinSharingTransactionHistoryFragment());
            selectChip(coinSharingHistoryChip);
        });
        withdrawalHistoryChip.setOnClickListener(v -> {
            showWithdrawalHistory();
            selectChip(withdrawalHistoryChip);
        });

        // The deposit history is the default view when the page opens.
        loadFragment(new DepositTransactionHistoryFragment());
        selectChip(depositHistoryChip);

        return rootView;
    }

    /**
     * After each call exactly one chip is checked, found by comparing each chip with the one
     * passed in.
     */
    private void selectChip(Chip selectedChip) {
        depositHistoryChip.setChecked(selectedChip == depositHistoryChip);
        coinSharingHistoryChip.setChecked(selectedChip == coinSharingHistoryChip);
        withdrawalHistoryChip.setChecked(selectedChip == withdrawalHistoryChip);
    }

    /**
     * Hides the withdrawal list first, because it and the frame share the space. It then swaps the
     * child fragment through the child fragment manager, so that fragment lives inside this one.
     */
    private void loadFragment(Fragment fragment) {
        withdrawalHistoryLayout.setVisibility(View.GONE);
        historyFrameLayout.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_transactionHistory, fragment)
                .commit();
    }

    private void showWithdrawalHistory() {
        historyFrameLayout.setVisibility(View.GONE);
        withdrawalHistoryLayout.setVisibility(View.VISIBLE);
        // On later taps the listener and adapter from the first tap are still attached, so only
        // visibility changes.
        if (isWithdrawalHistoryRead) {
            return;
        }
        isWithdrawalHistoryRead = true;

        // The adapter's query orders entries by withdrawalDate ascending; the layout manager below
        // shows them in reverse.
        Query query = firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber", null))
                .child("WithdrawalHistory").orderByChild("withdrawalDate");

        // This listener watches the whole account node only to decide whether WithdrawalHistory
        // exists, and it fires again on any change under the account.
        accountRef = firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber", null));
        accountListener = accountRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.child("WithdrawalHistory").exists()) {
                            progressBar.setVisibility(View.GONE);
                            emptyWithdrawalHistoryLayout.setVisibility(View.GONE);
                            withdrawalRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter is built once. Later calls of this listener only update
                            // visibility, while the adapter keeps its own query listener for the
                            // entries.
                            if (withdrawalHistoryListAdapter == null) {
                                FirebaseRecyclerOptions<WithdrawalHistoryDataHolder> firebaseRecyclerOptions =
                                        new FirebaseRecyclerOptions.Builder<WithdrawalHistoryDataHolder>().setQuery(query, WithdrawalHistoryDataHolder.class).build();
                                withdrawalHistoryListAdapter = new WithdrawalHistoryListAdapter(firebaseRecyclerOptions);
                                withdrawalRecyclerView.setAdapter(withdrawalHistoryListAdapter);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                // Reverse layout together with stack-from-end puts the last query
                                // item, the latest withdrawalDate, at the top of the list.
                                linearLayoutManager.setReverseLayout(true);
                                linearLayoutManager.setStackFromEnd(true);
                                withdrawalRecyclerView.setLayoutManager(linearLayoutManager);

                                withdrawalHistoryListAdapter.startListening();
                            }
                        } else {
                            // If the history node disappears later, the list is hidden and the
                            // empty layout is shown, while the adapter stays attached.
                            progressBar.setVisibility(View.GONE);
                            withdrawalRecyclerView.setVisibility(View.GONE);
                            emptyWithdrawalHistoryLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Cleanup is tied to the view rather than the fragment, because the listener and adapter drive
     * views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (accountListener != null) {
            accountRef.removeEventListener(accountListener);
        }
        if (withdrawalHistoryListAdapter != null) {
            withdrawalHistoryListAdapter.stopListening();
        }
        // a new view reads the withdrawal history again
        isWithdrawalHistoryRead = false;
        // Dropping the adapter lets the next withdrawal tap build a new one for the new
        // RecyclerView.
        withdrawalHistoryListAdapter = null;
    }
}
