/*
 * Robolectric tests of the home screen's navigation drawer and the screens it leads to, run
 * against a StoreServer started once for the class. Each test first registers a fresh account by
 * posting to the server. It then logs in through LoginActivity, so the user saved in
 * SharedPreference is the one just created, and only after that builds the home activity so it
 * reads that user. pick fires a drawer item and drains the main looper, shown reads the fragment
 * in the container, and row binds a RecyclerView row by hand so its views can be read. Results
 * that arrive later are awaited with StoreServer.waitFor on a condition; the one fixed sleep keeps
 * two orders' creation times apart.
 */
package com.lorritor.paulinemusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritor.paulinemusic.fragment.MyMusicMainFragment;
import com.lorritor.paulinemusic.fragment.SettingsFragment;
import com.lorritor.paulinemusic.fragment.TransactionHistoryFragment;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Plan hashes sent as the hash field when creating subscription orders; the test only passes
     * them through to the server.
     */
    private static final String MONTHLY = "527b1939f0b76eb832714c6459b4b552", QUARTERLY = "10ec6743d68a50191202779d678944ae";

    /**
     * Runs once before the first test of the class, so all tests here share the one server and the
     * accounts and orders they create on it.
     */
    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    /** Registers a new account on the stand-in and logs it in through LoginActivity; returns its user id. */
    private static long newUser() throws Exception {
        // System.nanoTime gives each call a different address, so registering again in the same
        // run never posts a duplicate email.
        String email = "drawer" + System.nanoTime() + "@example.com";
        // Registration goes straight over HTTP; only the login goes through the UI, so the app's
        // stored user comes from the login path.
        StoreServer.post("https://api.example/api/v1/users/register",
                "{\"name\":\"Dee\",\"email\":\"" + email + "\",\"phone\":\"+919800000000\",\"password\":\"secret123\"}");
        login(email);
        // The id is read back from the user the login saved, not from the registration reply.
        return new SharedPreference().getUser(RuntimeEnvironment.getApplication()).getUserId();
    }

    /**
     * Fills the form, taps login and waits until the saved user's email equals the one entered.
     * Checking the email, not just non-null, stops a user saved by an earlier login from
     * satisfying the wait, which matters when a test logs out and back in.
     */
    private static void login(String email) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_txt)).setText(email);
        ((EditText) login.findViewById(R.id.password_txt)).setText("secret123");
        login.findViewById(R.id.login_btn).performClick();
        StoreServer.waitFor(() -> new SharedPreference().getUser(login) != null
                && email.equals(new SharedPreference().getUser(login).getEmail()));
    }

    /**
     * Fires the menu item as if tapped, then idles the main looper so posted fragment transactions
     * and activity starts run before the caller looks. Returning home lets calls chain, as in
     * pick(pick(...), ...).
     */
    private static DMPlayerBaseActivity pick(DMPlayerBaseActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /**
     * The fragment now in the container view, or null if none has been added.
     */
    private static Fragment shown(DMPlayerBaseActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A row of the list, bound by its adapter. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of view type 0 is bound instead of reading laid-out children, since the
        // list is never laid out under the test; every position is treated as view type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Throws NullPointerException if id is not found under view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * One activity walks the drawer in turn: four items swap fragments (locate us is checked by
     * its address label), while subscribe and logout start activities, so those two are checked
     * with getNextStartedActivity, and logout must also clear the saved user.
     */
    @Test
    public void eachDrawerItemOpensItsScreenAndLogoutClearsTheUser() throws Exception {
        newUser();
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        assertTrue(shown(pick(home, R.id.menu_my_music)) instanceof MyMusicMainFragment);
        assertTrue(shown(pick(home, R.id.menu_settings)) instanceof SettingsFragment);
        assertEquals(home.getString(R.string.store_address), text(shown(pick(home, R.id.menu_locate_us)).getView(), R.id.location_lbl));
        assertTrue(shown(pick(home, R.id.menu_transaction_history)) instanceof TransactionHistoryFragment);
        pick(home, R.id.menu_subscribe);
        assertEquals(SubcriberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pick(home, R.id.menu_logout);
        // The user is read right after pick has idled the looper, so the logout must clear it by
        // then.
        assertNull(new SharedPreference().getUser(home));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Leaving for the subscribe screen and returning must not reset the container. The controller
     * drives pause, stop, restart, start and resume, the calls an activity gets when one it
     * started finishes, and settings must still be shown afterwards.
     */
    @Test
    public void aReturnFromSubscribeKeepsTheSectionTheUserLeft() throws Exception {
        newUser();
        ActivityController<DMPlayerBaseActivity> controller = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup();
        pick(pick(controller.get(), R.id.menu_settings), R.id.menu_subscribe);
        controller.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(controller.get()) instanceof SettingsFragment);
    }

    /**
     * A five-digit phone is submitted first to see the validation message; valid values are then
     * saved and the drawer header must show the new name. Logging out, logging in with the new
     * email and building a new home activity shows the change reached the server, not only the
     * local copy.
     */
    @Test
    public void profileChangeShowsInTheHeaderAndSurvivesANewLogin() throws Exception {
        newUser();
        DMPlayerBaseActivity home = pick(Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get(), R.id.menu_settings);
        EditText name = home.findViewById(R.id.profile_name_txt), email = home.findViewById(R.id.profile_email_txt),
                phone = home.findViewById(R.id.profile_phone_txt);
        assertEquals("Dee", name.getText().toString());
        phone.setText("98000");
        home.findViewById(R.id.update_btn).performClick();
        // Read straight after the click, so the error must be set synchronously.
        assertEquals("Phone is not valid", phone.getError().toString());

        String newEmail = "moved" + System.nanoTime() + "@example.com";
        name.setText("Dee Moved");
        email.setText(newEmail);
        phone.setText("+919811111111");
        home.findViewById(R.id.update_btn).performClick();
        TextView header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.name_txt);
        // The header changes only once the update's reply is handled, so the test waits on its
        // text.
        StoreServer.waitFor(() -> header.getText().toString().equals("Dee Moved"));

        pick(home, R.id.menu_logout);
        // login waits for the saved email to equal newEmail, so it only completes if the server
        // accepted the changed address.
        login(newEmail);
        home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        assertEquals("Dee Moved", text(((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0), R.id.name_txt));
    }

    /**
     * Two subscription orders are created directly on the server; the history list must show the
     * newer first, with a RECHECK button while it is unpaid, and RECHECK must reload the list with
     * the fresh status.
     */
    @Test
    public void ordersShowNewestFirstAndRecheckRefreshesOne() throws Exception {
        long userId = newUser();
        String older = StoreServer.post("https://music.example/api/v1/order/subscription/create",
                "{\"user_id\":" + userId + ",\"hash\":\"" + MONTHLY + "\"}").getString("order_id");
        // A gap over one second keeps the two orders from sharing a creation time, so newest-first
        // has one answer.
        Thread.sleep(1100);
        String newer = StoreServer.post("https://music.example/api/v1/order/subscription/create",
                "{\"user_id\":" + userId + ",\"hash\":\"" + QUARTERLY + "\"}").getString("order_id");
        DMPlayerBaseActivity home = pick(Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get(), R.id.menu_transaction_history);
        RecyclerView list = (RecyclerView) shown(home).getView();
        StoreServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Order No: " + newer, text(row(list, 0), R.id.order_id_lbl));
        assertEquals("Order No: " + older, text(row(list, 1), R.id.order_id_lbl));
        assertEquals("RECHECK", text(row(list, 0), R.id.status_btn));

        // the payment of the newer order lands on the server after the list was shown
        StoreServer.post("https://music-shop.example/api/v1/payment/transaction/update", "{\"ORDERID\":\"" + newer + "\",\"STATUS\":\"TXN_SUCCESS\"}");
        // The tap is expected to reload the fragment's view, so the wait first checks the view is
        // no longer the old list and then that the new one has its adapter.
        row(list, 0).findViewById(R.id.status_btn).performClick();
        StoreServer.waitFor(() -> shown(home).getView() != list && ((RecyclerView) shown(home).getView()).getAdapter() != null);
        RecyclerView reloaded = (RecyclerView) shown(home).getView();
        // Row 0 is still the newer order, now SUCCESS from the payment update; row 1, the older
        // order never paid, keeps its visible status button.
        assertEquals("SUCCESS", text(row(reloaded, 0), R.id.status_lbl));
        assertEquals(View.VISIBLE, row(reloaded, 1).findViewById(R.id.status_btn).getVisibility());
    }

    /**
     * Walks the plans screen: subscribing with no plan selected only toasts, then the first plan
     * is picked and paid with the payment service's static status set to TXN_SUCCESS, and the end
     * date shown must be 30 days on.
     */
    @Test
    public void subscriptionPaidThroughTheStandInShowsItsEndDate() throws Exception {
        newUser();
        ActivityController<SubcriberActivity> controller = Robolectric.buildActivity(SubcriberActivity.class).setup();
        SubcriberActivity subscribe = controller.get();
        RecyclerView plans = subscribe.findViewById(R.id.recylerView);
        StoreServer.waitFor(() -> plans.getAdapter() != null && subscribe.findViewById(R.id.subscribe_layout).getVisibility() == View.VISIBLE);
        subscribe.findViewById(R.id.subscribe_bt).performClick();
        assertEquals("Please choose your plan", ShadowToast.getTextOfLatestToast());

        // Tapping the first plan's relative_main selects it before the second subscribe tap.
        row(plans, 0).findViewById(R.id.relative_main).performClick();
        subscribe.findViewById(R.id.subscribe_bt).performClick();
        // The status field is static and shared by every later test in the JVM, so the finally
        // block puts TXN_FAILURE back even if a wait or assertion fails.
        PaytmPGService.status = "TXN_SUCCESS";
        try {
            StoreServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.continue_purchase_btn).performClick();
            // Now plus 30 days, 30 × 86,400,000 ms = 2,592,000,000 ms, formatted dd/MM/yyyy; the
            // long literal keeps the product from overflowing int, whose maximum is about
            // 2,147,483,647.
            String end = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 30 * 86400000L));
            // Reads subscribeText from the decor view of the controller's current activity window.
            StoreServer.waitFor(() -> ("Your subscription will be end on " + end).equals(text(controller.get().getWindow().getDecorView(), R.id.subscribeText)));
        } finally {
            PaytmPGService.status = "TXN_FAILURE";
        }
    }
}
