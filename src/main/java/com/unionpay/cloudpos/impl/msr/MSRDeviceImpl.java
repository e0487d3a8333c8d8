package com.unionpay.cloudpos.impl.msr;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.msr.MSRDevice;
import com.unionpay.cloudpos.msr.MSROperationResult;
import com.unionpay.cloudpos.msr.MSRTrackData;

/**
 * The magnetic-stripe reader of the terminal, over the SDK's MagneticReader.
 */
public class MSRDeviceImpl implements MSRDevice {

	/** Null until open() succeeds and again after close(). */
	private MagneticReader magneticReader;

	/** Bumped by each listen and by close(), so an older wait stops. */
	private volatile int listenId;

	public MSRDeviceImpl() {
	}

	@Override
	public void open() throws DeviceException {
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_MSR");
		if (magneticReader != null) {
			throw new DeviceException(-1);
		}
		magneticReader = WeiposImpl.as().openMagneticReader();
		if (magneticReader == null) {
			throw new DeviceException(-1, "magnetic reader not available");
		}
	}

	@Override
	public synchronized void close() throws DeviceException {
		listenId++;
		if (magneticReader == null) {
			return;
		}
		magneticReader.destory();
		magneticReader = null;
	}

	/**
	 * Polls the reader every 100 ms for a swipe on a thread of its own; a swipe gives SUCCESS with
	 * its tracks, no swipe within timeout gives ERR_TIMEOUT, close() ends the wait silently.
	 */
	@Override
	public void listenForSwipe(final OperationListener listener, final int timeout) throws DeviceException {
		if (magneticReader == null) {
			throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "reader not open");
		}
		final MagneticReader reader = magneticReader;
		final int id = ++listenId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + timeout;
				while (id == listenId) {
					String[] tracks;
					synchronized (MSRDeviceImpl.this) {
						if (id != listenId) {
							return;
						}
						tracks = reader.getCardDecodeThreeTrackData();
					}
					if (tracks != null && hasTrack(tracks)) {
						listener.handleResult(result(OperationResult.SUCCESS, new Tracks(tracks)));
						return;
					}
					if (timeout >= 0 && System.currentTimeMillis() >= end) {
						listener.handleResult(result(OperationResult.ERR_TIMEOUT, null));
						return;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "msr").start();
	}

	private static boolean hasTrack(String[] tracks) {
		for (String t : tracks) {
			if (t != null && !t.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private static MSROperationResult result(final int code, final MSRTrackData data) {
		return new MSROperationResult() {
			@Override
			public MSRTrackData getMSRTrackData() {
				return data;
			}

			@Override
			public int getResultCode() {
				return code;
			}
		};
	}

	/** The decoded tracks 1-3, as the reader gives them. */
	private static class Tracks implements MSRTrackData {
		private final String[] tracks;

		Tracks(String[] tracks) {
			this.tracks = tracks;
		}

		@Override
		public byte[] getTrackData(int trackNo) {
			if (trackNo < 0 || trackNo >= tracks.length || tracks[trackNo] == null || tracks[trackNo].isEmpty()) {
				return null;
			}
			return tracks[trackNo].getBytes();
		}
	}
}
