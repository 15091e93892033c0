/*
 * Robolectric test of the launch chain. The agreement activity shows a dialog, and agreeing starts
 * the splash and closes the agreement. The splash then starts MainActivity after a delay, and a
 * later launch skips the dialog because the answer was kept. Declining closes the agreement
 * without starting anything.
 */
package com.sh.wztx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Starts the app as its launcher does: agreement, splash, game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void agreeingLeadsThroughTheSplashToTheGameAndIsRemembered() {
        // setup() runs create, start and resume, so the dialog shown on creation is already the
        // latest AlertDialog.
        XieYiActivity agreement = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("不同意", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any tasks the click left queued on the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(agreement).getNextStartedActivity();
        assertEquals(MyFirstActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        MyFirstActivity first = Robolectric.buildActivity(MyFirstActivity.class, splash).setup().get();
        assertNull(shadowOf(first).getNextStartedActivity());
        // Advances the paused main looper by 2 seconds and runs what was posted for that span,
        // which must include the start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A new agreement activity in the same test sees the stored answer and starts the splash
        // at once, without a new dialog.
        XieYiActivity again = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        assertEquals(MyFirstActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decliningClosesTheApp() {
        XieYiActivity agreement = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreement.isFinishing());
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }
}
