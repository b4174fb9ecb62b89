/*
 * Delivers video-frame, capture, processing, render, media-player and play/publish event callbacks
 * to handler objects by invoking reflected Method objects on them. Each Method is cached in a
 * static field. Some are looked up once by the static initializer, others lazily on the first call
 * of their helper, and the sync-first-frame Method is looked up again when a handler of another
 * class arrives. Every helper takes the target handler as a plain Object, packs its other
 * arguments into an Object array in the handler method's parameter order, and passes both to
 * ReflectInvoker.invoke. Caught lookup and invocation exceptions end the call quietly, and only
 * the surface-texture getter returns a value.
 */
package im.zego.zegoexpress.utils;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import reflect.ReflectInvoker;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerTakeSnapshotCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerVideoHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoVideoCodecID;
import im.zego.zegoexpress.constants.ZegoVideoFlipMode;
import im.zego.zegoexpress.entity.ZegoTrafficControlInfo;
import im.zego.zegoexpress.entity.ZegoVideoEncodedFrameParam;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * All members are static, so the Method caches and the traffic-control info object below are
 * shared by every caller in the process.
 */
public class ZegoCallbackHelpers {
    private static final String TAG = "ZegoCallbackHelpers";

    /**
     * Offers one frame to a media-player video handler through up to two onVideoFrame overloads:
     * the four-argument one first, then the one that also takes extraInfo. Each overload is called
     * only if the static initializer found it. When both exist, the handler receives the frame
     * twice per call, once through each.
     */
    public static void callMediaVideoFrameMethod(Object object, ZegoMediaPlayer player, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, JSONObject extraInfo) {
        try {
            if (zegoMediaPlayerVideoHandlerOnVideoFrameMethod != null) {
                // The argument order must match the reflected parameter list: player, data,
                // dataLength, param. extraInfo is left out because this overload has no JSONObject
                // parameter.
                ReflectInvoker.invoke(zegoMediaPlayerVideoHandlerOnVideoFrameMethod, object, new Object[]{player, data, dataLength, param}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }

            // Both overloads are looked up in one try block, so this field can be set only when
            // the plain overload was also found.
            if (zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod != null) {
                ReflectInvoker.invoke(zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod, object, new Object[]{player, data, dataLength, param, extraInfo}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Forwards a locally captured raw frame, with its flip mode and publish channel, to a custom
     * render handler. It does nothing when the onCapturedVideoFrameRawData lookup in the static
     * initializer failed, because that lookup is never retried.
     */
    public static void callCustomVideoRenderOnCapturedVideoFrameRawDataMethod(Object object, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, ZegoVideoFlipMode flipMode, ZegoPublishChannel channel) {
        try {
            if (CustomVideoRenderOnCapturedVideoFrameRawDataMethod != null) {
                ReflectInvoker.invoke(CustomVideoRenderOnCapturedVideoFrameRawDataMethod, object, new Object[]{data, dataLength, param, flipMode, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Forwards one encoded remote frame as a single buffer and an int length, unlike the raw
     * paths, which take arrays of planes and lengths. referenceTimeMillisecond is autoboxed into
     * the array and unboxed by reflection to match the reflected long parameter.
     */
    public static void callCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod(Object object, ByteBuffer data, int dataLength, ZegoVideoEncodedFrameParam param, long referenceTimeMillisecond, String streamID) {
        try {
            if (CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod != null) {
                ReflectInvoker.invoke(CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod, object, new Object[]{data, dataLength, param, referenceTimeMillisecond, streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Calls the handler's onRemoteVideoFrameRawData, which is the method the static initializer
     * stores in this field, passing the planes, lengths, frame parameters and stream ID.
     */
    public static void callCustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod(Object object, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, String streamID) {
        try {
            if (CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod != null) {
                ReflectInvoker.invoke(CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod, object, new Object[]{data, dataLength, param, streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Looks onStart up on the capture handler interface the first time it is needed and caches it.
     * If the lookup throws NoSuchMethodException, the field stays null, the call is skipped, and
     * the next call tries the lookup again.
     */
    public static void callCustomVideoCaptureOnStartMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (CustomVideoCaptureOnStartMethod == null) {
                CustomVideoCaptureOnStartMethod = IZegoCustomVideoCaptureHandler.class.getDeclaredMethod("onStart", ZegoPublishChannel.class);
            }
            // The cached Method belongs to the interface, so invoking it on the handler runs the
            // handler's own implementation.
            ReflectInvoker.invoke(CustomVideoCaptureOnStartMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Uses the same lazy lookup as the start helper but for onStop. Start and stop have separate
     * cache fields, so a failed lookup of one leaves the other unaffected.
     */
    public static void callCustomVideoCaptureOnStopMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (CustomVideoCaptureOnStopMethod == null) {
                CustomVideoCaptureOnStopMethod = IZegoCustomVideoCaptureHandler.class.getDeclaredMethod("onStop", ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(CustomVideoCaptureOnStopMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Does a lazy lookup of onStart on the video process handler interface. It is kept apart from
     * the capture handler's onStart field because a Method from one interface cannot be invoked on
     * an object that implements only the other.
     */
    public static void callCustomVideoProcessOnStartMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (CustomVideoProcessOnStartMethod == null) {
                CustomVideoProcessOnStartMethod = IZegoCustomVideoProcessHandler.class.getDeclaredMethod("onStart", ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(CustomVideoProcessOnStartMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Process-handler counterpart of the capture onStop helper, cached in its own field.
     */
    public static void callCustomVideoProcessOnStopMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (CustomVideoProcessOnStopMethod == null) {
                CustomVideoProcessOnStopMethod = IZegoCustomVideoProcessHandler.class.getDeclaredMethod("onStop", ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(CustomVideoProcessOnStopMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Tells the event handler that a played stream's video size changed. width and height are
     * autoboxed into the argument array and unboxed by reflection to match the two int parameters.
     */
    public static void callOnPlayerVideoSizeChangedMethod(Object object, String streamID, int width, int height) {
        try {
            if (OnPlayerVideoSizeChangedMethod == null) {
                OnPlayerVideoSizeChangedMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerVideoSizeChanged", String.class, int.class, int.class);
            }
            ReflectInvoker.invoke(OnPlayerVideoSizeChangedMethod, object, new Object[]{streamID, width, height}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Reports the new size of the published video on a channel. Width and height come before the
     * channel, following the reflected parameter order, which differs from the stream-first order
     * of the player helper above.
     */
    public static void callOnPublisherVideoSizeChangedMethod(Object object, int width, int height, ZegoPublishChannel channel) {
        try {
            if (OnPublishVideoSizeChangedMethod == null) {
                OnPublishVideoSizeChangedMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherVideoSizeChanged", int.class, int.class, ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(OnPublishVideoSizeChangedMethod, object, new Object[]{width, height, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Passes the old codec, then the new codec, then the channel. Swapping codecID and newCodecID
     * would still match the two ZegoVideoCodecID parameters, so only this argument order keeps
     * them apart.
     */
    public static void callOnPublisherVideoEncoderChangedMethod(Object object, ZegoVideoCodecID codecID, ZegoVideoCodecID newCodecID, ZegoPublishChannel channel) {
        try {
            if (OnPublishVideoEncoderChangedMethod == null) {
                OnPublishVideoEncoderChangedMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherVideoEncoderChanged", ZegoVideoCodecID.class, ZegoVideoCodecID.class, ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(OnPublishVideoEncoderChangedMethod, object, new Object[]{codecID, newCodecID, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Delivers onPlayerRenderVideoFirstFrame for a played stream, cached separately from the
     * camera variant below.
     */
    public static void callOnPlayerRenderVideoFirstFrameMethod(Object object, String streamID) {
        try {
            if (OnPlayerRenderVideoFirstFrameMethod == null) {
                OnPlayerRenderVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerRenderVideoFirstFrame", String.class);
            }
            ReflectInvoker.invoke(OnPlayerRenderVideoFirstFrameMethod, object, new Object[]{streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * This lookup is independent of the others. If the interface lacks
     * onPlayerRenderCameraVideoFirstFrame, only this helper does nothing, while the general
     * first-frame helper still works.
     */
    public static void callOnPlayerRenderCameraVideoFirstFrameMethod(Object object, String streamID) {
        try {
            if (OnPlayerRenderCameraVideoFirstFrameMethod == null) {
                OnPlayerRenderCameraVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerRenderCameraVideoFirstFrame", String.class);
            }
            ReflectInvoker.invoke(OnPlayerRenderCameraVideoFirstFrameMethod, object, new Object[]{streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Delivers onPlayerRecvVideoFirstFrame for streamID, caching the interface Method after the
     * first successful lookup.
     */
    public static void callOnPlayerRecvVideoFirstFrameMethod(Object object, String streamID) {
        try {
            if (OnPlayerRecvVideoFirstFrameMethod == null) {
                OnPlayerRecvVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerRecvVideoFirstFrame", String.class);
            }
            ReflectInvoker.invoke(OnPlayerRecvVideoFirstFrameMethod, object, new Object[]{streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Unlike the other lazy helpers, this looks the public Method up on the handler's runtime class
     * rather than on an interface, so an inherited onPlayerSyncRecvVideoFirstFrame is found too. The
     * cached Method is looked up again for a handler whose class does not declare or inherit it.
     */
    public static void callOnPlayerSyncRecvVideoFirstFrameMethod(Object object, String streamID) {

        try {
            // Example: after a call with handler A whose class declares the method, the cached
            // Method's declaring class is A's class. A later handler B of an unrelated class fails
            // isInstance, so getMethod runs on B's class. If B lacks the method,
            // NoSuchMethodException skips the call and the field keeps A's Method. A null object
            // throws NullPointerException from getClass, which is not caught here.
            if (OnPlayerSyncRecvVideoFirstFrameMethod == null || !OnPlayerSyncRecvVideoFirstFrameMethod.getDeclaringClass().isInstance(object)) {
                OnPlayerSyncRecvVideoFirstFrameMethod = object.getClass().getMethod("onPlayerSyncRecvVideoFirstFrame", String.class);
            }
            ReflectInvoker.invoke(OnPlayerSyncRecvVideoFirstFrameMethod, object, new Object[]{streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Passes the codec before the stream ID, following the parameter order of
     * onPlayerLowFpsWarning.
     */
    public static void callOnPlayerLowFpsWarningMethod(Object object, ZegoVideoCodecID codecID, String streamID) {
        try {
            if (OnPlayerLowFpsWarningMethod == null) {
                OnPlayerLowFpsWarningMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerLowFpsWarning", ZegoVideoCodecID.class, String.class);
            }
            ReflectInvoker.invoke(OnPlayerLowFpsWarningMethod, object, new Object[]{codecID, streamID}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Reports a remote camera state for streamID. The lookup is retried on each call until it
     * succeeds once, and the result is then kept.
     */
    public static void callOnRemoteCameraStateUpdateMethod(Object object, String streamID, ZegoRemoteDeviceState state) {
        try {
            if (OnRemoteCameraStateUpdateMethod == null) {
                OnRemoteCameraStateUpdateMethod = IZegoEventHandler.class.getDeclaredMethod("onRemoteCameraStateUpdate", String.class, ZegoRemoteDeviceState.class);
            }
            ReflectInvoker.invoke(OnRemoteCameraStateUpdateMethod, object, new Object[]{streamID, state}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * One instance is reused by every traffic-control callback. Its fields are overwritten before
     * each call, so a handler always sees the latest values in the same object it received before.
     */
    static ZegoTrafficControlInfo trafficControlInfo = new ZegoTrafficControlInfo();

    /**
     * Copies width, height, fps and bitrate into the shared info object and hands it, with the
     * channel, to the capture handler's onEncodedDataTrafficControl. Example: a call with 1280,
     * 720, 15, 1200 leaves width 1280, height 720, fps 15 and bitrate 1200 in the object when the
     * handler runs.
     */
    public static void callCustomVideoCaptureOnEncodedDataTrafficControlMethod(Object object, int width, int height, int fps, int bitrate, ZegoPublishChannel channel) {
        try {
            if (CustomVideoCapturOnEncodedDataTrafficControl == null) {
                CustomVideoCapturOnEncodedDataTrafficControl = IZegoCustomVideoCaptureHandler.class.getDeclaredMethod("onEncodedDataTrafficControl", ZegoTrafficControlInfo.class, ZegoPublishChannel.class);
            }
            // The fields are written only after the lookup succeeds, so a failed lookup leaves the
            // previous values in place.
            trafficControlInfo.bitrate = bitrate;
            trafficControlInfo.fps = fps;
            trafficControlInfo.height = height;
            trafficControlInfo.width = width;
            ReflectInvoker.invoke(CustomVideoCapturOnEncodedDataTrafficControl, object, new Object[]{trafficControlInfo, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Publisher first-frame events for captured, sent and rendered video each use their own cached
     * Method, and each passes only the channel.
     */
    public static void callOnPublisherCapturedVideoFirstFrameMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (OnPublisherCapturedVideoFirstFrameMethod == null) {
                OnPublisherCapturedVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherCapturedVideoFirstFrame", ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(OnPublisherCapturedVideoFirstFrameMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static void callOnPublisherSendVideoFirstFrameMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (OnPublisherSendVideoFirstFrameMethod == null) {
                OnPublisherSendVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherSendVideoFirstFrame", ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(OnPublisherSendVideoFirstFrameMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * This is the last of the three channel-only publisher first-frame helpers and follows the
     * same lazy lookup and skip-on-failure rule.
     */
    public static void callOnPublisherRenderVideoFirstFrameMethod(Object object, ZegoPublishChannel channel) {
        try {
            if (OnPublisherRenderVideoFirstFrameMethod == null) {
                OnPublisherRenderVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherRenderVideoFirstFrame", ZegoPublishChannel.class);
            }
            ReflectInvoker.invoke(OnPublisherRenderVideoFirstFrameMethod, object, new Object[]{channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Despite lacking the call prefix, this works like the eagerly initialised helpers: it invokes
     * the process handler's onCapturedUnprocessedRawData only if the static initializer found it.
     * The data is one ByteBuffer, while dataLength is still an int array.
     */
    public static void onCapturedUnprocessedRawData(Object object, ByteBuffer data, int[] dataLength, ZegoVideoFrameParam param, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        try {
            if (OnCapturedUnprocessedRawDataMethod != null) {
                ReflectInvoker.invoke(OnCapturedUnprocessedRawDataMethod, object, new Object[]{data, dataLength, param, referenceTimeMillisecond, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Passes the texture ID with its width and height. All three are ints, so their order must
     * follow the reflected signature (textureID, width, height), since reflection cannot detect a
     * swap among same-typed arguments.
     */
    public static void onCapturedUnprocessedTextureData(Object object, int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        try {
            if (OnCapturedUnprocessedTextureDataMethod != null) {
                ReflectInvoker.invoke(OnCapturedUnprocessedTextureDataMethod, object, new Object[]{textureID, width, height, referenceTimeMillisecond, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * 获取 surfaceTexture 存在返回一个 Object
     */
    public static SurfaceTexture getCustomVideoProcessInputSurfaceTexture(Object object, int width, int height, ZegoPublishChannel channel) {

        // Catches Throwable rather than only the reflective exceptions, so any failure during the
        // invocation or the cast ends in the null returned below.
        try {
            if (GetCustomVideoProcessInputSurfaceTexture != null) {
                return (SurfaceTexture) ReflectInvoker.invoke(GetCustomVideoProcessInputSurfaceTexture, object, new Object[]{width, height, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (Throwable throwable) {
        }
        // Null is also returned when the getter was not found at class load, so callers must
        // expect null.
        return null;
    }


    /**
     * Delivers a media-player snapshot result, the int imgSize followed by the Bitmap, to
     * onPlayerTakeSnapshotResult when the static initializer found it.
     */
    public static void callMediaPlayerSnapshotMethod(Object object, int imgSize, Bitmap bitmap) {
        try {
            if (CallMediaPlayerSnapshotMethod != null) {

                ReflectInvoker.invoke(CallMediaPlayerSnapshotMethod, object, new Object[]{imgSize, bitmap}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Fields filled by the static initializer stay null for the life of the class if their lookup
     * fails. Fields filled lazily by a helper stay null only until a lookup succeeds.
     */
    static Method zegoMediaPlayerVideoHandlerOnVideoFrameMethod = null;
    static Method zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod = null;

    static Method CustomVideoCaptureOnStartMethod = null;
    static Method CustomVideoCaptureOnStopMethod = null;

    static Method CustomVideoProcessOnStartMethod = null;
    static Method CustomVideoProcessOnStopMethod = null;

    static Method CustomVideoRenderOnCapturedVideoFrameRawDataMethod = null;
    static Method CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod = null;
    static Method CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod = null;

    static Method OnPlayerVideoSizeChangedMethod = null;
    static Method OnPublishVideoSizeChangedMethod = null;
    static Method OnPublishVideoEncoderChangedMethod = null;
    static Method OnPlayerRenderVideoFirstFrameMethod = null;
    static Method OnPlayerRenderCameraVideoFirstFrameMethod = null;
    static Method OnPlayerRecvVideoFirstFrameMethod = null;
    /**
     * Unlike its neighbours, this field can be replaced after being set, whenever a handler of
     * another class arrives.
     */
    static Method OnPlayerSyncRecvVideoFirstFrameMethod = null;
    static Method OnPlayerLowFpsWarningMethod = null;
    static Method OnRemoteCameraStateUpdateMethod = null;
    static Method CustomVideoCapturOnEncodedDataTrafficControl = null;
    static Method OnPublisherCapturedVideoFirstFrameMethod = null;
    static Method OnPublisherSendVideoFirstFrameMethod = null;
    static Method OnPublisherRenderVideoFirstFrameMethod = null;
    static Method OnCapturedUnprocessedRawDataMethod = null;
    static Method OnCapturedUnprocessedTextureDataMethod = null;

    /**
     * surfaceTexture
     */
    static Method GetCustomVideoProcessInputSurfaceTexture = null;
    static Method CallMediaPlayerSnapshotMethod = null;


    static {
        // The static block has to stay after the "= null" field initializers above. Static
        // initializers run in textual order, so moving it above them would let those initializers
        // reset the Methods found here to null.
        initVideoFrameMethod();
        // Each init method has its own try block, so a method missing from one interface leaves
        // only its own field null.
        initCaptureVideoFrameRawDataMethod();
        initCustomVideoRenderRemoteFrameDataMethod();
        initCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod();
        initOnCapturedUnprocessedRawDataMethod();
        initOnCapturedUnprocessedTextureDataMethod();
        /**
         *surfaceTexture
         */
        initOnGetSurfaceTextureMethod();
        initMediaPlayerSnapshotMethod();
    }


    /**
     * Both onVideoFrame overloads are resolved by exact parameter lists, which tells them apart.
     * They share one try block, so if the four-parameter lookup throws, the extraInfo overload is
     * never looked up.
     */
    private static void initVideoFrameMethod() {
        try {
            zegoMediaPlayerVideoHandlerOnVideoFrameMethod = IZegoMediaPlayerVideoHandler.class.getDeclaredMethod("onVideoFrame", ZegoMediaPlayer.class, ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class);
            zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod = IZegoMediaPlayerVideoHandler.class.getDeclaredMethod("onVideoFrame", ZegoMediaPlayer.class, ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class, JSONObject.class);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * Resolves the render handler's onCapturedVideoFrameRawData. On NoSuchMethodException the
     * field stays null, and the matching helper never calls it.
     */
    private static void initCaptureVideoFrameRawDataMethod() {
        try {
            CustomVideoRenderOnCapturedVideoFrameRawDataMethod = IZegoCustomVideoRenderHandler.class.getDeclaredMethod("onCapturedVideoFrameRawData", ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class, ZegoVideoFlipMode.class, ZegoPublishChannel.class);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * The parameter types use the primitive classes int.class and long.class. Integer.class or
     * Long.class would not match the declared signature, and the lookup would fail.
     */
    private static void initCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod() {
        try {
            CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod = IZegoCustomVideoRenderHandler.class.getDeclaredMethod("onRemoteVideoFrameEncodedData", ByteBuffer.class, int.class, ZegoVideoEncodedFrameParam.class, long.class, String.class);
        } catch (NoSuchMethodException e) {
        }
    }

    private static void initCustomVideoRenderRemoteFrameDataMethod() {
        try {
            CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod = IZegoCustomVideoRenderHandler.class.getDeclaredMethod("onRemoteVideoFrameRawData", ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class, String.class);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * Uses ByteBuffer.class for data but int[].class for the lengths, matching the single-buffer
     * signature of onCapturedUnprocessedRawData.
     */
    private static void initOnCapturedUnprocessedRawDataMethod() {
        try {
            OnCapturedUnprocessedRawDataMethod = IZegoCustomVideoProcessHandler.class.getDeclaredMethod("onCapturedUnprocessedRawData", ByteBuffer.class, int[].class, ZegoVideoFrameParam.class, long.class, ZegoPublishChannel.class);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * The signature is three int parameters (texture ID, width, height), then a long reference
     * time, then the channel.
     */
    private static void initOnCapturedUnprocessedTextureDataMethod() {
        try {
            OnCapturedUnprocessedTextureDataMethod = IZegoCustomVideoProcessHandler.class.getDeclaredMethod("onCapturedUnprocessedTextureData", int.class, int.class, int.class, long.class, ZegoPublishChannel.class);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * 初始化 surfaceTexture
     */
    private static void initOnGetSurfaceTextureMethod() {
        try {
            // Stores the process handler's getter, whose SurfaceTexture result
            // getCustomVideoProcessInputSurfaceTexture returns to its caller.
            GetCustomVideoProcessInputSurfaceTexture = IZegoCustomVideoProcessHandler.class.getDeclaredMethod("getCustomVideoProcessInputSurfaceTexture", int.class, int.class, ZegoPublishChannel.class);
        } catch (NoSuchMethodException e) {
        }
    }


    private static void initMediaPlayerSnapshotMethod() {
        try {
            // Looks up onPlayerTakeSnapshotResult on the snapshot callback interface, with the int
            // before the Bitmap, the order in which callMediaPlayerSnapshotMethod passes them.
            CallMediaPlayerSnapshotMethod = IZegoMediaPlayerTakeSnapshotCallback.class.getDeclaredMethod("onPlayerTakeSnapshotResult", int.class, Bitmap.class);
        } catch (NoSuchMethodException e) {
        }
    }
}
