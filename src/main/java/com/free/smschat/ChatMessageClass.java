package com.free.smschat;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A chat message of the "ChatMessageClass" class; registered in Application.
 */
@ParseClassName("ChatMessageClass")
public class ChatMessageClass extends ParseObject {
}
