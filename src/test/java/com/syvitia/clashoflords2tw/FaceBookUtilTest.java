/*
 * Drives the FaceBookUtil singleton against the test activity. Each test signs out first. It then
 * opens a Facebook screen, plays the user's reply through answer, and checks the engine calls that
 * Engine.calls records by name. Graph.user adds accounts and friends, and Server.requests shows
 * the Graph requests made.
 */
package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.Engine;
import standin.Graph;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook login and switch, the friends lists, share and invite, as the engine calls them. */
public class FaceBookUtilTest extends GameTest {
    /**
     * One shared instance serves every test, so the sign-out in signedOut is what resets its
     * session.
     */
    private final FaceBookUtil fb = FaceBookUtil.getInstance();

    @Before
    public void signedOut() {
        LoginManager.getInstance().logOut();
    }

    /** Plays the user on the screen the game opened: col gets the answer as from the host. */
    private Intent answer(int resultCode, String... extras) throws InterruptedException {
        // Takes the screen most recently started for a result. Extras come as key and value pairs,
        // so an odd count would throw.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Delivers the reply to the activity as its result for that screen, then settles for 500
        // so the callbacks run.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        settle(500);
        return screen.intent;
    }

    private void signIn(String token, String userId) throws InterruptedException {
        fb.onClickLogin(activity);
        answer(Activity.RESULT_OK, "access_token", token, "user_id", userId);
    }

    @Test
    public void loginReachesEngineAndSwitchSignsOut() throws Exception {
        fb.onClickLogin(activity);
        Intent screen = answer(Activity.RESULT_OK, "access_token", "ann-token", "user_id", "1001");
        assertEquals("com.facebook.LOGIN", screen.getAction());
        assertEquals("public_profile", screen.getStringExtra("permissions"));
        // The engine gets the token and the profile JSON of the signed-in id.
        assertEquals("[facebookLogin[ann-token, {\"id\":\"1001\",\"name\":\"Ann Lee\"}]]", Engine.calls("facebookLogin").toString());

        // Switch signs out, so the next login opens the login screen again.
        fb.onClickSwitch(activity);
        assertEquals(1, Engine.calls("facebookSwitch").size());
        fb.onClickLogin(activity);
        assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void loginCancelSendsNothingErrorsSendTheirCodes() throws Exception {
        // Cancel sends nothing, an "error" reply sends code 1, and a revoked token sends code 2
        // with no facebookLogin call.
        fb.onClickLogin(activity);
        answer(Activity.RESULT_CANCELED);
        fb.onClickLogin(activity);
        answer(Activity.RESULT_OK, "error", "user denied");
        signIn("revoked-token", "1001");
        assertEquals("[facebookLoginFail[1], facebookLoginFail[2]]", Engine.calls("facebookLoginFail").toString());
        assertTrue(Engine.calls("facebookLogin").isEmpty());
    }

    @Test
    public void currentTokenSkipsLoginScreenUntilItExpires() throws Exception {
        fb.onClickLogin(activity);
        // A token with expires_in -1 is already expired, so the next login shows the screen again.
        answer(Activity.RESULT_OK, "access_token", "ann-token", "user_id", "1001", "expires_in", "-1");
        fb.onClickLogin(activity);
        answer(Activity.RESULT_OK, "access_token", "ann-token", "user_id", "1001");
        // Clears earlier calls, so the single facebookLogin counted comes from the current token,
        // with no screen opened.
        Engine.clear();
        fb.onClickLogin(activity);
        settle(500);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, Engine.calls("facebookLogin").size());
    }

    @Test
    public void friendListsReachEngine() throws Exception {
        signIn("ann-token", "1001");
        fb.getfriends();
        fb.getPlayerFriends();
        fb.getFriendList();
        settle(800);
        // facebookFriends and fbPlayerFriends receive the same JSON. getfbFriendList adds pictures
        // and a second argument that is true on the last page.
        String players = "{\"data\":[{\"id\":\"1002\",\"name\":\"Ben Wu\"}],\"paging\":{\"cursors\":{\"before\":\"0\",\"after\":\"1\"}}}";
        assertEquals("[facebookFriends[" + players + "]]", Engine.calls("facebookFriends").toString());
        assertEquals("[fbPlayerFriends[" + players + "]]", Engine.calls("fbPlayerFriends").toString());
        assertEquals("[getfbFriendList[{\"data\":[{\"id\":\"1003\",\"name\":\"Cai Lin\",\"picture\":{\"data\":{\"url\":"
                + "\"http:\\/\\/graph.facebook.com\\/1003\\/picture\"}}},{\"id\":\"1004\",\"name\":\"Dee Ng\",\"picture\":{\"data\":{\"url\":"
                + "\"http:\\/\\/graph.facebook.com\\/1004\\/picture\"}}}],\"paging\":{\"cursors\":{\"before\":\"0\",\"after\":\"2\"}}}, true]]",
                Engine.calls("getfbFriendList").toString());
    }

    @Test
    public void friendListsFailSignedOutOrOnGraphError() throws Exception {
        // These calls are made while signed out, and again below with a revoked token. Each list's
        // fail callback is expected twice, and facebookFriends never.
        fb.getfriends();
        fb.getPlayerFriends();
        fb.getFriendList();
        settle(500);
        signIn("revoked-token", "1001");
        fb.getfriends();
        fb.getPlayerFriends();
        fb.getFriendList();
        settle(800);
        assertEquals(2, Engine.calls("fbPlayerFriendsFail").size());
        assertEquals(2, Engine.calls("getfbFriendListFail").size());
        assertTrue(Engine.calls("facebookFriends").isEmpty());
    }

    @Test
    public void friendListComesPageByPage() throws Exception {
        Graph.user("2000", "Pat Big", "pat-token", true);
        // 501 friends split into a page of 500, with after cursor "500", and a page holding only
        // the last friend. The first call's false flag says more pages follow.
        for (int i = 0; i < 501; i++) {
            Graph.user("3" + i, "Friend " + i, null, false, "2000");
        }
        signIn("pat-token", "2000");
        fb.getFriendList();
        settle(1500);
        assertEquals(2, Engine.calls("getfbFriendList").size());
        assertEquals(false, Engine.calls("getfbFriendList").get(0).args.get(1));
        assertTrue(Engine.calls("getfbFriendList").get(0).args.get(0).toString().contains("\"after\":\"500\""));
        assertEquals("[{\"data\":[{\"id\":\"3500\",\"name\":\"Friend 500\",\"picture\":{\"data\":{\"url\":\"http:\\/\\/graph.facebook.com\\/3500\\/picture\"}}}],"
                + "\"paging\":{\"cursors\":{\"before\":\"500\",\"after\":\"501\"}}}, true]", Engine.calls("getfbFriendList").get(1).args.toString());
        // The Graph request at index 2 asks for the page after cursor "500".
        assertEquals("500", Server.requests("graph.facebook.com").get(2).params.get("after"));
    }

    @Test
    public void shareAndInviteReachEngine() throws Exception {
        // A successful share answer gives shareCallback(0, 1). The screen carries the link set
        // here.
        fb.setStrLink("http://game.example/share");
        fb.setStrPic("http://game.example/pic.png");
        fb.setStrCaption("Caption");
        fb.setStrDesc("Desc");
        fb.shareToFacebook();
        Intent screen = answer(Activity.RESULT_OK, "post_id", "1001_7");
        assertEquals("com.facebook.SHARE", screen.getAction());
        assertEquals("http://game.example/share", screen.getStringExtra("link"));
        assertEquals("[shareCallback[0, 1]]", Engine.calls("shareCallback").toString());

        // The invite screen gets the message and the comma-separated ids. Success gives
        // inviteFbFriendsCallBack(1).
        fb.setInvateMsg("Join me");
        fb.setInvateIds("1003,1004");
        fb.inviteFbFriends();
        screen = answer(Activity.RESULT_OK, "request", "r1", "to", "1003,1004");
        assertEquals("Join me to 1003,1004", screen.getStringExtra("message") + " to " + screen.getStringExtra("to"));
        assertEquals("[inviteFbFriendsCallBack[1]]", Engine.calls("inviteFbFriendsCallBack").toString());
    }

    @Test
    public void shareFailsWithoutLinkOrOnErrorAndCancelSendsNothing() throws Exception {
        // An empty link opens no screen but still sends shareCallback(0, 0). An error reply sends
        // the same, and cancel sends nothing.
        fb.setStrLink("");
        fb.setStrPic("");
        fb.shareToFacebook();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        fb.setStrLink("http://game.example/share");
        fb.shareToFacebook();
        answer(Activity.RESULT_OK, "error", "network down");
        fb.shareToFacebook();
        answer(Activity.RESULT_CANCELED);
        assertEquals("[shareCallback[0, 0], shareCallback[0, 0]]", Engine.calls("shareCallback").toString());
    }

    @Test
    public void inviteErrorSendsTwoCancelOrNoIdsSendNothing() throws Exception {
        // An error reply sends code 2. Cancel sends nothing, and null ids open no screen.
        fb.setInvateIds("1003");
        fb.inviteFbFriends();
        answer(Activity.RESULT_OK, "error", "network down");
        fb.inviteFbFriends();
        answer(Activity.RESULT_CANCELED);
        fb.setInvateIds(null);
        fb.inviteFbFriends();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("[inviteFbFriendsCallBack[2]]", Engine.calls("inviteFbFriendsCallBack").toString());
    }
}
