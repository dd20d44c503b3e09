/*
 * Drives the passport login and bind flows from end to end. IGGPassport's static entry points open
 * a web screen, Start.web plays the page's result, and the outcome is read back from the Engine
 * call log and Server.requests. Helpers seed a guest session in the IGGSession preferences, poll
 * the engine log for the count-th call of a name, and run a whole create-and-login with a new
 * passport token. The later tests drive IGGPassportLoginManager and IGGPassportWebViewActivity
 * directly: how result codes become error codes, what the native login URI carries, and the page's
 * settings. A screen must be opened before Start.web answers it.
 */
package com.syvitia.clashoflords2tw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.R;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.iggpassport.IGGPassportLoginManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.view.IGGPassportWebViewActivity;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import standin.Accounts;
import standin.Engine;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IGG passport: login (job 22) and bind (job 23), the web page played by its result URL. */
public class IGGPassportTest extends GameTest {
    /**
     * A success result page; each test appends a token, and reusing a token within a test plays
     * the same passport again.
     */
    private static final String PAGE = "https://accounts.example/embed/result?code=0&msg=ok&token=";

    /** The player is signed in with a guest account the service knows, as an earlier sign-in left it. */
    public static String signedInAsGuest() {
        // Writes the guest id and key where IGGSession keeps them, then restores the session from
        // there, so the id returned is the one the restored session reports.
        String[] guest = Accounts.guest();
        RuntimeEnvironment.getApplication().getSharedPreferences("IGGSession", Context.MODE_PRIVATE).edit()
                .putString("iggid", guest[0]).putString("access_key", guest[1]).putString("login_type", "guest").commit();
        return IGGSession.restoreAsCurrent().getIGGId();
    }

    /** The args of the count-th call of that name the engine gets, waiting for it. */
    private static List<Object> waitFor(String name, int count) throws InterruptedException {
        // Up to 400 tries of settle(50) bound the wait to about 20 seconds of settling before the
        // count-th call is read.
        for (int i = 0; i < 400 && Engine.calls(name).size() < count; i++) {
            settle(50);
        }
        return Engine.calls(name).get(count - 1).args;
    }

    /** A new passport signs in: unbound, so an account is made with it and its binding listed. */
    private static String createWithPassport(String token) throws Exception {
        // Taking the counts first lets the helper run more than once in a test: it waits for one
        // more offer and one more login than were already logged.
        int logins = Engine.calls("iggAccountLoginCallback").size();
        int offers = Engine.calls("onConfirmCreateAndLoginIGGAccount").size();
        IGGPassport.onOpenIGGAccountLogin();
        Start.web(PAGE + token);
        waitFor("onConfirmCreateAndLoginIGGAccount", offers + 1);
        // Confirming the offer is what starts the login; the callback's first arg is the success
        // flag and its third the new id, which is returned.
        IGGPassport.onConfirmCreateAndLoginIGGAccount();
        List<Object> login = waitFor("iggAccountLoginCallback", logins + 1);
        assertEquals(true, login.get(0));
        return (String) login.get(2);
    }

    @Test
    public void passportLoginCreatesAnAccountAndListsItsBinding() throws Exception {
        String iggId = createWithPassport("pp-ann");
        assertEquals(iggId, IGGSession.currentSession.getIGGId());
        // Listing after the login shows the new passport as one entry, 3 and its token, with
        // clearBindInfo called once.
        IGGPassport.onLodUser();
        assertEquals(Arrays.<Object>asList(3, "pp-ann"), waitFor("addAccountBindInfo", 1));
        assertEquals(1, Engine.calls("clearBindInfo").size());
    }

    @Test
    public void bindingAPassportListsItBeforeTheBindCallback() throws Exception {
        signedInAsGuest();
        IGGPassport.onLodUser();
        // Waiting for the first listing separates its clearBindInfo from the one after the bind,
        // so the count of two at the end covers both.
        waitFor("clearBindInfo", 1);
        IGGPassport.onBindIGGAccount();
        Start.web(PAGE + "pp-bea");
        assertEquals(Arrays.<Object>asList(true), waitFor("iggAccountBingCallback", 1));
        // Read without waiting: by the time the bind callback is seen, the new passport must
        // already be listed.
        assertEquals(Arrays.<Object>asList(3, "pp-bea"), Engine.calls("addAccountBindInfo").get(0).args);
        assertEquals(2, Engine.calls("clearBindInfo").size());
    }

    @Test
    public void aPassportBoundToAnotherIggIdOffersToLogInThere() throws Exception {
        // The token is first bound to a newly made account, then a different guest tries it, and
        // the service offers a login to the owning id instead.
        String owner = createWithPassport("pp-cid");
        String guest = signedInAsGuest();
        IGGPassport.onLodUser();
        waitFor("clearBindInfo", 1);
        IGGPassport.onOpenIGGAccountLogin();
        Start.web(PAGE + "pp-cid");
        assertEquals(Arrays.<Object>asList(owner), waitFor("onConfirmLoginIGGAccount", 1));
        IGGPassport.onConfirmLoginIGGAccount();
        List<Object> login = waitFor("iggAccountLoginCallback", 2);
        // The second login callback carries success, the current session's access key and the
        // owner id, so the session has moved off the guest.
        assertEquals(Arrays.<Object>asList(true, IGGSession.currentSession.getAccesskey(), owner), login);
        assertTrue(!guest.equals(owner));
    }

    @Test
    public void theServiceRefusesABindOrListWithoutRightToIt() throws Exception {
        // Only the first bind of pp-dan succeeds; this listing with nobody signed in and the two
        // refused binds add no entries, leaving one addAccountBindInfo and one clearBindInfo.
        IGGPassport.onLodUser(); // nobody signed in
        signedInAsGuest();
        IGGPassport.onBindIGGAccount();
        Start.web(PAGE + "pp-dan");
        waitFor("iggAccountBingCallback", 1);
        IGGPassport.onBindIGGAccount(); // a second passport for the same account
        Start.web(PAGE + "pp-eve");
        assertEquals(Arrays.<Object>asList(false), waitFor("iggAccountBingCallback", 2));
        // signedInAsGuest gives another guest account here, so pp-dan already belongs to a
        // different id and this bind is refused.
        signedInAsGuest();
        IGGPassport.onBindIGGAccount(); // a passport bound to another account
        Start.web(PAGE + "pp-dan");
        assertEquals(Arrays.<Object>asList(false), waitFor("iggAccountBingCallback", 3));
        assertEquals(1, Engine.calls("addAccountBindInfo").size());
        assertEquals(1, Engine.calls("clearBindInfo").size());
    }

    @Test
    public void aCancelledOrFailedScreenLogsInAndBindsNothing() throws Exception {
        signedInAsGuest();
        IGGPassport.onLodUser();
        waitFor("clearBindInfo", 1);
        // Clearing the server log here makes the final request count cover only the cancelled and
        // failed screens.
        Server.clear();
        IGGPassport.onOpenIGGAccountLogin();
        // Going back closes the screen: the cancelled login gives no engine call, while the
        // cancelled bind answers false.
        Start.web("back");
        IGGPassport.onBindIGGAccount();
        Start.web("back");
        assertEquals(Arrays.<Object>asList(false), waitFor("iggAccountBingCallback", 1));
        IGGPassport.onBindIGGAccount();
        // A result page with a non-zero code is a refusal too, answered with false.
        Start.web("https://accounts.example/embed/result?code=1002&msg=denied");
        assertEquals(Arrays.<Object>asList(false), waitFor("iggAccountBingCallback", 2));
        settle(300);
        // Neither screen reached the login server or asked the engine to confirm a create or a
        // login.
        assertEquals(0, Server.requests("start-m.studio.example").size());
        assertEquals(0, Engine.calls("onConfirmCreateAndLoginIGGAccount").size() + Engine.calls("onConfirmLoginIGGAccount").size());
    }

    @Test
    public void thePassportScreensResultCodesBecomeSdkErrors() {
        IGGPassportLoginManager manager = new IGGPassportLoginManager();
        final IGGException[] got = new IGGException[1];
        // Each row is result code, exception code extra and expected error code: 16898 maps 950
        // and 1001 to 1003 onto 114102 to 114105 and anything else, such as x, 500 or 1000, onto
        // 114101; 16899 gives 114103 whatever the extra, and an unknown result code gives 114101.
        String[][] cases = {{"16897", "0", "0"}, {"16898", "950", "114102"}, {"16898", "1001", "114103"},
                {"16898", "1002", "114104"}, {"16898", "1003", "114105"}, {"16898", "x", "114101"},
                {"16899", "", "114103"}, {"1", "", "114101"}, {"16898", "500", "114101"}, {"16898", "1000", "114101"}};
        for (String[] c : cases) {
            // Reset per case, so a callback that never fires leaves null and fails on getCode
            // instead of passing with the previous case's error.
            got[0] = null;
            // A fresh login per case gives each result a callback to reach.
            manager.startLogin(IGGPassportLoginManager.LOGIN_REQUEST_CODE, activity, (e, result) -> got[0] = e);
            Intent data = new Intent().putExtra(IGGPassportLoginManager.EXCEPTION_CODE_KEY, c[1]).putExtra(IGGPassportLoginManager.TOKEN_KEY, "t");
            manager.onActivityResult(IGGPassportLoginManager.LOGIN_REQUEST_CODE, Integer.parseInt(c[0]), data);
            // c[1] as the message names the failing case.
            assertEquals(c[1], c[2], got[0].getCode());
        }
    }

    @Test
    public void theNativeLoginHandsNoSecretKeyToTheAppThatOpensIt() {
        IGGSDK.sharedInstance().setSecretKey("game-secret");
        IGGPassportLoginManager manager = new IGGPassportLoginManager();
        // Native behavior opens another app by a URI instead of the web screen; that URI is read
        // from the next activity started for result.
        manager.setLoginBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorNative);
        manager.startLogin(IGGPassportLoginManager.LOGIN_REQUEST_CODE, activity, (e, result) -> { });
        String sent = shadowOf(activity).getNextStartedActivityForResult().intent.getDataString();
        // It must begin with the expected scheme, scenario and game id, and must not contain the
        // key set above.
        assertTrue(sent, sent.startsWith("igg://igggameassistant/auth?scenario=1&gameid=1034019902"));
        assertFalse(sent, sent.contains("game-secret"));
    }

    @Test
    public void thePassportPageLoadsNoInsecureContent() {
        IGGPassport.onOpenIGGAccountLogin();
        // MIXED_CONTENT_NEVER_ALLOW keeps the https passport page from loading any plain http
        // resource.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page(openedScreen()).getSettings().getMixedContentMode());
    }

    @Test
    public void aLoginPageThatFailsToLoadIsAnError() {
        // A dynamic proxy implements WebResourceRequest and answers every method, getUrl included,
        // with the login page URI.
        WebResourceRequest login = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://accounts.example/embed/login/index"));
        // A 502 on the login page itself must end the login with an error whose underlying code is
        // 114107.
        IGGException e = loginEndingWith(page -> shadowOf(page).getWebViewClient().onReceivedHttpError(page, login,
                new WebResourceResponse("text/html", "UTF-8", 502, "Bad Gateway", null, null)));
        assertEquals("114107", e.getUnderlyingException().getCode());
    }

    /** What a login reports when its screen's page does this. */
    private IGGException loginEndingWith(Consumer<WebView> play) {
        // Runs a whole login: start it, build the screen from the intent it opened, let play act
        // on the page, then hand the screen's result code and intent back to the manager, whose
        // callback fills got.
        IGGPassportLoginManager manager = new IGGPassportLoginManager();
        IGGException[] got = new IGGException[1];
        manager.startLogin(IGGPassportLoginManager.LOGIN_REQUEST_CODE, activity, (e, result) -> got[0] = e);
        IGGPassportWebViewActivity screen = openedScreen();
        play.accept(page(screen));
        manager.onActivityResult(IGGPassportLoginManager.LOGIN_REQUEST_CODE, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return got[0];
    }

    /** The passport screen the game last opened for a result, created and resumed. */
    private IGGPassportWebViewActivity openedScreen() {
        // getNextStartedActivityForResult consumes the recorded start, so each call sees the next
        // screen opened.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(IGGPassportWebViewActivity.class, opened).setup().get();
    }

    private static WebView page(IGGPassportWebViewActivity screen) {
        // R here is the SDK's resource class; this id names the screen's WebView.
        return screen.findViewById(R.id.wv_auth_content);
    }
}
