/*
 * Tests CRunGPGQuests as an event sheet drives it through the frame: actions submit amounts and
 * ask for a read, condition firings are counted from the runtime log, and expressions read the
 * results by index. Whether the player is signed in follows whether the device has an account of
 * type com.google. The cases cover repeated submissions being summed, a signed-out player, ignored
 * input, out-of-range indexes, sign-out through an activity result, and destroy.
 */
package Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import Expressions.CValue;
import Runtime.MMFRuntime;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CRunGPGQuestsTest {
    private ActivityController<MMFRuntime> controller;
    private CRunGPGQuests quests;
    private CExtension ho;

    /** Starts the activity, with the device's Google account when one is given, and creates the object. */
    private void start(String account) {
        // The account is added before the activity is built, so it is on the device when the
        // object is created.
        if (account != null) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new Account(account, "com.google"));
        }
        controller = Robolectric.buildActivity(MMFRuntime.class).setup();
        // The object's data below is little-endian, so its last two bytes, CLAIM_AUTO then 0, read
        // as the short CLAIM_AUTO.
        quests = new CRunGPGQuests();
        // 8 bytes skipped, then the flags short
        ho = controller.get().run.createExtension(quests, new byte[] {0, 0, 0, 0, 0, 0, 0, 0, CRunGPGQuests.CLAIM_AUTO, 0});
    }

    private void submit(String id, int value) {
        ho.action(CRunGPGQuests.ACTSUBMITEVENTS, new CValue(id), new CValue(value));
    }

    private CValue event(int expression, int index) {
        return ho.expression(expression, new CValue(index));
    }

    private int fired(int condition) {
        // Counts the log lines that CExtension.pushEvent writes under the runtime tag when a
        // condition returns true; the trailing " fired" stops condition 1 from also matching
        // "Condition 10 fired".
        return (int) ShadowLog.getLogsForTag("MMFRuntime").stream()
                .filter(log -> log.msg.startsWith("Condition " + condition + " fired")).count();
    }

    @Test
    public void submittedEventsAreReadBack() {
        start("ann@example.com");
        submit("flips", 3);
        submit("tables", 1);
        submit("flips", 2);
        ho.action(CRunGPGQuests.ACTREADEVENTS);

        assertEquals(1, fired(CRunGPGQuests.CNDEVENTSREAD));
        // Submissions to one id are summed, and ids keep the order in which they first appeared:
        // flips 3 + 2 = 5 is entry 0, tables 1 is entry 1.
        assertEquals(2, ho.expression(CRunGPGQuests.EXPGETEVENTQTY).getInt());
        assertEquals("flips", event(CRunGPGQuests.EXPGETEVENTID, 0).getString());
        assertEquals("flips", event(CRunGPGQuests.EXPGETEVENTNAME, 0).getString());
        // Description and icon come back empty, and the name equals the id.
        assertEquals("", event(CRunGPGQuests.EXPGETEVENTDESC, 0).getString());
        assertEquals("", event(CRunGPGQuests.EXPGETEVENTICON, 0).getString());
        assertEquals("ann@example.com", event(CRunGPGQuests.EXPGETEVENTPLAYER, 0).getString());
        // The same total reads as the string "5" from FVALUE and as the int 5 from RVALUE.
        assertEquals("5", event(CRunGPGQuests.EXPGETEVENTFVALUE, 0).getString());
        assertEquals(5, event(CRunGPGQuests.EXPGETEVENTRVALUE, 0).getInt());
        assertEquals("tables", event(CRunGPGQuests.EXPGETEVENTID, 1).getString());
        assertEquals(1, event(CRunGPGQuests.EXPGETEVENTRVALUE, 1).getInt());
    }

    @Test
    public void signedOutNothingIsSubmittedOrRead() {
        start(null);
        submit("flips", 3);
        ho.action(CRunGPGQuests.ACTREADEVENTS);

        // With no account, the read fires nothing and the count stays 0.
        assertEquals(0, fired(CRunGPGQuests.CNDEVENTSREAD));
        assertEquals(0, ho.expression(CRunGPGQuests.EXPGETEVENTQTY).getInt());
    }

    @Test
    public void ignoredSubmissionsAndIndexesOutOfRange() {
        start("bob@example.com");
        // An empty id and a zero amount are both dropped, so only tables is read back.
        submit("", 4);
        submit("flips", 0);
        submit("tables", 1);
        ho.action(CRunGPGQuests.ACTREADEVENTS);

        assertEquals(1, ho.expression(CRunGPGQuests.EXPGETEVENTQTY).getInt());
        assertEquals("tables", event(CRunGPGQuests.EXPGETEVENTID, 0).getString());
        // Indexes past the end or below zero give an empty string or 0 rather than throwing, and
        // no error value is set.
        assertEquals("", event(CRunGPGQuests.EXPGETEVENTID, 1).getString());
        assertEquals("", event(CRunGPGQuests.EXPGETEVENTPLAYER, -1).getString());
        assertEquals(0, event(CRunGPGQuests.EXPGETEVENTRVALUE, 1).getInt());
        assertEquals(0, ho.expression(CRunGPGQuests.EXPERRORVALUE).getInt());
    }

    @Test
    public void signOutByActivityResultStopsReadsAndALoadFails() {
        start("cid@example.com");
        submit("flips", 1);
        ho.action(CRunGPGQuests.ACTREADEVENTS);
        // The frame hands this result to the extension, and the player is then expected to be
        // signed out: the second read fires nothing and reports no error.
        shadowOf(controller.get()).callOnActivityResult(1204897, 10001, null);
        ho.action(CRunGPGQuests.ACTREADEVENTS);

        assertEquals(1, fired(CRunGPGQuests.CNDEVENTSREAD));
        assertEquals(0, fired(CRunGPGQuests.CNDONERROR));

        // A direct load while signed out fires the error condition once and sets error 1002 with
        // this message.
        quests.loadAndListEvents();
        assertEquals(1, fired(CRunGPGQuests.CNDONERROR));
        assertEquals(1002, ho.expression(CRunGPGQuests.EXPERRORVALUE).getInt());
        assertEquals("Error when submitting score", ho.expression(CRunGPGQuests.EXPERRORSTRING).getString());
    }

    @Test
    public void destroyDropsTheEvents() {
        start("dee@example.com");
        submit("flips", 1);
        ho.action(CRunGPGQuests.ACTREADEVENTS);
        // Destroying the activity destroys the frame's objects; reading an event afterwards throws
        // NullPointerException.
        controller.pause().stop().destroy();

        assertThrows(NullPointerException.class, () -> event(CRunGPGQuests.EXPGETEVENTID, 0));
    }
}
