// Stand-in for the vendor SDK's TipMessage: a tip notice in the chat list.
package com.gensee.entity.chat;

public class TipMessage extends AbsChatMessage {
}
