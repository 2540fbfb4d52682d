/* Stand-in for the Zendesk SDK's RequestProvider: tickets are filed in memory under the current identity. */
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

public class RequestProvider {
    public void createRequest(CreateRequest createRequest, ZendeskCallback<Request> callback) {
        Identity identity = Zendesk.INSTANCE.getIdentity();
        if (!(identity instanceof AnonymousIdentity)) {
            callback.onError(() -> "No identity is set");
            return;
        }
        for (String token : createRequest.getAttachments()) {
            if (!Support.INSTANCE.uploads.containsKey(token)) {
                callback.onError(() -> "Unknown attachment " + token);
                return;
            }
        }
        AnonymousIdentity who = (AnonymousIdentity) identity;
        // Ticket ids count up from 1 in this stub, while the SDK takes them from the server.
        Request request = new Request(String.valueOf(Support.INSTANCE.requests.size() + 1), who.getName(), who.getEmail(), createRequest);
        Support.INSTANCE.requests.add(request);
        callback.onSuccess(request);
    }
}
