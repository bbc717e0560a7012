/*
 * Holds plain flags and one marquee, with no checks; every flag is false and the marquee null
 * until set. GenseeLive.startLive keeps this object and copies hardDecode and backGroudPlay into
 * the room's shared preferences. GenseeLive.shows then tests a flag of the kept object through a
 * predicate.
 */
package com.gensee.fastsdk.core;

import com.gensee.fastsdk.entity.Marquee;

/**
 * What the room shows, as the host app sets it before starting a room.
 */
public class GSFastConfig {
    /**
     * Stored by GenseeLive.startLive under GLiveSharePreferences.PUB_VIDEO_DECODE_TYPE.
     */
    private boolean hardDecode;
    private boolean showDoc;
    private boolean showChat;
    private boolean showQa;
    private boolean showIntro;
    /**
     * Stored by GenseeLive.startLive under GLiveSharePreferences.GS_ENABLE_BACKGROUND_PLAY.
     */
    private boolean backGroudPlay;
    private boolean publish;
    private boolean showPIP;
    private boolean showHand;
    private boolean shownetSwitch;
    private boolean showDanmuBtn;
    private boolean showCloseVideo;
    private boolean showCameraSwitch;
    /**
     * Null unless setMarquee is called; a new Marquee's speed starts as Speed.ONE.
     */
    private Marquee marquee;

    /**
     * GenseeLive keeps this very object, so a setter called after startLive still changes what
     * shows reads. hardDecode and backGroudPlay, however, reach the preferences only with the
     * values they had when startLive ran.
     */
    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }

    public void setShowDoc(boolean showDoc) {
        this.showDoc = showDoc;
    }

    public boolean isShowDoc() {
        return showDoc;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public boolean isShowChat() {
        return showChat;
    }

    public void setShowQa(boolean showQa) {
        this.showQa = showQa;
    }

    public boolean isShowQa() {
        return showQa;
    }

    public void setShowIntro(boolean showIntro) {
        this.showIntro = showIntro;
    }

    public boolean isShowIntro() {
        return showIntro;
    }

    public void setBackGroudPlay(boolean backGroudPlay) {
        this.backGroudPlay = backGroudPlay;
    }

    public boolean isBackGroudPlay() {
        return backGroudPlay;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setShowPIP(boolean showPIP) {
        this.showPIP = showPIP;
    }

    public boolean isShowPIP() {
        return showPIP;
    }

    public void setShowHand(boolean showHand) {
        this.showHand = showHand;
    }

    public boolean isShowHand() {
        return showHand;
    }

    public void setShownetSwitch(boolean shownetSwitch) {
        this.shownetSwitch = shownetSwitch;
    }

    public boolean isShownetSwitch() {
        return shownetSwitch;
    }

    public void setShowDanmuBtn(boolean showDanmuBtn) {
        this.showDanmuBtn = showDanmuBtn;
    }

    public boolean isShowDanmuBtn() {
        return showDanmuBtn;
    }

    public void setShowCloseVideo(boolean showCloseVideo) {
        this.showCloseVideo = showCloseVideo;
    }

    public boolean isShowCloseVideo() {
        return showCloseVideo;
    }

    public void setShowCameraSwitch(boolean showCameraSwitch) {
        this.showCameraSwitch = showCameraSwitch;
    }

    public boolean isShowCameraSwitch() {
        return showCameraSwitch;
    }

    public Marquee getMarquee() {
        return marquee;
    }

    public void setMarquee(Marquee marquee) {
        this.marquee = marquee;
    }
}
