// Stand-in for Firebase C++ SDK's MessageForwardingService, which no served package holds.
// It keeps the intents it is given, in order, for a run or a test to read; nothing is forwarded.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MessageForwardingService {
	public static final List<Intent> received = new ArrayList<>();

	public static synchronized void enqueueWork( Context context, Intent intent ) {
		received.add( intent );
	}
}
