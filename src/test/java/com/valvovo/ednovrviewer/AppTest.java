package com.valvovo.ednovrviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.VRPlayerModel;
import com.valvovo.ednovrviewer.model.VRProjectModel;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the stub server, started once on the port that
 * server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(StubServer.DEFAULT_PORT, new File("stubs/server/data"));
        }
    }

    /** The models are process-wide singletons: each test starts from none. */
    @After
    public void resetModels() {
        VRParentModel parent = VRParentModel.getInstance();
        parent.parentInfo = null; parent.classInfo = null; parent.studentInfo = null; parent.studentList = null;
        VRProjectModel.getInstance().projectList = null;
        VRProjectModel.getInstance().projInfo = null;
        VRThemeModel.getInstance().themeList = null;
        VRScanModel scan = VRScanModel.getInstance();
        scan.theme = null; scan.studInfo = null; scan.id = null;
        scan.frontPanel = scan.backPanel = scan.leftPanel = scan.rightPanel = scan.topPanel = scan.bottomPanel = null;
        VRPlayerModel player = VRPlayerModel.getInstance();
        player.frontPanel = player.backPanel = player.leftPanel = player.rightPanel = player.topPanel = player.bottomPanel = null;
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity that the given one started, started in turn (null when it started none). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return open(expected, next);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts of the screen, one view a line, indented by depth. */
    protected static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
