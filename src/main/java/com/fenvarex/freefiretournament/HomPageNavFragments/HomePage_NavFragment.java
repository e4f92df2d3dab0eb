/*
 * Builds the home screen: a banner slider, a scrolling notice, five cards that open other screens,
 * live counts of upcoming and ongoing matches, a short top-players list and login, signup and
 * logout buttons. onCreateView finds the views and then starts Firebase Realtime Database reads.
 * These are a single read for the slider size and persistent listeners on AppControl, the match
 * nodes and a FirebaseUI adapter over Accounts, all of which onDestroyView detaches. AppControl
 * values are cached in appControlPref, and setEnabledCards shows or hides cards from that cache.
 * Card taps pass through one gate: a logged-out user goes to LoginActivity, while a logged-in user
 * sees a ready AdMob or StartApp interstitial first and reaches the target screen once it closes.
 */
package com.fenvarex.freefiretournament.HomPageNavFragments;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.ImageSliderAdapter;
import com.fenvarex.freefiretournament.Adapters.TopPlayersListAdapter;
import com.fenvarex.freefiretournament.EarningApp.AdsControl;
import com.fenvarex.freefiretournament.DataHolder.TopPlayersDataHolder;
import com.fenvarex.freefiretournament.EarningApp.EarningAppHomePage;
import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.RegisterActivity;
import com.fenvarex.freefiretournament.LudoKingTournaments.LudoKingHomePage;
import com.fenvarex.freefiretournament.MainActivity_CodTournament;
import com.fenvarex.freefiretournament.MainActivity_FreefireTournament;
import com.fenvarex.freefiretournament.MainActivity_PubgTournament;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.library.foysaltech.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * Expects its host activity to be HomeActivity. The top-players link and the logout dialog both
 * cast getActivity() to it, so hosting this fragment elsewhere throws ClassCastException on those
 * taps.
 */
public class HomePage_NavFragment extends Fragment {
    LinearLayout loginBtnLayout,signupBtnLayout,logoutBtnLayout;
    TextView publicNotificationTv,codUpcomingEventsTv;
    SliderView imageSliderView;
    /**
     * Set to FirebaseDatabase.getInstance() in onCreateView before any listener is added.
     * onDestroyView uses it to reach the same paths and detach their listeners.
     */
    FirebaseDatabase firebaseDatabase;
    /**
     * Holds the top-players query built in checkTopPlayersList, ordered and limited rather than a
     * plain node reference.
     */
    Query databaseReference;
    /**
     * Child count of BannerSlider from the one read in onCreateView; it becomes the slide count
     * given to ImageSliderAdapter.
     */
    int totalBannerSliderCount;
    /**
     * adsPref supplies the ad network flags and IDs, accountPref the login data, and
     * appControlPref the local copy of AppControl that this fragment writes and reads back.
     */
    SharedPreferences adsPref,accountPref,appControlPref;
    ImageView pubgCardImageView,freefireCardImageView,codCardImageView,earningAppCardImageView,ludoKingCardImageView;
    TextView pubgCardTitleTextView,freefireCardTitleTextView,earningAppCardTitleTextView,codCardTitleTextView,ludoKingCardTitleTextView;
    CardView pubgCard,freefireCard,codCard,earningAppCard,ludoKingCard;
    AdView admobBannerAd;
    Banner startappBannerAd;
    /**
     * Null until an AdMob interstitial finishes loading, after a failed load, and again right
     * after one is shown. The goto methods take null to mean open the target screen directly.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Created only in onCreateView's StartApp branch, when the AdMob flag is off and the StartApp
     * flag is on; otherwise it stays null.
     */
    StartAppAd startAppAd;
    RecyclerView recyclerView;
    TopPlayersListAdapter topPlayersListAdapter;
    /**
     * Each handle is the listener returned by addValueEventListener. It is kept so onDestroyView
     * can detach that exact listener from its path.
     */
    ValueEventListener appControlListener,cardDetailsListener,pubgUpcomingListener,freefireUpcomingListener,codUpcomingListener,pubgOnGoingListener,freefireOnGoingListener,codOnGoingListener;
    /**
     * Written only by checkUserLoginStatus. The goto methods read this field instead of the
     * preferences, so it reflects accountPref as of that method's last run.
     */
    boolean  isUserLoggedIn = false;
    TextView pubgOnGoingEventsTv,freefireOnGoingEventsTv,codOnGoingEventsTv;
    TextView freefireUpcomingEventsTv,pubgUpcomingEventsTv;
    public HomePage_NavFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds and wires the whole screen. Order matters: each view is found before the helper that
     * writes to it, and appControlPref is assigned before the AppControl listeners are added.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView=inflater.inflate(R.layout.fragment_home_page__nav, container, false);

        //Login/Signup/Logout buttons
        loginBtnLayout=rootView.findViewById(R.id.loginLayout);
        signupBtnLayout=rootView.findViewById(R.id.signupLayout);
        logoutBtnLayout=rootView.findViewById(R.id.logoutLayout);

        // These six count views must be found before the count listeners below are attached,
        // because those callbacks write straight into them.
        codUpcomingEventsTv=rootView.findViewById(R.id.codUpcomingEventsTv);
        pubgOnGoingEventsTv=rootView.findViewById(R.id.pubgOnGoingEventsTv);
        freefireOnGoingEventsTv=rootView.findViewById(R.id.freefireOnGoingEventsTv);
        codOnGoingEventsTv=rootView.findViewById(R.id.codOnGoingEventsTv);
        freefireUpcomingEventsTv=rootView.findViewById(R.id.freefireUpcomingEventsTv);
        pubgUpcomingEventsTv=rootView.findViewById(R.id.pubgUpcomingEventsTv);


        // Looked up here because checkTopPlayersList, called a few lines down, sets its layout
        // manager and adapter.
        recyclerView=rootView.findViewById(R.id.topPlayerRecyclerView_HomePage);
        accountPref=getActivity().getSharedPreferences("accountPref",MODE_PRIVATE);
        firebaseDatabase= FirebaseDatabase.getInstance();
        // Must run after the three button layouts are found. It sets their click handlers and
        // visibility and fills isUserLoggedIn, which every card tap checks.
        checkUserLoginStatus();
        checkTopPlayersList();
        // These listeners stay attached until onDestroyView, so the counts refresh whenever the
        // match nodes change.
        getSetUpcomingEventsCountStatus();
        getSetOnGoingEventsCountStatus();

        // The card handlers only call the goto methods. The adsPref and startAppAd fields those
        // methods use are set further down in this method, before any tap can be delivered.
        rootView.findViewById(R.id.pubg_card_HomeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPubgTournament(view);
            }
        });
        rootView.findViewById(R.id.freefire_card_HomeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFreefireTournament(view);

            }
        });
        rootView.findViewById(R.id.cod_card_HomeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCodTournament(view);
            }
        });
        rootView.findViewById(R.id.earningApp_card_HomeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoEarningApp(view);
            }
        });
        rootView.findViewById(R.id.ludoking_card_HomeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoLudoKingTournaments(view);
            }
        });

        rootView.findViewById(R.id.viewMoreTopPlayers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the requested section as fragmentName=TopPlayers in appPref before
                // asking HomeActivity to switch to the leaderboard fragment.
                SharedPreferences appPref=getActivity().getSharedPreferences("appPref",MODE_PRIVATE);
                SharedPreferences.Editor appPrefEditor=appPref.edit();
                appPrefEditor.putString("fragmentName","TopPlayers");
                appPrefEditor.apply();
                appPrefEditor.commit();
                ((HomeActivity)getActivity()).loadFragment(new LeaderBoradPage_NavFragment());

            }
        });

        admobBannerAd=rootView.findViewById(R.id.admobBannerAdView);
        startappBannerAd=rootView.findViewById(R.id.startappBannerAd);
        AdsControl.showBannerAds(getActivity(),admobBannerAd,startappBannerAd);

        //setup AdMob Ads
        adsPref=getActivity().getSharedPreferences("adsPref",MODE_PRIVATE);
        // AdMob takes precedence when both flags are true, because StartApp is only set up in the
        // else branch. With neither flag set, no interstitial is prepared and every card tap opens
        // its screen directly.
        if(adsPref.getBoolean("admobEnabled",false)){
            // The interstitial is requested only after MobileAds initialization completes, and the
            // result arrives in a callback. A card tapped before then finds mInterstitialAd null
            // and skips the ad.
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Only one interstitial is requested per onCreateView; nothing in this class
                    // loads another after it is shown.
                    InterstitialAd.load(getActivity(),adsPref.getString("admobInterstitialId",""), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load leaves the field null, which sends later taps straight
                            // to the target screen.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                        }
                    });
                }
            });
        }//Enable Startapp Ads
        else if(adsPref.getBoolean("startappEnabled",false)){
            StartAppSDK.init(getActivity(), adsPref.getString("startAppId","YOUR_STARTAPP_APP_ID"));
            startAppAd=new StartAppAd(getActivity());
            // Preloading here gives isReady() a chance to be true by the time a card is tapped.
            startAppAd.loadAd();
        }


        //setup customizable cards image views and title textviews
        pubgCardImageView=rootView.findViewById(R.id.pubgCardImageView);
        freefireCardImageView=rootView.findViewById(R.id.freefireCardImageView);
        codCardImageView=rootView.findViewById(R.id.codCardImageView);
        earningAppCardImageView=rootView.findViewById(R.id.earningAppCardImageView);
        ludoKingCardImageView=rootView.findViewById(R.id.ludoking_CardImageView);

        pubgCardTitleTextView=rootView.findViewById(R.id.pubgCardTitleTextView);
        freefireCardTitleTextView=rootView.findViewById(R.id.freefireCardTitleTextView);
        codCardTitleTextView=rootView.findViewById(R.id.codCardTitleTextView);
        earningAppCardTitleTextView=rootView.findViewById(R.id.earningAppCardTitleTextView);
        ludoKingCardTitleTextView=rootView.findViewById(R.id.ludokingCardTitleTextView);

        publicNotificationTv=rootView.findViewById(R.id.publicNotificationTv_HomeActivity);
        // A TextView's marquee only scrolls while the view is selected or focused, so selecting it
        // keeps the notice moving without focus.
        publicNotificationTv.setSelected(true);

        //setup image slider view
        imageSliderView = rootView.findViewById(R.id.imageSlider);
        firebaseDatabase= FirebaseDatabase.getInstance();
        // Read once, not kept live. Later changes to BannerSlider reach the slider only when the
        // view is created again, and a cancelled read leaves the slider with no adapter.
        firebaseDatabase.getReference("BannerSlider").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The adapter receives only the child count. For example, four children under
                // BannerSlider give four slides, and an empty or missing node gives zero.
                Long bannerSliderCount=snapshot.getChildrenCount();
                totalBannerSliderCount=bannerSliderCount.intValue();
                imageSliderView.setSliderAdapter(new ImageSliderAdapter(totalBannerSliderCount));
                imageSliderView.setAutoCycle(true);
                // Both indicator calls hide the page dots. Auto-cycle is enabled and then started
                // so the slides advance with no user input.
                imageSliderView.setIndicatorEnabled(false);
                imageSliderView.setIndicatorVisibility(false);
                imageSliderView.startAutoCycle();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // setCardDetails and getAppControlDetails both listen to AppControl. The first fills
        // titles and images; the second caches settings and flags and then shows or hides the
        // cards.
        setCardDetails();

        // Must be assigned before getAppControlDetails and setEnabledCards run and before any
        // card-details callback, since all three use appControlPref.
        appControlPref=getActivity().getSharedPreferences("appControlPref",MODE_PRIVATE);
        //get app control details and store in shared pref and then dissappear views
        getAppControlDetails();

        //query and make visible/dissappear cards
        pubgCard=rootView.findViewById(R.id.pubg_card_HomeActivity);
        freefireCard=rootView.findViewById(R.id.freefire_card_HomeActivity);
        codCard=rootView.findViewById(R.id.cod_card_HomeActivity);
        earningAppCard=rootView.findViewById(R.id.earningApp_card_HomeActivity);
        ludoKingCard=rootView.findViewById(R.id.ludoking_card_HomeActivity);

        // Applies the AppControl flags already cached, so the cards match the previous session
        // before the live listener delivers. On first launch every default is true and all five
        // cards show. The card fields above are set before that listener's first callback, which
        // calls this method again.
        setEnabledCards();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each listener is removed from the same path it was added to, so none writes to views or
        // preferences once this view is gone. The slider read is single-shot and needs no removal.
        firebaseDatabase.getReference("AppControl").removeEventListener(appControlListener);
        firebaseDatabase.getReference("AppControl").removeEventListener(cardDetailsListener);
        firebaseDatabase.getReference("UpComingMatches_PUBG").removeEventListener(pubgUpcomingListener);
        firebaseDatabase.getReference("UpComingMatches_FreeFire").removeEventListener(freefireUpcomingListener);
        firebaseDatabase.getReference("UpComingMatches_COD").removeEventListener(codUpcomingListener);
        firebaseDatabase.getReference("OnGoingMatches_PUBG").removeEventListener(pubgOnGoingListener);
        firebaseDatabase.getReference("OnGoingMatches_FreeFire").removeEventListener(freefireOnGoingListener);
        firebaseDatabase.getReference("OnGoingMatches_COD").removeEventListener(codOnGoingListener);
        // The adapter is null only if checkTopPlayersList threw before creating it. stopListening
        // here pairs with the startListening call there.
        if(topPlayersListAdapter!=null){
            topPlayersListAdapter.stopListening();
        }
    }

    /**
     * Reads only the appControlPref cache, never Firebase, so it can run at view creation and
     * after every AppControl update. A missing flag counts as enabled, and a missing notice shows
     * the fallback text.
     */
    private void setEnabledCards() {
        publicNotificationTv.setText(appControlPref.getString("publicNotification","No Notification for you!"));
        if(appControlPref.getBoolean("enablePubgCard",true)){
            pubgCard.setVisibility(View.VISIBLE);
        }else {
            pubgCard.setVisibility(View.GONE);
        }
        if(appControlPref.getBoolean("enableFreefireCard",true)){
            freefireCard.setVisibility(View.VISIBLE);
        }else {
            freefireCard.setVisibility(View.GONE);
        }
        if(appControlPref.getBoolean("enableCallOfDutyCard",true)){
            codCard.setVisibility(View.VISIBLE);
        }else {
            codCard.setVisibility(View.GONE);
        }
        if(appControlPref.getBoolean("enableEarningAppCard",true)){
            earningAppCard.setVisibility(View.VISIBLE);
        }else {
            earningAppCard.setVisibility(View.GONE);
        }
        if(appControlPref.getBoolean("enableLudoKingCard",true)){
            ludoKingCard.setVisibility(View.VISIBLE);
        }
        else {
            ludoKingCard.setVisibility(View.GONE);
        }
    }


    /**
     * The five goto methods share this shape and differ only in the screen they open. A logged-out
     * user goes to LoginActivity with no ad. A logged-in user gets AdMob if its flag is on, else
     * StartApp if its flag is on, else the screen at once.
     */
    public void gotoPubgTournament(View view){
        if(isUserLoggedIn){
            if(adsPref.getBoolean("admobEnabled",false)){
                if(mInterstitialAd !=null){
                    // The callback is set before show(), so the target screen opens when the user
                    // closes the ad, not while the ad is on screen.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getActivity(), MainActivity_PubgTournament.class));
                        }
                    });
                    mInterstitialAd.show(getActivity());
                    // Clearing the field right after show() keeps the same ad from being shown
                    // twice. Since no new one is loaded, later taps in this view open the screen
                    // directly.
                    mInterstitialAd = null;
                }else {
                    startActivity(new Intent(getActivity(), MainActivity_PubgTournament.class));
                }
            }//enabling startapp ads
            else if(adsPref.getBoolean("startappEnabled",false)){
                // startAppAd exists only if these same flags held when onCreateView ran, so this
                // branch expects them unchanged since then.
                if(startAppAd.isReady()){
                    // Navigation happens in adHidden, after the ad closes; the other three
                    // callbacks are left empty.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                            startActivity(new Intent(getActivity(), MainActivity_PubgTournament.class));
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }else {
                    startActivity(new Intent(getActivity(), MainActivity_PubgTournament.class));
                }
            }
            else {
                startActivity(new Intent(getActivity(), MainActivity_PubgTournament.class));

            }
        }
        else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    /**
     * Keeps appControlPref in step with the AppControl node on each change. Text fields are copied
     * as strings, the three amounts go through Integer.parseInt, and the five card flags go
     * through Boolean.parseBoolean. setEnabledCards then re-applies the flags.
     */
    private void getAppControlDetails() {
        appControlListener = FirebaseDatabase.getInstance().getReference("AppControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                SharedPreferences.Editor appControlPrefEditor=appControlPref.edit();
                // Every key is read with getValue().toString(), so each listed child is expected
                // to exist on the node.
                appControlPrefEditor.putString("adminContact",snapshot.child("adminContact").getValue().toString());
                appControlPrefEditor.putString("publicNotification",snapshot.child("publicNotification").getValue().toString());
                appControlPrefEditor.putString("privacyPolicyWebLink",snapshot.child("privacyPolicyWebLink").getValue().toString());
                // Integer.parseInt needs whole-number text: a stored 50 becomes 50, while 50.5
                // throws NumberFormatException.
                appControlPrefEditor.putInt("signupBonus",Integer.parseInt(snapshot.child("signupBonus").getValue().toString()));
                appControlPrefEditor.putInt("referralBonus",Integer.parseInt(snapshot.child("referralBonus").getValue().toString()));
                appControlPrefEditor.putInt("minimumWithdrawal",Integer.parseInt(snapshot.child("minimumWithdrawal").getValue().toString()));
                appControlPrefEditor.putString("oneSignalAppId",snapshot.child("oneSignalAppId").getValue().toString());
                appControlPrefEditor.putString("youtubeChannelLink",snapshot.child("youtubeChannelLink").getValue().toString());
                appControlPrefEditor.putString("appLink",snapshot.child("appLink").getValue().toString());
                appControlPrefEditor.putString("referMessage", snapshot.child("referMessage").getValue().toString());
                // Boolean.parseBoolean is true only for the text true in any letter case. For
                // example, TRUE shows the card, while yes, 1 or false hides it.
                appControlPrefEditor.putBoolean("enablePubgCard",Boolean.parseBoolean(snapshot.child("enablePubgCard").getValue().toString()));
                appControlPrefEditor.putBoolean("enableFreefireCard",Boolean.parseBoolean(snapshot.child("enableFreefireCard").getValue().toString()));
                appControlPrefEditor.putBoolean("enableCallOfDutyCard",Boolean.parseBoolean(snapshot.child("enableCallOfDutyCard").getValue().toString()));
                appControlPrefEditor.putBoolean("enableEarningAppCard",Boolean.parseBoolean(snapshot.child("enableEarningAppCard").getValue().toString()));
                appControlPrefEditor.putBoolean("enableLudoKingCard",Boolean.parseBoolean(snapshot.child("enableLudoKingCard").getValue().toString()));
                // The flags are saved before setEnabledCards runs, because that method reads them
                // back from the preferences, not from the snapshot.
                appControlPrefEditor.apply();
                appControlPrefEditor.commit();

                setEnabledCards();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // When the read is cancelled, the cached preferences keep their last values and
                // only this toast reports it.
                Toast.makeText(getActivity(), "Something went wrong -- AppControl Details Error", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Same login and ad gate as gotoPubgTournament, ending in LudoKingHomePage.
     */
    private void gotoLudoKingTournaments(View view) {
        if(isUserLoggedIn){
            if(adsPref.getBoolean("admobEnabled",false)){
                if(mInterstitialAd !=null){
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getActivity(), LudoKingHomePage.class));
                        }
                    });
                    mInterstitialAd.show(getActivity());
                    // All five goto methods share one mInterstitialAd, so the ad is consumed by
                    // whichever card is tapped first.
                    mInterstitialAd = null;
                }else {
                    startActivity(new Intent(getActivity(), LudoKingHomePage.class));
                }
            }//enabling startapp ads
            else if(adsPref.getBoolean("startappEnabled",false)){
                if(startAppAd.isReady()){
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                            startActivity(new Intent(getActivity(), LudoKingHomePage.class));
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }else {
                    startActivity(new Intent(getActivity(), LudoKingHomePage.class));
                }
            }
            else {
                startActivity(new Intent(getActivity(), LudoKingHomePage.class));

            }
        }
        else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    /**
     * Same gate, ending in MainActivity_FreefireTournament.
     */
    public void gotoFreefireTournament(View view){
       if(isUserLoggedIn){
           if(adsPref.getBoolean("admobEnabled",false)){
               if(mInterstitialAd !=null){
                   mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                       @Override
                       public void onAdDismissedFullScreenContent() {
                           super.onAdDismissedFullScreenContent();
                           startActivity(new Intent(getActivity(), MainActivity_FreefireTournament.class));
                       }
                   });
                   mInterstitialAd.show(getActivity());
                   mInterstitialAd = null;
               }else {
                   startActivity(new Intent(getActivity(), MainActivity_FreefireTournament.class));
               }
           }//enabling startapp ads
           else if(adsPref.getBoolean("startappEnabled",false)){
                if(startAppAd.isReady()){
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                            startActivity(new Intent(getActivity(), MainActivity_FreefireTournament.class));
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }else {
                    startActivity(new Intent(getActivity(), MainActivity_FreefireTournament.class));
                }
           }
           else {
               startActivity(new Intent(getActivity(), MainActivity_FreefireTournament.class));

           }
       }
       else {
           startActivity(new Intent(getActivity(), LoginActivity.class));
       }

    }
    /**
     * Same gate, ending in MainActivity_CodTournament.
     */
    public void gotoCodTournament(View view){
        if(isUserLoggedIn){
            if(adsPref.getBoolean("admobEnabled",false)){
                if(mInterstitialAd !=null){
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getActivity(), MainActivity_CodTournament.class));
                        }
                    });
                    mInterstitialAd.show(getActivity());
                    mInterstitialAd = null;
                }else {
                    startActivity(new Intent(getActivity(), MainActivity_CodTournament.class));
                }
            }//enabling startapp ads
            else if(adsPref.getBoolean("startappEnabled",false)) {
                 if(startAppAd.isReady()){
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                            startActivity(new Intent(getActivity(), MainActivity_CodTournament.class));

                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }else {
                    startActivity(new Intent(getActivity(), MainActivity_CodTournament.class));
                }
            }
            else {
                startActivity(new Intent(getActivity(), MainActivity_CodTournament.class));

            }
        }
        else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
    /**
     * Same gate, ending in EarningAppHomePage. With no ad flag on, or no ad ready, the tap opens
     * the screen at once.
     */
    public void gotoEarningApp(View view){
        if(isUserLoggedIn){
            if(adsPref.getBoolean("admobEnabled",false)){
                if(mInterstitialAd !=null){
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getActivity(), EarningAppHomePage.class));
                        }
                    });
                    mInterstitialAd.show(getActivity());
                    mInterstitialAd = null;
                }else {
                    startActivity(new Intent(getActivity(), EarningAppHomePage.class));
                }
            }//enabling startapp ads
            else if(adsPref.getBoolean("startappEnabled",false)){
                if(startAppAd.isReady()){
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                            startActivity(new Intent(getActivity(), EarningAppHomePage.class));
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }else {
                    startActivity(new Intent(getActivity(), EarningAppHomePage.class));
                }
            }
            else {
                startActivity(new Intent(getActivity(), EarningAppHomePage.class));

            }
        }
        else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
    /**
     * Listens to AppControl for the cards' appearance. On every change it sets the five titles,
     * stores three image links in appPref, loads all five images, and then caches the five titles
     * in appControlPref.
     */
    public void setCardDetails(){
        cardDetailsListener = FirebaseDatabase.getInstance().getReference("AppControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                //Set card Titles
                    pubgCardTitleTextView.setText(snapshot.child("pubgCardTitle").getValue().toString());
                    freefireCardTitleTextView.setText(snapshot.child("freefireCardTitle").getValue().toString());
                    codCardTitleTextView.setText(snapshot.child("codCardTitle").getValue().toString());
                   earningAppCardTitleTextView.setText(snapshot.child("earningAppCardTitle").getValue().toString());
                   ludoKingCardTitleTextView.setText(snapshot.child("ludoKingCardTitle").getValue().toString());

                //Store card image links in shared preferences

                    SharedPreferences appPref = getActivity().getSharedPreferences("appPref", MODE_PRIVATE);
                    // Only the first three cards' image links are stored in appPref; the other two
                    // are loaded below but not saved.
                    SharedPreferences.Editor appPrefEditor = appPref.edit();
                    appPrefEditor.putString("pubgCardImageLink", snapshot.child("pubgCardImageLink").getValue().toString());
                    appPrefEditor.putString("freefireCardImageLink", snapshot.child("freefireCardImageLink").getValue().toString());
                    appPrefEditor.putString("codCardImageLink", snapshot.child("codCardImageLink").getValue().toString());
                    appPrefEditor.apply();
                    appPrefEditor.commit();

                //set images to card imageviews
                try {

                    // Picasso fetches each link asynchronously into its card view and shows the
                    // loading placeholder until the image arrives.
                    Picasso.get()
                            .load(snapshot.child("pubgCardImageLink").getValue().toString())
                            .error(R.drawable.image_error)
                            .placeholder(R.drawable.image_loading_gif)
                            .error(R.drawable.pubg_card)
                            .into(pubgCardImageView);

                    Picasso.get()
                            .load(snapshot.child("freefireCardImageLink").getValue().toString())
                            .error(R.drawable.image_error)
                            .placeholder(R.drawable.image_loading_gif)
                            .error(R.drawable.freefire_card)
                            .into(freefireCardImageView);

                    Picasso.get()
                            .load(snapshot.child("codCardImageLink").getValue().toString())
                            .error(R.drawable.image_error)
                            .placeholder(R.drawable.image_loading_gif)
                            .error(R.drawable.cod_card)
                            .into(codCardImageView);

                    Picasso.get()
                            .load(snapshot.child("earningAppCardImageLink").getValue().toString())
                            .error(R.drawable.image_error)
                            .placeholder(R.drawable.image_loading_gif)
                            .error(R.drawable.rewards)
                            .into(earningAppCardImageView);

                    Picasso.get()
                            .load(snapshot.child("ludoKingCardImageLink").getValue().toString())
                            .error(R.drawable.image_error)
                            .placeholder(R.drawable.image_loading_gif)
                            .error(R.drawable.ludo_king_card_img)
                            .into(ludoKingCardImageView);
                }catch (Exception e){
                    // An exception from any of the five loads, such as a missing link child, is
                    // logged under HomePageTag and skips the loads after it. The title caching
                    // below still runs.
                    Log.d("HomePageTag", "onDataChange: "+e.getLocalizedMessage());
                }

                    // The latest titles are kept in appControlPref as well as shown, so they
                    // persist after this view is gone.
                    SharedPreferences.Editor appControlPrefEditor=appControlPref.edit();
                    appControlPrefEditor.putString("pubgCardTitle",snapshot.child("pubgCardTitle").getValue().toString());
                    appControlPrefEditor.putString("freefireCardTitle",snapshot.child("freefireCardTitle").getValue().toString());
                    appControlPrefEditor.putString("codCardTitle",snapshot.child("codCardTitle").getValue().toString());
                    appControlPrefEditor.putString("earningAppCardTitle",snapshot.child("earningAppCardTitle").getValue().toString());
                    appControlPrefEditor.putString("ludoKingCardTitle",snapshot.child("ludoKingCardTitle").getValue().toString());
                    appControlPrefEditor.apply();
                    appControlPrefEditor.commit();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Attaches one live listener per game node. Each sums the entries under SoloMatches,
     * DuoMatches and SquadMatches and shows the total after a label.
     */
    private void getSetUpcomingEventsCountStatus() {
        pubgUpcomingListener = FirebaseDatabase.getInstance().getReference("UpComingMatches_PUBG").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing mode child yields a snapshot with no children and adds zero. For
                // example, 2 solo, 1 duo and no squad node give a label ending in : 3.
                long pubgAllUpcomingEvents=(snapshot.child("SoloMatches")).getChildrenCount() + (snapshot.child("DuoMatches")).getChildrenCount()+ (snapshot.child("SquadMatches")).getChildrenCount();
                String pubgUpcomingEvents="PUBG MOBILE : "+pubgAllUpcomingEvents;
                pubgUpcomingEventsTv.setText(pubgUpcomingEvents);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        freefireUpcomingListener = FirebaseDatabase.getInstance().getReference("UpComingMatches_FreeFire").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long freefireAllUpcomingEvents=(snapshot.child("SoloMatches")).getChildrenCount() + (snapshot.child("DuoMatches")).getChildrenCount()+ (snapshot.child("SquadMatches")).getChildrenCount();
                String freefireUpcomingEvents="Free Fire : "+freefireAllUpcomingEvents;
                freefireUpcomingEventsTv.setText(freefireUpcomingEvents);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        codUpcomingListener = FirebaseDatabase.getInstance().getReference("UpComingMatches_COD").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long codAllUpcomingEvents=(snapshot.child("SoloMatches")).getChildrenCount() + (snapshot.child("DuoMatches")).getChildrenCount()+ (snapshot.child("SquadMatches")).getChildrenCount();
                String codUpcomingEvents="COD MOBILE : "+codAllUpcomingEvents;
                codUpcomingEventsTv.setText(codUpcomingEvents);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Unlike the upcoming counts, ongoing matches are counted as direct children of each node,
     * with no split by mode. A node with 4 children shows 4.
     */
    private void getSetOnGoingEventsCountStatus() {
        pubgOnGoingListener = FirebaseDatabase.getInstance().getReference("OnGoingMatches_PUBG").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long pubgAllOnGoingEvents=snapshot.getChildrenCount();
                String pubgOnGoingEvents="PUBG MOBILE : "+pubgAllOnGoingEvents;
                pubgOnGoingEventsTv.setText(pubgOnGoingEvents);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        freefireOnGoingListener = FirebaseDatabase.getInstance().getReference("OnGoingMatches_FreeFire").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long freefireAllOnGoingEvents=snapshot.getChildrenCount();
                String freefireOnGoingEvents="Free Fire : "+freefireAllOnGoingEvents;
                freefireOnGoingEventsTv.setText(freefireOnGoingEvents);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        codOnGoingListener = FirebaseDatabase.getInstance().getReference("OnGoingMatches_COD").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long codAllOnGoingEvents=snapshot.getChildrenCount();
                String codOnGoingEvents="COD MOBILE : "+codAllOnGoingEvents;
                codOnGoingEventsTv.setText(codOnGoingEvents);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Builds a FirebaseUI adapter over Accounts, ordered by totalKills and cut to the first five
     * in that order, with each row mapped to TopPlayersDataHolder. The list stays live until
     * onDestroyView calls stopListening.
     */
    private void checkTopPlayersList() {
        try {
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("Accounts").orderByChild("totalKills").limitToFirst(5);
            FirebaseRecyclerOptions<TopPlayersDataHolder> firebaseRecyclerOptions = new FirebaseRecyclerOptions.Builder<TopPlayersDataHolder>()
                    .setQuery(databaseReference, TopPlayersDataHolder.class)
                    .build();
            topPlayersListAdapter = new TopPlayersListAdapter(firebaseRecyclerOptions);

            // The RecyclerView lays out no rows without a layout manager, and the query only
            // starts delivering rows once startListening is called.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(topPlayersListAdapter);
            topPlayersListAdapter.startListening();
        }catch (Exception e){
            // Any setup failure appears as a toast with the exception message. If it happened
            // before the adapter was made, topPlayersListAdapter stays null.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Wires the three account buttons and shows either logout alone or login plus signup. It runs
     * at view creation and again after logout, so the buttons and isUserLoggedIn follow
     * accountPref.
     */
    private void  checkUserLoginStatus(){
        logoutBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccountLogoutDialog();

            }
        });
        loginBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        signupBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });

        accountPref=getActivity().getSharedPreferences("accountPref",MODE_PRIVATE);
        // Login is judged only by mobileNumber: any non-empty value counts as logged in, and a
        // missing key reads as empty, meaning logged out.
        if(! accountPref.getString("mobileNumber","").isEmpty()){
            isUserLoggedIn=true;
            logoutBtnLayout.setVisibility(View.VISIBLE);
            signupBtnLayout.setVisibility(View.GONE);
            loginBtnLayout.setVisibility(View.GONE);
        }else {
            isUserLoggedIn=false;
            logoutBtnLayout.setVisibility(View.GONE);
            signupBtnLayout.setVisibility(View.VISIBLE);
            loginBtnLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Asks for confirmation in a custom dialog. setCancelable(false) ignores back presses and
     * outside taps, so only the two buttons can close it.
     */
    public void showAccountLogoutDialog(){
        Dialog accountLogoutDialog;
        accountLogoutDialog=new Dialog(getActivity());
        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been set.
        accountLogoutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        accountLogoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        accountLogoutDialog.setCancelable(false);
        accountLogoutDialog.setContentView(R.layout.logout_dialog);
        Button yesBtn=accountLogoutDialog.findViewById(R.id.yesBtn_appAccountLogout_Dialog);
        Button noBtn=accountLogoutDialog.findViewById(R.id.noBtn_appAccountLogout_Dialog);
        yesBtn.setOnClickListener(view -> {
                    accountLogoutDialog.dismiss();
                    // Blanking mobileNumber is what logs the user out, since checkUserLoginStatus
                    // treats an empty value that way. The refer code and user name are cleared
                    // along with it.
                    SharedPreferences.Editor accountPrefEditor=accountPref.edit();
                    accountPrefEditor.putString("mobileNumber","");
                    accountPrefEditor.putString("myReferCode","");
                    accountPrefEditor.putString("userName","");
                    accountPrefEditor.apply();
                    accountPrefEditor.commit();
                    // Re-running checkUserLoginStatus swaps the buttons back to login and signup
                    // and sets isUserLoggedIn to false, so the next card tap goes to
                    // LoginActivity.
                    checkUserLoginStatus();
                    Toast.makeText(getActivity(), "Logout Successfully", Toast.LENGTH_SHORT).show();
                    ((HomeActivity)getActivity()).isUserLoggedIn();
        });
        noBtn.setOnClickListener(view -> {
            accountLogoutDialog.dismiss();

        });
        accountLogoutDialog.show();
    }

    /**
     * Reads accountPref on each call instead of using the isUserLoggedIn field, with the same
     * non-empty mobileNumber rule. It needs the fragment attached, since it calls getActivity().
     */
    public boolean isUserLoggedIn() {

        SharedPreferences accountPref=getActivity().getSharedPreferences("accountPref",MODE_PRIVATE);
        if(accountPref.getString("mobileNumber","").isEmpty()){
            return false;
        }
        else   return true;
    }
}
