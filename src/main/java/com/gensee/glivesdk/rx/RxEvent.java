/*
 * Groups the event types that travel over RxBus as static nested classes, so subscribers can pick
 * events by class. Classes with no fields carry meaning through their type alone. The others take
 * their values in the constructor and expose them through public fields or getters. Only
 * OnUserAttenderPushEvent has a setter, so the other payloads change after posting only when
 * someone writes one of their public fields.
 */
package com.gensee.glivesdk.rx;

import com.gensee.routine.UserInfo;

/**
 * RxBus 事件封装类
 */
public class RxEvent {
	/**
	 * Signal-only event with no fields, as are the other empty classes here; a subscriber reacts
	 * to the type itself.
	 */
	public static class OnRoomReconnectEvent {

	}

	public static class OnRostrumEvent {
		
	}
	
	/**
	 * Carries a before and after pair so a subscriber can compare them; for example, oldValue 3
	 * and newValue 5 shows a rise of 2. toString prints both values for logging.
	 */
	public static class OnAskDataEvent {
		public long oldValue;
		
		public long newValue;

		public OnAskDataEvent(long oldValue, long newValue) {
			super();
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		@Override
		public String toString() {
			return "OnAskDataEvent{" +
					"oldValue=" + oldValue +
					", newValue=" + newValue +
					'}';
		}
	}

	
	public static class SelfOnRostrumEvent {
		/**
		 * Holds the flag the poster passes in: true when the current user is on the rostrum.
		 */
		public boolean isRostrum;
		public SelfOnRostrumEvent(boolean isRostrum) {
			this.isRostrum = isRostrum;
		}
	}
	
	public static class OnShowMedalCountEvent {
		
	}
	
	public static class OnGoneMedalCountEvent {
		
	}
	
	public static class OnPraiseTotalEvent {
		/**
		 * Private with no setter, so the total can only be read through getnTotal.
		 */
		private int nTotal;

		public OnPraiseTotalEvent(int nTotal) {
			super();
			this.nTotal = nTotal;
		}

		public int getnTotal() {
			return nTotal;
		}
	}
	
	public static class OnMedalEnable {
	}

	public static class OnPraiseEnableEvent {
		// 该变量表示站点是否允许点赞
		private boolean isSiteEnable;

		// 该变量表示老师或助教是否在花名册上
		private boolean isTeacherOrAssistantOnRoster;

		/**
		 * The site flag comes first and the roster flag second; RxNotify.onNotifyPraiseEnable
		 * passes (enable, teacherExist) in that order.
		 */
		public OnPraiseEnableEvent(boolean isSiteEnable, boolean isTeacherOrAssistantOnRoster) {
			super();
			this.isSiteEnable = isSiteEnable;
			this.isTeacherOrAssistantOnRoster = isTeacherOrAssistantOnRoster;
		}

		public boolean isSiteEnable() {
			return isSiteEnable;
		}

		public boolean isTeacherOrAssistantOnRoster() {
			return isTeacherOrAssistantOnRoster;
		}
	}
	
	public static class OnPraiseNotify {
		private String msg;
		
		private long receiverId;
		
		private String receiverName;
		
		private long sendId;
		
		private String sendName;
		
		/**
		 * The parameter order (receiver id, receiver name, sender id, sender name, message)
		 * differs from the field order, so callers must follow the parameter list.
		 */
		public OnPraiseNotify(long receiverId, String receiverName, long sendId, String sendName, String msg) {
			super();
			this.receiverId = receiverId;
			this.receiverName = receiverName;
			this.sendId = sendId;
			this.sendName = sendName;
			this.msg = msg;
		}
		
		public String getMsg() {
			return msg;
		}

		public long getReceiverId() {
			return receiverId;
		}

		public String getReceiverName() {
			return receiverName;
		}

		public long getSendId() {
			return sendId;
		}

		public String getSendName() {
			return sendName;
		}

	}
	
	public static class OnMedalNotify {
		private String name;

		private long receiverId;

		public OnMedalNotify(String name, long receiverId) {
			super();
			this.name = name;
			this.receiverId = receiverId;
		}

		public String getName() {
			return name;
		}

		public long getReceiverId() {
			return receiverId;
		}
		
	}
	
	public static class OnQaNotifyEvent {

		/**
		 * Set from the size passed to RxNotify.onNotifyQAList.
		 */
		public int qaSize;
		public OnQaNotifyEvent(int qaSize) {
			super();
			this.qaSize = qaSize;
		}
	}
	
	public static class OnUserNotifyEvent {
		
	}
	
	public static class OnUserUpdateEvent {
		/**
		 * Holds the UserInfo reference it was given; the constructor only assigns it.
		 */
		public UserInfo userInfo;
		
		public OnUserUpdateEvent(UserInfo userInfo) {
			super();
			this.userInfo = userInfo;
		}
		
	}
	
	public static class OnAudioLevelEvent {
		/**
		 * Paired with userId so one subscriber can route the levels of several users.
		 */
		public int level;
		
		public long userId;
		
		public OnAudioLevelEvent(int level, long userId) {
			super();
			this.level = level;
			this.userId = userId;
		}
		
	}

	public static class OnSelfCameraOpenEvent {
		
	}

	public static class OnUserAttenderPushEvent {

		public OnUserAttenderPushEvent(boolean isAttenderPushStatus) {
			this.isUserAttenderPushStatus = isAttenderPushStatus;
		}

		/**
		 * Field initializers run before the constructor body, so this false default is always
		 * replaced by the constructor argument; the setter can change the same instance later.
		 */
		private boolean isUserAttenderPushStatus = false;

		public boolean isUserAttenderPushStatus() {
			return isUserAttenderPushStatus;
		}

		public void setUserAttenderPushStatus(boolean userAttenderPushStatus) {
			isUserAttenderPushStatus = userAttenderPushStatus;
		}
	}

	public static class OnSettingHardDecoder {

		public OnSettingHardDecoder(boolean isHardDecoder) {
			this.isHardDecoder = isHardDecoder;
		}

		/**
		 * Public, and set by the constructor.
		 */
		public boolean isHardDecoder;
	}

	/**
	 * 点名的Ack回调事件
	 */
	public static class RoomRollCallAckEvent {
		/**
		 * Id of the user whose roll-call acknowledgement this event reports.
		 */
		public long userId;

		public RoomRollCallAckEvent(long userId) {
			this.userId = userId;
		}
	}

	/**
	 * 花名册点名的回调事件
	 */
	public static class RollCallClickEvent {
	}
}
