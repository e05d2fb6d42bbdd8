/*
 * Covers opening a project in the viewer, MainActivity, and the helpers it rests on.
 * tapFirstProject taps student1's first project and returns the intent the list starts; by then
 * VRPlayerModel holds the loaded backgrounds, layers, frames and sound files. Viewer tests step
 * frames with runFrames, which advances the main looper and real time together in 16 ms steps, and
 * read the audio engine's actions from log lines tagged "GvrAudioEngine"; playedId and lastVolume
 * pick a sound's id and its last volume out of those lines. A custom shadow records finishAffinity
 * calls, and the last tests call Util and DownloadMusicCommand directly.
 */
package com.valvovo.ednovrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.vr.sdk.base.GvrView;
import com.valvovo.ednovrviewer.adapter.IPlayerVR;
import com.valvovo.ednovrviewer.command.DownloadMusicCommand;
import com.valvovo.ednovrviewer.lib.Util;
import com.valvovo.ednovrviewer.model.VRPlayerModel;
import com.valvovo.ednovrviewer.model.vo.Layer;
import com.valvovo.ednovrviewer.model.vo.Panel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Jobs 5 and 6: opening a project and the viewer, with the rules they rest on.
 */
public class ViewerTest extends AppTest {
    /**
     * The player model is a singleton, so this is the model the list loads and the viewer draws
     * from.
     */
    private final VRPlayerModel player = VRPlayerModel.getInstance();

    /** Taps the student's first project; returns the viewer's intent once everything is loaded. */
    static Intent tapFirstProject() {
        ProjectListActivity list = ProjectListTest.projectList("student1", "pass1", 2);
        GridView grid = list.findViewById(R.id.grdViewProject);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The list starts the viewer only after the project has loaded, so this wait also waits
        // for the loading.
        waitFor("viewer", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    /** Lets the viewer's frames run for a while, on the looper's clock and the wall clock. */
    private static void runFrames(int millis, BooleanSupplier until) {
        // Steps of 16 ms run until the condition holds or the time is used up; 3000 ms allows at
        // most 188 steps, at t = 0, 16, up to 2992.
        for (int t = 0; t < millis && !until.getAsBoolean(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // Sleeping as well as idling gives threads outside the main looper real time to
                // make progress between steps.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked because runFrames declares no checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    private static List<String> audioLog() {
        // The log is reread on every call, so after ShadowLog.clear only lines written since are
        // returned.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GvrAudioEngine")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void tapLoadsBackgroundsLayersFramesAndSounds() {
        Intent viewer = tapFirstProject();
        // The first project's id reaches the viewer as the "projId" extra "1".
        assertEquals("1", viewer.getStringExtra("projId"));

        for (Panel panel : new Panel[]{player.frontPanel, player.backPanel, player.leftPanel,
                player.rightPanel, player.topPanel, player.bottomPanel}) {
            // Every one of the six backgrounds decodes to a 16-pixel-wide bitmap.
            assertEquals(16, panel.GetBackgroundImage().getWidth());
        }
        assertEquals(8f, player.frontPanel.GetLayers().get(0).GetActualWidth(), 0f);
        // The left face's first layer is animated, with two frames whose delays are 100 and 200.
        Layer animation = player.leftPanel.GetLayers().get(0);
        assertEquals(2, animation.GetAnimatedFrame().size());
        assertEquals(100, animation.GetAnimatedFrame().get(0).GetDelay());
        assertEquals(200, animation.GetAnimatedFrame().get(1).GetDelay());
        assertNotNull(animation.GetAnimatedFrame().get(1).GetFrame());
        // The background music and the back face's recording are downloaded to local files; the
        // front face has no recording, which shows as an empty string.
        assertTrue(new File(player.bkgMusic).isFile());
        assertTrue(new File(player.backPanel.GetRecording()).isFile());
        assertEquals("", player.frontPanel.GetRecording());
        assertEquals("Mina Kim", player.studInfo.GetName());
    }

    @Test
    public void viewerDrawsFramesAndStepsTheAnimation() {
        // setup carries the activity through create, start and resume, so the GvrView begins
        // drawing frames.
        ActivityController<MainActivity> viewer = Robolectric.buildActivity(MainActivity.class, tapFirstProject()).setup();
        MainActivity main = viewer.get();
        Layer animation = player.leftPanel.GetLayers().get(0);
        Set<Integer> framesSeen = new HashSet<>();
        // The current frame is recorded at each step until two different values have been seen,
        // showing the animation advances.
        runFrames(3000, () -> {
            framesSeen.add(animation.GetCurrentFrame());
            return framesSeen.size() == 2;
        });
        assertEquals(2, framesSeen.size());
        // Drawing frame 1 has given it a mesh.
        assertNotNull(animation.GetAnimatedFrame().get(1).GetResourceMesh());
        runFrames(3000, () -> audioLog().stream().anyMatch(m -> m.contains("music.wav looping")));
        assertTrue(audioLog().toString(), audioLog().stream().anyMatch(m -> m.contains("music.wav looping")));

        viewer.pause().resume();    // the surface is made again, and the music is resumed, not doubled
        // Each surface creation preloads the back recording, so after the pause and resume its
        // preload appears twice.
        runFrames(3000, () -> audioLog().stream().filter(m -> m.startsWith("preloadSoundFile") && m.contains("back_recording.wav")).count() == 2);
        // The music still has only one "looping" line after the resume.
        assertEquals(audioLog().toString(), 1, audioLog().stream().filter(m -> m.contains("music.wav looping")).count());
        main.finish();
    }

    /** The id that a "playSound" line of the audio log gives the sound of the named file. */
    private static String playedId(String file) {
        for (String m : audioLog()) {
            if (m.startsWith("playSound") && m.contains(file)) return m.split(" ")[1];
        }
        return null;
    }

    /**
     * Keeps the last word of the last "setSoundVolume <id> " line, so a line "setSoundVolume <id>
     * 0.5" gives "0.5"; null if there is none.
     */
    private static String lastVolume(String id) {
        String last = null;
        for (String m : audioLog()) {
            if (m.startsWith("setSoundVolume " + id + " ")) last = m.substring(m.lastIndexOf(' ') + 1);
        }
        return last;
    }

    @Test
    public void facingAWallPlaysItsRecordingAndTurningAwayStopsIt() {
        MainActivity main = open(MainActivity.class, tapFirstProject());
        GvrView gvrView = main.findViewById(R.id.gvr_view);
        gvrView.setHeadRotation(45f, 0f);   // between two walls
        runFrames(3000, () -> playedId("music.wav") != null);
        // Fifty more milliseconds let the start settle before the log is cleared.
        runFrames(50, () -> false);
        // The music's id is read before the clear; afterwards its playSound line is no longer in
        // the log.
        String music = playedId("music.wav");
        ShadowLog.clear();

        gvrView.setHeadRotation(0f, 0f);    // the wall whose panel has a recording
        // Facing the back wall plays its recording, and the music's volume is lowered to 0.5
        // meanwhile.
        runFrames(1000, () -> playedId("back_recording.wav") != null);
        String recording = playedId("back_recording.wav");
        assertNotNull(audioLog().toString(), recording);
        assertEquals("0.5", lastVolume(music));

        ShadowLog.clear();
        gvrView.setHeadRotation(45f, 0f);
        runFrames(50, () -> false);
        gvrView.setHeadRotation(180f, 0f);  // a wall with none
        // Turning to a wall without a recording stops the recording's sound and brings the music
        // back to 1.0.
        runFrames(1000, () -> audioLog().contains("stopSound " + recording));
        assertTrue(audioLog().toString(), audioLog().contains("stopSound " + recording));
        assertEquals("1.0", lastVolume(music));
        main.finish();
    }

    @Test
    public void vrModeButtonAndTheThreeWaysToClose() {
        Intent viewer = tapFirstProject();
        MainActivity main = open(MainActivity.class, viewer);
        View close = main.findViewById(R.id.btnCloseVR);
        // The close button stays invisible until VR mode is switched on; a second tap hides it
        // again.
        assertEquals(View.INVISIBLE, close.getVisibility());
        main.findViewById(R.id.imgVRMode).performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        main.findViewById(R.id.imgVRMode).performClick();
        assertEquals(View.INVISIBLE, close.getVisibility());

        // With a normal project id, closing finishes the viewer without starting anything.
        close.performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Opened through a link, the viewer answers its close with RESULT_OK and finishes.
        MainActivity viaLink = open(MainActivity.class, new Intent(viewer).putExtra("openViaLink", true));
        viaLink.findViewById(R.id.btnCloseVR).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viaLink).getResultCode());
        assertTrue(viaLink.isFinishing());

        // With an empty "projId" the close starts Preloading instead.
        MainActivity noId = open(MainActivity.class, new Intent(viewer).putExtra("projId", ""));
        noId.findViewById(R.id.btnCloseVR).performClick();
        assertEquals(Preloading.class.getName(), shadowOf(noId).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tells a finishAffinity apart from a plain finish, which Robolectric's own shadow doesn't. */
    @Implements(Activity.class)
    public static class ShadowFinishAffinity extends ShadowActivity {
        /**
         * Static, because the shadow instance is created by Robolectric; tests clear it before the
         * step they check.
         */
        static boolean called;

        @Implementation
        @Override
        protected void finishAffinity() {
            called = true;
            // The normal shadow behaviour still runs after the call is recorded.
            super.finishAffinity();
        }
    }

    @Test
    @Config(shadows = ShadowFinishAffinity.class)
    public void linkedProjectLoadsByItselfOnceTheListOpensAndItsCloseStartsAfresh() {
        // Preloading receives a VIEW intent with an "ednovr" link to project 2.
        Preloading start = open(Preloading.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ednovr://127.0.0.1:8765/files/projects/2.xml")));
        // What Preloading starts is discarded; the list opened by a fresh login then picks up the
        // link and opens the viewer unasked.
        shadowOf(start).getNextStartedActivity();
        ProjectListActivity list = ProjectListTest.projectList("student1", "pass1", 2);
        waitFor("viewer", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        // A project opened from a link has an empty "projId", while its data, here the "Forest"
        // theme, is already in the player model.
        assertEquals("", viewer.getStringExtra("projId"));
        assertEquals("Forest", player.theme.GetName());

        MainActivity main = open(MainActivity.class, viewer);
        main.findViewById(R.id.btnCloseVR).performClick();
        // The flag is cleared after the click, so the assertion below only holds if finishAffinity
        // runs while following on to Preloading.
        ShadowFinishAffinity.called = false;
        Preloading again = follow(main, Preloading.class);
        assertTrue(ShadowFinishAffinity.called);
        // The fresh Preloading goes on to the login screen.
        assertNotNull(follow(again, LoginActivity.class));
    }

    @Test
    public void utilChecksAnglesAndFileAddresses() {
        // The fourth component and the length play no part: (0, 0, -2) against (0, 0, -1) gives 0,
        // (1, 0, 0) gives pi/2, and (0, 0, 1) gives pi.
        assertEquals(0f, Util.angleBetweenVectors(new float[]{0, 0, -2, 1}, new float[]{0, 0, -1, 1}), 1e-6f);
        assertEquals((float) Math.PI / 2, Util.angleBetweenVectors(new float[]{1, 0, 0, 5}, new float[]{0, 0, -1, 1}), 1e-6f);
        assertEquals((float) Math.PI, Util.angleBetweenVectors(new float[]{0, 0, 1, 1}, new float[]{0, 0, -1, 1}), 1e-6f);

        // Only a URL ending in a file name counts; an empty string, null, a folder URL ending in
        // "/" and a bare file name all fail.
        assertTrue(Util.checkIfURLHasReferrence("http://127.0.0.1:8765/files/pictures/layer.png"));
        assertFalse(Util.checkIfURLHasReferrence(""));
        assertFalse(Util.checkIfURLHasReferrence(null));
        assertFalse(Util.checkIfURLHasReferrence("http://127.0.0.1:8765/files/"));
        assertFalse(Util.checkIfURLHasReferrence("layer.png"));
    }

    @Test
    public void downloadMusicWritesUnderItsFolderAndRefusesAnEscape() throws Exception {
        List<String> events = new ArrayList<>();
        // IPlayerVR has one callback taking a string, so a method reference records each
        // callback's name.
        IPlayerVR ui = events::add;
        File folder = new File(Environment.getExternalStorageDirectory(), "EdnoVRFile");

        DownloadMusicCommand download = new DownloadMusicCommand();
        download.setUIAdapter(ui);
        download.execute(new URL("http://127.0.0.1:8765/files/sound/music.wav"));
        waitFor("download", () -> !events.isEmpty());
        assertEquals("backgroundMusicDone", events.get(0));
        // The music lands at the URL's path under the EdnoVRFile folder and holds 4044 bytes.
        assertEquals(4044, new File(folder, "files/sound/music.wav").length());

        File outside = File.createTempFile("escape", ".wav");
        Files.write(outside.toPath(), new byte[]{1, 2, 3});
        // The path climbs out with 30 "../" steps and comes back down to the temp file, so
        // resolving it under the folder would reach a file outside it.
        String escape = outside.getParent() + "/" + "../".repeat(30) + outside.getParent().substring(1) + "/" + outside.getName();
        DownloadMusicCommand refused = new DownloadMusicCommand();
        refused.setUIAdapter(ui);
        refused.execute(new URL("file:" + escape));
        // After 300 ms there is still only the first event, so the escaping download gives no
        // callback.
        runFrames(300, () -> false);
        assertEquals(1, events.size());
    }
}
