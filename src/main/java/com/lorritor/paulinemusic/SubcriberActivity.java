/*
 * Shows the subscription screen. It loads the user's current subscription state and the list of
 * plans from the backend, lets the user pick a plan from a horizontal list, asks the backend to
 * create an order, and then takes payment through the Paytm SDK. The plan choice is kept in shared
 * fields that the adapter's click listener sets and the subscribe button reads. The order id flows
 * from createSubscription to showDialog, then to onStartTransaction, which builds the gateway
 * parameters, and on to placeOrder, which launches the payment. The gateway result is turned into
 * a PaymentBean and posted back to the server, after which the activity recreates itself so the
 * subscription state is fetched again.
 */
package com.lorritor.paulinemusic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.lorritor.paulinemusic.adapter.SubscriberRecyclerViewAdapter;
import com.lorritor.paulinemusic.api.BackendService;
import com.lorritor.paulinemusic.bean.PaymentBean;
import com.lorritor.paulinemusic.bean.SubscribeList;
import com.lorritor.paulinemusic.bean.Subscriber;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.listener.CallbackListener;
import com.lorritor.paulinemusic.paytm.CheckSumServiceHelper;
import com.lorritor.paulinemusic.service.RetrofitApiFunctions;
import com.lorritor.paulinemusic.utils.SharedPreference;

import java.sql.Date;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class SubcriberActivity extends AppCompatActivity {

    private Activity mActivity;
    private LinearLayout subscribeLayout;
    private TextView subscribeText;
    private Button subscribeButton;
    private BackendService backendService;
    /**
     * Hash of the plan picked in the list. It stays null until an item is clicked, and the
     * subscribe button will not proceed while it is null.
     */
    private String hash;
    /**
     * The picked plan, set together with hash. Its title and price fill the purchase dialog.
     */
    private Subscriber subscribeDetails;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter. It is cleared and refilled on each non-empty plan list
     * response.
     */
    List<Subscriber> subscriberList = new ArrayList<>();
    /**
     * Purchase dialog created in showDialog and dismissed in onStartTransaction, so showDialog
     * must run before a transaction can start.
     */
    private AlertDialog dialog;
    /**
     * Assigned on each payment status update rather than at creation.
     */
    public RetrofitApiFunctions retrofit;

    /**
     * Sets up the toolbar and views and a horizontal plan list, then fires the two backend
     * requests. Their callbacks fill the UI later, in whatever order the responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_subscriber);
        mActivity = this;
        backendService = BackendService.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);

        toolbar_title.setText("Subscribe");
        toolbar_title.setTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_red);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        subscribeText = findViewById(R.id.subscribeText);
        subscribeLayout = findViewById(R.id.subscribe_layout);
        subscribeButton = findViewById(R.id.subscribe_bt);

        recyclerView = findViewById(R.id.recylerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        getSubscriptionDetails();
        getSubscribeList();
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null hash means no plan has been clicked yet, so a toast asks for a choice
                // instead of creating an order.
                if (hash  != null){
                    SharedPreference sharedPreference = new SharedPreference();
                    // The user id comes from the stored user and is sent together with the
                    // selected plan's hash.
                    final long id = sharedPreference.getUser(mActivity).getUserId();
                    final UserIdPost userIdPost = new UserIdPost();
                    userIdPost.setUser_id(id);
                    userIdPost.setHash(hash);
                    createSubscription(userIdPost,subscribeDetails);
                }else {
                    Toast.makeText(mActivity, "Please choose your plan", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Asks the backend for the stored user's subscription state and saves the reply locally. It
     * also hides or shows the subscribe controls.
     */
    private void getSubscriptionDetails() {
        final SharedPreference sharedPreference = new SharedPreference();
        final long userId = sharedPreference.getUser(mActivity.getApplicationContext()).getUserId();
        final UserIdPost userIdPost = new UserIdPost();
        userIdPost.setUser_id(userId);

        backendService.getSubscriptionDetails(userIdPost, new CallbackListener<UserIdPost>() {
            @Override
            public void onResponseCode(Integer responseCode) {

            }//close onResponseCode

            @Override
            public void onSuccess(UserIdPost userIdPost1) {
                // The reply is stamped with the requesting user's id before it is saved, so the
                // stored record carries that id.
                userIdPost1.setUser_id(userIdPost.user_id);
                sharedPreference.saveSubscriberDetails(mActivity, userIdPost1);
                // The layout is made visible first and hidden only for an active subscription, so
                // the plan picker appears just for users without one.
                subscribeLayout.setVisibility(View.VISIBLE);
                if (userIdPost1.isIs_active_subscription()){
                    subscribeLayout.setVisibility(View.GONE);
                    // end_date is in seconds since epoch
                    Date date = new Date(Long.parseLong(userIdPost1.end_date)*1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    // Formats as day/month/year with English locale; java.sql.Date works here
                    // because it extends java.util.Date.
                    String formattedDate = sdf.format(date);
                    subscribeText.setText("Your subscription will be end on "+formattedDate);
                }

            }//close onSuccess

            @Override
            public void onError(int errorCode) {

            }//close onError
        });
    }

    /**
     * Fetches the available plans. An empty result leaves the current list and adapter untouched,
     * and errors are ignored.
     */
    private void getSubscribeList() {
        backendService.getSubscribeList(new CallbackListener<SubscribeList>() {
            @Override
            public void onResponseCode(Integer responseCode) {

            }

            @Override
            public void onSuccess(SubscribeList result) {
                if (result.size() != 0){
                    subscriberList.clear();
                    // Copies the plans into the field list that the adapter will display.
                    for (Subscriber subscriber : result) {
                        subscriberList.add(subscriber);
                    }

                    // A fresh adapter is built on each refresh, which also installs a new click
                    // listener.
                    setAdapter(subscriberList);
                }
            }//close onSuccess

            @Override
            public void onError(int errorCode) {

            }//close onError

        });
    }

    /**
     * Attaches an adapter over the given list and records the clicked plan. Any earlier selection
     * in hash and subscribeDetails survives a refresh until another item is clicked.
     */
    private void setAdapter(List<Subscriber> subscriberList) {

        final SubscriberRecyclerViewAdapter subscriberRecyclerViewAdapter = new SubscriberRecyclerViewAdapter(mActivity, subscriberList);
        recyclerView.setAdapter(subscriberRecyclerViewAdapter);

        subscriberRecyclerViewAdapter.SetOnItemClickListener(new SubscriberRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, List<Subscriber> stringListAdapter, int postion) {
                // The plan and its hash are stored together; clicking another item overwrites
                // both.
                subscribeDetails = stringListAdapter.get(postion);
                hash = stringListAdapter.get(postion).getHash();
            }
        });
    }

    /**
     * Requests a new order for the user and plan hash. The purchase dialog opens only when a
     * non-null order id comes back, and error callbacks do nothing.
     */
    private void createSubscription(UserIdPost userIdPost, Subscriber subscriber){
        backendService.createSubscription(userIdPost, new CallbackListener<UserIdPost>() {
            @Override
            public void onResponseCode(Integer responseCode) {

            }

            @Override
            public void onSuccess(UserIdPost createSubsc) {
                if (createSubsc.getOrder_id() != null){
                    showDialog(createSubsc,subscriber);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * Builds the purchase confirmation dialog. For a price of "199" the price label reads the
     * currency symbol followed by " 199".
     */
    public void showDialog(UserIdPost userIdPost, Subscriber subscriber){
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View promptView = inflater.inflate(R.layout.dialog_view_song_purchase, null, false);
        final TextView titleLabel = promptView.findViewById(R.id.title_lbl);
        final TextView priceLabel = promptView.findViewById(R.id.price_lbl);
        final Button continuePurchaseBtn = promptView.findViewById(R.id.continue_purchase_btn);

        titleLabel.setText(subscriber.getTitle());
        priceLabel.setText(mActivity.getResources().getString(R.string.indian_currency_symbol) + " " + subscriber.getPrice());

        // Continue starts the gateway transaction with the backend order id and the plan's price
        // string. Any exception is only printed, leaving the dialog open.
        continuePurchaseBtn.setOnClickListener(v -> {
            // Call paytm api
            try {
                onStartTransaction(userIdPost.getOrder_id(),subscriber.getPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Setup user interface
        alertDialogBuilderUserInput.setView(promptView);

        // Kept in the field so onStartTransaction can dismiss it.
        dialog = alertDialogBuilderUserInput.create();
        dialog.show();

    }

    /**
     * Builds the gateway parameters from the stored user and the order. It then computes a
     * checksum over them, closes the dialog and launches payment.
     */
    private void onStartTransaction(String order_id, String price) {

        SharedPreference sharedPreference = new SharedPreference();
        User user = sharedPreference.getUser(mActivity);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("EMAIL", user.getEmail());
        paramMap.put("MOBILE_NO", user.getPhone());
        paramMap.put("ORDER_ID", order_id);
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("CUST_ID", String.valueOf(user.getUserId()));
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail120");
        paramMap.put("WEBSITE", "DEFAULT");
        // The callback URL carries the same order id that is sent as ORDER_ID.
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + order_id);
        // The amount is the plan's price string passed through unchanged.
        paramMap.put("TXN_AMOUNT", price);
        paramMap.put("THEME", "merchant");
        String checkSum = null;
        try {
            // The checksum is computed over a TreeMap copy, which iterates keys in sorted order.
            // CHECKSUMHASH itself is added afterwards, so it is not part of the signed input.
            checkSum = CheckSumServiceHelper.genrateRefundCheckSum(
                    "YOUR_PAYTM_MERCHANT_KEY",
                    new TreeMap<>(paramMap));
            paramMap.put("CHECKSUMHASH", checkSum);
        } catch (Exception e) {
            // If the checksum call throws, the order is still placed, just without a CHECKSUMHASH
            // entry.
            e.printStackTrace();
        }

        // Dismissed before handing off to the payment UI so the dialog is not left behind it.
        dialog.dismiss();
        placeOrder(mActivity, paramMap);
    }

    /**
     * Starts the production payment flow with the prepared parameters. Every failure or cancel
     * callback finishes this activity, and only a transaction response continues to the status
     * update.
     */
    private void placeOrder(final Activity activity, HashMap<String, String> params) {
        PaytmPGService Service = PaytmPGService.getProductionService();

        PaytmOrder paytmOrder = new PaytmOrder(params);

        Service.initialize(paytmOrder, null);
        Service.startPaymentTransaction(activity, true, true, new PaytmPaymentTransactionCallback() {

            @Override
            public void someUIErrorOccurred(String s) {
                Timber.e("someUIErrorOccurred: %s", s);

                finish();
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                // The gateway result arrives as a Bundle and is flattened and mapped into a
                // PaymentBean before being posted to the server.
                Map<String, String> map = bundleToMap(bundle);
                paymentStatusUpdate(activity, getMap(map));
            }

            @Override
            public void networkNotAvailable() {
                Timber.e("networkNotAvailable");
                finish();
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Timber.e("clientAuthenticationFailed: %s", s);
                finish();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                finish();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Toast.makeText(activity, "Back pressed. Transactions cancelled", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Timber.e("onTransactionCancel: %s | %s", s, bundle);
                finish();
            }
        });
    }

    /**
     * Copies every Bundle entry as a string. Bundle.getString yields null for keys whose value is
     * not a String, so such keys map to null.
     */
    Map<String, String> bundleToMap(Bundle extras) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            map.put(key, extras.getString(key));
        }
        return map;
    }

    /**
     * Posts the payment result to the server. Retrofit calls onResponse for any HTTP reply,
     * including error codes, so the toast and recreate happen whenever the server answers at all.
     */
    private void paymentStatusUpdate(Activity activity, PaymentBean paymentBean) {
        retrofit = RetrofitApiFunctions.getInstance();
        retrofit.getApiNonAuthService().paymentStatusUpdate(paymentBean).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The message shown is the gateway's RESPMSG, not anything from the server
                    // reply.
                    Toast.makeText(activity, "Payment - " + paymentBean.getRESPMSG(), Toast.LENGTH_LONG).show();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Recreating reruns onCreate, which fetches the subscription state
                            // again and hides the plan picker if it is now active.
                            activity.recreate();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the message is printed; the activity stays as it is.
                DriverManager.println("====" + t.getMessage());
            }
        });
    }

    /**
     * Copies the known gateway result keys into a PaymentBean. Keys missing from the map leave the
     * matching fields null, and these keys have no underscores, unlike ORDER_ID and TXN_AMOUNT in
     * the request.
     */
    PaymentBean getMap(Map<String, String> resultMap) {
        PaymentBean paymentGetBean = new PaymentBean();
        paymentGetBean.setSTATUS(resultMap.get("STATUS"));
        paymentGetBean.setBANKNAME(resultMap.get("BANKNAME"));
        paymentGetBean.setORDERID(resultMap.get("ORDERID"));
        paymentGetBean.setTXNAMOUNT(resultMap.get("TXNAMOUNT"));
        paymentGetBean.setTXNDATE(resultMap.get("TXNDATE"));
        paymentGetBean.setMID(resultMap.get("MID"));
        paymentGetBean.setTXNID(resultMap.get("TXNID"));
        paymentGetBean.setRESPCODE(resultMap.get("RESPCODE"));
        paymentGetBean.setPAYMENTMODE(resultMap.get("PAYMENTMODE"));
        paymentGetBean.setBANKTXNID(resultMap.get("BANKTXNID"));
        paymentGetBean.setCURRENCY(resultMap.get("CURRENCY"));
        paymentGetBean.setGATEWAYNAME(resultMap.get("GATEWAYNAME"));
        paymentGetBean.setRESPMSG(resultMap.get("RESPMSG"));
        return paymentGetBean;
    }

}
