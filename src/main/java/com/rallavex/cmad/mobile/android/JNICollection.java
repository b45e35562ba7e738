/*
 * Static native entry points for string encryption and decryption, media engine and call control
 * startup, audio capture and playback data, OpenGL video rendering and layout, camera preview,
 * network setup and TLS certificate configuration. Every method is static native with no Java
 * body, so the native library that defines them must be loaded before any call, or an
 * UnsatisfiedLinkError is thrown.
 */
package com.rallavex.cmad.mobile.android;

import android.net.ConnectivityManager;
import android.view.Surface;

public class JNICollection {
    public static native String AESSecDecrypt(String cipherText);

    public static native String AESSecEncrypt(String plainText);

    public static native void MPEngineStart(int mode);

    public static native void callControlStart();

    public static native void enableNoiseBlocker(boolean enabled);

    public static native Object getAudioSourceObject();

    public static native int getProbedPort(String host);

    public static native void getStoragePath(String path);

    public static native void glRenderInit(int viewId);

    /**
     * Three rectangles follow the view id, each as x, y, width, height: people video, then content
     * video, then local preview.
     */
    public static native void glRenderLayout(int viewId, int peopleX, int peopleY, int peopleWidth, int peopleHeight, int contentX, int contentY, int contentWidth, int contentHeight, int previewX, int previewY, int previewWidth, int previewHeight);

    public static native void glRenderResize(int viewId, int width, int height);

    public static native int glRenderShow(int viewId, int visible);

    public static native void glVideoViewDetach(int viewId);

    public static native int initAres(ConnectivityManager connectivityManager);

    public static native void initCa(String caFile, String caPath, String certFile, String keyFile, String keyPassword, String cipherList, String hostName);

    public static native byte[] onAudioDataRendered(int size);

    public static native void onAudioSourceDataReceived(byte[] data);

    public static native void resizePeopleVideo(int width, int height);

    public static native int setImageBuffer(int width, int height, byte[] buffer);

    public static native void setMachineType(String machineType);

    public static native void setMuteVideoImageWithPath(String path);

    public static native void setNoCameraImageRotationDegree(int degree);

    public static native void setPackageName(String packageName);

    public static native void startContentVideo(Surface surface);

    public static native void startLocalPreview(Surface surface, boolean frontCamera, int width, int height);

    public static native void startPeopleVideo(Surface surface);

    public static native void stopLocalPreview(boolean frontCamera);
}
