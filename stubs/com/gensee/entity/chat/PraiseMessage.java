// Stand-in for the vendor SDK's PraiseMessage: a praise notice in the chat list.
package com.gensee.entity.chat;

public class PraiseMessage extends AbsChatMessage {
}
