/*
 * Base for live video holders. In initComp it registers itself on the RTLive singleton as the
 * video holder listener, and it declares the lifecycle and room events each subclass must handle.
 * The audio level and begin/end callbacks, the hand and network hints and the decode setter are
 * empty by default, so subclasses override only what they use.
 */
package com.gensee.glivesdk.holder.video;

import android.view.View;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.media.IVideoIndication;

public abstract class AbstractLiveVideoHolder extends AbstractVideoHolder implements RTLive.OnVideoHolderListener {

    public AbstractLiveVideoHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        // super.initComp is not called; registration happens each time a holder is set up, on the
        // shared RTLive instance.
        RTLive.getIns().setOnVideoHolderListener(this);
    }

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onBarrageEnabel(boolean ennable);

    public abstract void onDestroy();

    public abstract void onMicOpen();

    public abstract void setOrientation(int orientation);

    public abstract void onRoomJoinSuccess();

    public abstract void onDashangEnable(boolean enable);

    public abstract  void onRoomReconnect();

    @Override
    public void onAudioLevel(int nLevel) {
    }

    @Override
    public void onLodBegin() {

    }

    @Override
    public void onLodEnd() {
    }

    @Override
    public void onAsBegin() {

    }

    @Override
    public void onAsEnd() {

    }

    public void release() {

    }

    public void showLinDocLoadNetDisconnected(){};
    public void setImageHandVisible(boolean visibly){};
    public void updateHand(String j,boolean isRemove){};
    
    public void setHardwareDecode(boolean open){}
    public boolean isHardwareDecode(){        
        // Read from shared preferences on every call. The base setHardwareDecode stores nothing,
        // so this value changes only where other code writes the key.
        return GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
    }

    public IVideoIndication getVideoView() {
        // Returns null unless a subclass that owns a video view overrides it.
        return null;
    }
}
