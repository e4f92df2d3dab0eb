/*
 * Shows the coin sharing history of the account whose "mobileNumber" is saved in "accountPref". A
 * persistent listener on the whole account node runs on every change. Each time CoinSharingHistory
 * exists, it replaces the FirebaseUI adapter with a new one over that child, ordered by
 * sharingDate and shown newest first. Otherwise an empty-state layout is shown. The account
 * listener and the current adapter are both released in onDestroyView. onStart and onResume each
 * open InternetErrorActivity when CheckInternetConnection reports no connection.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.CoinSharingHistoryListAdapter;
import com.fenvarex.freefiretournament.DataHolder.CoinSharingHistoryDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class CoinSharingTransactionHistoryFragment extends Fragment {
    RecyclerView coinSharingRecyclerView;
    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;
    CoinSharingHistoryListAdapter coinSharingHistoryListAdapter;
    ProgressBar progressBar;
    LinearLayout emptyCoinSharingHistoryLayout;
    /**
     * The reference and listener are kept as fields so onDestroyView can detach this exact
     * listener from the same reference.
     */
    DatabaseReference accountRef;
    ValueEventListener accountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coin_sharing_transaction_history, container, false);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        coinSharingRecyclerView = rootView.findViewById(R.id.recyclerView_coinSharingHistory);
        progressBar = rootView.findViewById(R.id.progressbar_coinSharingHistory);
        emptyCoinSharingHistoryLayout = rootView.findViewById(R.id.coinSharingHistoryNotFoundLayout);
        firebaseDatabase = FirebaseDatabase.getInstance();

        // Entries are ordered by sharingDate ascending; the reversed layout below flips that, so
        // the entry with the largest sharingDate ends up at the top.
        Query query = firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber", null))
                .child("CoinSharingHistory").orderByChild("sharingDate");
        try {
            accountRef = firebaseDatabase.getReference("Accounts").
                    child(accountPref.getString("mobileNumber", null));
            // This listener fires on any change under the account, such as a balance update, not
            // only on history changes; each firing rebuilds the adapter and layout manager.
            accountListener = accountRef.
                    addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // A history node with no children does not exist in Realtime Database,
                            // so an account whose history is empty shows the not-found layout.
                            if (snapshot.child("CoinSharingHistory").exists()) {
                                progressBar.setVisibility(View.GONE);
                                emptyCoinSharingHistoryLayout.setVisibility(View.GONE);
                                coinSharingRecyclerView.setVisibility(View.VISIBLE);
                                FirebaseRecyclerOptions<CoinSharingHistoryDataHolder> firebaseRecyclerOptions =
                                        new FirebaseRecyclerOptions.Builder<CoinSharingHistoryDataHolder>().setQuery(query, CoinSharingHistoryDataHolder.class).build();
                                // The previous adapter is stopped before it is replaced, so only
                                // one adapter keeps listening to the history query at a time.
                                if (coinSharingHistoryListAdapter != null) {
                                    coinSharingHistoryListAdapter.stopListening();
                                }
                                coinSharingHistoryListAdapter =
                                        new CoinSharingHistoryListAdapter(firebaseRecyclerOptions);
                                coinSharingRecyclerView.setAdapter(coinSharingHistoryListAdapter);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                // With reverse layout and stack-from-end together, the first item
                                // of the ascending query sits at the bottom and the newest at the
                                // top, and the list opens scrolled to the newest entry.
                                linearLayoutManager.setReverseLayout(true);
                                linearLayoutManager.setStackFromEnd(true);
                                coinSharingRecyclerView.setLayoutManager(linearLayoutManager);

                                // Rows arrive only after startListening; the adapter is stopped
                                // either when the next account change replaces it or in
                                // onDestroyView.
                                coinSharingHistoryListAdapter.startListening();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                coinSharingRecyclerView.setVisibility(View.GONE);
                                emptyCoinSharingHistoryLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // A cancelled listener only shows a toast, so the spinner stays
                            // visible.
                            Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // If registration throws, the error is printed and shown in two toasts, and the view
            // is still returned with the spinner visible and accountListener left null.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong - Deposit History", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // accountListener is null if registration failed inside the try, and the check skips
        // removing it in that case.
        if (accountListener != null) {
            accountRef.removeEventListener(accountListener);
        }
        // The adapter is null if the history never existed while the view was alive.
        if (coinSharingHistoryListAdapter != null) {
            coinSharingHistoryListAdapter.stopListening();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check runs each time the fragment starts, and it opens InternetErrorActivity on top
        // without finishing this screen.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume repeats the check, so it also runs when the user comes back to this screen from
        // another activity.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
}
