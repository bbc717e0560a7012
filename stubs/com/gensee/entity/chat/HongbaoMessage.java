// Stand-in for the vendor SDK's HongbaoMessage: a red-packet notice in the chat list.
package com.gensee.entity.chat;

public class HongbaoMessage extends AbsChatMessage {
}
