package com.gensee.fastsdk.core;

import com.gensee.fastsdk.entity.Marquee;

/**
 * What the room shows, as the host app sets it before starting a room.
 */
public class GSFastConfig {
    private boolean hardDecode;
    private boolean showDoc;
    private boolean showChat;
    private boolean showQa;
    private boolean showIntro;
    private boolean backGroudPlay;
    private boolean publish;
    private boolean showPIP;
    private boolean showHand;
    private boolean shownetSwitch;
    private boolean showDanmuBtn;
    private boolean showCloseVideo;
    private boolean showCameraSwitch;
    private Marquee marquee;

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public void setShowDoc(boolean showDoc) {
        this.showDoc = showDoc;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public void setShowQa(boolean showQa) {
        this.showQa = showQa;
    }

    public void setShowIntro(boolean showIntro) {
        this.showIntro = showIntro;
    }

    public void setBackGroudPlay(boolean backGroudPlay) {
        this.backGroudPlay = backGroudPlay;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setShowPIP(boolean showPIP) {
        this.showPIP = showPIP;
    }

    public void setShowHand(boolean showHand) {
        this.showHand = showHand;
    }

    public void setShownetSwitch(boolean shownetSwitch) {
        this.shownetSwitch = shownetSwitch;
    }

    public void setShowDanmuBtn(boolean showDanmuBtn) {
        this.showDanmuBtn = showDanmuBtn;
    }

    public void setShowCloseVideo(boolean showCloseVideo) {
        this.showCloseVideo = showCloseVideo;
    }

    public void setShowCameraSwitch(boolean showCameraSwitch) {
        this.showCameraSwitch = showCameraSwitch;
    }

    public Marquee getMarquee() {
        return marquee;
    }

    public void setMarquee(Marquee marquee) {
        this.marquee = marquee;
    }
}
