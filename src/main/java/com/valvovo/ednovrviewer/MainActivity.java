/*
 * Shows a six-sided VR scene. Each side's background image forms a cube map, and each side's
 * picture, graphic and animation layers are drawn as flat quads on top of it. Background music
 * plays, and a side's voice recording plays while the head faces that side. onCreate reads the
 * project extras and allocates the matrices. onSurfaceCreated compiles both shader programs,
 * builds the textures and meshes from the shared VRPlayerModel singleton and sets the wall
 * matrices. Each frame, onNewFrame stores the head pose, then onDrawEye draws the cube, then the
 * layers, then runs the sound check.
 */
package com.valvovo.ednovrviewer;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.valvovo.ednovrviewer.lib.TextResourceReader;
import com.valvovo.ednovrviewer.lib.TextureResource;
import com.valvovo.ednovrviewer.lib.TextureVR;
import com.valvovo.ednovrviewer.lib.Util;
import com.valvovo.ednovrviewer.model.VRPlayerModel;
import com.valvovo.ednovrviewer.model.VRResource;
import com.valvovo.ednovrviewer.model.VRSkyBox;
import com.valvovo.ednovrviewer.model.vo.AnimatedResource;
import com.valvovo.ednovrviewer.model.vo.Layer;
import com.valvovo.ednovrviewer.model.vo.Panel;
import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;
import com.google.vr.sdk.audio.GvrAudioEngine;
import com.google.vr.sdk.base.AndroidCompat;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.FieldOfView;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import java.net.URL;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The GVR view calls onSurfaceCreated once per GL surface, then onNewFrame once per frame and
 * onDrawEye once per eye, all on its render thread. The button listeners run on the UI thread.
 */
public class MainActivity extends GvrActivity implements GvrView.StereoRenderer {

    //Debug Log
    private static final String TAG = "EdnoVR: ";

    /**
     * Upper bound, compared strictly in isFacingToWall, on the angle that Util.angleBetweenVectors
     * returns. Lowering it narrows the cone in which a wall counts as faced.
     */
    private static final float ANGLE_LIMIT = 0.5f;
    /**
     * w = 1 makes Matrix.multiplyMV pick out the translation column, so multiplying by this vector
     * gives where a matrix puts the origin.
     */
    private static final float[] POS_MATRIX_MULTIPLY_VEC = {0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Straight-ahead direction in head space, which is the reference for the facing angle.
     */
    private static final float[] FORWARD_VEC = {0.0f, 0.0f, -1.0f, 1.0f};

    //SkyBox에서 사물 드로잉 관련
    private int objectProgram;
    /**
     * Handles into the cube-map program, filled in onSurfaceCreated. GLES returns -1 when the
     * shader has no variable of that name.
     */
    private int objectPositionParam;
    private int objectModelViewProjectionParam;
    /**
     * Handles into the layer program, which reads 2D positions plus texture coordinates.
     */
    private int resObjProgram;
    private int resPositionParam;
    private int resModelViewProjectionParam;
    private int resTextureUnitParam;
    private int resTextureCoordinateParam;
    private int objectTextureUnitParam;

    /**
     * Scratch model matrix. onDrawEye resets it to identity for the cube, and drawResources
     * rebuilds it for every layer.
     */
    private float[] modelRoom;
    /**
     * Fixed look-at matrix that onNewFrame rebuilds. onDrawEye multiplies it by each eye's view.
     */
    private float[] camera;
    /**
     * eye view × camera, valid for the eye currently being drawn.
     */
    private float[] view;
    /**
     * Scratch results reused by every draw and also by isFacingToWall, so their contents only last
     * until the next matrix call.
     */
    private float[] modelViewProjection;
    private float[] modelView;
    /**
     * Head pose written in onNewFrame and read later the same frame by isFacingToWall.
     */
    private float[] headView;
    /**
     * Head rotation quaternion, four floats, forwarded to the audio engine every frame.
     */
    private float[] headRotation;

    /**
     * One matrix per cube side, used by the facing test. Each one rotates about an axis and then
     * moves one unit along local -z, which puts its origin at the centre of that side.
     */
    private float[] frontWall;
    private float[] backWall;
    private float[] leftWall;
    private float[] rightWall;
    private float[] topWall;
    private float[] bottomWall;

    /**
     * Cube mesh. Its vertex and index buffers are read on each eye draw.
     */
    private VRSkyBox skybox;
    /**
     * Cube-map texture built from the six background images.
     */
    private TextureVR skyBoxTexture;

    /**
     * Projection for the current eye. It is reassigned on every onDrawEye, with near 0.1 and far
     * 10.
     */
    private float[] perspective;

    /**
     * Audio source id for the background music. It is created on the loader thread and lowered or
     * raised in volume by the wall-sound logic.
     */
    private volatile int sourceId = GvrAudioEngine.INVALID_ID;
    private volatile int successSourceId = GvrAudioEngine.INVALID_ID;

    private GvrAudioEngine gvrAudioEngine;
    private GvrView gvrView;
    private URL musicURL;
    private VRProjectInfo pInfo;
    private VRPlayerModel playerModel;

    /**
     * 16 floats are allocated, but multiplyMV only writes the first four (the transformed
     * position).
     */
    private float[] tempPosition;


    private boolean isSkyboxLoadDone = false;
    private long startTimeFrame = 0;    //frame animation 1 cycle time
    /**
     * One timestamp per eye draw, shared by every animated layer, so all layers measure elapsed
     * time against the same instant.
     */
    private long loopTimeStamp = 0;     //frame animation 타이머 돌리기 위한 것
    /**
     * Milliseconds since the current animation frame started, recomputed for each animated layer.
     */
    private long lapseTime = 0;
    private Thread sndThread;
    /**
     * Per-side recording sources. Each stays INVALID_ID until its side is first faced with a
     * non-empty recording path, and is then created once and reused.
     */
    private int bottomWallSoundId = GvrAudioEngine.INVALID_ID;
    private int topWallSoundId =GvrAudioEngine.INVALID_ID;
    private int frontWallSoundId =GvrAudioEngine.INVALID_ID;
    private int backWallSoundId =GvrAudioEngine.INVALID_ID;
    private int leftWallSoundId =GvrAudioEngine.INVALID_ID;
    private int rightWallSoundId =GvrAudioEngine.INVALID_ID;
    /**
     * stopSound latches so stopWallSound does its work once per facing episode. isPlayOnce keeps a
     * started recording from being restarted. playRecordSound clears both only when no side is
     * faced.
     */
    private boolean stopSound = false, isPlayOnce = false;

    /**
     * Close button for the non-stereo view. It is shown only while stereo mode is off.
     */
    private ImageButton backButton;
    /**
     * Field of view of the last eye drawn in non-stereo mode.
     */
    private FieldOfView curFov;

    /**
     * Read from the optional "openViaLink" extra. When true, closing returns RESULT_OK to the
     * caller instead of possibly opening Preloading.
     */
    private boolean openViaLink = false;

    /**
     * Drops the six panel references held by the shared singleton, so a later launch has to put
     * new panels there before its surface is created.
     */
    @Override
    protected void onDestroy() {

        VRPlayerModel playerModel = VRPlayerModel.getInstance();
        playerModel.frontPanel = null;
        playerModel.backPanel = null;
        playerModel.rightPanel = null;
        playerModel.leftPanel = null;
        playerModel.topPanel = null;
        playerModel.bottomPanel = null;

        super.onDestroy();

    }

    /**
     * Expects the launching intent to carry extras. Each project value is cast to String, and
     * openViaLink stays false when its extra is absent. The audio engine is built after setUpView,
     * and onResume uses it, which is fine because onCreate always runs before onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pInfo =  new VRProjectInfo();

        pInfo.SetId((String)getIntent().getExtras().get("projId"));
        pInfo.SetTheme((String)getIntent().getExtras().get("projTheme"));
        pInfo.SetDate((String)getIntent().getExtras().get("projDate"));
        pInfo.SetProjectLink((String)getIntent().getExtras().get("projLink"));

        if(getIntent().getExtras().get("openViaLink") != null)
            openViaLink = (Boolean)getIntent().getExtras().get("openViaLink");

        setUpView();

        gvrAudioEngine = new GvrAudioEngine(this, GvrAudioEngine.RenderingMode.BINAURAL_HIGH_QUALITY);

    }

    /**
     * Runs once per frame before the per-eye draws, so headView and headRotation hold this frame's
     * pose when onDrawEye and isFacingToWall read them.
     */
    @Override
    public void onNewFrame(HeadTransform headTransform) {

        // Eye at the origin, target (0,0,1), up (0,1,0). The result is the same every frame.
        Matrix.setLookAtM(this.camera, 0, 0f, 0f, 0f, 0f, 0f, 1.0f, 0f, 1.0f, 0f);

        headTransform.getHeadView(headView, 0);

        headTransform.getQuaternion(headRotation, 0);

        // Passes the four quaternion components in the order getQuaternion writes them, and
        // update() then applies the pose to spatialised sounds.
        gvrAudioEngine.setHeadRotation(headRotation[0], headRotation[1], headRotation[2], headRotation[3]);
        gvrAudioEngine.update();

    }


    /**
     * Order per eye: depth test on, clear, cube map, depth test off, every panel's layers in
     * front, back, left, right, top, bottom order, then the sound check. In stereo mode this whole
     * sequence, sound check included, runs twice per frame.
     */
    @Override
    public void onDrawEye(Eye eye) {

        // Taken once per eye so every animated layer compares against the same time.
        loopTimeStamp = System.currentTimeMillis();

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // In the single-screen mode the eye's angles are widened: left and right ×1.5, bottom and
        // top ×2. For example, 40° left becomes 60° and 40° top becomes 80°. This happens before
        // getPerspective builds the projection below.
        if(!gvrView.getStereoModeEnabled()) {
            curFov = eye.getFov();

            eye.getFov().setAngles(curFov.getLeft() * 1.5f, curFov.getRight() * 1.5f, curFov.getBottom() * 2f, curFov.getTop() * 2f);
        }
        // Eye view applied after the fixed camera matrix, both read by every draw of this eye.
        Matrix.multiplyMM(this.view, 0, eye.getEyeView(), 0, camera, 0);

        // A far plane of 10 easily covers the cube sides and the layer quads, which sit about one
        // unit from the eye.
        this.perspective = eye.getPerspective(0.1f, 10.0f);
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.frontWall, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.backWall, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.leftWall, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.rightWall, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.topWall, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.bottomWall, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);


        GLES20.glUseProgram(objectProgram);
        // Must be reset here because drawResources left the last layer's transform in modelRoom on
        // the previous eye.
        Matrix.setIdentityM(this.modelRoom, 0);
        Matrix.translateM(this.modelRoom, 0, 0f, 0f, 0f);

        drawSkyBox();

        // end box

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // With depth testing off, layers are never hidden by the cube they sit on. Overlap between
        // layers is decided only by draw order, so later layers cover earlier ones.
        GLES20.glUseProgram(resObjProgram);

        // Each panel here must be non-null, since drawResources reads its layers directly.
        drawResources(playerModel.frontPanel);
        drawResources(playerModel.backPanel);
        drawResources(playerModel.leftPanel);
        drawResources(playerModel.rightPanel);
        drawResources(playerModel.topPanel);
        drawResources(playerModel.bottomPanel);

        // Runs after all drawing because isFacingToWall overwrites modelView.
        playRecordSound();

    }



    /**
     * Runs on the GL thread with the context current, which texture creation in
     * setUpSkyboxAndResource needs. A recreated surface repeats all of this.
     */
    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {

        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // Shader sources are read as text from raw resources. The uniform and attribute names
        // below must match them.
        String vRVertexShader = TextResourceReader.readTextFileFromResource(this, R.raw.vr_vertex_shader);
        String vrFragmentShader = TextResourceReader.readTextFileFromResource(this, R.raw.vr_fragment_shader);
        String objVertexShader = TextResourceReader.readTextFileFromResource(this, R.raw.obj_vertex_shader);
        String objFragmentShader = TextResourceReader.readTextFileFromResource(this, R.raw.obj_fragment_shader);

        objectProgram = Util.compileProgram(vRVertexShader, vrFragmentShader);
        objectModelViewProjectionParam = GLES20.glGetUniformLocation(objectProgram, "u_Matrix");
        objectTextureUnitParam = GLES20.glGetUniformLocation(objectProgram, "u_TextureUnit");
        objectPositionParam = GLES20.glGetAttribLocation(objectProgram, "a_Position");

        resObjProgram = Util.compileProgram(objVertexShader, objFragmentShader);
        resModelViewProjectionParam = GLES20.glGetUniformLocation(resObjProgram, "u_Matrix");
        resPositionParam = GLES20.glGetAttribLocation(resObjProgram, "a_Position");
        resTextureCoordinateParam = GLES20.glGetAttribLocation(resObjProgram, "a_TextureCoordinates");
        resTextureUnitParam = GLES20.glGetUniformLocation(resObjProgram, "u_TextureUnit");

        // Requires all six panels in the singleton to be set, since each background image is read
        // without a null check.
        setUpSkyboxAndResource();

        //All 6 default sides
        Matrix.setIdentityM(frontWall, 0);
        // Rotating 180° about y sends the later -1 z step to +1, so frontWall's origin lands at
        // (0,0,1), where the camera looks.
        Matrix.rotateM(frontWall, 0, 180f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(frontWall, 0, 0.0f, 0.0f, -1.0f);

        Matrix.setIdentityM(backWall, 0);
        // No rotation, so the origin stays at (0,0,-1).
        Matrix.rotateM(backWall, 0, 0f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(backWall, 0, 0.0f, 0.0f, -1.0f);

        Matrix.setIdentityM(leftWall, 0);
        // Rotating 270° about y maps (0,0,-1) to (1,0,0).
        Matrix.rotateM(leftWall, 0, 270f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(leftWall, 0, 0.0f, 0.0f, -1.0f);

        Matrix.setIdentityM(rightWall, 0);
        // Rotating 90° about y maps (0,0,-1) to (-1,0,0).
        Matrix.rotateM(rightWall, 0, 90f, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(rightWall, 0, 0.0f, 0.0f, -1.0f);

        Matrix.setIdentityM(topWall, 0);
        // Rotating 90° about x maps (0,0,-1) to (0,1,0).
        Matrix.rotateM(topWall, 0, 90f, 1.0f, 0.0f, 0.0f);
        Matrix.translateM(topWall, 0, 0.0f, 0.0f, -1.0f);

        Matrix.setIdentityM(bottomWall, 0);
        // Rotating 270° about x maps (0,0,-1) to (0,-1,0).
        Matrix.rotateM(bottomWall, 0, 270f, 1.0f, 0.0f, 0.0f);
        Matrix.translateM(bottomWall, 0, 0.0f, 0.0f, -1.0f);


    }

    /**
     * Builds the cube texture and every layer's mesh and texture on the GL thread, and hands audio
     * loading to a background thread.
     */
    private void setUpSkyboxAndResource() {

        //skybox 설정
        playerModel = VRPlayerModel.getInstance();
        skybox = new VRSkyBox();

        // Six backgrounds go in front, back, left, right, top, bottom order. Calling
        // GetBackgroundImage on a null panel throws here.
        skyBoxTexture = new TextureVR(
                playerModel.frontPanel.GetBackgroundImage(),
                playerModel.backPanel.GetBackgroundImage(),
                playerModel.leftPanel.GetBackgroundImage(),
                playerModel.rightPanel.GetBackgroundImage(),
                playerModel.topPanel.GetBackgroundImage(),
                playerModel.bottomPanel.GetBackgroundImage()
        );


        //Resource 설정
        if(playerModel.bkgMusic != null && playerModel.bkgMusic.length() > 0) {
            // Audio loading runs off the GL thread so file preloading can't stall rendering. The
            // side recordings are preloaded only inside this branch, so with no background music
            // they aren't preloaded here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //배경음 먼저 preloading 시작
                    String musicPath = playerModel.bkgMusic;
                    // The file is preloaded before createStereoSound so the source can be built
                    // from it.
                    gvrAudioEngine.preloadSoundFile(musicPath);
                    // sourceId is volatile because this thread writes it and the render thread
                    // reads it. It stays INVALID_ID until this line runs. A surface created again
                    // after a pause keeps the music source that the audio engine resumes.
                    if(!gvrAudioEngine.isSourceIdValid(sourceId)) {
                        sourceId = gvrAudioEngine.createStereoSound(musicPath);
                        // Loops the music indefinitely at full volume.
                        backGroundSoundPlay(sourceId, true);
                    }

                    //각 면의 녹음 사운드들 preloading 시작
                    if(playerModel.frontPanel != null && !playerModel.frontPanel.GetRecording().isEmpty()) {
                        gvrAudioEngine.preloadSoundFile(playerModel.frontPanel.GetRecording());
                    }
                    if(playerModel.backPanel != null && !playerModel.backPanel.GetRecording().isEmpty()) {
                        gvrAudioEngine.preloadSoundFile(playerModel.backPanel.GetRecording());
                    }
                    if(playerModel.leftPanel != null && !playerModel.leftPanel.GetRecording().isEmpty()) {
                        gvrAudioEngine.preloadSoundFile(playerModel.leftPanel.GetRecording());
                    }
                    if(playerModel.rightPanel != null && !playerModel.rightPanel.GetRecording().isEmpty()) {
                        gvrAudioEngine.preloadSoundFile(playerModel.rightPanel.GetRecording());
                    }
                    if(playerModel.topPanel != null && !playerModel.topPanel.GetRecording().isEmpty()) {
                        gvrAudioEngine.preloadSoundFile(playerModel.topPanel.GetRecording());
                    }
                    if(playerModel.bottomPanel != null && !playerModel.bottomPanel.GetRecording().isEmpty()) {
                        gvrAudioEngine.preloadSoundFile(playerModel.bottomPanel.GetRecording());
                    }
                }
            }).start();
        }
        //Panels Layers
        loadPanelResource(playerModel.frontPanel);
        // loadPanelResource skips null panels and panels without layers, so these calls tolerate
        // missing sides.
        loadPanelResource(playerModel.backPanel);
        loadPanelResource(playerModel.leftPanel);
        loadPanelResource(playerModel.rightPanel);
        loadPanelResource(playerModel.topPanel);
        loadPanelResource(playerModel.bottomPanel);

        isSkyboxLoadDone = true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    /**
     * Inflates the layout, configures the GL view and allocates every matrix array once, before
     * any render callback can use them.
     */
    private void setUpView() {

        setContentView(R.layout.activity_main);
        gvrView = (GvrView) findViewById(R.id.gvr_view);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer. This is set before setRenderer below.
        gvrView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        gvrView.setRenderer(this);

        // Sustained performance mode is requested only when the call reports success.
        if (gvrView.setAsyncReprojectionEnabled(false)) {
            AndroidCompat.setSustainedPerformanceMode(this, true);
        }
        Log.d("version: ", "1.180.0");

        // Toggles between stereo and single-screen viewing.
        ImageButton btnVRMode = (ImageButton) findViewById(R.id.imgVRMode);
        btnVRMode.setOnClickListener(onVRModeClick);



        // Hands the view to GvrActivity so it follows the activity lifecycle.
        setGvrView(gvrView);


        // Hides the settings button when the layout contains one.
        ImageButton settingsButton = (ImageButton) findViewById(R.id.ui_settings_button);
        if(settingsButton != null)
            settingsButton.setVisibility(View.GONE);

        //카드보드 모드에서 카드보드 기계의 back button
        ImageButton backNavButton = (ImageButton) findViewById(R.id.ui_back_button);
        if(backNavButton != null)
            backNavButton.setOnClickListener(onCloseVR);

        //일반 모드에서의 Close VR viewer 버튼
        backButton = (ImageButton) findViewById(R.id.btnCloseVR);
        // Starts hidden because the view starts in stereo mode. onVRModeClick shows it when stereo
        // is turned off.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(onCloseVR);

        // All 4×4 matrices are 16-float arrays written in place by android.opengl.Matrix calls.
        modelRoom = new float[16];
        camera = new float[16];
        view = new float[16];
        modelViewProjection = new float[16];
        modelView = new float[16];
        headView = new float[16];
        headRotation = new float[4];
        tempPosition = new float[16];


        frontWall = new float[16];
        backWall = new float[16];
        leftWall = new float[16];
        rightWall = new float[16];
        topWall = new float[16];
        bottomWall = new float[16];
    }

    /**
     * Flips the stereo mode, then shows the close button only in single-screen mode.
     */
    private View.OnClickListener onVRModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gvrView.setStereoModeEnabled(!gvrView.getStereoModeEnabled());
            if(gvrView.getStereoModeEnabled())
                backButton.setVisibility(View.INVISIBLE);
            else
                backButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Three outcomes. A link launch sets RESULT_OK with an empty intent. An empty project id opens
     * Preloading first. Every other case simply finishes.
     */
    private View.OnClickListener onCloseVR = new View.OnClickListener() {

        public void onClick(View v) {
            if(openViaLink)
            {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK,returnIntent);
            }
            else if(pInfo.GetId().isEmpty()) {
                Intent intent = new Intent(MainActivity.this, Preloading.class);
                startActivity(intent);
            }
            finish();
        }
    };

    public void onCardboardTrigger() {
        super.onCardboardTrigger();
    }

    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    @Override
    public void onRendererShutdown() {

    }

    /**
     * Keeps the audio engine paused and resumed in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gvrAudioEngine.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gvrAudioEngine.pause();
    }

    /**
     * Converts layer coordinates from a 1024-unit canvas into unit space. For example, posX 256
     * with width 512 gives xRatio (256+256)·2/1024 = 1, so X = 0, the centre. posY 0 with height
     * 256 gives yRatio 0.25, so Y = 0.75. The width fraction is 0.5.
     */
    public void loadPanelResource(Panel panel) {
        if (panel != null && panel.GetLayers() != null && panel.GetLayers().size() > 0) {
            // Each layer adds 0.01 before storing, so the first layer's depth is -0.99, the second
            // -0.98, and so on.
            float layerZ = -1.0f;

            for (Layer layer : panel.GetLayers()) {
                // Pictures and graphics get a single texture from the layer's bitmap. Any other
                // type, animation included, is treated as a frame list where every frame gets its
                // own mesh and texture. GetType must not return null.
                if (layer.GetType().equals("picture") || layer.GetType().equals("graphic")) {
                    layer.SetResourceMesh(new VRResource());
                    layer.SetTextureId(new TextureResource(layer.GetBitmap()).getTextureId());
                }
                else  {
                    //frame list로 한번에 로딩한다
                    for (AnimatedResource animatedResource : layer.GetAnimatedFrame()) {
                        animatedResource.SetResourceMesh(new VRResource());
                        animatedResource.SetTextureId(new TextureResource(animatedResource.GetFrame()).getTextureId());
                    }
                }


                //layer의 좌표 transform. y 는 opengl과 상하 방향을 맞추려고 1 에서 뺌
                float xRatio = ((layer.GetPosX() + (layer.GetWidth()/ 2.0f)) * 2.0f) / 1024.0f;
                // Measured from the canvas top, so it is subtracted from 1 below to point up the
                // way OpenGL y does.
                float yRatio = ((layer.GetPosY() + (layer.GetHeight()/ 2.0f)) * 2.0f) / 1024.0f;

                // A canvas centre coordinate of 0 maps to -1 and 1024 maps to +1.
                float vertexPositionX = -1f + xRatio;
                float vertexPositionY = 1f - yRatio;

                layerZ = layerZ + 0.01f;     //z축 z-fighting 방지
                // Fraction of the canvas width, used later as the x scale of the quad.
                float widthPercent = layer.GetWidth() / 1024.0f;
                float heightPercent = layer.GetHeight() / 1024.0f;

                layer.SetPosXByUnit(vertexPositionX);
                layer.SetPosYByUnit(vertexPositionY);
                layer.SetDepth(layerZ);
                layer.SetWidthByUnit(widthPercent);
                layer.SetHeightByUnit(heightPercent);
            }
        }
    }

    /**
     * Binds the cube map to texture unit 0, feeds 3-float positions and draws 36 byte indices,
     * which is 12 triangles, two per side.
     */
    private void drawSkyBox()
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP,
                skyBoxTexture.getTextureId());
        GLES20.glUniform1i(objectTextureUnitParam, 0);

        // GL reads from the buffer's current position, so it is rewound before each use.
        skybox.getVertices().position(0);
        GLES20.glVertexAttribPointer(objectPositionParam, 3, GLES20.GL_FLOAT,
                false, 0, skybox.getVertices());
        GLES20.glEnableVertexAttribArray(objectPositionParam);

        // Uses the identity modelRoom set in onDrawEye, so the cube stays centred on the eye.
        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.modelRoom, 0);
        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
        GLES20.glUniformMatrix4fv(objectModelViewProjectionParam, 1, false, this.modelViewProjection, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 36, GLES20.GL_UNSIGNED_BYTE, skybox.getIndices());
    }

    /**
     * Draws each layer in list order. For an animation, the stored frame index advances once the
     * frame's delay has passed. For example, with delay 100, start 1000 and loopTimeStamp 1120,
     * the lapse is 120 ≥ 100, so the current frame is drawn, the start time resets to now and the
     * index moves on. Types other than animation, picture and graphic are not drawn.
     */
    private void drawResources(Panel panel) {

        if(panel.GetLayers().size() > 0)
        {
            for(Layer layer : panel.GetLayers())
            {
                AnimatedResource animatedResource;

                if(layer.GetType().equals("animation"))
                {
                    // Animations with no frames draw nothing.
                    final int frameListCount = layer.GetAnimatedFrame().size();


                    if(frameListCount > 0)
                    {
                        if (layer.GetCurrentFrame() < frameListCount) {
                            animatedResource = layer.GetAnimatedFrame().get(layer.GetCurrentFrame());
                            // Compared against millisecond differences, so the delay is read as
                            // milliseconds.
                            long durationPerImage = animatedResource.GetDelay();

                            //현재 프레임이 시작된 뒤 지난 시간
                            lapseTime = loopTimeStamp - layer.GetStartTimeFrame();

                            //animation draw
                            if (lapseTime >= durationPerImage) {
                                //시간 다 지나서 다음 프레임으로 넘어간다
                                animatedResource = layer.GetAnimatedFrame().get(layer.GetCurrentFrame());
                                // The next frame's timer starts from the current clock rather than
                                // loopTimeStamp, so the second eye of the same frame sees a lapse
                                // near zero and doesn't advance again.
                                layer.SetStartTimeFrame(System.currentTimeMillis());

                                // Wraps around. With 3 frames, index 2 becomes 0.
                                int nextFrame = layer.GetCurrentFrame() + 1;
                                if (nextFrame < frameListCount)
                                    layer.SetCurrentFrame(nextFrame);
                                else
                                    layer.SetCurrentFrame(0);
                            }
                        }
                        else {
                            //max frame 이상이면 처음 frame 으로 되돌린다
                            animatedResource = layer.GetAnimatedFrame().get(layer.GetCurrentFrame());
                            layer.SetCurrentFrame(0);
                            startTimeFrame = System.currentTimeMillis();
                        }

                        // Both programs sample texture unit 0.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, animatedResource.GetTextureId());
                        GLES20.glUniform1i(resTextureUnitParam, 0);

                        animatedResource.GetResourceMesh().getVertices().position(0);
                        // Two floats per vertex, because the quad is flat in its own xy plane.
                        GLES20.glVertexAttribPointer(resPositionParam, 2, GLES20.GL_FLOAT,
                                false, 0, animatedResource.GetResourceMesh().getVertices());
                        GLES20.glEnableVertexAttribArray(resPositionParam);

                        animatedResource.GetResourceMesh().getTextureCoordinate().position(0);
                        GLES20.glVertexAttribPointer(resTextureCoordinateParam, 2, GLES20.GL_FLOAT,
                                false, 0, animatedResource.GetResourceMesh().getTextureCoordinate());
                        GLES20.glEnableVertexAttribArray(resTextureCoordinateParam);

                        // Alpha blending lets transparent parts of a layer show the cube or
                        // earlier layers behind it.
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        GLES20.glEnable(GLES20.GL_BLEND);

                        // Read right to left, each vertex is turned by the layer rotation, scaled
                        // to its canvas fraction (z scaled to 0), moved to its centre one unit in
                        // front, and then the whole result is turned by the panel's angle about
                        // the axis (XRotate, YRotate, 0).
                        Matrix.setIdentityM(modelRoom, 0);
                        Matrix.rotateM(modelRoom, 0, panel.GetAngle(), panel.GetXRotate(), panel.GetYRotate(), 0.0f);
                        Matrix.translateM(modelRoom, 0, layer.GetPosXByUnit(), layer.GetPosYByUnit(), -1.0f);   //Sky cube radius 1
                        Matrix.scaleM(modelRoom, 0, layer.GetWidthByUnit(), layer.GetHeightByUnit(), 0.0f);
                        // Rotation about -z, so a positive angle turns the quad clockwise as seen
                        // from the eye looking down -z.
                        Matrix.rotateM(modelRoom, 0, layer.GetRotation(), 0.0f, 0.0f, -1.0f);


                        Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.modelRoom, 0);
                        Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
                        GLES20.glUniformMatrix4fv(resModelViewProjectionParam, 1, false, this.modelViewProjection, 0);

                        // draw with indices
                        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_BYTE, animatedResource.GetResourceMesh().getIndices());
                    }
                }
                else if(layer.GetType().equals("picture") || layer.GetType().equals("graphic"))
                {
                    // Same steps as the animation branch, but the texture and mesh were stored on
                    // the layer itself by loadPanelResource.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layer.GetTextureId());
                    GLES20.glUniform1i(resTextureUnitParam, 0);

                    layer.GetResourceMesh().getVertices().position(0);
                    GLES20.glVertexAttribPointer(resPositionParam, 2, GLES20.GL_FLOAT,
                            false, 0, layer.GetResourceMesh().getVertices());
                    GLES20.glEnableVertexAttribArray(resPositionParam);

                    layer.GetResourceMesh().getTextureCoordinate().position(0);
                    GLES20.glVertexAttribPointer(resTextureCoordinateParam, 2, GLES20.GL_FLOAT,
                            false, 0, layer.GetResourceMesh().getTextureCoordinate());
                    GLES20.glEnableVertexAttribArray(resTextureCoordinateParam);

                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    GLES20.glEnable(GLES20.GL_BLEND);

                    // Same transform order as the animation branch.
                    Matrix.setIdentityM(modelRoom, 0);
                    Matrix.rotateM(modelRoom, 0, panel.GetAngle(), panel.GetXRotate(), panel.GetYRotate(), 0.0f);
                    Matrix.translateM(modelRoom, 0, layer.GetPosXByUnit(), layer.GetPosYByUnit(), -1.0f);   //Sky cube radius 1
                    Matrix.scaleM(modelRoom, 0, layer.GetWidthByUnit(), layer.GetHeightByUnit(), 0.0f);
                    Matrix.rotateM(modelRoom, 0, layer.GetRotation(), 0.0f, 0.0f, -1.0f);


                    Matrix.multiplyMM(this.modelView, 0, this.view, 0, this.modelRoom, 0);
                    Matrix.multiplyMM(this.modelViewProjection, 0, this.perspective, 0, this.modelView, 0);
                    GLES20.glUniformMatrix4fv(resModelViewProjectionParam, 1, false, this.modelViewProjection, 0);

                    // draw with indices
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_BYTE, layer.GetResourceMesh().getIndices());
                }
            }
        }

    }

    /**
     * Takes the wall's origin through headView and the wall matrix, giving the face centre in head
     * space. It counts as faced when the angle to straight ahead (0,0,-1) is under ANGLE_LIMIT.
     * Each wall matrix already places its panel as the camera sees it: the camera looks toward +z,
     * so the front layers drawn at z=-1 sit at frontWall's z=+1, and left and right swap likewise.
     */
    private boolean isFacingToWall(float[] targetWall) {
        //해당 면이 시야각 안에 들어 왔는지 구함
        Matrix.multiplyMM(modelView, 0, headView, 0, targetWall, 0);
        // This overwrites the shared modelView and tempPosition arrays, which is why it only runs
        // after the eye's drawing is done.
        Matrix.multiplyMV(tempPosition, 0, modelView, 0, POS_MATRIX_MULTIPLY_VEC, 0);
        //(0,0,-1) 방향을 본다
        float angleToWall = Util.angleBetweenVectors(tempPosition, FORWARD_VEC);

        if(angleToWall < ANGLE_LIMIT)
            return true;

        return false;
    }

    /**
     * Tests sides in a fixed order (front, back, left, right, top, bottom), and the first side
     * faced wins. Moving straight from one faced side to another without a frame of facing none
     * keeps both latches set, so the new side's recording doesn't start until the view leaves all
     * sides.
     */
    private void playRecordSound() {

            // Only the first frame of a facing episode does real work in stopWallSound, stopping
            // any recording and restoring the music volume.
            if(isFacingToWall(frontWall)) {
                stopWallSound();

                // The panel and its recording path must be non-null here.
                if (!playerModel.frontPanel.GetRecording().isEmpty()) {
                    if(!gvrAudioEngine.isSourceIdValid(frontWallSoundId))
                        frontWallSoundId = gvrAudioEngine.createStereoSound(playerModel.frontPanel.GetRecording());

                    // Starts the recording once per episode. On later frames, when it has
                    // finished, the music returns to full volume.
                    if(!isPlayOnce)
                        playSound(frontWallSoundId, false);
                    else if(!gvrAudioEngine.isSoundPlaying(frontWallSoundId))
                        gvrAudioEngine.setSoundVolume(sourceId, 1f);

                }
            }
            else if(isFacingToWall(backWall)) {
                stopWallSound();
                if (!playerModel.backPanel.GetRecording().isEmpty()) {
                    if(!gvrAudioEngine.isSourceIdValid(backWallSoundId))
                        backWallSoundId = gvrAudioEngine.createStereoSound(playerModel.backPanel.GetRecording());

                    if(!isPlayOnce)
                        playSound(backWallSoundId, false);
                    else if(!gvrAudioEngine.isSoundPlaying(backWallSoundId))
                        gvrAudioEngine.setSoundVolume(sourceId, 1f);
                }
            }
            else if(isFacingToWall(leftWall)) {
                stopWallSound();
                if (!playerModel.leftPanel.GetRecording().isEmpty()) {
                    if(!gvrAudioEngine.isSourceIdValid(leftWallSoundId))
                        leftWallSoundId = gvrAudioEngine.createStereoSound(playerModel.leftPanel.GetRecording());

                    if(!isPlayOnce)
                        playSound(leftWallSoundId, false);
                    else if(!gvrAudioEngine.isSoundPlaying(leftWallSoundId))
                        gvrAudioEngine.setSoundVolume(sourceId, 1f);
                }
            }
            else if(isFacingToWall(rightWall)) {
                stopWallSound();
                if (!playerModel.rightPanel.GetRecording().isEmpty()) {
                    if(!gvrAudioEngine.isSourceIdValid(rightWallSoundId))
                        rightWallSoundId = gvrAudioEngine.createStereoSound(playerModel.rightPanel.GetRecording());

                    if(!isPlayOnce)
                        playSound(rightWallSoundId, false);
                    else if(!gvrAudioEngine.isSoundPlaying(rightWallSoundId))
                        gvrAudioEngine.setSoundVolume(sourceId, 1f);
                }
            }
            else if(isFacingToWall(topWall)) {
                stopWallSound();
                if (!playerModel.topPanel.GetRecording().isEmpty()) {
                    if(!gvrAudioEngine.isSourceIdValid(topWallSoundId))
                        topWallSoundId = gvrAudioEngine.createStereoSound(playerModel.topPanel.GetRecording());

                    if(!isPlayOnce)
                        playSound(topWallSoundId, false);
                    else if(!gvrAudioEngine.isSoundPlaying(topWallSoundId))
                        gvrAudioEngine.setSoundVolume(sourceId, 1f);
                }
            }
            else if(isFacingToWall(bottomWall)) {
                stopWallSound();
                if (!playerModel.bottomPanel.GetRecording().isEmpty()) {
                    if(!gvrAudioEngine.isSourceIdValid(bottomWallSoundId))
                        bottomWallSoundId = gvrAudioEngine.createStereoSound(playerModel.bottomPanel.GetRecording());

                    if(!isPlayOnce)
                        playSound(bottomWallSoundId, false);
                    else if(!gvrAudioEngine.isSoundPlaying(bottomWallSoundId))
                        gvrAudioEngine.setSoundVolume(sourceId, 1f);
                }
            }
            //어느 쪽 면도 마주하고 있지 않으면
            else {
                // Clears both latches, so facing any side again first stops old recordings and
                // then plays that side's recording from the start.
                stopSound = false;
                isPlayOnce = false;
            }

    }

    /**
     * Does nothing when the id is invalid or the sound is already playing. Otherwise it lowers the
     * music to half volume, places the recording one unit along world -z, plays it and sets the
     * isPlayOnce latch.
     */
    private void playSound(int soundId, boolean loop) {

        if (gvrAudioEngine.isSourceIdValid(soundId) && !gvrAudioEngine.isSoundPlaying(soundId)) {
            if (gvrAudioEngine.isSourceIdValid(this.sourceId))
                //배경음 볼륨을 낮추자
                gvrAudioEngine.setSoundVolume(this.sourceId, 0.5f);

            //화자에게 항상 일정하게 가까운 위치에서 들리도록
            float[] worldForward = {0.0f, 0.0f, -1.0f, 1.0f};
            gvrAudioEngine.setSoundObjectPosition(soundId, worldForward[0], worldForward[1], worldForward[2]);
            gvrAudioEngine.playSound(soundId, loop);
            gvrAudioEngine.setSoundVolume(soundId, 1f);
            //재생 끝나면 배경음 볼륨을 다시 켠다
            isPlayOnce = true;
        }
    }
    /**
     * The music source sits at the listener's position (0,0,0), and the room effect is turned on
     * after playback starts.
     */
    private void backGroundSoundPlay(int soundId, boolean loop) {

        gvrAudioEngine.setRoomProperties(1,1,1,17,17,10);
        gvrAudioEngine.setSoundObjectPosition(soundId, 0, 0, 0);
        gvrAudioEngine.playSound(soundId, loop);
        gvrAudioEngine.setSoundVolume(soundId, 1f);
        gvrAudioEngine.enableRoom(true);
    }

    /**
     * Stops every side recording that is currently playing, then puts the music back to full
     * volume. The stopSound latch limits this to once per facing episode.
     */
    private void stopWallSound() {
        if (!stopSound) {

            if (gvrAudioEngine.isSourceIdValid(frontWallSoundId) && gvrAudioEngine.isSoundPlaying(frontWallSoundId))
                gvrAudioEngine.stopSound(frontWallSoundId);
            if (gvrAudioEngine.isSourceIdValid(backWallSoundId) && gvrAudioEngine.isSoundPlaying(backWallSoundId))
                gvrAudioEngine.stopSound(backWallSoundId);

            if (gvrAudioEngine.isSourceIdValid(leftWallSoundId) && gvrAudioEngine.isSoundPlaying(leftWallSoundId))
                gvrAudioEngine.stopSound(leftWallSoundId);

            if (gvrAudioEngine.isSourceIdValid(rightWallSoundId) && gvrAudioEngine.isSoundPlaying(rightWallSoundId))
                gvrAudioEngine.stopSound(rightWallSoundId);

            if (gvrAudioEngine.isSourceIdValid(topWallSoundId) && gvrAudioEngine.isSoundPlaying(topWallSoundId))
                gvrAudioEngine.stopSound(topWallSoundId);

            if (gvrAudioEngine.isSourceIdValid(bottomWallSoundId) && gvrAudioEngine.isSoundPlaying(bottomWallSoundId))
                gvrAudioEngine.stopSound(bottomWallSoundId);



            //면 사운드가 꺼졌으니 배경음 키자
            gvrAudioEngine.setSoundVolume(this.sourceId, 1f);

            stopSound = true;
        }
    }
}
