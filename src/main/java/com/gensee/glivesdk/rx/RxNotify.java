/*
 * Each method builds a new event object and posts it to the RxBus singleton. The class keeps no
 * state, so any instance behaves the same. Events without fields act as signals, and the others
 * forward the call's arguments unchanged.
 */
package com.gensee.glivesdk.rx;

import com.gensee.glivesdk.holder.watermark.WaterMarkNameEvent;

/**
 * 通过 RxBus 发送事件的封装类
 */

public class RxNotify {
	
	public void onNotifyQAList(int qaSize) {
		RxEvent.OnQaNotifyEvent qaNotifyEvent = new RxEvent.OnQaNotifyEvent(qaSize);
		RxBus.getInstance().post(qaNotifyEvent);
	}
	
	/**
	 * Posts a WaterMarkNameEvent rather than an RxEvent type, so subscribers must listen for that
	 * class.
	 */
	public void onNotifyMyName(String name) {
		WaterMarkNameEvent myName = new WaterMarkNameEvent(name);
		RxBus.getInstance().post(myName);
	}

	public void onNotifyUser() {
		RxEvent.OnUserNotifyEvent userNotifyEvent = new RxEvent.OnUserNotifyEvent();
		RxBus.getInstance().post(userNotifyEvent);
	}
	
	public void onNotifyShowMedalCount() {
		RxEvent.OnShowMedalCountEvent showMedalCountEvent = new RxEvent.OnShowMedalCountEvent();
		RxBus.getInstance().post(showMedalCountEvent);
	}
	
	public void onNotifyGoneMedalPraiseHolder() {
		RxEvent.OnGoneMedalCountEvent goneMedalCountEvent = new RxEvent.OnGoneMedalCountEvent();
		RxBus.getInstance().post(goneMedalCountEvent);
	}
	
	public void onNotifyRostrumEvent() {
		RxEvent.OnRostrumEvent rostrumEvent = new RxEvent.OnRostrumEvent();
		RxBus.getInstance().post(rostrumEvent);
	}
	
	/**
	 * enable becomes isSiteEnable and teacherExist becomes isTeacherOrAssistantOnRoster.
	 */
	public void onNotifyPraiseEnable(boolean enable, boolean teacherExist) {
		RxEvent.OnPraiseEnableEvent event = new RxEvent.OnPraiseEnableEvent(enable, teacherExist);
		RxBus.getInstance().post(event);
	}
	
	public void onNotifyMedalEnable() {
		RxEvent.OnMedalEnable event = new RxEvent.OnMedalEnable();
		RxBus.getInstance().post(event);
	}
	

}
