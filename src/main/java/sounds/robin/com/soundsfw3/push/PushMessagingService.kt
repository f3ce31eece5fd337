package sounds.robin.com.soundsfw3.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands every Firebase message to PushManager, in the Bundle form that skips apps already installed.
 */
class PushMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        PushManager().onFireBaseMessageReceived(this, message.toIntent().extras)
    }
}
