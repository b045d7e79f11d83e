package Runtime;

import static org.robolectric.Shadows.shadowOf;

import Banks.RecordingSoundPool;
import Banks.SoundPoolManager;
import Expressions.CValue;
import Extensions.CExtension;
import Extensions.CRunGPGQuests;
import Extensions.KeyboardHeight;
import Extensions.SoftKeyboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.gartedor.tableflipper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric starts the launcher activity, then this example does the parts that are
 * not in this project (the game's event sheet, its sound player, a caller of the keyboard height)
 * and prints what comes back. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // the device's Google account, which the sign-in stand-in signs in
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@example.com", "com.google"));
        MMFRuntime activity = Robolectric.buildActivity(MMFRuntime.class).setup().get();
        System.out.println("Started " + MMFRuntime.inst.getComponentName().getClassName());

        // The game's event sheet: the Play Games events object, created from its stored data.
        CExtension ho = activity.run.createExtension(new CRunGPGQuests(), new byte[10]);
        ho.action(CRunGPGQuests.ACTSUBMITEVENTS, new CValue("tables_flipped"), new CValue(3));
        ho.action(CRunGPGQuests.ACTSUBMITEVENTS, new CValue("chairs_thrown"), new CValue(2));
        // a harmless mistake: an empty id is ignored
        ho.action(CRunGPGQuests.ACTSUBMITEVENTS, new CValue(""), new CValue(1));
        ho.action(CRunGPGQuests.ACTREADEVENTS);
        // Only lines under Log.TAG, which include each condition that fired.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(Log.TAG)) {
            System.out.println("Log: " + log.msg);
        }
        // 2 here: the two ids submitted, the empty one dropped.
        int count = ho.expression(CRunGPGQuests.EXPGETEVENTQTY).getInt();
        System.out.println("Events read: " + count);
        for (int i = 0; i < count; i++) {
            // The index goes in as the expression's parameter, read through getExpParam.
            System.out.println("  " + ho.expression(CRunGPGQuests.EXPGETEVENTID, new CValue(i)).getString()
                    + " of " + ho.expression(CRunGPGQuests.EXPGETEVENTPLAYER, new CValue(i)).getString()
                    + ": " + ho.expression(CRunGPGQuests.EXPGETEVENTFVALUE, new CValue(i)).getString());
        }

        // The game's sound player, and the audio device's part.
        SoundPoolManager sounds = SoundPoolManager.getInstance();
        RecordingSoundPool device = RecordingSoundPool.of(sounds);
        sounds.load(activity, R.raw.beep_low, 0, 1);
        sounds.load(activity, R.raw.beep_high, 1, 1);
        device.notifyResourceLoaded(R.raw.beep_low, true);
        device.notifyResourceLoaded(R.raw.beep_high, true);
        System.out.println("Sounds loaded: " + sounds.isLoaded(0) + ", " + sounds.isLoaded(1));
        sounds.play(0, 1f, 0);
        // Left and right volume 0.5, loop 1, rate 2, in the order the tests check them.
        sounds.play(1, 0.5f, 0.5f, 0, 1, 2f);
        // beep_high is played later and the worker runs in order, so both are done once it shows.
        for (int i = 0; i < 500 && !device.wasResourcePlayed(R.raw.beep_high); i++) {
            Thread.sleep(10);
        }
        System.out.println("Played: beep_low " + device.getResourcePlaybacks(R.raw.beep_low)
                + ", beep_high " + device.getResourcePlaybacks(R.raw.beep_high));

        // A caller of the keyboard height; the soft keyboard is the tests' stand-in.
        KeyboardHeight keyboard = new KeyboardHeight(activity)
                .setHeightListener((height, scaled, orientation) -> System.out.println(
                        "Keyboard: " + height + " px, " + scaled + " app units, orientation " + orientation))
                .init();
        // Runs the first layout, so the listener prints the closed keyboard.
        shadowOf(Looper.getMainLooper()).idle();
        SoftKeyboard.height = 600;
        // scaleY is still 1, so 600 px prints as 600 app units.
        keyboard.getContentView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Static and shared with the tests in the same run, so it goes back to closed.
        SoftKeyboard.height = 0;
    }
}
