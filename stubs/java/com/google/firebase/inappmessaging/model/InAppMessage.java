// Stand-in for Firebase In-App Messaging's message (not served here).
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
