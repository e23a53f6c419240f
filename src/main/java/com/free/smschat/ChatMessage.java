package com.free.smschat;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A chat message of the "ChatMessage" class; registered in Application.
 */
@ParseClassName("ChatMessage")
public class ChatMessage extends ParseObject {
}
