// Stand-in for the vendor SDK's PublicMessage: a public chat message.
package com.gensee.entity.chat;

public class PublicMessage extends AbsChatMessage {
}
