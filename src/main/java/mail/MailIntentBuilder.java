/*
 * Builder collects a recipient, and build() wraps it in an ACTION_SENDTO intent with a mailto:
 * Uri. send() then starts that intent from the stored context. The recipient is appended exactly
 * as given, so a recipient that was never set becomes the text "mailto:null".
 */
package mail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A mail to one recipient, sent through the user's mail app (a mailto: intent).
 */
public class MailIntentBuilder {
    private final Context context;
    private final Intent intent;

    private MailIntentBuilder(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void send() {
        context.startActivity(intent);
    }

    public static class Builder {
        private final Context context;
        private String recipient;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRecipient(String recipient) {
            this.recipient = recipient;
            return this;
        }

        public MailIntentBuilder build() {
            return new MailIntentBuilder(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient)));
        }
    }
}
