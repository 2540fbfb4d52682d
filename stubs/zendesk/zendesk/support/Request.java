/* Stand-in for the Zendesk SDK's Request: a filed ticket. */
package zendesk.support;

import java.util.List;

public class Request {
    private final String id;
    private final String requesterName;
    private final String requesterEmail;
    private final String description;
    private final List<String> tags;
    private final List<String> attachments;

    Request(String id, String requesterName, String requesterEmail, CreateRequest from) {
        this.id = id;
        this.requesterName = requesterName;
        this.requesterEmail = requesterEmail;
        this.description = from.getDescription();
        this.tags = from.getTags();
        this.attachments = from.getAttachments();
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }
}
