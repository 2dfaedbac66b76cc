// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses): the FAQs
// screen is not rebuilt, a request for it is logged under the tag "Helpshift" and begins a session.
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.delegate.AuthenticationFailureReason;

import java.io.File;

public class Support {

    private static Delegate delegate;

    public interface Delegate {
        void sessionBegan();

        void sessionEnded();

        void newConversationStarted(String newConversationMessage);

        void conversationEnded();

        void userRepliedToConversation(String newMessage);

        void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);

        void displayAttachmentFile(File attachmentFile);

        void didReceiveNotification(int newMessagesCount);

        void authenticationFailed(HelpshiftUser user, AuthenticationFailureReason reason);
    }

    public static void setDelegate(Delegate newDelegate) {
        delegate = newDelegate;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        if (!Core.isInstalled()) {
            Log.i("Helpshift", "showFAQs ignored: not installed");
            return;
        }
        Log.i("Helpshift", "showFAQs for " + activity.getLocalClassName() + " with metadata " + config.customMetadata);
        // Only sessionBegan is ever called here, and within showFAQs itself; Helpshift calls the
        // delegate as its screens open and close and as messages arrive.
        if (delegate != null) {
            delegate.sessionBegan();
        }
    }
}
