// Stand-in for the vendor SDK's GSOLPlayer: the recorded-playback player's callbacks.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public abstract class GSOLPlayer {
    public interface OnOLPlayListener {
        void onInit(int result, boolean hasVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onSeek(int position);

        void onError(int errCode);

        void onVideoStart();

        void onVideoEnd();

        void onVideoSize(int width, int height, int layoutMode);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        /** A page turn of the recording's document: the timestamp of the page (its chapter's start), then the page's size. */
        void onPageSize(int timestamp, int width, int height);

        void onLayoutSet(int layout, int value);

        void onRecordInfo(long startPos, long endPos, long duration);

        void onDocInfo(List<DocInfo> docInfos);

        void onChat(List<ChatMsg> msgs);

        void onChatCensor(String type, String id);

        void onBroadCastMsg(List<BroadCastMsg> msgs);
    }
}
