// Stand-in for the vendor SDK's SysMessage: a system notice in the chat list.
package com.gensee.entity.chat;

public class SysMessage extends AbsChatMessage {
}
