/*
 * Lists the live WhatsApp tasks stored under WhatsappTaskSystem/LiveWhatsappTasks in Firebase
 * Realtime Database. A one-time read first checks whether that node exists. If it does, a
 * FirebaseUI recycler adapter is bound to the same path and starts streaming rows into the list.
 * If not, an empty-state layout replaces the spinner. The adapter field stays null in the empty
 * and error cases, which is why onDestroy checks it before stopping it.
 */
package com.fenvarex.freefiretournament.EarningApp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.WhatsappTaskListAdapter;
import com.fenvarex.freefiretournament.DataHolder.WhatsappTaskDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class WhatsappJoiningRewardActivity extends AppCompatActivity {
    KhalilProgressDialog khalilProgressDialog;

    LinearLayout notFoundLayout_whatsappTaskSystem;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    WhatsappTaskListAdapter whatsappTaskListAdapter;
    Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_joining_reward);

        // The query is built before the existence check so the callback can hand that same path to
        // the adapter.
        query = FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks");
        recyclerView = findViewById(R.id.recyclerView_whatsappTaskSystem);
        progressBar = findViewById(R.id.progressBar_whatsappTaskSystem);
        notFoundLayout_whatsappTaskSystem = findViewById(R.id.notFoundLayout_whatsappTaskSystem);


        // The single read is taken at the database root, so the snapshot holds every top-level
        // node, but only the task path is inspected.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // In Realtime Database a node with no children does not exist, so an empty task
                // list leads to the not-found layout rather than an empty list.
                if (snapshot.child("WhatsappTaskSystem").child("LiveWhatsappTasks").exists()) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    notFoundLayout_whatsappTaskSystem.setVisibility(View.GONE);


                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WhatsappJoiningRewardActivity.this);

                    // Each child under the query is turned into a WhatsappTaskDataHolder, one row
                    // per task.
                    FirebaseRecyclerOptions<WhatsappTaskDataHolder> firebaseRecyclerOptions =
                            new FirebaseRecyclerOptions.Builder<WhatsappTaskDataHolder>().
                                    setQuery(query, WhatsappTaskDataHolder.class).build();

                    whatsappTaskListAdapter = new WhatsappTaskListAdapter(firebaseRecyclerOptions);
                    recyclerView.setAdapter(whatsappTaskListAdapter);

                    recyclerView.setLayoutManager(linearLayoutManager);

                    // The adapter receives no rows until startListening runs, and it keeps
                    // listening until onDestroy stops it.
                    whatsappTaskListAdapter.startListening();

                } else {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    notFoundLayout_whatsappTaskSystem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read the spinner is hidden, but neither the list nor the empty
                // layout is shown; only the error message appears as a toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WhatsappJoiningRewardActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only if the task node was found, so this check avoids a null call in
        // the empty and error cases.
        if (whatsappTaskListAdapter != null) {
            whatsappTaskListAdapter.stopListening();
        }
    }
}
