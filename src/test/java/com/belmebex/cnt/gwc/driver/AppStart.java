/*
 * Drives the app under Robolectric the way a user would: it opens the launcher activity from the
 * package manager's launch intent, replays each step of the steps property, and after each one
 * prints the screen's texts and writes a PNG. The stack of ActivityControllers stands for the back
 * stack. After each step, act starts every activity that step launched inside the package on top
 * of it, and pops finishing ones to resume the one below. Dialogs and toasts are reported once
 * each, by remembering the last instance shown.
 */
package com.belmebex.cnt.gwc.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start (README): the server stand-in on loopback, then the launcher activity named by
 * the manifest, under Robolectric as the host. Prints what each screen shows and saves
 * screenshots in target/screens. Optional steps (-Dsteps="a;b;..."), each acted as a user would:
 * type:ID=TEXT (TEXT "@sms" is the code the server sent to the account typed), click:ID,
 * longclick:ID, tap:TEXT (in the newest dialog), item:N (row N of the screen's list), back,
 * wait:SECONDS (real time).
 * Run it with: mvn -q test -Dtest=AppStart [-Dsteps=...]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {
    private Activity current;
    /** The app's back stack, the current screen on top. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Dialog shownDialog;
    private Toast shownToast;
    private int step;

    @Test
    public void start() throws IOException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("server: " + server.url() + "\nlaunching " + launch.getComponent().getClassName());
        open(launch);
        show("start");
        // Steps are split on ";" and blank ones are skipped, so an empty property just shows the
        // start screen.
        String steps = System.getProperty("steps", "");
        for (String s : steps.split(";")) {
            if (s.trim().isEmpty()) continue;
            act(s.trim());
            show(s.trim());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchClass(Intent intent) {
        try {
            // The component names an activity class of this app, which is loaded by name so
            // buildActivity can create it.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private int id(String name) {
        // getIdentifier returns 0 for a name with no id resource.
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    private void act(String s) {
        // Verb and argument are split at the first colon, e.g. "click:btn_ok" gives "click" and
        // "btn_ok", while "back" has no colon and gets an empty argument thanks to the Math.min
        // bound.
        String verb = s.substring(0, s.indexOf(':') < 0 ? s.length() : s.indexOf(':'));
        String arg = s.substring(Math.min(s.length(), verb.length() + 1));
        switch (verb) {
            case "type":
                // The split is at the first "=", so the text may itself contain "=" signs.
                String name = arg.substring(0, arg.indexOf('='));
                String text = arg.substring(arg.indexOf('=') + 1);
                // The code is looked up for whatever et_account holds at this moment, so the
                // account has to be typed in an earlier step.
                if ("@sms".equals(text)) {
                    String account = ((android.widget.TextView) view(current, id("et_account"))).getText().toString();
                    text = server.smsCode(account);
                }
                type(current, id(name), text);
                break;
            case "click":
                click(current, id(arg));
                break;
            case "longclick":
                press(view(current, id(arg)), 3100);
                break;
            case "tap":
                clickInDialog(arg);
                break;
            case "item":
                android.widget.ListView list = findList(current.getWindow().getDecorView());
                int row = Integer.parseInt(arg);
                // ListView children cover only the visible rows, so the adapter position is turned
                // into a child index; the row's own click listener goes first, and the list's item
                // click is the fallback.
                View child = list.getChildAt(row - list.getFirstVisiblePosition());
                if (!child.performClick()) list.performItemClick(child, row, list.getItemIdAtPosition(row));
                settle();
                break;
            case "wait":   // seconds of real time, as the app's timers count it
                // settle runs over and over until the wall clock has moved on, e.g. wait:3 spins
                // for 3000 ms.
                for (long end = System.currentTimeMillis() + Long.parseLong(arg) * 1000; System.currentTimeMillis() < end; ) {
                    settle();
                }
                break;
            case "back":
                current.onBackPressed();
                settle();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s);
        }
        // getNextStartedActivity hands out each recorded start once and then returns null, so this
        // loop drains everything the step launched; the previous screen is stopped but kept on the
        // stack.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                stack.peek().pause().stop();
                open(next);
            } else {
                System.out.println("started outside the app: " + next);
            }
        }
        // A finished screen is destroyed and the one below it is restarted and resumed, as Back
        // would do on a device; the bottom screen is never popped, so show reports it as finished.
        while (current.isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            current = stack.peek().restart().start().resume().get();
            settle();
        }
    }

    private void open(Intent intent) {
        // setup takes the new activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launchClass(intent), intent).setup();
        stack.push(controller);
        current = controller.get();
        settle();
    }

    private static android.widget.ListView findList(View root) {
        if (root instanceof android.widget.ListView) return (android.widget.ListView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(String label) throws IOException {
        settle();
        // A second of frames, so that animations such as the drawer's run as on a device.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            draw(current.getWindow().getDecorView());
        }
        step++;
        System.out.println("== " + label + " -> " + current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finished)" : ""));
        View root = current.getWindow().getDecorView();
        System.out.println("screen: " + texts(root));
        // Files are named by step number and activity, e.g. "1-" plus the launcher's simple name
        // for the start screen.
        save(root, step + "-" + current.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog not printed before and still showing is reported, so one dialog is saved
        // once even across several steps.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), step + "-dialog");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
        }
    }

    private static Bitmap draw(View view) {
        // createBitmap rejects a zero width or height, so a view that has not been laid out yet is
        // drawn on a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(View view, String name) throws IOException {
        // Views with no size are skipped instead of being saved as 1x1 images.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = draw(view);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
