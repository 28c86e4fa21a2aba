// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.player.PlayerEvent, the
// events of the live player (DWLivePlayer.setPlayerEventListener) and of the replay player
// (DWReplayPlayer.setPlayerEvent). Every event does nothing by default; listeners override the
// ones they need (overriders may call super).
package com.bokecc.sdk.mobile.live.player;

import android.graphics.Bitmap;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

public interface PlayerEvent {
    // Replay player (media player style) events.
    default void onPrepared() {
    }

    default void onCompletion() {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onInfo(int infoType, int extra) {
    }

    default void onBufferUpdate(int percent) {
    }

    default void onError(int code, DWLiveException exception) {
    }

    // Live player events.
    default void onVideoPreparing() {
    }

    default void onVideoBuffering() {
    }

    default void onBufferEnd() {
    }

    default void onVideoPlay() {
    }

    default void onVideoPause() {
    }

    default void onVideoStop() {
    }

    default void onVideoEnd() {
    }

    default void onPlayFailed(String error) {
    }

    default void onVideoResolution(int width, int height) {
    }

    default void onReceivedVideoInfo(int width, int height, int unknown) {
    }

    default void onReceivedMediaInfo(int fileSize, int bitRate, int frameRate) {
    }

    default void onReceivedLoadingRemind() {
    }

    default void onSeek(long position) {
    }

    default void onSeekComplete() {
    }

    default void onSubtitleCallBack(String subtitleSource) {
    }

    default void onCaptureImage(Bitmap bitmap) {
    }

    default void isTcpOutput(boolean isTcp) {
    }

    default void onM3u8FullSpeedPlay() {
    }

    default void onM3U8SwitchStream(int index) {
    }

    default void videoSourceType(int type) {
    }

    default void videoFormatType(int type) {
    }

    default void networkQuality(int rxQuality, int txQuality) {
    }

    default void onGesture(boolean isRight, long currentTime) {
    }

    // Clicks on the player's own controls.
    default void onClickPlay() {
    }

    default void onClickPause() {
    }

    default void onClickForward() {
    }

    default void onClickBackward() {
    }

    default void onClickStop() {
    }

    default void onClickFullScreen(boolean isFullScreen) {
    }

    default void onClickSource(String source) {
    }

    default void onClickSwitchQuality(String quality) {
    }

    default void onClickSwitchDefinition(String definition) {
    }

    default void onLeftBottomClick() {
    }

    default void onRightBottomClick() {
    }
}
