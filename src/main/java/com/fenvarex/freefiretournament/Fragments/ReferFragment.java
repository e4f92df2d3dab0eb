/*
 * Shows the user's referral code with tap-to-copy, a share button that sends a referral message,
 * and a dialog listing past referrals from Firebase, with banner ads set up in onCreateView.
 * onCreateView reads the code and opens both preference stores, and onViewCreated then wires the
 * share and list buttons, which rely on those fields. The list dialog pairs a value listener on
 * Accounts/<mobileNumber> with a FirebaseUI adapter on its ReferListHistory child. The adapter is
 * kept in a field so a replaced or dismissed list can be stopped.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.ReferListAdapter;
import com.fenvarex.freefiretournament.EarningApp.AdsControl;
import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.Clipboard;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Banner;

public class ReferFragment extends Fragment {

    Button referBtn, referListBtn;
    TextView referralCodeTv;

    /**
     * appControlPref supplies appLink and referMessage; accountPref supplies myReferCode and the
     * mobileNumber that keys the account node.
     */
    SharedPreferences accountPref, appControlPref;
    /**
     * Read once in onCreateView and shared by the display, copy and share paths, so a code stored
     * later is not seen until the view is rebuilt.
     */
    String referralCodeTxt;
    /**
     * Kept across dialog openings so the previous adapter can be stopped before a new one replaces
     * it, and again on dismiss.
     */
    ReferListAdapter referListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_refer, container, false);

        AdView admobBannerAd = rootView.findViewById(R.id.admobBannerAdView);
        Banner startappBannerAD = rootView.findViewById(R.id.startappBannerAd);
        AdsControl.showBannerAds(getActivity(), admobBannerAd, startappBannerAD);

        referBtn = rootView.findViewById(R.id.referBtn_referFragment);
        referralCodeTv = rootView.findViewById(R.id.referralCodeTv_referFragment);

        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        referralCodeTxt = accountPref.getString("myReferCode",null);
        referListBtn = rootView.findViewById(R.id.checkReferListBtn_referFragment);

        referralCodeTv.setText(referralCodeTxt);
        referralCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Clipboard clipboard = new Clipboard();
                // Copies the cached code, not the text view's contents, and passes the message the
                // helper uses for the copy.
                clipboard.setClipboard(getActivity(), referralCodeTxt, "Refer Code Copied");

            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        referralCodeTv.setText(referralCodeTxt);

        referBtn.setOnClickListener(v -> {
            // An empty or absent appLink switches to the Play Store page for this package. Both
            // branches send the same shape of text: referMessage, a blank line, "Referral Code: "
            // plus the code, a blank line, then "Download Link: " plus the link.
            String appLink = appControlPref.getString("appLink", "");

            if (!appLink.equals("")) {

                String referMessageTxt = appControlPref.getString("referMessage", "Download App : ");
                String referMessage = referMessageTxt + "\n\nReferral Code: " + referralCodeTxt + "\n\nDownload Link: " + appLink;

                Intent referIntent = new Intent(Intent.ACTION_SEND);
                referIntent.setType("text/plain");
                referIntent.putExtra(Intent.EXTRA_TEXT, referMessage);

                // createChooser makes the system offer an app picker for the plain-text share on
                // every tap.
                startActivity(Intent.createChooser(referIntent, "Refer Now"));

            } else {

                appLink = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

                String referMessageTxt = appControlPref.getString("referMessage", "Download App : ");
                String referMessage = referMessageTxt + "\n\nReferral Code: " + referralCodeTxt + "\n\nDownload Link: " + appLink;

                Intent referIntent = new Intent(Intent.ACTION_SEND);
                referIntent.setType("text/plain");
                referIntent.putExtra(Intent.EXTRA_TEXT, referMessage);

                startActivity(Intent.createChooser(referIntent, "Refer Now"));
            }

        });

        referListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog referListDialog = new Dialog(getActivity());
                referListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // requestFeature has to run before setContentView below, because the window
                // rejects feature requests once content is added.
                referListDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                referListDialog.setCancelable(true);

                referListDialog.setContentView(R.layout.refer_list_layout);

                RecyclerView referListRecyclerView = referListDialog.findViewById(R.id.recyclerView_referList);
                ProgressBar progressBar = referListDialog.findViewById(R.id.progressbar_referList);
                LinearLayout notFoundLayout = referListDialog.findViewById(R.id.referListNotFoundLayout);


                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

                // Keyed by the stored mobileNumber, the same account node ProfileFragment watches.
                DatabaseReference userReference = firebaseDatabase
                        .getReference("Accounts").child(accountPref.getString("mobileNumber",null));

                // Watches the whole account node. The progress bar shows until the first snapshot;
                // then either the list or the not-found layout appears. Any later change to the
                // account re-runs this and attaches a fresh adapter in place of the last one.
                // Closing the dialog removes the listener and stops the adapter.
                ValueEventListener referListListener = userReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.child("ReferListHistory").exists()) {

                                progressBar.setVisibility(View.GONE);
                                notFoundLayout.setVisibility(View.GONE);

                                referListRecyclerView.setVisibility(View.VISIBLE);

                                // The adapter's own query reads ReferListHistory ordered by
                                // referralDate ascending, and FirebaseUI keeps it updated between
                                // startListening and stopListening, apart from the outer listener.
                                Query query = FirebaseDatabase.getInstance()
                                        .getReference("Accounts")
                                        .child(accountPref.getString("mobileNumber", null))
                                        .child("ReferListHistory").orderByChild("referralDate");

                                FirebaseRecyclerOptions<ReferListDataHolder> options =
                                        new FirebaseRecyclerOptions.Builder<ReferListDataHolder>()
                                                .setQuery(query, ReferListDataHolder.class)
                                                .build();

                                // Stopping the previous adapter first means only one FirebaseUI
                                // listener is on the history at a time when the outer listener
                                // fires again.
                                if (referListAdapter != null) {
                                    referListAdapter.stopListening();
                                }
                                referListAdapter = new ReferListAdapter(options);
                                referListRecyclerView.setAdapter(referListAdapter);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                // Reverse layout with stack-from-end puts the last item of the
                                // ascending query, the one with the largest referralDate, at the
                                // top.
                                linearLayoutManager.setReverseLayout(true);
                                linearLayoutManager.setStackFromEnd(true);
                                referListRecyclerView.setLayoutManager(linearLayoutManager);


                                referListAdapter.startListening();

                            } else {

                                // A missing ReferListHistory child shows the not-found layout; if
                                // history appears later, the listener fires again and switches to
                                // the list.
                                progressBar.setVisibility(View.GONE);
                                referListRecyclerView.setVisibility(View.GONE);

                                notFoundLayout.setVisibility(View.VISIBLE);
                            }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Any dismissal, including cancel by back since the dialog is cancelable, detaches
                // both the outer listener and the adapter, so nothing keeps updating the closed
                // dialog's views.
                referListDialog.setOnDismissListener(dialog -> {
                    userReference.removeEventListener(referListListener);
                    if (referListAdapter != null) {
                        referListAdapter.stopListening();
                    }
                });

                referListDialog.show();

            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
