// Stand-in for a Firebase Cloud Messaging message: the app reads nothing from it, a message only says that
// something waits on the server.
package com.google.firebase.messaging;

public class RemoteMessage {
}
