/*
 * Renders withdrawal records from a Firebase Realtime Database query as RecyclerView rows.
 * onCreateViewHolder inflates a row, and its holder caches seven views. onBindViewHolder maps the
 * record's payment method name to a display label and logo and writes the amount, account, holder
 * name and date, most of them with fixed prefixes. It then colours the status text by whether it
 * reads Paid.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.WithdrawalHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class WithdrawalHistoryListAdapter extends FirebaseRecyclerAdapter<WithdrawalHistoryDataHolder, WithdrawalHistoryListAdapter.WithdrawalHistoryListViewHolder> {

    public WithdrawalHistoryListAdapter(@NonNull FirebaseRecyclerOptions<WithdrawalHistoryDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull WithdrawalHistoryListViewHolder holder, int position, @NonNull WithdrawalHistoryDataHolder model) {


       // Names are matched with case-sensitive equals against fourteen keys, and each match sets
       // both the label and the logo. The label equals the key except that "PayTm" shows as
       // "Paytm" and "ESewa" as "E-Sewa". A name matching no key, such as "paypal", leaves both
       // views as they were.
       if (model.getPaymentMethodName().equals("EasyPaisa")){
           holder.paymentMethodNameTv.setText("EasyPaisa");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.easypaisa_png);
       } else if(model.getPaymentMethodName().equals("JazzCash")){
           holder.paymentMethodNameTv.setText("JazzCash");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.jazzcash_logo);
       }else if(model.getPaymentMethodName().equals("GPay")){
            holder.paymentMethodNameTv.setText("GPay");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.gpay_icon);
       }else if(model.getPaymentMethodName().equals("PayPal")){
            holder.paymentMethodNameTv.setText("PayPal");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.paypal_icon);
       }else if(model.getPaymentMethodName().equals("UPI")){
            holder.paymentMethodNameTv.setText("UPI");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.upi_png);
       }else if(model.getPaymentMethodName().equals("PayTm")){
            holder.paymentMethodNameTv.setText("Paytm");
            holder.paymentMethodLogoImage.setImageResource(R.drawable.paytm_logo);
       }else if(model.getPaymentMethodName().equals("PhonePe")){
           holder.paymentMethodNameTv.setText("PhonePe");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.phonepe_logo);
       }else if(model.getPaymentMethodName().equals("FonePay")){
           holder.paymentMethodNameTv.setText("FonePay");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.fonepay_logo);
       }else if(model.getPaymentMethodName().equals("ESewa")){
           holder.paymentMethodNameTv.setText("E-Sewa");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.esewa_logo);
       }else if(model.getPaymentMethodName().equals("Khalti")){
           holder.paymentMethodNameTv.setText("Khalti");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.khalti_logo);
       }else if(model.getPaymentMethodName().equals("Binance")){
           holder.paymentMethodNameTv.setText("Binance");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.binance_icon);
       }else if(model.getPaymentMethodName().equals("Rocket")){
           holder.paymentMethodNameTv.setText("Rocket");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.rocket_logo);
       }else if(model.getPaymentMethodName().equals("Nagad")){
           holder.paymentMethodNameTv.setText("Nagad");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.nagad_logo);
       }else if(model.getPaymentMethodName().equals("bKash")){
           holder.paymentMethodNameTv.setText("bKash");
           holder.paymentMethodLogoImage.setImageResource(R.drawable.bkash_logo);
       }

        // Coins are shown exactly as returned, without the label prefix that the next three lines
        // add.
        holder.withdrawalCoinsTv.setText(model.getWithdrawalCoins());
        // Each of these lines puts a fixed label before the value, e.g. an account number of 12345
        // shows as "Account ID: 12345".
        holder.withdrawalAccountNumberTv.setText("Account ID: "+model.getAccountNumber());
        holder.withdrawalAccountHolderNameTv.setText("Account Title: "+model.getAccountHolderName());
        holder.withdrawalDateTv.setText("Request Date: "+model.getWithdrawalDate());

        // Only the exact string "Paid" gets the positive colour, and any other status, such as
        // "Pending", gets the negative one. Both branches set a colour, so a reused row never
        // keeps the previous record's colour.
        if (model.getPaymentStatus().equals("Paid")){
            holder.paymentStatusTv.setTextColor(holder.itemView.getContext().getColor(R.color.btn_bg_color_positive));
        }else {
            holder.paymentStatusTv.setTextColor(holder.itemView.getContext().getColor(R.color.btn_bg_color_negative));
        }
        // The status text is shown as stored, after its colour has been chosen.
        holder.paymentStatusTv.setText(model.getPaymentStatus());
    }

    @NonNull
    @Override
    public WithdrawalHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_item_layout, parent, false);
        return new WithdrawalHistoryListViewHolder(view);
    }

    public class WithdrawalHistoryListViewHolder extends RecyclerView.ViewHolder{

        TextView withdrawalCoinsTv;
        TextView withdrawalAccountNumberTv;
        TextView withdrawalDateTv;
        TextView paymentStatusTv;
        ImageView paymentMethodLogoImage;
        TextView paymentMethodNameTv;
        TextView withdrawalAccountHolderNameTv;

        /**
         * Each view is looked up once when the holder is created, so binds only set values.
         */
        public WithdrawalHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            withdrawalCoinsTv = itemView.findViewById(R.id.withdrawalAmountTxt_withdrawalItem);
            withdrawalAccountNumberTv = itemView.findViewById(R.id.withdrawalAccountNumber_withdrawalItem);
            withdrawalDateTv = itemView.findViewById(R.id.withdrawalDate_withdrawalItem);
            paymentStatusTv = itemView.findViewById(R.id.paymentStatusTv_withdrawalItem);
            paymentMethodLogoImage = itemView.findViewById(R.id.paymentMethodLogoImg);
            paymentMethodNameTv = itemView.findViewById(R.id.withdrawalMethodNameTv_withdrawalItem);
            withdrawalAccountHolderNameTv = itemView.findViewById(R.id.withdrawalAccountHolderNameTv_withdrawalItem);
        }
    }
}
