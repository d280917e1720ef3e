/*
 * Acts as the central real-time audio/video call engine. It wires a network engine, a voice
 * engine, a video engine wrapper, a local recorder, a stats monitor and a session notifier behind
 * the public RtcEngine API, and it implements their callback interfaces. The intended call order
 * is: construct, set parameters, joinChannel, then toggle media while in the channel, then
 * leaveChannel, then dispose. An atomic status moves from 1 (idle) to 2 during join, to 3 while in
 * a channel, and to 4 during leave, and most setters check it to decide between storing a value
 * and applying it live. Callbacks from the subsystems are wrapped in EventTask objects and posted
 * to the main looper before they reach the application's RtcEventHandler.
 */
package com.netease.nrtc.engine.context;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.NativeLibLoader;
import com.netease.nrtc.base.Permissions;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.base.function.UidVisitor;
import com.netease.nrtc.base.http.AClosure;
import com.netease.nrtc.base.http.HttpRequest;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.compat.CompatConfig;
import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.engine.rawapi.LiveCompositingLayout;
import com.netease.nrtc.engine.rawapi.ResultCallback;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcEngine;
import com.netease.nrtc.engine.rawapi.RtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.SessionSummary;
import com.netease.nrtc.net.ChannelNetStats;
import com.netease.nrtc.net.NetConfig;
import com.netease.nrtc.net.NetEngine;
import com.netease.nrtc.net.NetLibStatsInfo;
import com.netease.nrtc.net.Netlib;
import com.netease.nrtc.net.ServerInfo;
import com.netease.nrtc.rec.RecordEngine;
import com.netease.nrtc.rec.impl.RecEngine;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.BaseFrame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.stats.EClosure;
import com.netease.nrtc.stats.StatKeys;
import com.netease.nrtc.stats.StatsMonitor;
import com.netease.nrtc.stats.report.QosReport;
import com.netease.nrtc.stats.report.SessionReport;
import com.netease.nrtc.utility.AppUtils;
import com.netease.nrtc.utility.BackgroundThread;
import com.netease.nrtc.utility.NativeVersion;
import com.netease.nrtc.utility.OrientationListener;
import com.netease.nrtc.utility.control.AudioBitrate;
import com.netease.nrtc.utility.control.AudioBitrateConfig;
import com.netease.nrtc.utility.control.BitrateController;
import com.netease.nrtc.utility.network.NetworkListener;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.ReceiverManager;
import com.netease.nrtc.video.codec.HwDecoderSupport;
import com.netease.nrtc.video.codec.HwEncoderSupport;
import com.netease.nrtc.video.engine.CaptureConfig;
import com.netease.nrtc.video.engine.DisplayLevels;
import com.netease.nrtc.video.engine.VideoConfig;
import com.netease.nrtc.video.engine.VideoEngineWrapper;
import com.netease.nrtc.video.engine.VideoEventListener;
import com.netease.nrtc.video.engine.VideoSizes;
import com.netease.nrtc.video.receiver.ReceiveChannel;
import com.netease.nrtc.video.render.VideoRenderer;
import com.netease.nrtc.voice.AudioConfigStats;
import com.netease.nrtc.voice.AudioHandlerStats;
import com.netease.nrtc.voice.AudioReceiverStats;
import com.netease.nrtc.voice.JitterStats;
import com.netease.nrtc.voice.VoiceCallback;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineNative;
import com.netease.nrtc.voice.codec.CodecParams;
import com.netease.nrtc.voice.config.AudioConfig;
import com.netease.nrtc.voice.device.AudioDeviceUtils;
import com.netease.nrtc.voice.device.route.AudioDeviceManager;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class RtcEngineImpl extends RtcEngine implements EngineContext, SessionNotifier.Listener, NetEngine.Callback,
		RecordEngine.Callback, RecordEngine.EventListener, BitrateController.Listener, NetworkListener, VideoEventListener,
		AudioDeviceManager.Listener, VoiceCallback {
	private static final String TAG = "RtcEngineImpl";

	/**
	 * Read only by requestKeyFrame. A value below 34 in one-to-one mode widens the minimum gap
	 * between key-frame requests from 30 ms to 500 ms.
	 */
	private static volatile int sDeviceLevel;

	/**
	 * Both locks are taken by setPowerLocks(true) in the constructor and released by
	 * setPowerLocks(false) in dispose. A released lock is nulled, so the next acquire creates a
	 * fresh one.
	 */
	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Kept alongside EngineConfig.appKey. The constructor also passes the key to the StatsMonitor.
	 */
	private final String mAppKey;
	/**
	 * Bound to the main looper. Every listener callback and the music-mode checker run on it.
	 */
	private Handler mMainHandler;
	/**
	 * Set to null by dispose. EventTasks created after that carry a null listener and drop their
	 * event.
	 */
	private RtcEventHandler mListener;
	private SessionNotifier mSessionNotifier = null;
	private String mLogDir;

	/**
	 * Lifecycle state: 1 idle, 2 joining, 3 in a channel, 4 leaving. joinChannel and leaveChannel
	 * change it with compareAndSet, so a second concurrent join or leave is rejected.
	 */
	AtomicInteger mStatus = new AtomicInteger(1);
	/**
	 * Gates runtime-only work such as role switches, mute sync, audio frame pushes and commands.
	 * It is also what the stats data source reports as running. The constructor and leaveChannel
	 * set it to false.
	 */
	private AtomicBoolean mInitialized = new AtomicBoolean(false);
	/**
	 * The join result and the network health check are combined by isJoinPending. While either is
	 * false, updateNetState keeps polling the network engine.
	 */
	private AtomicBoolean mJoinSucceeded = new AtomicBoolean(false);
	private AtomicBoolean mNetStateOk = new AtomicBoolean(false);
	/**
	 * Reset to zero by leaveChannel together with the two join flags.
	 */
	private AtomicInteger mRetryCount = new AtomicInteger(0);

	/**
	 * Starts at -1, which no real rotation produces, so the first orientation event is always
	 * pushed to the video engine.
	 */
	private int mOrientation = -1;

	private boolean mVideoEnabled = false;
	private boolean mAudioDeviceOn = false;
	/**
	 * Holds 0, 1 or 2, as accepted by setChannelProfile, and is mirrored into
	 * EngineConfig.channelProfile. Together with full-band audio it decides whether the outgoing
	 * audio is treated as music.
	 */
	volatile int mChannelProfile = 0;
	/**
	 * Holds -1 until the first send, then 1 for voice or 2 for music. switchToMusicMode does
	 * nothing once this is already 2.
	 */
	private AtomicInteger mAudioSendMode = new AtomicInteger(-1);
	/**
	 * Reset to 0 on join. The music-mode checker measures the idle time since this timestamp.
	 */
	private volatile long mLastMonitorTime = 0L;
	private volatile long mSessionStartTime;
	private volatile int mEncodeFps;
	private volatile float mVideoQualityScore;

	/**
	 * QoS tuning values. joinChannel may overwrite several of them from CompatConfig, and all of
	 * them are handed to NetEngine.setQosParams as one set.
	 */
	int mVideoQualityStrategy = 2;
	int mSmoothMode = 1;
	private int mAudioPlayoutType = 1;
	private int mAudioJitterType = 2;
	private int mVideoJitterType = 2;
	int mTurnOffVideoLevel = 3;
	int mMinKeepAudioMode = 3;
	int mVideoInitBitrateMode = 1;
	boolean mMusicQosRollback = false;
	/**
	 * Mirrors the last round-trip time that fillRecorder read from the network stats.
	 */
	private int mNetStatValue = 0;
	private long mLastStatTime = 0L;
	private int mLocalMode;

	private boolean mServerAudioRecord;
	private boolean mServerVideoRecord;
	private boolean mServerSingleRecord;
	private boolean mCallProximity;
	private boolean mVideoRotateInRendering;
	private boolean mDefaultFrontCamera;
	private int mVideoQuality;
	private int mMultiModeUserRole;
	private boolean mMultiMode;
	private boolean mVideoFpsReported;
	private int mDeviceRotation;
	private int mRotationFixedOffset;
	private boolean mLiveMode;
	private String mLiveUrl;
	private int mVideoFrameRate;
	private LiveCompositingLayout mLiveCompositingLayout;
	private int mOsCategory;
	private float mMixingVolume;
	private boolean mLocalVideoMuted;
	private boolean mLocalAudioMuted;
	private boolean mDtxEnabled;
	private boolean mServerLiveRecord;
	private int mCaptureOrientation;
	private int mFixedCropRatio;

	/**
	 * A concurrent map keyed by uid that may also hold the local user. Loops over it skip
	 * mConfig.userId wherever remote-only behaviour is required, and startVideoSend reads the
	 * local user's entry for its protocol version.
	 */
	private Map<Long, RemoteUser> mRemoteUsers;
	NetEngine mNetEngine;
	private VoiceEngine mVoiceEngine;
	private VideoEngineWrapper mVideoEngine;

	/**
	 * Assigned by joinChannel and read by most in-channel operations. Methods that use
	 * mConfig.userId therefore need a prior join.
	 */
	private RtcConfig mConfig;
	/**
	 * These saved effect modes are re-applied through applyParameter when switchToMusicMode runs.
	 */
	private String savedEchoCancelerMode;
	private String savedNoiseSuppressorMode;
	private String savedAgcMode;
	boolean mSessionLocked = false;
	final Object mLock = new Object();
	/**
	 * Cleared at the start of every join.
	 */
	private LongSparseArray<Object> mPendingCallbacks = new LongSparseArray<>();
	/**
	 * Used by requestKeyFrame as the time of the last request actually sent. It is reset to 0 on
	 * join so the first request passes.
	 */
	private long mLastKeyFrameRequestTime = 0L;
	private long mLastStartTime = 0L;
	private int mLastMode = -1;

	/**
	 * Switches to music mode once 5 s have passed since mLastMonitorTime, and otherwise re-posts
	 * itself 5 s later. For example, with a monitor time of 10,000 ms, a check at 13,000 ms sees
	 * 3,000 ms and waits, while a check at 18,000 ms sees 8,000 ms and switches. leaveChannel
	 * removes it from the handler.
	 */
	private Runnable mMusicModeChecker = new Runnable() {
		@Override
		public void run() {
			if (SystemClock.elapsedRealtime() - mLastMonitorTime > 5000L) {
				switchToMusicMode();
			} else {
				ThreadUtils.postDelayed(mMainHandler, this, 5000L);
			}
		}
	};

	/**
	 * Upper bound on the capture size level, set to 11 in the constructor. When video quality
	 * changes, this cap is combined with the quality-derived level through Math.min.
	 */
	private int mMaxVideoLevel;

	/**
	 * A value of -1 means no cap. updateMaxBitrate converts positive values from bps to kbps for
	 * the network engine.
	 */
	private int mMaxVideoBitrate;
	private int mMaxVideoSize;
	private int mVideoCodec;
	private int mAudioCodec;
	private int mVideoBitrateLevel;
	private int mAudioCodecMode;
	private int mAudioPtime;
	boolean mAudioFullBand;

	private RecordEngine mRecEngine;
	private boolean mLocalRecordStarted;
	private AudioDeviceManager mDeviceManager;
	private OrientationListener mOrientationListener;

	/**
	 * Reusable buffers that are reset and then filled by native calls. The stats getters return
	 * these same instances, so each call overwrites what the previous one returned.
	 */
	private JitterStats mAudioStats = new JitterStats();
	private AudioReceiverStats mAudioReceiverStats = new AudioReceiverStats();
	private AudioConfigStats mAudioConfigStats = new AudioConfigStats();
	private AudioHandlerStats mAudioHandlerStats = new AudioHandlerStats();

	private final StatsMonitor mStatsMonitor;
	/**
	 * Data source polled by StatsMonitor. It reads live values from the engines and fields of this
	 * class and posts session events back to the application.
	 */
	private final StatsMonitor.DataSource mStatsListener = new StatsMonitor.DataSource() {

		@Override
		public boolean isRunning() {
			return mInitialized.get();
		}

		@Override
		public void onSessionStats(final SessionStats sessionStats) {
			// State 0 also forwards the session duration to the network engine. States 0 and 2
			// become onSessionStats, state 1 becomes onLeaveChannel, and any other state is
			// dropped.
			final int state = sessionStats.state;
			if (state == 0) {
				mNetEngine.reportSessionDuration((int) sessionStats.duration);
			}
			// mListener is captured when the task is built, so a later dispose does not stop a
			// task that is already queued.
			postCallback(mMainHandler, new EventTask(mListener) {
				@Override
				void dispatch(RtcEventHandler handler) {
					switch (state) {
					case 0:
					case 2:
						handler.onSessionStats(sessionStats);
						break;
					case 1:
						handler.onLeaveChannel(sessionStats);
						break;
					default:
						break;
					}
				}
			});
		}

		@Override
		public void fillQosEntry(QosReport.Entry entry) {
			entry.setVideoQualityStrategy(mVideoQualityStrategy);
		}

		@Override
		public void fillRecorder(SessionReport.Recorder recorder) {
			// Copies network, audio and video figures into one report sample. Audio values that
			// the native engine cannot provide stay at the -1 preset.
			ServerInfo serverInfo = mNetEngine.getServerInfo();
			NetLibStatsInfo netLibStatsInfo = mNetEngine.getStatsInfo();
			if (mVoiceEngine != null) {
				AudioConfigStats configStats = mAudioConfigStats;
				// The fields are preset to -1 so that, if acquire(false) fails, the report carries
				// -1 rather than figures from an earlier sample.
				configStats.aecDelay = -1;
				configStats.aecNonlinear = -1.0F;
				configStats.jbStrategy = -1;
				configStats.aecCompressLevel = -1;
				configStats.nsType = -1;
				configStats.nsLevel = -1;
				configStats.agcLevel = -1;
				configStats.agcType = -1;
				AudioHandlerStats handlerStats = mAudioHandlerStats;
				handlerStats.frames = -1;
				handlerStats.bytes = -1;
				handlerStats.errors = -1;
				VoiceEngine configEngine = mVoiceEngine;
				AudioConfigStats configTarget = mAudioConfigStats;
				// each native voice call that acquire(false) lets through is followed by release()
				if (configEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = configEngine.nativeEngine;
					nativeEngine.getAudioConfigStats(nativeEngine.handle, configTarget);
					configEngine.nativeEngine.release();
				}
				VoiceEngine handlerEngine = mVoiceEngine;
				AudioHandlerStats handlerTarget = mAudioHandlerStats;
				if (handlerEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = handlerEngine.nativeEngine;
					nativeEngine.getAudioHandlerStats(nativeEngine.handle, handlerTarget);
					handlerEngine.nativeEngine.release();
				}
			}
			mNetStatValue = netLibStatsInfo.rtt;
			// Without a created video engine, the camera capability falls back to 352x288 at 15
			// fps so that the report still gets numbers.
			CaptureConfig captureConfig = mVideoEngine.getCaptureFormat();
			VideoEngineWrapper videoEngine = mVideoEngine;
			Trace.debug("VideoEngine", "camera capability");
			CaptureConfig capability;
			if (!videoEngine.isCreated()) {
				capability = new CaptureConfig(352, 288, 15);
			} else {
				capability = videoEngine.localChannel.getCameraCapability();
			}
			String turnIp = serverInfo.turnIp;
			if (TextUtil.isNotEmpty(turnIp)) {
				recorder.setTurnIp(turnIp);
			}
			recorder.setProxyIp(serverInfo.proxyIp);
			recorder.setLive(mLiveMode && mMultiMode);
			recorder.setMeeting(mMultiMode);
			recorder.setCid(mConfig.channel);
			recorder.setApmAecCompressLevel(mAudioConfigStats.aecCompressLevel);
			recorder.setQosGrayscaleType1(mVideoInitBitrateMode);
			recorder.setQosGrayscaleType2(mVideoJitterType);
			recorder.setQosGrayscaleType3(mMinKeepAudioMode);
			recorder.setQosGrayscaleType4(mTurnOffVideoLevel);

			recorder.setApmAecDelay(mAudioConfigStats.aecDelay);
			recorder.setApmAecNonlinear(mAudioConfigStats.aecNonlinear);
			recorder.setAudioJbStrategy(mAudioConfigStats.jbStrategy);
			recorder.setApmNsType(mAudioConfigStats.nsType);
			recorder.setApmNsLevel(mAudioConfigStats.nsLevel);
			recorder.setApmAgcType(mAudioConfigStats.agcType);
			recorder.setUid(mConfig.userId);
			recorder.setConnectState(mLocalMode);
			recorder.setPushUrl(mLiveUrl);
			recorder.setP2p(mAudioDeviceOn);
			// Each per-sample array is written at the recorder's current sample index. Several
			// samples therefore accumulate in one report.
			recorder.getRtt()[recorder.getSampleIndex()] = netLibStatsInfo.rtt;
			recorder.getRttMdev()[recorder.getSampleIndex()] = netLibStatsInfo.rttMdev;
			recorder.getAudioLost()[recorder.getSampleIndex()] = netLibStatsInfo.audioLost;
			recorder.getVideoLost()[recorder.getSampleIndex()] = netLibStatsInfo.videoLost;
			recorder.setQosStartTime(netLibStatsInfo.qosStartTime);
			recorder.setLastRxTime(netLibStatsInfo.lastRxTime);
			// Passes the raw sent, lost and retransmitted packet counts, narrowed to int, together
			// with per-direction audio and video loss.
			recorder.setUpLoss(netLibStatsInfo.qosStartTime, netLibStatsInfo.lastRxTime,
					netLibStatsInfo.lossRate, (int) netLibStatsInfo.sentPackets,
					(int) netLibStatsInfo.lostPackets, (int) netLibStatsInfo.retransmitPackets,
					netLibStatsInfo.audioUpLoss, netLibStatsInfo.videoUpLoss,
					netLibStatsInfo.audioDownLoss, netLibStatsInfo.videoDownLoss);

			recorder.setVideoStats(mVideoFrameRate, mEncodeFps);
			recorder.setDispatch(mMaxVideoBitrate, mSessionStartTime);
			recorder.setVideoInput(mVideoQuality, captureConfig.width + "x"
					+ captureConfig.height, captureConfig.fps, mVideoQualityScore);
			recorder.setCamera(capability.width, capability.height, capability.fps);

			recorder.setAudProcessIn(mAudioHandlerStats.frames, netLibStatsInfo.audioProcessFrames,
					mAudioHandlerStats.bytes);
			recorder.setErrPlayCount(mAudioHandlerStats.errors);
			recorder.setVideoDecoder(netLibStatsInfo.decoderType, netLibStatsInfo.decoderFps);
			recorder.setUsrFrameSize(netLibStatsInfo.sendWidth,
					netLibStatsInfo.sendHeight, netLibStatsInfo.recvWidth,
					netLibStatsInfo.recvHeight);
			recorder.setCodecCount(netLibStatsInfo.encodeCount,
					netLibStatsInfo.decodeCount, netLibStatsInfo.encodeFailCount,
					netLibStatsInfo.decodeFailCount);
			recorder.setCodecDurTime(netLibStatsInfo.encodeTime,
					netLibStatsInfo.decodeTime);
			SessionReport.Recorder createRecorder = recorder.setTrackSamples(netLibStatsInfo.trackSamples);

			createRecorder.setLastTxTime(mNetEngine.getLastTxTime());
			createRecorder.setLastStatTime(mNetEngine.getLastStatTime());

			// Adds one block of per-channel figures for each remote uid. The local user's entry is
			// skipped.
			for (Long key : mRemoteUsers.keySet()) {
				final long uid = key;
				if (uid == mConfig.userId) {
					continue;
				}
				ChannelNetStats netDetails = mNetEngine.getChannelStats(uid);
				long sendBytes = netDetails.sendBytes;
				long recvBytes = netDetails.recvBytes;
				recorder.setChannelSpeed(uid, sendBytes, recvBytes);

				VideoEngineWrapper perfEngine = mVideoEngine;
				// Reports 0 as the CPU level when the video engine is not created.
				int cpuLevel = !perfEngine.isCreated() ? 0 : perfEngine.receivers.getPerformance(uid);
				recorder.setChannelperf(uid, cpuLevel);

				int rttLoss = netDetails.rttLoss;
				int aodloss = netDetails.audioLoss;
				recorder.setChannelLoss(uid, rttLoss, aodloss);

				int audCnt = netDetails.audioCount;
				int frameRate = netDetails.frameRate;
				int totalCnt = netDetails.totalCount;
				int drops = netDetails.dropCount;
				recorder.setChannelFrame(uid, audCnt, frameRate,
						totalCnt, drops);

				SessionReport.Recorder create = recorder.setChannelSamples(uid, netDetails.samples);

				VideoEngineWrapper frameEngine = mVideoEngine;
				int[] vidFrameSize;
				if (!frameEngine.isCreated()) {
					vidFrameSize = null;
				} else {
					vidFrameSize = frameEngine.receivers.getFrameInfo(uid);
				}
				// The receiver returns width, height and fps in that order. A missing array
				// becomes "0x0" at 0 fps.
				int width = vidFrameSize != null ? vidFrameSize[0] : 0;
				int height = vidFrameSize != null ? vidFrameSize[1] : 0;
				int framerate = vidFrameSize != null ? vidFrameSize[2] : 0;
				create.setChannelFrameInfo(uid, width + "x" + height,
						framerate);

				VideoEngineWrapper rttEngine = mVideoEngine;
				int[] rtt;
				if (!rttEngine.isCreated()) {
					rtt = null;
				} else {
					rtt = rttEngine.receivers.getRttInfo(uid);
				}
				// The receiver's RTT info is read as [rttLoss, rttMdev]. A missing array yields
				// zeros.
				int rttlost = rtt != null ? rtt[0] : 0;
				int rttmdev = rtt != null ? rtt[1] : 0;
				create.setChannelRtt(uid, rttlost, rttmdev);

				int audLoss = netDetails.audioLost;
				int audTotal = netDetails.audioTotal;
				int vidLoss = netDetails.videoLost;
				int vidTotal = (int) netDetails.videoTotal;
				int vidSkip = netDetails.videoSkip;
				int vidResolution = netDetails.videoResolution;
				int vidResChangeCnt = netDetails.resolutionChanges;
				// The last two slots are filled with -1 because no value for them is collected
				// here.
				create.setChannelLossStat(uid, audLoss, audTotal, vidLoss,
						vidTotal, vidSkip, vidResolution, vidResChangeCnt,
						-1, -1);

				int packetsSent = netDetails.packetsSent;
				int packetsReceived = netDetails.packetsReceived;
				create.setChannelPktStat(uid, packetsSent, packetsReceived);
			}
		}

		@Override
		public int getMixedChannels(long[] uids) {
			int count;
			if (mVoiceEngine != null) {
				VoiceEngine voiceEngine = mVoiceEngine;
				count = -1;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					count = nativeEngine.getMixedChannels(nativeEngine.handle, uids);
					voiceEngine.nativeEngine.release();
				}
			} else {
				count = 0;
			}
			return count;
		}

		@Override
		public JitterStats getJitterStats(long channelId) {
			// Zeroes the shared buffer first. The method returns null when there is no voice
			// engine or the native fetch reports failure.
			boolean fetched = false;
			JitterStats stats = mAudioStats;
			stats.currentDelay = 0L;
			stats.maxDelay = 0L;
			stats.minDelay = 0L;
			stats.averageDelay = 0L;
			stats.jitterPercent = 0L;
			if (mVoiceEngine != null) {
				VoiceEngine voiceEngine = mVoiceEngine;
				JitterStats target = mAudioStats;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					fetched = nativeEngine.getJitterStatistics(nativeEngine.handle, channelId, target);
					voiceEngine.nativeEngine.release();
				}
				if (fetched) {
					return mAudioStats;
				}
			}
			return null;
		}

		@Override
		public AudioReceiverStats getAudioReceiverStats(long channelId) {
			boolean fetched = false;
			AudioReceiverStats stats = mAudioReceiverStats;
			stats.totalPackets = 0L;
			stats.lostPackets = 0L;
			stats.discardedPackets = 0L;
			stats.duplicatePackets = 0L;
			stats.expandRate = 0L;
			stats.preemptiveRate = 0L;
			stats.accelerateRate = 0L;
			stats.currentBufferSize = 0L;
			stats.preferredBufferSize = 0L;
			stats.jitterDelay = 0L;
			stats.playoutDelay = 0L;
			stats.decodeTime = 0L;
			stats.playTime = 0L;
			if (mVoiceEngine != null) {
				VoiceEngine voiceEngine = mVoiceEngine;
				AudioReceiverStats target = mAudioReceiverStats;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					fetched = nativeEngine.getAudioReceiverStats(nativeEngine.handle, channelId, target);
					voiceEngine.nativeEngine.release();
				}
				if (fetched) {
					return mAudioReceiverStats;
				}
			}
			return null;
		}

		@Override
		public int[] getVideoReceiveStats(long channelId) {
			if (mVideoEngine != null) {
				VideoEngineWrapper videoEngine = mVideoEngine;
				Trace.debug("VideoEngine", "get receive channel statistics:" + channelId);
				if (videoEngine.isCreated()) {
					return videoEngine.receivers.getStatistics(channelId);
				}
			}
			return null;
		}

		@Override
		public void forEachRemoteUid(UidVisitor visitor) {
			for (Long key : mRemoteUsers.keySet()) {
				long uid = key;
				if (uid != mConfig.userId) {
					visitor.visit(uid);
				}
			}
		}
	};

	/**
	 * Package-level static bridges to private helpers, so other classes in this package can reach
	 * them with an engine reference.
	 */
	static void applyDisplayRotationOn(RtcEngineImpl engine, int rotation) {
		engine.applyDisplayRotation(rotation);
	}

	static int videoDeviceEventCodeOf(int code) {
		return toVideoDeviceEventCode(code);
	}

	static int audioDeviceEventCodeOf(int code) {
		return toAudioDeviceEventCode(code);
	}

	/**
	 * Maps display rotation 1, 2 and 3 to 270, 180 and 90 degrees, and any other value to 0. It
	 * then adds the configured fixed offset modulo 360. For example, rotation 1 with an offset
	 * converting to 90 degrees gives (270 + 90) % 360 = 0. The video engine is told only when the
	 * result changes.
	 */
	private void applyDisplayRotation(int rotation) {
		int degreeCorrection = 0;
		switch (rotation) {
			case 1:
				degreeCorrection = 270;
				break;
			case 2:
				degreeCorrection = 180;
				break;
			case 3:
				degreeCorrection = 90;
				break;
			default:
				break;
		}
		int orientation = (degreeCorrection + VideoUtils.toDegrees(mRotationFixedOffset)) % 360;
		if (orientation != mOrientation) {
			mOrientation = orientation;
			Trace.info(TAG, "orientationChanged -> " + mOrientation);
			if (mVideoEngine != null) {
				mVideoEngine.setDeviceOrientation(mOrientation);
			}
		}
	}

	/**
	 * Maps video device codes 1 to 5 to 1001 to 1005, 10 to 1110 and 11 to 1111. Unknown codes
	 * become 0.
	 */
	private static int toVideoDeviceEventCode(int code) {
		int val;
		switch (code) {
		case 1:
			val = 1001;
			break;
		case 2:
			val = 1002;
			break;
		case 3:
			val = 1003;
			break;
		case 4:
			val = 1004;
			break;
		case 5:
			val = 1005;
			break;
		case 10:
			val = 1110;
			break;
		case 11:
			val = 1111;
			break;
		default:
			val = 0;
			break;
		}
		return val;
	}

	/**
	 * Maps audio device codes 1 to 5 to 3001 to 3005. Any other code becomes 0.
	 */
	private static int toAudioDeviceEventCode(int code) {
		int val;
		switch (code) {
		case 1:
			val = 3001;
			break;
		case 2:
			val = 3002;
			break;
		case 3:
			val = 3003;
			break;
		case 4:
			val = 3004;
			break;
		case 5:
			val = 3005;
			break;
		default:
			val = 0;
			break;
		}
		return val;
	}

	/**
	 * Loads the two native libraries and then compares the Java version code with the one built
	 * into native code. A mismatch throws an Error, which aborts construction before any engine
	 * exists.
	 */
	private static void loadNativeLibs() {
		NativeLibLoader.load("nrtc_network");
		NativeLibLoader.load("nrtc_engine");
		if (RtcEngine.getVersionCode() != NativeVersion.buildVersionCode()) {
			throw new Error("native lib version wrong!!!");
		}
		Log.d(TAG, "check nrtc_engine.so ok");
	}

	public RtcEngineImpl(Context context, String appKey, RtcEventHandler listener, String logDir) {
		// Preconditions are API level 16 or higher, a non-null context and listener, and non-empty
		// log directory and app key. Each failure throws before native libraries are loaded.
		if (!SdkVersion.isAtLeast(16)) {
			throw new RuntimeException("Require sdk level 16 or higher!");
		}
		Check.checkArgument(context != null, "Context is null!");
		Check.checkArgument(listener != null, "Handler is null!");
		Check.checkArgument(TextUtil.isNotEmpty(logDir), "Log dir is empty!");
		Check.checkArgument(TextUtil.isNotEmpty(appKey), "App key is empty!");

		loadNativeLibs();
		// EngineConfig fields are static, so constructing another engine instance overwrites these
		// process-wide values.
		EngineConfig.appContext = context.getApplicationContext();
		EngineConfig.appKey = appKey;
		EngineConfig.gplEnabled = false;
		EngineConfig.startTime = SystemClock.elapsedRealtime();
		EngineConfig.channelProfile = mChannelProfile;
		mMainHandler = new Handler(Looper.getMainLooper());
		mListener = listener;

		mLogDir = logDir;
		mAppKey = appKey;

		Trace.init();
		// The condition reduces to "not debuggable, or not privileged". The finer filter level 1
		// is used only when the app is both debuggable and privileged, and 3 otherwise.
		Trace.setTraceFilter(!AppUtils.isDebuggable(EngineConfig.appContext) && !"rel".equals("dev")
				|| !AppUtils.isPrivileged(EngineConfig.appContext) ? 3 : 1);
		if (!TextUtil.isEmpty((CharSequence) mLogDir)) {
			File dir = new File(mLogDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Trace.setTraceFile(new File(mLogDir, "nrtc_engine.log").getAbsolutePath(), false);
		}
		AppUtils.init(EngineConfig.appContext);
		Context appContext = EngineConfig.appContext;
		Check.checkNotNull(appContext);
		PowerManager powerManager = (PowerManager) appContext.getSystemService("power");
		// On API 23 and later, membership in the battery-optimization whitelist is only logged and
		// does not change behaviour.
		if (SdkVersion.isAtLeast(23) && powerManager != null) {
			if (!powerManager.isIgnoringBatteryOptimizations(appContext.getPackageName())) {
				Trace.warn("NRTC", "app is not on the device's power whitelist, please refer to https://goo.gl/FE5SeB");
			} else {
				Trace.info("NRTC", "app is on the device's power whitelist");
			}
		}
		Trace.info("NRTC", "SDK: {ver:" + RtcEngine.getVersionName() + "."
				+ RtcEngine.getVersionCode() + ", rev:"
				+ RtcEngine.getRevision() + ", branch:"
				+ RtcEngine.getBranch() + ", date:"
				+ RtcEngine.getBuildDate() + ", server:"
				+ RtcEngine.getServerEnv() + ", host:"
				+ RtcEngine.getBuildHost() + ", type:"
				+ RtcEngine.getBuildType() + "}");
		Trace.info("NRTC", "Submodules: {network:" + "4709c97e2"
				+ ", nmc-research:" + "a7716b184" + ", third_party:" + "rev_unknown" + "}");

		// Logs app and device details. Any exception here is caught and logged as an unknown host,
		// so construction continues.
		try {
			PackageInfo pi = EngineConfig.appContext.getPackageManager().getPackageInfo(EngineConfig.appContext.getPackageName(), 0);
			String packageName = pi.packageName;
			String version = pi.versionName;
			int build = pi.versionCode;
			int targetSdkVersion = pi.applicationInfo.targetSdkVersion;

			// Before API 21 only the single legacy CPU_ABI value exists, so it is wrapped in a
			// one-element array.
			String[] supportedAbis = SdkVersion.isAtLeast(21) ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI};
			StringBuilder builder = new StringBuilder();
			builder.append("SUPPORTED_ABIS:");
			if (supportedAbis != null) {
				builder.append(Arrays.toString(supportedAbis));
			}
			StringBuilder appBuilder = new StringBuilder("App: {packageName:[").append(packageName).append("], version:")
					.append(version).append(", build:").append(build).append(", targetSdkVer:")
					.append(targetSdkVersion).append(", debuggable:")
					.append(AppUtils.isDebuggable(EngineConfig.appContext)).append(", largeheap:");
			Context heapContext = EngineConfig.appContext;
			Check.checkNotNull(heapContext);
			// Tests bit 0x100000 of the application flags and prints the result under the
			// largeheap label.
			Trace.info("NRTC", appBuilder.append((heapContext.getApplicationInfo().flags & 0x100000) != 0).append("}").toString());
			Trace.info("NRTC", "Device: {MANUFACTURER:" + Build.MANUFACTURER
					+ ", MODEL:" + Build.MODEL
					+ ", BOARD:" + Build.BOARD
					+ ", VERSION.SDK_INT:" + Build.VERSION.SDK_INT
					+ ", " + builder.toString()
					+ ", DISPLAY:" + Build.DISPLAY + "}");
		} catch (Exception e) {
			Trace.error("NRTC", "Host: {Unknown}");
		}

		// Defaults that parameters can change before join. For example, the mixing volume starts
		// at 0.2 and DTX starts enabled.
		mServerAudioRecord = false;
		mServerVideoRecord = false;
		mServerSingleRecord = false;
		mCallProximity = true;
		mVideoRotateInRendering = true;
		mDefaultFrontCamera = true;
		mVideoQuality = 0;
		mMultiModeUserRole = 1;
		mMultiMode = false;
		mVideoFpsReported = false;
		mDeviceRotation = 0;
		mRotationFixedOffset = 0;
		mLiveMode = false;
		mLiveUrl = null;
		mVideoFrameRate = 15;
		mLiveCompositingLayout = null;
		mOsCategory = 1;
		mMixingVolume = 0.2F;
		mAudioFullBand = false;
		mLocalVideoMuted = false;
		mLocalAudioMuted = false;
		mDtxEnabled = true;
		mServerLiveRecord = false;
		mCaptureOrientation = 0;
		mFixedCropRatio = 0;
		mMaxVideoBitrate = -1;
		mMaxVideoLevel = 11;
		mInitialized.set(false);

		// A concurrent map is used because remote-user loops run from stats and callback threads
		// as well as API calls.
		mRemoteUsers = new ConcurrentHashMap<>();
		// Fresh flags per construction, so hardware codec forcing chosen on an earlier instance
		// does not carry over.
		VideoConfig.forceHwDecoder = new AtomicBoolean(false);
		VideoConfig.forceHwEncoder = new AtomicBoolean(false);
		HwDecoderSupport.init();
		HwEncoderSupport.init();
		// All engines receive this instance as their callback, which ties network, voice and video
		// events back to the handlers below.
		mNetEngine = new NetEngine(this);
		mVoiceEngine = new VoiceEngine(EngineConfig.appContext, this, this);
		mVideoEngine = new VideoEngineWrapper(EngineConfig.appContext, this, this);
		mRecEngine = new RecEngine();
		// Network init and native voice creation through acquire(true) are hard requirements.
		// Either failure throws a RuntimeException.
		if (!Check.checkResult(mNetEngine.init(), TAG, "net#init")) {
			throw new RuntimeException("net engine init error");
		}
		if (!Check.checkResult(mVoiceEngine.nativeEngine.acquire(true), TAG, "voe#create")) {
			throw new RuntimeException("voe create error");
		}
		// The video side only marks itself created here. Later video calls test isCreated before
		// touching the local channel or receivers.
		if (mVideoEngine != null) {
			VideoEngineWrapper videoEngine = mVideoEngine;
			Trace.info("VideoEngine", "create");
			videoEngine.created.set(true);
			Check.checkResult(true, TAG, "vie#create");
		}
		mSessionNotifier = new SessionNotifier(this);

		// Registers for network-type changes, which arrive through onNetworkTypeChanged. Power
		// locks are taken for the engine's whole lifetime, until dispose.
		NetworkMonitor.getInstance().addListener(this);
		setPowerLocks(true);

		mDeviceManager = AudioDeviceManager.create(EngineConfig.appContext);
		// Sensor rotation changes arrive on the main handler and feed applyDisplayRotation. The
		// listener itself is switched on by enableVideo.
		mOrientationListener = new OrientationListener(context, mMainHandler) {
			@Override
			public void onOrientationChanged(int rotation) {
				applyDisplayRotation(rotation);
			}
		};
		mStatsMonitor = new StatsMonitor(appKey, mStatsListener);
		// Starts loading the compatibility config. The values it provides are read back during
		// joinChannel.
		CompatConfig.init(EngineConfig.appContext, "https://lbs.sdk.example/cc/rtc/v2");
	}

	private void setPowerLocks(boolean on) {
		// Without the wake-lock permission both locks are skipped entirely, for acquire and for
		// release.
		if (!Permissions.hasWakeLockPermission(EngineConfig.appContext)) {
			return;
		}

		Trace.info(TAG, (on ? "acquire" : "release") + " high performance wifi lock");
		if (on) {
			WifiManager mgr = (WifiManager) EngineConfig.appContext.getSystemService(Context.WIFI_SERVICE);
			if (mgr != null) {
				wifiLock = mgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.netease.nrtc.wifilock");
				// Not reference counted, so a single release frees the lock no matter how often
				// acquire ran.
				wifiLock.setReferenceCounted(false);
				if (!wifiLock.isHeld()) {
					WifiInfo info = mgr.getConnectionInfo();
					if (info != null) {
						NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
						// The Wi-Fi lock is taken only while the supplicant state maps to
						// obtaining an address or connected. Off Wi-Fi, no lock is held.
						if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR || state == NetworkInfo.DetailedState.CONNECTED) {
							wifiLock.acquire();
						}
					}
				}
			}
		} else if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
			wifiLock = null;
		}

		Trace.info(TAG, (on ? "acquire" : "release") + " partial wake lock");
		if (on) {
			PowerManager pm = (PowerManager) EngineConfig.appContext.getSystemService(Context.POWER_SERVICE);
			// An existing wake lock object is reused. A new one is created only after a release
			// has nulled it.
			if (wakeLock == null && pm != null) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.netease.nrtc..wakelock");
				wakeLock.setReferenceCounted(false);
			}
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} else if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * The listener role (value 1) counts only in multi mode. In one-to-one calls nobody is an
	 * audience.
	 */
	private boolean isAudience() {
		return mMultiMode && mMultiModeUserRole == 1;
	}

	@Override
	public synchronized RtcParameters getParameters(RtcParameters query) {
		RtcParameters out = new RtcParameters();
		List<String> keys = new ArrayList<>();
		Privilege authority = AppUtils.isPrivileged(EngineConfig.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
		// A null query asks for every readable key. Otherwise the requested keys are filtered by
		// the caller's privilege.
		if (query == null) {
			keys.addAll(RtcParameters.keys(authority));
		} else {
			keys.addAll(RtcParameters.keys(query.keys(), authority));
		}
		for (String key : keys) {
			Object obj;
			switch (key) {
			case "key_audio_effect_acoustic_echo_canceler": {
				obj = getAecMode();
				break;
			}
			case "key_audio_effect_noise_suppressor": {
				obj = getNsMode();
				break;
			}
			case "key_audio_effect_automatic_gain_control": {
				obj = getAgcMode();
				break;
			}
			case "key_audio_high_quality": {
				obj = mAudioFullBand;
				break;
			}
			case "key_audio_dtx_enable": {
				obj = mDtxEnabled;
				break;
			}
			case "key_audio_howling_suppress": {
				obj = AudioConfig.isHowlingSuppressEnabled();
				break;
			}
			case "key_audio_report_speaker": {
				VoiceEngine voiceEngine = mVoiceEngine;
				boolean reportSpeakerEnabled;
				// Reports false when the native engine cannot be acquired.
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					reportSpeakerEnabled = nativeEngine.isReportSpeakerEnabled(nativeEngine.handle);
					voiceEngine.nativeEngine.release();
				} else {
					reportSpeakerEnabled = false;
				}
				obj = reportSpeakerEnabled;
				break;
			}
			case "key_audio_call_proximity": {
				obj = mCallProximity;
				break;
			}
			case "key_audio_frame_filter": {
				obj = mVoiceEngine.frameFilterEnabled.get();
				break;
			}
			case "key_audio_mute_local_stream": {
				obj = mLocalAudioMuted;
				break;
			}
			case "key_audio_mixing_stream_volume": {
				obj = mMixingVolume;
				break;
			}
			case "key_audio_external_capture": {
				obj = mVoiceEngine.isExternalCapture();
				break;
			}
			case "key_video_encoder_mode": {
				// In a channel, this reports the encoder actually in use. Otherwise it reports the
				// stored preference: forced hardware, then auto when the platform enables it, then
				// software. Without hardware support it is always software.
				if (mStatus.get() == 3) {
					VideoEngineWrapper videoEngine = mVideoEngine;
					Trace.info("VideoEngine", "is using hw encoder?");
					boolean usingHw = videoEngine.isCreated() && videoEngine.localChannel.isUsingHwEncoder();
					obj = usingHw ? "media_codec_hardware" : "media_codec_software";
				} else {
					if (HwEncoderSupport.isSupported()) {
						obj = VideoConfig.forceHwEncoder.get() ? "media_codec_hardware" : HwEncoderSupport.isAutoEnabled() ? "media_codec_auto" : "media_codec_software";
					} else {
						obj = "media_codec_software";
					}
				}
				break;
			}
			case "key_video_decoder_mode": {
				// Only one-to-one calls report the live decoder, checked against an arbitrary
				// remote uid, or 0 when none is present. Multi mode and idle states report the
				// stored preference.
				if (mStatus.get() == 3 && !mMultiMode) {
					VideoEngineWrapper videoEngine = mVideoEngine;
					long peer = getFirstRemoteUid();
					Trace.info("VideoEngine", "is using hw decoder:" + peer);
					boolean usingHw = videoEngine.isCreated() && videoEngine.receivers.isUsingHwDecoder(peer);
					obj = usingHw ? "media_codec_hardware" : "media_codec_software";
				} else {
					if (HwDecoderSupport.isSupported()) {
						obj = VideoConfig.forceHwDecoder.get() ? "media_codec_hardware" : HwDecoderSupport.isAutoEnabled() ? "media_codec_auto" : "media_codec_software";
					} else {
						obj = "media_codec_software";
					}
				}
				break;
			}
			case "key_video_supported_hw_encoder": {
				obj = HwEncoderSupport.isSupported();
				break;
			}
			case "key_video_supported_hw_decoder": {
				obj = HwDecoderSupport.isSupported();
				break;
			}
			case "key_video_mute_local_stream": {
				obj = mLocalVideoMuted;
				break;
			}
			case "key_video_max_bitrate": {
				obj = mMaxVideoBitrate;
				break;
			}
			case "key_video_rotate_in_rending": {
				obj = mVideoRotateInRendering;
				break;
			}
			case "key_video_default_front_camera": {
				obj = mDefaultFrontCamera;
				break;
			}
			case "key_video_quality": {
				// While capturing, the quality is derived from the actual capture size. Otherwise
				// the requested quality is returned.
				CaptureConfig config = mVideoEngine.getCaptureFormat();
				obj = mVideoEngine.isCapturing() ? VideoConfig.qualityOf(config.width, config.height) : mVideoQuality;
				break;
			}
			case "key_video_frame_rate": {
				CaptureConfig config = mVideoEngine.getCaptureFormat();
				obj = mVideoEngine.isCapturing() ? config.fps : mVideoFrameRate;
				break;
			}
			case "key_video_fps_reported": {
				obj = mVideoFpsReported;
				break;
			}
			case "key_video_frame_filter": {
				VideoEngineWrapper videoEngine = mVideoEngine;
				Trace.info("VideoEngine", "frame filter?");
				obj = videoEngine.isCreated() && videoEngine.localChannel.isFrameFilterEnabled();
				break;
			}
			case "key_video_frame_filter_format": {
				VideoEngineWrapper videoEngine = mVideoEngine;
				Trace.info("VideoEngine", "frame filter format?");
				// 13 is the value reported when the video engine has not been created.
				obj = !videoEngine.isCreated() ? 13 : videoEngine.localChannel.getFrameFilterFormat();
				break;
			}
			case "key_video_local_preview_mirror": {
				VideoEngineWrapper videoEngine = mVideoEngine;
				Trace.info("VideoEngine", "is front camera preview mirror?");
				obj = videoEngine.isCreated() && videoEngine.localChannel.isPreviewMirror();
				break;
			}
			case "key_video_transport_mirror": {
				VideoEngineWrapper videoEngine = mVideoEngine;
				Trace.info("VideoEngine", "is front camera transport mirror?");
				obj = videoEngine.isCreated() && videoEngine.localChannel.isTransportMirror();
				break;
			}
			case "key_video_capture_orientation": {
				obj = mCaptureOrientation;
				break;
			}
			case "key_video_fixed_crop_ratio": {
				obj = mFixedCropRatio;
				break;
			}
			case "key_session_multi_mode_user_role": {
				obj = mMultiModeUserRole;
				break;
			}
			case "key_device_default_rotation": {
				obj = mDeviceRotation;
				break;
			}
			case "key_device_rotation_fixed_offset": {
				obj = mRotationFixedOffset;
				break;
			}
			case "key_os_category": {
				obj = mOsCategory;
				break;
			}
			case "key_session_multi_mode": {
				obj = mMultiMode;
				break;
			}
			case "key_session_live_mode": {
				obj = isLiveMode();
				break;
			}
			case "key_session_live_compositing_layout": {
				obj = mLiveCompositingLayout;
				break;
			}
			case "key_session_live_url": {
				obj = mLiveUrl;
				break;
			}
			case "key_server_audio_record": {
				obj = mServerAudioRecord;
				break;
			}
			case "key_server_video_record": {
				obj = mServerVideoRecord;
				break;
			}
			case "key_server_single_record": {
				obj = mServerSingleRecord;
				break;
			}
			case "key_server_live_record": {
				obj = mServerLiveRecord;
				break;
			}
			case "key_sdk_enable_gpl": {
				obj = EngineConfig.gplEnabled;
				break;
			}
			default: {
				Trace.error(TAG, "get parameter [" + key.toUpperCase() + "] unsupported!");
				obj = null;
				break;
			}
			}
			// Null results and values that setObject rejects are both left out of the result. A
			// rejected value prints its stack trace and the loop continues.
			if (obj != null) {
				try {
					out.setObject(key, obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				out.remove(key);
			}
		}
		return out;
	}

	@Override
	public synchronized void setParameters(RtcParameters parameters) {
		Check.checkArgument(parameters != null, "parameters is null");
		Set<String> keys = parameters.keys();
		if (keys.size() == 0) {
			return;
		}
		String[] keyArray = new String[keys.size()];
		Object[] valueArray = new Object[keys.size()];
		Privilege authority = AppUtils.isPrivileged(EngineConfig.appContext) ? Privilege.PROTECTED : Privilege.PUBLIC;
		int i = 0;
		for (String key : keys) {
			if (!RtcParameters.hasPrivilege(key, authority)) {
				throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] privilege failed!");
			}
			if (!RtcParameters.isWritable(key)) {
				throw new IllegalArgumentException("check parameter [" + key.toUpperCase() + "] access mode failed!");
			}
			// In a channel, only keys flagged as runtime-supported are accepted.
			if (mStatus.get() == 3 && !RtcParameters.isRuntimeSupported(key)) {
				throw new IllegalArgumentException("parameter [" + key.toUpperCase() + "] unsupported runtime!");
			}
			keyArray[i] = key;
			valueArray[i] = parameters.getObject(key);
			i++;
		}
		// Values are applied in the key set's iteration order. Keys that depend on each other,
		// such as multi mode and role, rely on that order.
		for (int j = 0; j < keyArray.length; j++) {
			applyParameter(keyArray[j], valueArray[j]);
		}
	}

	/**
	 * Reads the process-wide AudioConfig. A disabled effect takes precedence over its priority
	 * flag.
	 */
	private static String getAecMode() {
		if (!AudioConfig.isAecEnabled()) {
			return "audio_effect_mode_disable";
		}
		return AudioConfig.isAecSdkPriority() ? "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority";
	}

	private static String getNsMode() {
		if (!AudioConfig.isNsEnabled()) {
			return "audio_effect_mode_disable";
		}
		return AudioConfig.isNsSdkPriority() ? "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority";
	}

	private static String getAgcMode() {
		if (!AudioConfig.isAgcEnabled()) {
			return "audio_effect_mode_disable";
		}
		return AudioConfig.isAgcSdkPriority() ? "audio_effect_mode_sdk_builtin_priority" : "audio_effect_mode_platform_builtin_priority";
	}

	/**
	 * Applies one already-validated parameter. Null values are logged and ignored, and unknown
	 * keys are logged as unsupported.
	 */
	private void applyParameter(String key, Object value) {
		switch (key) {
		case "key_session_live_url": {
			// A live URL is logged only as "url" or "null", never as its value.
			Trace.info(TAG, "set parameter: [" + key.toUpperCase() + ", " + (TextUtil.isEmpty((CharSequence) (String) value) ? "null" : "url") + "]");
			break;
		}
		default: {
			Trace.info(TAG, "set parameter: [" + key.toUpperCase() + ", " + value + "]");
			break;
		}
		}
		if (value == null) {
			Trace.info(TAG, "ignore parameter: [" + key.toUpperCase() + "]");
		} else {
			switch (key) {
			case "key_video_encoder_mode": {
				// An unrecognised mode string changes neither flag, but a running session still
				// resets the encoder below.
				switch ((String) value) {
				case "media_codec_auto":
					StatKeys.record(StatKeys.VIDEO_ENCODER_MODE, 0);
					VideoConfig.forceHwEncoder.set(false);
					VideoConfig.setHwEncoderEnabled(true);
					break;
				case "media_codec_software":
					StatKeys.record(StatKeys.VIDEO_ENCODER_MODE, 1);
					VideoConfig.forceHwEncoder.set(false);
					VideoConfig.setHwEncoderEnabled(false);
					break;
				case "media_codec_hardware":
					StatKeys.record(StatKeys.VIDEO_ENCODER_MODE, 2);
					VideoConfig.forceHwEncoder.set(true);
					VideoConfig.setHwEncoderEnabled(true);
					break;
				default:
					break;
				}
				// In a channel the codec is rebuilt immediately. The true argument selects the
				// encoder, and the decoder branch passes false.
				if (mStatus.get() == 3) {
					mVideoEngine.resetCodec(true);
				}
				break;
			}
			case "key_video_decoder_mode": {
				switch ((String) value) {
				case "media_codec_auto":
					StatKeys.record(StatKeys.VIDEO_DECODER_MODE, 0);
					VideoConfig.forceHwDecoder.set(false);
					VideoConfig.setHwDecoderEnabled(true);
					break;
				case "media_codec_software":
					StatKeys.record(StatKeys.VIDEO_DECODER_MODE, 1);
					VideoConfig.forceHwDecoder.set(false);
					VideoConfig.setHwDecoderEnabled(false);
					break;
				case "media_codec_hardware":
					StatKeys.record(StatKeys.VIDEO_DECODER_MODE, 2);
					VideoConfig.forceHwDecoder.set(true);
					VideoConfig.setHwDecoderEnabled(true);
					break;
				default:
					break;
				}
				if (mStatus.get() == 3) {
					mVideoEngine.resetCodec(false);
				}
				break;
			}
			// Each effect mode records a statistic code of 0 (disable), 1 (SDK priority) or 2
			// (platform priority) before updating AudioConfig.
			case "key_audio_effect_acoustic_echo_canceler": {
				String aecMode = (String) value;
				switch (aecMode) {
				case "audio_effect_mode_disable":
					StatKeys.record(StatKeys.AUDIO_AEC, 0);
					AudioConfig.setAecEnabled(false);
					break;
				case "audio_effect_mode_sdk_builtin_priority":
					StatKeys.record(StatKeys.AUDIO_AEC, 1);
					AudioConfig.setAecEnabled(true);
					AudioConfig.setAecSdkPriority(true);
					break;
				case "audio_effect_mode_platform_builtin_priority":
					StatKeys.record(StatKeys.AUDIO_AEC, 2);
					AudioConfig.setAecEnabled(true);
					AudioConfig.setAecSdkPriority(false);
					break;
				default:
					break;
				}
				break;
			}
			case "key_audio_effect_noise_suppressor": {
				String nsMode = (String) value;
				switch (nsMode) {
				case "audio_effect_mode_disable":
					StatKeys.record(StatKeys.AUDIO_NS, 0);
					AudioConfig.setNsEnabled(false);
					break;
				case "audio_effect_mode_sdk_builtin_priority":
					StatKeys.record(StatKeys.AUDIO_NS, 1);
					AudioConfig.setNsEnabled(true);
					AudioConfig.setNsSdkPriority(true);
					break;
				case "audio_effect_mode_platform_builtin_priority":
					StatKeys.record(StatKeys.AUDIO_NS, 2);
					AudioConfig.setNsEnabled(true);
					AudioConfig.setNsSdkPriority(false);
					break;
				default:
					break;
				}
				break;
			}
			case "key_audio_effect_automatic_gain_control": {
				String agcMode = (String) value;
				switch (agcMode) {
				case "audio_effect_mode_disable":
					StatKeys.record(StatKeys.AUDIO_AGC, 0);
					AudioConfig.setAgcEnabled(false);
					break;
				case "audio_effect_mode_sdk_builtin_priority":
					StatKeys.record(StatKeys.AUDIO_AGC, 1);
					AudioConfig.setAgcEnabled(true);
					AudioConfig.setAgcSdkPriority(true);
					break;
				case "audio_effect_mode_platform_builtin_priority":
					StatKeys.record(StatKeys.AUDIO_AGC, 2);
					AudioConfig.setAgcEnabled(true);
					AudioConfig.setAgcSdkPriority(false);
					break;
				default:
					break;
				}
				break;
			}
			// Forwarded straight to native code. If the native engine cannot be acquired, the
			// request is dropped silently.
			case "key_audio_adjust_playback_signal_volume": {
				VoiceEngine voiceEngine = mVoiceEngine;
				int volume = (Integer) value;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.adjustPlaybackSignalVolume(nativeEngine.handle, volume);
					voiceEngine.nativeEngine.release();
				}
				break;
			}
			case "key_audio_howling_suppress": {
				StatKeys.record(StatKeys.AUDIO_HOWLING_SUPPRESS);
				AudioConfig.setHowlingSuppressEnabled(((Boolean) value).booleanValue());
				break;
			}
			case "key_audio_external_capture": {
				mVoiceEngine.setExternalCapture(((Boolean) value).booleanValue());
				break;
			}
			case "key_audio_frame_filter": {
				VoiceEngine voiceEngine = mVoiceEngine;
				boolean enabled = (Boolean) value;
				Trace.info("VoiceEngine", "frame filter -> " + enabled);
				voiceEngine.frameFilterEnabled.set(enabled);
				break;
			}
			case "key_audio_report_speaker": {
				VoiceEngine voiceEngine = mVoiceEngine;
				boolean enabled = (Boolean) value;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.setReportSpeaker(nativeEngine.handle, enabled);
					voiceEngine.nativeEngine.release();
				}
				break;
			}
			case "key_audio_high_quality": {
				mAudioFullBand = ((Boolean) value);
				StatKeys.record(StatKeys.AUDIO_HIGH_QUALITY);
				break;
			}
			case "key_audio_dtx_enable": {
				// The flag is stored even when the native call is skipped. startVoiceSend applies
				// it to the codec parameters later.
				mDtxEnabled = ((Boolean) value);
				VoiceEngine voiceEngine = mVoiceEngine;
				boolean dtxEnabled = mDtxEnabled;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.setDtx(nativeEngine.handle, dtxEnabled);
					voiceEngine.nativeEngine.release();
				}
				StatKeys.record(StatKeys.AUDIO_DTX);
				break;
			}
			case "key_audio_mute_local_stream": {
				mLocalAudioMuted = ((Boolean) value);
				muteLocalAudioStream(mLocalAudioMuted);
				break;
			}
			// Clamped to the range 0 to 1, and then rounded to one decimal only for the native
			// call. For example, 0.46 becomes 0.5 natively while 0.46 stays stored, and 1.3 is
			// stored and sent as 1.0.
			case "key_audio_mixing_stream_volume": {
				mMixingVolume = ((Float) value);
				if (mMixingVolume < 0.0F) {
					mMixingVolume = 0.0F;
				}
				if (mMixingVolume > 1.0F) {
					mMixingVolume = 1.0F;
				}
				VoiceEngine voiceEngine = mVoiceEngine;
				float roundedVolume = Math.round(mMixingVolume * 10.0f) / 10.0f;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.setMixingStreamVolume(nativeEngine.handle, roundedVolume);
					voiceEngine.nativeEngine.release();
				}
				break;
			}
			case "key_audio_call_proximity": {
				mCallProximity = ((Boolean) value);
				break;
			}
			// With a valid configured format, the capture size is re-chosen from
			// Math.min(mMaxVideoLevel, level for this quality) and the current fps is kept. The
			// statistic swaps codes 5 and 6, so quality 5 is recorded as 6.
			case "key_video_quality": {
				mVideoQuality = ((Integer) value);
				CaptureConfig c = mVideoEngine.getConfiguredFormat();
				if (c.isValid()) {
					int newMax = VideoConfig.levelFor(mVideoQuality, VideoConfig.maxVideoLevel(EngineConfig.appContext, mMultiMode));
					CaptureConfig newVideoSize = VideoSizes.sizeOf(Math.min(mMaxVideoLevel, newMax));
					mVideoEngine.setCaptureFormat(newVideoSize.width, newVideoSize.height, c.fps);
				}
				int qualityVal = mVideoQuality;
				switch (qualityVal) {
					case 5:
						qualityVal = 6;
						break;
					case 6:
						qualityVal = 5;
						break;
					default:
						break;
				}
				StatKeys.record(StatKeys.VIDEO_QUALITY, qualityVal);
				break;
			}
			case "key_video_capture_orientation": {
				mCaptureOrientation = ((Integer) value);
				VideoEngineWrapper videoEngine = mVideoEngine;
				// The stored orientation is converted to degrees before it reaches the capture
				// channel.
				int polishedOrientation = VideoUtils.toDegrees(mCaptureOrientation);
				Trace.info("VideoEngine", "set capture orientation:" + polishedOrientation);
				if (videoEngine.isCreated()) {
					videoEngine.localChannel.setCaptureOrientation(polishedOrientation);
				}
				break;
			}
			case "key_video_rotate_in_rending": {
				mVideoRotateInRendering = ((Boolean) value);
				mVideoEngine.setRotateInRendering(mVideoRotateInRendering);
				break;
			}
			case "key_video_default_front_camera": {
				mDefaultFrontCamera = ((Boolean) value);
				break;
			}
			case "key_video_fixed_crop_ratio": {
				mFixedCropRatio = ((Integer) value);
				mVideoEngine.setFixedCropRatio(mFixedCropRatio);
				break;
			}
			case "key_video_mute_local_stream": {
				mLocalVideoMuted = ((Boolean) value);
				muteLocalVideoStream(mLocalVideoMuted);
				break;
			}
			case "key_video_max_bitrate": {
				// Applied immediately only in a channel. Otherwise joinChannel's updateMaxBitrate
				// picks it up.
				mMaxVideoBitrate = ((Integer) value);
				if (mStatus.get() == 3) {
					updateMaxBitrate();
				}
				StatKeys.record(StatKeys.VIDEO_MAX_BITRATE, mMaxVideoBitrate);
				break;
			}
			case "key_video_frame_rate": {
				mVideoFrameRate = ((Integer) value);
				CaptureConfig c = mVideoEngine.getConfiguredFormat();
				if (c.isValid()) {
					mVideoEngine.setCaptureFormat(c.width, c.height, mVideoFrameRate);
				}
				// The statistic buckets the frame rate in steps of 5 using integer division. For
				// example, 15 fps records 4 and 24 fps records 5.
				StatKeys.record(StatKeys.VIDEO_FRAME_RATE, mVideoFrameRate / 5 + 1);
				break;
			}
			case "key_video_fps_reported": {
				mVideoFpsReported = ((Boolean) value);
				break;
			}
			case "key_video_local_preview_mirror": {
				StatKeys.record(StatKeys.VIDEO_PREVIEW_MIRROR);
				VideoEngineWrapper videoEngine = mVideoEngine;
				boolean mirror = ((Boolean) value);
				Trace.info("VideoEngine", "set front camera preview mirror:" + mirror);
				if (videoEngine.isCreated()) {
					videoEngine.localChannel.setPreviewMirror(mirror);
				}
				break;
			}
			case "key_video_transport_mirror": {
				StatKeys.record(StatKeys.VIDEO_TRANSPORT_MIRROR);
				VideoEngineWrapper videoEngine = mVideoEngine;
				boolean mirror = ((Boolean) value);
				Trace.info("VideoEngine", "set front camera transport mirror:" + mirror);
				if (videoEngine.isCreated()) {
					videoEngine.localChannel.setTransportMirror(mirror);
				}
				break;
			}
			case "key_video_frame_filter": {
				VideoEngineWrapper videoEngine = mVideoEngine;
				boolean filter = (Boolean) value;
				Trace.info("VideoEngine", "set frame filter: " + filter);
				if (videoEngine.isCreated()) {
					videoEngine.localChannel.setFrameFilter(filter);
				}
				break;
			}
			case "key_video_frame_filter_format": {
				VideoEngineWrapper videoEngine = mVideoEngine;
				int format = (Integer) value;
				Trace.info("VideoEngine", "set frame filter format:" + format);
				if (videoEngine.isCreated()) {
					videoEngine.localChannel.setFrameFilterFormat(format);
				}
				break;
			}
			case "key_device_default_rotation": {
				mDeviceRotation = ((Integer) value);
				mVideoEngine.setDeviceOrientation(VideoUtils.toDegrees(mDeviceRotation));
				break;
			}
			case "key_device_rotation_fixed_offset": {
				mRotationFixedOffset = ((Integer) value);
				break;
			}
			case "key_server_audio_record": {
				mServerAudioRecord = ((Boolean) value);
				break;
			}
			case "key_server_video_record": {
				mServerVideoRecord = ((Boolean) value);
				break;
			}
			case "key_server_single_record": {
				mServerSingleRecord = ((Boolean) value);
				break;
			}
			case "key_server_live_record": {
				mServerLiveRecord = ((Boolean) value);
				break;
			}
			case "key_session_multi_mode": {
				mMultiMode = ((Boolean) value);
				break;
			}
			case "key_session_multi_mode_user_role": {
				int newRole = ((Integer) value);
				// Before joining, the role is only stored. In a channel it goes through setRole,
				// which also starts or stops sending.
				if (mStatus.get() != 3) {
					mMultiModeUserRole = newRole;
				} else {
					setRole(newRole);
				}
				break;
			}
			case "key_session_live_mode": {
				mLiveMode = ((Boolean) value);
				break;
			}
			case "key_session_live_url": {
				// In a channel the network engine updates immediately. Otherwise buildNetConfig
				// includes the URL at the next join.
				mLiveUrl = ((String) value);
				if (mStatus.get() == 3) {
					mNetEngine.setLiveUrl(mLiveUrl);
				}
				break;
			}
			case "key_session_live_compositing_layout": {
				mLiveCompositingLayout = ((LiveCompositingLayout) value);
				break;
			}
			case "key_os_category": {
				mOsCategory = ((Integer) value);
				VoiceEngine voiceEngine = mVoiceEngine;
				int osCategory = mOsCategory;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.setOsCategory(nativeEngine.handle, osCategory);
					voiceEngine.nativeEngine.release();
				}
				break;
			}
			case "key_compatibility_config_server": {
				StatKeys.record(StatKeys.COMPATIBILITY_CONFIG);
				CompatConfig.setServer(EngineConfig.appContext, (String) value);
				break;
			}
			case "key_compatibility_config_local": {
				StatKeys.record(StatKeys.COMPATIBILITY_CONFIG);
				CompatConfig.setLocal((String) value);
				break;
			}
			case "key_sdk_enable_gpl": {
				EngineConfig.gplEnabled = ((Boolean) value);
				break;
			}
			case "key_sdk_feature_statistics": {
				// Expects a Pair whose first element names the feature. Only the call-control
				// feature is counted; others are logged as unknown.
				Pair pair = (Pair) value;
				String featureKey = String.valueOf(pair.first);
				Trace.info(TAG, "external requesting feature, key:" + featureKey + ", ext:" + pair.second);
				switch (featureKey) {
					case "feature_statistics_call_control":
						StatKeys.record(StatKeys.CALL_CONTROL);
						break;
					default:
						Trace.warn(TAG, "Unknown requesting feature!");
						break;
				}
				break;
			}
			default: {
				Trace.error(TAG, "set parameter [" + key.toUpperCase() + "] unsupported!");
				break;
			}
			}
		}
	}

	@Override
	public synchronized int dispose() {
		Trace.info(TAG, "dispose");
		if (mStatus.get() == 3) {
			Trace.warn(TAG, "dispose warning: need leave channel!");
			leaveChannel();
		}
		// The audio device is disposed before the native voice handle is released.
		mNetEngine.dispose();
		VoiceEngine voiceEngine = mVoiceEngine;
		Trace.info("VoiceEngine", "dispose start");
		if (voiceEngine.audioDevice != null) {
			voiceEngine.audioDevice.dispose();
		}
		voiceEngine.nativeEngine.release();
		Trace.info("VoiceEngine", "dispose done");
		VideoEngineWrapper videoEngine = mVideoEngine;
		// compareAndSet ensures the video teardown runs once even if dispose is reached twice.
		if (videoEngine.created.compareAndSet(true, false)) {
			Trace.info("VideoEngine", "vie dispose start");
			videoEngine.localChannel.dispose();
			ReceiverManager receivers = videoEngine.receivers;
			try {
				// Receive channels are disposed under the receivers' write lock, so no concurrent
				// reader sees a channel during teardown.
				receivers.lock.writeLock().lock();
				for (int i = 0; i < receivers.channels.size(); i++) {
					ReceiveChannel channel = receivers.channels.valueAt(i);
					if (channel != null) {
						channel.dispose();
					}
				}
				receivers.channels.clear();
				receivers.renderers.clear();
			} finally {
				receivers.lock.writeLock().unlock();
			}
			videoEngine.localChannel = null;
			videoEngine.receivers = null;
			Trace.info("VideoEngine", "vie dispose done");
		}
		// The stats monitor and notifier stop before the listeners are removed and the power locks
		// released.
		mStatsMonitor.stop();
		mSessionNotifier.stop();
		mDeviceManager.stop();
		NetworkMonitor.getInstance().removeListener(this);
		setPowerLocks(false);
		mVoiceEngine = null;
		mVideoEngine = null;
		mSessionNotifier = null;
		mDeviceManager = null;
		mRecEngine = null;
		// The orientation sensor is unregistered here even when video was never enabled.
		mOrientationListener.disable();
		mOrientationListener = null;
		mListener = null;
		Trace.info(TAG, "dispose done");
		Trace.release();
		BackgroundThread backgroundThread = BackgroundThread.getInstance();
		// Quits the shared background looper, using quitSafely on API 18 and later so
		// already-queued messages still run. The singleton is then cleared.
		if (backgroundThread.thread != null) {
			if (SdkVersion.isAtLeast(18)) {
				backgroundThread.thread.getLooper().quitSafely();
			} else {
				backgroundThread.thread.getLooper().quit();
			}
			backgroundThread.thread = null;
		}
		BackgroundThread.instance = null;
		CompatConfig.release();
		StatKeys.reset();
		return 0;
	}

	@Override
	public int setChannelProfile(int profile) {
		Trace.info(TAG, "setChannelProfile " + profile);
		int ret;
		if (profile != 0 && profile != 1 && profile != 2) {
			Trace.error(TAG, "setVideoQualityStrategy error: profile is illegality");
			ret = -400;
		} else {
			StatKeys.record(StatKeys.CHANNEL_PROFILE, profile + 1);
			if (mStatus.get() == 3) {
				Trace.info(TAG, "set channel profile error, rtc is running.");
				ret = -500;
			} else {
				mChannelProfile = profile;
				EngineConfig.channelProfile = mChannelProfile;
				ret = 0;
			}
		}
		return ret;
	}

	@Override
	public int setVideoQualityStrategy(int strategy) {
		Trace.info(TAG, "setVideoQualityStrategy :" + strategy);
		StatKeys.record(StatKeys.VIDEO_QUALITY_STRATEGY, strategy);
		mVideoQualityStrategy = strategy;
		if (mNetEngine != null) {
			mNetEngine.setQosParams(mVideoQualityStrategy, mSmoothMode, toNetlibNetType(NetworkUtils.getConnectionType(EngineConfig.appContext)),
					mChannelProfile, mAudioFullBand, mVideoInitBitrateMode, mTurnOffVideoLevel, mMinKeepAudioMode, mMusicQosRollback);
		}
		return 0;
	}

	@Override
	public synchronized int startVideoPreview() {
		// The default of -700 is what a missing camera permission or a lack of cameras returns.
		// Disabled video returns -500.
		int result = -700;
		Trace.info(TAG, "start video preview");
		StatKeys.record(StatKeys.VIDEO_PREVIEW);
		if (!mVideoEnabled) {
			Trace.error(TAG, "start video preview error: video is not enable!!");
			result = -500;
		} else {
			VideoEngineWrapper videoEngine = mVideoEngine;
			Trace.info("VideoEngine", "is using external video capturer?");
			boolean external = videoEngine.isCreated() && videoEngine.localChannel.isExternalCapturer();
			// An external capturer skips the permission and camera-count checks.
			if (!external) {
				if (!Permissions.hasCameraPermission(EngineConfig.appContext)) {
					Trace.error(TAG, "no camera permission!");
					return result;
				}
				if (Camera.getNumberOfCameras() <= 0) {
					Trace.error(TAG, "no video capture device");
					return result;
				}
			}
			CaptureConfig level;
			// After initialization, the size chosen at join (mMaxVideoSize) is used. Before that,
			// the size comes from the requested quality and the device maximum.
			if (mInitialized.get()) {
				level = VideoSizes.sizeOf(mMaxVideoSize);
			} else {
				level = VideoSizes.sizeOf(VideoConfig.levelFor(mVideoQuality,
						VideoConfig.maxVideoLevel(EngineConfig.appContext, mMultiMode)));
			}
			VideoEngineWrapper previewEngine = mVideoEngine;
			Trace.info("VideoEngine", "start preview");
			if (previewEngine.isCreated()) {
				previewEngine.localChannel.startPreview(mDefaultFrontCamera, level.width, level.height, mVideoFrameRate);
			}
			// Local rendering uses uid 0.
			mVideoEngine.startRender(0L);
			result = 0;
		}
		return result;
	}

	@Override
	public synchronized int setupVideoCapturer(IVideoCapturer videoCapturer) {
		Trace.info(TAG, "setupVideoCapturer");
		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "setup video capturer");
		return !videoEngine.isCreated() ? -501 : videoEngine.localChannel.setupCapturer(videoCapturer);
	}

	@Override
	public synchronized int stopVideoPreview() {
		Trace.info(TAG, "stop video preview");
		mVideoEngine.stopRender(0L);
		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "stop preview");
		if (videoEngine.isCreated()) {
			videoEngine.localChannel.stopPreview();
		}
		return 0;
	}

	@Override
	public synchronized int joinChannel(RtcConfig config, long uid) {
		// Moves the engine from idle into a running channel. It validates the config, computes
		// media limits, applies compatibility overrides, joins the network, and on success starts
		// stats, the notifier, bitrate control and network monitoring. It returns -1 if not idle,
		// -2 on voice init failure and -5 if the network join fails.
		mStatsMonitor.sessionInfo.uid = uid;

		Trace.info(TAG, "joinChannel");
		Check.checkNotNull(config, "join channel error [config is null]");

		// The 1 to 2 step rejects a join while another join, a session or a leave is in progress.
		if (!mStatus.compareAndSet(1, 2)) {
			Trace.error(TAG, "joinChannel error (status not stop)");
			return -1;
		}

		CompatConfig.update(config.gray, EngineConfig.channelProfile);

		// Voice init happens before config validation. An invalid config still throws afterwards,
		// with the status reset to 1.
		if (!mVoiceEngine.init(mAudioFullBand)) {
			Trace.error(TAG, "joinChannel error (voe init error)");
			mStatus.set(1);
			return -2;
		}

		// Per-session state is cleared here so that a rejoin starts fresh.
		mPendingCallbacks.clear();
		mLastKeyFrameRequestTime = 0L;
		mRemoteUsers.clear();
		mLastMonitorTime = 0L;
		mAudioSendMode.set(-1);

		// Each validation failure resets the status to 1 before throwing, so the engine can be
		// joined again.
		if (config.userId <= 0L) {
			mStatus.set(1);
			throw new IllegalArgumentException("RtcConfig invalid [id]");
		}

		if (config.turnAddresses == null || config.turnAddresses.size() == 0) {
			mStatus.set(1);
			throw new IllegalArgumentException("RtcConfig invalid [turn]");
		}

		if (config.channel == 0L) {
			mStatus.set(1);
			throw new IllegalArgumentException("RtcConfig invalid [channel]");
		}
		// Accepted user types are 0, 1, 2, 3, 101 and 201. Accepted encryption types are 0, 1 and
		// 2.
		if (config.userType != 201 && config.userType != 101
				&& config.userType != 1 && config.userType != 0
				&& config.userType != 2 && config.userType != 3) {
			mStatus.set(1);
			throw new IllegalArgumentException("RtcConfig invalid [userType]");
		}

		if (config.encryptToken == null) {
			mStatus.set(1);
			throw new IllegalArgumentException("RtcConfig invalid [encryptToken]");
		}

		if (config.encryptType != 1 && config.encryptType != 2 && config.encryptType != 0) {
			mStatus.set(1);
			throw new IllegalArgumentException("RtcConfig invalid [encrypt_type]");
		}
		Trace.info("Config", "appkey source:" + config.appKeySource + ", userId:" + config.userId
				+ ", userType:" + config.userType + ", remote_user_type:" + config.remoteUserType);
		Trace.info("Config", "channel:" + config.channel);
		Trace.info("Config", "p2p:" + config.p2p + ", dTunnel:" + config.dTunnel);
		Trace.info("Config", "gpl:" + config.gpl + ", gray:" + config.gray);

		// This is the first point where mConfig is set. Operations that read the local uid depend
		// on it from here on.
		this.mConfig = config;
		mDeviceManager.setProximityEnabled(mCallProximity);
		VideoEngineWrapper videoEngine = mVideoEngine;
		long localUid = config.userId;
		Trace.info("VideoEngine", "set local channel :" + localUid);
		// The local uid reaches the video channel only if the video engine exists.
		if (videoEngine.isCreated()) {
			videoEngine.localUid = localUid;
			videoEngine.localChannel.setUid(localUid);
		}
		mVideoEngine.setRotateInRendering(mVideoRotateInRendering);

		// Bitrate level is raised to at least the capture size level. For example, a bitrate level
		// of 3 with a size level of 5 becomes 5.
		mAudioCodecMode = AudioConfig.codecMode(mMultiMode);
		mAudioPtime = 5;
		mMaxVideoSize = VideoConfig.maxVideoLevel(EngineConfig.appContext, mMultiMode);
		mVideoBitrateLevel = VideoConfig.bitrateLevel(mMultiMode);
		mMaxVideoSize = VideoConfig.levelFor(mVideoQuality, mMaxVideoSize);
		mVideoBitrateLevel = Math.max(mVideoBitrateLevel, mMaxVideoSize);

		if ("rel".equals("dev")) {
			EngineConfig.gplEnabled = EngineConfig.gplEnabled || config.gpl;
		} else {
			EngineConfig.gplEnabled = config.gpl;
		}

		// Each override applies only when the compatibility config has the key. Otherwise the
		// current field value stays.
		if (CompatConfig.has(CompatKeys.QOS_VIDEO_INIT_BITRATE_MODE)) {
			mVideoInitBitrateMode = CompatConfig.getInt(CompatKeys.QOS_VIDEO_INIT_BITRATE_MODE, mVideoInitBitrateMode);
		}
		Trace.info(TAG, "qos qosVideoInitBitrateMode -> " + mVideoInitBitrateMode);
		if (CompatConfig.has(CompatKeys.QOS_MUSIC_ROLLBACK)) {
			// The rollback flag is true only when the configured value is 0. The default of 1
			// leaves it false.
			mMusicQosRollback = CompatConfig.getInt(CompatKeys.QOS_MUSIC_ROLLBACK, 1) == 0;
		}
		Trace.info(TAG, "qos qosMusicQosRollback -> " + mMusicQosRollback);
		if (CompatConfig.has(CompatKeys.QOS_TURN_OFF_VIDEO)) {
			mTurnOffVideoLevel = CompatConfig.getInt(CompatKeys.QOS_TURN_OFF_VIDEO, 3);
		}
		Trace.info(TAG, "qos qosTurnOffVideo -> " + mTurnOffVideoLevel);
		if (CompatConfig.has(CompatKeys.QOS_MIN_KEEP_AUDIO)) {
			mMinKeepAudioMode = CompatConfig.getInt(CompatKeys.QOS_MIN_KEEP_AUDIO, 3);
		}
		Trace.info(TAG, "qos qosMinKeepAudioMode -> " + mMinKeepAudioMode);

		if (CompatConfig.has(CompatKeys.JITTER_AUDIO_TYPE)) {
			mAudioJitterType = CompatConfig.getInt(CompatKeys.JITTER_AUDIO_TYPE, 2);
		}
		Trace.info(TAG, "jitter audio type -> " + mAudioJitterType);
		if (CompatConfig.has(CompatKeys.JITTER_VIDEO_TYPE)) {
			mVideoJitterType = CompatConfig.getInt(CompatKeys.JITTER_VIDEO_TYPE, 2);
		}
		Trace.info(TAG, "jitter video type -> " + mVideoJitterType);
		// EngineConfig.userId is process-wide, so other components read the joined uid from here.
		EngineConfig.userId = config.userId;

		StatsMonitor statsMonitor = mStatsMonitor;
		// Under the monitor's lock, a QoS entry is filled and queued, and the session start time
		// is stamped.
		synchronized (statsMonitor.lock) {
			StatsMonitor.DataSource dataSource = statsMonitor.dataSource;
			QosReport qosReport = statsMonitor.qosReport;
			dataSource.fillQosEntry(qosReport.new Entry());
			statsMonitor.reports.add(statsMonitor.qosReport);
			statsMonitor.sessionInfo.startTime = SystemClock.elapsedRealtime();
		}

		NetConfig netConfig = buildNetConfig();
		// Both join flags are false after construction or leaveChannel, so a fresh join always
		// calls the network engine.
		if (isJoinPending()) {
			mJoinSucceeded.set(mNetEngine.join(netConfig));
		}
		int netType = toNetlibNetType(NetworkUtils.getConnectionType(EngineConfig.appContext));
		mNetEngine.setQosParams(mVideoQualityStrategy, mSmoothMode, netType,
				mChannelProfile, mAudioFullBand, mVideoInitBitrateMode, mTurnOffVideoLevel,
				mMinKeepAudioMode, mMusicQosRollback);

		// Pushes any max video bitrate that was set before the join.
		updateMaxBitrate();

		boolean joined = mJoinSucceeded.get();
		if (joined) {
			mStatus.set(3);
		} else {
			mStatus.set(1);
		}

		if (joined) {
			StatsMonitor monitor = mStatsMonitor;
			synchronized (monitor.lock) {
				// The monitor thread is created only if no session task exists. The first stats
				// run comes 2 s later.
				if (monitor.sessionTask == null) {
					HandlerThread thread = new HandlerThread("nrtc_monitor");
					thread.start();
					monitor.handler = new Handler(thread.getLooper());
					monitor.sessionTask = new EClosure(monitor);
					monitor.handler.postDelayed(monitor.sessionTask, 2000L);
					Trace.info("StatisticsMonitor", "start session stats");
				}
			}
			Trace.info("StatisticsMonitor", "Statistics monitor started");
			mSessionNotifier.start();
			// The bitrate controller learns the connection type and subscribes to network changes.
			// This engine then receives onBitrateChanged.
			BitrateController controller = BitrateController.getInstance();
			controller.connectionType = NetworkUtils.getConnectionType(EngineConfig.appContext);
			controller.networkConfig.update(controller.connectionType);
			controller.audioBitrate.update(controller.connectionType);
			NetworkMonitor.getInstance().addListener(controller);
			BitrateController.getInstance().setListener(this, true);
			NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
			Trace.info("NetworkMonitor", "start network monitoring");
			networkMonitor.enable(true);
			// Live mode records its compositing layout mode plus one, or 0 when no layout is set.
			if (isLiveMode()) {
				StatKeys.record(StatKeys.MODE_LIVE, mLiveCompositingLayout == null ? 0 : mLiveCompositingLayout.mode + 1);
			} else if (mMultiMode) {
				StatKeys.record(StatKeys.MODE_MEETING);
			} else {
				StatKeys.record(StatKeys.MODE_P2P);
			}
		}

		Trace.info(TAG, "joinChannel (" + (joined ? "ok" : "failed") + ")");

		return joined ? 0 : -5;
	}

	@Override
	public synchronized int leaveChannel() {
		Trace.info(TAG, "leaveChannel");
		// These flags are cleared even when the status check below fails.
		mJoinSucceeded.set(false);
		mNetStateOk.set(false);
		mRetryCount.set(0);

		// Only a running session (status 3) can leave. The intermediate status 4 blocks a
		// concurrent join until the leave finishes.
		if (!mStatus.compareAndSet(3, 4)) {
			Trace.error(TAG, "leaveChannel error (status not running)");
			return -1;
		}
		mInitialized.set(false);
		// Stops periodic work and detaches from the bitrate controller. The controller singleton
		// is cleared so that the next join starts with fresh state.
		ThreadUtils.removeCallbacks(mMainHandler, mMusicModeChecker);
		mStatsMonitor.stop();
		mDeviceManager.stop();
		mSessionNotifier.stop();
		BitrateController.getInstance().setListener(this, false);
		BitrateController controller = BitrateController.getInstance();
		synchronized (controller.listenersLock) {
			controller.listeners.clear();
		}
		NetworkMonitor.getInstance().removeListener(controller);
		BitrateController.instance = null;
		NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
		Trace.info("NetworkMonitor", "start network monitoring");
		networkMonitor.enable(false);
		// Video stops before voice. For each medium the order is send, then render or playout,
		// then receive, then delete channels.
		stopVideoSend();
		stopVideoRendering(-1L);
		stopVideoReceive(-1L);
		deleteVideoChannel(-1L);
		stopVoiceSend();
		stopVoicePlayout(-1L);
		stopVoiceReceiving(-1L);
		deleteVoiceChannel(-1L);
		mRecEngine.stopAll();
		// Quality grades from the session summary are handed to the network engine with the leave.
		SessionSummary stats = mStatsMonitor.getSummary();
		mNetEngine.leave(stats.networkQuality, stats.audioQuality, stats.videoQuality);
		mStatus.set(1);
		Trace.info(TAG, "leaveChannel done");
		return 0;
	}

	/**
	 * Runs on the main handler via the music-mode checker. It acts only in a channel and when not
	 * already in mode 2.
	 */
	private synchronized void switchToMusicMode() {
		Trace.info(TAG, "switch audio to music mode");
		if (mStatus.get() == 3 && mAudioSendMode.get() != 2) {
			// Re-applies the saved effect modes before re-initialising voice, so the new send mode
			// starts with those settings.
			applyParameter("key_audio_effect_acoustic_echo_canceler", savedEchoCancelerMode);
			applyParameter("key_audio_effect_noise_suppressor", savedNoiseSuppressorMode);
			applyParameter("key_audio_effect_automatic_gain_control", savedAgcMode);
			mVoiceEngine.init(mAudioFullBand);
			mVoiceEngine.setSendMode(2);
			mAudioSendMode.set(2);
			Trace.info(TAG, "switch audio to music mode done ");
		}
	}

	private boolean isJoinPending() {
		return !mJoinSucceeded.get() || !mNetStateOk.get();
	}

	/**
	 * Polls network health only while in a channel with the join still pending. It is driven by
	 * network-type changes.
	 */
	private void updateNetState() {
		if (mStatus.get() == 3 && isJoinPending()) {
			mNetStateOk.set(mNetEngine.checkState());
		}
	}

	/**
	 * Turns mConfig and the engine fields into the flat network configuration used by the join.
	 */
	private NetConfig buildNetConfig() {
		NetConfig config = new NetConfig();
		config.addressMode = 0;
		config.userType = mConfig.userType;
		config.remoteUserType = mConfig.remoteUserType;
		config.appKeySource = mConfig.appKeySource;
		// Non-empty proxy addresses are joined with commas. If none remain, the field is null and
		// addressMode stays 0.
		StringBuilder sipBuilder = new StringBuilder();
		if (mConfig.proxyAddresses != null) {
			for (String ip : mConfig.proxyAddresses) {
				if (TextUtil.isEmpty((CharSequence) ip)) {
					continue;
				}
				if (sipBuilder.length() > 0) {
					sipBuilder.append(",");
				}
				sipBuilder.append(ip);
			}
		}
		String sip = sipBuilder.toString();

		if (TextUtil.isEmpty((CharSequence) sip)) {
			config.proxyAddresses = null;
		} else {
			config.proxyAddresses = sip;
		}

		// A compatibility TURN server replaces mConfig's turn list with that single entry, and the
		// replacement persists in mConfig.
		if (CompatConfig.has(CompatKeys.TURN_SERVER)) {
			List<List<String>> turnAddresses = new ArrayList<>();
			List<String> ipList = new ArrayList<>();
			ipList.add(CompatConfig.getString(CompatKeys.TURN_SERVER));
			turnAddresses.add(ipList);
			mConfig.turnAddresses = turnAddresses;
		}
		StringBuilder urlBuilder = new StringBuilder();
		// Groups are separated by '#' and entries within a group by ','. For example, [[a, b],
		// [c]] becomes "a,b#c", and empty entries are skipped.
		for (List<String> domains : mConfig.turnAddresses) {
			if (urlBuilder.length() > 0) {
				urlBuilder.append("#");
			}

			StringBuilder domainBuilder = new StringBuilder();
			for (String domain : domains) {
				if (TextUtil.isEmpty((CharSequence) domain)) {
					continue;
				}

				if (domainBuilder.length() > 0) {
					domainBuilder.append(",");
				}
				domainBuilder.append(domain);
			}
			urlBuilder.append(domainBuilder.toString());
		}
		config.turnAddresses = urlBuilder.toString();
		if (!TextUtil.isEmpty((CharSequence) config.proxyAddresses)) {
			config.addressMode = 1;
		}

		config.userId = "" + mConfig.userId;
		config.channelId = "" + mConfig.channel;

		config.p2p = mConfig.p2p ? 1 : 0;
		config.dTunnel = mConfig.dTunnel;

		if (mConfig.proxy != null) {
			config.proxyEnabled = true;
			config.proxyType = mConfig.proxy.type;
			config.proxyUser = mConfig.proxy.username;
			config.proxyPassword = mConfig.proxy.password;
			config.proxyAddress = mConfig.proxy.host + ":" + mConfig.proxy.port;
		}

		config.netMode = 0;
		if (TextUtil.isEmpty((CharSequence) mLogDir)) {
			config.logDir = "";
		} else {
			config.logDir = mLogDir;
		}
		config.logTag = "nrtc_net";
		// Same derivation as the trace filter: level 7 only for a debuggable and privileged app,
		// and 6 otherwise.
		config.logLevel = !AppUtils.isDebuggable(EngineConfig.appContext) && !"rel".equals("dev")
				|| !AppUtils.isPrivileged(EngineConfig.appContext) ? 6 : 7;
		config.audioPtime = mAudioPtime;
		config.videoBitrateLevel = mVideoBitrateLevel;
		config.audioCodecMode = mAudioCodecMode;
		// Media type 2 means video was enabled before the join; 1 means audio only.
		config.mediaType = mVideoEnabled ? 2 : 1;
		config.audience = isAudience();
		config.encryptToken = mConfig.encryptToken;
		config.encryptType = mConfig.encryptType;

		config.netType = toNetlibNetType(NetworkUtils.getConnectionType(EngineConfig.appContext));

		config.upBandwidth = BitrateController.getInstance().networkConfig.upBandwidth;
		config.downBandwidth = BitrateController.getInstance().networkConfig.downBandwidth;
		// Controller bitrates are in bps and are divided by 1000 for kbps. For example, 48000
		// becomes 48.
		config.audioMaxBitrate = BitrateController.getInstance().getAudioBitrate().maxBitrate / 1000;
		config.audioMinBitrate = BitrateController.getInstance().getAudioBitrate().minBitrate / 1000;

		config.audioLowLevel = BitrateController.getInstance().audioBitrate.lowLevel;
		config.audioHighLevel = BitrateController.getInstance().audioBitrate.highLevel;

		config.minLevel = BitrateController.getInstance().networkConfig.minLevel;
		config.maxLevel = BitrateController.getInstance().networkConfig.maxLevel;
		// 255 is the default. If the SIM operator starts with "460" and the rest is all digits,
		// that remainder is parsed. For example, "46001" gives 1.
		config.mobileNetworkCode = 255;
		TelephonyManager tm = (TelephonyManager) EngineConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm != null ? tm.getSimOperator() : null;
		if (TextUtil.isNotEmpty(op) && op.startsWith("460")) {
			String mnc = op.substring(3);
			if (TextUtil.isDigits(mnc)) {
				config.mobileNetworkCode = Integer.parseInt(mnc);
			}
		}
		config.osCategory = mOsCategory;
		// The display grid level is set only from version code 1011 onward. It is -1 without a
		// window manager.
		if (getVersionCode() >= 1011) {
			WindowManager wm = (WindowManager) EngineConfig.appContext.getSystemService(Context.WINDOW_SERVICE);
			int maxGrid;
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				if (SdkVersion.isAtLeast(17)) {
					display.getRealSize(size);
				} else {
					display.getSize(size);
				}
				int displayWidth = size.x;
				int displayHeight = size.y;
				Trace.info(TAG, "Display id " + display.getDisplayId() + ":" + displayWidth + "x" + displayHeight);
				maxGrid = DisplayLevels.fromDisplaySize(displayWidth, displayHeight);
			} else {
				maxGrid = -1;
			}
			config.maxGrid = maxGrid;
		}
		config.serverAudioRecord = mServerAudioRecord;
		config.serverVideoRecord = mServerVideoRecord;
		config.serverSingleRecord = mServerSingleRecord;
		config.multiMode = mMultiMode;
		config.hasLiveUrl = !TextUtil.isEmpty((CharSequence) mLiveUrl);
		// Live mode is sent only in combination with multi mode.
		config.liveMode = mMultiMode && mLiveMode;
		config.liveUrl = mLiveUrl;
		if (mLiveCompositingLayout != null) {
			config.layoutMode = mLiveCompositingLayout.mode;
			config.layoutExtraInfo = mLiveCompositingLayout.extraInfo;
		}
		config.serverLiveRecord = mServerLiveRecord;
		config.fullBand = mAudioFullBand;

		return config;
	}

	private boolean isLiveMode() {
		return mMultiMode && mLiveMode;
	}

	/**
	 * The local uid is ignored. Passing -1 creates channels and starts receiving for every remote
	 * and then starts global playout. Any other uid gets its own channel and per-uid playout.
	 */
	private void startVoicePlayout(long uid) {
		Trace.info(TAG, "startVoicePlayout ->" + uid);
		if (mConfig.userId != uid) {
			if (uid == -1L) {
				for (Long key : mRemoteUsers.keySet()) {
					long remoteUid = key;
					if (remoteUid != mConfig.userId) {
						// Each remote is wrapped separately, so one failing channel does not stop
						// the rest.
						try {
							mVoiceEngine.createChannel(remoteUid, mAudioJitterType, mAudioPlayoutType);
							mVoiceEngine.startReceiving(remoteUid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				VoiceEngine voiceEngine = mVoiceEngine;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.startPlayout(nativeEngine.handle);
					voiceEngine.nativeEngine.release();
				}
			} else {
				mVoiceEngine.createChannel(uid, mAudioJitterType, mAudioPlayoutType);
				mVoiceEngine.startReceiving(uid);
				VoiceEngine voiceEngine = mVoiceEngine;
				if (voiceEngine.nativeEngine.acquire(false)) {
					voiceEngine.nativeEngine.startPlayoutFor(uid);
					voiceEngine.nativeEngine.release();
				}
			}
		}
		Trace.info(TAG, "startVoicePlayout done");
	}

	/**
	 * The local uid is ignored. -1 means every remote, each guarded separately.
	 */
	private void stopVoiceReceiving(long uid) {
		Trace.info(TAG, "stopVoiceReceiving ->" + uid);
		if (mConfig.userId != uid) {
			if (uid == -1L) {
				for (Long key : mRemoteUsers.keySet()) {
					long remoteUid = key;
					if (remoteUid != mConfig.userId) {
						try {
							mVoiceEngine.stopReceiving(remoteUid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				mVoiceEngine.stopReceiving(uid);
			}
		}
		Trace.info(TAG, "stopVoiceReceiving done");
	}

	/**
	 * Removes the stats channel before deleting the voice channel, for one uid or for every remote
	 * when -1 is passed.
	 */
	private void deleteVoiceChannel(long uid) {
		Trace.info(TAG, "deleteVoiceChannel ->" + uid);
		if (mConfig.userId != uid) {
			if (uid == -1L) {
				for (Long key : mRemoteUsers.keySet()) {
					long remoteUid = key;
					if (remoteUid != mConfig.userId) {
						try {
							mStatsMonitor.removeChannel(remoteUid);
							mVoiceEngine.deleteChannel(remoteUid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				mStatsMonitor.removeChannel(uid);
				mVoiceEngine.deleteChannel(uid);
			}
		}
		Trace.info(TAG, "deleteVoiceChannel done");
	}

	/**
	 * -1 stops global playout through native code. A specific uid stops only that user's playout.
	 */
	private void stopVoicePlayout(long uid) {
		Trace.info(TAG, "stopVoicePlayout ->" + uid);
		if (mConfig.userId != uid) {
			if (uid == -1L) {
				VoiceEngine voiceEngine = mVoiceEngine;
				if (voiceEngine.nativeEngine.acquire(false)) {
					VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
					nativeEngine.stopPlayout(nativeEngine.handle);
					voiceEngine.nativeEngine.release();
				}
			} else {
				mVoiceEngine.stopPlayout(uid);
			}
		}
		Trace.info(TAG, "stopVoicePlayout done");
	}

	/**
	 * Chooses audio bitrate bounds, sets the send codec and starts sending. It returns the checked
	 * result of the voice engine's start.
	 */
	private boolean startVoiceSend() {
		Trace.info(TAG, "startVoiceSend");
		BitrateController controller = BitrateController.getInstance();
		boolean fullBand = mAudioFullBand;
		boolean music = isMusicAudio();
		Trace.info("Controller", "update audio codec mode, fullBand:" + fullBand + ", music:" + music);
		AudioBitrateConfig audioBitrate = controller.audioBitrate;
		// Full band uses 32 to 48 kbps and narrow band 12 to 20 kbps. These bounds feed the
		// initial bitrate below.
		if (fullBand) {
			if (music) {
				audioBitrate.maxBitrate = 48000;
				audioBitrate.minBitrate = 32000;
			} else {
				audioBitrate.maxBitrate = 48000;
				audioBitrate.minBitrate = 32000;
			}
		} else {
			audioBitrate.maxBitrate = 20000;
			audioBitrate.minBitrate = 12000;
		}
		// The initial bitrate is the ratio for the connection type times the max, never below the
		// min. For example, a ratio of 0.5 on narrow band gives 10,000, which is raised to 12,000.
		switch (audioBitrate.connectionType) {
			case 10:
				audioBitrate.bitrate = Math.max((int) (AudioBitrateConfig.RATIO_LEVEL_1 * audioBitrate.maxBitrate), audioBitrate.minBitrate);
				break;
			case 20:
				audioBitrate.bitrate = Math.max((int) (AudioBitrateConfig.RATIO_LEVEL_2 * audioBitrate.maxBitrate), audioBitrate.minBitrate);
				break;
			case 30:
				audioBitrate.bitrate = Math.max((int) (AudioBitrateConfig.RATIO_LEVEL_3 * audioBitrate.maxBitrate), audioBitrate.minBitrate);
				break;
			case 40:
				audioBitrate.bitrate = Math.max((int) (AudioBitrateConfig.RATIO_LEVEL_4 * audioBitrate.maxBitrate), audioBitrate.minBitrate);
				break;
			case 50:
				audioBitrate.bitrate = Math.max((int) (AudioBitrateConfig.RATIO_LEVEL_5 * audioBitrate.maxBitrate), audioBitrate.minBitrate);
				break;
			default:
				audioBitrate.bitrate = Math.max((int) (AudioBitrateConfig.RATIO_DEFAULT * audioBitrate.maxBitrate), audioBitrate.minBitrate);
				break;
		}
		// Only the audio flag is raised on the controller notification.
		controller.notifyChanged(false, true, false);
		CodecParams param = AudioConfig.createCodecParams(AudioConfig.codecOf(mAudioCodec),
				BitrateController.getInstance().getAudioBitrate().lowDelay, mAudioFullBand, isMusicAudio(), mDtxEnabled);
		VoiceEngine voiceEngine = mVoiceEngine;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			nativeEngine.setSendCodec(nativeEngine.handle, param.payloadType, param.sampleRate, param.channels,
					param.frameSize, param.bitrate, param.fec, param.complexity, param.dtx, param.music,
					param.ptime, param.application);
			voiceEngine.nativeEngine.release();
		}
		// Mute is applied before sending starts, so a stored mute holds from the first packet.
		mVoiceEngine.setMute(mLocalAudioMuted);
		mAudioSendMode.set(isMusicAudio() ? 2 : 1);
		return Check.checkResult(mVoiceEngine.startSend(mAudioSendMode.get()), TAG, "voe#startSend");
	}

	/**
	 * Music audio requires full band together with profile 1, or with profile 2 in multi mode.
	 */
	private boolean isMusicAudio() {
		if (mAudioFullBand) {
			if (mChannelProfile == 1) {
				return true;
			}
			if (mChannelProfile == 2) {
				return mMultiMode;
			}
		}
		return false;
	}

	private void stopVoiceSend() {
		Check.checkResult(mVoiceEngine.stopSend(), TAG, "voe#stopSend");
	}

	/**
	 * Needs video enabled and the local user's entry in mRemoteUsers, whose protocol version is
	 * converted for the local channel.
	 */
	private void startVideoSend() {
		Trace.info(TAG, "startVideoSend");
		if (!mVideoEnabled) {
			Trace.error(TAG, "video unsupported\uff01");
			return;
		}

		int videoVersion = toVideoProtocolVersion(mRemoteUsers.get(Long.valueOf(mConfig.userId)).protocolVersion);
		Trace.info(TAG, "local video protocol ver -> " + videoVersion);
		mVideoEngine.setProtocolVersion(mConfig.userId, videoVersion);
		mVideoEngine.setFixedCropRatio(mFixedCropRatio);
		mVideoEngine.setCodec(mConfig.userId, mVideoCodec);

		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "set codec frame skip: false");
		if (videoEngine.isCreated()) {
			// Frame skipping is turned off on the local channel before capture starts.
			videoEngine.localChannel.disableFrameSkip();
		}

		// The capture size level is capped again by the requested quality before the capture
		// format is set.
		mMaxVideoSize = Math.min(mMaxVideoSize, VideoConfig.levelFor(mVideoQuality, mMaxVideoSize));
		CaptureConfig videoSize = VideoSizes.sizeOf(mMaxVideoSize);
		mVideoEngine.setCaptureFormat(videoSize.width, videoSize.height, mVideoFrameRate);

		// A stored local mute keeps the sender stopped even when video starts.
		if (mLocalVideoMuted) {
			mVideoEngine.stopSend();
		} else {
			mVideoEngine.startSend();
		}
	}

	private boolean stopVideoSend() {
		Trace.info(TAG, "stopVideoSend");
		mVideoEngine.stopSend();
		Trace.info(TAG, "stopVideoSend done");
		return true;
	}

	/**
	 * -1 starts every entry in the map. The protocol version used is the lower of the network
	 * library's and the user's, then mapped. For example, 13 versus 12 gives 12, which maps to 1.
	 */
	private boolean startVideoReceive(long uid) {
		Trace.info(TAG, "startVideoReceive ->" + uid);
		boolean started = false;
		if (mConfig.userId != uid) {
			if (uid == -1L) {
				for (RemoteUser remoteUser : mRemoteUsers.values()) {
					mVideoEngine.createReceiver(remoteUser.uid, toVideoProtocolVersion(Math.min(Netlib.version(), remoteUser.protocolVersion)), mVideoJitterType);
					mVideoEngine.setCodec(remoteUser.uid, mVideoCodec);
					mVideoEngine.setProtocolVersion(remoteUser.uid, toVideoProtocolVersion(Math.min(Netlib.version(), remoteUser.protocolVersion)));
					mVideoEngine.startReceive(remoteUser.uid);
					mVideoEngine.startRender(remoteUser.uid);
				}
				// Reports true for any non-local uid, even when that uid has no entry in the map.
				started = true;
			} else {
				RemoteUser user = mRemoteUsers.get(uid);
				if (user != null) {
					mVideoEngine.createReceiver(user.uid, toVideoProtocolVersion(Math.min(Netlib.version(), user.protocolVersion)), mVideoJitterType);
					mVideoEngine.setCodec(user.uid, mVideoCodec);
					mVideoEngine.setProtocolVersion(user.uid, toVideoProtocolVersion(Math.min(Netlib.version(), user.protocolVersion)));
					mVideoEngine.startReceive(user.uid);
					mVideoEngine.startRender(user.uid);
				}
				started = true;
			}
		}
		Trace.info(TAG, "startVideoReceive done");
		return started;
	}

	/**
	 * -1 applies to every entry in the map. Any other value applies to that uid only.
	 */
	private void deleteVideoChannel(long uid) {
		Trace.info(TAG, "deleteVideoChannel ->" + uid);
		if (uid == -1L) {
			for (RemoteUser remoteUser : mRemoteUsers.values()) {
				mVideoEngine.deleteReceiver(remoteUser.uid);
			}
		} else {
			mVideoEngine.deleteReceiver(uid);
		}
		Trace.info(TAG, "deleteVideoChannel done");
	}

	private void stopVideoRendering(long uid) {
		Trace.info(TAG, "stopVideoRending(" + uid + ") start");
		if (uid == -1L) {
			for (RemoteUser remoteUser : mRemoteUsers.values()) {
				mVideoEngine.stopRender(remoteUser.uid);
			}
		} else {
			mVideoEngine.stopRender(uid);
		}
		Trace.info(TAG, "stopVideoRending(" + uid + ") done");
	}

	/**
	 * The same -1 convention applies. Receiving is stopped without deleting the receiver.
	 */
	private void stopVideoReceive(long uid) {
		Trace.info(TAG, "stopVideoReceive(" + uid + ") start");
		if (uid == -1L) {
			for (RemoteUser remoteUser : mRemoteUsers.values()) {
				mVideoEngine.stopReceive(remoteUser.uid);
			}
		} else {
			mVideoEngine.stopReceive(uid);
		}
	}

	@Override
	public synchronized int setupLocalVideoRenderer(VideoRenderer videoRender, int renderType, boolean mirror) {
		Trace.info(TAG, "setupLocalVideoRenderer:" + ((videoRender == null) ? "null" : Integer.toHexString(videoRender.hashCode()))
				+ ",render mode:" + renderType + ", mirror:" + mirror);
		if (!mVideoEnabled) {
			Trace.info(TAG, "setup local video renderer error: video is not enabled!");
			return -1;
		}

		if (videoRender != null) {
			if (videoRender.isAttachedToSession()) {
				if (mConfig != null && videoRender.getAttachedSession() != mConfig.userId) {
					throw new RuntimeException("the canvas already attached a user, reused need detach.");
				}
			}
		}
		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "setup local video renderer");
		boolean success = videoEngine.isCreated() && videoEngine.localChannel.setupRenderer(videoRender, mirror, renderType);
		return success ? 0 : -1;
	}

	@Override
	public synchronized int setupRemoteVideoRenderer(VideoRenderer videoRender, long uid, int renderType, boolean mirror) {
		Check.checkArgument(uid != 0L, "uid can not be 0.");
		Trace.info(TAG, "setupRemoteVideoRenderer:" + ((videoRender == null) ? "null" : Integer.toHexString(videoRender.hashCode()))
				+ ", uid:" + uid + ",render mode:" + renderType + ", mirror:" + mirror);
		if (!mVideoEnabled) {
			Trace.info(TAG, "setup remote video renderer error: video is not enabled!");
			return -1;
		}

		if (videoRender != null) {
			if (videoRender.isAttachedToSession()) {
				if (videoRender.getAttachedSession() != uid) {
					throw new RuntimeException("the canvas already attached a user, reused need detach.");
				}
			}
		}
		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "setup remote video renderer");
		boolean success = videoEngine.isCreated() && videoEngine.receivers.setupRenderer(uid, videoRender, mirror, renderType);
		return success ? 0 : -1;
	}

	@Override
	public synchronized int takeSnapshot(long uid) {
		StatKeys.record(StatKeys.SNAPSHOT);
		Trace.info(TAG, "takeSnapshot: " + uid);
		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "take snapshot:" + uid);
		// A uid equal to the video engine's local uid snapshots the local channel. Any other uid
		// goes to the receivers.
		boolean success = videoEngine.isCreated()
				&& (uid == videoEngine.localUid ? videoEngine.localChannel.takeSnapshot() : videoEngine.receivers.takeSnapshot(uid));
		return success ? 0 : -1;
	}

	@Override
	public synchronized int setRole(int role) {
		Trace.info(TAG, "setRole: " + role);
		if (!mMultiMode) {
			Trace.info(TAG, "role only supported multi mode");
			return -2;
		}
		if (role != mMultiModeUserRole) {
			mMultiModeUserRole = role;
			if (mInitialized.get()) {
				if (mNetEngine != null) {
					mNetEngine.setAudience(role == 1);
				}
				// Becoming audience stops local recording, mixing, video send, preview and voice
				// send. Becoming an anchor starts voice send, preview and video send.
				if (mMultiModeUserRole == 1) {
					stopRecordingUser(0L);
					stopRecording();
					stopAudioMixing();
					stopVideoSend();
					stopVideoPreview();
					stopVoiceSend();
				} else {
					// A voice send failure is reported as device event 3002, and video start still
					// proceeds.
					if (!startVoiceSend()) {
						postCallback(mMainHandler, new EventTask(mListener) {
							@Override
							void dispatch(RtcEventHandler handler) {
								handler.onDeviceEvent(3002, "start voice send error");
							}
						});
					}
					startVideoPreview();
					startVideoSend();
				}
			}
		}

		return 0;
	}

	@Override
	public synchronized int getRole() {
		return mMultiModeUserRole;
	}

	@Override
	public synchronized int enableVideo() {
		Trace.info(TAG, "enable video");
		if (!mVideoEnabled) {
			mVideoEnabled = true;
			if (mStatus.get() == 3) {
				Trace.info(TAG, "switchToVideoMode");
				mDeviceManager.selectDevice(0);
				mDeviceManager.setProximityEnabled(false);
				if (!isAudience()) {
					startVideoSend();
				}
				startVideoReceive(-1L);
				mNetEngine.setMediaType(mVideoEnabled ? 2 : 1);
				notifySyncState(SessionNotifier.SyncType.SYNC_MODE, -1L);
				reportVideoMode();
			}
		} else {
			Trace.info(TAG, "video is already enabled");
		}

		if (mVideoEnabled) {
			OrientationListener listener = mOrientationListener;
			// The sensor is registered under the listener's lock, and only when a sensor exists
			// and is not already enabled.
			synchronized (listener.lock) {
				if (listener.sensor == null) {
					Trace.error("WindowOrientationListener_J", "Cannot detect sensors. Not enabled");
				} else if (!listener.enabled) {
					listener.sensorListener.reset();
					listener.sensorManager.registerListener(listener.sensorListener, listener.sensor, listener.rate, listener.handler);
					listener.enabled = true;
				}
			}
		}
		Trace.info(TAG, "enable video : " + mVideoEnabled);
		return !mVideoEnabled ? -2 : 0;
	}

	@Override
	public synchronized int disableVideo() {
		Trace.info(TAG, "disable video");
		if (mVideoEnabled) {
			mVideoEnabled = false;
			if (mStatus.get() == 3) {
				Trace.info(TAG, "switchToAudioMode");
				// Proximity goes back to the user's call setting. enableVideo had forced it off.
				mDeviceManager.setProximityEnabled(mCallProximity);
				stopVideoSend();
				stopVideoPreview();
				stopVideoReceive(-1L);
				mNetEngine.setMediaType(mVideoEnabled ? 2 : 1);
				notifySyncState(SessionNotifier.SyncType.SYNC_MODE, -1L);
				reportVideoMode();
			}
		} else {
			Trace.info(TAG, "video is already disabled");
		}

		if (!mVideoEnabled) {
			mOrientationListener.disable();
		}
		return mVideoEnabled ? -1 : 0;
	}

	private void reportVideoMode() {
		if (!mMultiMode) {
			StatKeys.record(StatKeys.VIDEO_MODE_SWITCH);
		}
	}

	@Override
	public synchronized int muteLocalVideoStream(boolean mute) {
		Trace.info(TAG, "muteLocalVideoStream: " + mute);
		if (isAudience()) {
			Trace.info(TAG, "audience, unsupported muteLocalVideoStream");
			return -1;
		}

		mLocalVideoMuted = mute;
		if (mInitialized.get()) {
			if (mute) {
				mVideoEngine.stopSend();
			} else {
				mVideoEngine.startSend();
			}
			notifySyncState(SessionNotifier.SyncType.SYNC_VIDEO_CAMERA, -1L);
		}
		return 0;
	}

	@Override
	public synchronized int muteRemoteVideoStream(long uid, boolean stop) {
		Trace.info(TAG, "muteRemoteVideoStream: " + uid + "#" + stop);
		if (stop) {
			if (!isRemoteVideoMuted(uid)) {
				stopVideoReceive(uid);
			}
		} else {
			if (isRemoteVideoMuted(uid)) {
				startVideoReceive(uid);
			}
		}

		return 0;
	}

	@Override
	public synchronized boolean isLocalVideoMuted() {
		return mLocalVideoMuted;
	}

	@Override
	public synchronized boolean isRemoteVideoMuted(long uid) {
		VideoEngineWrapper videoEngine = mVideoEngine;
		Trace.info("VideoEngine", "receiving: " + uid + "?");
		return !(videoEngine.isCreated() && videoEngine.receivers.isReceiving(uid));
	}

	@Override
	public void setAsMainArea(long uid, ResultCallback callback) {
		if (!mLiveMode) {
			if (callback != null) {
				callback.onResult(300, "not in live mode");
			}
			Trace.error(TAG, "setAsMainArea not live mode ");
			return;
		}
		if (TextUtils.isEmpty(mLiveUrl)) {
			if (callback != null) {
				callback.onResult(301, "not anchor");
			}
			Trace.error(TAG, "setAsMainArea not anchor");
			return;
		}
		try {
			CommandSender sender = new CommandSender();
			long cid = mConfig.channel;
			String token = mConfig.token;
			long suid = mConfig.userId;
			String url = String.format(Locale.getDefault(), "%s/%d",
					"https://roomserver.sdk.example/v1/sdk/command/rooms", Long.valueOf(cid));
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Token", token);
			JSONObject body = new JSONObject();
			body.put("suid", suid);
			body.put("cid", cid);
			body.put("uid", uid);
			// The body carries the session uid, channel id, target uid and command code 10001. The
			// token goes in a header.
			body.put("cmd", 10001);
			HttpRequest request = new HttpRequest(url, body.toString(), new DClosure(sender, callback));
			request.headers = headers;
			request.timeoutMs = 3000;
			AClosure task = new AClosure(request);
			// Errors while building the request are reported as result 400. Network errors are
			// handled by the request's closure.
			new Thread(task).start();
		} catch (Exception e) {
			if (callback != null) {
				callback.onResult(400, e.getMessage());
			}
			Trace.error(TAG, e.getMessage());
		}
	}

	/**
	 * Does nothing before initialization or after dispose. Otherwise it sends a snapshot of local
	 * mute, send state and media type.
	 */
	private void notifySyncState(SessionNotifier.SyncType type, long uid) {
		if (mSessionNotifier == null || !mInitialized.get()) {
			return;
		}
		SessionNotifier.Snapshot local = new SessionNotifier.Snapshot(isLocalAudioMuted(), mVideoEngine.getSendState(), mVideoEnabled ? 2 : 1);
		List<Long> uids;
		// A positive uid targets one peer. Otherwise every uid except the local one is targeted.
		if (uid > 0L) {
			uids = new ArrayList<>();
			uids.add(Long.valueOf(uid));
		} else {
			uids = new ArrayList<>(mRemoteUsers.keySet());
			uids.remove(Long.valueOf(mConfig.userId));
		}
		mSessionNotifier.notify(type, local, uids);
	}

	@Override
	public synchronized int startRecordingUser(long uid) {
		StatKeys.record(StatKeys.RECORD_USER);
		if (uid == mConfig.userId) {
			uid = 0L;
		}
		boolean success = mRecEngine != null;
		success = success && initLocalRecording();
		// Short-circuiting stops at the first failure, so a missing engine or a failed init never
		// calls startUser.
		success = success && mRecEngine.startUser(uid);
		if (success) {
			if (uid != 0L) {
				requestKeyFrame(uid);
			} else {
				if (mVideoEngine != null) {
					mVideoEngine.startRecording();
				}
			}
		}
		return !success ? -1 : 0;
	}

	@Override
	public synchronized int stopRecordingUser(long uid) {
		boolean success = mRecEngine != null;
		success = success && mRecEngine.stopUser(uid == mConfig.userId ? 0L : uid);
		return !success ? -1 : 0;
	}

	@Override
	public synchronized int startRecording() {
		StatKeys.record(StatKeys.RECORD);
		boolean success = mRecEngine != null;
		success = success && initLocalRecording();
		success = success && mRecEngine.start();
		return !success ? -1 : 0;
	}

	@Override
	public synchronized int stopRecording() {
		boolean success = mRecEngine != null;
		success = success && mRecEngine.stop();
		return !success ? -1 : 0;
	}

	/**
	 * After the first success this returns true without doing anything. It requires storage
	 * permission and an external "record" directory, under which it creates a subdirectory named
	 * from the local time in yyyyMMddHHmmss format.
	 */
	private boolean initLocalRecording() {
		if (mLocalRecordStarted) {
			return true;
		}
		if (Permissions.hasStoragePermission(EngineConfig.appContext)) {
			if (EngineConfig.appContext.getExternalFilesDir("record") != null) {
				File externalFilesDir = EngineConfig.appContext.getExternalFilesDir("record");
				String root = null;
				if (externalFilesDir != null) {
					root = externalFilesDir.getAbsolutePath();
				}
				if (!TextUtil.isEmpty((CharSequence) root)) {
					String path = root + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
					File dir = new File(path);
					// An existing directory with the same timestamp is deleted before mkdirs.
					if (dir.exists()) {
						dir.delete();
					}
					if (dir.mkdirs()) {
						boolean success = mRecEngine.init(this, this, dir.getAbsolutePath());
						mLocalRecordStarted = success;
						return success;
					}
				}
			} else {
				Trace.error(TAG, "init local record error: can not find dir!");
			}
		} else {
			Trace.error(TAG, "init local record error: no permission!");
		}
		return false;
	}

	@Override
	public void onLowStorageSpaceWarning(final long remainingSpace) {
		Trace.error(TAG, "onLowStorageSpaceWarning ->" + remainingSpace);
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onLowStorageSpaceWarning(remainingSpace);
			}
		});
		if (remainingSpace < 10 * 1024 * 1024) {
			mRecEngine.stopAll();
		}
	}

	@Override
	public boolean registerAvRecording(long uid, long remainingSpace) {
		boolean success = false;
		if (mVoiceEngine.registerAvRecording(uid, remainingSpace)) {
			if (mVideoCodec == 5) {
				VideoEngineWrapper videoEngine = mVideoEngine;
				Trace.info("VideoEngine", "register av recording:" + uid);
				boolean failed = !videoEngine.isCreated()
						|| (uid == 0L ? !videoEngine.localChannel.registerAvRecording(remainingSpace)
						: !videoEngine.receivers.registerAvRecording(uid, remainingSpace));
				if (failed) {
					mVoiceEngine.registerAvRecording(uid, 0L);
					return success;
				}
			}
			success = true;
		}
		return success;
	}

	@Override
	public boolean registerAudioRecording(long uid) {
		boolean registered = false;
		VoiceEngine voiceEngine = mVoiceEngine;
		boolean audience = isAudience();
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			registered = nativeEngine.registerAudioRecording(nativeEngine.handle, uid, audience);
			voiceEngine.nativeEngine.release();
		}
		return registered;
	}

	@Override
	public synchronized int startPlayCapturedAudio() {
		Trace.info(TAG, "start play capture audio");
		int result;
		if (mVoiceEngine == null) {
			Trace.error(TAG, "start play capture audio error, voe is null!");
			result = -501;
		} else {
			VoiceEngine voiceEngine = mVoiceEngine;
			result = -1;
			if (voiceEngine.nativeEngine.acquire(false)) {
				VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
				result = nativeEngine.startPlayCapturedAudio(nativeEngine.handle);
				if (result == 0) {
					voiceEngine.nativeEngine.startPlayoutFor(0L);
				}
				voiceEngine.nativeEngine.release();
			}
		}
		return result;
	}

	@Override
	public synchronized int stopPlayCapturedAudio() {
		Trace.info(TAG, "stop play capture audio");
		int result;
		if (mVoiceEngine == null) {
			Trace.error(TAG, "stop play capture audio error, voe is null!");
			result = -501;
		} else {
			VoiceEngine voiceEngine = mVoiceEngine;
			result = -1;
			if (voiceEngine.nativeEngine.acquire(false)) {
				VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
				result = nativeEngine.stopPlayCapturedAudio(nativeEngine.handle);
				if (result == 0) {
					voiceEngine.nativeEngine.stopPlayoutFor(0L);
				}
				voiceEngine.nativeEngine.release();
			}
		}
		return result;
	}

	@Override
	public synchronized int setPlayCapturedAudioVolume(float volume) {
		Trace.info(TAG, "set play capture audio volume:" + volume);
		int result;
		if (mVoiceEngine == null) {
			Trace.error(TAG, "set play capture audio volume error, voe is null!");
			result = -501;
		} else {
			VoiceEngine voiceEngine = mVoiceEngine;
			// The volume is clamped to the range 0 to 1 before the native call.
			float clamped = Math.max(Math.min(volume, 1.0F), 0.0F);
			result = -1;
			if (voiceEngine.nativeEngine.acquire(false)) {
				VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
				result = nativeEngine.setPlayCapturedAudioVolume(nativeEngine.handle, clamped);
				voiceEngine.nativeEngine.release();
			}
		}
		return result;
	}

	@Override
	public synchronized int startAudioMixing(String path, boolean loop, boolean replace, int cycle, float volume) {
		StatKeys.record(StatKeys.AUDIO_MIXING);
		if (isAudience()) {
			Trace.info(TAG, "audience unsupported startAudioMixing");
			return -700;
		}
		if (mVoiceEngine == null) {
			Trace.error(TAG, "start audio mixing error, voe is null!");
			return -501;
		}
		if (TextUtil.isEmpty((CharSequence) path)) {
			Trace.error(TAG, "start audio mixing error, file path is empty!");
			return -400;
		}
		File file = new File(path);
		if (!file.exists() || !file.isFile()) {
			Trace.error(TAG, "start audio mixing error, file illegality!");
			return -701;
		}
		// Clamped to the range 0 to 1 and rounded to one decimal. For example, 0.46 becomes 0.5
		// and -0.2 becomes 0. The rounded value is kept.
		mMixingVolume = (volume < 0 ? 0 : volume);
		mMixingVolume = (mMixingVolume > 1 ? 1 : mMixingVolume);
		mMixingVolume = Math.round(mMixingVolume * 10) / 10f;
		Trace.info(TAG, "start audio mixing (file:" + file.getName() + ",loop:" + loop + ",replace:" + replace + ",cycle:" + cycle + ",volume:" + mMixingVolume + ")");
		VoiceEngine voiceEngine = mVoiceEngine;
		float mixingVolume = mMixingVolume;
		int result = -1;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			result = nativeEngine.startAudioMixing(nativeEngine.handle, path, loop, replace, cycle, mixingVolume);
			// A successful mix also starts playout for uid 0 so the mixed audio is heard locally.
			if (result == 0) {
				voiceEngine.nativeEngine.startPlayoutFor(0L);
			}
			voiceEngine.nativeEngine.release();
		}
		return result;
	}

	@Override
	public synchronized int stopAudioMixing() {
		if (isAudience()) {
			Trace.info(TAG, "audience unsupported stopAudioMixing");
			return -700;
		}
		if (mVoiceEngine == null) {
			Trace.error(TAG, "stop audio mixing error, voe is null!");
			return -501;
		}
		Trace.info(TAG, "stop audio mixing");
		VoiceEngine voiceEngine = mVoiceEngine;
		int result = -1;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			result = nativeEngine.stopAudioMixing(nativeEngine.handle);
			if (result == 0) {
				voiceEngine.nativeEngine.stopPlayoutFor(0L);
			}
			voiceEngine.nativeEngine.release();
		}
		return result;
	}

	@Override
	public synchronized int resumeAudioMixing() {
		if (mVoiceEngine == null) {
			Trace.error(TAG, "resume audio mixing error, voe is null!");
			return -501;
		}
		Trace.info(TAG, "resume audio mixing");
		VoiceEngine voiceEngine = mVoiceEngine;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			nativeEngine.resumeAudioMixing(nativeEngine.handle);
			voiceEngine.nativeEngine.release();
		}
		return 0;
	}

	@Override
	public synchronized int pauseAudioMixing() {
		if (mVoiceEngine == null) {
			Trace.error(TAG, "pause audio mixing error, voe is null!");
			return -1;
		}
		Trace.info(TAG, "pause audio mixing");
		VoiceEngine voiceEngine = mVoiceEngine;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			nativeEngine.pauseAudioMixing(nativeEngine.handle);
			voiceEngine.nativeEngine.release();
		}
		return 0;
	}

	private void updateMaxBitrate() {
		// Converts bps to kbps, so 800000 becomes 800. Zero or negative values send -1.
		int videoKbps = mMaxVideoBitrate > 0 ? (mMaxVideoBitrate / 1000) : -1;
		mNetEngine.setMaxVideoBitrate(videoKbps);
	}

	@Override
	public void onSelfLeave() {
		Trace.info(TAG, "onSelfLeave");
		mStatsMonitor.leave(1);
	}

	@Override
	public synchronized int muteRemoteAudioStream(long uid, boolean mute) {
		if (mute) {
			if (!isRemoteAudioMuted(uid)) {
				stopVoicePlayout(uid);
			}
		} else {
			if (isRemoteAudioMuted(uid)) {
				startVoicePlayout(uid);
			}
		}
		return 0;
	}

	@Override
	public synchronized int muteLocalAudioStream(boolean mute) {
		if (isAudience()) {
			Trace.info(TAG, "audience unsupported muteLocalAudioStream");
			return -1;
		}

		StatKeys.record(StatKeys.MUTE_LOCAL_AUDIO);
		mVoiceEngine.setMute(mute);
		mLocalAudioMuted = mute;
		if (mInitialized.get()) {
			notifySyncState(SessionNotifier.SyncType.SYNC_AUDIO_MUTE, -1L);
		}
		return 0;
	}

	@Override
	public synchronized boolean isLocalAudioMuted() {
		boolean muted = false;
		VoiceEngine voiceEngine = mVoiceEngine;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			muted = nativeEngine.isMute(nativeEngine.handle);
			voiceEngine.nativeEngine.release();
		}
		return muted;
	}

	@Override
	public synchronized boolean isRemoteAudioMuted(long uid) {
		VoiceEngine voiceEngine = mVoiceEngine;
		boolean playing;
		if (voiceEngine.nativeEngine.acquire(false)) {
			VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
			playing = nativeEngine.playing(nativeEngine.handle, uid);
			voiceEngine.nativeEngine.release();
		} else {
			playing = false;
		}
		return !playing;
	}

	@Override
	public synchronized boolean isSpeakerOn() {
		AudioDeviceManager deviceManager = mDeviceManager;
		ThreadUtils.checkThread();
		return deviceManager.currentDevice == 0;
	}

	@Override
	public synchronized int setSpeakerphoneOn(boolean speakerOn) {
		// True selects device 0 and false selects device 2.
		mDeviceManager.selectDevice(speakerOn ? 0 : 2);
		StatKeys.record(StatKeys.SPEAKERPHONE);
		return 0;
	}

	@Override
	public synchronized int setMicrophoneMute(boolean mute) {
		StatKeys.record(StatKeys.MICROPHONE_MUTE);
		Trace.info("VoiceEngine", "setMicrophoneMute(" + mute + ")");
		return AudioDeviceUtils.setMicrophoneMute(mute);
	}

	@Override
	public synchronized boolean isMicrophoneMute() {
		return AudioDeviceUtils.isMicrophoneMute();
	}

	@Override
	public int pushAudioFrame(byte[] data, int bitsPerSample, int numberOfSamples, int channels, int sampleRate, boolean keyFrame) {
		StatKeys.record(StatKeys.PUSH_AUDIO_FRAME);
		Check.checkNotNull(data, "audio data is null");
		Check.checkArgument(bitsPerSample << 1 <= data.length, "audio data samples illegality");
		if (!mInitialized.get()) {
			return -1;
		}
		if (mVoiceEngine == null) {
			return -2;
		}
		return mVoiceEngine.pushAudioData(data, bitsPerSample, numberOfSamples, channels, sampleRate, keyFrame);
	}

	@Override
	public void sendCommand(String cmd, long uid) {
		if (!mInitialized.get() || mStatus.get() != 3 || mNetEngine == null) {
			Trace.info(TAG, "can not send command");
			return;
		}
		NetEngine netEngine = this.mNetEngine;

		if (!netEngine.loggedIn.get()) {
			Trace.error("NetEngine", "set command error, not logined!");
		} else {
			byte[] cmdUTFBytes = cmd.getBytes(Charset.forName("UTF-8"));

			Netlib netlib = netEngine.netlib;
			int len = cmdUTFBytes.length;
			int status = netlib.sendNotify(netlib.handle, cmdUTFBytes, len, uid);

			if (status != 0) {
			}
		}
	}

	@Override
	public void requestKeyFrame(final long uid) {
		int min = 30;
		if (sDeviceLevel < 34 && !mMultiMode) {
			min = 500;
		}
		if (SystemClock.elapsedRealtime() - mLastKeyFrameRequestTime > min) {
			ThreadUtils.post(mMainHandler, new Runnable() {
				@Override
				public void run() {
					notifySyncState(SessionNotifier.SyncType.REQ_VIDEO_KEY_FRAME, uid);
				}
			});
			Trace.info(TAG, "#reponse (all) request key frame ! " + " request keyframe period min is " + min + "ms");
			mLastKeyFrameRequestTime = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public void onFirstVideoFrameAvailable(final long uid) {
		Trace.info(TAG, "onFirstVideoFrameAvailable->" + uid);
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onFirstVideoFrameAvailable(uid);
			}
		});
	}

	@Override
	public void onVideoDeviceEvent(final long uid, final int code, final String message) {
		Trace.info(TAG, "onVideoDeviceEvent->" + uid + "#" + code + "#" + message);
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onDeviceEvent(toVideoDeviceEventCode(code), message);
			}
		});
	}

	@Override
	public void onFirstVideoFrameRendered(final long uid) {
		Trace.info(TAG, "onFirstFrameRendered->" + uid);
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onFirstVideoFrameRendered(uid);
			}
		});
	}

	@Override
	public void onVideoFrameResolutionChanged(final long uid, final int newWidth, final int newHeight, final int rotation) {
		Trace.info(TAG, "onFrameResolutionChanged->" + uid + "#" + newWidth + "x" + newHeight + ":" + rotation);
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onVideoFrameResolutionChanged(uid, newWidth, newHeight, rotation);
			}
		});
	}

	@Override
	public void onVideoFpsReported(final long uid, final int fps) {
		// Frame-rate reports are forwarded only after key_video_fps_reported has been enabled.
		if (mVideoFpsReported) {
			postCallback(mMainHandler, new EventTask(mListener) {
				@Override
				void dispatch(RtcEventHandler handler) {
					handler.onVideoFpsReported(uid, fps);
				}
			});
		}
	}

	@Override
	public void onVideoCapturerStarted(final boolean success) {
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onVideoCapturerStarted(success);
			}
		});
	}

	@Override
	public void onVideoCapturerStopped() {
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onVideoCapturerStopped();
			}
		});
	}

	@Override
	public void onVideoSenderCodecChanged(int newCodec) {
		Trace.info(TAG, "onVideoSenderCodecChanged->" + newCodec);
		ThreadUtils.execute(new CodecChangedTask(this, newCodec));
	}

	@Override
	public boolean onVideoFrameFilter(BaseFrame frame, boolean isThumbnail) {
		StatKeys.record(StatKeys.VIDEO_FRAME_FILTER);
		return mListener == null || mListener.onVideoFrameFilter(frame, isThumbnail);
	}

	@Override
	public void onBitrateChanged(boolean audio, boolean video, boolean videoDetail) {
		if (mStatus.get() == 3) {
			if (audio || video) {
				AudioBitrate audioResult = BitrateController.getInstance().getAudioBitrate();
				mNetEngine.setAudioBitrate(audioResult.maxBitrate / 1000, audioResult.minBitrate / 1000,
						BitrateController.getInstance().networkConfig.minLevel,
						BitrateController.getInstance().networkConfig.maxLevel);
				Trace.info(TAG, "onChange : audio bitrate -> " + audioResult.toString());
			}
			if (videoDetail) {
				Size videoResult = BitrateController.getInstance().videoBitrate.getResolution();
				int tablesNum = BitrateController.getInstance().videoBitrate.tableCount;
				int netType = toNetlibNetType(NetworkUtils.getConnectionType(EngineConfig.appContext));
				int rate = mNetEngine.updateVideoBitrate(videoResult.width, videoResult.height, tablesNum, netType);
				BitrateController controller = BitrateController.getInstance();
				int bps = rate * 1000;
				Trace.info("Controller", "update video default bitrate:" + bps + "bps");
				controller.videoBitrate.defaultBitrate = bps;
				mNetEngine.setVideoQuality(VideoConfig.qualityOf(videoResult.width, videoResult.height));
				Trace.info(TAG, "onChange : video bitrate -> " + rate);
			}
		}
	}

	@Override
	public void onNetworkTypeChanged(final int conn) {
		Trace.info(TAG, "onConnectionTypeChanged (" + conn + ")");
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onConnectionTypeChanged(conn);
			}
		});
		if (mConfig != null && conn != 70) {
			if (mStatus.get() == 3) {
				mNetEngine.setNetType(toNetlibNetType(conn));
			}
			updateNetState();
		}
	}

	@Override
	public void onStatus(final int code, final String message) {
		Trace.info(TAG, "onAudioDeviceEvent->" + code + "#" + message);
		postCallback(mMainHandler, new EventTask(mListener) {
			@Override
			void dispatch(RtcEventHandler handler) {
				handler.onDeviceEvent(toAudioDeviceEventCode(code), message);
			}
		});
	}

	@Override
	public boolean onAudioFrame(AudioFrame frame) {
		StatKeys.record(StatKeys.AUDIO_FRAME_FILTER);
		return mListener == null || mListener.onAudioFrameFilter(frame);
	}

	/**
	 * Map iteration order is unspecified, so any remote uid may come back. It returns 0 when only
	 * the local user, or nobody, is present.
	 */
	private long getFirstRemoteUid() {
		for (Long key : mRemoteUsers.keySet()) {
			long uid = key;
			if (uid != mConfig.userId) {
				return uid;
			}
		}
		return 0L;
	}

	/**
	 * 12 maps to 1, 13 and above to 2, and anything else to 0. For example, 11 gives 0 and 14
	 * gives 2.
	 */
	private static int toVideoProtocolVersion(int ver) {
		return ver == 12 ? 1 : ver >= 13 ? 2 : 0;
	}

	/**
	 * 10 and 20 keep 2, 30 gives 12, 40 gives 1, 50 gives 11, and anything else gives 0.
	 */
	static int toNetlibNetType(int conn) {
		int net = 2;
		switch (conn) {
			case 10:
			case 20:
				break;
			case 30:
				net = 12;
				break;
			case 40:
				net = 1;
				break;
			case 50:
				net = 11;
				break;
			default:
				net = 0;
				break;
		}
		return net;
	}

	@Override
	public void onAudioRouteChanged(int state, Set<Integer> associativeKeyEvents) {
		if (mVoiceEngine != null) {
			VoiceEngine voiceEngine = mVoiceEngine;
			if (voiceEngine.nativeEngine.acquire(false)) {
				VoiceEngineNative nativeEngine = voiceEngine.nativeEngine;
				nativeEngine.notifyAudioRouter(nativeEngine.handle, state);
				voiceEngine.nativeEngine.release();
			}
		}
		postCallback(mMainHandler, new BClosure2(this, mListener, state, associativeKeyEvents));
	}

	/**
	 * A null handler drops the task.
	 */
	private static void postCallback(Handler handler, EventTask task) {
		if (handler != null) {
			ThreadUtils.post(handler, task);
		}
	}

	/**
	 * Holds the listener captured when the task was created. run skips dispatch when it is null,
	 * which happens for tasks created after dispose.
	 */
	abstract static class EventTask implements Runnable {
		private RtcEventHandler listener;

		public EventTask(RtcEventHandler listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			if (listener != null) {
				dispatch(listener);
			}
		}

		abstract void dispatch(RtcEventHandler handler);
	}
}
