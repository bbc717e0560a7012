// Stand-in for the vendor SDK's PrivateMessage: a private chat message.
package com.gensee.entity.chat;

public class PrivateMessage extends AbsChatMessage {
}
