/*
 * Drives the new-project screen under Robolectric, from the student's project list through theme
 * choice, camera shots and publishing. Most tests log in through ProjectListTest.projectList and
 * tap the new-project button, then act on the NewProjectActivity that the list starts for a
 * result. The singletons VRScanModel and VRThemeModel are shared between test and activity: tests
 * set the scan's theme and six faces on them directly, then check the buttons, the scanlog table
 * or the VRProjectModel list that publishing fills. The last two tests call the XML writer, the
 * scan-image loader and the theme lookup outside any activity and wait on their callbacks.
 */
package com.valvovo.ednovrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.valvovo.ednovrviewer.adapter.ILoadScanImage;
import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.command.GenerateXMLCommand;
import com.valvovo.ednovrviewer.command.GetSelectedThemeByIdCommand;
import com.valvovo.ednovrviewer.command.LoadScanImageCommand;
import com.valvovo.ednovrviewer.fragments.ProjectInfoFragment;
import com.valvovo.ednovrviewer.fragments.ThemeSelectionFragment;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.VRPlayerModel;
import com.valvovo.ednovrviewer.model.VRProjectModel;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.model.vo.Panel;
import com.valvovo.ednovrviewer.model.vo.Student;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 10-14: a new project's themes, scan, camera and publishing, and the public calls.
 */
public class NewProjectTest extends AppTest {
    /**
     * Both models are singletons, so these fields are the very objects the activity reads and
     * writes; setting a face here is what the activity sees on its next check.
     */
    private final VRScanModel scanModel = VRScanModel.getInstance();
    private final VRThemeModel themeModel = VRThemeModel.getInstance();

    /** The new-project button of a student's list, up to the NewProjectActivity it opens. */
    private static NewProjectActivity newProject(ProjectListActivity list) {
        // The list starts its activity from the click, possibly later, so the test waits for any
        // start before it searches the queue.
        list.findViewById(R.id.btnNewProject).performClick();
        waitFor("new project", () -> shadowOf(list).peekNextStartedActivity() != null);
        // Other starts may be queued ahead of this one; startedForResult discards them until it
        // reaches the NewProjectActivity start.
        ShadowActivity.IntentForResult started = startedForResult(list, NewProjectActivity.class.getName());
        // Request code 3 is the one the list is expected to use, so a later result delivered to
        // the list with this intent reaches its new-project handler.
        assertEquals(3, started.requestCode);
        return open(NewProjectActivity.class, started.intent);
    }

    /** The next start for a result of the named activity or action, past the other starts. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, String target) {
        // Each pass removes one queued start; a non-matching start is simply dropped. When the
        // queue runs out, the next call gives null and reading its intent throws a
        // NullPointerException, which ends the loop.
        while (true) {
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            Intent intent = started.intent;
            // An implicit intent such as ACTION_IMAGE_CAPTURE is matched by its action, an
            // explicit one by its component's class name. Because && binds tighter than ||, the
            // null check guards only the class-name test.
            if (target.equals(intent.getAction()) || intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(target)) {
                return started;
            }
        }
    }

    /**
     * Writes a 4 by 4 bitmap filled with one ARGB color into the app's cache directory, so a
     * decoded copy is known to be 4 pixels wide and that color at every pixel. A repeated name
     * overwrites the earlier file.
     */
    private static File picture(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact color survives the round trip; the publish test reads
            // a pixel back and compares it with the color given here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The background is only a path string; the file need not exist, and the failed-upload test
     * relies on that to point one face at a missing picture.
     */
    private static Panel panel(String face, File picture) {
        Panel panel = new Panel();
        panel.SetFace(face);
        panel.SetBackground(picture.getAbsolutePath());
        return panel;
    }

    private ProjectInfoFragment projectInfo(NewProjectActivity activity) {
        // Fragment transactions commit on the main looper, so it is idled first; without that the
        // container could still hold the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (ProjectInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void newProjectLoadsThemesWithThumbnailsAndStartsAScan() {
        NewProjectActivity activity = newProject(ProjectListTest.projectList("student1", "pass1", 2));

        // Three themes are loaded, and the third already has its thumbnail bitmap by the time the
        // activity is open.
        assertEquals(3, themeModel.themeList.size());
        assertNotNull(themeModel.themeList.get(2).GetImageBitmap());
        // assertSame checks that the scan refers to the very Student object held by the parent
        // model.
        assertSame(VRParentModel.getInstance().studentInfo, scanModel.studInfo);
        // A fresh scan gets an id but no theme; with no theme the camera stays disabled, and with
        // no faces so does upload.
        assertNotNull(scanModel.id);
        assertNull(scanModel.theme);
        assertFalse(activity.findViewById(R.id.btn_camera).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_upload).isEnabled());
    }

    @Test
    public void unfinishedScanIsRestored() throws IOException {
        File front = picture("front.png", 0xFFFF0000);
        // The scanlog row is written before the activity opens, so opening finds an unfinished
        // scan with theme id 102 and only a front picture.
        SQLiteDatabase db = new VRDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("themeId", 102);
        row.put("frontPath", front.getAbsolutePath());
        // The other five faces are empty strings, which the restore turns into null panels, as the
        // backPanel check shows.
        for (String face : new String[]{"back", "left", "right", "top", "bottom"}) row.put(face + "Path", "");
        db.insert("scanlog", null, row);

        NewProjectActivity activity = newProject(ProjectListTest.projectList("student1", "pass1", 2));
        // Theme id 102 resolves to "Forest"; with a theme set the camera button is enabled again.
        assertEquals("Forest", scanModel.theme.GetName());
        assertEquals(front.getAbsolutePath(), scanModel.frontPanel.GetBackground());
        assertNull(scanModel.backPanel);
        assertTrue(activity.findViewById(R.id.btn_camera).isEnabled());
    }

    @Test
    public void pickedThemeBecomesTheScansTheme() {
        NewProjectActivity activity = newProject(ProjectListTest.projectList("student1", "pass1", 2));
        // The preview button swaps the theme-selection fragment into the container; the looper
        // idle lets that transaction commit.
        activity.findViewById(R.id.btn_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ThemeSelectionFragment);

        GridView themes = activity.findViewById(R.id.grdViewTheme);
        // populateItems makes the grid create its child views, so getChildAt(2) returns a view to
        // click.
        shadowOf(themes).populateItems();
        // Position 2 is the third theme, "Space". Picking it sets the scan's theme, brings the
        // project-info fragment back and saves themeId 103 to scanlog.
        themes.performItemClick(themes.getChildAt(2), 2, 2);
        assertEquals("Space", scanModel.theme.GetName());
        assertNotNull(projectInfo(activity));
        assertTrue(activity.findViewById(R.id.btn_camera).isEnabled());
        try (Cursor c = new VRDBHelper(activity).getReadableDatabase().query("scanlog", null, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(103, c.getInt(c.getColumnIndexOrThrow("themeId")));
        }
    }

    @Test
    public void cameraAppsPictureBecomesTheFaceAndACancelKeepsIt() throws IOException {
        NewProjectActivity activity = newProject(ProjectListTest.projectList("student1", "pass1", 2));
        // Setting the theme directly skips the picker but still satisfies the camera button's
        // check.
        scanModel.theme = themeModel.themeList.get(0);
        ((RadioGroup) activity.findViewById(R.id.rgTab)).check(R.id.rb_left);
        activity.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult toCamera = startedForResult(activity, CameraXActivity.class.getName());
        // The file name the camera activity receives is checked as "21" for this tab and theme.
        assertEquals("21", toCamera.intent.getStringExtra("imgFilename"));

        // CameraXActivity is opened with the same intent; it starts the system capture intent with
        // an EXTRA_OUTPUT URI for the picture.
        CameraXActivity camera = open(CameraXActivity.class, toCamera.intent);
        ShadowActivity.IntentForResult capture = startedForResult(camera, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The expected picture is the file name plus ".jpg" in the app's external pictures folder.
        File taken = new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "21.jpg");
        // The test writes a JPEG through the output URI itself, as the camera app would, so that
        // file exists when the result arrives.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result carries no data, so the activity has to report the path of the file
        // it asked for; it finishes with RESULT_OK and that path under "img_path".
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(taken.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("img_path"));

        // Passing the camera's result intent to the new-project activity makes that path the left
        // face's background; with only one face filled, upload stays disabled.
        shadowOf(activity).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(taken.getAbsolutePath(), scanModel.leftPanel.GetBackground());
        assertFalse(activity.findViewById(R.id.btn_upload).isEnabled());

        // The size is kept to show that the cancelled run below does not rewrite the picture.
        long size = taken.length();
        // CameraOldActivity, given the same intent, answers a cancelled capture with
        // RESULT_CANCELED and no result intent.
        CameraOldActivity cancelled = open(CameraOldActivity.class, toCamera.intent);
        shadowOf(cancelled).receiveResult(startedForResult(cancelled, MediaStore.ACTION_IMAGE_CAPTURE).intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
        // A cancelled result reaching the new-project activity leaves the left face and its file
        // as they were.
        shadowOf(activity).receiveResult(toCamera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(taken.getAbsolutePath(), scanModel.leftPanel.GetBackground());
        assertEquals(size, taken.length());
    }

    @Test
    public void publishingSixFacesListsAndOpensTheNewProject() throws IOException {
        // student3 starts with no projects, so after publishing the list holds exactly the new
        // one.
        ProjectListActivity list = ProjectListTest.projectList("student3", "pass4", 0);
        NewProjectActivity activity = newProject(list);
        // Index 1 is "Forest", which the published project reports as its theme at the end.
        scanModel.theme = themeModel.themeList.get(1);
        scanModel.frontPanel = panel("front", picture("f.png", 0xFFFF0000));
        scanModel.backPanel = panel("back", picture("b.png", 0xFF00FF00));
        // Each face has its own color; the left one is blue, 0xFF0000FF, which the viewer's left
        // background must show after the project is opened.
        scanModel.leftPanel = panel("left", picture("l.png", 0xFF0000FF));
        scanModel.rightPanel = panel("right", picture("r.png", 0xFFFFFF00));
        scanModel.topPanel = panel("top", picture("t.png", 0xFFFFFFFF));
        scanModel.bottomPanel = panel("bottom", picture("o.png", 0xFF000000));
        activity.findViewById(R.id.btn_upload).performClick();
        // Publishing has finished once the scan has been reset (theme null), the project list has
        // one entry and that entry's icon has loaded.
        waitFor("publish", () -> scanModel.theme == null && VRProjectModel.getInstance().projectList.size() == 1
                && VRProjectModel.getInstance().projectList.get(0).GetThemeIconBitmap() != null);
        // The reset also clears the faces and disables the camera until a new theme is chosen.
        assertNull(scanModel.frontPanel);
        assertFalse(activity.findViewById(R.id.btn_camera).isEnabled());
        activity.findViewById(R.id.btn_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView themes = activity.findViewById(R.id.grdViewTheme);
        shadowOf(themes).populateItems();
        // Drawing the theme grid into a 320 by 470 bitmap runs its item views' drawing after the
        // reset; any exception there fails the test.
        themes.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));

        // A RESULT_OK for the new-project start makes the list show the new project, as the
        // adapter count of 1 confirms.
        shadowOf(list).receiveResult(new Intent(list, NewProjectActivity.class), Activity.RESULT_OK, null);
        GridView grid = list.findViewById(R.id.grdViewProject);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Forest", VRProjectModel.getInstance().projectList.get(0).GetTheme());

        while (shadowOf(list).getNextStartedActivity() != null) ;
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor("viewer", () -> shadowOf(list).peekNextStartedActivity() != null);
        // Pixel (1, 1) of the viewer's left background is the blue written into l.png, so that
        // picture went through publishing and loading intact.
        assertEquals(0xFF0000FF, VRPlayerModel.getInstance().leftPanel.GetBackgroundImage().getPixel(1, 1));
    }

    @Test
    public void failedUploadClosesTheProgressAndKeepsTheScan() throws IOException {
        NewProjectActivity activity = newProject(ProjectListTest.projectList("student1", "pass1", 2));
        // Five faces share one real picture; the bottom face names a missing file, so the upload
        // fails.
        scanModel.theme = themeModel.themeList.get(0);
        File front = picture("f.png", 0xFFFF0000);
        scanModel.frontPanel = panel("front", front);
        scanModel.backPanel = panel("back", front);
        scanModel.leftPanel = panel("left", front);
        scanModel.rightPanel = panel("right", front);
        scanModel.topPanel = panel("top", front);
        scanModel.bottomPanel = panel("bottom", new File("/no/such/picture.png"));
        activity.findViewById(R.id.btn_upload).performClick();
        // The click shows a progress dialog at once; the test then waits for the failure to close
        // it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("failure", () -> !progress.isShowing());
        // After the failure the scan keeps its theme and faces, and student1 still has the 2 seed
        // projects.
        assertNotNull(scanModel.theme);
        assertNotNull(scanModel.bottomPanel);
        assertEquals(2, VRProjectModel.getInstance().projectList.size());
    }

    @Test
    public void writtenXmlHoldsTheScanAndPublishWaitsForSixFaces() throws Exception {
        // No activity is used here; the scan model is filled by hand before the XML is written.
        scanModel.id = "p1";
        VRTheme theme = new VRTheme();
        theme.SetId(101);
        // "&", "<" and ">" must be escaped by the writer and restored by the parser for the name
        // to match after the round trip.
        theme.SetName("Ocean & <Sea>");
        scanModel.theme = theme;
        scanModel.studInfo = new Student();
        scanModel.studInfo.SetId(7);
        scanModel.studInfo.SetName("Mina");
        String[] faces = {"front", "back", "left", "right", "top"};
        Panel[] panels = new Panel[6];
        for (int i = 0; i < 5; i++) panels[i] = panel(faces[i], new File("/pics/" + faces[i] + ".jpg"));
        scanModel.frontPanel = panels[0]; scanModel.backPanel = panels[1]; scanModel.leftPanel = panels[2];
        scanModel.rightPanel = panels[3]; scanModel.topPanel = panels[4];
        // Five faces are not enough, and a sixth Panel with no face or background is not enough
        // either; only a bottom panel with a background makes the scan ready.
        assertFalse(scanModel.isAllPanelReadyToPublish());
        scanModel.bottomPanel = new Panel();
        assertFalse(scanModel.isAllPanelReadyToPublish());
        scanModel.bottomPanel = panel("bottom", new File("/pics/bottom.jpg"));
        assertTrue(scanModel.isAllPanelReadyToPublish());

        // writeXML returns the XML as a string, which the player model parses back from its UTF-8
        // bytes.
        String xml = new GenerateXMLCommand(RuntimeEnvironment.getApplication()).writeXML();
        VRPlayerModel player = VRPlayerModel.getInstance();
        player.parseData(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("p1", player.projectId);
        assertEquals(101, player.theme.GetId());
        assertEquals("Ocean & <Sea>", player.theme.GetName());
        // The scan has no music and the panels have no recordings; both come back as empty strings
        // rather than null.
        assertEquals("", player.bkgMusic);
        assertEquals("/pics/left.jpg", player.leftPanel.GetBackground());
        assertEquals("/pics/bottom.jpg", player.bottomPanel.GetBackground());
        assertEquals("", player.bottomPanel.GetRecording());
    }

    @Test
    public void publicCallsLoadAScanImageAndFindTheSelectedTheme() throws Exception {
        List<Object> results = new ArrayList<>();
        // The callbacks collect either the loaded bitmap or the marker "fail", so both outcomes
        // can be checked from one list.
        ILoadScanImage scanUi = new ILoadScanImage() {
            public void loadScanImageDone(Bitmap fullScanImage) { results.add(fullScanImage); }
            public void loadScanImageFail() { results.add("fail"); }
        };
        LoadScanImageCommand load = new LoadScanImageCommand();
        load.setUIAdapter(scanUi);
        // The real picture is the 4 by 4 PNG from picture(), so a successful load has width 4.
        load.execute(picture("s.png", 0xFF00FF00).getAbsolutePath());
        LoadScanImageCommand missing = new LoadScanImageCommand();
        missing.setUIAdapter(scanUi);
        // A path with no file leads to loadScanImageFail.
        missing.execute("/no/such/picture.png");
        waitFor("scan images", () -> results.size() == 2);
        assertEquals(4, ((Bitmap) results.get(0)).getWidth());
        assertEquals("fail", results.get(1));

        // The lookup reads the student and the theme id from the scan model, so both are set
        // before it runs.
        scanModel.studInfo = new Student();
        scanModel.studInfo.SetId(1);
        scanModel.studInfo.SetDCodeId("D100");
        scanModel.theme = new VRTheme();
        scanModel.theme.SetId(103);
        List<VRTheme> picked = new ArrayList<>();
        GetSelectedThemeByIdCommand find = new GetSelectedThemeByIdCommand(RuntimeEnvironment.getApplication());
        // Only selectTheme matters here; the two load callbacks are left empty.
        find.setUIAdapter(new IVRThemeSelect() {
            public void doLoadThemesDone(boolean result, ArrayList<VRTheme> themes) { }
            public void doLoadThemeImagesDone() { }
            public void selectTheme(VRTheme data) { picked.add(data); }
        });
        find.execute();
        waitFor("theme", () -> !picked.isEmpty());
        // Theme id 103 is found as the full theme named "Space".
        assertEquals(103, picked.get(0).GetId());
        assertEquals("Space", picked.get(0).GetName());
    }
}
