// Stand-in for the vendor SDK's IGSLocalVideoView: a local preview that the room can publish.
package com.gensee.view.beauty;

import com.gensee.view.ILocalVideoView;

public interface IGSLocalVideoView extends ILocalVideoView {
}
