/*
 * Builds the profile screen. Name and mobile number come from accountPref, the photo comes from
 * the signed-in Firebase user, and kills, won coins, matches played and balance stay live through
 * two Firebase listeners on the same Accounts/<mobileNumber> node. The menu list is built in
 * onCreateView, and each tap comes back through onProfileMenuItemClick, which dispatches on the
 * tapped item's title. The stats listener is attached in onCreateView or onResume and dropped in
 * onStop. The balance listener lives from onCreateView until onDestroyView.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.AboutUsActivity;
import com.fenvarex.freefiretournament.Adapters.ProfileListAdapter;
import com.fenvarex.freefiretournament.DataHolder.ProfileOptionsDataHolder;
import com.fenvarex.freefiretournament.LoginSignUpPages.DeleteMyAccountActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.NotificationsActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.WalletActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Implements the adapter's click callback, and the method reference handed to the adapter points
 * back to onProfileMenuItemClick on this same instance.
 */
public class ProfileFragment extends Fragment implements ProfileListAdapter.OnProfileMenuClick {

    RecyclerView profileListRecyclerView;
    /**
     * Backing list for the menu. Its order sets the positions the adapter reports, and
     * onProfileMenuItemClick reads titles back from it by that position.
     */
    ArrayList<ProfileOptionsDataHolder> mProfileOptions;
    TextView userNameTV, userMobileNumberTV, totalKillsTv, totalWonCoinsTv, totalMatchesPlayedTv, profileBalanceTxt;
    ImageView profileBalanceTxtIcon;

    FirebaseDatabase firebaseDatabase;
    /**
     * accountPref holds the signed-in account's userName, mobileNumber and myReferCode.
     * appControlPref holds app-wide settings such as the web links, the refer message and the
     * allowUserDeleteAccount flag.
     */
    SharedPreferences accountPref, appControlPref;
    /**
     * Each reference is kept beside its listener so the same pair can later be passed to
     * removeEventListener. Both point at Accounts/<mobileNumber>.
     */
    DatabaseReference balanceReference, userReference;
    /**
     * userDetailsListener doubles as a flag: non-null means the stats listener is attached, and
     * setUserDetails skips registering while it is set.
     */
    ValueEventListener balanceListener, userDetailsListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_profile, container, false);

        profileListRecyclerView = rootView.findViewById(R.id.profileOpetionRecyclerView_profileLayout);
        profileBalanceTxt = rootView.findViewById(R.id.profile_balanceTxt);
        // The balance icon and the balance text both open the wallet screen.
        rootView.findViewById(R.id.profile_balanceIcon).setOnClickListener(v -> gotoWalletPage(v));
        profileBalanceTxt.setOnClickListener(v -> gotoWalletPage(v));

        {
            CircleImageView profileImageView = rootView.findViewById(R.id.profile_person_img_view);
            // Requires a signed-in Firebase user. Picasso shows the loading image until the load
            // finishes (or keeps it when the user has no photo URL), and the app icon if it fails.
            Picasso.get().load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                    .error(R.drawable.appicon_rounded)
                    .placeholder(R.drawable.image_loading_gif)
                    .into(profileImageView);
        }

        // FirebaseDatabase
        firebaseDatabase = FirebaseDatabase.getInstance();

        //Shared Preferences
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        // setProfileBalance reads mobileNumber through the accountPref field, and the menu below
        // reads appControlPref, so both stores must be opened before those steps.
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);

        //Getting User details such as name, mobilenumber from sharedpref. and setting it user name and mobilenumber views
        setUserDetails(rootView);
        setProfileBalance();

        // Adding Items to Profile Menu Option as a List
        mProfileOptions = new ArrayList<>();
        // Titles here must match the case labels in onProfileMenuItemClick exactly; an item whose
        // title has no matching case does nothing when tapped.
        mProfileOptions.add(new ProfileOptionsDataHolder("My Wallet", getResources().getDrawable(R.drawable.wallet_png)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Notifications", getResources().getDrawable(R.drawable.notifications_png)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Youtube Channel", getResources().getDrawable(R.drawable.youtube)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Customer Support", getResources().getDrawable(R.drawable.customer_support)));
        mProfileOptions.add(new ProfileOptionsDataHolder("FAQ", getResources().getDrawable(R.drawable.faq)));
        mProfileOptions.add(new ProfileOptionsDataHolder("About Us", getResources().getDrawable(R.drawable.about_us)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Privacy Policy", getResources().getDrawable(R.drawable.privacy_policy)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Terms & Conditions", getResources().getDrawable(R.drawable.terms_conditions)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Rate App", getResources().getDrawable(R.drawable.rate)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Share App", getResources().getDrawable(R.drawable.share)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Visit Our Website", getResources().getDrawable(R.drawable.web_link)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Logout", getResources().getDrawable(R.drawable.logout)));

        // Delete Account is appended last, and only when allowUserDeleteAccount is true (an absent
        // key counts as false), so it never shifts the positions of the twelve fixed items.
        if (appControlPref.getBoolean("allowUserDeleteAccount", false)) {
            mProfileOptions.add(new ProfileOptionsDataHolder("Delete Account", getResources().getDrawable(R.drawable.delete)));
        }

        ProfileListAdapter profileListAdapter = new ProfileListAdapter(getActivity(), mProfileOptions, this::onProfileMenuItemClick);
        profileListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        profileListRecyclerView.setAdapter(profileListAdapter);

        return rootView;
    }

    /**
     * Registers a listener on Accounts/<mobileNumber> that stays registered after this returns and
     * rewrites the balance on every change to that node, until onDestroyView removes it.
     */
    private void setProfileBalance() {

        firebaseDatabase = FirebaseDatabase.getInstance();

        try {
            balanceReference = firebaseDatabase
                    .getReference("Accounts").child(accountPref.getString("mobileNumber",null));

            balanceListener = balanceReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The balance is shown in its plain string form, so a stored 150 displays as
                    // "150" with no currency or grouping.
                    String userBalance = snapshot.child("accountBalance").getValue().toString();

                    profileBalanceTxt.setText(userBalance);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        } catch (Exception e) {
            // Any exception while building the reference or registering the listener lands here.
            // The balance text then keeps whatever the layout set, and a short toast appears.
            e.printStackTrace();
            Toast.makeText(getActivity(), "something went wrong -- Balance Checking", Toast.LENGTH_SHORT).show();
        }

    }

    public void gotoWalletPage(View view) {
        Intent walletPageIntent = new Intent(getActivity(), WalletActivity.class);
        startActivity(walletPageIntent);
    }

    /**
     * Runs from onCreateView and again on every onResume. It registers a listener on the account
     * node only when none is attached; onStop removes it.
     */
    private void setUserDetails(View rootView) {
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        userNameTV = rootView.findViewById(R.id.userNameTxt_profileLayout);
        userMobileNumberTV = rootView.findViewById(R.id.userMobileNumberTxt_profileLayout);

        // Name and number are rewritten from accountPref on every call, including each onResume,
        // before the listener check, so they refresh even while the listener is already attached.
        userNameTV.setText(accountPref.getString("userName","not found"));
        userMobileNumberTV.setText(accountPref.getString("mobileNumber","not found"));

        totalKillsTv = rootView.findViewById(R.id.totalKillsTxt_profileLayout);
        totalWonCoinsTv = rootView.findViewById(R.id.totalWonCoinsTxt_profileLayout);
        totalMatchesPlayedTv = rootView.findViewById(R.id.matchesPlayedTxt_profileLayout);

        // An attached listener is still delivering updates, so registering again would add a
        // second listener on the same node.
        if (userDetailsListener != null) {
            return;
        }
        firebaseDatabase = FirebaseDatabase.getInstance();

        userReference = firebaseDatabase
                .getReference("Accounts").child(accountPref.getString("mobileNumber",null));

        userDetailsListener = userReference.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {

            // Minus signs are stripped from the kill count, so a stored -5 displays as 5; the
            // other two counters are shown exactly as stored.
            String totalKillsTxt = snapshot.child("totalKills")
                    .getValue().toString().replace("-", "");
            String totalWonCoinsTxt = snapshot.child("totalWonCoins")
                    .getValue().toString();
            String totalMatchesPlayed = snapshot.child("totalMatchesPlayed")
                    .getValue().toString();

            totalKillsTv.setText(totalKillsTxt);
            totalWonCoinsTv.setText(totalWonCoinsTxt);
            totalMatchesPlayedTv.setText(totalMatchesPlayed);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            Toast.makeText(getActivity(), "Something went wrong -- Setting User Profile Details", Toast.LENGTH_SHORT).show();
            // The second toast shows the database error's detail text.
            Toast.makeText(getActivity(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
        }

    });
    }

    @Override
    public void onProfileMenuItemClick(int position) {

        // Dispatch uses the title string at the tapped position rather than the position itself,
        // so the optional Delete Account item needs no index bookkeeping.
        switch (mProfileOptions.get(position).getListTitle().toString()) {
            case "My Wallet":
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;


            case "Notifications":
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                break;


            case "Youtube Channel":
                // Each web entry reads its address from appControlPref, falls back to a fixed
                // address when the key is absent, and hands it to whatever app handles ACTION_VIEW
                // for that URI.
                String channelUrl = appControlPref.getString("youtubeChannelLink","https://www.youtube.com/c/SampleChannel");
                Intent ytChannelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelUrl));
                startActivity(ytChannelIntent);
                break;


            case "Customer Support":
                // Builds a wa.me link by appending the stored adminContact; if the key is missing,
                // the literal text null is appended.
                Intent customerSupportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/"+ appControlPref.getString("adminContact", "null")));
                startActivity(customerSupportIntent);
                break;


            case "FAQ":
                String FAQUrl = appControlPref.getString("faqWebLink","https://www.youtube.com/c/SampleChannel");
                Intent faqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FAQUrl));
                startActivity(faqIntent);
                break;


            case "About Us":
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;


            case "Privacy Policy":
                String privacyPolicyUrl = appControlPref.getString("privacyPolicyWebLink" ,"https://www.youtube.com/c/SampleChannel");
                Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                startActivity(privacyPolicyIntent);
                break;


            case "Terms & Conditions":
                String TnCUrl = appControlPref.getString("termsConditionsWebLink","https://www.youtube.com/c/SampleChannel");
                Intent tncIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TnCUrl));
                startActivity(tncIntent);
                break;


            case "Rate App":
                // The store page address is derived from the running package name, so it follows
                // the application id without any stored setting.
                String appUrl = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                startActivity(rateIntent);
                break;


            case "Share App":
                // An empty appLink, whether stored empty or absent, selects the store-page
                // fallback below. Both branches build the same text, e.g. "Download App : ", a
                // blank line, "Referral Code: AB12", a blank line, then "Download Link: " plus the
                // link.
                String appLink = appControlPref.getString("appLink", "");
                // If myReferCode is absent, string concatenation writes the word null into the
                // message.
                String referralCodeTxt = accountPref.getString("myReferCode",null);

                if (!appLink.equals("")) {

                    String referMessageTxt = appControlPref.getString("referMessage","Download App : ");
                    String referMessage =  referMessageTxt + "\n\nReferral Code: " + referralCodeTxt + "\n\nDownload Link: " + appLink;

                    Intent referIntent = new Intent(Intent.ACTION_SEND);
                    referIntent.setType("text/plain");
                    referIntent.putExtra(Intent.EXTRA_TEXT, referMessage);

                    startActivity(Intent.createChooser(referIntent, "Refer Now"));

                } else {

                    appLink = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

                    String referMessageTxt = appControlPref.getString("referMessage","Download App : ");
                    String referMessage =  referMessageTxt + "\n\nReferral Code: " + referralCodeTxt + "\n\nDownload Link: " + appLink;

                    Intent referIntent = new Intent(Intent.ACTION_SEND);
                    referIntent.setType("text/plain");
                    referIntent.putExtra(Intent.EXTRA_TEXT, referMessage);

                    startActivity(Intent.createChooser(referIntent, "Refer Now"));

                }
                break;


            case "Logout":
                showAccountLogoutDialog();
                break;


            case "Visit Our Website":
                String website = appControlPref.getString("officialWebsite", "https://www.youtube.com/@samplecreator");
                Intent websiteVisitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                startActivity(websiteVisitIntent);
                break;
            case "Delete Account":
                startActivity(new Intent(getActivity(), DeleteMyAccountActivity.class));
                // The host activity finishes right after the delete screen starts, so back does
                // not return to it.
                getActivity().finish();
                break;
        }

    }


    private void showAccountLogoutDialog() {

        Dialog accountLogoutDialog = new Dialog(getActivity());
        accountLogoutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        accountLogoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back does not close it; the user must press Yes or No.
        accountLogoutDialog.setCancelable(false);

        accountLogoutDialog.setContentView(R.layout.logout_dialog);

        Button yesBtn = accountLogoutDialog.findViewById(R.id.yesBtn_appAccountLogout_Dialog);
        Button noBtn = accountLogoutDialog.findViewById(R.id.noBtn_appAccountLogout_Dialog);

        yesBtn.setOnClickListener(v -> {
            accountLogoutDialog.dismiss();
            SharedPreferences.Editor accountPrefEditor = accountPref.edit();

            // Logout only blanks these three account keys. Other accountPref entries and the
            // Firebase Auth sign-in are left as they are by this method.
            accountPrefEditor.putString("mobileNumber","");
            accountPrefEditor.putString("myReferCode","");
            accountPrefEditor.putString("userName","");
            accountPrefEditor.apply();
            accountPrefEditor.commit();

            // Login opens and the host activity finishes, so back does not lead back to it.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        });
        noBtn.setOnClickListener(v -> accountLogoutDialog.dismiss());

        accountLogoutDialog.show();
    }

    /**
     * setUserDetails runs before super.onResume. After an onStop the listener field is null, so
     * this call re-attaches the stats listener; on the first resume it finds the listener from
     * onCreateView and only refreshes name and number.
     */
    @Override
    public void onResume() {

        //Getting User details such as name, mobilenumber from sharedpref. and setting it user name and mobilenumber views
        setUserDetails(getView());

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing and nulling the listener lets the next onResume attach a fresh one.
        // userReference is already set because onCreateView runs setUserDetails with a null
        // listener first.
        userReference.removeEventListener(userDetailsListener);
        userDetailsListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the balance listener is removed here; the stats listener was already removed in
        // onStop, which runs before onDestroyView.
        if (balanceListener != null) {
            balanceReference.removeEventListener(balanceListener);
        }
    }

}
