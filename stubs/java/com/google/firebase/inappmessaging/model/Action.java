// Stand-in for Firebase In-App Messaging's message action (not served here).
package com.google.firebase.inappmessaging.model;

public class Action {
}
