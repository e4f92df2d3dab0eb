/*
 * Builds the profile screen from three sources: the player's name and number from the accountPref
 * preferences, the sign-in photo, and the kill, coin, match and balance values read once from the
 * Accounts record keyed by that number. A menu of options follows. Each tap reaches
 * onProfileMenuItemClick with a row position, which is mapped back to its title in mProfileOptions
 * and matched by string to a screen, a web link, a share sheet or the logout dialog. Links and
 * feature flags come from the appControlPref preferences. onResume reloads the name, number and
 * stats each time the screen comes back to the foreground.
 */
package com.fenvarex.freefiretournament.HomPageNavFragments;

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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ProfilePage_NavFragment extends Fragment {


    RecyclerView profileListRecyclerView;
    FirebaseDatabase firebaseDatabase;
    SharedPreferences accountPref;
    TextView userNameTV;
    TextView userMobileNumberTV;
    TextView profileBalanceTxt;
    TextView totalKillsTv;
    TextView totalWonCoinsTv;
    TextView totalMatchesPlayedTv;
    ArrayList<ProfileOptionsDataHolder> mProfileOptions;
    SharedPreferences appControlPref;
    FirebaseAuth firebaseAuth;
    ImageView profileBalanceTxtIcon;



    public ProfilePage_NavFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_page__nav, container, false);

        profileListRecyclerView = rootView.findViewById(R.id.profileOpetionRecyclerView_profileLayout);
        profileBalanceTxt = rootView.findViewById(R.id.profile_balanceTxt);

        View profileBalanceTxtIcon = rootView.findViewById(R.id.profile_balanceIcon);

        // The balance icon and the balance text both open the wallet screen.
        profileBalanceTxtIcon.setOnClickListener(v -> gotoWalletPage(v));
        profileBalanceTxt.setOnClickListener(v -> gotoWalletPage(v));

        firebaseDatabase = FirebaseDatabase.getInstance();
        // The database reads below use accountPref's mobileNumber as the child key under Accounts,
        // so that key must be stored before this screen opens.
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        firebaseAuth = FirebaseAuth.getInstance();

        CircleImageView profileImageView = rootView.findViewById(R.id.profile_person_img_view);
        // Needs a signed-in Firebase user. Without a photo URL the loading image stays.
        Picasso.get()
                .load(firebaseAuth.getCurrentUser().getPhotoUrl())
                .error(R.drawable.appicon_rounded)
                .placeholder(R.drawable.image_loading_gif)
                .into(profileImageView);

        // setUserDetails finds and fills the stat TextViews, and setProfileBalance writes into
        // profileBalanceTxt, which is found above. Both database reads complete later,
        // asynchronously.
        setUserDetails(rootView);
        setProfileBalance();



        // for menu list getting********************************************************

        mProfileOptions = new ArrayList<>();

        // Menu titles double as dispatch keys. onProfileMenuItemClick switches on these exact
        // strings and has no default case, so a title changed here without its case label does
        // nothing when tapped.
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

        // Delete Account is added last, and only when allowUserDeleteAccount is true in
        // appControlPref; a missing key counts as false.
        if(appControlPref.getBoolean("allowUserDeleteAccount", false))
            mProfileOptions.add(new ProfileOptionsDataHolder("Delete Account", getResources().getDrawable(R.drawable.delete)));

        // for menu list getting********************************************************





        // for menu list Display********************************************************

        ProfileListAdapter profileListAdapter = new ProfileListAdapter(getActivity(),mProfileOptions,this::onProfileMenuItemClick);

        profileListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        profileListRecyclerView.setAdapter(profileListAdapter);

        // for menu list Display********************************************************




        return rootView;

    }

    /**
     * Reads accountBalance once from Accounts/<mobileNumber> and does not follow later changes.
     * This method runs only from onCreateView, so the balance refreshes only when the view is
     * rebuilt.
     */
    private void setProfileBalance() {
        firebaseDatabase = FirebaseDatabase.getInstance();

        // Only exceptions thrown while building the reference and registering the listener reach
        // this catch; the callbacks run later, outside the try.
        try {

            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull  DataSnapshot snapshot) {

                    // The value is shown through toString with no formatting, so a stored 250
                    // appears as "250".
                    String userBalance = snapshot.child("accountBalance").getValue().toString();
                    profileBalanceTxt.setText(userBalance);

                }

                // A cancelled read leaves the balance text as the layout set it.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });


        }
        catch (Exception e){
            e.printStackTrace();

            Toast.makeText(getActivity(), "something went wrong -- Balance Checking", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The view parameter exists only to fit the click-listener lambdas; this opens the same screen
     * as the My Wallet menu entry.
     */
    public void gotoWalletPage(View view) {

        Intent walletPageIntent = new Intent(getActivity(), WalletActivity.class);
        startActivity(walletPageIntent);
    }

    /**
     * Fills the name and number straight from accountPref, showing "not found" when a key is
     * missing, then fetches the three stats once from Accounts/<mobileNumber>. It is called from
     * both onCreateView and onResume with the fragment's root view and looks up the views again
     * each time.
     */
    private void setUserDetails(View rootView)
    {
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        userNameTV = rootView.findViewById(R.id.userNameTxt_profileLayout);
        userMobileNumberTV = rootView.findViewById(R.id.userMobileNumberTxt_profileLayout);

        userNameTV.setText(accountPref.getString("userName", "not found"));
        userMobileNumberTV.setText(accountPref.getString("mobileNumber", "not found"));


        totalKillsTv = rootView.findViewById(R.id.totalKillsTxt_profileLayout);
        totalWonCoinsTv = rootView.findViewById(R.id.totalWonCoinsTxt_profileLayout);
        totalMatchesPlayedTv = rootView.findViewById(R.id.matchesPlayedTxt_profileLayout);

        firebaseDatabase = FirebaseDatabase.getInstance();

        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull  DataSnapshot snapshot) {

                // The minus sign is removed before display, so a stored totalKills of -15 shows as
                // 15. This is the field the leaderboard sorts on.
                String totalKillsTxt = snapshot.child("totalKills").getValue().toString().replace("-", "");
                String totalWonCoinsTxt = snapshot.child("totalWonCoins").getValue().toString();
                String totalMatchesPlayed = snapshot.child("totalMatchesPlayed").getValue().toString();

                totalKillsTv.setText(totalKillsTxt);
                totalWonCoinsTv.setText(totalWonCoinsTxt);
                totalMatchesPlayedTv.setText(totalMatchesPlayed);

            }

            @Override
            public void onCancelled(@NonNull  DatabaseError error) {

                // The first toast names the failing step; the second shows the database error's
                // details text.
                Toast.makeText(getActivity(), "Something went wrong -- Setting User Profile Details", Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * itemPosition indexes mProfileOptions, the list handed to the adapter. Positions match
     * entries as long as that list is not changed after the adapter is built.
     */
    public void onProfileMenuItemClick(int itemPosition){


         // for menu options getting********************************************************

           switch(mProfileOptions.get(itemPosition).getListTitle().toString()){

               case "My Wallet":

                   Intent walletIntent = new Intent(getActivity(), WalletActivity.class);
                   startActivity(walletIntent);
                   break;

               case "Notifications":

                   Intent notoficationIntent = new Intent(getActivity(), NotificationsActivity.class);
                   startActivity(notoficationIntent);
                   break;

               case "Youtube Channel":

                   // Each web link comes from appControlPref, with a fixed fallback when the key
                   // is absent, and opens in whatever app handles ACTION_VIEW for that URI.
                   String channelUrl = appControlPref.getString("youtubeChannelLink", "https://channel.example/devstudio");
                   Intent ytChannelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelUrl));
                   startActivity(ytChannelIntent);
                   break;

               case "Customer Support":

                   Intent customerSupportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + appControlPref.getString("adminContact", "null")));
                   startActivity(customerSupportIntent);
                   break;

               case "FAQ":

                   String FAQUrl = appControlPref.getString("faqWebLink", "https://channel.example/devstudio");
                   Intent faqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FAQUrl));
                   startActivity(faqIntent);
                   break;

               case "About Us":

                   Intent aboutUsIntent = new Intent(getActivity(), AboutUsActivity.class);
                   startActivity(aboutUsIntent);
                   break;

               case "Privacy Policy":

                   String privacyPolicyUrl = appControlPref.getString("privacyPolicyWebLink", "https://channel.example/devstudio");
                   Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                   startActivity(privacyPolicyIntent);
                   break;

               case "Terms & Conditions":

                   String TnCUrl = appControlPref.getString("termsConditionsWebLink", "https://channel.example/devstudio");
                   Intent tncIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TnCUrl));
                   startActivity(tncIntent);
                   break;

               case "Rate App":

                   // Points at the Play Store listing for this app's own package name.
                   String appUrl = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

                   Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                   startActivity(rateIntent);
                   break;

               case "Share App":

                   // An empty or missing appLink falls back to the Play Store listing; both
                   // branches then build the same message.
                   String appLink = appControlPref.getString("appLink", "");
                   String referralCodeTxt = accountPref.getString("myReferCode", null);

                   if (!appLink.equals(""))
                   {
                       String referMessageTxt = appControlPref.getString("referMessage", "Download App : ");
                       // With the default prefix and a code of AB12, the text is "Download App :
                       // ", a blank line, "Referral Code: AB12", a blank line, then "Download
                       // Link: " and the link. A missing myReferCode shows as "null".
                       String referMessage = referMessageTxt + "\n\nReferral Code: " + referralCodeTxt + "\n\nDownload Link: " + appLink;
                       Intent referIntent = new Intent(Intent.ACTION_SEND);
                       referIntent.setType("text/plain");
                       referIntent.putExtra(Intent.EXTRA_TEXT, referMessage);
                       startActivity(Intent.createChooser(referIntent, "Refer Now"));
                   }

                   else
                   {
                       appLink = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

                       String referMessageTxt = appControlPref.getString("referMessage", "Download App : ");
                       String referMessage = referMessageTxt + "\n\nReferral Code: " + referralCodeTxt + "\n\nDownload Link: " + appLink;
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

                   String website = appControlPref.getString("officialWebsite", "https://website.example/");
                   Intent websiteVisitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                   startActivity(websiteVisitIntent);
                   break;
               // Starts the deletion screen and then finishes the host activity, so pressing back
               // does not return here.
               case "Delete Account":

                   startActivity(new Intent(getActivity(), DeleteMyAccountActivity.class));
                   getActivity().finish();
                   break;


           }
        // for menu options getting********************************************************

    }

    /**
     * Shows a confirmation dialog that only its two buttons can close, because
     * setCancelable(false) ignores back presses and outside taps.
     */
    private void showAccountLogoutDialog() {

        Dialog accountLogoutDialog = new Dialog(getActivity());

        // requestFeature must run before setContentView, because Android rejects window features
        // requested after content is added. The transparent background lets the layout's own shape
        // show.
        accountLogoutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        accountLogoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        accountLogoutDialog.setCancelable(false);
        accountLogoutDialog.setContentView(R.layout.logout_dialog);

        Button yesBtn = accountLogoutDialog.findViewById(R.id.yesBtn_appAccountLogout_Dialog);
        Button noBtn = accountLogoutDialog.findViewById(R.id.noBtn_appAccountLogout_Dialog);

        yesBtn.setOnClickListener(v -> {

            accountLogoutDialog.dismiss();

            // Clears mobileNumber, myReferCode and userName to empty strings rather than removing
            // them. The code then opens the login screen and finishes the host activity, so
            // pressing back does not return to the profile.
            SharedPreferences.Editor accountPrefEditor = accountPref.edit();

            accountPrefEditor.putString("mobileNumber", "");
            accountPrefEditor.putString("myReferCode", "");
            accountPrefEditor.putString("userName", "");

            accountPrefEditor.apply();
            accountPrefEditor.commit();

            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();

        });

        noBtn.setOnClickListener(v -> {
            accountLogoutDialog.dismiss();
        });

        accountLogoutDialog.show();

    }

    /**
     * Refreshes the name, number and stats each time the fragment resumes, for example after
     * returning from the wallet or notifications screen. The balance is not reloaded here.
     */
    @Override
    public void onResume() {

        setUserDetails(getView());
        super.onResume();

    }
}
