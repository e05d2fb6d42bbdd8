/*
 * Collects string keys and integer request codes shared across the viewer: resource type names,
 * process names, completion event names and request codes.
 */
package com.valvovo.ednovrviewer.model;

public class VRPlayerConstant {
    //Type of VR Resource
    public static final String RESOURCE_PICTURE = "picture";
    public static final String RESOURCE_ANIMATION = "animation";
    public static final String RESOURCE_GRAPHICS = "graphic";

    /**
     * Each process value is a distinct string. Code that matches on them compares by equality, so
     * it should use these constants rather than retyped literals.
     */
    public static final String PROCESS_LOAD_THEMES = "processLoadThemes";
    public static final String PROCESS_LOAD_STUDENTS = "processLoadStudents";
    public static final String PROCESS_SAVE_PROJECT = "processSaveProject";
    public static final String PROCESS_LOAD_VR_PROJECT = "processLoadVRProject";
    public static final String PROCESS_PUBLISH_PROJECT = "processPublishProject";
    public static final String PROCESS_LOAD_PROJECTS = "proecessLoadProjects";
    public static final String PROCESS_LOAD_SCAN_IMAGE = "processLoadScanImage";

    public static final String BACKGROUND_MUSIC_DONE = "backgroundMusicDone";
    public static final String PANEL_IMAGE_DOWNLOAD_DONE = "panelImageDownloadDone";
    public static final String XML_LOADING_DONE = "xmlLoadingDone";

    /**
     * The request codes are distinct small positive integers, so each returned result can be
     * matched to the request that produced it.
     */
    public static final int REQUEST_CODE_PIC_TAKEN = 2;
    public static final int REQUEST_CODE_NEW_PROJECT = 3;
    public static final int REQUEST_CODE_LOAD_VIA_LINK = 4;
}
