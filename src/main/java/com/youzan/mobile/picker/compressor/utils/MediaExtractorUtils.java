/*
 * Scans an extractor's tracks in index order and records the first video track and the first audio
 * track by MIME prefix, together with each track's format. The loop stops as soon as both are
 * found. The method throws unless both exist, so any result a caller receives holds two valid
 * indices.
 */
package com.youzan.mobile.picker.compressor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaExtractorUtils {

    private MediaExtractorUtils() {
    }

    public static TrackResult findVideoAndAudioTracks(MediaExtractor extractor) {
        final TrackResult trackResult = new TrackResult();
        // -1 marks "not found yet", and both the loop and the final check rely on it.
        trackResult.videoTrackIndex = -1;
        trackResult.audioTrackIndex = -1;

        final int trackCount = extractor.getTrackCount();
        for (int index = 0; index < trackCount; ++index) {
            final MediaFormat format = extractor.getTrackFormat(index);
            final String mime = format.getString(MediaFormat.KEY_MIME);

            // The index-below-zero tests keep only the first match, so a second video track at
            // index 3 after one at index 1 is ignored.
            if (trackResult.videoTrackIndex < 0 && mime.startsWith("video/")) {
                trackResult.videoTrackIndex = index;
                trackResult.videoMime = mime;
                trackResult.videoFormat = format;
            } else if (trackResult.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                trackResult.audioTrackIndex = index;
                trackResult.audioMime = mime;
                trackResult.audioFormat = format;
            }

            // Found video and audio track.
            if (trackResult.videoTrackIndex >= 0 && trackResult.audioTrackIndex >= 0) {
                break;
            }
        }

        // Reached when the loop ends without finding one kind, for example a file holding only an
        // audio track.
        if (trackResult.videoTrackIndex < 0 || trackResult.audioTrackIndex < 0) {
            throw new IllegalArgumentException(
                    "extractor does not contain video and/or audio tracks.");
        }

        return trackResult;
    }

    public static class TrackResult {

        public int videoTrackIndex;

        public int audioTrackIndex;

        public String videoMime;

        public String audioMime;

        public MediaFormat videoFormat;

        public MediaFormat audioFormat;

        /**
         * The private constructor means only the enclosing class can create results.
         */
        private TrackResult() {
        }

    }

}
